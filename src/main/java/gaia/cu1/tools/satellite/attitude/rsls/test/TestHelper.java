/*
 * Asserts that the z component of an attitude's spin vector in the SRS matches an expected scan
 * rate, and logs the measured value.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.attitude.Attitude;

import org.junit.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestHelper {
	
	private static final double SCAN_RATE_TOLERANCE = 1e-4; // for scan rate check
	private static final double DAYS_AS_SECS = 24*3600; 
	private static final Logger logger = LoggerFactory.getLogger(TestHelper.class);

	/**
	 * Treats the z component as rad/day: 25.133 rad/day is about 5184000 arcsec/day, which is 60
	 * arcsec/s after dividing by 86400; the tolerance is 1e-4 arcsec/s.
	 */
	public void checkScanRateFromSpinVector(double expectedScanRateArcsecPerSec, Attitude attitude) {

		double scanRate = attitude.getSpinVectorInSrs().getZ();
		double scanRateArcsecsPerSec = GMath.radToArcsec(scanRate)/DAYS_AS_SECS;

		logger.info(String.format(" scanrate = %.3f [rad/day] or %.2f [arcsec/s]",scanRate, scanRateArcsecsPerSec));

		Assert.assertEquals(expectedScanRateArcsecPerSec, scanRateArcsecsPerSec, SCAN_RATE_TOLERANCE) ;
	}

}
