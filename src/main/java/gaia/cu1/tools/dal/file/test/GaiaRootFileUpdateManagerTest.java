/*
 * Runs the inherited update-manager tests against FileStore in gaiaroot format. Before each test
 * it clears and recreates the temporary location, maps AstroElementary to table elementary_test,
 * sets commit values of 1000000000 for both test types, and points AstroElementaryImpl at a single
 * gbin file named for the full long range. Existing .gbin files are then deleted, so each test
 * starts from an empty store.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.file.FileStore;
import gaia.cu1.tools.dal.update.test.UpdateManagerTestAbstract;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Before;

public class GaiaRootFileUpdateManagerTest extends UpdateManagerTestAbstract {

  @Override
  @Before
  public void setFirstUp() throws Exception {
    super.testStore = false;
    (new FileUtils()).removeAndReCreateTempLocation();
    PropertyLoader.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.file.FileStore");
    PropertyLoader.setProperty("gaia.cu1.tools.table.gaia.cu1.tools.test.dm.AstroElementary", "elementary_test");
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.AstroElementary.commit", "" + 1000000000);
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.TableTester.commit", "" + 1000000000);
    PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "gaiaroot");

    // set up store
    GaiaFactory.getStore().setWhereRangeProperty(TableTester.class, "longval between ? and ?");
    FileStore store = (FileStore) GaiaFactory.getStore();
    store.setWhereRangeProperty(TableTester.class, "longval between ? and ?");
    String tableName = AbstractStore.getMappedTable(AstroElementary.class);
    String sep = FileStore.fseperator;
    // The name covers the full long range, for example
    // <table><sep>-9223372036854775808<sep>9223372036854775807.gbin, where <table> is the name
    // mapped for AstroElementary above.
    String fileName = tableName + sep + Long.MIN_VALUE + sep + Long.MAX_VALUE + ".gbin";
    store.setStoreFileName(AstroElementaryImpl.class, fileName);

    // remove existing objects
    deleteFiles(".gbin");
  }
  
}
