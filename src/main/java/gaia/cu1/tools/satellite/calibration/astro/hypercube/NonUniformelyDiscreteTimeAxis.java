package gaia.cu1.tools.satellite.calibration.astro.hypercube;

import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.RangeTreeMap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.Range;
import org.apache.log4j.Logger;

/**
 * This class implements a non-uniformly-spaced time axis. The bins are delimited by
 * a sorted list of time points; when only one value is given the axis falls back to
 * the uniform behaviour of TimeAxis.
 */
public class NonUniformelyDiscreteTimeAxis extends TimeAxis {
    long origin;
    long tBeg;
    private static final Logger logger = Logger.getLogger(NonUniformelyDiscreteTimeAxis.class);
    private RangeTreeMap<Integer> timeMap;
    /*
     * Time to length (nanoseconds) of the time unit
     */
    private RangeTreeMap<Long> unitLengthMap;
    private long[] axisTimes;
    private String axisValues;
    private long tEnd;
    private boolean isDeltaConstant;

    /**
     * Constructor.
     */
    public NonUniformelyDiscreteTimeAxis() {
    }
    
    /**
     * Constructor from explicit time points.
     * @param times The time points delimiting the bins
     */
    public NonUniformelyDiscreteTimeAxis(long[] times) {
        // The caller's array is sorted in place and kept as axisTimes, so later changes to it by
        // the caller also change this axis.
        Arrays.sort(times);
        axisTimes = times;
        origin = 0;
        try {
            flattenAndSet(times);
        } catch (GaiaException e) {
            e.printStackTrace();
        }
        axisValues = Arrays.toString(times);
        // The array path always holds bin boundaries, never a constant delta. One point gives no
        // bins, so an axis built from one point has no bins of its own.
        isDeltaConstant = false;
    }

    /**
     * Constructor.
     *
     * @param origin       origin of the time axis (used for the add of the variability of the
     *                     window class, for example)
     * @param tBeg         starting time of the time axis
     * @param tEnd         end of the time axis
     * @param axisValues   comma-separated durations, e.g. "2d, 16d, 5d, 9d". With more than one
     *                     value they are shifted by the origin, sorted and used as the bin
     *                     boundaries; with a single value it is used as the constant bin length.
     */
    public NonUniformelyDiscreteTimeAxis(String origin, String tBeg, String tEnd, String axisValues) {
        setup(origin, tBeg, tEnd, axisValues);
    }

    /*
    * (non-Javadoc)
    * @see gaia.cu1.tools.satellite.calibration.astro.hypercube.DiscreteCoordinateAxis#setup(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
    */
    @Override
    public void setup(String origin, String tBeg, String tEnd, String axisValues) {
        this.axisValues = axisValues;
        // A value with no comma is taken as one constant bin length and handled by TimeAxis. Two
        // or more values are taken as bin boundaries.
        isDeltaConstant = axisValues.split(",").length == 1;
        if(!isDeltaConstant) {
            // The origin is added into the boundaries themselves. The origin field therefore stays
            // 0 on this path, and getCoordinate and getTime add nothing more.
            long o = TimeFactory.newDuration(origin).asNanoSecs();
            try {
                // For example, "2d, 16d, 5d" with origin "1d" gives boundaries at 3d, 17d and 6d
                // in nanoseconds. After sorting these are 3d, 6d and 17d, which make two bins.
                long[] times = getAxisValues(this.axisValues);
                for(int i = 0; i < times.length; i++)
                    times[i] += o; // shift them by the origin
                Arrays.sort(times); // NONUNIFORME but monotonic
                flattenAndSet(times);
            } catch (GaiaException e) {
                logger.error("Coulndn't set the non uniforme time axis", e);              
            }
        } else {
            super.setup(origin, tBeg, tEnd, axisValues);
        }   
    }
    
    /**
     * Each comma-separated entry is trimmed and must parse as a TimeFactory duration.
     */
    private long[] getAxisValues(String axisValue) {
        String[] vals = axisValue.trim().split(",");
        long[] times = new long[vals.length];
        for(int i = 0; i < times.length; i++)
            times[i] = TimeFactory.newDuration(vals[i].trim()).asNanoSecs();
        return times;
    }
    
    public RangeTreeMap<Integer> getTimeRangesMap() {
        return timeMap;
    }
    
    public long unitLengthAt(int idx) {
        return unitLengthMap.get(Range.is(idx));
    }

