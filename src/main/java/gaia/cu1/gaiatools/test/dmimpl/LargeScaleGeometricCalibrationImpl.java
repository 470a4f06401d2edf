/*
 * Holds a solution id, a start of validity in nanoseconds and an along-scan flag, with plain get
 * and set access. It declares no random filler, so calls to fillWithRandomValues go to the
 * inherited version.
 */
package gaia.cu1.gaiatools.test.dmimpl;

import gaia.cu1.gaiatools.test.dm.LargeScaleGeometricCalibration;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link LargeScaleGeometricCalibration}.
 */
public class LargeScaleGeometricCalibrationImpl extends GaiaRootImpl implements LargeScaleGeometricCalibration {

	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	private long solutionId;
	private long startTime;
	/**
	 * Defaults to false, so a record whose flag was never set reads as not along scan.
	 */
	private boolean isAL;

	/**
	 * No-arg constructor.
	 */
	public LargeScaleGeometricCalibrationImpl() {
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
	public boolean getIsAL() {
		return isAL;
	}

	@Override
	public void setIsAL(boolean isAL) {
		this.isAL = isAL;
	}
}
