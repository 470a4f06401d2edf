/*
 * Times repeated calls inside one JUnit test: ephemeris lookups for Earth and Gaia, an empty loop
 * of the same length, TCB to UTC and UTC to TCB conversions at Gaia, and GaiaTime.toObmt(). Each
 * batch logs its run count and elapsed milliseconds. Most batches call GaiaFactory.clearAll() and
 * make one untimed call before starting the timer, so the loop measures calls made after the
 * first. Batches that clear the factory inside the loop use N_RUNS_SHORT, so those loops do not
 * run.
 */
package gaia.cu1.tools.time.trafos.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.AdditionalTimeTransformations;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.Timer;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performance test for BasicTimeTransformations
 */

public class BasicTimeTransformationsPerfTest {

	/**
	 * Iteration count for each batch that does not clear the factory per call: ten million calls
	 * per loop.
	 */
	private static final int N_RUNS_LONG = 10000000;
	private static final Logger logger = LoggerFactory.getLogger(BasicTimeTransformationsPerfTest.class);
	/**
	 * Count for the batches that call GaiaFactory.clearAll() on every iteration; at zero those
	 * loops are skipped and only the timer start and stop are measured.
	 */
	private static final int N_RUNS_SHORT = 0;

	@Before
	public void setUp() {
		PropertyLoader.load();
		PropertyLoader.load("gaiatest.properties",true);
	}

	@Test
	public void testOne() throws Exception {
		// 1826.25 days is 5 × 365.25 days after the reference epoch; the same elapsed value serves
		// as both the TCB input and the UTC input.
		long nsTCB = new Days(1826.25).asNanoSecs();
		long nsUTC = new Days(1826.25).asNanoSecs();
		
		Timer timer = new Timer();
		logger.info("Starting get ephem runs...");
		logger.info("-> starting clearAll...");
		// Cleared before the two untimed lookups below, so the factory's first-call work falls
		// outside the timed loop.
		GaiaFactory.clearAll();
		logger.info("-> ending clearAll...");
		GaiaFactory.getEphemerisProvider().getEphemeris(Body.EARTH);
		GaiaFactory.getEphemerisProvider().getEphemeris(Body.GAIA);
		
		timer.start();
		int nRuns = N_RUNS_LONG;
		for (int i = 0; i < nRuns; i++) {
			GaiaFactory.getEphemerisProvider().getEphemeris(Body.EARTH);
			GaiaFactory.getEphemerisProvider().getEphemeris(Body.GAIA);
		}
		timer.stop();
		
		logger.info("Stopping runs...");
		logger.info(""+nRuns+" runs took [ms]:"+timer.value());

		// An empty loop with the same count as the ephemeris batch, giving its loop overhead for
		// comparison.
		Timer timer1 = new Timer();
		logger.info("Starting get ephem runs (but doing nothing in loop)...");
		GaiaFactory.clearAll();
		GaiaFactory.getEphemerisProvider().getEphemeris(Body.EARTH);
		GaiaFactory.getEphemerisProvider().getEphemeris(Body.GAIA);
		
		timer1.start();
		int nRuns1 = N_RUNS_LONG;
		for (int i = 0; i < nRuns1; i++) {
		}
		timer1.stop();
		
		logger.info("Stopping runs...");
		logger.info(""+nRuns1+" runs took [ms]:"+timer1.value());
		
			
		Timer timer2 = new Timer();
		logger.info("Starting runs for TCB->UTC...");
		GaiaFactory.clearAll();
		// Untimed first conversion after clearing, so the timed loop only repeats calls on a
		// factory that is already set up.
		AdditionalTimeTransformations.TCB2UTCAtGaia(nsTCB, PhysicalTime.JD_REF_EPOCH);
		
		timer2.start();
		int nRuns2 = N_RUNS_LONG;
		for (int i = 0; i < nRuns2; i++) {
			AdditionalTimeTransformations.TCB2UTCAtGaia(nsTCB, PhysicalTime.JD_REF_EPOCH);
		}
		timer2.stop();
		
		logger.info("Stopping runs...");
		logger.info(""+nRuns2+" runs took [ms]:"+timer2.value());


		// No clear or untimed call here, because the loop itself clears the factory before every
		// conversion.
		Timer timer3 = new Timer();
		logger.info("Starting runs [with GaiaFactory.clearAll] ...");
		timer3.start();
		int nRuns3 = N_RUNS_SHORT;
		for (int i = 0; i < nRuns3; i++) {
			GaiaFactory.clearAll();
			AdditionalTimeTransformations.TCB2UTCAtGaia(nsTCB, PhysicalTime.JD_REF_EPOCH);
		}
		timer3.stop();
		
		logger.info("Stopping runs...");
		logger.info(""+nRuns3+" runs took [ms]:"+timer3.value());

		Timer timer4 = new Timer();
		logger.info("Starting runs for UTC->TCB ...");
		GaiaFactory.clearAll();
		AdditionalTimeTransformations.UTC2TCBAtGaia(nsUTC, PhysicalTime.JD_REF_EPOCH);
		
		timer4.start();
		int nRuns4 = N_RUNS_LONG;
		for (int i = 0; i < nRuns4; i++) {
			AdditionalTimeTransformations.UTC2TCBAtGaia(nsUTC, PhysicalTime.JD_REF_EPOCH);
		}
		timer4.stop();
		
		logger.info("Stopping runs...");
		logger.info(""+nRuns4+" runs took [ms]:"+timer4.value());
		
		Timer timer5 = new Timer();
		logger.info("Starting runs for UTC->TCB [with GaiaFactory.clearAll]...");
		GaiaFactory.clearAll();
		AdditionalTimeTransformations.UTC2TCBAtGaia(nsUTC, PhysicalTime.JD_REF_EPOCH);
		
		timer5.start();
		int nRuns5 = N_RUNS_SHORT;
		for (int i = 0; i < nRuns5; i++) {
			GaiaFactory.clearAll();
			AdditionalTimeTransformations.UTC2TCBAtGaia(nsUTC, PhysicalTime.JD_REF_EPOCH);
		}
		timer5.stop();
		
		logger.info("Stopping runs...");
		logger.info(""+nRuns5+" runs took [ms]:"+timer5.value());
		
		Timer timer6 = new Timer();
		logger.info("Starting runs for GaiaTime.toObmt() ...");
		GaiaFactory.clearAll();
		// There is no untimed toObmt() call before this batch, so the first conversion after
		// clearAll is counted inside the timed loop.
		GaiaTime gaiaTime = TimeFactory.newGaiaTime("2015-10-10T00:00:00.00");
		
		timer6.start();
		int nRuns6 = N_RUNS_LONG;
		for (int i = 0; i < nRuns6; i++) {
			gaiaTime.toObmt();
		}
		timer6.stop();
		
		logger.info("Stopping runs...");
		logger.info(""+nRuns6+" runs took [ms]:"+timer6.value());
		
		Timer timer7 = new Timer();
		logger.info("Starting runs for GaiaTime.toObmt() [clearing GaiaFactory]");
		// Unlike the previous batch, the factory is not cleared here, because the loop clears it
		// before each toObmt() call.
		GaiaTime gaiaTime1 = TimeFactory.newGaiaTime("2015-10-10T00:00:00.00");

		timer7.start();
		int nRuns7 = N_RUNS_SHORT;
		for (int i = 0; i < nRuns7; i++) {
			GaiaFactory.clearAll();
			gaiaTime1.toObmt();
		}
		timer7.stop();

		logger.info("Stopping runs...");
		logger.info(""+nRuns7+" runs took [ms]:"+timer7.value());
	}
	
}
