/*
 * Runs DataAccessFailure through its four constructors: none, cause, message, and message with
 * cause. Each throw lands in its own catch, which checks getMessage() before nesting the next
 * case. Because of that nesting, a failure in an early assertion hides the result of every later
 * one.
 */
package gaia.cu1.tools.infra.exceptions.test;

import gaia.cu1.tools.infra.exceptions.DataAccessFailure;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link gaia.cu1.tools.infra.exceptions.DataAccessFailure}.
 * 
 */
public class DataAccessFailureTest {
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
            throw new DataAccessFailure();
        } catch (DataAccessFailure e) {
            // No-argument construction leaves the message null.
            Assert.assertNull("exception message: ", e.getMessage());
            try {
                // cause argument
                Exception e1 = new Exception("test1");
                throw new DataAccessFailure(e1);
            } catch (DataAccessFailure e1) {
                // A cause-only exception takes the cause's toString() as its message, for example
                // "java.lang.Exception: test1".
                Assert.assertEquals("exception message: ", "java.lang.Exception: test1",
                        e1.getMessage());
                try {
                    // message argument
                    throw new DataAccessFailure("test2");
                } catch (DataAccessFailure e2) {
                    Assert.assertEquals("exception message: ", "test2", e2.getMessage());
                    try {
                        // cause and message argument
                        Exception e3 = new Exception("test3");
                        // The catch below names its parameter e3 as well; this is legal because
                        // the try-block local has gone out of scope.
                        throw new DataAccessFailure("test4", e3);
                    } catch (DataAccessFailure e3) {
                        // The supplied text "test4" is expected rather than anything derived from
                        // the cause.
                        Assert.assertEquals("exception message: ", "test4", e3.getMessage());
                        // indicate test succeeded
                        return;
                    }
                }
            }
        }
    }
}
