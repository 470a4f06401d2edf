/*
 * Backs Asd4Param with just solutionId, ccdRow and a start and end time, each behind a plain
 * getter and setter. There are no nested records and no fillWithRandomValues override, so random
 * filling comes from GaiaRootImpl alone.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd4Param;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Asd4Param}.
 */
public class Asd4ParamImpl extends GaiaRootImpl implements Asd4Param {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * A byte holds -128 to 127; setCcdRow stores whatever byte it is given.
	 */
	private byte ccdRow;
	/**
	 * timeStart and timeEnd are separate longs; no ordering between them is enforced.
	 */
	private long timeStart;
	private long timeEnd;

	/**
	 * Creates an empty record.
	 */
	public Asd4ParamImpl() {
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
