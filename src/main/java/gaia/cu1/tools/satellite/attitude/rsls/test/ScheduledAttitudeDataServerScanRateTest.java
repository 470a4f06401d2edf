package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.rsls.ScheduledAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParamBuilderFactory;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the scan rate and attitude of a ScheduledAttitudeDataServer built from
 * an RSLS XML file describing an NSL-37 scanning law.
 */
public class ScheduledAttitudeDataServerScanRateTest extends GaiaJunit4TestCase {
	private static final Logger logger = LoggerFactory
			.getLogger(ScheduledAttitudeDataServerScanRateTest.class);

	/**
	 * Test duration.
	 */
	private final static Duration TEST_DURATION = new Days(1.0);

	/** Number of seconds in one day. */
	private static final double DAYS_AS_SECS = 60d * 60d * 24d;

	/**
	 * Reference epoch, used for both TCB and TDB scan rates.
	 */
	private static final String REF_EPOCH_STR = "2013-08-01T00:00:00 (TCB)";

	private static final String SCANRATE_TIMESCALE_TCB = "TCB";
	private static final String SCANRATE_TIMESCALE_TDB = "TDB";

	@BeforeClass
	public static void setupBeforeClass() {
		//Ensure there is always a directory
		new File("temp").mkdirs();
	}

	/**
	 * Tests using the default values given in BasicParam.
	 *
	 * @throws Exception e
	 */
	@Test
	public void testData() throws Exception {
		String fileName1 = "temp/RSLS_1.xml";
		String fileName2 = "temp/RSLS_2.xml";

		// Two rates 1 arcsec/s apart, far above the 1e-4 tolerance, so a rate not actually taken
		// from the file would fail one of the checks.
		double scanRate1 = 59;
		double scanRate2 = 60;

		writeScanRateXml(fileName1, scanRate1, SCANRATE_TIMESCALE_TCB);
		writeScanRateXml(fileName2, scanRate2, SCANRATE_TIMESCALE_TCB);

		checkScanRateFromAtt(fileName1, scanRate1);
		checkScanRateFromAtt(fileName2, scanRate2);
	}


	/**
	 * Ensure the attitude matches for reference epoch strings with and without an explicit time scale.
	 *
	 * @throws Exception in case of any error
	 */
	@Test
	public void testRefEpochStr() throws Exception {
		double scanRate1 = 59;

		String refEpochStr1 = REF_EPOCH_STR;
		// No time scale suffix. The model is built from this string while the file holds the TCB
		// epoch, so the match requires a bare string to be read as TCB.
		String refEpochStr2 = "2013-08-01T00:00:00";

		String fileName = "temp/RSLS_3.xml";

		String xml = createXML(
				BasicParam.Satellite.REVOLVINGPHASE_INITIAL,
				BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR,
				scanRate1,
				BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL,
				BasicParam.Satellite.SCANPHASE_INITIAL,
				refEpochStr1,
				SCANRATE_TIMESCALE_TCB);
		createFile(fileName, xml);
		checkScanRateFromAtt(fileName, scanRate1, refEpochStr1, TEST_DURATION);
		checkScanRateFromAtt(fileName, scanRate1, refEpochStr2, TEST_DURATION);

		// Rewrites the same file with the same content, then repeats both epoch checks.
		String fileName1 = "temp/RSLS_3.xml";

		String xml1 = createXML(
				BasicParam.Satellite.REVOLVINGPHASE_INITIAL,
				BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR,
				scanRate1,
				BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL,
				BasicParam.Satellite.SCANPHASE_INITIAL,
				refEpochStr1,
				SCANRATE_TIMESCALE_TCB);
		createFile(fileName1, xml1);
		checkScanRateFromAtt(fileName1, scanRate1, refEpochStr1, TEST_DURATION);
		checkScanRateFromAtt(fileName1, scanRate1, refEpochStr2, TEST_DURATION);
	}

