/*
 * Holder for a solution id and a start and end time, exposed through the interval interface that
 * BaryVeloCorr extends. The setters do not compare the two times, so a record can hold an end
 * before its start; a new instance has all three at zero.
 */
package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu3.idt.interm.dm.BaryVeloCorr;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BaryVeloCorr}.
 */
public class BaryVeloCorrImpl extends GaiaRootImpl implements BaryVeloCorr {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long startTime;
	private long endTime;

	/**
	 * Creates an empty record.
	 */
	public BaryVeloCorrImpl() {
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
	public long getStartTime() {
		return startTime;
	}

	@Override
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	@Override
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
