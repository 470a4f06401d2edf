package gaia.cu1.tools.astro.twobody;

import gaia.cu1.params.BasicParam;

/**
 * Calculates and provides a list of Keplerian Anomalies
 */

public final class Anomalies {

	private Anomalies() {}

	/** Gets the true anomaly as a function of the eccentric anomaly defined by E */
	public final static double ecc2true(double E, double ecc) 
	{
		// Only elliptic orbits; at ecc = 1 the (1 - ecc) denominator is zero.
		if (ecc<0 || ecc>=1.0) throw new IllegalArgumentException("Eccentricity out of range ("+ecc+")");

		// normalize eccentric anomaly
		double L = reduce(E);
		// The whole turns removed by reduce are added back, so the result keeps E's revolution
		// count: E = 2π+1 gives deltaE = 2π.
		double deltaE = E - L;

		return ecc2trueConstrained(E, ecc) + deltaE;
	}

	public final static double ecc2trueConstrained(double E, double ecc) 
	{
		double v = 2 * Math.atan( Math.sqrt((1 + ecc) / (1.0 - ecc)) * Math.tan(E / 2));
		// atan returns (-π/2, π/2), so v starts in (-π, π), and negative values move up one turn
		// into [0, 2π). ecc is not checked here.
		if (v < 0) v += TWO_PI; 

		return v;
	}

	/** Computes the eccentric anomaly E as a function of the true anomaly */
	public final static double true2ecc(double v, double ecc) 
	{
		if (ecc<0 || ecc>=1.0) throw new IllegalArgumentException("Eccentricity out of range ("+ecc+")");

		// normalize true anomaly
		double L = reduce(v);
		double deltaV = v - L;

		return true2eccConstrained(v, ecc) + deltaV;
	}

	public final static double true2eccConstrained(double v, double ecc) 
	{
		double E = 2 * Math.atan( Math.sqrt((1.0 - ecc) / (1.0 + ecc)) * Math.tan(v / 2));
		if (E < 0) E += TWO_PI; 

		return E;
	}

	/** Computes the eccentric anomaly E as a function of the mean anomaly */
	public final static double mean2ecc(Kepler k, double M, double ecc) 
	{
		return k.eccAnom(M, ecc);
	}

	/** Computes E in [0,2PI] as a function of mean anomaly M and eccentricity ecc. */
	public final static double mean2eccConstrained(Kepler k, double M, double ecc) 
	{
		return k.eccAnomConstrained(M, ecc);
	}

	/** Gets the mean anomaly as a function of the eccentric anomaly defined by E */
	public final static double ecc2mean(double E, double ecc) 
	{
		return Kepler.meanAnom(E, ecc);
	}

	/** Gets the mean anomaly as a function of the eccentric anomaly defined by E */
	public final static double ecc2meanConstrained(double E, double ecc) 
	{
		return Kepler.meanAnomConstrained(E, ecc);
	}

	/** Reduces the angle to the interval [0,2PI] */
	public static final double reduce(double angle)
	{
		// -1 maps to 2π-1. Exact negative multiples of 2π map to 0.
		if (angle<0) return ((-angle) % TWO_PI == 0) ? 0 : TWO_PI - (-angle) % TWO_PI;
		if (angle>TWO_PI) return angle % TWO_PI;
		return angle;
	}

	public static final double 
	TWO_PI  = 2*BasicParam.Nature.PI_CONSTANT,
	PI_TWO  = BasicParam.Nature.PI_CONSTANT/2;
}
