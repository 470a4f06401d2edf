/*
 * Mutable record holding two counters, the last job id and the last data spec id. Each is stored
 * and returned unchanged; any increment happens in the code that reads and writes this record.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.Id;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Id}.
 */
public class IdImpl extends GaiaRootImpl implements Id {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	/**
	 * Both counters start at 0 in a fresh record. They are plain fields with no synchronization,
	 * so concurrent updates need outside coordination.
	 */
	private long jobId;

	private long dataSpecId;

	public IdImpl() {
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
	public long getDataSpecId() {
		return dataSpecId;
	}

	@Override
	public void setDataSpecId(long dataSpecId) {
		this.dataSpecId = dataSpecId;
	}
}
