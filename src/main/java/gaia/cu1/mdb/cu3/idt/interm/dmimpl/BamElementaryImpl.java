/*
 * Mutable holder for the five properties of BamElementary: a solution id, a bam id, an int
 * algorithm code, a byte of bam info and a long measurement time. Each getter returns its field
 * and each setter replaces it, with no checks; a new instance has every field at zero.
 */
package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu3.idt.interm.dm.BamElementary;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link BamElementary}.
 */
public class BamElementaryImpl extends GaiaRootImpl implements BamElementary {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private long bamId;
	private int algorithm;
	private byte bamInfo;
	/**
	 * Stored as a raw long; this class applies no unit or scale to it.
	 */
	private long measurementTime;

	/**
	 * Creates an empty record.
	 */
	public BamElementaryImpl() {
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
	public long getBamId() {
		return bamId;
	}

	@Override
	public void setBamId(long bamId) {
		// Any long is accepted, including zero and negatives, and a second call simply overwrites
		// the first.
		this.bamId = bamId;
	}

	@Override
	public int getAlgorithm() {
		return algorithm;
	}

	@Override
	public void setAlgorithm(int algorithm) {
		this.algorithm = algorithm;
	}

	@Override
	public byte getBamInfo() {
		return bamInfo;
	}

	@Override
	public void setBamInfo(byte bamInfo) {
		this.bamInfo = bamInfo;
	}

	@Override
	public long getMeasurementTime() {
		return measurementTime;
	}

	@Override
	public void setMeasurementTime(long measurementTime) {
		this.measurementTime = measurementTime;
	}
}
