package gaia.cu1.tools.util;

import java.io.Serializable;

/**
 * Holds a simple statistical distribution over a series of numbers
 *
 */
public interface Measurement extends Serializable {

	/**
	 * @return the number of measurements
	 */
	public abstract long measurements();

	/**
	 * Aggregate value of the series; LongAverager returns the sum of its samples.
	 */
	public abstract Number value();

	/**
	 * The most recently added sample.
	 */
	public abstract Number last();

	/**
	 * @return the current mean
	 */
	public abstract double avg();

	/**
	 * @return the current standard deviation
	 */
	public abstract double stdDev();

	/**
	 * @return the current statistics
	 */
	public abstract String stats();

	/**
	 * Reset this measurement
	 */
	public abstract void reset();

	/**
	 * Return the max currently in the data set
	 * @return max
	 */
	public abstract Number max();

	/**
	 * Return the min currently in the data set
	 * @return min
	 */
	public abstract Number min();
	
	/**
	 * Add this sample to set
	 * @param l value to add
	 */
	public abstract void add(Number l);

}
