/*
 * Backs RvsDefaultXrMode with solutionId, ccdRow and a start and end time, each behind a plain
 * getter and setter. All fields are primitives with no nested records. No fillWithRandomValues
 * override is declared here, so random filling is inherited from GaiaRootImpl.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.RvsDefaultXrMode;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link RvsDefaultXrMode}.
 */
public class RvsDefaultXrModeImpl extends GaiaRootImpl implements RvsDefaultXrMode {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	/**
	 * timeStart and timeEnd are set separately, and nothing checks that one precedes the other.
	 */
	private long timeStart;
	private long timeEnd;

	/**
	 * Creates an empty record.
	 */
	public RvsDefaultXrModeImpl() {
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
}
