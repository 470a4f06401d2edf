/*
 * Exercises the solution id factory against a temporary test database. setUp picks the
 * test-processing environment and the TestSolutionIdGenerator through system properties, builds
 * the database with solution-store properties, and then obtains the factory. Each test then starts
 * from a store whose first issued id equals the generator's minimum id. Tests draw ids one at a
 * time, in batches, or with a given bit count for a base value, and compare them with values the
 * local generator computes; one test also reads back the burned id and its metadata through
 * ObjectFactory. tearDown clears store pools, disposes the database, restores earlier properties
 * and clears GaiaFactory, so the next test starts fresh.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.mdb.cu1.solutionid.dm.BurnedSolutionIds;
import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.Environment;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdFactoryImpl;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests {@link SolutionIdFactoryImpl}.
 */
public class SolutionIdFactoryImplTest extends InfraSetup {
    private static Logger logger = LoggerFactory.getLogger(SolutionIdFactoryImplTest.class);

    /**
     * N sets both the loop length and the expected offsets: after the first id at minId and N more
     * calls, the last id issued is minId + N.
     */
    private static final int N = 50; // number of iterations in the solution id loops

    private TestDatabase testDatabase;

    private SolutionIdGenerator generator;

    /** Set up */
    @Override
    @Before
    public void setUp() throws Exception {
        super.setUp();
        // Both properties are set before getSolutionIdFactory is called at the end of setUp. The
        // local generator created below is a separate instance used only to compute expected ids
        // and decoded values.
        System.setProperty("gaia.cu1.tools.util.software.environment",
                Environment.TEST_PROCESSING.toString());
        System.setProperty("gaia.cu1.tools.util.solutionid.SolutionIdGenerator",
                TestSolutionIdGenerator.class.getName());
        this.generator = new TestSolutionIdGenerator();
        this.testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet()
                .withSolutionStorePropertiesSet();
        // Called only after the database and its solution-store properties exist; the tests call
        // the same method again to get the factory they cast to SolutionIdFactoryImpl.
        getSolutionIdFactory();
    }

    /** Tidy up */
    @After
    public void tearDown() throws GaiaDataAccessException {
        // Pools are cleared before the database is disposed, and properties are restored before
        // GaiaFactory is cleared, so nothing cached keeps pointing at the disposed store.
        StorePools.clearAllPools();
        testDatabase.dispose();
        testDatabase.putBackOldProperties();
        GaiaFactory.clearAll();
    }

    @Test
    public void testBuildSolutionIdMetaData_wrongJarFile() throws GaiaException {
        SolutionIdFactoryImpl factory = (SolutionIdFactoryImpl) getSolutionIdFactory();

        // Solution id 0 and a jar path that does not exist still yield a metadata object, with the
        // SVN URL field holding a "No Svn-Url found" text rather than an exception.
        SolutionIdMetaData data = factory.buildSolutionIdMetaData(0, "IdontExist");

        String svnInfo = data.getSvnInfoUrl();
        Assert.assertTrue(svnInfo, svnInfo.contains("No Svn-Url found"));
    }

    @Test
    public void testBuildSolutionIdMetaData() throws GaiaException {
        SolutionIdFactoryImpl factory = (SolutionIdFactoryImpl) getSolutionIdFactory();

        String jarFile = "data/test/Test.jar";
        // The id built for execution id 123 decodes to version 6.6.6, while metadata built from
        // the same jar reports 14.0-TR, so the encoded version and the version read from the jar
        // are checked as two separate sources.
        long solutionId = generator.makeId(123, jarFile);

        String version = generator.getSwVersion(solutionId);
        Assert.assertEquals("Version is: " + version, "6.6.6", version);

        // provide real jar file
        SolutionIdMetaData data = factory.buildSolutionIdMetaData(solutionId, jarFile);

        version = data.getSwVersion();
        Assert.assertEquals("Version is: " + version, "14.0-TR", version);

        String svnInfo = data.getSvnInfoUrl();
        Assert.assertEquals("SVN info is: " + svnInfo,
                "https://gaia.esac.esa.int/dpacsvn/DPAC/CU1/software/GaiaTools",
                svnInfo);
    }

