/*
 * Reruns the inherited CombinedAttitudeDataServerTest tests with the attitude property set to Oga1
 * before each one. It replaces testLoadAttitude with a version that expects only Oga1 attitude.
 * That version checks the type and queries attitude at days 821 and 815, expects the exact
 * no-attitude message at day 869, and then plots misalignment against Nsl37.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.fitting.TimeInterval;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.utils.PlotAttitudeMisalignment;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.JulianYears;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class CombinedAttitudeOga1OnlyTest extends CombinedAttitudeDataServerTest {

	/**
	 * Redeclared here because the parent's constant of the same value is private.
	 */
	private static final long OBMT_INITIAL_OFFSET = new Days(80).asNanoSecs();

	@Before
	public void setup() throws Exception {
		// Runs before every test, the inherited ones included, so they all load only Oga1.
		System.setProperty("gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer.attitude", "gaia.cu1.mdb.cu3.idt.interm.dm.Oga1");

	}

	@Override
	@Test
	public void testLoadAttitude() throws Exception {

		CombinedAttitudeDataServer ats = new CombinedAttitudeDataServer();
		addNoseToAttitude(ats);

		// Checks for getAttitudeType();
		Assert.assertTrue(ats.getAttitudeType(new Days(821.0).asNanoSecs()) == Oga1.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(815.0).asNanoSecs()) == Oga1.class);
		ats.getAttitude(new Days(821.0).asNanoSecs());
		ats.getAttitude(new Days(815.0).asNanoSecs());
		GaiaException ex = null;
		try {
			ats.getAttitude(new Days(869.0).asNanoSecs());
		} catch (GaiaException e) {
			ex = e;
		}
		Assert.assertTrue(ex.getMessage().equals("No attitude available for the given obmt time " + new Days(869.0).asNanoSecs()));

		PlotAttitudeMisalignment pm = new PlotAttitudeMisalignment();
		// Spans days 600 to 880, the same range as the parent's hourly sweep, with no gap
		// intervals.
		pm.generatePlot(ats, new Nsl37(), new Days(600.0).asNanoSecs(), new Days(800.0).asNanoSecs() + OBMT_INITIAL_OFFSET, new TimeInterval[0], 3600, new JulianYears(2.0).asNanoSecs()
				- OBMT_INITIAL_OFFSET);

	}

}
