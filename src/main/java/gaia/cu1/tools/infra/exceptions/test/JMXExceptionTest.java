package gaia.cu1.tools.infra.exceptions.test;

import gaia.cu1.tools.infra.exceptions.JMXException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link gaia.cu1.tools.infra.exceptions.JMXException}.
 * 
 */
public class JMXExceptionTest {
    /**
     * Tests the exception constructor variants.
     * 
     * @throws Exception
     *             Any exceptions that should occur.
     */
    @Test
    public void testConstruction() throws Exception {
        // Only the cause and message-plus-cause constructors are exercised; the second runs only
        // inside the first catch.
        try {
            // cause argument
            Exception e = new Exception("test1");
            // With a cause alone the message is the cause's toString(), class name then text.
            throw new JMXException(e);
        } catch (JMXException e) {
            Assert.assertEquals("exception message: ", "java.lang.Exception: test1",
                    e.getMessage());
            try {
                // cause and message argument
                Exception e1 = new Exception("test3");
                throw new JMXException("test4", e1);
            } catch (JMXException e1) {
                Assert.assertEquals("exception message: ", "test4", e1.getMessage());
                // indicate test succeeded
                return;
            }
        }
    }
}
