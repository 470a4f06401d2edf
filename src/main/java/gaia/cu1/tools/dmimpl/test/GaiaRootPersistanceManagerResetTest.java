/*
 * Stress-tests GaiaRootPersistanceManager under concurrent use. One task calls reset in a loop
 * while another calls getDbGetMethodsMap for XmInitialGaiaSource, and both run for testDuration
 * milliseconds on a two-thread pool. Each task stores the first exception it meets and stops its
 * loop. The test passes when both tasks end within ten seconds and neither has stored an
 * exception.
 */
package gaia.cu1.tools.dmimpl.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GaiaRootPersistanceManagerResetTest {

    private static final Logger logger = LoggerFactory.getLogger(GaiaRootPersistanceManagerResetTest.class);

    /**
     * Run time of each loop in milliseconds, 5 s; it must stay below the 10 s wait in check so
     * that both tasks can finish in time.
     */
    private static final long testDuration = 5000;

    @Test
    public void check() throws InterruptedException {

        ExecutorService eService = Executors.newFixedThreadPool(2);
        ResetThread resetThread = new ResetThread();
        QueryThread queryThread = new QueryThread();
        eService.submit(resetThread);
        eService.submit(queryThread);

        // shutdown accepts no new tasks but lets both submitted ones run; awaitTermination returns
        // false if they are still running after 10 s.
        eService.shutdown();
        boolean testEnd = eService.awaitTermination(10L, TimeUnit.SECONDS);
        Assert.assertTrue("Threads should have finished by now", testEnd);

        Assert.assertNull("Unexpected exception in reset thread: " + ExceptionUtils.getFullStackTrace(resetThread.getEx()),
                resetThread.getEx());
        Assert.assertNull("Unexpected exception in query thread: " + ExceptionUtils.getFullStackTrace(queryThread.getEx()),
                queryThread.getEx());

    }


    class ResetThread implements Runnable {

        /**
         * Holds the first exception thrown by reset; it stays null if the loop runs until the time
         * limit.
         */
        private Exception ex = null;

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start < testDuration) {
                try {
                    GaiaRootPersistanceManager.reset();
                } catch (Exception e) {
                    logger.warn("Exception in reset", e);
                    ex = e;
                    break;
                }
            }
        }

        public Exception getEx() {
            return ex;
        }
    }

    class QueryThread implements Runnable {

        /**
         * Holds the first exception thrown by the lookup; it stays null if the loop runs until the
         * time limit.
         */
        private Exception ex = null;

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start < testDuration) {
                try {
                    GaiaRootPersistanceManager.getDbGetMethodsMap(XmInitialGaiaSource.class);
                } catch (Exception e) {
                    logger.warn("Exception in get", e);
                    ex = e;
                    break;
                }
            }
        }

        public Exception getEx() {
            return ex;
        }
    }
}
