/*
 * Checks that the Nsl17 scanning law gives the same viewing direction whether an epoch is
 * requested as OBMT nanoseconds or as the equivalent TCB GaiaTime. A one-time class setup selects
 * a linear-model OBMT/TCB time transformer, with a fixed reference, before the test converts the
 * OBMT epoch to TCB. The server is switched to the OBMT time context, so its long overload reads
 * the OBMT value while the GaiaTime overload takes the converted TCB time. The right ascension and
 * declination of the first field-of-view direction must then agree to 1e-10.
 */
package gaia.cu1.tools.satellite.attitude.impl.analytical.test;

import gaia.cu1.tools.GaiaTools;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl17;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeContextAttServerTest {

	private static final Logger logger =
		LoggerFactory.getLogger(TimeContextAttServerTest.class);
	
	/**
	 * Sets the properties needed for the conversion between OBMT and TCB.
	 * 
	 * @throws Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// These properties must be in place before any TimeFactory conversion runs, which is why
		// they are set once in @BeforeClass and not inside the test.
		PropertyLoader.setProperty("gaia.cu1.tools.util.DefaultGaiaFactory.useClassCache", "true");

		PropertyLoader.load("gaiatools.properties", true);

		PropertyLoader.setProperty("gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator",
				"gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculatorImpl");

		// OBMT-to-TCB conversion uses a linear model, whose TCB reference is given in the next
		// property.
		PropertyLoader.setProperty("gaia.cu1.tools.time.trafos.BasicTimeTransformer", 
				"gaia.cu1.tools.time.trafos.LinearModelTransformations");
		PropertyLoader.setProperty("gaia.cu1.tools.time.trafos.LinearModelTransformations.reftcb",
				"-6912000000000000");
	}
	
	@Test
	public void testAttitudeFromNsl() throws Exception {

		logger.info("GaiaTools.VERSION = " + GaiaTools.VERSION);

		// define OBMT time
		long epochNsObmt = 133736400000000000L;
		GaiaTime epochTcb = TimeFactory.newGaiaTimeTcbFromObmt(epochNsObmt);
		logger.info("    epoch in TCB  = " + epochTcb.getElapsedNanoSecs() );
		logger.info("    epoch in OBMT = " + epochTcb.toObmt() );
		logger.info("    epoch         = " + epochTcb);
		
		// create NSL
		AttitudeDataServer<? extends Attitude> attitudeDataServer = new Nsl17();
		
		// set OBMT time context
		attitudeDataServer.setTimeContext(TimeContext.OBMT);
		TimeContext tc = attitudeDataServer.getTimeContext();
		System.out.println(tc.toString());
		
		// ask for an attitude at epoch using the OBMT time context
		Attitude attitude = attitudeDataServer.getAttitude(epochNsObmt);
		// get the right ascension and declination of the viewing direction
		GVector3d[] viewingDirections = attitude.getFovDirections();
		GVector2d fov3 = viewingDirections[0].toSphericalCoordinates();
		logger.info("right ascension, declination NSL from OBMT = " + 
				fov3.getLongitude() + " " + 
				fov3.getLatitude());
		
		// ask for an attitude at epoch using the TCB time context
		attitude = attitudeDataServer.getAttitude(epochTcb);
		viewingDirections = attitude.getFovDirections();
		GVector2d fov4 = viewingDirections[0].toSphericalCoordinates();
		logger.info("right ascension, declination NSL from TCB  = " + 
				fov4.getLongitude() + " " + 
				fov4.getLatitude());
		
		// fov3 and fov4 come from the first FOV direction. Agreement to 1e-10 in both angles means
		// the time conversion and the time-context handling are consistent.
		Assert.assertEquals(fov3.getLongitude(), fov4.getLongitude(), 1e-10);
		Assert.assertEquals(fov3.getLatitude(), fov4.getLatitude(), 1e-10);
		
	}
	
}
