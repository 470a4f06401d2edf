/*
 * Holds one H2Af parameter: solution id, CCD row, start time, end time and the h2Af value, all
 * primitives with plain getters and setters that store whatever they are given. Nothing here
 * overrides fillWithRandomValues, so random filling rests with the base class.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H2Af;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link H2Af}.
 */
public class H2AfImpl extends GaiaRootImpl implements H2Af {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * Defaults to 0 on construction; there is no way to tell an unset value from a zero one.
	 */
	private long h2Af;

	/**
	 * Creates an empty record.
	 */
	public H2AfImpl() {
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
	public long getH2Af() {
		return h2Af;
	}

	@Override
	public void setH2Af(long h2Af) {
		this.h2Af = h2Af;
	}
}
