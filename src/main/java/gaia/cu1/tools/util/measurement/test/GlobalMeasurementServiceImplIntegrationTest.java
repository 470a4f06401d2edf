/*
 * Runs GlobalMeasurementServiceImpl in-process, storing GlobalTimer measurements under a string
 * key and reading them back. Most tests call reset first, and the add, update and read tests call
 * it again at the end, so entries from one test do not leak into the next. Expected values come
 * from the shared timer built by GlobalTimerIntegrationTest.getGlobalTimer, compared through that
 * class's assertTimerEquals and assertFactorEquals. The tests expect adding to sum into the stored
 * entry, updating to replace it, and reset to drop every entry.
 */
package gaia.cu1.tools.util.measurement.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.measurement.GlobalMeasurement;
import gaia.cu1.tools.util.measurement.GlobalMeasurementFactory;
import gaia.cu1.tools.util.measurement.GlobalMeasurementServiceImpl;
import gaia.cu1.tools.util.measurement.GlobalTimer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class GlobalMeasurementServiceImplIntegrationTest extends GaiaJunit4TestCase {
	
	private GlobalMeasurementServiceImpl gmsImpl;
	private static final String testCategory = "category";
	
	@Before
	public void setUp() {
		gmsImpl = new GlobalMeasurementServiceImpl();
	}
	
	@Test
	public void testAddMeasurement() throws RemoteException {
		GlobalTimer original = GlobalTimerIntegrationTest.getGlobalTimer();
		// The clone is passed in twice, and the later check that it still equals the original
		// requires the service to accumulate into its own entry rather than into the argument.
		GlobalTimer clone = original.clone();

		gmsImpl.reset();

		gmsImpl.addMeasurement(testCategory, clone);
		gmsImpl.addMeasurement(testCategory, clone);
		
		// The original value is the same.
		GlobalTimerIntegrationTest.assertTimerEquals(original, clone);
		
		// The stored value is the sum of two.
		GlobalTimer global = (GlobalTimer) gmsImpl.getMeasurement(testCategory);
		
		// Factor 2 means item count, accumulated value and measurement count must double, while
		// average, last, min and max stay within the single-timer tolerances.
		GlobalTimerIntegrationTest.assertFactorEquals(original, global, 2);
		
		gmsImpl.reset();
	}
	
	@Test
	public void testAddMultiple() throws RemoteException {
		GlobalTimer original = new GlobalTimer();
		original.setName("TestA");
		original.setItemType("Type1");
		original.add(1000l);
		original.addItems(10l);
		
		GlobalTimer clone = original.clone();
		
		gmsImpl.reset();

		ArrayList<GlobalTimer> timerList = new ArrayList<GlobalTimer>();
		timerList.add(clone);
		timerList.add(clone);
		// The list holds the same clone twice; entries are looked up below by the timer's own name
		// "TestA", so the service is expected to key each one by getName() and sum duplicates.
		gmsImpl.addMeasurementsByName(timerList);
		
		// The original value is the same.
		GlobalTimerIntegrationTest.assertTimerEquals(original, clone);
		
		// The stored value is the sum of two.
		GlobalTimer global = (GlobalTimer) gmsImpl.getMeasurement(original.getName());
		
		GlobalTimerIntegrationTest.assertFactorEquals(original, global, 2);
		
		gmsImpl.reset();
	}
	
	@Test
	public void testFactory() throws GaiaException {
		// Default parameters
		GlobalTimer tmr = GlobalMeasurementFactory.getGlobal(GlobalTimer.class, testCategory, true);
		// With no thread name given, the factory-made timer's id is expected to contain the
		// calling thread's name.
		Assert.assertTrue(tmr.getId().contains(Thread.currentThread().getName()));
		
		// Customised thread name.
		String storedThreadName = "storedThreadName";
		// An explicit thread name is expected to replace the current thread's name in the id, not
		// be added beside it.
		tmr = GlobalMeasurementFactory.getGlobal(GlobalTimer.class, testCategory, true, "storedThreadName");
		Assert.assertFalse(tmr.getId().contains(Thread.currentThread().getName()));
		Assert.assertTrue(tmr.getId().contains(storedThreadName));
	}
	
	@Test
	public void testUpdateMeasurement() throws RemoteException {
		GlobalTimer original = GlobalTimerIntegrationTest.getGlobalTimer();
		
		gmsImpl.reset();
		gmsImpl.updateMeasurement(testCategory, original);
		
		// 1. Test if updated correctly.
		GlobalTimer global = (GlobalTimer) gmsImpl.getMeasurement(testCategory);
		
		GlobalTimerIntegrationTest.assertTimerEquals(original, global);
		
		// 2. Test if replaced correctly.
		GlobalTimer clone = original.clone();
		// The clone now holds twice the original; if updateMeasurement summed instead of
		// replacing, the stored entry would be three times the original and the next assertion
		// would fail.
		clone.add(original); // Add update.
		gmsImpl.updateMeasurement(testCategory, clone);
		
		global = (GlobalTimer) gmsImpl.getMeasurement(testCategory);
		
		GlobalTimerIntegrationTest.assertTimerEquals(clone, global);
		
		gmsImpl.reset();
	}
	
	@Test
	public void testGetMeasurement() throws RemoteException {
		GlobalTimer original = GlobalTimerIntegrationTest.getGlobalTimer();
		
		gmsImpl.reset();
		gmsImpl.updateMeasurement(testCategory, original);
		
		// 1. Test if obtained correctly.
		GlobalTimer global = (GlobalTimer) gmsImpl.getMeasurement(testCategory);
		
		GlobalTimerIntegrationTest.assertTimerEquals(original, global);
	}
	
	@Test
	public void testGetMeasurements() throws RemoteException {
		GlobalTimer original = GlobalTimerIntegrationTest.getGlobalTimer();
		
		gmsImpl.reset();
		gmsImpl.updateMeasurement(testCategory, original);
		
		// Add second measurement.
		String secondCategory = "2category";
		// Adding to a key not yet present is expected to store a measurement equal to the
		// argument, so both map values match the original.
		gmsImpl.addMeasurement(secondCategory, original);
		
		// 1. Test if obtained correctly.
		Map<String,GlobalMeasurement> map = gmsImpl.getMeasurements();
		
		// Exactly two keys exist after the reset: testCategory and secondCategory.
		Assert.assertEquals(2,map.size());
		
		for( GlobalMeasurement gm: map.values()) {
			GlobalTimerIntegrationTest.assertTimerEquals(original, (GlobalTimer) gm);
		}
	}
	
	@Test
	public void testReset() throws RemoteException {
		GlobalTimer original = GlobalTimerIntegrationTest.getGlobalTimer();
		
		// No reset is needed first, because setUp gives each test a fresh service instance.
		gmsImpl.addMeasurement(testCategory, original);
		
		GlobalTimer global = (GlobalTimer) gmsImpl.getMeasurement(testCategory);
		Assert.assertNotNull(global);
		
		gmsImpl.reset();
		global = (GlobalTimer) gmsImpl.getMeasurement(testCategory);
		// After reset, a key that was present is expected to return null, not an empty timer.
		Assert.assertNull(global);
	}
	
}
