/*
 * Exercises the JobAssignmentException constructors in the order none, cause, message, and message
 * with cause. Every case throws, and its catch block asserts the message and then starts the next
 * nested case. A failing assertion aborts the chain, so any case after it is never checked in that
 * run.
 */
package gaia.cu1.tools.infra.exceptions.test;

import gaia.cu1.tools.infra.exceptions.JobAssignmentException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link gaia.cu1.tools.infra.exceptions.JobAssignmentException}.
 * 
 */
public class JobAssignmentExceptionTest {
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
            throw new JobAssignmentException();
        } catch (JobAssignmentException e) {
            // Without arguments, getMessage() is expected to return null.
            Assert.assertNull("exception message: ", e.getMessage());
            try {
                // cause argument
                Exception e1 = new Exception("test1");
                throw new JobAssignmentException(e1);
            } catch (JobAssignmentException e1) {
                // Only a cause was passed, so the message is expected to be "java.lang.Exception:
                // test1", which is the cause's class name and text.
                Assert.assertEquals("exception message: ", "java.lang.Exception: test1",
                        e1.getMessage());
                try {
                    // message argument
                    throw new JobAssignmentException("test2");
                } catch (JobAssignmentException e2) {
                    Assert.assertEquals("exception message: ", "test2", e2.getMessage());
                    try {
                        // cause and message argument
                        Exception e3 = new Exception("test3");
                        // The catch below declares e3 again; the earlier e3 exists only inside
                        // this try block.
                        throw new JobAssignmentException("test4", e3);
                    } catch (JobAssignmentException e3) {
                        // With both arguments, the explicit "test4" must be returned, not the
                        // cause's "test3".
                        Assert.assertEquals("exception message: ", "test4", e3.getMessage());
                        // indicate test succeeded
                        return;
                    }
                }
            }
        }
    }
}
