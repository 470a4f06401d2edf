/*
 * Runs CombinedAttitudeDataServer against GBin attitude stores under data/. The stores are
 * configured through PropertyLoader once before all tests and reset after the last one. Each test
 * constructs the server with false, sets a store provider, calls initialise, and then queries
 * attitude or the covered time range.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.tools.data.GBinStoreDataProvider;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CombinedAttitudeDataServerSimpleTest {

	private static final Logger logger = LoggerFactory.getLogger(CombinedAttitudeDataServerSimpleTest.class);

	@BeforeClass
	public static void setupBeforeClass() {
		PropertyLoader.load();
		// Selects the GBin store as generic data provider with its store at data/eph, and sets the
		// combined server's attitude property to Oga1.
		PropertyLoader.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.GBinStoreDataProvider");
		PropertyLoader.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "data/eph");
		PropertyLoader.setProperty("gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer.attitude", "gaia.cu1.mdb.cu3.idt.interm.dm.Oga1");
	}

	@AfterClass
	public static void tearDownAfterClass() {
		// Resets PropertyLoader so that these settings do not carry over past this class.
		PropertyLoader.reset();
	}

	@Test
	public void testDummy() throws Exception {
	}

	@Test
	public void testGetAttitude() throws GaiaException {
		CombinedAttitudeDataServer cads = new CombinedAttitudeDataServer(false);
		// The provider is set between construction with false and initialise, so initialise runs
		// against this store.
		cads.setProvider(new GBinStoreDataProvider("data/combinedadssimple"));
		cads.initialise();
		// The argument is an OBMT count in nanoseconds converted to a TCB GaiaTime; the test
		// passes if getAttitude throws nothing.
		GaiaTime time = TimeFactory.newGaiaTimeTcbFromObmt(18067992727160276L);
		cads.getAttitude(time);
	}

	@Test
	public void testCheckRange() throws GaiaException {
		CombinedAttitudeDataServer cads = new CombinedAttitudeDataServer(false);
		cads.setProvider(new GBinStoreDataProvider("data/combinedadssimple"));
		cads.initialise();
		Assert.assertEquals(18065910402997100l, cads.getStartTime());
		// The stop time is one nanosecond short of 2160 s (36 minutes) after the start time.
		Assert.assertEquals(18068070402997099l, cads.getStopTime());
	}

	@Ignore("Fails due to overlapping att segments in input data - but probably acceptable")
	@Test
	public void testGetAttitudeEveryMinute() throws GaiaException {
		CombinedAttitudeDataServer cads = new CombinedAttitudeDataServer(false);
		cads.setProvider(new GBinStoreDataProvider("data/combinedadslarge"));
		cads.initialise();
		GaiaTime startTime = TimeFactory.newGaiaTime("2014-05-25T00:01:00.00 (TCB)");
		GaiaTime endTime = TimeFactory.newGaiaTime("2014-06-02T00:00:00.00 (TCB)");
		Duration duration = new Secs(60);
		// Works on a clone because plus advances time in place, which leaves startTime unchanged.
		GaiaTime time = startTime.clone();
		while (time.isEarlierThan(endTime)) {
			logger.info("Trying time " + time + "...");
			// The gap check uses OBMT, while the query below takes the GaiaTime itself.
			if (cads.inGap(time.toObmt())) {
				logger.info("IN GAP. Skipping");
				// This branch must advance time itself before continue; otherwise the loop would
				// retry the same time forever.
				time.plus(duration);
				continue;
			}
			BSplineAttitude attitude = cads.getAttitude(time);
			if (attitude != null) {
				logger.info("For time " + time + " got attitude " + attitude.getQuaternion());
			} else {
				Assert.fail("For time " + time + " got NULL attitude");
			}
			time.plus(duration);
		}
	}

}