	/**
	 * Ensure that a TDB scan rate differs from TCB as expected.
	 *
	 * @throws Exception in case of any error
	 */
	@Test
	public void testTdbTcbScanRate() throws Exception {
		// Four years lets the tiny TDB/TCB rate difference build up: about 9e-7 arcsec/s over 1461
		// * 86400 s gives roughly 115 arcsec, or 5.6e-4 rad. That is far above the 1e-7 quaternion
		// tolerance.
		Days durationOfScanLaw = new Days(1461.0); // 4 years
		double scanRateArcsecsPerSecInTcb = 59; // 59 [arcsec/s]

		String fileName = "temp/RSLS_4.xml";

		String xml = createXML(
				BasicParam.Satellite.REVOLVINGPHASE_INITIAL,
				BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR,
				scanRateArcsecsPerSecInTcb,
				BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL,
				BasicParam.Satellite.SCANPHASE_INITIAL,
				REF_EPOCH_STR,
				SCANRATE_TIMESCALE_TCB
		);
		createFile(fileName, xml);

		checkScanRateFromAtt(fileName, scanRateArcsecsPerSecInTcb, REF_EPOCH_STR, durationOfScanLaw);

		// Now the same but with a TDB scan rate
		double scanRateArcsecsPerSecInTdb = 59.0; // target is still 59 [arcsec/s] on TDB side
		// A rate per TDB second is expressed per TCB second by multiplying by dTDB/dTCB = 1 - L_B.
		// With L_B near 1.55e-8 this lowers 59 arcsec/s by only about 9e-7 arcsec/s.
		double scanRateArcsecsPerSecInTcb1 = scanRateArcsecsPerSecInTdb * (1.0 - BasicParam.Nature.LSUBB_CONSTANT);

		String fileName1 = "temp/RSLS_5.xml";

		// Same 59 arcsec/s value as before, but declared in TDB, so the expected TCB rate passed
		// below is the converted one.
		String xml1 = createXML(
				BasicParam.Satellite.REVOLVINGPHASE_INITIAL,
				BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR,
				scanRateArcsecsPerSecInTcb,
				BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL,
				BasicParam.Satellite.SCANPHASE_INITIAL,
				REF_EPOCH_STR,
				SCANRATE_TIMESCALE_TDB
		);
		createFile(fileName1, xml1);

		checkScanRateFromAtt(fileName1, scanRateArcsecsPerSecInTcb1, REF_EPOCH_STR, durationOfScanLaw);
	}

	/**
	 * Convenience method using the default reference epoch and test duration.
	 *
	 * @throws GaiaException never
	 */
	private void checkScanRateFromAtt(String fileName, double scanRateArcsecPerSec) throws GaiaException {
		checkScanRateFromAtt(fileName, scanRateArcsecPerSec, REF_EPOCH_STR, TEST_DURATION);
	}

  /**
   * Check the scanrate, given all scan law parameters in the XML file and the desired actual scanrate.
   * 
   * @param fileName name of the XML input file
   * @param scanRateArcsecPerSec expected scan rate of the attitude [arcsec/s]
   * @param refTimeStr reference time in case the attitude should be compared, as a string.
   * @param duration time at which to test the attitude
   * @throws GaiaException
   */
  private void checkScanRateFromAtt(String fileName, double scanRateArcsecPerSec, String refTimeStr, Duration duration) throws GaiaException {
    // The duration is passed straight on as the TCB time in nanoseconds, so the attitude is
    // sampled that long after the zero point of the nanosecond time scale.
    long timeTcbNs = duration.asNanoSecs();
    ScheduledAttitudeDataServer s = getAttitudeDataServer(fileName);
    Attitude attitude = s.getAttitude(timeTcbNs);
    // Ensure the spin vector scan rate matches that in the XML file
    checkScanRateFromSpinVector(fileName, scanRateArcsecPerSec, attitude);

    checkAttitudeWithModel(scanRateArcsecPerSec, timeTcbNs, attitude, refTimeStr);
  }

