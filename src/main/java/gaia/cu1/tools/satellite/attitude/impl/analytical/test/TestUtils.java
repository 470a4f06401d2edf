/*
 * Helpers for the attitude tests. checkAttitudes compares two attitudes quaternion component by
 * component, with a tolerance relative to each component's size; the public assert methods expect
 * either agreement or at least one differing component. getSpinVector turns the third SRS axis
 * into ecliptic longitude and latitude, and printSpinVector formats it with the spin phase for
 * failure logs.
 */
package gaia.cu1.tools.satellite.attitude.impl.analytical.test;

import gaia.cu1.tools.astro.coordinate.CoordinateTransformation;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;

import org.junit.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestUtils {

	private static final Logger logger =
		LoggerFactory.getLogger(TestUtils.class);
	
	public void assertEqualAttitudes(Attitude att1, Attitude att2) {
		checkAttitudes(att1, att2, true);
	}
	
	public void assertNotEqualAttitudes(Attitude att1, Attitude att2) {
		checkAttitudes(att1, att2, false);
	}
	
	/**
	 * Check whether two attitudes are equal or not, depending on expectEqual.
	 */
	private void checkAttitudes(Attitude att1, Attitude att2, boolean expectEqual) {
		double [] q1 = att1.getQuaternion().getAsArray();
		double [] q2 = att2.getQuaternion().getAsArray();
		boolean equal = true;
		Assert.assertEquals(q1.length, q2.length);
		for(int i = 0; i < q1.length; i++){
			double max = Math.max(Math.abs(q1[i]), Math.abs(q2[i]));
			// The tolerance is 1% of the larger magnitude. For example, 0.5 and 0.503 give a
			// tolerance of 0.00503 and pass. Two zero components pass only if they are exactly
			// equal, and q against −q fails.
			double tolerance = max/100.0;
			
			// First check if the attitudes are equal within the tolerance.
			if(Math.abs(q1[i] - q2[i]) > tolerance) {
				equal = false;
				if (expectEqual)
					logger.error("About to fail assert..." + "\n" + 
						"Att 1: " + printSpinVector(att1) + "\n" + 
						"Att 2: " + printSpinVector(att2));
			}

			// Now do the assertions, we are still in the for loop.
			if(expectEqual) {
				Assert.assertEquals(att1.getGaiaTime().toString() + ": Component " + i, 
						q1[i], q2[i], tolerance);
			}
		}

		// Not-equal requires at least one component outside its tolerance. Agreement in all
		// components fails the assertion.
		if(!expectEqual){
			Assert.assertFalse("Attitudes were equal", equal);
		}
	}

	public String printSpinVector(Attitude att) {
		GVector2d vec = getSpinVector(att);
		double spinPhase = att.getHeliotropicAnglesRates().getOmega();
		return String.format("Spin vector = (lon, lat) =  (%+2.3f, %+2.3f) phase = %+2.3f rad", 
				vec.getLongitude(), vec.getLatitude(), spinPhase);
	}
	
	public GVector2d getSpinVector(Attitude att) {
		// SRS axis index 2 is used as the spin axis. It is normalized and rotated from ICRS to
		// ecliptic coordinates before it is converted to spherical (lon, lat).
		GVector3d vec3d = att.getSrsAxes()[2].normalize();
		GVector3d vecEcl = CoordinateTransformation.fromICRSToEcl.times(vec3d.clone());
		return vecEcl.toSphericalCoordinates();
	}
}
