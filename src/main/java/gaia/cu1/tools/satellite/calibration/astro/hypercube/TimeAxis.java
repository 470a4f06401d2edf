package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.TimeFactory;

import org.apache.commons.lang3.Range;

/**
 * A simple class to make a time axis for the calibration hypercube
 */
public class TimeAxis extends DiscreteCoordinateAxis {

	protected long origin;
    protected long tBeg;
    long duration;
    long timeDelta;
    private int N;

    /**
     * Constructor
     */
    public TimeAxis() {
    }

    /**
     * Constructor
     *
     * @param origin origin of the time axis (used for the add of the variability of the
     *               window class, for example)
     * @param tBeg 	 starting time of the time axis
     * @param tEnd 	 end of the time axis
     * @param delta  length in time of each bin
     */
    public TimeAxis(Duration origin, Duration tBeg, Duration tEnd, Duration delta) {
        setup(origin, tBeg, tEnd, delta);
    }

    public void setup(Duration origin, Duration tBeg, Duration tEnd, Duration delta) {
        this.origin = origin.asNanoSecs();
        this.tBeg = tBeg.asNanoSecs();
        // The duration is measured from tBeg, and the origin is not part of it.
        this.duration = tEnd.asNanoSecs() - tBeg.asNanoSecs();
        this.timeDelta = delta.asNanoSecs();
        setUnitLength(this.timeDelta);
        // duration / timeDelta is long division, so Math.ceil has nothing to round up and the check
        // below adds the partial bin. For example, 10d with a 3d delta gives 3, then 3·3d < 10d
        // gives N = 4. A zero delta throws ArithmeticException.
        N = (int) Math.ceil(duration / timeDelta);
        // There is at least one bin even when the duration is zero or negative.
        if (N < 1)
            N = 1;
        // The product is computed as a long because timeDelta is long.
        if ((N * timeDelta) < duration)
            N++; // add a partial bin if needed
        setMinVal(0);
        setMaxVal(N - 1);
        setDelta(1);
    }
  
    /**
     * @return the length of the axis
     */
    @Override
    public int getLength() {
        return N;
    }

    /*
    * (non-Javadoc)
    * @see gaia.cu1.tools.satellite.calibration.astro.hypercube.DiscreteCoordinateAxis#setup(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
    */
    @Override
    public void setup(String origin, String tBeg, String tEnd, String delta) {
        setup(TimeFactory.newDuration(origin), TimeFactory.newDuration(tBeg), TimeFactory.newDuration(tEnd),
              TimeFactory.newDuration(delta));
    }

    /**
     * For the supplied observation return the position of
     * this axis
     *
     * @param astroObs The time of this observation is used to determine the position
     *                 on the axis starting from origin
     * @return The coordinate on this axis
     * @throws GaiaException if obs cannot be placed on this bin
     */
    @Override
    public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
        long t = astroObs.getTime() - origin;
        // Truncation toward zero maps times up to one delta before tBeg to bin 0.
        int coord = (int) ((t - tBeg) / timeDelta);
        return getRangeCheckedCoordinate(coord, astroObs);
    }

    /**
     * Return the obmt, in nanoseconds, for time unit tIdx along
     * this axis
     * @param tIdx The time unit index
     * @return the OBMT in nano seconds corresponding to the bin
     */
    public long getTime(int tIdx) {
        // For example, tBeg 0, origin 0 and a 1d delta make tIdx 3 start at 3d.
        return tIdx * timeDelta + tBeg + origin;
    }

    /**
     * @return The origin in nano second
     */
    public long getOrigin() {
        return origin;
    }

    public Range<Long> rangeWhen(long t) throws GaiaException {
        int coord = (int) ((t - tBeg - origin) / timeDelta);
        if(coord <= maxVal && coord >= 0) {
            // Range.between is inclusive at both ends, so adjacent ranges share their boundary
            // time.
            Range<Long> range = Range.between(getTime(coord), getTime(coord+1));
            return range;
        } else {
            throw new GaiaException(t+" is out of range");
        }
    }

}
