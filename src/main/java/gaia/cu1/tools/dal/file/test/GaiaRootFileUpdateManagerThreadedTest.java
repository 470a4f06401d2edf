/*
 * Runs update-manager ingestion with four threads writing through two FileStore instances and then
 * checks the row count of each output file. Singleton stores are switched off, and each store is
 * given its own gbin file names for TableTester and AstroElementary, so the two stores write to
 * different files. Two threads run writeObject1 and writeObject2 on each store. The main thread
 * polls the shared threadsDone list until all four threads have reported or the timeout is
 * reached, and only then commits both stores. checkUpdates reads the four files back with
 * GaiaRootGaiaTable, and the files are deleted at the end.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.file.FileStore;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.update.test.UpdateManagerTestAbstract;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GaiaRootFileUpdateManagerThreadedTest extends UpdateManagerTestAbstract {

  // Logger
  private Logger LOG = LoggerFactory.getLogger(this.getClass());

  /**
   * Read in setFirstUp after the properties are set; it is used to build the path of each output
   * file for the checks and the deletion.
   */
  private String location;
  private static final String TABLE_TESTER_1 = "tableTester1.gbin";
  private static final String ELEM_1 = "elem1.gbin";
  private static final String TABLE_TESTER_2 = "tableTester2.gbin";
  private static final String ELEM_2 = "elem2.gbin";
  
  /**
   * Kept as fields so the anonymous Runnable instances below can reach the stores.
   */
  Store f1;
  Store f2;

  @Override
  @Before
  public void setFirstUp() throws Exception {
    super.testStore = false;
    PropertyLoader.setProperty("gaia.cu1.tools.dal.Store", "gaia.cu1.tools.dal.file.FileStore");
    PropertyLoader.setProperty("gaia.cu1.tools.table.gaia.cu1.tools.test.dm.AstroElementary", "elementary_test");
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.AstroElementary.commit", "" + 1000000000);
    PropertyLoader.setProperty("gaia.cu1.tools.test.dm.TableTester.commit", "" + 1000000000);
    PropertyLoader.setProperty("gaia.cu1.tools.dal.file.FileStore.format", "gaiaroot");
    PropertyLoader.setProperty("gaia.util.GaiaFactory.Store.useSingletons", "false");

    // set up store
    GaiaFactory.getStore();

    // remove existing objects
    deleteFiles(".gbin");
    
    location = PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location");
  }
  
  @Override
  @Test
  public void testUpdateManager() throws Exception {
    Timer timer = new Timer();
    timer.start();
  
    // empty semaphore
    threadsDone = new ArrayList<Boolean>();

    // load objects
    f1 = GaiaFactory.getStore();
    // The second getStore call comes after singletons were disabled in setFirstUp, and each store
    // is cast to FileStore to set its own file names.
    f2 = GaiaFactory.getStore();
    
    ((FileStore)f1).setStoreFileName(TableTester.class, TABLE_TESTER_1);
    ((FileStore)f1).setStoreFileName(AstroElementary.class, ELEM_1);
    
    ((FileStore)f2).setStoreFileName(TableTester.class, TABLE_TESTER_2);
    ((FileStore)f2).setStoreFileName(AstroElementary.class, ELEM_2);
    
    // Two threads per store, one for each write method, all started before the main thread begins
    // waiting.
    new Thread(new Runnable() {
      @Override
      public void run() {
        writeObject1(f1);
      }
    }).start();
    new Thread(new Runnable() {
      @Override
      public void run() {
        writeObject2(f1);
      }
    }).start();
    new Thread(new Runnable() {
      @Override
      public void run() {
        writeObject1(f2);
      }
    }).start();
    new Thread(new Runnable() {
      @Override
      public void run() {
        writeObject2(f2);
      }
    }).start();

    // The poll loop sleeps 10 s per pass for at most 43 passes, about 430 s in all, and stops
    // early once four threads have added to threadsDone.
    int timeOut =0;
    
    // wait for threads to finish
    while (threadsDone.size() < 4 && timeOut++ < 43) { 
          try {
            Thread.sleep(10000);
          } catch (InterruptedException e) {}

    } 
    // The stores are committed only after all four writers have finished.
    if(threadsDone.size() < 4)
      Assert.fail("Test timedout before finishing the ingestion");

    // commit objects
    f1.commit();
    f2.commit();

    timer.stop();
    logger.info("Time taken to ingest: " + timer.avg());

    // check results
    timer.start();

    // Lookup time is measured separately from ingest time by restarting the same timer.
    checkUpdates();

    timer.stop();
    logger.info("Time taken to lookup: " + timer.avg());
    
    // delete files
    new File(location + File.separator + TABLE_TESTER_1).delete();
    // The four output files are removed so later runs start without them.
    new File(location + File.separator + ELEM_1).delete();
    new File(location + File.separator + TABLE_TESTER_2).delete();
    new File(location + File.separator + ELEM_2).delete();
  }
    
  @Override
  protected void checkUpdates() throws Exception {
    
    // testStore is set to false in setFirstUp, so each file is expected to hold exactly 10000
    // rows.
    int nObj = 10000 + (super.testStore ? 6 : 0);
   
    GaiaRootGaiaTable tb1 = new GaiaRootGaiaTable(location + File.separator + TABLE_TESTER_1);
    // All four files, two per store, must hold the same number of rows.
    Assert.assertEquals(tb1.getNumRows(), nObj);
    
    GaiaRootGaiaTable tb2 = new GaiaRootGaiaTable(location + File.separator + TABLE_TESTER_2);
    Assert.assertEquals(tb2.getNumRows(), nObj);

    GaiaRootGaiaTable tb3 = new GaiaRootGaiaTable(location + File.separator + ELEM_1);
    Assert.assertEquals(tb3.getNumRows(), nObj);
    
    GaiaRootGaiaTable tb4 = new GaiaRootGaiaTable(location + File.separator + ELEM_2);
    Assert.assertEquals(tb4.getNumRows(), nObj);
  }
 
  
}
