/*
 * Exercises a CombinedAttitudeDataServer built from the configured default provider. The tests
 * cover construction with and without immediate initialisation, which OGA type serves given times,
 * and which input solutions the server records as used. They also check that results repeat when
 * many threads query at once. Before the type checks, noise is added to each loaded OGA spline
 * through addNoseToAttitude and a lazily built static map of noise level per class.
 * CombinedAttitudeOga1OnlyTest extends this class and overrides testLoadAttitude.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.mdb.cu3.fl.dm.Oga2;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.test.NoisyAttitudeGenerator;
import gaia.cu1.tools.satellite.attitude.utils.PlotAttitudeMisalignment;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.junit.Assert;
import org.junit.Test;

/**
 * Tests CombinedAttitudeDataServer
 * 
 */
public class CombinedAttitudeDataServerTest extends GaiaJunit4TestCase {

	/**
	 * Eighty days in nanoseconds, added to the upper bound of the hourly sweep in
	 * testLoadAttitude.
	 */
	private static final long OBMT_INITIAL_OFFSET = new Days(80).asNanoSecs();

	static Map<Class<?>, Double> noiseMap;

	/**
	 * Tests that it can create a CombinedAttitudeDataServer when initialise=true.
	 * 
	 * @throws Exception
	 */
	@Test
	public void testConstructorWithArgsTrueDefaultProvider() throws Exception {
		CombinedAttitudeDataServer cads = new CombinedAttitudeDataServer(true);
		cads.getAttitude(new Days(821.0).asNanoSecs());
	}

	/**
	 * Tests that it can initialises CombinedAttitudeDataServer when initialise=false.
	 * 
	 * @throws Exception
	 */
	@Test
	public void testConstructorWithArgsFalseDefaultProvider() throws Exception {
		CombinedAttitudeDataServer cads = new CombinedAttitudeDataServer(false);
		// The constructor got false, so initialise must be called before the server can answer.
		cads.initialise();
		cads.getAttitude(new Days(821.0).asNanoSecs());
	}

