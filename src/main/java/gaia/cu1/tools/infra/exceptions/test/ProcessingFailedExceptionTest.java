package gaia.cu1.tools.infra.exceptions.test;

import gaia.cu1.tools.infra.exceptions.ProcessingFailedException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link gaia.cu1.tools.infra.exceptions.ProcessingFailedException}.
 * 
 */
public class ProcessingFailedExceptionTest {
    /**
     * Tests the exception constructor variants.
     * 
     * @throws Exception
     *             Any exceptions that should occur.
     */
    @Test
    public void testConstruction() throws Exception {
        // The id is the first argument in both variants, and each case uses a different one (1
        // then 2), so a swapped or stale id fails the test.
        try {
            // message argument
            throw new ProcessingFailedException(1L, "test2");
        } catch (ProcessingFailedException e) {
            Assert.assertEquals("exception message: ", "test2", e.getMessage());
            Assert.assertEquals("id", 1L, e.getId());
            try {
                // cause and message argument
                Exception e1 = new Exception("test3");
                // The message stays "test4" even with a cause present.
                throw new ProcessingFailedException(2L, "test4", e1);
            } catch (ProcessingFailedException e1) {
                Assert.assertEquals("exception message: ", "test4", e1.getMessage());
                Assert.assertEquals("id", 2L, e1.getId());
                // indicate test succeeded
                return;
            }
        }
    }
}