    @Test
    public void testBuildSolutionIdMetaData_actualJar()
            throws GaiaException, IOException {
        // Both jars are copied to the temp directory under their release names and appended to
        // java.class.path before the factory builds metadata for product IDT. The asserted
        // GaiaTools version, SVN URL and SVN status are expected to come from them.
        prepareJarAndAddToClassPath("IDT-16.0.5.mfonly.jar", "IDT-16.0.5.jar");
        prepareJarAndAddToClassPath("IDT_libs_D-16.0.5.mfonly.jar",
                "IDT_libs_D-16.0.5.jar");

        PropertyLoader.setProperty("gaia.cu1.tools.productName", "IDT");
        SolutionIdFactory fact = GaiaFactory.getSolutionIdFactory();
        SolutionIdMetaData meta = fact.buildSolutionIdMetaData(123);
        Assert.assertEquals("16.1.4", meta.getGaiaToolsVersion());
        // The Java version in the metadata must match the running JVM.
        Assert.assertEquals(System.getProperty("java.version"), meta.getJavaVersion());
        Assert.assertEquals(
                "http://gaia.esac.esa.int/dpacsvn/DPAC_branches/CU3/software/IDT/16.0",
                meta.getSvnInfoUrl());
        Assert.assertEquals("370278", meta.getSvnStatus());
    }

    /**
     * The product jar does not contain information about gaiatools itself, so the jar
     * from the test data is copied to the temporary directory and appended to the
     * classpath.
     */
    private void prepareJarAndAddToClassPath(String jarInTest, String jarName)
            throws IOException {
        // The temp directory comes from PropertyLoader, so a value set there takes effect here.
        File tmpDir = new File(PropertyLoader.getProperty("java.io.tmpdir"));
        File idtJarGT = new File("data/test/", jarInTest);
        File idtJar = new File(tmpDir, jarName);
        Assert.assertTrue(idtJarGT.toString(), idtJarGT.exists());
        // A copy left by an earlier run is deleted first, and the test fails if that deletion does
        // not succeed.
        if (idtJar.exists()) {
            Assert.assertTrue(idtJar.toString(), idtJar.delete());
        }
        FileUtils.copyFile(idtJarGT, idtJar);
        Assert.assertTrue(idtJar.toString(), idtJar.exists());
        // and append it to the java.class.path
        String classPath = PropertyLoader.getProperty("java.class.path");
        String classPathSep = PropertyLoader.getProperty("path.separator");

        // The copied jar goes at the end of the path, after every existing entry; only the
        // java.class.path property is changed.
        classPath = classPath + classPathSep + idtJar.toString();
        PropertyLoader.setProperty("java.class.path", classPath);
    }

