/*
 * Tests that InputDataTracker records which DM types and solution IDs were read. One test covers
 * VPU parameters fetched through the CDB data manager on a separate thread. The other covers
 * objects read back from a JDBC store after being written under several solution IDs. Each test
 * runs against a fresh in-memory TestDatabase with default properties, created before it and
 * disposed after it.
 */
package gaia.cu1.tools.util.solutionid.inputdata.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;
import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputDataTrackerTest extends GaiaJunit4TestCase {

	private static final Logger logger = LoggerFactory
			.getLogger(InputDataTrackerTest.class);

	private TestDatabase testDb;
	
	@Before
	public void setUp() {
		testDb = TestDatabase
				.inMemoryDatabase()
				.withDefaultPropertiesSet();
	}
	
	@After
	public void tearDown() {
		testDb.dispose();
	}

	@Test
	public void testInputDataThread()
			throws Exception {
		// The three VPU types run one after another, and each waits for its loader before the next
		// starts.
		testThreadTracker(DynAlShift.class);
		testThreadTracker(DynAcShift.class);
		testThreadTracker(H0Af.class);
		InputDataTracker.storeRecordedInputDataUsed(0L);
	}

	/**
	 * A new counter and failure slot per call keep one type's outcome apart from the next. An
	 * interrupt during the wait propagates out of this method.
	 */
	private void testThreadTracker(Class<? extends VpuParameter> vpuType) throws InterruptedException {

		AtomicInteger doneUpdates = new AtomicInteger(0);
		AtomicReference<AssertionError> failure = new AtomicReference<AssertionError>();

		loadCdbData(vpuType, doneUpdates, failure);
		int nSleep = 0;
		// Polls every 100 ms, at most 600 times (60 s). The counter reaches 1 when the loader's
		// finally block runs, whether it passed, failed an assertion or hit a GaiaException.
		while ((doneUpdates.get() != 1) && (nSleep != 600)) {
			Thread.sleep(100);
			nSleep++;
		}
		// An assertion failed in the loader thread is rethrown here, so it fails the test.
		if (failure.get() != null)
			throw failure.get();
	}

	private void loadCdbData(final Class<? extends VpuParameter> vpuType,
			final AtomicInteger doneUpdates, final AtomicReference<AssertionError> failure) {

		// Assertions thrown inside this thread would not reach JUnit, so they are caught and
		// handed back through failure.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Both lookups use the OBMT of Julian year 2013 TCB and CCD row 1, so the
					// tracker should list GModeDependantParam and vpuType.
					long obmt = TimeFactory.newGaiaTimeFromJyTcb(2013)
							.toObmt();
					GaiaFactory.getCdbDataManager().getVpuParameter(
							GModeDependantParam.class, CCD_ROW.ROW1, obmt);
					GaiaFactory.getCdbDataManager().getVpuParameter(vpuType,
							CCD_ROW.ROW1, obmt);

					// seen is filled in match order, not by type, so both entries being true means
					// at least two records matched one of the two type names.
					boolean[] seen = { false, false };
					int i = 0;
					for (InputDataUsed d : InputDataTracker
							.getRecordedInputDataUsed()) {
						if ((d.getInputDmType()
								.equals(GModeDependantParam.class.getName())))
							seen[i++] = true;
						else if(d.getInputDmType().equals(vpuType.getName()))
							seen[i++] = true;
					}
					Assert.assertTrue("Seen[0]", seen[0]);
					Assert.assertTrue("Seen[1]", seen[1]);
				} catch (GaiaException e) {
					logger.error(e.getMessage(), e);
				} catch (AssertionError e) {
					failure.set(e);
				} finally {
					doneUpdates.incrementAndGet();
				}
			}

		}).start();
	}

	/**
	 * Writes each object under two solution IDs and checks that the tracker reports every distinct
	 * type and ID pair that the range lookups read.
	 */
	@Test
	public void testMultipleSolutionId()
			throws Exception {

		ObjectFactory<AgisSource> sourceFactory = new ObjectFactory<AgisSource>(
				AgisSource.class);
		ObjectFactory<AstroElementary> astroElemFactory = new ObjectFactory<AstroElementary>(
				AstroElementary.class);
		AgisSource source = sourceFactory.getObject();
		AstroElementary astroElem = astroElemFactory.getObject();
		source.fillWithRandomValues();
		astroElem.fillWithRandomValues();
		source.setSolutionId(1L);
		astroElem.setSolutionId(1L);

		JdbcStore store = GaiaFactory.getJdbcStore();
		store.createTableIfMissing(AgisSource.class);
		store.createTableIfMissing(AstroElementary.class);
		// Range lookups select on sourceId and transitId; the full Long range below returns both
		// stored rows of each type.
		store
				.setWhereRangeProperty(AgisSource.class,
						"sourceId between ? and ?");
		store.setWhereRangeProperty(AstroElementary.class,
				"transitId between ? and ?");

		// The first write stores both objects with solution ID 1; after the setters, the second
		// write stores the source with 2 and the elementary with 3.
		store.addObject(source);
		store.addObject(astroElem);
		source.setSolutionId(2L);
		astroElem.setSolutionId(3L);
		store.addObject(source);
		store.addObject(astroElem);
		store.commit();

		AgisSource[] sourceRangeArray = sourceFactory.lookupRange(store,
				Long.MIN_VALUE, Long.MAX_VALUE);
		AstroElementary[] astroElemRangeArray = astroElemFactory.lookupRange(
				store, Long.MIN_VALUE, Long.MAX_VALUE);
		Assert.assertEquals(2, sourceRangeArray.length);
		Assert.assertEquals(2, astroElemRangeArray.length);

		boolean[] seen = { false, false, false, false };
		int i = 0;
		// Four records are expected: AgisSource with IDs 1 and 2 and AstroElementary with IDs 1
		// and 3, each pair once.
		Assert.assertEquals(4, InputDataTracker.getRecordedInputDataUsed()
				.size());
		// Each recognised pair advances i, so the final loop passes only if four records matched.
		for (InputDataUsed d : InputDataTracker.getRecordedInputDataUsed()) {
			if ((d.getInputDmType().equals(AgisSource.class
					.getName()))&& d.getInputSolutionId() == 1L) {
				seen[i++] = true;
			}
			else if ((d.getInputDmType().equals(AgisSource.class
					.getName()))&& d.getInputSolutionId() == 2L) {
				seen[i++] = true;
			}
			else if ((d.getInputDmType().equals(AstroElementary.class
					.getName()))&& d.getInputSolutionId() == 1L) {
				seen[i++] = true;
			}
			else if ((d.getInputDmType().equals(AstroElementary.class
					.getName()))&& d.getInputSolutionId() == 3L) {
				seen[i++] = true;
			}
		}
		for (i = 0; i < seen.length; i++)
			Assert.assertTrue("Seen " + i, seen[i]);
	}
}
