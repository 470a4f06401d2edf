/*
 * Runs the inherited FITS update-manager integration tests against a file store set to ASCII
 * format. setFirstUp clears the temp location and sets properties: the store class, the
 * AstroElementary table mapping, commit sizes and the format. It also removes TableTester
 * properties left by earlier runs, resets the store, gives AstroElementaryImpl a .txt file name
 * and deletes .txt files. tearDown clears the temp location again after each test, and testObj
 * replaces the parent's check of a TableTester read back from the store.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.file.FileStore;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsciiFileUpdateManagerIntegrationTest extends FitsFileUpdateManagerIntegrationTest {

  private Logger LOG = LoggerFactory.getLogger(getClass());
  /**
   * Absolute tolerance for the float and double comparisons in testObj.
   */
  private float tol = 0.00001f;

  public AsciiFileUpdateManagerIntegrationTest() {
    super();
  }


  @Override
  @Before
  public void setFirstUp() throws Exception {

    new FileUtils().removeAndReCreateTempLocation();
    
    testStore = false;

    PropertyLoader.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.file.FileStore");
    PropertyLoader.setProperty("gaia.cu1.tools.table.gaia.cu1.tools.test.dm.AstroElementary", "elementary_test");
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.AstroElementary.commit", "1000000000");
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.TableTester.commit", "1000000000");
    // make sure arrays aren't set in properties from other runs (they do not have any defaults)
    System.getProperties().remove("gaia.cu1.tools.test.dm.TableTester.astroElementaryArray");
    // These keys have no defaults, so a value left from another run would otherwise stay in
    // effect.
    System.getProperties().remove("gaia.cu1.tools.test.dm.TableTester.astroElementary");
    System.getProperties().remove("gaia.cu1.tools.test.dm.TableTester.stringArray");
    System.getProperties().remove("gaia.cu1.tools.test.dm.TableTester.charArray");
    System.getProperties().remove("gaia.cu1.tools.test.dm.TableTester.booleanArray");
    System.getProperties().remove("gaia.cu1.tools.test.dm.TableTester.booleanVal");
    System.getProperties().remove("gaia.cu1.tools.test.dm.TableTester.charVal");
    PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "ascii");
    // The range condition for TableTester takes two bound parameters on longval.
    GaiaFactory.getStore().setWhereRangeProperty(TableTester.class, "longval between ? and ?");
    // The format, mapping and range settings are all made before this reset. The file name is set
    // after it.
    GaiaFactory.getStore().reset();
    // The name has the form <mapped table><sep>-9223372036854775808<sep>9223372036854775807.txt,
    // which covers the whole long range.
    String fileName = AbstractStore.getMappedTable(AstroElementary.class) + FileStore.fseperator
        + Long.MIN_VALUE + FileStore.fseperator + Long.MAX_VALUE + ".txt";
    ((FileStore) GaiaFactory.getStore()).setStoreFileName(AstroElementaryImpl.class, fileName);

    deleteFiles(".txt");
  }

  @After
  public void tearDown() {
    new FileUtils().removeAndReCreateTempLocation();
  }

  @Override
  protected void testObj(TableTester testerObj){
    // Checks that each of the six arrays is non-null and has length 6, and that the scalars read
    // back as 1, 2, 3, 4.0, 5.0, "Hello" and 10. Array contents are not compared here.
    Assert.assertNotNull(testerObj.getLongArray());
    Assert.assertNotNull(testerObj.getIntArray());
    Assert.assertNotNull(testerObj.getShortArray());
    Assert.assertNotNull(testerObj.getFloatArray());
    Assert.assertNotNull(testerObj.getDoubleArray());
    Assert.assertNotNull(testerObj.getByteArray());
    Assert.assertEquals(6, testerObj.getLongArray().length);
    Assert.assertEquals(6, testerObj.getIntArray().length);
    Assert.assertEquals(6, testerObj.getShortArray().length);
    Assert.assertEquals(6, testerObj.getFloatArray().length);
    Assert.assertEquals(6, testerObj.getDoubleArray().length);
    Assert.assertEquals(6, testerObj.getByteArray().length);
    Assert.assertEquals(1l, testerObj.getLongVal());
    Assert.assertEquals(2, testerObj.getIntVal());
    Assert.assertEquals(3, testerObj.getShortVal());
    Assert.assertEquals(4.0f, testerObj.getFloatVal(), tol);
    Assert.assertEquals(5.0d, testerObj.getDoubleVal(), tol);
    Assert.assertEquals("Hello", testerObj.getStringVal());
    Assert.assertEquals(10, testerObj.getByteVal());
  }

}
