/*
 * Whiteboard for tests in which submitJob, offerJob and updateJob always throw
 * WhiteboardAccessException, so code that submits, takes or updates jobs meets an access failure
 * on every call. Every other method returns without throwing: lookups and list queries return
 * null, counts return zero, and publish, remove, record and data-spec updates do nothing.
 */
package gaia.cu1.tools.infra.nodes.test;

import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.wb.Whiteboard;

import java.util.List;

public class BreakingWhiteboard implements Whiteboard {

    @Override
    public List<SimpleJob> submitJob(SimpleJob... jobs) throws WhiteboardAccessException {
        throw new WhiteboardAccessException("AN EXCEPTION AS REUESTED FOR TESTING");
    }

    /**
     * Publishing does nothing and does not throw, unlike submitJob.
     */
    @Override
    public void publishJob(SimpleJob... jobs) throws WhiteboardAccessException {
    }

    @Override
    public SimpleJob offerJob(String... taskType) throws WhiteboardAccessException {
        throw new WhiteboardAccessException("AN EXCEPTION AS REUESTED FOR TESTING");
    }

    @Override
    public void updateJob(SimpleJob... job) throws WhiteboardAccessException {
        throw new WhiteboardAccessException("AN EXCEPTION AS REUESTED FOR TESTING");
    }

    @Override
    public void removeJob(SimpleJob... job) throws WhiteboardAccessException {
    }

    @Override
    public SimpleJob getJob(long jobId) throws WhiteboardAccessException {
        // Returns null for any id, as if no job existed.
        return null;
    }

    @Override
    public <T extends DataSpec> List<T> getDataSpecs(SimpleJob job, Class<T> specType) throws WhiteboardAccessException {
        return null;
    }

    @Override
    public List<SimpleJob> getJobList(String... taskTypes) throws WhiteboardAccessException {
        return null;
    }

    @Override
    public List<SimpleJob> getJobList(long solId, String... taskTypes) throws WhiteboardAccessException {
        return null;
    }

    @Override
    public List<SimpleJob> getJobList(long solId) throws WhiteboardAccessException {
        return null;
    }

    @Override
    public long countJobs(String... taskTypes) throws WhiteboardAccessException {
        // Every count is zero regardless of task types or status.
        return 0;
    }

    @Override
    public long countJobs(Status jobStatus, String... taskTypes) throws WhiteboardAccessException {
        return 0;
    }

    @Override
    public long countFinishedJobs() throws WhiteboardAccessException {
        return 0;
    }

    @Override
    public long countFinishedJobs(String... taskTypes) throws WhiteboardAccessException {
        return 0;
    }

    @Override
    public DataSpec submitDataSpec(SimpleJob job, DataSpec spec) throws WhiteboardAccessException {
        return null;
    }

    @Override
    public void updateDataSpec(DataSpec... specs) throws WhiteboardAccessException {

    }

    @Override
    public List<SimpleJob> submitAndPublishJob(SimpleJob... jobs) throws WhiteboardAccessException {
        // Returns null without throwing, even though submitJob throws.
        return null;
    }

    @Override
    public void recordException(SimpleJob job, Exception e) throws WhiteboardAccessException {
    }

    @Override
    public Throwable getException(SimpleJob job) throws WhiteboardAccessException {
        return null;
    }

    @Override
    public void removeDataSpec(DataSpec... specs) throws WhiteboardAccessException {
    }
}
