/*
 * Tests how GenerateDataQualifier handles its --runProperties option. A path that does not exist
 * must raise a GaiaException caused by a GaiaFailure. A file setting the GBIN write format to an
 * unknown value must raise an IllegalArgumentException, which shows the file was loaded before
 * writing. Each test gets a fresh in-memory database with empty burned-id and metadata tables and
 * an unused output path in a temporary folder. Cleanup disposes the database, clears the
 * write-format property and empties the store pools.
 */
package gaia.cu1.tools.util.solutionid.qualify.test;

import gaia.cu1.mdb.cu1.solutionid.dm.BurnedSolutionIds;
import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.mdb.cu1.solutionid.dm.DataStatus;
import gaia.cu1.mdb.cu1.solutionid.dm.SolutionIdMetaData;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.jdbc.test.TestProperties;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.qualify.GenerateDataQualifier;
import gaia.cu1.tools.util.solutionid.test.InfraSetup;
import gaia.cu1.tools.util.solutionid.test.TestSolutionIdFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.hamcrest.CoreMatchers;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateDataQualifierTest extends InfraSetup {

  @Rule
  public TemporaryFolder tmpFolder = new TemporaryFolder(tempFolder());

  private TestDatabase testDb;

  private File outputFile;

  @BeforeClass
  public static void setUpOnce() {
    TestSolutionIdFactory.setUp();
  }

  @Override
  @Before
  public void setUp() throws Exception {
    super.setUp();

    testDb = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
    testDb.withEmptyTable(BurnedSolutionIds.class);
    testDb.withEmptyTable(SolutionIdMetaData.class);
    outputFile = tmpFolder.newFile();
    // Deleting the file just created leaves a unique path that does not exist yet, which the tool
    // then writes to.
    outputFile.delete();
  }

  @After
  public void cleanup() throws GaiaDataAccessException {
    testDb.dispose();
    outputFile.delete();
    // testRunPropertiesIsLoaded sets this global property to an invalid value, so it is cleared to
    // keep later tests from failing on write.
    PropertyLoader.clearProperty("gaia.cu1.tools.dal.gbin.GbinFactory.defaultGbinWriteFormat");
    StorePools.clearAllPools();
  }

  @Ignore("This test fails due to the SoftwareId enum not containing an entry for foo. TBC whether this test should fail or succeed...")
  @Test
  public void testAbsentRunPropertiesWorks() throws Exception {
    // setup properties for this test
    TestProperties tp = new TestProperties();
    // Each backed-up property is restored in the finally block, whether the run succeeds or
    // throws.
    tp.backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.driver", EmbeddedDriver.class.getName());
    tp.backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.username", "gaiatest");
    tp.backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.password", "gaiatest");
    tp.backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.db.url", "jdbc:derby:memory:testgdq");
    tp.backupAndSetProperty("gaia.cu1.tools.util.solutionid.SolutionIdFactory.Store", "gaia.cu1.tools.dal.jdbc.JdbcStore");
    tp.backupAndSetProperty("gaia.cu1.tools.productName", "foo-15.1.6.jar");
    tp.backupAndSetProperty("gaia.cu1.tools.util.softwareComponent.productId", "180");

    try {
      GenerateDataQualifier tool = new GenerateDataQualifier();
      tool.process(new String[] { "-d", outputFile.getAbsolutePath(), "-a", "gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class, gaia.cu1.mdb.cu3.idt.xm.dm.Match",
          "-i", "324454353546546346,1234567890", "-s", "RETRACTED", "-p", "DPCE", "-c", "This is a retraction" });
      ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
      GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(outputFile);
      reader.readAllToList(list);
      reader.close();

      Assert.assertTrue(outputFile.exists());
      Assert.assertTrue(outputFile.length() > 100);
      Assert.assertEquals(1, list.size());
      Assert.assertEquals(DataStatus.RETRACTED, ((DataQualifier) list.get(0)).getStatus());
    } finally {
      tp.putBackOldProperties();
    }
  }

  @Test
  public void testBadRunPropertiesGivesException() throws Exception {
    try {
      GenerateDataQualifier tool = new GenerateDataQualifier(getSolutionIdFactory());
      tool.process(new String[] { "-d", outputFile.getAbsolutePath(), "-a", "gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class, gaia.cu1.mdb.cu3.idt.xm.dm.Match",
          "-i", "324454353546546346,1234567890", "-s", "RETRACTED", "-p", "DPCE", "-c", "This is a retraction", "--runProperties", "doesNotExist" });
      Assert.fail("Exception expected");
    } catch (GaiaException e) {
      // The check looks at the cause of the GaiaException, which must be a GaiaFailure.
      Assert.assertThat(e.getCause(), CoreMatchers.instanceOf(GaiaFailure.class));
    }
  }

  @Test
  public void testRunPropertiesIsLoaded() throws Exception {
    // "nonsense" matches no constant of the write-format enum, so the lookup throws an
    // IllegalArgumentException whose message, from Enum.valueOf, contains "No enum constant".
    File tempProps = writeTestPropertiesFile("gaia.cu1.tools.dal.gbin.GbinFactory.defaultGbinWriteFormat", "nonsense");
    try {
      GenerateDataQualifier tool = new GenerateDataQualifier(getSolutionIdFactory());
      tool.process(new String[] { "-d", outputFile.getAbsolutePath(), "-a", "gaia.cu1.mdb.cu3.idt.interm.dm.AstroElementary.class, gaia.cu1.mdb.cu3.idt.xm.dm.Match",
          "-i", "324454353546546346,1234567890", "-s", "RETRACTED", "-p", "DPCE", "-c", "This is a retraction", "--runProperties", tempProps.getAbsolutePath() });
      Assert.fail("Exception expected");
    } catch (IllegalArgumentException e) {
      Assert.assertThat(e.getMessage(), CoreMatchers.containsString("No enum constant"));
    }
  }

  public static File tempFolder() {
    File file = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
    file.mkdirs();
    return file;
  }

  /*
   * Public member so it is easy for other tests in this package to make use of this test property loading function.
   */
  public static File writeTestPropertiesFile(String... keyValues) throws IOException {
    // Despite the .gbin suffix, the file holds plain properties text.
    File tempProps = File.createTempFile("JdbcDQTest", ".gbin");
    Properties testProps = new Properties();
    // Arguments alternate key and value, so ("a", "1", "b", "2") yields a=1 and b=2, and an odd
    // count throws on the last unpaired key.
    for (int i = 0; i < keyValues.length; i += 2) {
      testProps.put(keyValues[i], keyValues[i + 1]);
    }

    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempProps));
    testProps.store(bos, "");
    bos.close();

    // The file is removed when the JVM exits, not at the end of the test.
    tempProps.deleteOnExit();
    return tempProps;
  }
}
