/*
 * Tests SolutionIdGeneratorNoDay, which packs a software identifier, a software version and an
 * execution id into one long id and decodes them again. Class setup selects this generator through
 * a system property and builds a test jar for product GaiaMdbDmTest, version 17.2.0. Each test
 * gets a new generator that uses a MockClassPath; some tests swap in a real ClassPath so the jar
 * is looked up on the class path. checkId compares decoded parts with values the generator derives
 * from a jar name or pattern. Other tests expect failure when no jar is found, and check that
 * version parts too large to encode decode as "overflow".
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.ClassPath;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.solutionid.SolutionIdGeneratorNoDay;
import gaia.cu1.tools.util.test.MockClassPath;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolutionIdGeneratorNoDayTest extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory
            .getLogger(SolutionIdGeneratorNoDayTest.class);

    /**
     * Static, but reset in every setup call, so each test sees 6.6.6.
     */
    private static String currSwVersion;

    private SolutionIdGeneratorNoDay generator;

    @BeforeClass
    public static void oneTimeSetUp() throws Exception {
        GaiaJunit4TestCase.setUpBeforeClass();
        System.setProperty("gaia.cu1.tools.util.solutionid.SolutionIdGenerator",
                SolutionIdGeneratorNoDay.class.getName());
        String productName = "GaiaMdbDmTest";
        String version = "17.2.0";
        System.setProperty("gaia.cu1.tools.productName", productName);
        new InfraSetup().createTestJar(productName, version);
    }

    @Before
    public void setup() throws Exception {
        generator = new SolutionIdGeneratorNoDay();
        // MockClassPath is the default; tests that need a real class path lookup replace it.
        generator.setClassPathUtil(new MockClassPath());
        currSwVersion = "6.6.6";
        logger.info("currSwVersion " + currSwVersion);
        // hack: make java believe we have an ext -directory. We simply let it find the
        // current dir
        System.setProperty("java.class.path",
                System.getProperty("java.class.path")
                        + System.getProperty("path.separator") + "lib"
                        + File.separator + "ext" + File.separator
                        + PropertyLoader
                                .getProperty("gaia.cu1.tools.util.softwareComponent"));
    }

    @Test
    public void testGaiaFactory() throws GaiaException {
        // GaiaFactory must return an instance of the class named in the property set in
        // oneTimeSetUp.
        SolutionIdGenerator genFromFact = GaiaFactory.getSolutionIdUtil();
        Assert.assertEquals(SolutionIdGeneratorNoDay.class, genFromFact.getClass());
    }

    @Test(expected = GaiaResourceAccessException.class)
    public void testMakeId_badVersion() throws Exception {
        PropertyLoader.setProperty("gaia.cu1.tools.productName", "GaiaMdbDmTest");
        // return the bad version of the ClassPaths
        generator.setClassPathUtil(new ClassPath());
        // The test passes only if checkId throws GaiaResourceAccessException while a real
        // ClassPath is in use.
        checkId("GaiaMdbDm-" + currSwVersion + ".jar"); // gaiaMdb is intended to fail
    }

    @Test
    public void testMakeIdRegexp1() throws Exception {
        PropertyLoader.setProperty("gaia.cu1.tools.productName", "GaiaMdbDmTest");
        generator.setClassPathUtil(new ClassPath());
        // A regular expression is passed in place of a jar name, so getSwIdentifier and getVersion
        // have to accept a pattern that matches the test jar.
        checkId("GaiaMdbDmTest-[0-9]+.[0-9]+.*.jar");
    }

    @Test(expected = GaiaResourceAccessException.class)
    public void testMakeIdNoJar() throws Exception {
        // With both properties removed, the generator has nothing to find a jar by, and the test
        // expects GaiaResourceAccessException.
        System.getProperties().remove("gaia.cu1.tools.util.softwareComponent");
        System.getProperties().remove("gaia.cu1.tools.productName");
        checkId(null); // if no jar found at all -> fail
    }

    public void checkId(String swId) throws Exception {
        // makeId gets only the execution id and finds the jar itself; swId only drives the
        // expected values.
        long id = generator.makeId(14567L);

        // Rows pair a label with an expected value, in the same order that decodeId returns its
        // parts: identifier, version, execution id.
        String[][] currentValues = { { "SW Identifier",
                String.valueOf(generator.getSwIdentifier(swId)) }, // whatever mvn
                                                                   // calls the project
                                                                   // and revision
                { "SW Version", generator.getVersion(swId) }, { "executionId", "14567" }, };
        // we have to add other numbers, as else splitting will fail
        for (int j = 0; j < currentValues.length; j++) {
            // A two-part value such as "16.0" becomes "16.0.0", so it matches the three-part
            // decoded form.
            if (currentValues[j][1].split("\\.").length == 2) {
                currentValues[j][1] += ".0";
            }

        }
        // The decoded array must have as many entries as there are component names before the
        // parts are compared one by one.
        String[] decoded = generator.decodeId(id);
        String[] names = generator.getComponentNames();
        Assert.assertEquals("Number of decoded elements does not match number of names",
                decoded.length, names.length);
        for (int j = 0; j < decoded.length; j++) {
            String expected = currentValues[j][1];
            logger.info("expected=" + expected);
            Assert.assertEquals("Same decoded[" + j + "] " + currentValues[j][0], expected,
                    decoded[j]);
        }

        // check decoding
        id = generator.makeId(14567L);

        // i walks the rows in order, so the three getters are checked against identifier, version
        // and execution id in turn.
        int i = 0;
        Assert.assertEquals("Wrong SW identifier", currentValues[i++][1],
                generator.getSwIdentifier(id));
        Assert.assertEquals("Wrong SW version", currentValues[i++][1], generator.getSwVersion(id));
        // The execution id row is parsed back to a number, because getExecutionId returns a
        // number, not text.
        Assert.assertEquals("Wrong executionId", Integer.parseInt(currentValues[i++][1]),
                generator.getExecutionId(id));

        logger.info("id=" + id);
        logger.info("minid=" + generator.getMinId());
        logger.info("maxid=" + generator.getMaxId());
    }

    @Test
    public void testOverflowsInVersion() throws GaiaResourceAccessException, IOException {
        generator.setClassPathUtil(new ClassPath());
        String productName = "GaiaFakeProduct";

        // test simple overflows first
        tryPatchVersion(productName, "15.2.7", "15.2.overflow");
        tryPatchVersion(productName, "15.2.8", "15.2.overflow");
        // Going by these cases, patch 7 or 8 and minor 7 are outside what can be encoded and
        // decode as "overflow", while major 15 is kept, for example 15.7.7 becomes
        // 15.overflow.overflow.
        tryPatchVersion(productName, "15.7.1", "15.overflow.1");
        tryPatchVersion(productName, "15.7.7", "15.overflow.overflow");
    }

    private void tryPatchVersion(String productName, String version,
            String expectedDecodedVersion) throws GaiaResourceAccessException, IOException {

        String jarFileName = productName + "-" + version + ".jar";
        // A jar is created for each version before makeId is given its file name; decodeId puts
        // the version at index 1.
        new InfraSetup().createTestJar(productName, version);

        long executionId = 12345;
        long solutionId = generator.makeId(executionId, jarFileName);

        String[] decoded = generator.decodeId(solutionId);
        String decodedVersion = decoded[1];

        Assert.assertEquals("For version " + version, expectedDecodedVersion, decodedVersion);
    }

}