    // Test new solution id store entries
    @Test
    public void testNewSolutionId() throws Exception {
        SolutionIdFactoryImpl factory = (SolutionIdFactoryImpl) getSolutionIdFactory();

        // On a fresh store the first id is minId; each later call adds one, so iteration i yields
        // minId + i + 1 and the loop ends at minId + N.
        long solutionId = factory.getNextSolutionId();
        Assert.assertEquals(solutionId, generator.getMinId());

        for (int i = 0; i < N; i++) {
            logger.info("i, solutionId " + i + " " + solutionId);
            solutionId = factory.getNextSolutionId();
            Assert.assertEquals(generator.getMinId() + i + 1, solutionId);
        }

        ObjectFactory<BurnedSolutionIds> csFact = new ObjectFactory<BurnedSolutionIds>(
                BurnedSolutionIds.class);
        ObjectFactory<SolutionIdMetaData> smFact = new ObjectFactory<SolutionIdMetaData>(
                SolutionIdMetaData.class);

        // minId + N is the last id issued, so exactly one burned-id record must exist for it.
        BurnedSolutionIds[] cs = csFact.lookup(generator.getMinId() + N);
        Assert.assertEquals(1, cs.length);
        SolutionIdMetaData summary;
        // When embededMetaData is false the metadata sits in its own store and is looked up by
        // solution id; otherwise it is read from the burned-id record.
        if (!PropertyLoader
                .getPropertyAsBoolean("gaia.cu1.tools.util.solutionid.embededMetaData")) {
            SolutionIdMetaData[] md = smFact.lookupBySolutionId(generator.getMinId() + N);
            Assert.assertEquals(1, md.length);
            summary = md[0];
        } else
            summary = cs[0].getSolutionIdMetaData();

        Assert.assertEquals(generator.getMinId() + N, cs[0].getId());
        Assert.assertEquals(generator.getMinId() + N, summary.getSolutionId());

        Assert.assertEquals(generator.getGaiaToolsVersion(),
                summary.getGaiaToolsVersion());

        Assert.assertEquals(generator.getGpdbVersion(), summary.getGpdbVersion());
        Assert.assertEquals(generator.getMdbVersion(), summary.getMdbDmVersion());
        Assert.assertEquals("14.0-TR", summary.getSwVersion());

        // swId is compared as text, so any numeric type renders as "189".
        Assert.assertEquals("189", String.valueOf(summary.getSwId()));

        Assert.assertTrue(summary.getClasspath().contains("GaiaTools"));
        Assert.assertTrue(summary.getRunTimeOptions().contains("VmVersion"));

        Assert.assertNotNull(summary.getProperties()
                .get("gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame"));

        // Generation time must lie in the past and within 60 seconds: Secs(60.0).asNanoSecs() /
        // 1000000 gives 60000 ms.
        Assert.assertTrue(System.currentTimeMillis() > summary.getGenerationTime());
        Assert.assertTrue(System.currentTimeMillis()
                - summary.getGenerationTime() < new Secs(60.0).asNanoSecs() / 1000000);
    }

    @Test
    public void testBatchNewSolutionId() throws Exception {
        SolutionIdFactoryImpl factory = (SolutionIdFactoryImpl) getSolutionIdFactory();

        long solutionId = factory.getNextSolutionId();
        logger.info("first solutionId " + solutionId);
        Assert.assertEquals(solutionId, generator.getMinId());

        for (int i = 0; i < N; i++) {
            solutionId = factory.getNextSolutionId();
            if (i < 5) {
                logger.info("i = " + i + ", solutionId = " + solutionId);
            }
            Assert.assertEquals(generator.getMinId() + i + 1, solutionId);
        }

        // The first call plus N loop calls issued minId through minId + N, so the next single id
        // is minId + N + 1.
        solutionId = factory.getNextSolutionId();
        Assert.assertEquals(generator.getMinId() + N + 1, solutionId);

        // The batch call returns the first id of its block, minId + N + 2, and reserves N ids, so
        // the next single id jumps to minId + N + 2 + N = minId + 2N + 2.
        solutionId = factory.getNextBatchSolutionId(N);
        Assert.assertEquals(generator.getMinId() + N + 2, solutionId);

        solutionId = factory.getNextSolutionId();
        Assert.assertEquals(generator.getMinId() + 2 * N + 2, solutionId);
    }

    @Test
    public void testNewSolutionIdExtendedExecutionIdWithEnv() throws Exception {
        internalTestNewSolutionIdExtendedExecutionId();
    }

