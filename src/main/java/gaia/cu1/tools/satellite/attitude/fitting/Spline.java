package gaia.cu1.tools.satellite.attitude.fitting;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.numeric.leastsquares.Block1d;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;

import java.io.Serializable;

/**
 * This class defines the class spline and the basic spline operations
 *
 */
public class Spline implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * nDim: dimension of the vectors of the spline coefficients
	 */
	private int nDim;
	/**
	 * The time of the first knot
	 */
	private GaiaTime startTime;
	/**
	 * The time of the last knot
	 */
	private GaiaTime endTime;
	/**
	 * The knot sequence
	 */
	private KnotSequence knotSequence;
	/**
	 * The b-spline coefficients
	 */
	private Block1d coeff[];

	public Spline(final KnotSequence knotSequence, final int nDim) {
		this.knotSequence = knotSequence;
		// Slots stay null until setCoeff is called, so addCoeff or value on an unset slot throws
		// NullPointerException. The array is not resized if the knot sequence later gains or loses
		// knots.
		coeff = new Block1d[knotSequence.getNDegsFreedomN()];
		this.nDim = nDim;
		// The knot times are read as nanoseconds in TCB.
		startTime = new GaiaTime(TimeScale.TCB, knotSequence.getStartTime());
		endTime = new GaiaTime(TimeScale.TCB, knotSequence.getEndTime());
	}

	public Spline(final KnotSequence knotSequence, final Block1d[] coeff, final int nDim, final GaiaTime tBeg,
			final GaiaTime tEnd) {
		this.knotSequence = knotSequence;
		// The array is referenced, not copied.
		this.coeff = coeff;
		this.nDim = nDim;
		startTime = tBeg;
		endTime = tEnd;
	}

	/**
	 * Create a new Spline based on the given Spline.
	 *
	 * @param other
	 *            the Spline to copy
	 * @param referToSameCoeff
	 *            If set to TRUE it will simply assign its coefficient reference to the other spline's Coefficcient.
	 *            if set to FALSE it will do a "deep copy" of the coefficients.
	 */
	public Spline(final Spline other, final boolean referToSameCoeff) {
		// The new KnotSequence shares the knots array of the other spline.
		knotSequence = new KnotSequence(other.getKnotSequence());
		if (referToSameCoeff) { //copy reference
			coeff = other.coeff;
		} else { //copy values
			coeff = other.getCoeffNew();
		}
		nDim = other.nDim;
		startTime = other.startTime.clone();
		endTime = other.endTime.clone();
	}

	public void addCoeff(final int dofIdx, final Block1d bsCoeff) {
		coeff[dofIdx].add(bsCoeff);
	}

	/**
	 * Linear combination of the B-spline basis functions and the B-spline coefficients
	 */
	public Block1d value(final long t) {
		final int left = knotSequence.findLeft(t);

		final double[] b = knotSequence.bSplines(t, left);

		final Block1d v = new Block1d(nDim);

		// index runs from left-M+1 to left, pairing b[k] with coefficient left-M+1+k. Example:
		// M=4, left=5 uses coefficients 2 to 5.
		int index = left - knotSequence.getSplineOrderM();
		for (int k = 0; k < knotSequence.getSplineOrderM(); k++) {
			index++;
			v.addScaled(coeff[index], b[k]);
		}
		return v;
	}

	/**
	 * B-spline coefficients in array version
	 *
	 * @return Array with the B-spline coefficients
	 */
	public double[][] getBsCoeffAsArray() {
		// Transposed layout: one row per dimension, one column per coefficient.
		final double[][] bsCoeff = new double[nDim][coeff.length];
		for (int d = 0; d < coeff.length; d++) {
			for (int i = 0; i < nDim; i++) {
				bsCoeff[i][d] = coeff[d].toArray()[i];
			}
		}
		return bsCoeff;
	}

	/**
	 *
	 * @return a reference to the knots used
	 */
	public KnotSequence getKnotSequence() {
		return knotSequence;
	}

	/**
	 * get the n-th spline coeffecient (a Block1d)
	 *
	 * @param n
	 * @return coefficient requested
	 */
	public Block1d getCoeff(final int n) {
		return coeff[n];
	}

	/**
	 * Set the n-th spline coefficient.
	 *
	 * @param n
	 * @param coeff
	 */
	public void setCoeff(final int n, final Block1d coeff) {
		this.coeff[n] = coeff;
	}

	/**
	 * get the array of spline coeffecients
	 *
	 * @return array of spline coeffecients
	 */
	public Block1d[] getCoeff() {
		return coeff;
	}

	/**
	 * Deep copy of the coefficients
	 *
	 * @return deep copy of the coefficients
	 */
	public Block1d[] getCoeffNew() {
		int nrBlocks = coeff.length;
		Block1d[] newCoeff = new Block1d[nrBlocks];

		for (int b = 0; b < nrBlocks; b++) {
			newCoeff[b] = new Block1d(coeff[b]);
		}
		return newCoeff;
	}

	/**
	 * Get the dimension of the resulting vectors of the linear combination.
	 *
	 * @return dimension of the resulting vectors of the linear combination.
	 */
	public int getNDim() {
		return nDim;
	}

	/**
	 * Get the number of basis functions used to construct the spline.
	 *
	 * @return number of basis functions used to construct the spline.
	 */
	public int getNDegsFreedomN() {
		return knotSequence.getNDegsFreedomN();
	}

	/**
	 * Get the order of the spline.
	 *
	 * @return order of the spline.
	 */
	public int getSplineOrderM() {
		return knotSequence.getSplineOrderM();
	}

	/**
	 * The time from which the spline is defined (first knot).
	 */
	public GaiaTime getStartTime() {
		return startTime;
	}

	/**
	 * The time until which the spline is defined (last knot).
	 */
	public GaiaTime getEndTime() {
		return endTime;
	}

	/**
	 * get the x1 -x0 (last knot - first knot, nanos)
	 */
	public Duration getSplineInterval() {

		return new NanoSecs(knotSequence.getEndTime() - knotSequence.getStartTime());
	}



	public Spline copy(final boolean referToSameCoeff) {
		return new Spline(this, referToSameCoeff);
	}
}
