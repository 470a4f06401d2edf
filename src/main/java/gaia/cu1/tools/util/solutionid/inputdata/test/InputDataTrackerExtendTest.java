/*
 * Reruns the InputDataTrackerTest scenarios with the tracker's dmClass system property naming the
 * processing InputDataUsed type. It adds a check that each record from
 * InputDataTracker.getRecordedInputDataUsed is an InputDataUsedImpl. Each VPU type is loaded on
 * its own thread, which reports back through a counter and a shared failure slot. The test thread
 * polls the counter and rethrows any assertion the loader caught. The in-memory database comes
 * from the inherited setUp and tearDown.
 */
package gaia.cu1.tools.util.solutionid.inputdata.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cu3.idt.processing.dm.InputDataUsed;
import gaia.cu1.mdb.cu3.idt.processing.dmimpl.InputDataUsedImpl;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputDataTrackerExtendTest extends InputDataTrackerTest {

	private static Logger logger = LoggerFactory
			.getLogger(InputDataTrackerExtendTest.class);

	/**
	 * Written by a loader thread and read by the test thread, hence atomic; testThreadTracker
	 * reads and clears it in one step, so a failure for one VPU type is thrown once and not again
	 * for the next type.
	 */
	private final AtomicReference<AssertionError> threadFailure = new AtomicReference<AssertionError>();

	@Override
	@Before
	public void setUp() {
		// Keeps the inherited in-memory database setup, then sets the tracker's dmClass property
		// to the InputDataUsed type that the InputDataUsedImpl assertions below expect.
		super.setUp();
		System.setProperty(
				"gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker.dmClass",
				InputDataUsed.class.getName());
	}

	@Override
	@Test(timeout = 30000)
	public void testInputDataThread() throws Exception {
		testThreadTracker(DynAlShift.class);
		testThreadTracker(DynAcShift.class);
		testThreadTracker(H0Af.class);
		InputDataTracker.storeRecordedInputDataUsed(0L);
	}

	/**
	 * Starts the loader for one VPU type, blocks until it signals completion or the poll limit is
	 * hit, then rethrows any assertion failure it left in threadFailure.
	 */
	private void testThreadTracker(Class<? extends VpuParameter> vpuType) {

		AtomicInteger doneUpdates = new AtomicInteger(0);

		loadCdbData(vpuType, doneUpdates);
		int nSleep = 0;
		// An interrupt ends the wait early without failing the test, and the failure check below
		// still runs.
		try {
			// The loader increments doneUpdates in its finally block, so the count reaches 1 on
			// success, on a logged GaiaException and on a failed assertion alike; otherwise the
			// loop gives up after 600 sleeps of 100 ms.
			while ((doneUpdates.get() != 1) && (nSleep != 600)) {
				Thread.sleep(100);
				nSleep++;
			}
		} catch (InterruptedException ex) {
		}
		AssertionError failure = threadFailure.getAndSet(null);
		if (failure != null)
			throw failure;
	}

	private void loadCdbData(final Class<? extends VpuParameter> vpuType,
			final AtomicInteger doneUpdates) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Both lookups use the OBMT of Julian year 2013 TCB and CCD row 1; the tracker
					// is then expected to list GModeDependantParam and the given VPU type.
					long obmt = TimeFactory.newGaiaTimeFromJyTcb(2013)
							.toObmt();
					CdbDataManager cdbMgr = GaiaFactory.getCdbDataManager();
					cdbMgr.getVpuParameter(GModeDependantParam.class,
							CCD_ROW.ROW1, obmt);
					cdbMgr.getVpuParameter(vpuType, CCD_ROW.ROW1, obmt);

					boolean[] seen = { false, false };
					// seen is filled in the order matches occur, not by type, so both entries
					// being true means at least two records matched one of the two type names.
					int i = 0;
					for (gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed d : InputDataTracker
							.getRecordedInputDataUsed()) {
						if ((d.getInputDmType()
								.equals(GModeDependantParam.class.getName())))
							seen[i++] = true;
						else if (d.getInputDmType().equals(vpuType.getName()))
							seen[i++] = true;
						// Each record must be the implementation class of the InputDataUsed type
						// named in setUp.
						Assert.assertEquals("Dm class correct", d.getClass(),
								InputDataUsedImpl.class);
					}
					Assert.assertTrue("Seen[0]", seen[0]);
					Assert.assertTrue("Seen[1]", seen[1]);
				} catch (GaiaException e) {
					// A GaiaException is only logged and leaves threadFailure empty, so on its own
					// it does not fail the test.
					logger.error(e.getMessage(), e);
				} catch (AssertionError e) {
					threadFailure.set(e);
				} finally {
					doneUpdates.incrementAndGet();
				}
			}

		}).start();
	}

	@Override
	@Test
	public void testMultipleSolutionId() throws Exception {

		// Uses the same data as the parent test and adds the check that every record is an
		// InputDataUsedImpl.
		ObjectFactory<AgisSource> sourceFactory = new ObjectFactory<AgisSource>(
				AgisSource.class);
		ObjectFactory<AstroElementary> astroElemFactory = new ObjectFactory<AstroElementary>(
				AstroElementary.class);
		AgisSource source = sourceFactory.getObject();
		AstroElementary astroElem = astroElemFactory.getObject();
		source.fillWithRandomValues();
		astroElem.fillWithRandomValues();
		// Each object is stored twice, first with solution ID 1 and then with 2 for the source and
		// 3 for the elementary. The tracker should then hold four distinct pairs: AgisSource 1 and
		// 2, AstroElementary 1 and 3.
		source.setSolutionId(1L);
		astroElem.setSolutionId(1L);

		JdbcStore store = GaiaFactory.getJdbcStore();
		store.createTableIfMissing(AgisSource.class);
		store.createTableIfMissing(AstroElementary.class);
		// Range lookups select on sourceId and transitId; with Long.MIN_VALUE to Long.MAX_VALUE
		// they return every stored row, two per type.
		store
				.setWhereRangeProperty(AgisSource.class,
						"sourceId between ? and ?");
		store.setWhereRangeProperty(AstroElementary.class,
				"transitId between ? and ?");

		store.addObject(source);
		store.addObject(astroElem);
		source.setSolutionId(2L);
		astroElem.setSolutionId(3L);
		store.addObject(source);
		store.addObject(astroElem);
		store.commit();

		AgisSource[] sourceArray = sourceFactory.lookupRange(store,
				Long.MIN_VALUE, Long.MAX_VALUE);
		AstroElementary[] astroElemArray = astroElemFactory.lookupRange(store,
				Long.MIN_VALUE, Long.MAX_VALUE);
		Assert.assertEquals(2, sourceArray.length);
		Assert.assertEquals(2, astroElemArray.length);

		boolean[] seen = { false, false, false, false };
		int i = 0;
		// getRecordedInputDataUsed is called twice, and the loop checks the second call's result
		// against the same four pairs.
		Assert.assertEquals(4, InputDataTracker.getRecordedInputDataUsed()
				.size());
		// Each recognised pair advances i, so four matches set every entry of seen, which the
		// final loop requires.
		for (gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed d : InputDataTracker
				.getRecordedInputDataUsed()) {

			if ((d.getInputDmType().equals(AgisSource.class.getName()))
					&& d.getInputSolutionId() == 1L) {
				seen[i++] = true;
			} else if ((d.getInputDmType().equals(AgisSource.class.getName()))
					&& d.getInputSolutionId() == 2L) {
				seen[i++] = true;
			} else if ((d.getInputDmType().equals(AstroElementary.class
					.getName()))
					&& d.getInputSolutionId() == 1L) {
				seen[i++] = true;
			} else if ((d.getInputDmType().equals(AstroElementary.class
					.getName()))
					&& d.getInputSolutionId() == 3L) {
				seen[i++] = true;
			}
			Assert.assertEquals("Dm class correct", d.getClass(),
					InputDataUsedImpl.class);
		}
		for (i = 0; i < seen.length; i++)
			Assert.assertTrue("Seen " + i, seen[i]);
	}
}
