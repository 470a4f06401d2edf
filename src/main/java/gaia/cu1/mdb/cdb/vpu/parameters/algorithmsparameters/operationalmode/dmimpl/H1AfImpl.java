/*
 * Holds one H1Af parameter in five primitive fields, the solution id, CCD row, start and end times
 * and the h1Af long, each with a direct getter and setter and no validation. All fields start at
 * zero, and random filling, having no override here, is whatever the base class provides.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H1Af;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link H1Af}.
 */
public class H1AfImpl extends GaiaRootImpl implements H1Af {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private long timeStart;
	private long timeEnd;
	/**
	 * A primitive long, so it cannot be null and reads as 0 until set.
	 */
	private long h1Af;

	/**
	 * Creates an empty record.
	 */
	public H1AfImpl() {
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
	public long getH1Af() {
		return h1Af;
	}

	@Override
	public void setH1Af(long h1Af) {
		this.h1Af = h1Af;
	}
}
