/*
 * Exercises one shared Store under concurrent writes and then checks what was committed.
 * testUpdateManager starts four threads on the same store: two run writeObject1, adding
 * TableTesterImpl objects, and two run writeObject2, adding AstroElementaryImpl objects. It joins
 * all four, commits, and, when testStore is set, adds each type's object twice and commits per
 * class. checkUpdates then compares counts and full-range lookups of both types against one
 * expected total, and validates every TableTester with testObj. testStore is set by setFirstUp
 * before each test and decides both the extra writes and the expected total.
 */
package gaia.cu1.tools.dal.update.test;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.file.FileStore;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class UpdateManagerTestAbstract extends GaiaJunit4TestCase {
    /**
     * Count each writer thread adds through addObject; with two threads per type, the expected
     * total for each type starts at 20,000.
     */
    public static final int NUMBER_OF_OBJECTS = 10000;
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Each writer appends one entry when it finishes without an exception; the four threads share
     * this list, so appends happen under the list's own monitor.
     */
    protected ArrayList<Boolean> threadsDone;

    /**
     * When true, each writer also calls storeObject twice and the test adds duplicate objects
     * after the first commit; checkUpdates then expects 6 more objects for each type.
     */
    protected boolean testStore;

    // this method basically checks to make sure all of the threads added 10,000
    // objects and that they are all correct
    protected void checkUpdates() throws Exception {
        // Two threads per type give 2 * 10000 = 20000; with testStore set the expected total
        // becomes 20006, and both types must reach exactly that figure.
        int nObj = 2 * NUMBER_OF_OBJECTS;
        if (this.testStore) {
            nObj += 6;
        }

        Store store = GaiaFactory.getStore();
        // The widest possible range is passed so that no stored object falls outside the bounds.
        Assert.assertEquals(store.getCount(TableTester.class, Long.MIN_VALUE, Long.MAX_VALUE), nObj);
        ObjectFactory<TableTester> tFact = new ObjectFactory<TableTester>(TableTester.class);
        TableTester[] tableArr = tFact.lookupRange(store, Long.MIN_VALUE, Long.MAX_VALUE);

        // The lookup must return as many objects as getCount reported, so a count that matches
        // while objects fail to load is still caught.
        Assert.assertEquals(tableArr.length, nObj);

        for (TableTester element : tableArr) {
            testObj(element);
        }

        long actualCount = store.getCount(AstroElementary.class, Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals(nObj, actualCount);

        ObjectFactory<AstroElementary> aeFact = new ObjectFactory<AstroElementary>(AstroElementary.class);
        AstroElementary[] aeArr = aeFact.lookupRange(store, Long.MIN_VALUE, Long.MAX_VALUE);
        Assert.assertEquals(aeArr.length, nObj);

        store.commit();
    }

    protected void deleteFiles(String suffix) throws Exception {
		String location =PropertyLoader.getProperty("gaia.cu1.tools.dal.file.FileStore.location");

		// delete the AstroElementary file
		String fileName = location + File.separator
				+ AbstractStore.getMappedTable(AstroElementary.class)
				+ FileStore.fseperator + Long.MIN_VALUE
				+ FileStore.fseperator + Long.MAX_VALUE + suffix;
		// deleteOnExit only schedules removal for when the JVM exits, so the file stays in place
		// for the rest of the run.
		File file = new File(fileName);
		file.deleteOnExit();

		// delete the TableTester file
		String fileName1 = location + File.separator
				+ AbstractStore.getMappedTable(TableTester.class)
				+ FileStore.fseperator + "0" + suffix;
		// The TableTester name uses a single "0" segment instead of the min/max range used for the
		// AstroElementary file.
		File file1 = new File(fileName1);
		file1.deleteOnExit();
	}

    @Before
    public void setFirstUp() throws Exception{
        // JUnit runs this before each test, so testStore is true when each test starts.
        this.testStore = true;
    }

    /**
     * Asserts the fixed content every stored TableTester must carry: array lengths of 6, 4 or 3,
     * scalar values 1 to 5, "Hello", 'D', byte 10 and true, and three nested AstroElementary
     * objects with bg 1.0, 2.0 and 3.0.
     */
    protected void testObj(TableTester testerObj) {

        Assert.assertNotNull(testerObj.getLongArray());
        Assert.assertNotNull(testerObj.getIntArray());
        Assert.assertNotNull(testerObj.getShortArray());
        Assert.assertNotNull(testerObj.getFloatArray());
        Assert.assertNotNull(testerObj.getDoubleArray());
        Assert.assertNotNull(testerObj.getStringArray());
        Assert.assertNotNull(testerObj.getCharArray());
        Assert.assertNotNull(testerObj.getByteArray());
        Assert.assertNotNull(testerObj.getBooleanArray());
        Assert.assertNotNull(testerObj.getAstroElementaryArray());
        Assert.assertNotNull(testerObj.getAstroElementary());

        Assert.assertEquals(6L, testerObj.getLongArray().length);
        Assert.assertEquals(6L, testerObj.getIntArray().length);
        Assert.assertEquals(6L, testerObj.getShortArray().length);
        Assert.assertEquals(6L, testerObj.getFloatArray().length);
        Assert.assertEquals(6L, testerObj.getDoubleArray().length);
        Assert.assertEquals(4L, testerObj.getStringArray().length);
        Assert.assertEquals(4L, testerObj.getCharArray().length);
        Assert.assertEquals(6L, testerObj.getByteArray().length);
        Assert.assertEquals(4L, testerObj.getBooleanArray().length);
        Assert.assertEquals(3L, testerObj.getAstroElementaryArray().length);

        // Only the first two strings are checked, and only as their concatenation.
        Assert.assertEquals("HiThere", testerObj.getStringArray()[0] + testerObj.getStringArray()[1]);

        Assert.assertEquals(1L, testerObj.getLongVal());
        Assert.assertEquals(2L, testerObj.getIntVal());
        Assert.assertEquals(3L, testerObj.getShortVal());
        Assert.assertEquals(4.0, testerObj.getFloatVal(), 0.00000000001);
        Assert.assertEquals(5.0, testerObj.getDoubleVal(), 0.00000000001);
        Assert.assertEquals("Hello", testerObj.getStringVal());
        Assert.assertEquals('D' /* 68 */, testerObj.getCharVal());
        Assert.assertEquals((byte) 10, testerObj.getByteVal());
        Assert.assertEquals(Boolean.valueOf(true), Boolean.valueOf(testerObj.getBooleanVal()));

        Assert.assertEquals(1.0, testerObj.getAstroElementary().getBg(), 0.000000001);

        Assert.assertEquals(1.0, testerObj.getAstroElementaryArray()[0].getBg(), 0.000000000000001);
        Assert.assertEquals(2.0, testerObj.getAstroElementaryArray()[1].getBg(), 0.000000000000001);
        Assert.assertEquals(3.0, testerObj.getAstroElementaryArray()[2].getBg(), 0.000000000000001);

        // Index 4 of the first nested element's transitTimes must hold 4, so that array needs at
        // least five entries.
        Assert.assertEquals(4, testerObj.getAstroElementaryArray()[0].getTransitTimes()[4]);
    }

    /**
     * The test fails if writing, committing and checking together take longer than 60000 ms.
     */
    @Test(timeout = 60000)
    public void testUpdateManager() throws Exception {
        Timer timer = new Timer();
        timer.start();

        final Store store = GaiaFactory.getStore();

        // A new list is created before the threads start, so the writers never append to a list
        // from an earlier run.
        this.threadsDone = new ArrayList<Boolean>();
        List<Thread> threads = new ArrayList<Thread>();
        Thread t1 = new Thread(new Runnable() {
            public void run() {
                writeObject1(store);
            }
        });
        threads.add(t1);
        Thread t2 = new Thread(new Runnable() {
            public void run() {
                writeObject2(store);
            }
        });
        threads.add(t2);
        Thread t3 = new Thread(new Runnable() {
            public void run() {
                writeObject1(store);
            }
        });
        threads.add(t3);
        Thread t4 = new Thread(new Runnable() {
            public void run() {
                writeObject2(store);
            }
        });
        threads.add(t4);

        // Every thread is started before any join, so the four writers run concurrently against
        // the same store.
        for (Thread t : threads) {
            t.start();
        }

        for (Thread t : threads) {
            t.join();
        }
        // Runs only after every join has returned, so no writer is still adding objects during
        // this commit.
        store.commit();
        timer.stop();
        logger.info("Time taken to ingest: " + timer.avg());

        timer.start();
        if (this.testStore) {
            // Add these two to commit and do an add here and a commit in the middle
            TableTesterImpl table1 = new TableTesterImpl();
            table1.fillValues();
            store.addObject(table1);

            // pick up these two in the same objectToBeStored Set
            store.addObject(table1);

            // Commits only the TableTester objects, before the AstroElementary object is added.
            store.commit(TableTester.class);

            // add more objects
            AstroElementaryImpl ae = new AstroElementaryImpl();
            ae.fillValues();
            // should pick this up twice, but should still update fine
            store.addObject(ae);
            store.addObject(ae);

            store.commit(AstroElementaryImpl.class);
        }

        // checks that all added objects are committed and can be looked up
        checkUpdates();
        timer.stop();
        logger.info("Time taken to lookup: " + timer.avg());
    }

    /**
     * Runs on its own thread: adds NUMBER_OF_OBJECTS filled TableTesterImpl objects with
     * addObject, logging at i = 0, 1000, ..., 9000, then, with testStore set, writes two more
     * through storeObject.
     */
    protected void writeObject1(Store st) {

        try {
            for (int i = 0; i < NUMBER_OF_OBJECTS; i++) {
                TableTesterImpl testerObj = new TableTesterImpl();
                testerObj.fillValues();
                if (i % 1000 == 0) {
                    logger.info(" Added " + i + " " + testerObj.getClass().getName());
                }
                st.addObject(testerObj);
            }

            // store two more objects directly
            if (this.testStore) {
                TableTesterImpl testerObj = new TableTesterImpl();
                testerObj.fillValues();
                st.storeObject(testerObj);

                testerObj = new TableTesterImpl();
                testerObj.fillValues();
                st.storeObject(testerObj);
            }
            // Reached only when nothing was thrown, so the list holds one entry per writer that
            // completed.
            synchronized (threadsDone) {
                threadsDone.add(true);
            }
        }

        catch (Exception e) {
            logger.info("Failed to write TableTesters", e);
            Assert.fail("Failed to write TableTesters");
        }
    }

    /**
     * Same pattern as writeObject1, but for AstroElementaryImpl: the loop fills objects with
     * fillValues2, while the two storeObject extras use fillValues.
     */
    protected void writeObject2(Store st) {

        try {
            for (int i = 0; i < NUMBER_OF_OBJECTS; i++) {
                AstroElementaryImpl ae = new AstroElementaryImpl();
                ae.fillValues2();
                st.addObject(ae);

                if (i % 1000 == 0) {
                    logger.info("Added " + i + " " + ae.getClass().getCanonicalName());
                }

            }

            if (this.testStore) {
                AstroElementaryImpl ae = new AstroElementaryImpl();
                ae.fillValues();
                st.storeObject(ae);

                ae = new AstroElementaryImpl();
                ae.fillValues();
                st.storeObject(ae);
            }

            synchronized (threadsDone) {
                threadsDone.add(Boolean.TRUE);
            }
        } catch (Exception e) {
            logger.info("Failed to write TableTesters", e);
            Assert.fail("Failed to write TableTesters");
        }
    }
}
