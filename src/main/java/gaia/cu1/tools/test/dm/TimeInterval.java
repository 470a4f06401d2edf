package gaia.cu1.tools.test.dm;

/**
 * Either a single point, when time is not -1, or a closed range from start to end. The point
 * constructor leaves start and end at 0. Passing -1 to it gives the interval 0 to 0.
 */
public class TimeInterval {

    /**
     * @param start start of the interval
     * @param end end of the interval
     */
    public TimeInterval(long start, long end) {
        this.start = start;
        this.end = end;
    }
    
    /**
     * @param time single point in time
     */
    public TimeInterval(long time) {
        this.time = time;
    }
    
    /**
     * Single point in time; -1 when this instance is an interval.
     */
    private long time = -1;
    private long start;
    private long end;

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object t) {
        boolean same = t != null && t instanceof TimeInterval;
        
        if (same) {
            // If the other object is a point, it matches an equal point, or an interval when it lies
            // inside this instance's start and end, ends included. Two intervals need equal bounds.
            if (((TimeInterval)t).getTime() != -1) {
                long tint = ((TimeInterval)t).getTime();
                same = getTime() != -1 ? tint == getTime() : (tint >= start && tint <= end);
            } else {
                if (getTime() == -1) {
                    return ((TimeInterval)t).getStart() == getStart() && ((TimeInterval)t).getEnd() == getEnd(); 
                }
                long tint = getTime();
                same = tint >= ((TimeInterval)t).getStart() && tint <= ((TimeInterval)t).getEnd();
            }
        }
        return same;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Kept constant because equality is by containment, not by exact value.
        return 0;
    }

    /**
     * @return end of the interval
     */
    public long getEnd() {
        return end;
    }

    /**
     * @return start of the interval
     */
    public long getStart() {
        return start;
    }
    
    /**
     * @return single point in time, or -1
     */
    public long getTime() {
        return time;
    }
}
