/*
 * Stress-tests concurrent use of one CdbDataManagerImpl: one task keeps looking up the VPU
 * software version for ROW1 at a fixed OBMT and then that version's interval, while a second task
 * keeps calling reloadData() on the same manager. After EXECUTION_TIME the test stops both loops
 * and shuts down the executor. It then asserts that none of the lookups threw. The reader task
 * updates the count and errorCount fields, and the test thread reads them only after the executor
 * has terminated.
 */
package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManagerImpl;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class AccessToLockedContentCdbTest extends GaiaJunit4TestCase {

    /**
     * Number of lookup attempts made by the reading task; it is incremented before the lookup, so
     * failed attempts are counted too.
     */
    private int count = 0;
    /**
     * Number of lookup attempts that threw; the test requires this to be zero.
     */
    private int errorCount = 0;
    private CdbDataManager dataManager;
    /**
     * Two pool threads, so the reading and reloading loops run at the same time.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Run time in milliseconds passed to Thread.sleep: 10 * 1000 = 10 s.
     */
    private final long EXECUTION_TIME = 10 * 1000;
    
    @Before
    public void setUp() throws Exception {
        // A fresh manager is built before each test, and both tasks share this one instance.
        dataManager = new CdbDataManagerImpl();
    }

    private class ReadingDataRunnableImpl implements Runnable {

        /**
         * Volatile so that terminate(), called from the test thread, is seen by the loop running
         * on a pool thread.
         */
        private volatile boolean running = true;
        /* 3 years */
        private long obmtTime = Math.round(3.0 * Duration.NS_PER_JULIAN_YEAR);
        
        public void terminate() {
            running = false;
        }
        
        @Override
        public void run() {
            // Each pass counts an attempt and then resolves the version before the interval,
            // because the interval lookup takes that version as input.
            while (running) {
                CdbDataManagerImpl.VPU_SW_VERSION vpuSwVersion = null;
                try {
                    count++;
                    vpuSwVersion = dataManager.getVpuSoftwareVersion(CCD_ROW.ROW1, obmtTime);
                    dataManager.getIntervalForVpuSwVersion(vpuSwVersion, CCD_ROW.ROW1);
                } catch (Exception ex) {
                    logger.error("Exception retrieving interval for software version " 
                            + vpuSwVersion, ex);
                    // A failure is logged and counted but does not end the loop, so every failure
                    // during the run shows up in errorCount.
                    errorCount ++;
                }
            }
            
        }
        
    }
    
    private class ReloadingDataRunnableImpl implements Runnable {

        private volatile boolean running = true;
        
        public void terminate() {
            running = false;
        }
        
        @Override
        public void run() {
            // Only used to number the log lines.
            int i = 0;
            while (running) {
                try {
                    logger.info("Iteration " + i++);
                    // Reloading while the other task reads is the contention this test exercises.
                    dataManager.reloadData();
                } catch (Exception ex) {
                    logger.error("Failed while reloading data");
                    // A failed reload ends this task, while the reading task keeps running until
                    // it is terminated.
                    break;
                }
            }            
        }
        
    }
    
    @Test
    public void testAccessToLockedContentCdb() throws Exception {
        
        Runnable readingDataRunnable = new ReadingDataRunnableImpl();
        Thread readingData = new Thread(readingDataRunnable);
        Runnable reloadingDataRunnable = new ReloadingDataRunnableImpl();
        Thread reloadingData = new Thread(reloadingDataRunnable);
        
        // The Thread objects are passed in only as Runnables, so the executor runs their run()
        // methods on its own pool threads.
        executor.submit(readingData);
        executor.submit(reloadingData);
        
        Thread.sleep(this.EXECUTION_TIME);
        // terminate() clears the running flag, so each loop exits after finishing its current
        // pass.
        if(readingData != null) {
            ((ReadingDataRunnableImpl)readingDataRunnable).terminate();
            readingData.join();
        }
        if(reloadingData != null) {
            ((ReloadingDataRunnableImpl)reloadingDataRunnable).terminate();
            reloadingData.join();
        }
        
        // shutdownNow interrupts the pool threads, and the loop below polls every 2 s until both
        // tasks have returned, so the counters are final before they are read.
        executor.shutdownNow();
        while (!executor.isTerminated()) {
            logger.info("Waiting for excutor to shut down.");
            Thread.sleep(2000);
        }  
        
        // The division is done in int before conversion to float: for example, count 1000 and
        // errorCount 3 give 997*100/1000 = 99, logged as 99.0.
        float successRate = ((count-errorCount)*100/count);
        logger.info("Reading of Basic Obmt Interval failed "
                + errorCount + " of " + count
                + " times. Success rate: " + successRate + "%");
        Assert.assertEquals("Reading of Basic Obmt Interval failed", 0, errorCount);
    }

}
