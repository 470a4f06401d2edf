/*
 * Forwards each Whiteboard method unchanged to one wrapped instance, returning its result and
 * letting its WhiteboardAccessException reach the caller. The wrapped instance is fixed at
 * construction and every method reads it, so subclasses can override single methods to add
 * behaviour around a call and inherit plain forwarding for the rest. The type parameter lets a
 * subclass use the wrapped object's own type through the protected field without a cast.
 */
package gaia.cu1.tools.infra.wbimpl;

import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dm.Status;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.wb.Whiteboard;

import java.util.List;

/**
 * Whiteboard decorator class that delegates all operations to the wrapped
 * {@link Whiteboard}.
 * 
 * @param <E>
 *            whiteboard type
 */
public class DelegatingWhiteboard<E extends Whiteboard> implements Whiteboard {

	/**
	 * Final and set once by the constructor; subclasses read it directly to reach the wrapped
	 * whiteboard's own methods.
	 */
	protected final E delegate;

	/**
	 * Constructor
	 * 
	 * @param wb
	 *            source whiteboard
	 */
	public DelegatingWhiteboard(E wb) {
		// No null check: a null whiteboard is accepted here and only fails with a
		// NullPointerException on the first forwarded call.
		delegate = wb;
	}

	@Override
	public List<SimpleJob> submitJob(SimpleJob... job)
			throws WhiteboardAccessException {
		// The varargs array is passed on as is, so the wrapped whiteboard receives the caller's
		// own array.
		return delegate.submitJob(job);
	}

	@Override
	public void publishJob(SimpleJob... job) throws WhiteboardAccessException {
		delegate.publishJob(job);
	}

	@Override
	public SimpleJob offerJob(String... task) throws WhiteboardAccessException {
		return delegate.offerJob(task);
	}

	@Override
	public void updateJob(SimpleJob... job) throws WhiteboardAccessException {
		delegate.updateJob(job);
	}

	@Override
	public void removeJob(SimpleJob... job) throws WhiteboardAccessException {
		delegate.removeJob(job);
	}

	@Override
	public SimpleJob getJob(long id) throws WhiteboardAccessException {
		return delegate.getJob(id);
	}

	@Override
	public <T extends DataSpec> List<T> getDataSpecs(SimpleJob job,
			Class<T> specType) throws WhiteboardAccessException {
		return delegate.getDataSpecs(job, specType);
	}

	@Override
	public List<SimpleJob> getJobList(String... taskType)
			throws WhiteboardAccessException {
		return delegate.getJobList(taskType);
	}

	@Override
	public List<SimpleJob> getJobList(long solId, String... taskType)
			throws WhiteboardAccessException {
		return delegate.getJobList(solId, taskType);
	}

	/**
	 * A call such as getJobList(5L) resolves to this overload rather than the varargs one, so it
	 * is not the same as getJobList(5L) with an empty task list.
	 */
	@Override
	public List<SimpleJob> getJobList(long solId)
			throws WhiteboardAccessException {
		return delegate.getJobList(solId);
	}

	@Override
	public long countJobs(String... taskType) throws WhiteboardAccessException {
		return delegate.countJobs(taskType);
	}

	@Override
	public long countJobs(Status jobStatus, String... taskType)
			throws WhiteboardAccessException {
		return delegate.countJobs(jobStatus, taskType);
	}

	/**
	 * Java picks this no-argument overload for countFinishedJobs(), not the varargs overload with
	 * an empty array.
	 */
	@Override
	public long countFinishedJobs() throws WhiteboardAccessException {
		return delegate.countFinishedJobs();
	}

	@Override
	public long countFinishedJobs(String... taskType)
			throws WhiteboardAccessException {
		return delegate.countFinishedJobs(taskType);
	}

	@Override
	public DataSpec submitDataSpec(SimpleJob job, DataSpec spec)
			throws WhiteboardAccessException {
		return delegate.submitDataSpec(job, spec);
	}

	@Override
	public void updateDataSpec(DataSpec... spec)
			throws WhiteboardAccessException {
		delegate.updateDataSpec(spec);
	}

	@Override
	public void removeDataSpec(DataSpec... spec)
			throws WhiteboardAccessException {
		delegate.removeDataSpec(spec);
	}

	@Override
	public List<SimpleJob> submitAndPublishJob(SimpleJob... job)
			throws WhiteboardAccessException {
		// Forwarded as one call, so a subclass that overrides only submitJob or publishJob does
		// not intercept jobs sent through this method.
		return delegate.submitAndPublishJob(job);
	}

	@Override
	public void recordException(SimpleJob job, Exception jobException)
			throws WhiteboardAccessException {
		delegate.recordException(job, jobException);
	}

	@Override
	public Throwable getException(SimpleJob job)
			throws WhiteboardAccessException {
		return delegate.getException(job);
	}

}
