package gaia.cu1.tools.satellite.hk.calibration;

import gaia.cu1.mdb.cdb.odb.dm.caf;
import gaia.cu1.mdb.cdb.odb.dm.cap;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Create a new NumericalCalibrationRecord based on the provided CafElement and linked CapElements elements.<br>
 * The CapElements values are sorted  (on the X) and stored in internal data structures for fast access.
 *
 */
class NumericalCalibrationRecord implements NumericalCalibration {

	/*
	 * The caf element
	 */
	private caf cafElement;

	/*
	 * The xVals (the array is sorted)
	 */
	private double[] xVals;

	/*
	 * The yVals (correspond to the xVals)
	 */
	private double[] yVals;

	/** Creates a new instance
	 *
	 * @param cafElement The caf element
	 * @param capElements The linked cap elements (at least one)
	 */
	NumericalCalibrationRecord(caf cafElement, List<cap> capElements) {

		this.cafElement = cafElement;
		initArrays(capElements);
	}

	/**
	 * Helper that initializes internal data structures
	 *
	 * @param capElements
	 */
	private void initArrays(List<cap> capElements) {

		// Sorts the caller's list in place. The order is by numeric X, so "9" comes before "10",
		// unlike string order.
		Collections.sort(capElements, new CapComparator());

		int size = capElements.size();

		xVals = new double[size];
		yVals = new double[size];

		int index = 0;
		for(cap capElement : capElements) {
			// X and Y are parsed from text. A non-numeric value throws NumberFormatException from
			// the constructor.
			xVals[index] = Double.parseDouble(capElement.getCapXvals());
			yVals[index] = Double.parseDouble(capElement.getCapYvals());
			index++;
		}
	}

	/**
	 * Gets the caf number
	 *
	 * @return caf number
	 */
	public String getCafNumbr() {
		return cafElement.getCafNumbr();
	}

	/**
	 * Gets the caf descr
	 *
	 * @return the caf descr
	 */
	public String getCafDescr() {
		return cafElement.getCafDescr();
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.hk.calibration.Calibration#getType()
	 */
	public CalibrationType getType() {
		return CalibrationType.NUMERICAL;
	}

	/* (non-Javadoc)
	 * @see gaia.cu1.tools.satellite.hk.calibration.NumericalCalibration#getUnits()
	 */
	public String getUnits() {
		return cafElement.getCafUnit();
	}

	/*
	 * This methods returns the calibrated value using the previously stored cap values.<br>
	 * If the value is smaller than the smallest xVal, it is calibrated with the first pair.<br>
	 * If the value is greater than or equal to the last xVal, it is calibrated with the last pair.<br>
	 * In any other case, it is calibrated with the two adjacent pairs closest to the given value.
	 *
	 */
	public double apply(double rawvalue) {

		// A single point has no segment, so its Y value is returned for any raw value.
		if(xVals.length==1) {
			return yVals[0];
		}
		// Below the first point, the first segment is extended. With points
		// (0,0),(10,100),(20,150), a raw value of -5 gives -50.
		if(rawvalue<xVals[0]) {
			return interpolate(rawvalue, 0);
		}
		// At or above the last point, the last segment is extended. With the same points, a raw
		// value of 25 gives 175.
		if(rawvalue>=xVals[xVals.length-1]) {
			return interpolate(rawvalue, xVals.length-2);
		}
		for(int i=1; i<xVals.length; i++) {
			// Picks the segment that contains the value. With the same points, a raw value of 15
			// uses (10,100)-(20,150) and gives 125.
			if(rawvalue<xVals[i]) {
				return interpolate(rawvalue, i-1);
			}
		}
		// Reached only when rawvalue is NaN, since every comparison with NaN is false.
		throw new GaiaFailure("This is impossible!");
	}

	/**
	 * Internal methods that interpolates the given value using the two xVals[lowIndex] and xVals[lowIndex+1]
	 * y = ax + b
	 *
	 *        y2-y1
	 * a =  --------        b = y2 - a.x2
	 *        x2-x1
	 *
	 * @param rawvalue
	 * @param lowerIndex
	 *
	 * @return The calibrated value
	 */
	private double interpolate(double rawvalue, int lowerIndex) {

		int upperIndex = lowerIndex+1;

		// Two points with the same X give a zero denominator, so the slope becomes infinite or
		// NaN.
		double a = (yVals[upperIndex]-yVals[lowerIndex])/(xVals[upperIndex]-xVals[lowerIndex]);
		double b = yVals[upperIndex] - a * xVals[upperIndex];

		return b + a*rawvalue;
	}

	/**
	 * Returns a string representation of this object
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Id   : ");
		sb.append(getCafNumbr());
		sb.append('\n');
		sb.append("Descr: ");
		sb.append(getCafDescr());
		sb.append('\n');
		sb.append("Units: ");
		sb.append(getUnits());
		sb.append('\n');
		sb.append('\n');
		for(int i=0; i<xVals.length; i++) {
			sb.append(String.format("    [%10.2f -> %10.2f]\n", xVals[i], yVals[i]));
		}
		return sb.toString();
	}

	/**
	 * Compares two cap elements based on their xVals values.
	 */
	static class CapComparator implements Comparator<cap> {

		public int compare(cap o1, cap o2) {

			double x = Double.parseDouble(o1.getCapXvals());
			double y = Double.parseDouble(o2.getCapXvals());

			return x < y ? -1 : x == y ? 0 : 1;
		}

	}
}
