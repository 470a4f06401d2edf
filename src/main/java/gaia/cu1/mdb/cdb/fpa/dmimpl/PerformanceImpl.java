/*
 * Mutable record for a Performance. It extends GaiaRootImpl directly rather than FpaParameterImpl,
 * so it redeclares the solution id, CCD row and strip, and time fields alongside its own pemMode
 * and gain. A change to FpaParameterImpl does not carry over here.
 */
package gaia.cu1.mdb.cdb.fpa.dmimpl;

import gaia.cu1.mdb.cdb.fpa.dm.PemMode;
import gaia.cu1.mdb.cdb.fpa.dm.Performance;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Performance}.
 */
public class PerformanceImpl extends GaiaRootImpl implements Performance {

	/**
	 * Fixed serialization id; altering it stops older Performance records from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private byte ccdRow;
	private byte ccdStrip;
	private long startTime;
	private long endTime;
	/**
	 * Null until setPemMode is called; any PemMode constant is accepted.
	 */
	private PemMode pemMode;
	/**
	 * Defaults to 0.0f until set. A float keeps about seven significant decimal digits.
	 */
	private float gain;

	/**
	 * Creates an empty record.
	 */
	public PerformanceImpl() {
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
	public byte getCcdStrip() {
		return ccdStrip;
	}

	@Override
	public void setCcdStrip(byte ccdStrip) {
		this.ccdStrip = ccdStrip;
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

	@Override
	public PemMode getPemMode() {
		return pemMode;
	}

	@Override
	public void setPemMode(PemMode pemMode) {
		this.pemMode = pemMode;
	}

	@Override
	public float getGain() {
		return gain;
	}

	@Override
	public void setGain(float gain) {
		this.gain = gain;
	}
}
