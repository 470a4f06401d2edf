/*
 * Checks that scan-law parameterizations written in XML are parsed, written to and read back from
 * gbin files, and found by file id. Two inline XML documents feed two RslsXmlIOHandler subclasses
 * that override only the input stream. One document is valid, with models EPSL_F and NSL starting
 * ten days apart. In the other, both models share a start time, and it must be rejected.
 * assertData holds the checks on the parsed result and is reused after parsing, after a gbin round
 * trip and after a lookup by file id. The gbin file in the working directory is deleted after each
 * test.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.gaiatools.scanlaw.dm.DensityRegion;
import gaia.cu1.gaiatools.scanlaw.dm.RSLSParameterization;
import gaia.cu1.gaiatools.scanlaw.dm.ScanLawModel;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.rsls.utils.RslsXmlIOHandler;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParamHandlerImpl;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ScanLawParameterizationHelper;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class RslsXmlBuilderTest extends GaiaJunit4TestCase {

    /**
     * Name of the gbin file that testPersist writes in the working directory; the fixture builds a
     * File for it and deletes it after each test.
     */
    private static final String GBIN_TEST_NAME = "rslsdata_123.gbin";

    private static final String tFrom1 = "2013-11-20T00:00:00";

    /**
     * Ten days after tFrom1; testEvaluateDuration relies on that gap.
     */
    private static final String tFrom2 = "2013-11-30T00:00:00";

    /**
     * Set by the before-method and deleted by the after-method; File.delete returns false without
     * error when no file was written.
     */
    File file;

    @Before
    public void createGbinTemp() {
        file = new File(GBIN_TEST_NAME);
    }

    @After
    public void deleteGbinTemp() {
        file.delete();
    }

    /**
     * Valid document: EPSL_F at tFrom1 with one region A of two circles, and NSL at tFrom2 with
     * regions A and B. Each element carries its own unit (RAD, DEG, REV_YR, DAYS, ARCSEC_S). The
     * field is not final because testLoadByFileId rewrites it, and the handlers read it only when
     * asked for their stream. A new test instance per test keeps the rewrite from reaching other
     * tests.
     */
    String xmlTest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\t<!-- units in radians! -->" + "\t<rsls fileid=\"123\" models=\"2\"" + "\t\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" + "\t\txsi:noNamespaceSchemaLocation=\"rsls.xsd\">"
            + "\t\t<model name=\"EPSL_F\"" + "\t\t\tclassname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl\"" + "\t\t\tstarttime=\"" + tFrom1 + "\">"
            + "\t\t\t<scanlaw epochref=\"2013-09-01T00:00:00\">"
            + "\t\t\t\t<ramp unit=\"DAYS\" value=\"0.20\" />"
            + "\t\t\t\t<precessphase unit=\"RAD\" value=\"1.52334\" />"
            + "\t\t\t\t<precessrate unit=\"REV_YR\" value=\"5.8\" />"
            + "\t\t\t\t<spinphase value=\"0.0001\" unit=\"RAD\" />"
            + "\t\t\t\t<scanrate value=\"0.0001\" unit=\"ARCSEC_S\" timescale=\"TCB\"/>"
            + "\t\t\t\t<solaraspectangle value=\".785\" unit=\"DEG\" />"
            + "\t\t\t\t<maxAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />"
            + "\t\t\t\t<minAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />"
            + "\t\t\t\t<redFactorPrecessSpeed>0</redFactorPrecessSpeed><parallaxFactorPrecessSpeed>0</parallaxFactorPrecessSpeed>"
            + "\t\t\t</scanlaw>" + "\t\t\t<regions>" + "\t\t\t\t<region name=\"A\">"
            + "\t\t\t\t\t<circle ra=\"0.314159\" dec=\"0.15707963267\" radius=\"0.00000314159\"" + "\t\t\t\t\t\tunit=\"RAD\" />" + "\t\t\t\t<circle ra=\"0.314159\" dec=\"0.16707963267\" radius=\"0.000001\"" + "\t\t\t\t\t\tunit=\"RAD\" />"
            + "\t\t\t\t</region>" + "\t\t\t</regions>" + "\t\t</model>" + "\t\t<model name=\"NSL\"" + "\t\t\tclassname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37\"" + "\t\t\tstarttime=\"" + tFrom2 + "\">"
            + "\t\t\t<scanlaw epochref=\"2013-09-01T00:00:00\">"
            + "\t\t\t\t<precessphase value=\"1.52335\" unit=\"RAD\" />"
            + "\t\t\t\t<precessrate value=\"5.8\" unit=\"REV_YR\" />"
            + "\t\t\t\t<spinphase value=\"0.0001\" unit=\"RAD\" />"
            + "\t\t\t\t\t<scanrate value=\"0.0001\" unit=\"ARCSEC_S\" />"
            + "\t\t\t\t\t"
            + "\t\t\t\t<solaraspectangle value=\"45.0\" unit=\"DEG\" />"
            + "\t\t\t\t<maxAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />"
            + "\t\t\t<minAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />"
            + "\t\t\t<redFactorPrecessSpeed>0</redFactorPrecessSpeed><parallaxFactorPrecessSpeed>0</parallaxFactorPrecessSpeed>"
            + "\t\t\t<ramp unit=\"DAYS\" value=\"0.20\" />" + "\t\t\t</scanlaw>" + "\t\t\t<regions>" + "\t\t\t\t<region name=\"A\">" + "\t\t\t\t\t<circle ra=\"0.314159\" dec=\"0.15707963267\" radius=\"0.00000314159\"" + "\t\t\t\t\t\tunit=\"RAD\" />"
            + "\t\t\t\t\t<circle ra=\"0.314159\" dec=\"0.16707963267\" radius=\"0.000001\"" + "\t\t\t\t\t\tunit=\"RAD\" />" + "\t\t\t\t</region><region name=\"B\">" + "\t\t\t\t\t<circle ra=\"1.314159\" dec=\"1.15707963267\" radius=\"1.00000314159\"" + "\t\t\t\t\t\tunit=\"RAD\" />" + "\t\t\t\t</region>"
            + "\t\t\t</regions>" + "\t\t</model>" + "\t</rsls>";

    /**
     * Same layout as xmlTest, but both models start at tFrom1 and each has a single region B;
     * building it must raise GaiaException.
     */
    String xmlDuplicateTest = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\t<!-- units in radians! -->" + "\t<rsls fileid=\"123\" models=\"2\"" + "\t\txmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" + "\t\txsi:noNamespaceSchemaLocation=\"rsls.xsd\">"
            + "\t\t<model name=\"EPSL_F\"" + "\t\t\tclassname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl\"" + "\t\t\tstarttime=\"" + tFrom1 + "\">"
            + "\t\t\t<scanlaw epochref=\"2013-09-01T00:00:00\">"
            + "\t\t\t\t<ramp unit=\"DAYS\" value=\"0.20\" />"
            + "\t\t\t\t<precessphase unit=\"RAD\" value=\"1.52334\" />"
            + "\t\t\t\t<precessrate unit=\"REV_YR\" value=\"5.8\" />"
            + "\t\t\t\t<spinphase value=\"0.0001\" unit=\"RAD\" />"
            + "\t\t\t\t<scanrate value=\"0.0001\" unit=\"ARCSEC_S\" />" + "\t\t\t\t<solaraspectangle value=\".785\" unit=\"DEG\" />" + "\t\t\t\t<maxAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />"
            + "\t\t\t\t<minAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />" + "\t\t\t\t<redFactorPrecessSpeed>0</redFactorPrecessSpeed><parallaxFactorPrecessSpeed>0</parallaxFactorPrecessSpeed>" + "\t\t\t</scanlaw>"
            + "\t\t\t<regions>" + "\t\t\t\t<region name=\"B\">" + "\t\t\t\t\t<circle ra=\"0.314159\" dec=\"0.15707963267\" radius=\"0.00000314159\"" + "\t\t\t\t\t\tunit=\"RAD\" />" + "\t\t\t\t<circle ra=\"0.314159\" dec=\"0.16707963267\" radius=\"0.000001\"" + "\t\t\t\t\t\tunit=\"RAD\" />"
            + "\t\t\t\t</region>" + "\t\t\t</regions>" + "\t\t</model>" + "\t\t<model name=\"NSL\"" + "\t\t\tclassname=\"gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37\"" + "\t\t\tstarttime=\"" + tFrom1 + "\">"
            + "\t\t\t<scanlaw epochref=\"2013-09-01T00:00:00\">" + "\t\t\t\t<precessphase value=\"1.52335\" unit=\"RAD\" />"
            + "\t\t\t\t<precessrate value=\"5.8\" unit=\"REV_YR\" />" + "\t\t\t\t<spinphase value=\"0.0001\" unit=\"RAD\" />" + "\t\t\t\t\t<scanrate value=\"0.0001\" unit=\"ARCSEC_S\" />"
            + "\t\t\t\t\t" + "\t\t\t\t<solaraspectangle value=\"45.0\" unit=\"DEG\" />" + "\t\t\t\t<maxAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />"
            + "\t\t\t<minAcCoordReducedSpeed value=\"0.0\" unit=\"DEG\" />" + "\t\t\t<redFactorPrecessSpeed>0</redFactorPrecessSpeed><parallaxFactorPrecessSpeed>0</parallaxFactorPrecessSpeed>"
            + "\t\t\t<ramp unit=\"DAYS\" value=\"0.20\" />" + "\t\t\t</scanlaw>" + "\t\t\t<regions>" + "\t\t\t\t<region name=\"B\">" + "\t\t\t\t\t<circle ra=\"0.314159\" dec=\"0.15707963267\" radius=\"0.00000314159\"" + "\t\t\t\t\t\tunit=\"RAD\" />"
            + "\t\t\t\t\t<circle ra=\"0.314159\" dec=\"0.16707963267\" radius=\"0.000001\"" + "\t\t\t\t\t\tunit=\"RAD\" />" + "\t\t\t\t</region>" + "\t\t\t</regions>" + "\t\t</model>" + "\t</rsls>";

    /**
     * parse xml min run
     * @throws GaiaException
     * @see RslsXmlIOHandler#build()
     */
    @Test
    public void testBuildFromXmlString() throws GaiaException {

        // The handler serves xmlTest from memory instead of a file, and build parses it into the
        // data model.
        RslsXmlIOHandlerTest ht = new RslsXmlIOHandlerTest();

        RSLSParameterization data = ht.build();

        assertData(data);
    }

    /**
     * Checking getModelElapsedTimeFrom
     * 
     * @see ScanLawParameterizationHelper#getModelElapsedTimeFrom(ScanLawModel[], ScanLawModel)
     * @throws GaiaException
     */
    @Test
    public void testEvaluateDuration() throws GaiaException {

        RslsXmlIOHandlerTest ht = new RslsXmlIOHandlerTest();

        RSLSParameterization data = ht.build();
        // Mission length in Julian years, nominal plus extended; the last model is expected to run
        // until the first model's start plus this length.
        Duration lifeTime = new JulianYears(BasicParam.Mission.LIFETIME_OPERATIONALPHASE_NOMINAL + BasicParam.Mission.LIFETIME_OPERATIONALPHASE_EXTENDED);

        GaiaTime startFrom1 = TimeFactory.newGaiaTime(tFrom1);
        // tFrom1 plus 10 days equals tFrom2, so the next assertion checks that the second model's
        // start was parsed as given.
        GaiaTime startFrom2 = startFrom1.plusNew(new Days(10.0));
        // Make sure the second model starts at tFrom2
        Assert.assertEquals(startFrom2, data.getModels()[1].getStartTime());

        // durationNs between the two model start times
        ScanLawModel[] models = data.getModels();
        // Because the second start equals the first plus 10 days, this is 10 × 86400 × 10^9 =
        // 864000000000000 ns.
        long durationNs = models[1].getStartTime().getElapsedDurationSince(models[0].getStartTime()).asNanoSecs();
        // dur1 in ns
        long dur1 = ScanLawParameterizationHelper.getModelElapsedTimeFrom(models, models[0]);
        // For a model with a successor, the elapsed time runs up to the successor's start.
        Assert.assertEquals(durationNs, dur1);
        // dur2 end time->last startTime
        long dur2 = ScanLawParameterizationHelper.getModelElapsedTimeFrom(models, models[1]);
        GaiaTime lastStartTime = models[1].getStartTime();
        GaiaTime endTime = models[0].getStartTime().plusNew(lifeTime);
        // For the last model, the elapsed time runs to the mission end computed from the first
        // model's start, not from its own start.
        Assert.assertEquals(endTime.getElapsedDurationSince(lastStartTime).asNanoSecs(), dur2);

    }

    /**
     * Regions come as a two-level array: the first index picks the region in the model and the
     * second the circle within it, so [1][0] is the first circle of NSL's region B.
     */
    private void assertData(RSLSParameterization data) {

        Assert.assertNotNull(data);
        // Checking classname gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl
        Assert.assertEquals("gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl", data.getModels()[0].getClassName());
        // Checking classname gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37
        Assert.assertEquals("gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37", data.getModels()[1].getClassName());
        // Checking precessionPhase rad 1.52334
        Assert.assertEquals(Math.toDegrees(1.52334), data.getModels()[0].getScanLaw().getPrecessPhase(), 1e-5);
        // Checking precessionRate (Rev/yr) Test
        Assert.assertEquals(5.8, data.getModels()[0].getScanLaw().getPrecessionRate(), 1e-5);
        // Checking name A in region 0 of model 0 Test
        DensityRegion area1 = data.getModels()[0].getRegions()[0][0];
        // Checking name B in region 1 of model 1 Test
        DensityRegion area2 = data.getModels()[1].getRegions()[1][0];
        Assert.assertEquals("123", data.getFileId());
        // Checking radius values for region 0 of model 0
        Assert.assertEquals(3.14159e-6, area1.getRadius(), 1e-11);
        Assert.assertEquals("A", area1.getRegionName());
        // Checking dec in radians 1.15707963267
        Assert.assertEquals(1.15707963267, area2.getDec(), 1e-11);
        Assert.assertEquals("B", area2.getRegionName());
        // Checking region 1, model 1 adapted. Model 'NSL' have 2 regions but model 'EPSL_F' have 1 region
        Assert.assertEquals(2, data.getModels()[1].getRegions().length);
        Assert.assertEquals(1, data.getModels()[0].getRegions().length);
    }

    /**
     * Check the persistence from xml to dataModel to Gbin
     * 
     * @see RslsXmlIOHandler#writeToGbin(String)
     * @throws GaiaException
     */

    @Test
    public void testPersist() throws GaiaException {
        // This local File has the same name and path as the field, so the after-method still
        // removes what is written here.
        File file = new File(GBIN_TEST_NAME);

        RslsXmlIOHandlerTest ht = new RslsXmlIOHandlerTest();
        // Parses xmlTest and writes the result straight to gbin at the absolute path.
        ht.writeToGbin(file.getAbsolutePath());

        GbinReader<RSLSParameterization> reader = GbinFactory.getGbinReader(file);
        RSLSParameterization data = null;
        try {
            // Only the first record is read; if the file holds none, data stays null and
            // assertData fails on assertNotNull.
            if (reader.hasNext()) {

                data = reader.next();
            }
        } finally {
            // Closed in finally so the reader is released even if next throws.
            reader.close();
        }
        assertData(data);
    }

    /** Two stored parameterizations are each read back by their own file id; an unknown id gives none. */
    @Test
    public void testLoadByFileId() throws GaiaException {
        // Store directory for the file-id lookup; mkdirs creates parents and returns false without
        // error if the directory exists.
        new File("temp/rsls").mkdirs();
        // Points the gbin store at the directory that the two files below are written to, named
        // rslsdata_<id>.gbin.
        PropertyLoader.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "temp/rsls");
        new RslsXmlIOHandlerTest().writeToGbin("temp/rsls/rslsdata_123.gbin");
        // String.replace swaps every occurrence, so both models' precession rates become 5.9 and
        // the second stored parameterization can be told apart by its rate.
        xmlTest = xmlTest.replace("fileid=\"123\"", "fileid=\"456\"").replace("5.8", "5.9");
        new RslsXmlIOHandlerTest().writeToGbin("temp/rsls/rslsdata_456.gbin");
        // Id 123 must still give the original content, so the second write did not touch the first
        // file.
        assertData(new ScanLawParamHandlerImpl("123").build());
        Assert.assertEquals(5.9, new ScanLawParamHandlerImpl("456").build().getModels()[0].getScanLaw().getPrecessionRate(), 1e-5);
        // No file exists for this id, and the lookup is expected to return null rather than throw.
        Assert.assertNull(new ScanLawParamHandlerImpl("789").build());
    }

    @Test(expected = GaiaException.class)
    public void testWrongXmlWithDuplicateStartTime() throws GaiaException {
        RslsWrongXmlIOHandlerTest ht = new RslsWrongXmlIOHandlerTest();
        // Two models with the same start time must make build throw GaiaException.
        ht.build();
    }

    /**
     * minimal RSLS builder for test purposes
     * 
     * @see RslsXmlIOHandler
     */
    class RslsXmlIOHandlerTest extends RslsXmlIOHandler {

        /**
         * @see RslsXmlIOHandler#getXmlInputStream()
         */
        @Override
        protected InputStream getXmlInputStream() throws FileNotFoundException {

            // Reads the field at call time, so whatever xmlTest holds when build or writeToGbin
            // runs is what gets parsed; getBytes uses the platform default charset.
            return new ByteArrayInputStream(xmlTest.getBytes());
        }

    }

    /**
     * Same as RslsXmlIOHandlerTest but serves the document whose models share a start time.
     */
    class RslsWrongXmlIOHandlerTest extends RslsXmlIOHandler {

        /**
         * @see RslsXmlIOHandler#getXmlInputStream()
         */
        @Override
        protected InputStream getXmlInputStream() throws FileNotFoundException {

            return new ByteArrayInputStream(xmlDuplicateTest.getBytes());
        }

    }

}
