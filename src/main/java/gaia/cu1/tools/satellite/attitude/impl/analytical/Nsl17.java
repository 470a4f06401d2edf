package gaia.cu1.tools.satellite.attitude.impl.analytical;

/**
 * The earlier nominal scanning law (after LL-017): same precession as {@link Nsl37}, but the spin
 * phase Omega grows at the constant target rate, so the inertial scan rate varies slightly.
 */
public class Nsl17 extends AnalyticalAttitudeDataServer {

	public Nsl17() {
		constantScanRate = false;
	}

}