	@Test
	public void testLoadAttitude() throws Exception {

		CombinedAttitudeDataServer ats = new CombinedAttitudeDataServer();
		// Noise is added before any query, so every later attitude comes from the perturbed
		// splines.
		addNoseToAttitude(ats);

		// Checks for getAttitudeType();
		Assert.assertTrue(ats.getAttitudeType(new Days(821.0).asNanoSecs()) == Oga1.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(815.0).asNanoSecs()) == Oga1.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(812.0).asNanoSecs()) == Oga2.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(810.6).asNanoSecs()) == Oga2.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(827.0).asNanoSecs()) == Oga3.class);
		Assert.assertTrue(ats.getAttitudeType(new Days(812.6).asNanoSecs()) == Oga3.class);
		// Day 869 must lie outside all loaded attitude, and the exception message must match
		// exactly, including the time in nanoseconds.
		GaiaException ex = null;
		try {
			ats.getAttitudeType(new Days(869.0).asNanoSecs());
		} catch (GaiaException e) {
			ex = e;
		}
		Assert.assertTrue(ex.getMessage().equals("No attitude available for the given obmt time " + new Days(869.0).asNanoSecs()));

		// Stepping 3600 s from day 600 to day 880 (800 plus the 80-day offset) makes 6720 queries;
		// any that throw are skipped.
		for (long t = new Days(600.0).asNanoSecs(); t < (new Days(800.0).asNanoSecs() + OBMT_INITIAL_OFFSET); t = t + new Secs(3600).asNanoSecs()) {

			try {
				ats.getAttitude(t);
			} catch (Exception e) {
				continue;
			}
		}

		// Expected (data-model type, solution id) pairs: three for Oga1, two for Oga2 and two for
		// Oga3.
		List<Pair<String, Long>> inputUsed = new ArrayList<>();
		add(inputUsed, "gaia.cu1.mdb.cu3.idt.interm.dm.Oga1", 120);
		add(inputUsed, "gaia.cu1.mdb.cu3.idt.interm.dm.Oga1", 130);
		add(inputUsed, "gaia.cu1.mdb.cu3.idt.interm.dm.Oga1", 140);

		add(inputUsed, "gaia.cu1.mdb.cu3.fl.dm.Oga2", 210);
		add(inputUsed, "gaia.cu1.mdb.cu3.fl.dm.Oga2", 220);

		add(inputUsed, "gaia.cu1.mdb.cu3.agis.dm.Oga3", 310);
		add(inputUsed, "gaia.cu1.mdb.cu3.agis.dm.Oga3", 320);

		int matches = 0;
		// A recorded entry counts once at most because of the break, but two recorded entries with
		// the same pair both count. The total of 7 is therefore a count of matching records, not a
		// check that each pair occurs.
		for (InputDataUsed d : InputDataTracker.getRecordedInputDataUsed()) {
			String dInputDmType = d.getInputDmType();
			long dInputSolutionId = d.getInputSolutionId();

			boolean foundMatch = false;
			for (Pair<String, Long> p : inputUsed) {
				String pKey = p.getKey();
				if (pKey.equals(dInputDmType)) {
					long pSoln = p.getValue();
					if (pSoln == dInputSolutionId) {
						foundMatch = true;
						matches++;
						break;
					}
				}
			}
		}

		Assert.assertEquals(7, matches);

		PlotAttitudeMisalignment pm = new PlotAttitudeMisalignment();
		// Keeps the test running for up to 60 s, polling once a second, and stops as soon as
		// plotVisible returns false.
		for (int i = 0; i < 60; i++) {
			Thread.sleep(1000);
			if (!pm.plotVisible()) {
				break;
			}
		}

	}

	private void add(List<Pair<String, Long>> inputUsed, final String dmClass, final long soln) {
		inputUsed.add(new ImmutablePair<String, Long>(dmClass, soln));
	}

	/**
	 * Queries the attitude from many threads at once and checks that every thread gets the same quaternions.
	 */
	@Test
	public void testMultiThreadedAccess() throws GaiaException, InterruptedException {
		final CombinedAttitudeDataServer ats = new CombinedAttitudeDataServer();
		final long[] testTimes = new long[] { new Days(821.0).asNanoSecs(), new Days(815.0).asNanoSecs(), new Days(812.0).asNanoSecs(), new Days(810.6).asNanoSecs(),
				new Days(827.0).asNanoSecs(), new Days(812.6).asNanoSecs() };

		// This gives 500 threads × 6 times × (1 + 10000) queries, which is 30,003,000 getAttitude
		// calls.
		int N_THREADS = 500;
		int N_REPEATS = 10000;

		ArrayList<Thread> tlist = new ArrayList<>();

		// Both lists are synchronized because every thread appends to them; the outer qList is
		// only read by the threads.
		final List<GaiaException> failures = Collections.synchronizedList(new ArrayList<GaiaException>());
		final ArrayList<List<Quaternion>> qList = new ArrayList<>();
		for (int i = 0; i < testTimes.length; i++) {
			qList.add(Collections.synchronizedList(new ArrayList<Quaternion>()));
		}

		for (int iT = 0; iT < N_THREADS; iT++) {
			logger.info("Starting new thread " + iT);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < testTimes.length; i++) {
						try {
							// The list holds the qRef object itself, and set updates it in place.
							// After the loop, each stored entry is therefore the component-wise
							// running sum of that thread's first query and all N_REPEATS repeats.
							Quaternion qRef = ((BSplineAttitude) ats.getAttitude(testTimes[i])).getQuaternion();
							qList.get(i).add(qRef);
							for (int j = 0; j < N_REPEATS; j++) {
								Quaternion q = ((BSplineAttitude) ats.getAttitude(testTimes[i])).getQuaternion();
								qRef.set(qRef.getW() + q.getW(), qRef.getX() + q.getX(), qRef.getY() + q.getY(), qRef.getZ() + q.getZ());
							}
						} catch (GaiaException e) {
							// Exceptions are collected instead of thrown, because an exception
							// inside a worker thread would not fail the test.
							e.printStackTrace();
							failures.add(e);
						}

					}
				}
			});

			tlist.add(t);
			t.start();

		}

		for (Thread t : tlist) {
			// Joining every thread before the checks ensures that all lists are complete.
			t.join();
		}
		Assert.assertTrue(failures.isEmpty());
		for (int i = 0; i < testTimes.length; i++) {
			// Each thread's sum for a time is compared with the first thread's, to within one ulp
			// of the reference component.
			Quaternion qRef = qList.get(i).get(0);
			for (Quaternion q : qList.get(i)) {
				Assert.assertEquals(qRef.getW(), q.getW(), Math.ulp(qRef.getW()));
				Assert.assertEquals(qRef.getX(), q.getX(), Math.ulp(qRef.getX()));
				Assert.assertEquals(qRef.getY(), q.getY(), Math.ulp(qRef.getY()));
				Assert.assertEquals(qRef.getZ(), q.getZ(), Math.ulp(qRef.getZ()));
			}
		}

	}

	/**
	 * For each held OGA server, looks up the class for its data-model type and adds that class's
	 * noise; any exception is wrapped in a GaiaException.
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
	 * Fills noiseMap on the first call with 10, 1 and 0.1 for Oga1, Oga2 and Oga3, then perturbs
	 * the server's spline coefficients at its knot times with the level for cls.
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
