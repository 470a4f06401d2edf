/*
 * Checks that a CombinedAttitudeDataServer whose OGA1 attitude has been refitted over days 810.5
 * to 830.5 still matches an untouched reference server. The test builds two servers and refits one
 * of them. It then compares the gap lists of both servers over the same span at 1 s resolution.
 * Finally it walks the span second by second, skipping times near the reference gap, and checks
 * the attitude type and every quaternion component. The noise helpers at the end share a static
 * map from attitude class to noise level, which is built on first use.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.mdb.cu3.fl.dm.Oga2;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.fitting.TimeInterval;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.test.NoisyAttitudeGenerator;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks that refitAndReplace works. In other words the gap should be filled for OGA1.
 * 
 * 
 */
public class CombinedAttitudeDataServerRefitTest extends GaiaJunit4TestCase {

	/**
	 * Noise level per attitude data-model class, filled lazily by addNoise; being static, it is
	 * shared by all instances and persists between tests.
	 */
	static Map<Class<?>, Double> noiseMap;

	@Test
	public void testRefitAccess() throws GaiaException, InterruptedException {
		CombinedAttitudeDataServer atsRef = new CombinedAttitudeDataServer();
		CombinedAttitudeDataServer ats = new CombinedAttitudeDataServer();

		// Only ats is refitted, over days 810.5 to 830.5; atsRef keeps its attitude as loaded and
		// serves as the baseline.
		ats.refitAndReplace(Oga1.class, new Days(810.5).asNanoSecs(), new Days(830.5).asNanoSecs(), new Secs(1).asNanoSecs(), new Secs(30).asNanoSecs(), 4, new int[] { 4, 0, 4, 0 }, new Secs(1)
				.asNanoSecs(), true);

		long[] testTimes = new long[] { new Days(821.0).asNanoSecs(), new Days(815.0).asNanoSecs(), new Days(812.0).asNanoSecs(), new Days(810.6).asNanoSecs(), new Days(827.0).asNanoSecs(),
				new Days(812.6).asNanoSecs(), new Days(817.0).asNanoSecs() };

		// Check that the gap is filled
		TimeInterval[] gapsRef = atsRef.generateGaps(new Days(810.5).asNanoSecs(), new Days(830.5).asNanoSecs(), new Secs(1).asNanoSecs());
		// Both servers must report exactly one gap at 1 s resolution, and the refitted server's
		// gap must have the exact bounds asserted below.
		Assert.assertEquals(1, gapsRef.length);
		TimeInterval[] gaps = ats.generateGaps(new Days(810.5).asNanoSecs(), new Days(830.5).asNanoSecs(), new Secs(1).asNanoSecs());
		Assert.assertEquals(1, gaps.length);
		// The bounds are in nanoseconds: 70459199 s is 1 s short of 815.5 days, and 70891202 s is
		// 2 s past 820.5 days.
		Assert.assertEquals(70459199000000000l, gaps[0].getStartTime());
		Assert.assertEquals(70891202000000000l, gaps[0].getEndTime());

		ArrayList<List<Quaternion>> qList = new ArrayList<>();
		for (int i = 0; i < testTimes.length; i++) {
			qList.add(Collections.synchronizedList(new ArrayList<Quaternion>()));
		}

		// Absolute tolerance applied to each quaternion component separately.
		double fitTolerance = 1.e-7;
		long t;
		// Twenty days at a 1 s step gives 1,728,000 sample times.
		for (t = new Days(810.5).asNanoSecs(); t < new Days(830.5).asNanoSecs(); t = t + new Secs(1).asNanoSecs()) {
			try {
				// Times inside the reference gap, or within 60 s of either end, are not compared.
				if ((!inGap(t, gapsRef, new Secs(60).asNanoSecs()))) {
					Quaternion qRef = atsRef.getAttitude(t).getQuaternion();
					Quaternion q = ats.getAttitude(t).getQuaternion();
					// Every compared time must be served from Oga1 on the refitted server.
					Assert.assertEquals("Corect attitude", Oga1.class, ats.getAttitudeType(t));
					Assert.assertEquals("Quaternion ", qRef.getX(), q.getX(), fitTolerance);
					Assert.assertEquals("Quaternion ", qRef.getY(), q.getY(), fitTolerance);
					Assert.assertEquals("Quaternion ", qRef.getZ(), q.getZ(), fitTolerance);
					Assert.assertEquals("Quaternion ", qRef.getW(), q.getW(), fitTolerance);
				}
			} catch (Throwable e) {
				// Throwable also catches AssertionError, so any mismatch is logged with the time
				// in days before the test fails; this log uses the refitted gaps with a 30 s
				// margin, not the 60 s margin of the skip test.
				logger.error("@ " + new NanoSecs(t).asDays() + " " + inGap(t, gaps, new Secs(30).asNanoSecs()), e);
				e.printStackTrace();
				Assert.fail();
			}

		}

	}

	/**
	 * Returns true when t lies in any interval widened by margin on both sides, with inclusive
	 * bounds; an empty array gives false. For example, with margin 60 s and a gap from 100 s to
	 * 200 s, t = 40 s counts and t = 39 s does not.
	 */
	private boolean inGap(long t, TimeInterval[] gaps, long margin) {
		boolean inGap = false;

		for (TimeInterval ti : gaps) {
			if (t >= ti.getStartTime() - margin && t <= ti.getEndTime() + margin) {
				inGap = true;
				break;
			}
		}
		return inGap;
	}

	/**
	 * Resolves each OGA server's data-model type name to a class through the GaiaFactory class map
	 * and adds that class's noise to the server's spline; the first exception is wrapped in a
	 * GaiaException and stops the loop.
	 */
	public void addNoseToAttitude(CombinedAttitudeDataServer ats) throws GaiaException {

		for (OgaAttitudeDataServer s : ats.getOgaAttitudeDataServerList()) {
			try {
				addNoise(GaiaFactory.getClassMap().getDefinition((s.getDmAttitudeType())), s);
			} catch (Exception e) {
				throw new GaiaException(e);
			}
		}
	}

	/**
	 * Builds noiseMap on the first call with 10 for Oga1, 1 for Oga2 and 0.1 for Oga3. It then
	 * passes the server's knot times, its spline coefficients and the level for cls to
	 * NoisyAttitudeGenerator.
	 */
	private static void addNoise(Class<?> cls, OgaAttitudeDataServer attServer) {
		if (noiseMap == null) {
			noiseMap = new HashMap<Class<?>, Double>();
			noiseMap.put(Oga1.class, 10.);
			noiseMap.put(Oga2.class, 1.);
			noiseMap.put(Oga3.class, 0.1);
		}
		new NoisyAttitudeGenerator().addNoise(attServer.getKnotTimes(), attServer.getSplineCoefficients(), false, true, noiseMap.get(cls), 0);

	}

}
