package gaia.cu1.tools.util.measurement.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.RMIUtils;
import gaia.cu1.tools.util.measurement.GlobalMeasurementService;
import gaia.cu1.tools.util.measurement.GlobalTimer;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalMeasurementServiceIntegrationTest extends GaiaJunit4TestCase {
	private static final Logger logger = LoggerFactory.getLogger(GlobalMeasurementServiceIntegrationTest.class);
	
	private static final int THREADS = 5;

	private static final String testCategory = "category";
	
	private static GlobalMeasurementService gms;
	
	@Before
	public void setUp() throws GaiaException, RemoteException {
		// Needs a reachable remote GlobalMeasurementService. Its state outlives each test, so it
		// is reset here and again in tearDown.
		gms = RMIUtils.getRemoteServer(GlobalMeasurementService.class);
		gms.reset();
	}
	
	@After
	public void tearDown() throws RemoteException {
		gms.reset();
	}
	
	@Test
	public void testAddMeasurement() throws RemoteException {
		List<Thread> threads = new ArrayList<Thread>();
        
		// Generate the threads.
        for( int i = 0; i < THREADS; i++) {
        	AddTimerThread tt = new AddTimerThread();
        	Thread thread = new Thread(tt);                               
        	thread.setName("AddTimerThread-"+i);
        	thread.start();
        	threads.add(thread);
        }        	
		
		// Here we know the expected result of the Service for one category should be 
		// GlobalTimerIntegrationTest's GlobalTimer times THREADS.
        GlobalTimer local = GlobalTimerIntegrationTest.getGlobalTimer();
        
		// We know 'threads' has THREADS elements we can simply join them
		for(Thread thread : threads) {
			try {
				// An interrupted join is only logged. A worker that has not finished yet would
				// leave the count short and fail the factor check.
				thread.join();
			} catch (InterruptedException e) {
				logger.error("Interrupted while joining the TimerThreads.");
				e.printStackTrace();
			}
		}
		
		// Here we get the category and check that its value corresponds to the local factor times.
		logger.info("About to get the recently added category GlobalTimer.");
		GlobalTimer global = (GlobalTimer) gms.getMeasurement(testCategory);

		Assert.assertNotNull(global);
		// Five identical additions: item count 5 × 1000 = 5000, and value within ±50 of five times
		// the original.
		GlobalTimerIntegrationTest.assertFactorEquals(local, global, THREADS);

		gms.reset();
	}
	
	private class AddTimerThread implements Runnable {

		@Override
		public void run() {
			GlobalTimer globalTimer = GlobalTimerIntegrationTest.getGlobalTimer();
			try {
				gms.addMeasurement(testCategory, globalTimer);
				logger.info("Added category GlobalTimer.");
			} catch (RemoteException e) {
				e.printStackTrace();
				// This AssertionError is thrown in the worker thread, not the JUnit thread. It
				// shows up only as a shortfall in the main test's assertions.
				Assert.fail("Exception thrown while adding a Measurement to the GlobalService.");
			}
		}
		
	}

	@Test
	public void testUpdateMeasurement() throws RemoteException {
		List<Thread> threads = new ArrayList<Thread>();
        
		// Generate the threads.
        for( int i = 0; i < THREADS; i++) {
        	UpdateTimerThread tt = new UpdateTimerThread();
        	Thread thread = new Thread(tt);                               
        	thread.setName("UpdateTimerThread-"+i);
        	thread.start();
        	threads.add(thread);
        }        	
		
    	// Here we know the expected result of the Service for one category should be last of the GlobalTimerIntegrationTest's GlobalTimer
		// Hopefully the order is consistent and the last of the items is the last update.
        GlobalTimer local = GlobalTimerIntegrationTest.getGlobalTimer();
        
		// We know 'threads' has THREADS elements we can simply join them
		for(Thread thread : threads) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				logger.error("Interrupted while joining the TimerThreads.",e);
			}
		}
		
		// Here we get the category and check that its value corresponds to the last written element.
		logger.info("About to get the recently updated category GlobalTimer.");
		GlobalTimer global = (GlobalTimer) gms.getMeasurement(testCategory);

		Assert.assertNotNull(global);
		// All workers update with the same shared instance, so the stored value matches it
		// whichever update lands last.
		GlobalTimerIntegrationTest.assertTimerEquals(local, global);
	}
    
	private class UpdateTimerThread implements Runnable {

		@Override
		public void run() {
			GlobalTimer GlobalTimer = GlobalTimerIntegrationTest.getGlobalTimer();
			try {
				gms.updateMeasurement(testCategory, GlobalTimer);
				logger.info("Added category GlobalTimer.");
			} catch (RemoteException e) {
				e.printStackTrace();
				Assert.fail("Exception thrown while adding a Measurement to the GlobalService.");
			}
		}
		
	}
	
}
