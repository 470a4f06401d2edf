/*
 * Verifies the message that GaiaFailure reports for each constructor: empty, cause, message, and
 * message plus cause. The checks are chained through nested try/catch blocks, so each one runs
 * only after the previous assertion has passed. Reaching the innermost return means all four have
 * passed.
 */
package gaia.cu1.tools.infra.exceptions.test;

import gaia.cu1.tools.infra.exceptions.GaiaFailure;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link gaia.cu1.tools.infra.exceptions.GaiaFailure}.
 * 
 */
public class GaiaFailureTest {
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
            throw new GaiaFailure();
        } catch (GaiaFailure e) {
            // The empty constructor must leave the message null.
            Assert.assertNull("exception message: ", e.getMessage());
            try {
                // cause argument
                Exception e1 = new Exception("test1");
                throw new GaiaFailure(e1);
            } catch (GaiaFailure e1) {
                // The expected text comes from the cause's toString(), so it changes if the cause
                // type or its text changes.
                Assert.assertEquals("exception message: ", "java.lang.Exception: test1",
                        e1.getMessage());
                try {
                    // message argument
                    throw new GaiaFailure("test2");
                } catch (GaiaFailure e2) {
                    Assert.assertEquals("exception message: ", "test2", e2.getMessage());
                    try {
                        // cause and message argument
                        Exception e3 = new Exception("test3");
                        // Reusing e3 in the catch below is allowed, because this local is scoped
                        // to the try block.
                        throw new GaiaFailure("test4", e3);
                    } catch (GaiaFailure e3) {
                        // An explicit message overrides any text taken from the cause.
                        Assert.assertEquals("exception message: ", "test4", e3.getMessage());
                        // indicate test succeeded
                        return;
                    }
                }
            }
        }
    }
}
