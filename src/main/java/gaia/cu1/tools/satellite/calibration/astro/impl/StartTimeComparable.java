/*
 * Orders AstroCalibration records by ascending start time, and treats two records with equal start
 * times as an error rather than a tie.
 */
package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.mdb.cu1.dm.AstroCalibration;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartTimeComparable implements Comparator<AstroCalibration> {
	
	private final Logger logger = LoggerFactory.getLogger(StartTimeComparable.class);
	@Override
	public int compare(AstroCalibration arg0, AstroCalibration arg1) {
		// Equal start times raise AssertionError with both solution ids in the message, so a sort
		// meeting such a pair aborts.
		if(arg0.getStartTime() == arg1.getStartTime()){
			String msg = "The two AstroCalibrations with solutionId " + arg0.getSolutionId() + " and " + arg1.getSolutionId()
					+ "have the same startTime " + arg0.getStartTime();
			throw new AssertionError(msg);
		}
		return arg0.getStartTime() < arg1.getStartTime() ? -1 : arg0.getStartTime() == arg1.getStartTime() ? 0 : 1;
	}

}
