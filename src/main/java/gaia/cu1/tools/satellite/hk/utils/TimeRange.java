/*
 * Pairs a start and end time. Construction rejects a start after the end and a negative start, so
 * both ends are non-negative; a single instant such as 5 to 5 is allowed and prints as "5,5".
 */
package gaia.cu1.tools.satellite.hk.utils;

import gaia.cu1.tools.infra.exceptions.GaiaFailure;

/**
 * Time range.
 * 
 */
public class TimeRange {
	private long start;
	private long end;

	public TimeRange(long timeStart, long timeEnd) {
		if (timeStart > timeEnd)
			throw new GaiaFailure("Start time " + timeStart + " is greater than end time " + timeEnd);
		if (timeStart < 0)
			throw new GaiaFailure("Start time " + timeStart + " is negative");

		this.start = timeStart;
		this.end = timeEnd;
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
	
	public String toString() {
		return "" + start + "," + end;
	}
}
