package gaia.cu1.tools.infra.exceptions.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.tools.infra.exceptions.JobUpdateException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test cases for {@link gaia.cu1.tools.infra.exceptions.JobUpdateException}.
 * 
 */
public class JobUpdateExceptionTest {
    /**
     * Tests the exception constructor variants.
     * 
     * @throws Exception
     *             Any exceptions that should occur.
     */
    @Test
    public void testConstruction() throws Exception {
        try {
            // job and cause argument
            Exception e = new Exception("test1");
            // The id is taken from the job passed in, so it must be set before construction;
            // getJobId() must then give 42.
            SimpleJob j = new SimpleJobImpl();
            j.setId(42L);
            // The message comes from the cause's toString().
            throw new JobUpdateException(j, e);
        } catch (JobUpdateException e) {
            Assert.assertEquals("exception message: ", "java.lang.Exception: test1",
                    e.getMessage());
            Assert.assertEquals("job id: ", 42L, e.getJobId());
            // indicate test succeeded
            return;
        }
    }
}
