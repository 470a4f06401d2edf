package gaia.cu1.tools.data.timeline.correlate;

/**
 * This is the public interface used by correlators to pass the correlation results to a statistics collector.
 */
public interface CorrelatorDataCollector {

    /**
     * Store statistics correlated by a correlator. If obmt2Time is <0, obmt1Time is assumed to be an instantaneous time stamp.
     * @param className the className to add the data to
     * @param obmt1Time start of a time range in nanoseconds
     * @param obmt2Time end of a time range in nanoseconds, or -1
     */
    public void addData(String className, long obmt1Time, long obmt2Time);
    
}
