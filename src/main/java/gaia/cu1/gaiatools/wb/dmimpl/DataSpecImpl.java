/*
 * Mutable base record for a DataSpec, holding its own id and the id of the job it belongs to.
 * DataFileImpl, DataMapImpl and DataRangeImpl extend it, so these two fields and their accessors
 * are shared by all three.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.DataSpec;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link DataSpec}.
 */
public class DataSpecImpl extends GaiaRootImpl implements DataSpec {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	/**
	 * Both ids default to 0 until set, and neither setter checks its value.
	 */
	private long id;

	private long jobId;

	public DataSpecImpl() {
	}

	@Override
	public long getId() {
		return id;
	}

	@Override
	public void setId(long id) {
		this.id = id;
	}

	@Override
	public long getJobId() {
		return jobId;
	}

	@Override
	public void setJobId(long jobId) {
		this.jobId = jobId;
	}
}
