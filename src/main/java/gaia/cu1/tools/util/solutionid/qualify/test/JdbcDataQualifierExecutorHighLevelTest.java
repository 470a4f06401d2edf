/*
 * Tests data qualification end to end against an in-memory database: each test fills the
 * AstroElementary and Match tables with rows under three solution ids, retracts two of those ids,
 * and checks that only the third keeps its rows. setUp builds a fresh store and registers the
 * where-range clause that every getCount call relies on, and tearDown disposes of it. testQualify1
 * builds a DataQualifier in code, applies it twice through JdbcDataQualifierExecutor.updateData,
 * then reads the AppliedDataQualifiers log. testQualifyProgram writes a qualifier file with
 * GenerateDataQualifier and runs the executor's main on that file. fillInSomeData and
 * getSolutionIdFactory are inherited.
 */
package gaia.cu1.tools.util.solutionid.qualify.test;

import gaia.cu1.mdb.cu1.solutionid.dm.BurnedSolutionIds;
import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataSetImpl;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.qualify.GenerateDataQualifier;
import gaia.cu1.tools.util.solutionid.qualify.JdbcDataQualifierExecutor;
import gaia.cu1.tools.util.solutionid.test.InfraSetup;
import gaia.cu1.tools.util.solutionid.test.TestSolutionIdFactory;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcDataQualifierExecutorHighLevelTest extends InfraSetup {
    private TestDatabase testDb;
    private DatabaseStore st;
    /**
     * The two classes handed to fillInSomeData, so each solution id gets rows in both tables.
     */
    private Class<?>[] classArr;

    @BeforeClass
    public static void setUpOnce() {
        // Runs once before any test, ahead of the per-test setUp chain.
        TestSolutionIdFactory.setUp();
    }

    @Override
    @Before
    public void setUp() throws Exception {
        // Inherited setup runs first, before the database is built on top of it.
        super.setUp();
        // Each test gets a new in-memory database, so row counts from one test cannot carry over
        // into the other.
        testDb = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet().withSolutionStorePropertiesSet();
        // Starts the BurnedSolutionIds table empty.
        testDb.withEmptyTable(BurnedSolutionIds.class);
        st = testDb.databaseStore();

        // getCount binds its solution id and its two range bounds to these three placeholders; the
        // tests pass Long.MIN_VALUE and Long.MAX_VALUE, so the count covers every transitId for
        // that id.
        st.setWhereRangeProperty(AstroElementary.class, "solutionId = ? and transitId between ? and ?");
        st.setWhereRangeProperty(Match.class, "solutionId = ? and transitId between ? and ?");
        Class<?> astroElemClass = AstroElementary.class;
        Class<?> matchClass = Match.class;
        classArr = new Class<?>[] {
                astroElemClass, matchClass
        };
    }

    @After
    public void tearDown() throws Exception {
        // Dropping the in-memory database here keeps the fresh-database assumption of the next
        // setUp true.
        testDb.dispose();
    }

    @Test
    public void testQualify1() throws Exception {

        long solutionId = getSolutionIdFactory().getNextSolutionId();
        // The first id drawn must equal the minimum id, which shows the factory started from
        // scratch.
        Assert.assertEquals(solutionId, GaiaFactory.getSolutionIdUtil().getMinId());

        // 1. Construct qualifier to retract two solutionIds in both tables

        DataQualifier dataQualifier = new DataQualifierImpl();
        dataQualifier.setStatus(DataStatus.RETRACTED);
        dataQualifier.setGenerationTimeMillis(System.currentTimeMillis());
        // The qualifier's own solution id comes from the clock; the applied-qualifier records
        // checked at the end must carry this same value.
        dataQualifier.setSolutionId(System.currentTimeMillis());
        dataQualifier.setQualifierDpc(Dpc.DPCE);
        dataQualifier.setQualifiedData(new ArrayList<DataSet>());
        // idx is read once to set the type and read again, with post-increment, to set the id, so
        // both setters act on the same DataSet; the four entries cover two ids times two classes.
        int idx = 0;
        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class.getName());
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(324454353546546346L);

        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class.getName());
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(1234567890L);

        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(Match.class.getName());
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(324454353546546346L);

        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(Match.class.getName());
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(1234567890L);

        // 2. populate required tables with data for the solutionId to be retracted.
        fillInSomeData(st, classArr, 324454353546546346L, 100);
        // Using 1000 rows here rather than 100 lets the counts tell the two retracted ids apart.
        fillInSomeData(st, classArr, 1234567890L, 1000);

        // 3. populate required tables with data for solution data on behalf of the next solutionId to keep.
        fillInSomeData(st, classArr, 1L, 100);

        // Registers again the same clauses already set in setUp.
        st.setWhereRangeProperty(AstroElementary.class, "solutionId = ? and transitId between ? and ?");
        st.setWhereRangeProperty(Match.class, "solutionId = ? and transitId between ? and ?");

        Assert.assertEquals(st.getCount(324454353546546346L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE),
                100L);
        Assert.assertEquals(st.getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

        Assert.assertEquals(st.getCount(1234567890L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);
        Assert.assertEquals(st.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);

        Assert.assertEquals(st.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

        // 4. apply qualifier that should empty all tables for the two retracted solutionIds
        new JdbcDataQualifierExecutor().updateData(st, dataQualifier, true);

        // Zero for both ids in both tables means the qualifier reached all four DataSets.
        Assert.assertEquals(st.getCount(324454353546546346L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
        Assert.assertEquals(st.getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);

        Assert.assertEquals(st.getCount(1234567890L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
        Assert.assertEquals(st.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);

        // this solutionid should be intact
        Assert.assertEquals(st.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        // Solution id 1 was never listed in the qualifier, so its 100 rows per table must survive.
        Assert.assertEquals(st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

        // 5. apply a second qualifier for the same solutionIds in AstroElementary only
        dataQualifier.setGenerationTimeMillis(System.currentTimeMillis());
        dataQualifier.setQualifierDpc(Dpc.DPCE);
        // Only the list is replaced; the qualifier keeps the same solution id, so both
        // applications are logged under one id.
        dataQualifier.setQualifiedData(new ArrayList<DataSet>());
        idx = 0;
        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class.getName());
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(324454353546546346L);

        dataQualifier.getQualifiedData().add(new DataSetImpl());
        dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class.getName());
        dataQualifier.getQualifiedData().get(idx++).setSolutionId(1234567890L);

        // The rows for these ids are already gone, so this run changes no counts, but it still
        // adds a second applied-qualifier record.
        new JdbcDataQualifierExecutor().updateData(st, dataQualifier, true);

        // this solutionid should be intact still
        Assert.assertEquals(st.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        Assert.assertEquals(st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

        // now verify the entries in the applied qualifiers.
        ObjectFactory<AppliedDataQualifiers> appliedFact = new ObjectFactory<>(AppliedDataQualifiers.class);
        // Reads every AppliedDataQualifiers record in the store.
        AppliedDataQualifiers[] appliedQual = appliedFact.lookup(st);

        // Two records, one for each updateData call.
        Assert.assertEquals(2, appliedQual.length);
        for (AppliedDataQualifiers app : appliedQual) {
            Assert.assertEquals(dataQualifier.getSolutionId(), app.getSolutionId());
        }
        // The two records share a solution id, so only their applied times tell them apart; the
        // assertion requires those times to differ.
        Assert.assertTrue(!appliedQual[0].getAppliedTime().equals(appliedQual[1].getAppliedTime()));
    }

    @Test
    public void testQualifyProgram() throws Exception {
        long solutionId = getSolutionIdFactory().getNextSolutionId();
        Assert.assertEquals(solutionId, GaiaFactory.getSolutionIdUtil().getMinId());

        // The directory comes from a property and is created if it is missing.
        String tmpDir = PropertyLoader.getProperty("gaia.cu1.tools.temptestdir");
        new File(tmpDir).mkdirs();
        File qualifier = new File(tmpDir + File.separator + "DataQualifier_0001.gbin");
        // qualifier and retractFile name the same path; this handle only schedules the file's
        // removal when the JVM exits.
        qualifier.deleteOnExit();

        // 2. populate required tables with data for the solutionId to be retracted.
        fillInSomeData(st, classArr, 324454353546546346L, 100);
        fillInSomeData(st, classArr, 1234567890L, 1000);

        // 3. populate required tables with data for solution data on behalf of the next solutionId to keep.
        fillInSomeData(st, classArr, 1L, 100);

        String retractFile = tmpDir + File.separator + "DataQualifier_0001.gbin";
        GenerateDataQualifier qualifierGen = new GenerateDataQualifier(getSolutionIdFactory());
        // The arguments give the output path, the two class names, the two ids to retract, the
        // RETRACTED status, the DPCE code and a comment.
        qualifierGen.process(new String[] {
                "-d", retractFile, "-a", "gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary, gaia.cu1.mdb.cu3.idt.xm.dm.Match", "-i",
                "324454353546546346,1234567890", "-s", "RETRACTED", "-p", "DPCE", "-c", "This is a retraction"
        });

        // main receives only the file path, while the counts below are read through st, so the
        // retraction must land in the database configured by setUp.
        JdbcDataQualifierExecutor.main(new String[] {
                "-d", retractFile
        });

        Assert.assertEquals(st.getCount(324454353546546346L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
        Assert.assertEquals(st.getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
        Assert.assertEquals(st.getCount(1234567890L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
        Assert.assertEquals(st.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);

        // this solutionid should be intact
        Assert.assertEquals(st.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
        // As in testQualify1, the id left out of the qualifier keeps 100 rows in each table.
        Assert.assertEquals(st.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    }

}
