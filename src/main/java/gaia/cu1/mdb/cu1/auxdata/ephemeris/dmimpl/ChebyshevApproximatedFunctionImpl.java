/*
 * Stores the ChebyshevApproximatedFunction values in plain fields behind getters and setters, with
 * no checks between them. The three arrays are held by reference. A caller that changes an array
 * after setting or reading it therefore changes this record too.
 */
package gaia.cu1.mdb.cu1.auxdata.ephemeris.dmimpl;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.ChebyshevApproximatedFunction;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link ChebyshevApproximatedFunction}.
 */
public class ChebyshevApproximatedFunctionImpl extends GaiaRootImpl implements ChebyshevApproximatedFunction {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Zero until set; nothing here ties it to the length of nCoefs or times.
	 */
	private int nGranules;
	private boolean hasEquisizedGranules;
	private int[] nCoefs;
	private int nDim;
	private double[] coefficients;
	private long[] times;

	/**
	 * Creates an empty record.
	 */
	public ChebyshevApproximatedFunctionImpl() {
	}

	@Override
	public int getNGranules() {
		return nGranules;
	}

	@Override
	public void setNGranules(int nGranules) {
		this.nGranules = nGranules;
	}

	@Override
	public boolean getHasEquisizedGranules() {
		return hasEquisizedGranules;
	}

	@Override
	public void setHasEquisizedGranules(boolean hasEquisizedGranules) {
		this.hasEquisizedGranules = hasEquisizedGranules;
	}

	@Override
	public int[] getNCoefs() {
		return nCoefs;
	}

	@Override
	public void setNCoefs(int[] nCoefs) {
		// Stores the caller's array itself, not a copy.
		this.nCoefs = nCoefs;
	}

	@Override
	public int getNDim() {
		return nDim;
	}

	@Override
	public void setNDim(int nDim) {
		this.nDim = nDim;
	}

	@Override
	public double[] getCoefficients() {
		return coefficients;
	}

	@Override
	public void setCoefficients(double[] coefficients) {
		this.coefficients = coefficients;
	}

	@Override
	public long[] getTimes() {
		return times;
	}

	@Override
	public void setTimes(long[] times) {
		// Uses the same by-reference storage as the other array setters.
		this.times = times;
	}
}
