/*
 * Data taker for tests that stores each object's value in a buffer and then fails the object with
 * a ProcessingFailedException carrying its id. setUp must run first to get the shared
 * TestCollector. tearDown passes the buffered values to the collector and empties the buffer, and
 * take calls tearDown itself when the buffer is full.
 */
package gaia.cu1.tools.infra.test;

import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.tools.infra.DataTaker;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.DataAccessFailure;
import gaia.cu1.tools.infra.exceptions.ProcessingFailedException;
import gaia.cu1.tools.util.GaiaFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * A Data taker for the test case that fails on every object.
 * 
 */
public class TestFailTaker implements DataTaker<TestDataObject> {
	private static Logger logger = LoggerFactory.getLogger(TestFailTaker.class);

	private static final int BUFFER_SIZE = 10000;
	private final double[] buffer = new double[BUFFER_SIZE];
	private int n = 0;
	/**
	 * Stays null until setUp fetches it from GaiaFactory, so tearDown before setUp fails on this
	 * reference, and so does take once the buffer is full.
	 */
	private TestCollector collector = null;
	
	/**
	 * The value is stored before the exception is thrown, so every failed object still counts in
	 * the collector's sum and total at the next flush.
	 */
	public void take(TestDataObject obj) throws ProcessingFailedException {
		// When the buffer is full its values are passed to the collector before the next one is stored.
		if (n == BUFFER_SIZE) {
			try {
				tearDown();
			} catch (DataAccessFailure e) {
				throw new RuntimeException(e);
			}
		}
		buffer[n] = obj.getData();
		n++;

        throw new ProcessingFailedException(obj.getId(), "TestProcessingFailure");
	}

	public void tearDown() throws ProcessingFailedException, DataAccessFailure {
		collector.add(buffer, n);
		n = 0;
	}


	public void setUp(SimpleJob job) throws DataAccessFailure, ConfigurationFailure {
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

}
