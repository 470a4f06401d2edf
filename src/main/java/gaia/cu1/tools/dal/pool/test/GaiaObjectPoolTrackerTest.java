/*
 * Tests GaiaObjectPoolTracker, which records each registered borrow and drops it on return. It
 * exposes three views, by stack, by thread and as tracking entries, and the tests check their
 * sizes. The tests cover plain borrow and return, unknown and repeated objects, returns or borrows
 * on another thread, and many threads at once. A final pair of tests goes through the static
 * tracker that GaiaObjectPool uses and checks that reset clears it. A TestName rule and a @Before
 * method log a banner with each test's name.
 */
package gaia.cu1.tools.dal.pool.test;

import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.GaiaObjectPoolTracker;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.pool.PoolableObjectFactory;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GaiaObjectPoolTrackerTest extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory.getLogger(GaiaObjectPoolTrackerTest.class);

    @Rule
    public TestName name = new TestName();

    @Before
    public void showName() {
        logger.info("========================== Start test: {} ==========================", name.getMethodName());
    }

    @Test
    public void test() {
        GaiaObjectPoolTracker<Object> tracker = new GaiaObjectPoolTracker<Object>(2,2,2);
        Object o1 = new Object();
        Object o2 = new Object();
        Object o3 = new Object();

        tracker.registerBorrow(o1);
        tracker.registerBorrow(o2);
        tracker.registerBorrow(o3);

        // Each borrow counts on its own, so the by-thread view has size 3 even though all three
        // borrows ran on one thread.
        Assert.assertEquals(3, tracker.getStoresByStack().size());
        Assert.assertEquals(3, tracker.getStoresByThread().size());
        Assert.assertEquals(3, tracker.getTrackingEntries().size());

        logger.info("Contents:\n{}", tracker.toString());

        tracker.registerReturn(o1);
        tracker.registerReturn(o2);
        tracker.registerReturn(o3);

        // Returning every borrowed object must leave all three views empty.
        Assert.assertEquals(0, tracker.getStoresByStack().size());
        Assert.assertEquals(0, tracker.getStoresByThread().size());
        Assert.assertEquals(0, tracker.getTrackingEntries().size());
    }


    @Test
    public void testReturnUnknownObject() {
        GaiaObjectPoolTracker<Object> tracker = new GaiaObjectPoolTracker<Object>(2,2,2);
        // The test has no assertions, so it passes as long as returning an object that was never
        // borrowed does not throw.
        tracker.registerReturn(new Object());
    }

    @Test
    public void testBorrowTwice() {
        GaiaObjectPoolTracker<Object> tracker = new GaiaObjectPoolTracker<Object>(2,2,2);
        Object o1 = new Object();
        tracker.registerBorrow(o1);
        // Likewise, registering the same object twice must not throw.
        tracker.registerBorrow(o1);
    }

    @Test
    public void testHandbackByDifferentThread() throws InterruptedException {
        final GaiaObjectPoolTracker<Object> tracker = new GaiaObjectPoolTracker<Object>(2,2,2);
        final Object o1 = new Object();

        tracker.registerBorrow(o1);

        logger.info("Contents:\n{}", tracker.toString());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The return runs on a new thread, yet it must remove the entry that the borrow
                // made on the test thread.
                tracker.registerReturn(o1);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

        // join makes the other thread's return complete and visible before the sizes are checked.
        thread.join();

        Assert.assertEquals(0, tracker.getStoresByStack().size());
        Assert.assertEquals(0, tracker.getStoresByThread().size());
        Assert.assertEquals(0, tracker.getTrackingEntries().size());
    }

    @Test
    public void testTakeByDifferentThread() throws InterruptedException {
        final GaiaObjectPoolTracker<Object> tracker = new GaiaObjectPoolTracker<Object>(2,2,2);
        final Object o1 = new Object();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // This is the reverse case: the borrow happens on a worker thread and the return
                // on the test thread.
                tracker.registerBorrow(o1);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
        thread.join();

        logger.info("Contents:\n{}", tracker.toString());

        tracker.registerReturn(o1);

        Assert.assertEquals(0, tracker.getStoresByStack().size());
        Assert.assertEquals(0, tracker.getStoresByThread().size());
        Assert.assertEquals(0, tracker.getTrackingEntries().size());

        logger.info("Contents:\n{}", tracker.toString());
    }

    @Test
    public void testSeveralThreads() throws InterruptedException {
        final GaiaObjectPoolTracker<Object> tracker = new GaiaObjectPoolTracker<Object>(10,10,2);


        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Each task borrows 30 fresh objects and then returns them all. Fifty tasks on ten
                // threads give 1500 borrows with overlapping access, and every view must still end
                // empty.
                Object[] list = new Object[30];
                for (int i=0; i<list.length; i++) {
                    Object newObject = new Object();
                    tracker.registerBorrow(newObject);
                    list[i] = newObject;
                }
                for (int i=0; i<list.length; i++) {
                    tracker.registerReturn(list[i]);
                }
            }
        };

        ExecutorService eService = Executors.newFixedThreadPool(10);
        for (int i=0; i<50; i++) {
            eService.submit(runnable);
        }
        eService.shutdown();
        // Waiting for all tasks to finish ensures every return has run before the sizes are
        // checked.
        eService.awaitTermination(1, TimeUnit.HOURS);

        Assert.assertEquals(0, tracker.getStoresByStack().size());
        Assert.assertEquals(0, tracker.getStoresByThread().size());
        Assert.assertEquals(0, tracker.getTrackingEntries().size());
    }


    @Test
    public void testWithPool() throws GaiaDataAccessException {
        // The tracker is static and shared by every GaiaObjectPool, so reset discards entries left
        // by earlier tests before counting.
        GaiaObjectPool.getTracker().reset();

        GenericObjectPool<Object> realPool = new GenericObjectPool<Object>(new PoolableObjectFactory<Object>() {
            @Override
            public void activateObject(Object obj) throws Exception {
            }

            @Override
            public void destroyObject(Object obj) throws Exception {
            }

            @Override
            public Object makeObject() throws Exception {
                return new Object();
            }

            @Override
            public void passivateObject(Object obj) throws Exception {
            }

            @Override
            public boolean validateObject(Object obj) {
                return false;
            }
        });
        // A negative maxActive means no limit in commons-pool, so none of the 200 borrows blocks
        // or fails.
        realPool.setMaxActive(-1);

        GaiaObjectPool<Object> pool = new GaiaObjectPool<Object>(realPool);

        // Nothing is ever returned, so 100 iterations of two borrows leave 200 live entries.
        for (int i=0; i<100; i++) {
            pool.borrowObject();
            pool.borrowObject();
            // The objects are never returned, so the tracker will think they are still alive
        }

        Assert.assertEquals(200, GaiaObjectPool.getTracker().getStoresByStack().size());
        // The borrows come from two different call sites, so the 200 stack entries hold just 2
        // distinct stacks, and the single test thread gives 1 distinct thread below.
        Assert.assertEquals(2, GaiaObjectPool.getTracker().getStoresByStack().uniqueSet().size());
        Assert.assertEquals(200, GaiaObjectPool.getTracker().getStoresByThread().size());
        Assert.assertEquals(1, GaiaObjectPool.getTracker().getStoresByThread().uniqueSet().size());
        Assert.assertEquals(200, GaiaObjectPool.getTracker().getTrackingEntries().size());
    }

    // This second tester checks if tracker is reset correctly
    @Test
    public void testWithPoolAgain() throws GaiaDataAccessException {
        // Running the same body again checks the reset: without it the counts here would be 400,
        // not 200.
        testWithPool();
    }
}
