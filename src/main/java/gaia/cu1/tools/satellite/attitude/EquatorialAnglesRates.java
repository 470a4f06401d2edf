package gaia.cu1.tools.satellite.attitude;

/**
 * Equatorial (ICRS) angles of the attitude: right ascension alphaZ and declination deltaZ of the
 * spin axis, and the angle psi from the ascending node of the scan circle on the equator to the
 * SRS x axis [rad], with their rates [rad/day].
 */
public class EquatorialAnglesRates {

	private final double[] v;

	/**
	 * @param angles alphaZ, deltaZ, psi [rad]
	 * @param rates their rates [rad/day]
	 */
	public EquatorialAnglesRates(final double[] angles, final double[] rates) {
		v = new double[] { angles[0], angles[1], angles[2], rates[0], rates[1], rates[2] };
	}

	public double getAlphaZ() { return v[0]; }
	public double getDeltaZ() { return v[1]; }
	public double getPsi() { return v[2]; }
	public double getAlphaZDot() { return v[3]; }
	public double getDeltaZDot() { return v[4]; }
	public double getPsiDot() { return v[5]; }
}
