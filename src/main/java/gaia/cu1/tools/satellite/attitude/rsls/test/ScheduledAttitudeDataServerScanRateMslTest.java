package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.ScheduledAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParamBuilderFactory;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DecimalFormat;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test of the SchedAtt Data server, for creation and retrieval of the scan law.
 */
public class ScheduledAttitudeDataServerScanRateMslTest extends GaiaJunit4TestCase{

    private static final Logger logger = LoggerFactory.getLogger(ScheduledAttitudeDataServerScanRateMslTest.class);
    private static final double TOLERANCE = 1E-10;
    
    @BeforeClass
    public static void setupBeforeClass(){
        // The XML files are written under temp/. PrintWriter throws FileNotFoundException if that
        // directory does not exist, so it is created first.
        new File("temp").mkdirs();
    }

    @Test
    public void testFromXml() throws Exception{
        String fileName1 = "temp/RSLS_1.xml";
        String fileName2 = "temp/RSLS_2.xml";
        // Each file gets a different rate, so a server that ignored the rate in the file would
        // fail at least one of the two checks.
        double scanRate1 = 59;
        double scanRate2 = 60;
        writeScanRateXml(fileName1, scanRate1);
        writeScanRateXml(fileName2, scanRate2);
        checkScanRateFromXml(fileName1, scanRate1);
        checkScanRateFromXml(fileName2, scanRate2);
    }

    @Test
    public void testFromSchedAttDs() throws Exception {
        // Two distinct rates, so a rate that is not carried through to the attitude is caught.
        double scanRate1 = 38;
        double scanRate2 = 60;
        checkScanRateFromSads(scanRate1);
        checkScanRateFromSads(scanRate2);
    }

    /**
     * Test from Schedule Attitude data server, adding an MSL with the given scan rate.
     */
    private void checkScanRateFromSads(double scanRate) throws GaiaException {
        ScheduledAttitudeDataServer sads = new ScheduledAttitudeDataServer();
        GaiaTime tStart = createStartTime();
        ModifiedScanningLaw msl = createMsl(scanRate);
        // addMsl takes the solar aspect angle in radians, while the XML path writes it in degrees
        // with unit DEG.
        double solarAspectAngle = GMath.degToRad(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL);
        sads.addMsl(tStart, getDuration(), scanRate, solarAspectAngle, msl);
        checkScanRate(scanRate, tStart, sads);
   }

    /**
     * Compare scan rate.
     * @param expectedScanRateArcsecPerSec Input scan rate in [arcsec / sec].
     * @param tStart Start time.
     * @param s Schedule attitude data server.
     * @throws GaiaException 
     */
    private void checkScanRate(double expectedScanRateArcsecPerSec, GaiaTime tStart, ScheduledAttitudeDataServer s) throws GaiaException {
        // The attitude is only checked at the start time, which lies inside the ten-day span used
        // by both servers.
        Attitude attitude = s.getAttitude(tStart);
        new TestHelper().checkScanRateFromSpinVector(expectedScanRateArcsecPerSec, attitude);
        checkAttitudeWithModel(expectedScanRateArcsecPerSec, tStart, attitude);
    }

    /**
     * Check the attitude quaternion.
     * @param scanRateArcsecPerSec Scan rate used to construct MSL in [arcsec/sec].
     * @param gaiaTime Time of attitude quaternion.
     * @param attitude Input attitude.
     * @throws GaiaException 
     */
    private void checkAttitudeWithModel(double scanRateArcsecPerSec, GaiaTime gaiaTime, Attitude attitude) throws GaiaException {
        // Both quaternions are normalized before the component-wise comparison against TOLERANCE.
        Quaternion quatActual = attitude.getQuaternion().normalize();
        ModifiedScanningLaw msl = createMsl(scanRateArcsecPerSec);
        MslAttitudeDataServer mads = new MslAttitudeDataServer(createStartTime(), getDuration(), msl);
        // The reference time matches the start time used by the server under test, so both models
        // are evaluated from the same epoch.
        mads.setRefTime(createStartTime());
        ModifiedScanningLaw msl2 = mads.getMsl();
        // A model set up with only a start time and a scan rate must report the BasicParam
        // defaults. The XML is written with those same defaults, so both paths describe one scan
        // law.
        Assert.assertEquals(BasicParam.Satellite.REVOLVINGPHASE_INITIAL, msl2.getRefNu(), TOLERANCE);
        Assert.assertEquals(BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR, msl2.getPrecRate(), TOLERANCE);
        Assert.assertEquals(scanRateArcsecPerSec, msl2.getScanRate(), TOLERANCE);
        Assert.assertEquals(BasicParam.Satellite.SCANPHASE_INITIAL, msl2.getRefOmega(), TOLERANCE);
        Quaternion quatExpected = mads.getAttitude(gaiaTime).getQuaternion().normalize();
        assertQuat("W", quatExpected.getW(), quatActual.getW());
        assertQuat("X", quatExpected.getX(), quatActual.getX());
        assertQuat("Y", quatExpected.getY(), quatActual.getY());
        assertQuat("Z", quatExpected.getZ(), quatActual.getZ());
    }


    /**
     * For comparing quaterion components.
     */
    private void assertQuat(String comp, double expected, double actual) {
        DecimalFormat formatter = new DecimalFormat("0.###E0");
        // The message shows the difference in scientific notation, for example 1.234E-11, so a
        // failing component shows how far off it is.
        String msg = String.format("diff in quat[%s] = %s", comp, formatter.format(expected - actual));
        Assert.assertEquals(msg, expected, actual, TOLERANCE);
    }