    /** 
     * Set the internal state 
     *
     * @param times The sorted time points delimiting the bins along the axis
     * @throws GaiaException
     */
    protected void flattenAndSet(long[] times) throws GaiaException {
        // n sorted points give n-1 bins. Each bin is an inclusive range [t_i, t_(i+1) - 1], and
        // the last bin also includes tEnd. For example, {0, 10, 25} gives [0,9] as index 0 with
        // length 10 and [10,25] as index 1 with length 16. An empty array fails on
        // times[times.length-1].
        int nElements = 0;
        tEnd = times[times.length-1];
        timeMap = new RangeTreeMap<Integer>();
        unitLengthMap = new RangeTreeMap<Long>();
        for(int i = 0; i < times.length-1; i++) {
            Range<Long> range = null;
            if(i == times.length-2) {
        	    range = Range.between(times[i], tEnd);
            } else {
                // Subtracting 1 keeps the inclusive ranges disjoint, so a boundary time belongs
                // only to the later bin. This holds only while the points are strictly increasing.
                range = Range.between(times[i], times[i+1] - 1 /* careful to stay within the range */ );
            }
            String timeStrMin = new GaiaTime(TimeScale.TG, range.getMinimum()).asIsoDate();
            String timeStrMax = new GaiaTime(TimeScale.TG, range.getMaximum()).asIsoDate();
            logger.debug("Range ["+timeStrMin+" / "+timeStrMax+"]");
            // Map from range to time axis index
            timeMap.put(range, i);
            // Map from range to unit length
            unitLengthMap.put(range, range.getMaximum() - range.getMinimum() + 1);
            nElements++;
        }
        setMinVal(0);
        setMaxVal(nElements - 1);
        setDelta(1);
        axisTimes = times;
        // With tBeg and origin both 0, observation times are compared directly against the
        // absolute boundaries.
        tBeg = 0;
    }

    /**
     * Return the interval in the off-set nano seconds since tbeg corresponding to
     * the idx-th bin
     *
     * @param idx The bin
     * @return The corresponding time interval
     * @throws GaiaException if idx cannot be found
     */
    public Range<Long> rangeAtIndex(int idx) throws GaiaException {
        // This is a linear scan that matches on bin index, not on the range key.
        Iterator<Map.Entry<Range<Long>, Integer>> it = timeMap.entrySet().iterator();
        while (it.hasNext()) {            
            Map.Entry<Range<Long>, Integer> entry = it.next();            
            Integer key = entry.getValue();
            // The Integer is unboxed, so this compares values, not references.
            if (key == idx) {
                return entry.getKey();
            }
        }
        throw new GaiaException("Cannot find "+idx+" in interval ["+getMinVal()+", "+getMaxVal()+"] of this "
                +getName());
    }

    /**
     * Return the range containing the given time X, in nano seconds
     *
     * @param t The time X, in nano seconds
     * @return The time interval in nano seconds 
     * @throws GaiaException if X is not within the axis range
     */
    @Override
    public Range<Long> rangeWhen(long t) throws GaiaException {
        if(isDeltaConstant) return super.rangeWhen(t);
        Iterator<Map.Entry<Range<Long>, Integer>> it = timeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Range<Long>, Integer> entry = it.next();
            Range<Long> key = entry.getKey();
            // The ranges do not overlap, so at most one of them contains t.
            if (key.contains(t)) {
                return key;
            }
        }
        String timeStr = new GaiaTime(TimeScale.TG, t).asIsoDate();
        throw new GaiaException("Observation with obmt=" + t + "[" + timeStr + "] cannot be found in interval ["
                +getMinVal()+", "+getMaxVal() + "] of this " + getName());
    }

    /**
     * For all the bins on the time axis, 
     * return the bin of the supplied observation
     *
     * @param astroObs The observation
     * @return The bin
     * @throws GaiaException if obs is not within bins
     */
    @Override
    public int getCoordinate(CalibratableAstroObservation astroObs) throws GaiaException {
        long t = astroObs.getTime(); 
        long t0 = t - tBeg - origin;
        if(!isDeltaLengthConstant()) {
           // The lookup uses a one-point range. It returns null when t0 is before the first
           // boundary or after tEnd.
           Integer coord = (Integer) timeMap.get(Range.is(t0)); 
            if (coord == null) {
                String timeStrTG = new GaiaTime(TimeScale.TG, t).asIsoDate();
                String timeStrTCB = new GaiaTime(TimeScale.TCB, t).asIsoDate();
                throw new GaiaException("Observation with t=" + t + "[TG " + timeStrTG +"or TCB "+
                        timeStrTCB +"] cannot be calibrated in interval ["
                        +getMinVal()+", "+getMaxVal()+"] of this " + getName());
            }
            // A coordinate that was found is still checked against minVal and maxVal.
            return getRangeCheckedCoordinate(coord, astroObs);
        } else {
            return super.getCoordinate(astroObs);
        }
    }
    
    private boolean isDeltaLengthConstant() {
        return isDeltaConstant;
    }

    /**
     * Return the obmt, in nanoseconds, for time unit tIdx along
     * this axis
     * @param tIdx The time unit index
     * @return the OBMT in nano seconds corresponding to the bin
     */
    @Override
    public long getTime(int tIdx) {
        // This returns the lower boundary of bin tIdx. A tIdx equal to getLength() returns the
        // last boundary, tEnd.
        if(isDeltaConstant) return super.getTime(tIdx);
        else return axisTimes[tIdx]+ origin;
    }

    /**
     * @return The origin in nano second
     */
    @Override
    public long getOrigin() {
        return origin;
    }

    @Override
    public int getLength() {
        // n boundaries give n-1 bins.
        if(isDeltaConstant) return super.getLength();
        else return axisTimes.length - 1;
    }

    @Override
    public int getMinVal() {
        if(isDeltaConstant) return super.getMinVal();
        else return 0;
    }

    @Override
    public int getMaxVal() {
        // This is the index of the last bin, one less than getLength().
        if(isDeltaConstant) return super.getMaxVal();
        else return axisTimes.length - 2;
    }
}