  /**
   * Assuming the actual scanning law is a NSL-37, compare the actual scanning law with one supplied with the parameters to expect from the files. Check this independently built NSL-37 produces the same attitude as the
   * one constructed from inside the attitude file (i.e. assume that the parameters used to build the NSL-37 are correct, as they are taken directly from the XML file).
   * 
   * @param scanRateArcsecPerSec scan rate of the actual attitude [arcsec/s]
   * @param timeTcbNs TCB time at which to evaluate the attitude.
   * @param attitude actual NSL-37 attitude (in the right time-scale)
   * @param refTimeStr reference time string, in the time scale given by the time string itself.
   * @throws GaiaException never
   */
  private void checkAttitudeWithModel(double scanRateArcsecPerSec, long timeTcbNs, Attitude attitude, String refTimeStr) throws GaiaException {
    // Both quaternions are normalized so that the component-wise comparison does not depend on
    // their scale.
    Quaternion quatActual = attitude.getQuaternion().normalize();
    
    // Only the reference time and scan rate are set here; the other parameters come from Nsl37's
    // defaults. The asserts below require those defaults to equal the BasicParam values that were
    // written into the file.
    Nsl37 nsl37 = new Nsl37();
    nsl37.setRefTime(TimeFactory.newGaiaTime(refTimeStr));
    nsl37.setTargetScanRate(scanRateArcsecPerSec);
    Quaternion quatExpected = nsl37.getAttitude(timeTcbNs).getQuaternion().normalize();
    
    double tolerance = 1.0e-7;
    Assert.assertEquals(BasicParam.Satellite.REVOLVINGPHASE_INITIAL, nsl37.getNuRef(), tolerance);
    Assert.assertEquals(BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR, nsl37.getTargetPrecessionRate(), tolerance);
    Assert.assertEquals(scanRateArcsecPerSec, nsl37.getTargetScanRate(), tolerance);
    // xi is held in radians while BasicParam gives the solar aspect angle in degrees.
    Assert.assertEquals(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL, GMath.radToDeg(nsl37.getXiRef()), tolerance);
    Assert.assertEquals(BasicParam.Satellite.SCANPHASE_INITIAL, nsl37.getOmegaRef(), tolerance);
    
    
    // Components are compared one by one, so both quaternions must also agree in sign, not just
    // describe the same rotation.
    Assert.assertEquals(quatExpected.getW(), quatActual.getW(), tolerance);
    Assert.assertEquals(quatExpected.getX(), quatActual.getX(), tolerance);
    Assert.assertEquals(quatExpected.getY(), quatActual.getY(), tolerance);
    Assert.assertEquals(quatExpected.getZ(), quatActual.getZ(), tolerance);
  }

  private void checkScanRateFromSpinVector(String fileName, double scanRateArcsecPerSec, Attitude attitude) {
    // [rad/day] = [rad/s] * 86400 = [arcsec/s] * pi/180 / 3600 * 86400
		double scanRate = attitude.getSpinVectorInSrs().getZ(); // = "Omega" = [rad/day]
		// The spin vector's z component is in rad/day, e.g. 59 arcsec/s * 86400 s = 5,097,600
		// arcsec/day, which is about 24.71 rad/day; converting to arcsec and dividing by 86400
		// recovers 59.
		double scanRateArcsecsPerSec = GMath.radToArcsec(scanRate)/DAYS_AS_SECS;
		logger.info("For file " + fileName + " scanrate = " + scanRate + " [rad/day] or " + scanRateArcsecsPerSec + " [arcsec/s]");
		Assert.assertEquals(scanRateArcsecPerSec, scanRateArcsecsPerSec, 1.0e-4);
  }

	/**
	 * @param fileName
	 * @return ScheduledAttitudeDataServer
	 * @throws GaiaException e
	 */
	private ScheduledAttitudeDataServer getAttitudeDataServer(String fileName) throws GaiaException {
		ScanLawParamBuilderFactory fac = new ScanLawParamBuilderFactory();
		// The server is read back from the factory afterwards, so the parsed parameters must be
		// built first.
		fac.fromXML(new File(fileName)).buildSlp();
		ScheduledAttitudeDataServer att = fac.getAttitudeDataServer();
		return att;
	}