    /**
     * Read the scan law from an XML file and check its scan rate.
     * @param fileName File to read.
     * @param expectedScanRateArcsecPerSec Expected scan rate in [arcsec / sec]
     * @throws GaiaException 
     */
    private void checkScanRateFromXml(String fileName, double expectedScanRateArcsecPerSec) throws GaiaException {
        GaiaTime tStart = createStartTime();
        logger.info("Using XML file:" + fileName);
        ScheduledAttitudeDataServer s = getAttitudeDataServerFromXmlFile(fileName);
        checkScanRate(expectedScanRateArcsecPerSec, tStart, s);
    }

    private ScheduledAttitudeDataServer getAttitudeDataServerFromXmlFile(String fileName) throws GaiaException {
        ScanLawParamBuilderFactory fac = new ScanLawParamBuilderFactory();
        fac.fromXML(new File(fileName)).buildSlp();
        ScheduledAttitudeDataServer att = fac.getAttitudeDataServer();
        return att;
    }

    /**
     * Create a File and write contents.
     */
    private void createFile(String fileName, String contents) throws FileNotFoundException {
        PrintWriter out = new PrintWriter(fileName);
        out.write(contents);
        // close flushes the buffered output. Without it the file may be left empty when it is
        // parsed.
        out.close();
    }


    /**
     * Write an XML file containing the scan law with the given scan rate.
     * @param fileName File to write to.
     * @param scanRateArcsecPerSec Input scan rate in [arcsec / sec].
     * @throws FileNotFoundException 
     */
    private void writeScanRateXml(String fileName, double scanRateArcsecPerSec) throws FileNotFoundException {
        createFile(fileName, createXMLscanRateOnly(scanRateArcsecPerSec));
    }

    /**
     * Create an XML String containing only scan rate.
     * @param scanRateArcsecPerSec Scan rate in [arcsec/sec]
     */
    private String createXMLscanRateOnly(double scanRateArcsecPerSec) {
        // Every parameter except the scan rate takes its BasicParam default.
        // checkAttitudeWithModel relies on this when it builds the expected attitude from an MSL
        // that sets only the scan rate.
        return createXML(BasicParam.Satellite.REVOLVINGPHASE_INITIAL, BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR, scanRateArcsecPerSec, BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL, BasicParam.Satellite.SCANPHASE_INITIAL);
    }

    /**
     * Create an XML string containing the parameters of the dynamical model.
     * @param scanRateArcsecPerSec Scan rate in [arcsec / sec]
     * @param solarAspectAngleDeg Solar aspect angle in [deg]
     */
    private String createXML(double precessPhaseRad, double precessRateRevYr, double scanRateArcsecPerSec, double solarAspectAngleDeg, double scanPhaseRad) {
        // Values must be passed in the units written beside them: phases in RAD, precession rate
        // in REV_YR, scan rate in ARCSEC_S and solar aspect angle in DEG. starttime and epochref
        // both use the shared start time string, so the model begins at the instant the checks
        // query.
        String xmlString = new StringBuilder().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rsls fileid=\"123\" models=\"1\"\n")
                .append("xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:noNamespaceSchemaLocation=\"rsls.xsd\">") // from gpdb
                .append("   <!-- http://gaia.esac.esa.int/gpdb/rsls.xsd -->\n")
                .append("<model name=\"MSL\"\n")
                .append("classname=\"gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer\"\n")
                .append("starttime=\""+getStartTimeString()+"\">").append("\n")
                .append("<scanlaw epochref=\"" + getStartTimeString() + "\">").append("\n")
                .append("<precessphase value=\"" + precessPhaseRad + "\" unit=\"RAD\" />").append("\n")
                .append("<precessrate value=\"" + precessRateRevYr + "\" unit=\"REV_YR\" />").append("\n")
                .append("<scanrate value=\"" + scanRateArcsecPerSec + "\" unit=\"ARCSEC_S\"/> <!--   scan rate is here   -->").append("\n")
                .append("<solaraspectangle value=\"" + solarAspectAngleDeg + "\" unit=\"DEG\"/>").append("\n")
                .append("<spinphase value=\"" + scanPhaseRad + "\" unit=\"RAD\"/>").append("\n")
                .append("<maxAcCoordReducedSpeed value=\"0.30\" unit=\"DEG\"/>").append("\n")
                .append("<minAcCoordReducedSpeed value=\"0.50\" unit=\"DEG\"/>").append("\n")
                .append("<redFactorPrecessSpeed>0.15</redFactorPrecessSpeed>").append("\n")
                .append("<parallaxFactorPrecessSpeed>0.5</parallaxFactorPrecessSpeed>").append("\n")
                .append("<ramp unit=\"DAYS\" value=\"0.20\"/>").append("\n")
                .append("</scanlaw>").append("\n")
                .append("</model>").append("\n")
                .append("</rsls>").toString();
        logger.info("Writing XML:\n" + xmlString);
        return xmlString;
    }

    private ModifiedScanningLaw createMsl(double scanRate) {
        GaiaTime tStart = createStartTime();
        // The model takes the shared start time, so it lines up with the servers queried at that
        // time.
        ModifiedScanningLaw msl = new ModifiedScanningLaw(tStart);
        msl.setScanRate(scanRate);
        return msl;
    }

    private GaiaTime createStartTime() {
        return TimeFactory.newGaiaTime(getStartTimeString());
    }

    private String getStartTimeString() {
        // One string feeds both the XML attributes and createStartTime, so the files and the
        // GaiaTime objects refer to the same instant.
        return "2014-06-02T12:00:00";
    }

    private Duration getDuration() {
        // Ten days, which covers the start time, the only instant queried.
        return new Days(10.0);
    }
    
}
