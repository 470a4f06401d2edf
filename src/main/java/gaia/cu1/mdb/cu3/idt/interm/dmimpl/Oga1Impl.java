/*
 * Mutable record behind Oga1: knot times, a spline order, an interval of start and end times, a
 * degrees-of-freedom count, four coefficient arrays, an interval id, left and right knot
 * multiplicity values with their positions, a quality byte and the solution id. Quality is the
 * only property Oga1 adds to the fitted-spline interface it extends. Every getter returns its
 * field and every setter replaces it; arrays are kept and returned by reference. No setter checks
 * the knot count, spline order and coefficient lengths against each other, and a new instance has
 * zeros and null arrays.
 */
package gaia.cu1.mdb.cu3.idt.interm.dmimpl;

import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Oga1}.
 */
public class Oga1Impl extends GaiaRootImpl implements Oga1 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * Held by reference; replacing it does not resize or touch any coefficient array.
	 */
	private long[] knotTimes;
	/**
	 * A short, so the order is limited to -32768 to 32767 and is not compared with knotTimes.
	 */
	private short splineOrder;
	private long startTime;
	private long endTime;
	/**
	 * An int, and the accessors spell it getNDegFree and setNDegFree with a capital N.
	 */
	private int nDegFree;
	/**
	 * Four independent coefficient arrays; setting one leaves the other three as they were, so a
	 * caller filling the record must set each of them.
	 */
	private double[] coefficients0;
	private double[] coefficients1;
	private double[] coefficients2;
	private double[] coefficients3;
	private int intervalId;
	/**
	 * The left and right multiplicity values and their positions are four independent shorts; no
	 * setter relates them to each other or to knotTimes.
	 */
	private short leftKnotMult;
	private short leftKnotMultPos;
	private short rightKnotMult;
	private short rightKnotMultPos;
	/**
	 * The one property declared by Oga1 itself rather than by its base interface.
	 */
	private byte quality;

	/**
	 * Creates an empty record.
	 */
	public Oga1Impl() {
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
	public long[] getKnotTimes() {
		return knotTimes;
	}

	@Override
	public void setKnotTimes(long[] knotTimes) {
		// Stores the caller's array itself, so later changes to it by the caller show through
		// getKnotTimes.
		this.knotTimes = knotTimes;
	}

	@Override
	public short getSplineOrder() {
		return splineOrder;
	}

	@Override
	public void setSplineOrder(short splineOrder) {
		this.splineOrder = splineOrder;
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
	public int getNDegFree() {
		return nDegFree;
	}

	@Override
	public void setNDegFree(int nDegFree) {
		this.nDegFree = nDegFree;
	}

	@Override
	public double[] getCoefficients0() {
		return coefficients0;
	}

	@Override
	public void setCoefficients0(double[] coefficients0) {
		this.coefficients0 = coefficients0;
	}

	@Override
	public double[] getCoefficients1() {
		return coefficients1;
	}

	@Override
	public void setCoefficients1(double[] coefficients1) {
		this.coefficients1 = coefficients1;
	}

	@Override
	public double[] getCoefficients2() {
		return coefficients2;
	}

	@Override
	public void setCoefficients2(double[] coefficients2) {
		this.coefficients2 = coefficients2;
	}

	@Override
	public double[] getCoefficients3() {
		return coefficients3;
	}

	@Override
	public void setCoefficients3(double[] coefficients3) {
		this.coefficients3 = coefficients3;
	}

	@Override
	public int getIntervalId() {
		return intervalId;
	}

	@Override
	public void setIntervalId(int intervalId) {
		this.intervalId = intervalId;
	}

	@Override
	public short getLeftKnotMult() {
		return leftKnotMult;
	}

	@Override
	public void setLeftKnotMult(short leftKnotMult) {
		this.leftKnotMult = leftKnotMult;
	}

	@Override
	public short getLeftKnotMultPos() {
		return leftKnotMultPos;
	}

	@Override
	public void setLeftKnotMultPos(short leftKnotMultPos) {
		this.leftKnotMultPos = leftKnotMultPos;
	}

	@Override
	public short getRightKnotMult() {
		return rightKnotMult;
	}

	@Override
	public void setRightKnotMult(short rightKnotMult) {
		this.rightKnotMult = rightKnotMult;
	}

	@Override
	public short getRightKnotMultPos() {
		return rightKnotMultPos;
	}

	@Override
	public void setRightKnotMultPos(short rightKnotMultPos) {
		this.rightKnotMultPos = rightKnotMultPos;
	}

	@Override
	public byte getQuality() {
		return quality;
	}

	@Override
	public void setQuality(byte quality) {
		this.quality = quality;
	}
}
