/*
 * Stress-tests TimelineDataCollector under concurrent recording and checks one bin calculation.
 * test submits six SingleTest tasks (three astro, one spectro, two photo) to a pool of nThreads+1
 * = 6 threads, so all of them run at once. Each task records nObjects fresh instances into the one
 * shared collector. Afterwards it requires no counted errors and, for each observation interface
 * name, an nTotal under key 0 of nObjects times the number of tasks for that type.
 * testSpanIntoNextBin checks that one interval crossing a bin boundary is counted in two adjacent
 * bins.
 */
package gaia.cu1.tools.data.timeline.test;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.AstroObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.PhotoObservationImpl;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.SpectroObservationImpl;
import gaia.cu1.tools.data.timeline.TimelineDataCalculator;
import gaia.cu1.tools.data.timeline.TimelineDataCollector;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimelineDataCollectorThreadTest extends GaiaJunit4TestCase {
	private final static Logger logger = LoggerFactory.getLogger(TimelineDataCollectorThreadTest.class);

	private TimelineDataCollector collector = new TimelineDataCollector();
	/**
	 * Exceptions thrown inside submitted tasks would be held in unread Futures, so the tasks count
	 * them here and the test asserts the count is zero.
	 */
	private AtomicInteger errorCount = new AtomicInteger();
	private int nObjects = 5000000;
	private int nObjectsInOneGo = 10000;
	private int nThreads = 5;

	@Test
	public void test() throws InterruptedException {
		long startTime = System.currentTimeMillis();

		ExecutorService exec = Executors.newFixedThreadPool(nThreads+1);

		exec.submit(new SingleTest(AstroObservationImpl.class));
		exec.submit(new SingleTest(AstroObservationImpl.class));
		exec.submit(new SingleTest(AstroObservationImpl.class));
		exec.submit(new SingleTest(SpectroObservationImpl.class));
		exec.submit(new SingleTest(PhotoObservationImpl.class));
		exec.submit(new SingleTest(PhotoObservationImpl.class));

		exec.shutdown();
		// Waits up to one day for all six tasks to finish before the maps are inspected.
		exec.awaitTermination(1, TimeUnit.DAYS);

		Assert.assertEquals(0, errorCount.get());

		Map<String, Map<Integer, Data>> map = collector.getDataMap();
		// Keys are interface names such as AstroObservation, although the recorded objects are the
		// Impl classes.
		Map<Integer, Data> dataMapAstro = map.get(AstroObservation.class.getName());
		// Three astro tasks of 5,000,000 objects each give 15,000,000, all expected under key 0.
		Assert.assertEquals((nObjects * 3), dataMapAstro.get(0).getNTotal());

		Map<Integer, Data> dataMapPhoto = map.get(PhotoObservation.class.getName());
		Assert.assertEquals((nObjects*2), dataMapPhoto.get(0).getNTotal());

		Map<Integer, Data> dataMapSpectro = map.get(SpectroObservation.class.getName());
		Assert.assertEquals((nObjects*1), dataMapSpectro.get(0).getNTotal());

		System.out.println("Run time: " + (System.currentTimeMillis() - startTime));
	}

	@Test
	public void testSpanIntoNextBin() {
		TimelineDataCalculator calculator = new TimelineDataCalculator();
		Map<Integer, Data> dataMap = new HashMap<>();
		long binSizeNs = calculator.getBinSizeNs();
		// Starts late in bin 0 and ends early in bin 1, less than one bin width later.
		calculator.addDataToMap(dataMap, "test", binSizeNs - binSizeNs / 6, binSizeNs + binSizeNs / 6);
		// Entry 0 must hold a count of 1 at index 0 and at index 1, one count in each bin the
		// interval touches.
		Assert.assertEquals(1, dataMap.get(0).getCounts()[0]);
		Assert.assertEquals(1, dataMap.get(0).getCounts()[1]);
	}

	class SingleTest implements Runnable {
		private Class<?> clazz;

		public SingleTest(Class<?> clazz) {
			this.clazz = clazz;
		}

		@Override
		public void run() {
			// 5,000,000 / 10,000 = 500 batches; if nObjects were not a multiple of
			// nObjectsInOneGo, the remainder would be dropped.
			int l = nObjects / nObjectsInOneGo;
			for (int i = 0; i < l; i++) {
				List<GaiaRoot> grlist = new ArrayList<>();
				for (int j = 0; j < nObjectsInOneGo; j++) {
					GaiaRoot gr;
					try {
						// Needs an accessible no-argument constructor; a failure is counted and
						// that object is skipped, which lowers the later totals.
						gr = (GaiaRoot) clazz.newInstance();
						grlist.add(gr);
					} catch (InstantiationException | IllegalAccessException e) {
						logger.warn("Exception", e);
						errorCount.incrementAndGet();
					}
				}
				for (GaiaRoot gr : grlist) {
					try {
						// All six tasks call record on the same collector at the same time, which
						// is the concurrency being tested.
						collector.record(gr);
					} catch (GaiaException e) {
						logger.warn("Exception", e);
						errorCount.incrementAndGet();
					}
				}
			}
		}
	}

}
