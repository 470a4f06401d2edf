/*
 * Tests SolutionIdGeneratorWithEnvironment by building solution IDs, decoding them with decodeId
 * and the single-field getters, and comparing the results against expected tables. Class setup
 * sets system properties for the environment (OPS_REPROCESSING), the product name and the
 * generator class, and creates a dummy product jar once. Each test applies those properties again,
 * opens an in-memory database with solution-store properties, reads the current version from the
 * product jar on the class path, and installs a new DefaultGaiaFactory. Factory-issued IDs come
 * from that database, so counters start fresh in every test.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.ClassPath;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.Environment;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.solutionid.SolutionIdGeneratorWithEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SolutionIdGeneratorWithEnvironmentTest extends GaiaJunit4TestCase {

	private static final Logger logger = LoggerFactory.getLogger(SolutionIdGeneratorWithEnvironmentTest.class);

	/**
	 * Created once in oneTimeSetUp, deleted in tearDownOnce, and passed by absolute path in
	 * testGetNextBatchSolutionId_withJar.
	 */
	private static File dummyJar;

	/**
	 * Used both as the productName property and as the name that setUp looks up on the class path;
	 * jars are named productName-version.jar.
	 */
	private static final String productName = "GaiaFakeProduct";

	private SolutionIdGeneratorWithEnvironment generator;

	/**
	 * Version read in setUp from the product jar found on the class path; testMakeId builds the
	 * exact jar name from it.
	 */
	private String currSwVersion;
	private TestDatabase testDb;

	@BeforeClass
	public static void oneTimeSetUp() throws Exception {
		// These are the same properties that setUp applies again before each test, so changes made
		// by one test do not carry over to the next.
		setMyProps();

		// create the dummy jar only once
		String version = "12.2.0";
		// The jar file name and its version come from these two values, and dummyJar is the file
		// that createTestJar returns.
		dummyJar = new InfraSetup().createTestJar(productName, version);
	}

	private static void setMyProps() {
		// checkId and testMakeIdJarNotOnClassPath expect this environment in the decoded IDs.
		System.setProperty("gaia.cu1.tools.util.software.environment", Environment.OPS_REPROCESSING.toString());
		System.setProperty("gaia.cu1.tools.productName", productName);
		// Selects the generator implementation; testGaiaFactory checks that GaiaFactory returns
		// this class.
		System.setProperty("gaia.cu1.tools.util.solutionid.SolutionIdGenerator", SolutionIdGeneratorWithEnvironment.class.getName());
	}

	@AfterClass
	public static void tearDownOnce() {
		dummyJar.delete();
	}

	@Before
	public void setUp() throws Exception {
		setMyProps();
		/*
		 * In general, the solutionId generators use the product jar name to determine
		 * the SW ID and the version. Normally this jar will be on the class path.
		 */
		testDb = TestDatabase.inMemoryDatabase();
		// The solution-store properties point factory-issued IDs at this in-memory database.
		testDb.withDefaultPropertiesSet().withSolutionStorePropertiesSet();
		generator = new SolutionIdGeneratorWithEnvironment();
		String productJar = new ClassPath().getJarPath(productName);
		// getVersion reads the version of the jar path that getJarPath returns for the product.
		currSwVersion = generator.getVersion(productJar);
		logger.info("Product JAR = " + productJar);
		logger.info("currSwVersion " + currSwVersion);
		// Installed after the properties are set, so GaiaFactory lookups made during the test
		// resolve classes from the current values.
		GaiaFactory.setFactory(new DefaultGaiaFactory());
	}

	@After
	public void tearDown() throws GaiaDataAccessException {
		// The pools are cleared before the database is disposed, so pooled stores bound to it are
		// not handed to the next test.
		StorePools.clearAllPools();
		testDb.dispose();
	}

	@Test
	public void testGetVersionComponents() throws GaiaResourceAccessException {
		// Every input below is expected to give {16,0,0}. The major number is found even behind a
		// prefix ("TR-16.0.0-xxx"), missing parts become 0 ("16"), and numbers split by dashes are
		// not read as minor or patch ("16-2-3").
		int[] expected = new int[] {16,0,0};
		String version = "16.0.0-TR-xxx";
		int[] versionComps = generator.getVersionComponents(version);
		Assert.assertArrayEquals(expected, versionComps);
		version = "TR-16.0.0-xxx";
		versionComps = generator.getVersionComponents(version);
		Assert.assertArrayEquals(expected, versionComps);
		Assert.assertArrayEquals(expected, generator.getVersionComponents("16"));
		Assert.assertArrayEquals(expected, generator.getVersionComponents("16-2-3"));
		Assert.assertArrayEquals(expected, generator.getVersionComponents("TR-16.0-2.3.4"));
		Assert.assertArrayEquals(expected, generator.getVersionComponents("16-X"));
		// In "2.X-16" the expected major is 16, not 2: the "2.X" part is not accepted as a
		// version.
		Assert.assertArrayEquals(expected, generator.getVersionComponents("2.X-16"));
	}

	@Test
	public void testMakeIdUsingJarFile() throws GaiaResourceAccessException {
		// A fixture path relative to the working directory; the assertion message shows the
		// absolute path if the file is missing.
		File jar = new File("data/test/MDBExplorerStandalone.manifestOnly.jar");
		Assert.assertTrue(jar.getAbsolutePath(), jar.exists());
		long solId = generator.makeId(123L, jar.getAbsolutePath());
		String expectedSwId = "181";
		// Element 0 of decodeId is the SW identifier as a string.
		String swId = generator.decodeId(solId)[0];
		Assert.assertEquals(expectedSwId, swId);
	}

	@Test
	public void testGetEnvironment() throws GaiaResourceAccessException, GaiaConfigurationException {
		Environment env = Environment.TEST_PROCESSING;
		String envPropKey = "gaia.cu1.tools.util.software.environment";
		PropertyLoader.setProperty(envPropKey, env.toString());
		long solId = generator.makeId(1234L);
		int actualEnv = generator.getEnvironment(solId);
		// The environment field of the ID holds the Environment ordinal.
		Assert.assertEquals(env.ordinal(), actualEnv);
	}

	@Test
	public void testGetMaxId_changingEnvironments() throws GaiaException {
		String envPropKey = "gaia.cu1.tools.util.software.environment";
		PropertyLoader.setProperty(envPropKey, Environment.OPS_PROCESSING.toString());
		// The property is set to OPS_PROCESSING first, so the maximum ID carries that environment.
		long maxId1 = generator.getMaxId();
		Assert.assertEquals(getAssertMessage(generator, maxId1), Environment.OPS_PROCESSING, getEnvironment(generator, maxId1));
		SolutionIdFactory factory = GaiaFactory.getSolutionIdFactory();
		long minId1 = generator.getMinId();
		long solId2 = factory.getNextSolutionId();
		logger.info(getAssertMessage(generator, minId1));
		logger.info(getAssertMessage(generator, maxId1));
		logger.info(getAssertMessage(generator, solId2));
		// On an empty database the first ID the factory issues equals the generator's minimum ID,
		// and the next one is that value plus 1.
		Assert.assertEquals(getAssertMessage(generator, solId2), minId1, solId2);
		long solId3 = factory.getNextSolutionId();
		Assert.assertEquals(minId1+1, solId3);
		// Checks the enum order that the switch below relies on: IDs are requested for the later
		// environment, then for the earlier one again.
		Assert.assertTrue(Environment.OPS_PROCESSING.ordinal() < Environment.TEST_PROCESSING.ordinal());
		PropertyLoader.setProperty(envPropKey, Environment.TEST_PROCESSING.toString());
		long solId4 = factory.getNextSolutionId();
		// The factory follows each property change, so solId4 is tagged TEST_PROCESSING and solId5
		// is tagged OPS_PROCESSING again.
		Assert.assertEquals(getAssertMessage(generator, solId4), Environment.TEST_PROCESSING, getEnvironment(generator, solId4));
		PropertyLoader.setProperty(envPropKey, Environment.OPS_PROCESSING.toString());
		long solId5 = factory.getNextSolutionId();
		Assert.assertEquals(getAssertMessage(generator, solId5), Environment.OPS_PROCESSING, getEnvironment(generator, solId5));
	}

	@Test
	public void testGetMaxId_changingRuns() throws GaiaException {
		int nBitsForRun = 12;
		long inputRunNo = 57L;
		// With 12 bits for the run number, the maximum ID for run 57 must decode back to 57.
		long maxId1 = generator.getMaxId(nBitsForRun, inputRunNo);
		long runNoFromMax = generator.getExecutionIdBaseValueAsInt(maxId1, nBitsForRun);
		Assert.assertEquals(getAssertMessage(generator, maxId1), inputRunNo, runNoFromMax);
		SolutionIdFactory factory = GaiaFactory.getSolutionIdFactory();
		long solId1 = factory.getNextSolutionId(nBitsForRun, (int) inputRunNo);
		long runNo1 = generator.getExecutionIdBaseValue(solId1, nBitsForRun);
		Assert.assertEquals(inputRunNo, runNo1);
		boolean increaseBaseValue = true;
		// Passing true moves to the next base value, 57 to 58. Asking for 57 explicitly afterwards
		// returns to base 57.
		long solId2 = factory.getNextSolutionId(nBitsForRun, increaseBaseValue);
		long runNo2 = generator.getExecutionIdBaseValue(solId2, nBitsForRun);
		Assert.assertEquals(inputRunNo+1, runNo2);
		long solId3 = factory.getNextSolutionId(nBitsForRun, (int) inputRunNo);
		long runNo3 = generator.getExecutionIdBaseValue(solId3, nBitsForRun);
		Assert.assertEquals(inputRunNo, runNo3);
	}

	@Test
	public void testGetNextBatchSolutionId() throws GaiaException {
		int nSolutionIds = 1;
		int nBitsForRun = 12;
		long inputRunNo = 57;
		SolutionIdFactory factory = GaiaFactory.getSolutionIdFactory();
		// Each call requests a batch of one ID with an explicit base value, 57, then 58, then 57
		// again, and the returned ID must carry that base.
		long solId1 = factory.getNextBatchSolutionId(nSolutionIds, nBitsForRun, (int)inputRunNo);
		long runNo1 = generator.getExecutionIdBaseValue(solId1, nBitsForRun);
		Assert.assertEquals(inputRunNo, runNo1);
		long solId2 = factory.getNextBatchSolutionId(nSolutionIds, nBitsForRun, (int)inputRunNo+1);
		long runNo2 = generator.getExecutionIdBaseValue(solId2, nBitsForRun);
		Assert.assertEquals(inputRunNo+1, runNo2);
		long solId3 = factory.getNextBatchSolutionId(nSolutionIds, nBitsForRun, (int)inputRunNo);
		long runNo3 = generator.getExecutionIdBaseValue(solId3, nBitsForRun);
		Assert.assertEquals(inputRunNo, runNo3);
	}

	@Test
	public void testGetNextBatchSolutionId_withJar() throws GaiaException {
		int nSolutionIds = 1;
		int nBitsForRun = 12;
		long inputRunNo = 57;
		// Passing the dummy jar makes the version come from that jar rather than from the class
		// path lookup.
		String jarName = dummyJar.getAbsolutePath();
		SolutionIdFactory factory = GaiaFactory.getSolutionIdFactory();
		long solId1 = factory.getNextBatchSolutionId(nSolutionIds, nBitsForRun, (int)inputRunNo, jarName);
		long runNo1 = generator.getExecutionIdBaseValue(solId1, nBitsForRun);
		Assert.assertEquals(inputRunNo, runNo1);
		long solId2 = factory.getNextBatchSolutionId(nSolutionIds, nBitsForRun, (int)inputRunNo+1, jarName);
		long runNo2 = generator.getExecutionIdBaseValue(solId2, nBitsForRun);
		Assert.assertEquals(inputRunNo+1, runNo2);
		long solId3 = factory.getNextBatchSolutionId(nSolutionIds, nBitsForRun, (int)inputRunNo, jarName);
		long runNo3 = generator.getExecutionIdBaseValue(solId3, nBitsForRun);
		Assert.assertEquals(inputRunNo, runNo3);
	}

	private String getAssertMessage(SolutionIdGeneratorWithEnvironment generator, long solutionId) {
		// Formats the ID with its decoded components for assertion and log messages.
		return "Got " + solutionId + ": " + Arrays.toString(generator.decodeId(solutionId));
	}

	private Environment getEnvironment(SolutionIdGeneratorWithEnvironment generator, long solutionId) {
		int envId = generator.getEnvironment(solutionId);
		// Maps the decoded ordinal back to the enum. An ordinal outside values() throws
		// ArrayIndexOutOfBoundsException.
		return Environment.values()[envId];
	}

	@Test
	public void testGaiaFactory() throws GaiaException {
		SolutionIdGenerator genFromFact = GaiaFactory.getSolutionIdUtil();
		Assert.assertEquals(generator.getClass(), genFromFact.getClass());
	}

	@Test
	public void testMakeId() throws Exception {
		checkId(productName + "-" + currSwVersion + ".jar");
	}

	@Test
	public void testMakeIdRegexp() throws Exception {
		// The product jar may also be given as a regular expression on the jar file name.
		checkId(productName + "-[0-9]+.[0-9]+.*.jar");
	}

	@Test(expected=GaiaResourceAccessException.class)
	public void testMakeIdNoJar() throws Exception {
		// A null jar is expected to end in GaiaResourceAccessException.
		checkId(null);
	}

	@Test
	public void testMakeIdJarNotOnClassPath() throws Exception {
		File jar = new File("data/test/MDBExplorerStandalone.manifestOnly.jar");
		Assert.assertTrue(jar.toString(), jar.exists());
		long executionId = 14567;
		long solId = generator.makeId(executionId, jar.getAbsolutePath());
		// The jar's version text is "15.0-TR", but the encoded version decodes as "15.0.0": the
		// patch level is filled with 0.
		Assert.assertEquals("15.0-TR", generator.getVersion(jar.getAbsolutePath()));
		String expectedVersion = "15.0.0";
		String[][] expectedValues = {{"SW Identifier", "" + generator.getSwIdentifier(jar.getAbsolutePath())},
				{"SW Version", expectedVersion},
				{"environment", Environment.OPS_REPROCESSING.toString()},
				{"executionId", "14567"},
		};
		testSolutionId(solId, expectedValues);
	}

	public void checkId(String swId) throws Exception {
		// makeId without a jar uses the product jar found on the class path.
		long id = generator.makeId(14567L);
		String[][] currentValues = {{"SW Identifier", "" + generator.getSwIdentifier(swId)},
				{"SW Version", generator.getVersion(swId)},
				{"environment", Environment.OPS_REPROCESSING.toString()},
				{"executionId", "14567"},
		};

		for (int j=0; j<currentValues.length; j++) {
			// Only values with exactly two dot-separated parts get ".0" appended, for example
			// "15.0" becomes "15.0.0". The identifier, environment and execution ID rows contain
			// no dot and stay unchanged.
			if (currentValues[j][1].split("\\.").length == 2)
				currentValues[j][1] += ".0"; // If the version is only 2 components, 3rd is assumed to be 0
		}

		testSolutionId(id, currentValues);
	}

	private void testSolutionId(long solId, String[][] expectedValues)
			throws GaiaResourceAccessException, GaiaConfigurationException {

		// The rows of expectedValues must follow the order of getComponentNames and decodeId: SW
		// identifier, version, environment, execution ID. The single-field getters below read the
		// rows in that same order through i++.
		String[] decoded = generator.decodeId(solId);
		String[] names = generator.getComponentNames();
		Assert.assertEquals("Number of decoded elements does not match number of names", decoded.length, names.length);
		for (int j=0; j<decoded.length; j++) {
			String expected = expectedValues[j][1];
			logger.info(expectedValues[j][0] + " - expected=" + expected + " got " + decoded[j]);
			Assert.assertEquals("Same decoded[" + j + "] " + expectedValues[j][0], expected, decoded[j]);
		}
		int i = 0;
		Assert.assertEquals("Wrong SW identifier", expectedValues[i++][1], generator.getSwIdentifier(solId));
		Assert.assertEquals("Wrong SW version", expectedValues[i++][1], generator.getSwVersion(solId));
		Environment env = Environment.valueOf(expectedValues[i++][1]);
		Assert.assertEquals("Wrong environment", env.ordinal(), generator.getEnvironment(solId));
		Assert.assertEquals("Wrong executionId", Integer.parseInt(expectedValues[i++][1]), generator.getExecutionId(solId));
		logger.info("id=" + solId);
		logger.info("minid=" + generator.getMinId());
		logger.info("maxid=" + generator.getMaxId());
	}

	@Test
	public void testNSolutionIdsWithBaseValue() throws Exception {
		// With 3 bits for the base value 4, ten successive IDs must keep base 4 in the
		// second-to-last field. The last field counts 0 to 9, which holds only because each test
		// starts with a fresh database.
		int nBitsInExecutionId = 3;
		int baseValue = 4;
		int maxSolIds = 10;
		for (int i=0; i<maxSolIds; i++) {
			long solutionId = GaiaFactory.getSolutionIdFactory().getNextSolutionId(nBitsInExecutionId, baseValue);
			String[] comp = generator.decodeId(solutionId, nBitsInExecutionId);
			Assert.assertEquals("Wrong execId", i, Long.parseLong(comp[comp.length-1]));
			Assert.assertEquals("Wrong baseValue", baseValue, Long.parseLong(comp[comp.length-2]));
		}
	}

	@Test
	public void testOverflowsInVersion() throws GaiaResourceAccessException, IOException {
		// Shadows the static field with the same value.
		String productName = "GaiaFakeProduct";

		// The expected text shows that a value of 7 in the patch or minor position decodes as
		// "overflow", while 8 in the patch position also decodes as "overflow".
		tryPatchVersion(productName, "15.2.7", "15.2.overflow");
		tryPatchVersion(productName, "15.2.8", "15.2.overflow");
		tryPatchVersion(productName, "15.7.1", "15.overflow.1");
		tryPatchVersion(productName, "15.7.7", "15.overflow.overflow");
	}

	private void tryPatchVersion(String productName, String version, String expectedDecodedVersion)
			throws GaiaResourceAccessException, IOException {
		String jarFileName = productName + "-" + version + ".jar";
		File testJar = new InfraSetup().createTestJar(productName, version);
		try {
			long executionId = 12345l;
			// Only the file name is passed, so the generator has to find the jar that
			// createTestJar made.
			long solutionId = generator.makeId(executionId, jarFileName);
			String[] decoded = generator.decodeId(solutionId);
			// Element 1 of decodeId is the SW version.
			String decodedVersion = decoded[1];
			Assert.assertEquals(expectedDecodedVersion, decodedVersion);
		} finally {
			// Null when the jar was already on the class path and nothing was created.
			if (testJar != null) {
				testJar.delete();
			}
		}
	}
}
