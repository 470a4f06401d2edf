/*
 * Data taker for tests that collects each object's value in a 10000-slot buffer and passes full
 * blocks to a TestCollector obtained from GaiaFactory. Two static switches shared by all instances
 * let a test pause take (BLOCK) or make it throw after buffering (setDoRuntimeException). setUp
 * must come before take, and tearDown flushes the remainder.
 */
package gaia.cu1.tools.infra.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.DataTaker;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.infra.exceptions.ProcessingFailedException;
import gaia.cu1.tools.util.GaiaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * A Data taker for the test case.
 * 
 */
public class TestTaker implements DataTaker<TestDataObject> {
	private static Logger logger = LoggerFactory.getLogger(TestTaker.class);

	private static final int BUFFER_SIZE = 10000;
	private final double[] buffer = new double[BUFFER_SIZE];
	private int n = 0;
	TestCollector collector = null;
	/**
	 * take polls this every 500 ms; while it is true, every take call in every instance waits.
	 */
	public static boolean BLOCK = false;
	private static boolean rte = false;

	/**
	 * @param doit if true, take throws a RuntimeException
	 */
	public static void setDoRuntimeException(boolean doit) {
		// Static, so it affects every TestTaker until it is set back to false.
		rte = doit;

	}

	public void setUp(SimpleJob job) {
		logger.debug("setting up taker for job: " + job.getId());

		try {
			if (this.collector == null) {
				this.collector = GaiaFactory.getInstance(TestCollector.class);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		n = 0;
	}

	public void take(TestDataObject obj) throws ProcessingFailedException {
		// Wait as long as BLOCK is set
		while (BLOCK) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt during the wait ends take with a GaiaFailure instead of going on to
				// buffer the object.
				throw new GaiaFailure("Thread interrupted somehow", e);
			}
		}

		buffer[n] = obj.getData();
		n++;

		// call collector whenever the buffer is full
		if (n >= BUFFER_SIZE) {
			System.err.println("Calling collector " + collector);
			collector.add(buffer, n);
			n = 0;
		}

		// The value is already buffered, so objects that throw here still reach the collector.
		if (rte) {
                    logger.warn("Going to throw the requested runtime exception in the " +
                                "taker");
                    throw new RuntimeException(" Intended exception to see behaviour " +
                                               "of train");
                }

	}

	public void tearDown() throws ProcessingFailedException, DataAccessFailure {
		// call collector for the remaining objects in the buffer
		collector.add(buffer, n);
		n = 0;
	}

}
