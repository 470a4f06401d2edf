/*
 * JUnit check that a default StandardGaiaEphemeris reports a position accuracy of 150.0 and a
 * velocity accuracy of 1.0.
 */
package gaia.cu1.tools.satellite.orbit.test;

import gaia.cu1.tools.astro.ephemeris.StandardGaiaEphemeris;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.orbit.GaiaEphemeris;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test the basics of the GaiaEphemeris class.
 * 
 */
public class GaiaEphemerisTest extends GaiaJunit4TestCase {

	private static final String EPHEM_FILE = "GaiaOrbit_TESTONLY.fits";

	/**
	 * Absolute tolerance for both accuracy comparisons.
	 */
	private static final double TOL = 1e-10;

	public GaiaEphemerisTest() {
		super();
	}

	@Test
	public void testAccuracies() throws GaiaException {
		GaiaEphemeris eph = new StandardGaiaEphemeris();

		Assert.assertEquals(150.0, eph.getPositionAccuracy(), TOL);
		Assert.assertEquals(1.0, eph.getVelocityAccuracy(), TOL);
	}


}
