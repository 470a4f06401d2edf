/*
 * Checks that an event built in the WRS at a given OBMT, converted to SRS and then COMRS, points
 * within 2.5 arcseconds of the first field-of-view direction given by the attitude at the event's
 * own time. setup fills the property sources and builds one GaiaCoordinateCentral shared by every
 * test, wired to an Nsl17 attitude server and a ZeroAstroCalDataServer. computeAndPrintResults
 * runs the conversion chain for one OBMT, logs the times and positions, and makes the assertion,
 * using computeViewingDirections to turn the attitude's field-of-view vectors into spherical
 * coordinates.
 */
package gaia.cu1.tools.satellite.coordtrafo.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl17;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.astro.impl.ZeroAstroCalDataServer;
import gaia.cu1.tools.satellite.coordtrafo.ComrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttitudeTimeContextTest extends GaiaJunit4TestCase {

	private static final Logger logger = LoggerFactory.getLogger(AttitudeTimeContextTest.class);
	private static GaiaCoordinateCentral gaiaCoordinateCentral;
	
	@BeforeClass
	public static void setup() throws Exception {
		
		PropertyLoader.setProperty("gaia.cu1.tools.util.DefaultGaiaFactory.useClassCache", "true");
		PropertyLoader.load("gaiatools.properties");
		PropertyLoader.load("gaiatest.properties");
		// These system properties name the implementation classes and the data store directory,
		// and are all set before the coordinate central below is created.
		System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer","gaia.cu1.tools.satellite.calibration.astro.impl.ZeroAstroCalDataServer");
		System.setProperty("gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator","gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculatorImpl");
		System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.GBinStoreDataProvider");
		System.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "data/MdbTestDataGaiaEphemerisv1");
		
		// The field-angle calculator is registered in PropertyLoader as well, so it is set in both
		// property sources.
		PropertyLoader.setProperty("gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator","gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculatorImpl");
		
		PropertyLoader.setProperty("gaia.cu1.tools.time.trafos.BasicTimeTransformer", "gaia.cu1.tools.time.trafos.LowAccuracyTimeTransformations");
		// Logs the time transformer in effect, so the low-accuracy choice can be confirmed in the
		// test output.
		logger.info(PropertyLoader.getProperty("gaia.cu1.tools.time.trafos.BasicTimeTransformer"));
		
		AttitudeDataServer<? extends Attitude> attitudeDataServer = new Nsl17();
		AstroCalDataServer astroCalDataServer = new ZeroAstroCalDataServer();
		// A new instance is built here rather than taken from GaiaCoordinateCentral.get(), and the
		// servers set below are attached to this instance.
		gaiaCoordinateCentral = new GaiaCoordinateCentral();
		gaiaCoordinateCentral.setAttitudeDataServer(attitudeDataServer);
		gaiaCoordinateCentral.setAstroCalDataServer(astroCalDataServer);
	}
	
	
	@Test
	public void testTransits() throws GaiaException {
		
		// Each OBMT is checked on its own, and a failed assertion for either one fails the test.
		computeAndPrintResults(37152758780583284L);
		computeAndPrintResults(44064758780583284L);
		
	}
	
	private static void computeAndPrintResults(long obmt)
			throws GaiaException {
		WrsEvent wrsEvent = gaiaCoordinateCentral.getWrsEvent(obmt, FOV.FOV1, (byte)  3, (byte)  9, (byte) 9, 229.8333333);
		SrsEvent srsEvent = wrsEvent.toSrs();
		ComrsEvent comrsEvent = srsEvent.toComrs();
		
		// The longitude and latitude of the COMRS direction are the position logged and compared
		// below.
		double alpha = comrsEvent.getDirection().getLongitude();
		double delta = comrsEvent.getDirection().getLatitude();
	

		logger.info("==============");
		logger.info("obmt = " + obmt);
		
		// This epoch comes straight from the OBMT and is only logged beside the COMRS time for
		// comparison, never asserted.
		GaiaTime epochFromObmt = TimeFactory.newGaiaTimeTcbFromObmt(obmt);
		logger.info("epoch from obmt =       " + epochFromObmt);	
		
		GaiaTime epochGaia = comrsEvent.getTime();
		logger.info("epoch from comrsEvent = " + epochGaia);		
		
		
		logger.info("Position of the event = " + alpha + " " + delta);
		
		
		// The attitude is taken at the COMRS event time, and only the first field-of-view
		// direction (index 0) serves as the reference.
		GVector2d alphDeltExpected = computeViewingDirections(epochGaia, gaiaCoordinateCentral.getAttitudeDataServer())[0];
		logger.info("FOV direction from att= " + alphDeltExpected.getLongitude() + " " + alphDeltExpected.getLatitude());
		
		GVector3d fovDir = new GVector3d(alphDeltExpected.getLongitude(), alphDeltExpected.getLatitude());				
		// angleTo yields radians, which GMath.radToArcsec converts below; for example, 1e-5 rad is
		// about 2.06 arcsec and would pass the 2.5 arcsec limit.
		double angle = fovDir.angleTo(comrsEvent.getDirection());
		
		Assert.assertTrue("Angular deviation too larger", GMath.radToArcsec(angle) < 2.5);
		
	}
	
	/**
	 * Compute the viewing directions of the two fields of view as spherical
	 * coordinates from the attitude at the given epoch.
	 * 
	 * @param epoch
	 *            The epoch at which the attitude is taken.
	 * @param attitudeDataServer
	 *            The server providing the attitude.
	 * 
	 * @return 2D spherical coordinates
	 * 
	 * @throws GaiaException 
	 */
	public static GVector2d[] computeViewingDirections(GaiaTime epoch, AttitudeDataServer<? extends Attitude> attitudeDataServer) throws GaiaException {
		
		Attitude attitude = attitudeDataServer.getAttitude(epoch);
		GVector3d[] viewingDirections = attitude.getFovDirections(); 
		
		// Only entries 0 and 1 of the attitude's directions are read, so any further entries are
		// ignored, and fewer than two would throw an index exception.
		GVector2d[] alphDeltFovs = new GVector2d[2];
		alphDeltFovs[0] = viewingDirections[0].toSphericalCoordinates();
		alphDeltFovs[1] = viewingDirections[1].toSphericalCoordinates();
		return alphDeltFovs;
	}
}
