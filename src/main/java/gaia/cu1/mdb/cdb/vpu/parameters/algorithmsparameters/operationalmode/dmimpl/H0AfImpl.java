/*
 * Holds one H0Af parameter as five primitive fields: solution id, CCD row, start time, end time
 * and the h0Af long. Each accessor reads or writes its field directly, and a new record starts
 * with every field at zero. No fillWithRandomValues override exists here, so any random fill comes
 * from the base class.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link H0Af}.
 */
public class H0AfImpl extends GaiaRootImpl implements H0Af {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * Zero on a new record, so an unset value reads the same as a stored zero.
	 */
	private long h0Af;

	/**
	 * Creates an empty record.
	 */
	public H0AfImpl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public byte getCcdRow() {
		return ccdRow;
	}

	@Override
	public void setCcdRow(byte ccdRow) {
		this.ccdRow = ccdRow;
	}

	@Override
	public long getTimeStart() {
		return timeStart;
	}

	@Override
	public void setTimeStart(long timeStart) {
		this.timeStart = timeStart;
	}

	@Override
	public long getTimeEnd() {
		return timeEnd;
	}

	@Override
	public void setTimeEnd(long timeEnd) {
		this.timeEnd = timeEnd;
	}

	@Override
	public long getH0Af() {
		return h0Af;
	}

	@Override
	public void setH0Af(long h0Af) {
		this.h0Af = h0Af;
	}
}
