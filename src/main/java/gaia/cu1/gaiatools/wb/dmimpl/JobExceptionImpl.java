/*
 * Mutable record linking a job id to the Throwable that made that job fail. Both values are stored
 * and returned as given.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.JobException;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link JobException}.
 */
public class JobExceptionImpl extends GaiaRootImpl implements JobException {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long jobId;

	/**
	 * Null until setEx is called. The Throwable object itself is kept and returned, not a copy.
	 */
	private Throwable ex;

	public JobExceptionImpl() {
	}

	@Override
	public long getJobId() {
		return jobId;
	}

	@Override
	public void setJobId(long jobId) {
		this.jobId = jobId;
	}

	@Override
	public Throwable getEx() {
		return ex;
	}

	@Override
	public void setEx(Throwable ex) {
		this.ex = ex;
	}
}
