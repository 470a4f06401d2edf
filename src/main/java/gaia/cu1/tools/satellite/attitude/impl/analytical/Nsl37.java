package gaia.cu1.tools.satellite.attitude.impl.analytical;

/**
 * The nominal scanning law (after LL-037): the spin axis precesses around the Sun at the fixed
 * solar aspect angle, with d(nu)/dt = lSunDot (sqrt(S^2 - cos^2 nu) + cos xi sin nu) / sin xi, and
 * the spin phase keeps the inertial scan rate constant.
 */
public class Nsl37 extends AnalyticalAttitudeDataServer {


	/** @return the spin phase Omega of the last attitude, not reduced modulo 2 pi [rad] */
	public double getOmegaFull() {
		return lastOmegaFull;
	}
}
