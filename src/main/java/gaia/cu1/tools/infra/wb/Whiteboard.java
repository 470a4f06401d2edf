package gaia.cu1.tools.infra.wb;

import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;

import java.util.List;

/**
 * This is the interface to the database containing the Jobs. To get an instance
 * call GaiaFactory.getWhiteboard.
 */
public interface Whiteboard {

    /**
     * Submits a series of {@link SimpleJob} instances into the wb database. The
     * jobs are considered in a consistent state when the submission is
     * successfully completed.
     * 
     * @param jobs
     *            the jobs to submit
     * @return the jobs in the wb after updating
     *         their internal state (e.g. id, status, jobNumber, etc)
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public List<SimpleJob> submitJob(SimpleJob... jobs)
            throws WhiteboardAccessException;

    /**
     * Set properties to be able to publish a series of {@link SimpleJob}
     * instances on a queue. The queue type is defined in the
     * SimpleJob.taskType.
     * 
     * @param jobs
     *            the list of jobs to publish
     * @throws WhiteboardAccessException
     */
    public void publishJob(SimpleJob... jobs)
            throws WhiteboardAccessException;

    /**
     * Find, reserve, remove an instance of the given {@link SimpleJob}. Note
     * that we identify the job by its type, moving from the assumption that
     * DataSpecs have already been properly initialized and that a second
     * matching only based on DataSpecs is unnecessary. The DataSpecs need to
     * have a minimum of information to go into the DB, for a definition of this
     * minimum look at the submitDataSpec(...) method. If an appropriate job is
     * found its state is updated to 'processing' and returned, otherwise NULL
     * is returned. Should a problem occur, an exception is thrown.
     * 
     * @param resourceAvails
     *            the resources available for this node. The format
     *            should be [key, value, key, value]
     * @return SimpleJob the reserved job
     * @throws WhiteboardAccessException
     */
    public SimpleJob offerJob(String... resourceAvails)
            throws WhiteboardAccessException;

    /**
     * Update all job related information for a series of jobs (including
     * {@link DataSpec} instances). No existing jobs are affected. The updated
     * jobs are considered in a consistent state when the operation is
     * successfully completed.
     * 
     * @param jobs
     *            jobs to update
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public abstract void updateJob(SimpleJob... jobs)
            throws WhiteboardAccessException;

    /**
     * Removes a series of {@link SimpleJob} instances from the wb database. The
     * jobs are considered in a consistent state when the removal is successfully
     * completed.
     * 
     * @param jobs
     *            the jobs to remove
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public void removeJob(SimpleJob... jobs)
            throws WhiteboardAccessException;

    /**
     * Returns a SimpleJob instance corresponding to the given job id. If there
     * is no such job, returns <code>null</code>.
     * 
     * @param jobId
     *            id of the job to be retrieved
     * @return the {@link SimpleJob} or <code>null</code> if no job matched the
     *         query
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public SimpleJob getJob(long jobId) throws WhiteboardAccessException;

    /**
     * Gets a list of {@link DataSpec} of the given type which are allocated in
     * this job.
     * 
     * @param job
     *            job to get DataSpecs of
     * @param dataSpecType
     *            the DataSpec subclass to be returned
     * @return the list of {@link DataSpec} of the requested type
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public <T extends DataSpec> List<T> getDataSpecs(
            SimpleJob job, Class<T> dataSpecType)
            throws WhiteboardAccessException;

    /**
     * Get the {@link SimpleJob}s in the wb that match the given criteria.
     * This should be used by all clients to retrieve jobs according to
     * certain criteria.
     * 
     * @param params
     *            the search criteria
     * @return {@link List} of {@link SimpleJob} from the wb that match the
     *         given characteristics.
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public List<SimpleJob> getJobList(String... params)
            throws WhiteboardAccessException;

    /**
     * same as getJobList(String... params) but only within
     * a specific solutionId
     * 
     * @param solutionId
     * @param params
     * @return the matching jobs
     * @throws WhiteboardAccessException
     */
    public List<SimpleJob> getJobList(long solutionId, String... params)
            throws WhiteboardAccessException;

    /**
     * @param solutionId
     * @return all of the jobs for a particular solution id
     * @throws WhiteboardAccessException 
     */
    public List<SimpleJob> getJobList(long solutionId)
            throws WhiteboardAccessException;

    /**
     * Get the number of {@link SimpleJob}s in the wb that match the given
     * criteria.
     * 
     * @param params
     * @return the number of {@link SimpleJob}s that match the criteria
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public long countJobs(String... params)
            throws WhiteboardAccessException;

    /**
     * Get the number of {@link SimpleJob}s in a given state.
     * 
     * @param state
     *            The state to ask about.
     * @param dataSpec
     * @return the number of {@link SimpleJob}s in the given state.
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public long countJobs(Status state, String... dataSpec)
            throws WhiteboardAccessException;

    /**
     * Get the number of {@link SimpleJob}s which are finished.
     * 
     * @return the number of {@link SimpleJob}s which are finished.
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public long countFinishedJobs() throws WhiteboardAccessException;

    /**
     * Counts finished jobs, narrowed by the dataSpec strings. Like the other count methods, it
     * throws WhiteboardAccessException when the journal cannot be read.
     */
    public long countFinishedJobs(String... dataSpec)
            throws WhiteboardAccessException;

    /**
     * Add a {@link DataSpec} instance to a {@link SimpleJob}.
     * 
     * @param sj
     *            the job to add the dataspec to
     * @param ds
     *            the dataspec to add
     * @return the dataSpec as added (should contain the whiteboard assigned id)
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public DataSpec submitDataSpec(SimpleJob sj, DataSpec ds)
            throws WhiteboardAccessException;

    /**
     * Update a DataSpec in the database.
     * 
     * @param dataSpec
     *            the dataSpec to update
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public void updateDataSpec(DataSpec... dataSpec)
            throws WhiteboardAccessException;

    /**
     * Remove a {@link DataSpec} instance from the wb database.
     * 
     * @param ds
     *            the dataspec to remove
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public void removeDataSpec(DataSpec... ds)
            throws WhiteboardAccessException;

    /**
     * Simplest way to submit a series of jobs. This method also publishes the
     * submitted {@link SimpleJob} instances. Jobs are considered in a consistent state only
     * if the method returns successfully.
     * 
     * @param jobs
     *            The array of {@link SimpleJob} instances to submit
     * @return the list of {@link SimpleJob} in the database after updating their internal
     *         state
     * @throws WhiteboardAccessException
     *             in case of a problem accessing the journal
     */
    public List<SimpleJob> submitAndPublishJob(SimpleJob... jobs)
            throws WhiteboardAccessException;

    /**
     * Record an execution exception associated with job.
     * 
     * @param job
     * @param t
     */
    public void recordException(SimpleJob job, Exception t)
            throws WhiteboardAccessException;

    /**
     * Get a recorded execution exception associated with job.
     * 
     * @param job
     */
    public Throwable getException(SimpleJob job)
            throws WhiteboardAccessException;

}
