package gaia.cu1.tools.satellite.calibration.astro.model;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.TimeAxis;
import gaia.cu1.tools.satellite.calibration.astro.impl.BaseCalibrationFunction;

import org.apache.commons.lang3.Range;

/**
 * The L0t calibration model is part of the fit of the instrumental magnitude
 * term. It accounts for the slow temporal variations of the instrumental
 * response. This is achieved by dividing the mission in temporal segments a
 * CalibrationFunction can be associated to each one of these segments
 */
public class L0t extends BaseCalibrationFunction {

	private TimeAxis timeAxis;

	/**
	 * One argument is expected: the TimeAxis defining the time segments.
	 * 
	 * @param args
	 * @throws GaiaException
	 */
	@Override
	public void extraSetup(Object... args) throws GaiaException {
		// Only a TimeAxis argument is stored. Any other type leaves timeAxis unchanged.
		if (args.length > 1)
			throw new GaiaException("Expecting one argument with an object RangeMap");
		if (args[0] instanceof TimeAxis) {
			timeAxis = (TimeAxis) args[0];
		}

	}

	/**
	 * Returns the position of the observation time within its time segment of the
	 * TimeAxis, scaled to the [-1,1] range.
	 */
	@Override
	public double eval(CalibratableAstroObservation astroObs) throws GaiaException {

		// 2 * (t - tMidle) / Delta t
		long t = astroObs.getTime();
		Range<Long> rTime = timeAxis.rangeWhen(t);
		// The length is held as a double so that the division below is not integer division.
		double timeLength = rTime.getMaximum() - rTime.getMinimum();
		long tMidle = (long) (rTime.getMinimum() + timeLength / 2.);
		// For example, segment [100,300] with t=250 gives length 200, midpoint 200 and result 0.5.
		// The segment start maps to -1 and the end to +1.
		return (t - tMidle) * 2. / timeLength;

	}

}
