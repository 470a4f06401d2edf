/*
 * Implements the low-accuracy time transformation record as four array fields stored by reference.
 * The setters keep no copies and check no lengths, so callers must keep the arrays in step. If,
 * say, utcValidityStart has 3 entries and gradient has 2, nothing here reports it.
 */
package gaia.cu1.mdb.cu1.timetransformations.dmimpl;

import gaia.cu1.mdb.cu1.timetransformations.dm.LowAccuracyTimeTrafoData;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link LowAccuracyTimeTrafoData}.
 */
public class LowAccuracyTimeTrafoDataImpl extends GaiaRootImpl implements LowAccuracyTimeTrafoData {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Null on a fresh record. The getter returns the same array its setter stored, so element
	 * writes through either reference show up in both.
	 */
	private long[] utcValidityStart;
	private long[] obmtValidityStart;
	private long[] offset;
	/**
	 * A double array, unlike the three long arrays above.
	 */
	private double[] gradient;

	/**
	 * Creates an empty record.
	 */
	public LowAccuracyTimeTrafoDataImpl() {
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
	public long[] getUtcValidityStart() {
		return utcValidityStart;
	}

	@Override
	public void setUtcValidityStart(long[] utcValidityStart) {
		this.utcValidityStart = utcValidityStart;
	}

	@Override
	public long[] getObmtValidityStart() {
		return obmtValidityStart;
	}

	@Override
	public void setObmtValidityStart(long[] obmtValidityStart) {
		this.obmtValidityStart = obmtValidityStart;
	}

	@Override
	public long[] getOffset() {
		return offset;
	}

	@Override
	public void setOffset(long[] offset) {
		this.offset = offset;
	}

	@Override
	public double[] getGradient() {
		return gradient;
	}

	@Override
	public void setGradient(double[] gradient) {
		this.gradient = gradient;
	}
}