	/**
	 * @param fileName
	 * @param contents file contents
	 * @throws FileNotFoundException e
	 */
	private void createFile(String fileName, String contents) throws FileNotFoundException {
		// The content is ASCII only, so the platform default charset used here agrees with the
		// UTF-8 declared in the header.
		PrintWriter out = new PrintWriter(fileName);
		out.write(contents);
		out.close();
	}

	/**
	 * Create XML file
	 * @param fileName
	 * @param scanRateArcsecPerSec
	 * @param scanrateTimeScale
	 * @throws FileNotFoundException e
	 */
  private void writeScanRateXml(String fileName, double scanRateArcsecPerSec, String scanrateTimeScale) throws FileNotFoundException {
    PrintWriter out = new PrintWriter(fileName);
    String xml = createXMLscanRateOnly(scanRateArcsecPerSec, scanrateTimeScale);
    out.write(xml);
    out.close();
  }

  private String createXMLscanRateOnly(double scanRateArcsecPerSec, String scanrateTimeScale) {
    return createXML(BasicParam.Satellite.REVOLVINGPHASE_INITIAL,
                     BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR,
                     scanRateArcsecPerSec,
                     BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL,
                     BasicParam.Satellite.SCANPHASE_INITIAL,
                     REF_EPOCH_STR,
                     scanrateTimeScale);
  }

	/**
	 * Create XML file for all scanlaw parameters provided.
	 *
	 * @param precessPhaseRad
	 * @param precessRateRevYr
	 * @param scanRateArcsecPerSec
	 * @param solarAspectAngleDeg
	 * @param scanPhaseRad
	 * @param refEpochStr
	 * @param scanRateTimeScale
	 * @return XML file contents, as a string
	 */
  private String createXML(double precessPhaseRad,
			double precessRateRevYr,
			double scanRateArcsecPerSec,
			double solarAspectAngleDeg,
			double scanPhaseRad,
			String refEpochStr,
			String scanRateTimeScale) {
		// The scanrate value spans newlines; XML attribute normalization turns these into spaces,
		// so the reader has to accept surrounding whitespace around the number.
		String xmlString = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"+
			   "<rsls fileid=\"123\" models=\"1\"\n"+
			   "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "+ 
			   "xsi:noNamespaceSchemaLocation=\"rsls.xsd\">   <!-- http://gaia.esac.esa.int/gpdb/rsls.xsd -->" +
			   "<model name=\"NSL\"\n"+
			   "classname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37\"\n"+
			   "starttime=\"2014-06-02T12:00:00 (TCB)\">\n"+
			   "<scanlaw "+
					"epochref=\"" + refEpochStr + "\">" + "\n" +
					"<precessphase value=\"" + precessPhaseRad + "\" unit=\"RAD\" />" + "\n" +
					"<precessrate value=\"" + precessRateRevYr + "\" unit=\"REV_YR\" />" + "\n" +
					"<scanrate value=\"" + "\n" +
					scanRateArcsecPerSec + "\n" +
					"\" unit=\"ARCSEC_S\" timescale=\"" + scanRateTimeScale + "\" />" + "\n" +
					"<solaraspectangle value=\"" + solarAspectAngleDeg + "\" unit=\"DEG\"/>" + "\n" +
					"<spinphase value=\"" + scanPhaseRad + "\" unit=\"RAD\"/>" + "\n" +
					"<maxAcCoordReducedSpeed value=\"0.30\" unit=\"DEG\"/>" + "\n" +
					"<minAcCoordReducedSpeed value=\"0.50\" unit=\"DEG\"/>" + "\n" +
					"<redFactorPrecessSpeed>0.15</redFactorPrecessSpeed>" + "\n" +
					"<parallaxFactorPrecessSpeed>0.5</parallaxFactorPrecessSpeed>" + "\n" +
					"<ramp unit=\"DAYS\" value=\"0.20\"/>" + "\n" +
			   "</scanlaw>" + "\n" +
			   "</model>" + "\n" +
			   "</rsls>";
		return xmlString;
	}
}
