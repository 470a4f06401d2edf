/*
 * Test factory that inherits everything from DefaultGaiaFactory except getWhiteboard, which hands
 * out an in-memory Whiteboard that does nothing. Each call creates a new DummyWhiteboard. None of
 * them keeps state, so jobs or data specs passed in are discarded, and every read returns null, or
 * 0 for counts. Code under test must therefore cope with null lists and null jobs.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.DefaultGaiaFactory;

import java.util.List;

/**
 * Dummy implementation to be used in tests.
 */
public class DummyGaiaFactory extends DefaultGaiaFactory {

    @Override
    public Whiteboard getWhiteboard() throws GaiaException {
        return new DummyWhiteboard();
    }
    
    /**
     * Non-static inner class, so each instance holds a reference to its enclosing factory; it has
     * no fields of its own.
     */
    class DummyWhiteboard implements Whiteboard {

        @Override
        public List<SimpleJob> submitJob(SimpleJob... jobs)
                throws WhiteboardAccessException {
            // Returns null instead of the submitted jobs, so callers cannot read back what was
            // stored.
            return null;
        }

        /**
         * Accepts the jobs and drops them; no exception is ever thrown.
         */
        @Override
        public void publishJob(SimpleJob... jobs)
                throws WhiteboardAccessException {
        }

        @Override
        public SimpleJob offerJob(String... taskType)
                throws WhiteboardAccessException {
            // No job is ever offered, whatever task types are given, so a worker loop polling here
            // sees nothing to do.
            return null;
        }

        @Override
        public void updateJob(SimpleJob... job)
                throws WhiteboardAccessException {
        }

        @Override
        public void removeJob(SimpleJob... job)
                throws WhiteboardAccessException {
        }

        @Override
        public SimpleJob getJob(long jobId) throws WhiteboardAccessException {
            // Every id misses.
            return null;
        }

        @Override
        public <T extends DataSpec> List<T> getDataSpecs(SimpleJob job,
                Class<T> specType) throws WhiteboardAccessException {
            // Returns null, not an empty list, whatever the job or specType.
            return null;
        }

        @Override
        public List<SimpleJob> getJobList(String... taskTypes)
                throws WhiteboardAccessException {
            return null;
        }

        @Override
        public List<SimpleJob> getJobList(long solId, String... taskTypes)
                throws WhiteboardAccessException {
            return null;
        }

        @Override
        public List<SimpleJob> getJobList(long solId)
                throws WhiteboardAccessException {
            return null;
        }

        @Override
        public long countJobs(String... taskTypes)
                throws WhiteboardAccessException {
            // Counts are all zero, which matches nothing ever being stored.
            return 0;
        }

        @Override
        public long countJobs(Status jobStatus, String... taskTypes)
                throws WhiteboardAccessException {
            return 0;
        }

        @Override
        public long countFinishedJobs() throws WhiteboardAccessException {
            return 0;
        }

        @Override
        public long countFinishedJobs(String... taskTypes)
                throws WhiteboardAccessException {
            return 0;
        }

        @Override
        public DataSpec submitDataSpec(SimpleJob job, DataSpec spec)
                throws WhiteboardAccessException {
            // Returns null rather than the spec passed in.
            return null;
        }

        @Override
        public void updateDataSpec(DataSpec... specs)
                throws WhiteboardAccessException {
        }

        @Override
        public void removeDataSpec(DataSpec... specs)
                throws WhiteboardAccessException {
        }

        @Override
        public List<SimpleJob> submitAndPublishJob(SimpleJob... jobs)
                throws WhiteboardAccessException {
            return null;
        }

        /**
         * Recorded exceptions are discarded, so getException below returns null even for a job
         * passed here.
         */
        @Override
        public void recordException(SimpleJob job, Exception e)
                throws WhiteboardAccessException {
        }

        @Override
        public Throwable getException(SimpleJob job)
                throws WhiteboardAccessException {
            return null;
        }

    }

}
