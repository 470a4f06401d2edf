package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;

import org.apache.commons.lang3.Range;

/**
 * 
 * This class is used by the class OverlappingAdsProvider to keep track of given data.
 * It is essentially just a data holder.
 *
 */
public class SolutionRangeAds {

    // Variables.
    private long solutionid;
    private Range<Long> range;
    private AttitudeDataServer<?> ads;
    
    
    // Constructors.
    public SolutionRangeAds(long solutionid, Range<Long> range, AttitudeDataServer<?> ads) {
        // Fields are set only here and have no setters; commons Range is immutable, so a stored
        // entry's range does not change.
        this.solutionid = solutionid;
        this.range = range;
        this.ads = ads;
    }
    
    
    // Methods.
    public long getSolutionid() {
        return solutionid;
    }
    
    public Range<Long> getRange() {
        return range;
    }
    
    public AttitudeDataServer<?> getAds() {
        return ads;
    }
}