    private void internalTestNewSolutionIdExtendedExecutionId() throws Exception {
        SolutionIdFactoryImpl factory = (SolutionIdFactoryImpl) getSolutionIdFactory();

        int nBitsForBaseValue = 21;

        int nSols = 0;
        // With 21 bits and base value 1000 the first id equals generator.getMinId(21, 1000), and
        // decoding it gives the base value 1000 back.
        long solutionId = factory.getNextSolutionId(nBitsForBaseValue, 1000);
        nSols++;
        Assert.assertEquals(generator.getMinId(nBitsForBaseValue, 1000), solutionId);
        Assert.assertEquals(
                generator.getExecutionIdBaseValue(solutionId, nBitsForBaseValue),
                1000);

        // The second id is drawn unchecked; nSols is now 2, and the loop below starts from that
        // offset.
        solutionId = factory.getNextSolutionId(nBitsForBaseValue, 1000);
        nSols++;

        int baseValue = 1000;
        // i runs from 2 to 101. The id for offset i is minId(21, 1000) + i, and its decoded
        // execution id is i, so execution ids count from 0 within one base value.
        for (int i = nSols; i < nSols + 100; i++) {
            solutionId = factory.getNextSolutionId(nBitsForBaseValue, 1000);
            logger.info(" solutionId = " + solutionId + " run "
                    + generator.getExecutionIdBaseValue(solutionId, nBitsForBaseValue)
                    + " exec ID "
                    + generator.getExecutionId(solutionId, nBitsForBaseValue));
            Assert.assertEquals(
                    generator.getMinId(nBitsForBaseValue, baseValue) + i, solutionId);
            Assert.assertEquals(baseValue,
                    generator.getExecutionIdBaseValue(solutionId, nBitsForBaseValue));
            Assert.assertEquals(i, generator.getExecutionId(solutionId, nBitsForBaseValue));
        }

        // After 102 ids a further request is made; when it throws a GaiaException, the message
        // must report that all ids for this bit count are used.
        try {
            factory.getNextSolutionId(nBitsForBaseValue, 1000);
        } catch (GaiaException e) {
            logger.info(e.getMessage());
            Assert.assertTrue(e.getMessage()
                    .contains("All SolutionIds with nBitsInExecutionId:"));
        }

    }

    @Test
    public void testGetBaseValueWithEnv() throws Exception {
        internalTestGetBaseValue();
    }

    private void internalTestGetBaseValue() throws Exception {
        SolutionIdFactoryImpl factory = (SolutionIdFactoryImpl) getSolutionIdFactory();

        int nBitsForBaseValue = 13;
        // On a fresh store the highest base value used with 13 bits is 0.
        long currentBaseValue = factory.getMaxBaseValueUsed(nBitsForBaseValue);
        Assert.assertEquals("Base value is 0", 0, currentBaseValue);
        long solutionId = factory.getNextSolutionId(nBitsForBaseValue);
        Assert.assertEquals("Base value is 0", 0,
                generator.getExecutionIdBaseValue(solutionId, nBitsForBaseValue));
        long solutionId2 = 0;
        // Calls without a new-base request stay on base 0 and step by one, so after 30 calls the
        // last id is the first plus 30.
        for (int i = 0; i < 30; i++) {
            solutionId2 = factory.getNextSolutionId(nBitsForBaseValue);
        }
        Assert.assertEquals("SolutionIds same base value differ by 30", solutionId + 30,
                solutionId2);

        // request a new current value
        solutionId = factory.getNextSolutionId(nBitsForBaseValue, true);
        // Passing true moves to the next base value, so the id now decodes to base 1.
        Assert.assertEquals("Base value is 1", 1,
                generator.getExecutionIdBaseValue(solutionId, nBitsForBaseValue));

        for (int i = 0; i < 30; i++) {
            solutionId2 = factory.getNextSolutionId(nBitsForBaseValue);
            Assert.assertEquals("Base value is 1", 1,
                    generator.getExecutionIdBaseValue(solutionId, nBitsForBaseValue));
            // Later calls without true continue from the base-1 id, one higher each time:
            // solutionId + i + 1.
            Assert.assertEquals("SolutionIds increase by one 1", solutionId + i + 1,
                    solutionId2);
        }

        // request a new current value
        for (int i = 0; i < 100; i++) {
            // Each of these 100 requests with true advances the base once more, giving bases 2
            // through 101.
            solutionId = factory.getNextSolutionId(nBitsForBaseValue, true);
            Assert.assertEquals("Base value is " + (i + 2), i + 2,
                    generator.getExecutionIdBaseValue(solutionId, nBitsForBaseValue));
        }

        // request with base value
        solutionId = factory.getNextSolutionId(nBitsForBaseValue, 50);
        // Base 50 already received one id in the loop above; two explicit requests for it still
        // return consecutive ids.
        solutionId2 = factory.getNextSolutionId(nBitsForBaseValue, 50);
        Assert.assertEquals("SolutionIds differ by 1", 1, solutionId2 - solutionId);
    }
}
