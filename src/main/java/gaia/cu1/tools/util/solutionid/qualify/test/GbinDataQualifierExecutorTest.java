/*
 * Checks that qualifying data held in GBIN files clears the rows of the qualified solution ids and
 * keeps the rows of other ids. Each test fills an in-memory database with AstroElementary and
 * Match rows under three solution ids. It then dumps every row of each type into its own GBIN file
 * in the temp test directory, runs the executor against that directory, and loads the rewritten
 * files back into the same database to count what is left. testQualify1 builds the DataQualifier
 * in code and applies it twice, while testQualifyProgram generates the qualifier file with
 * GenerateDataQualifier and drives the executor through its argument array. The database, store
 * and where-range clauses are rebuilt before each test, and the pools are cleared after it.
 */
package gaia.cu1.tools.util.solutionid.qualify.test;

import gaia.cu1.mdb.cu1.solutionid.dm.BurnedSolutionIds;
import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataSet;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.Dpc;
import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataQualifierImpl;
import gaia.cu1.mdb.cu1.solutionid.dmimpl.DataSetImpl;
import gaia.cu1.mdb.cu1.solutionid.log.dm.AppliedDataQualifiers;
import gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary;
import gaia.cu1.mdb.cu3.idt.xm.dm.Match;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.qualify.GbinDataQualifierExecutor;
import gaia.cu1.tools.util.solutionid.qualify.GenerateDataQualifier;
import gaia.cu1.tools.util.solutionid.test.InfraSetup;
import gaia.cu1.tools.util.solutionid.test.TestSolutionIdFactory;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GbinDataQualifierExecutorTest extends InfraSetup {

  private static final Logger logger = LoggerFactory.getLogger(GbinDataQualifierExecutorTest.class);

  /**
   * Types dumped to GBIN and read back, one file per type, named by getFileName.
   */
  private final Class<? extends GaiaRoot>[] classes = new Class[] { AstroElementary.class, Match.class};

  private TestDatabase testDb;
  private DatabaseStore store;
  /**
   * The same two types as a plain Class<?> array, in the form fillInSomeData takes.
   */
  private Class<?>[] classArr;

  @BeforeClass
  public static void setUpOnce() {
    // Runs once before any test in the class, ahead of the per-test setUp.
    TestSolutionIdFactory.setUp();
  }

  @Override
  @Before
  public void setUp() throws Exception {
    // The inherited setup runs first, so the database below is built on top of it.
    super.setUp();
    testDb = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet().withSolutionStorePropertiesSet();
    // Both tests assert that the first solution id they draw equals the minimum id, which relies
    // on these tables starting empty.
    testDb.withEmptyTable(BurnedSolutionIds.class);
    testDb.withEmptyTable(SolutionIdMetaData.class);
    store = testDb.databaseStore();
    // The count queries bind a solution id and a transitId range to this clause, so passing
    // Long.MIN_VALUE to Long.MAX_VALUE counts every row of that id.
    store.setWhereRangeProperty(AstroElementary.class, "solutionId = ? and transitId between ? and ?");
    store.setWhereRangeProperty(Match.class, "solutionId = ? and transitId between ? and ?");
    Class<?> astroElemClass = AstroElementary.class;
    Class<?> matchClass = Match.class;
    classArr = new Class<?>[] { astroElemClass, matchClass };
  }

  @After
  public void tearDown() throws Exception {
    // Pooled stores are cleared so the next test, which builds a new in-memory database, does not
    // pick up a store tied to this disposed one.
    StorePools.clearAllPools();
    testDb.dispose();
  }

  @Test
  public void testQualify1() throws Exception {

    // get a solution id
    SolutionIdFactory factory = getSolutionIdFactory();
    long solutionId = factory.getNextSolutionId();
    Assert.assertEquals(solutionId, GaiaFactory.getSolutionIdUtil().getMinId());

    DataQualifier dataQualifier = new DataQualifierImpl();
    dataQualifier.setStatus(DataStatus.RETRACTED);
    dataQualifier.setGenerationTimeMillis(System.currentTimeMillis());
    // The qualifier's own solution id comes from the clock, and both applied records are later
    // compared against it.
    dataQualifier.setSolutionId(System.currentTimeMillis());
    dataQualifier.setQualifierDpc(Dpc.DPCE);
    dataQualifier.setQualifiedData(new ArrayList<DataSet>());

    // Each block adds a DataSetImpl, sets its type at idx, then sets its solution id and
    // post-increments idx, so the four data sets land at indices 0 to 3.
    int idx = 0;
    // Define the scope of this DataQualifier
    dataQualifier.getQualifiedData().add(new DataSetImpl());
    dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class.getName());
    // The four data sets pair each of the two types with each of the two qualified ids, and id 1
    // is not listed, so its rows serve as the control.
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

    // fill some data in the table
    fillInSomeData(store, classArr, 324454353546546346L, 100);
    fillInSomeData(store, classArr, 1234567890L, 1000);
    fillInSomeData(store, classArr, 1L, 100);

    Assert.assertEquals(store.getCount(324454353546546346L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    Assert.assertEquals(store.getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    Assert.assertEquals(store.getCount(1234567890L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);
    Assert.assertEquals(store.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);
    Assert.assertEquals(store.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    Assert.assertEquals(store.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

    // The files now hold the rows of all three ids that the executor works on.
    dumpToFiles(store, classes);

    AppliedDataQualifiers[] appliedQual = new AppliedDataQualifiers[2];
    // process the data qualifier
    final String tmpDir = PropertyLoader.getProperty("gaia.cu1.tools.temptestdir");
    // The executor rewrites the files in tmpDir and returns the record of the applied qualifier,
    // which is kept for the checks at the end.
    appliedQual[0] = new GbinDataQualifierExecutor().updateData(tmpDir, dataQualifier);

    for (Class<? extends GaiaRoot> c : classes) {
      // read previous data back in
      File file = new File(tmpDir, getFileName(c));
      Assert.assertTrue("404: " + file.getAbsolutePath(), file.exists());
      // The rewritten file of each type is loaded back so the store counts reflect what the
      // executor left in it.
      testDb.withData(file.getAbsolutePath(), c);
    }


    // The first table should be empty
    Assert.assertEquals(store.getCount(324454353546546346L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
    Assert.assertEquals(store.getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
    Assert.assertEquals(store.getCount(1234567890L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);
    Assert.assertEquals(store.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 0L);

    // the not qualified Ids still contain data
    Assert.assertEquals(testDb.databaseStore().getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    Assert.assertEquals(testDb.databaseStore().getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

    // The same DataQualifier object is reused, so its solution id stays the same, and it gets a
    // fresh generation time and a new list holding only the two AstroElementary data sets.
    dataQualifier.setGenerationTimeMillis(System.currentTimeMillis());
    dataQualifier.setQualifierDpc(Dpc.DPCE);
    dataQualifier.setQualifiedData(new ArrayList<DataSet>());
    idx = 0;
    // Define the scope of this DataQualifier
    dataQualifier.getQualifiedData().add(new DataSetImpl());
    dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class.getName());
    dataQualifier.getQualifiedData().get(idx++).setSolutionId(324454353546546346L);

    dataQualifier.getQualifiedData().add(new DataSetImpl());
    dataQualifier.getQualifiedData().get(idx).setMdbDataType(AstroElementary.class.getName());
    dataQualifier.getQualifiedData().get(idx++).setSolutionId(1234567890L);

    // This second run works on the files already rewritten by the first run.
    appliedQual[1] = new GbinDataQualifierExecutor().updateData(tmpDir, dataQualifier);

    for (Class<? extends GaiaRoot> c : classes) {
      // read previous data back in
      File file = new File(tmpDir, getFileName(c));
      Assert.assertTrue("404: " + file.getAbsolutePath(), file.exists());
      testDb.withData(file.getAbsolutePath(), c);
    }

    // After the second pass, only the unqualified id 1 is checked and must still hold 100 rows per
    // type.
    Assert.assertEquals(store.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    Assert.assertEquals(store.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

    // Both runs used the same qualifier object, so each applied record must carry its solution id.
    for (AppliedDataQualifiers app : appliedQual) {
      Assert.assertEquals(dataQualifier.getSolutionId(), app.getSolutionId());
    }

    // The two runs must record different applied times.
    Assert.assertTrue(!appliedQual[0].getAppliedTime().equals(appliedQual[1].getAppliedTime()));

  }

  /**
   * Writes every row of each type found in the store into a GBIN file under the temp test
   * directory, creating the directory first if it is absent. The reload checks for id 1 rely on
   * these files holding the rows of all ids, not only the qualified ones.
   */
  private void dumpToFiles(DatabaseStore st, Class<? extends GaiaRoot>[] classes) throws GaiaException {
    GbinWriter writer = GbinFactory.getGbinWriter();
    String testDir = PropertyLoader.getProperty("gaia.cu1.tools.temptestdir");
    logger.info("Writing to dir: " + testDir);
    for (Class<? extends GaiaRoot> c : classes) {
      ObjectFactory<GaiaRoot> fact = new ObjectFactory<GaiaRoot>(c);
      GaiaRootGaiaTable gr = new GaiaRootGaiaTable();
      for (GaiaRoot g : fact.lookup(st)) {
        gr.addRow(g);
      }
      String name = getFileName(c);
      File outFile = new File(testDir, name);
      if (!outFile.getParentFile().exists()) {
        logger.info("Create dir: " + outFile.getParentFile().getAbsolutePath());
        outFile.getParentFile().mkdirs();
      }
      logger.info("Writing: " + name);
      writer.writeToFile(outFile, gr.getContents(), false);
    }

  }

  /**
   * Dump and reload both build names here so they agree, for example AstroElementary gives
   * "AstroElementary_0001.gbin".
   */
  private String getFileName(Class<? extends GaiaRoot> dmClass) {
    return dmClass.getSimpleName() + "_0001.gbin";
  }

  /**
   * Runs both tools through their command-line argument arrays instead of calling updateData
   * directly.
   */
  @Test
  public void testQualifyProgram() throws Exception {
    SolutionIdFactory sf = getSolutionIdFactory();
    long solutionId = sf.getNextSolutionId();
    Assert.assertEquals(solutionId, GaiaFactory.getSolutionIdUtil().getMinId());

    String tempTestDir = PropertyLoader.getProperty("gaia.cu1.tools.temptestdir");
    new File(tempTestDir).mkdirs(); // make sure folder exists
    // The generator writes to this path, and the same name is opened again below as the qualifier
    // input.
    String retractFile = tempTestDir + File.separator + "DataQualifier_0001.gbin";
    GenerateDataQualifier qualifierGenerator = new GenerateDataQualifier(getSolutionIdFactory());
    // The -i list names the two qualified ids, and id 1, filled below, is not among them.
    qualifierGenerator.process(new String[] { "-d", retractFile, "-a", "gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class, gaia.cu1.mdb.cu3.idt.xm.dm.Match",
        "-i", "324454353546546346,1234567890", "-s", "RETRACTED", "-p", "DPCE", "-c", "This is a retraction" });

    // fill the table
    fillInSomeData(store, classArr, 324454353546546346L, 100);
    fillInSomeData(store, classArr, 1234567890L, 1000);
    fillInSomeData(store, classArr, 1L, 100);

    // These repeat the where-range clauses already set in setUp.
    store.setWhereRangeProperty(AstroElementary.class, "solutionId = ? and transitId between ? and ?");
    store.setWhereRangeProperty(Match.class, "solutionId = ? and transitId between ? and ?");
    Assert.assertEquals(store.getCount(324454353546546346L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    Assert.assertEquals(store.getCount(324454353546546346L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    Assert.assertEquals(store.getCount(1234567890L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);
    Assert.assertEquals(store.getCount(1234567890L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 1000L);
    Assert.assertEquals(store.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    Assert.assertEquals(store.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

    // dump the db to file
    dumpToFiles(store, classes);

    File qualifier = new File(tempTestDir, "DataQualifier_0001.gbin");
    qualifier.deleteOnExit();
    Assert.assertTrue("404: " + qualifier.getAbsolutePath(), qualifier.exists());

    // A properties file setting gbin-test.value to foo is passed as --runProperties, and the
    // assertion after the run shows that the executor loaded it.
    File propsFile = GenerateDataQualifierTest.writeTestPropertiesFile("gbin-test.value", "foo");

    GbinDataQualifierExecutor qualifierExecutor = new GbinDataQualifierExecutor();
    qualifierExecutor.process(new String[] { "-d", qualifier.getAbsolutePath(), "-s", tempTestDir, "-a", "temp/AppliedDataQualifiers_0001.gbin",
        "--runProperties", propsFile.getAbsolutePath() });
    Assert.assertEquals("foo", PropertyLoader.getProperty("gbin-test.value"));

    for (Class<? extends GaiaRoot> c : classes) {
      // read data back in
      File file = new File(tempTestDir, getFileName(c));
      // Unlike testQualify1, this reload does not assert that the file exists first.
      testDb.withData(file.getAbsolutePath(), c);
    }

    // The not qualified Ids still contain data
    Assert.assertEquals(store.getCount(1L, AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);
    Assert.assertEquals(store.getCount(1L, Match.class, Long.MIN_VALUE, Long.MAX_VALUE), 100L);

  }

}
