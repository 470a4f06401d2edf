/*
 * Checks the four ConfigurationFailure constructors in turn: no arguments, cause only, message
 * only, and message with cause. Each case throws the exception, and its catch block asserts on
 * getMessage() and then opens the next case. The cases therefore run strictly in that order, and a
 * failed assertion stops the later ones from running.
 */
package gaia.cu1.tools.infra.exceptions.test;

import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link gaia.cu1.tools.infra.exceptions.ConfigurationFailure}.
 * 
 */
public class ConfigurationFailureTest {
    /**
     * Tests the exception constructor variants.
     * 
     * @throws Exception
     *             Any exceptions that should occur.
     */
    @Test
    public void testConstruction() throws Exception {
        try {
            // null argument
            throw new ConfigurationFailure();
        } catch (ConfigurationFailure e) {
            // With no arguments, the message is expected to stay null.
            Assert.assertNull("exception message: ", e.getMessage());
            try {
                // cause argument
                Exception e1 = new Exception("test1");
                throw new ConfigurationFailure(e1);
            } catch (ConfigurationFailure e1) {
                // Given only a cause, the message is expected to be the cause's toString(): its
                // class name, a colon, and its text.
                Assert.assertEquals("exception message: ", "java.lang.Exception: test1",
                        e1.getMessage());
                try {
                    // message argument
                    throw new ConfigurationFailure("test2");
                } catch (ConfigurationFailure e2) {
                    Assert.assertEquals("exception message: ", "test2", e2.getMessage());
                    try {
                        // cause and message argument
                        Exception e3 = new Exception("test3");
                        // The catch parameter below reuses the name e3, since this local cause is
                        // out of scope there.
                        throw new ConfigurationFailure("test4", e3);
                    } catch (ConfigurationFailure e3) {
                        // When both are given, the explicit text wins, so the cause's text "test3"
                        // must not appear.
                        Assert.assertEquals("exception message: ", "test4", e3.getMessage());
                        // indicate test succeeded
                        return;
                    }
                }
            }
        }
    }
}
