/*
 * Checks that a solution id factory builds, updates and stores a metadata subclass with an extra
 * field when a system property names that subclass. Class setup calls TestSolutionIdFactory.setUp
 * once. JUnit 4 runs the inherited setUp before setupDb, so each test starts with fresh properties
 * and factory and then a new temporary database. tearDown disposes of that database, restores the
 * earlier properties and clears GaiaFactory.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SolutionIdExtendedMetaDataTest extends InfraSetup {

    /**
     * A new one is made per test in setupDb and disposed of in tearDown.
     */
    private TestDatabase testDatabase;

    @BeforeClass
    public static void setUpOnce() {
        TestSolutionIdFactory.setUp();
    }

    @Before
    public void setupDb() throws GaiaDataAccessException {
        // Creates a temporary database and applies the default and solution store property sets to
        // it.
        this.testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet()
                .withSolutionStorePropertiesSet();

    }

    @After
    public void tearDown() throws GaiaDataAccessException {
        // The database is disposed of first and the earlier properties put back after. GaiaFactory
        // state is cleared last so the next test starts from its own setup.
        this.testDatabase.dispose();
        this.testDatabase.putBackOldProperties();
        GaiaFactory.clearAll();
    }

    @Test
    public void testExtendedSolutionIdMetaData() throws Exception {
        // The property is set before the factory is obtained and any metadata requested, so the
        // lookups below can return the test subclass.
        System.setProperty("gaia.cu1.tools.util.solutionid.SolutionIdMetaData",
                gaia.cu1.gaiatools.test.dm.SolutionIdMetaData.class.getName());
        SolutionIdFactory sf = getSolutionIdFactory();

        long solutionId1, solutionId2;
        SolutionIdMetaData sm1, sm2;

        solutionId1 = sf.getNextSolutionId();
        // On a new temporary database, the first id handed out is expected to equal the
        // generator's minimum id.
        Assert.assertEquals(solutionId1, GaiaFactory.getSolutionIdUtil()
                .getMinId());

        solutionId2 = sf.getNextSolutionId();
        sm1 = sf.getSolutionIdMetaData(solutionId1);
        Assert.assertTrue(sm1 instanceof gaia.cu1.gaiatools.test.dm.SolutionIdMetaData);
        sm1.setLogFilesLocation("testLog");
        ((gaia.cu1.gaiatools.test.dm.SolutionIdMetaData) sm1)
                .setIdtXmNumber(1000);
        // Re-reading after the update shows that both the base field and the subclass field were
        // stored, not only held in memory.
        sf.updateSolutionIdMetaData(sm1);
        sm1 = sf.getSolutionIdMetaData(solutionId1);
        Assert.assertEquals("testLog", sm1.getLogFilesLocation());
        Assert.assertEquals(1000,
                ((gaia.cu1.gaiatools.test.dm.SolutionIdMetaData) sm1)
                        .getIdtXmNumber());

        // The second id was never updated, so its metadata should still carry its default values.
        sm2 = sf.getSolutionIdMetaData(solutionId2);
        Assert.assertTrue(sm2 instanceof gaia.cu1.gaiatools.test.dm.SolutionIdMetaData);
        // sm2 was not updated, so it carries the default MDB DM version
        Assert.assertEquals("SB-19.0.2-RC-r18", sm2.getMdbDmVersion());
    }

    @Test
    public void testExtendedSolutionIdMetaDataStore() throws Exception {
        System.setProperty("gaia.cu1.tools.util.solutionid.SolutionIdMetaData",
                gaia.cu1.gaiatools.test.dm.SolutionIdMetaData.class.getName());
        SolutionIdFactory sf = getSolutionIdFactory();

        // The metadata is updated through the factory and then read back from the store with a
        // separate ObjectFactory, bypassing the factory.
        long solutionId = sf.getNextSolutionId();
        SolutionIdMetaData sm = sf.getSolutionIdMetaData(solutionId);
        sm.setLogFilesLocation("testLog");
        ((gaia.cu1.gaiatools.test.dm.SolutionIdMetaData) sm)
                .setIdtXmNumber(1000);
        sf.updateSolutionIdMetaData(sm);

        // read the stored metadata back directly from the store
        GaiaFactory.getJdbcStore().createTableIfMissing(
                gaia.cu1.gaiatools.test.dm.SolutionIdMetaData.class);
        ObjectFactory<gaia.cu1.gaiatools.test.dm.SolutionIdMetaData> smdf 
            = new ObjectFactory<gaia.cu1.gaiatools.test.dm.SolutionIdMetaData>(
                gaia.cu1.gaiatools.test.dm.SolutionIdMetaData.class);
        gaia.cu1.gaiatools.test.dm.SolutionIdMetaData readMetaData[] = smdf.
                lookupBySolutionId(solutionId);
        // Exactly one stored row for the id shows that the update did not add a second record.
        Assert.assertEquals(1, readMetaData.length);
        Assert.assertEquals(solutionId, readMetaData[0].getSolutionId());

        // reset the where clause of the metadata class in the store
        GaiaFactory.getStore().setWhereProperty(
                gaia.cu1.gaiatools.test.dm.SolutionIdMetaData.class,
                "solutionId = ?");
    }

}
