/*
 * Tests the WhiteboardAccessException constructors one after another: without arguments, with a
 * cause, with a message, and with a message and a cause. Each constructed exception is thrown and
 * caught, its getMessage() is checked, and the next case starts inside that catch block. An early
 * failed assertion therefore leaves the remaining cases unrun.
 */
package gaia.cu1.tools.infra.exceptions.test;

import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link gaia.cu1.tools.infra.exceptions.WhiteboardAccessException}.
 * 
 */
public class WhiteboardAccessExceptionTest {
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
            throw new WhiteboardAccessException();
        } catch (WhiteboardAccessException e) {
            // Nothing was supplied, so the message must be null.
            Assert.assertNull("exception message: ", e.getMessage());
            try {
                // cause argument
                Exception e1 = new Exception("test1");
                throw new WhiteboardAccessException(e1);
            } catch (WhiteboardAccessException e1) {
                // For a cause alone, the message is expected to equal the cause's toString(), here
                // "java.lang.Exception: test1".
                Assert.assertEquals("exception message: ", "java.lang.Exception: test1",
                        e1.getMessage());
                try {
                    // message argument
                    throw new WhiteboardAccessException("test2");
                } catch (WhiteboardAccessException e2) {
                    Assert.assertEquals("exception message: ", "test2", e2.getMessage());
                    try {
                        // cause and message argument
                        Exception e3 = new Exception("test3");
                        // The name e3 is reused by the catch parameter below, which is possible
                        // because this local ends with the try block.
                        throw new WhiteboardAccessException("test4", e3);
                    } catch (WhiteboardAccessException e3) {
                        // An explicit message takes precedence, so "test4" is expected even though
                        // a cause with other text was passed.
                        Assert.assertEquals("exception message: ", "test4", e3.getMessage());
                        // indicate test succeeded
                        return;
                    }
                }
            }
        }
    }
}
