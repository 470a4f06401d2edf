package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * This class provides support for the handling of overlapping AttitudeDataServer objects
 * such that only one AttitudeDataServer object is used at each time point.
 *
 * For each AttitudeDataServer added to this class a time range and a solution id must be
 * provided.
 *
 * Then an AttitudeDataServer can be provided for a given time point and this class
 * will select it based on the time range and the solution id.
 *
 */
public class OverlappingAdsProvider {
    private final static Logger logger = LoggerFactory.getLogger(OverlappingAdsProvider.class);

    // Variables.
    private Map<Long, List<SolutionRangeAds>> solutionToDataMap;
    /**
     * Kept sorted in ascending order so that get() tries the lowest solution id first.
     */
    private SortedSet<Long> solutionIdSet;


    // Constructors.
    public OverlappingAdsProvider() {
        solutionToDataMap = new HashMap<Long, List<SolutionRangeAds>>();
        solutionIdSet = new TreeSet<Long>();
    }


    // Methods.
    /**
     * This method adds an AttitudeDataServer with a given solution id and a given time
     * range.
     *
     * @param s  The solution id.
     * @param range  The valid time range this AttitudeDataServer is valid for (in the
     * same time system as the method get() will be called).
     * @param ads  The AttitudeDataServer to add.
     */
    public void add(final long s, final Range<Long> range, final AttitudeDataServer<?> ads) {

        // First check if we want to add new data for which we have pre-existing data for
        // the same time and the same solution id. In this case raise an exception:
        // Otherwise if the solutions are different, then write a logger.info.
        for (List<SolutionRangeAds> l : solutionToDataMap.values()) {
            // Every stored entry of every solution is checked, so each add costs time in
            // proportion to all stored entries.
            for (SolutionRangeAds v : l) {
                // First read out the definitions of this pre-existing v:
                Range<Long> r = v.getRange();

                // Read-out the solution id and the time range of this pre-existing data
                // element v: if the time range of the input data is overlapped by the
                // pre-existing data in v, then insert a logger.info that dumps out the
                // existing and the input solution id/time range data in the same format,
                // to allow to analyze this in more detail quickly afterwards.
                if (r.isOverlappedBy(range)) {
                    long vsolutionid = v.getSolutionid();
                    // Add an exception if the two solution ids are the same:
                    if (s == vsolutionid) {
                        // An overlap within one solution id is a hard failure; replace() removes
                        // such entries before calling add.
                        throw new GaiaFailure(
                                "Pre-existing chunk with solutionid " + vsolutionid +
                                        " and range " + r +
                                        " is overlapped by input chunk with the SAME" +
                                        " SOLUTIONID " + s + " and range " + range +
                                        ". This is ambiguous.");
                    }
                    logger.info("Pre-existing chunk with solutionid" + vsolutionid +
                            " and range " + r +
                            " is overlapped by input chunk with solutionid " + s +
                            " and range " + range);
                }

            }
        }


        // Retrieve the list of SolutionRangeAds's
        List<SolutionRangeAds> list = solutionToDataMap.get(s);
        if (list == null) {
            // A copy-on-write list lets replace() remove entries while iterating, because the
            // iterator works on a snapshot.
            list = new CopyOnWriteArrayList<SolutionRangeAds>();
        }
        // Add the new SolutionRangeAds to the list.
        list.add(new SolutionRangeAds(s, range, ads));
        // Putting the list back is harmless when it was already in the map.
        solutionToDataMap.put(s, list);
        // Add the new solution id to the solutionIdSet of the object.
        solutionIdSet.add(s);
    }


    /**
     * This method returns the AttitudeDataServer to use for the given time: the
     * AttitudeDataServer with the lowest solution id whose time range contains the
     * given time is chosen.
     *
     * If no AttitudeDataServer can be found that is valid at the given time, then this
     * method will return null.
     *
     * @param time  The time for which the AttitudeDataServer is to be returned (in
     * the same time system as used as input for the method add()).
     * @return  The AttitudeDataServer for the given time.
     */
    public AttitudeDataServer<?> get(final long time) {

        // Iterate over solutionIdSet (in ascending order).
        Iterator<Long> it = solutionIdSet.iterator();
        while(it.hasNext()) {
            // The lowest solution id covering the time wins. Within one solution at most one range
            // can contain it, since add rejects same-solution overlaps, including shared
            // endpoints.
            long s = it.next().longValue();

            // And then for each solution id, iterate over the list.
            List<SolutionRangeAds> list = solutionToDataMap.get(s);
            for (SolutionRangeAds sra : list) {

                // Check if the time range matches, and if yes use this value:
                if (sra.getRange().contains(time)) {
                    return sra.getAds();
                }
            }
        }
        // If the above didn't return any value, then return null.
        return null;
    }


    /**
     * This method returns the list of AttitudeDataServer objects that this provider
     * maintains.
     * @return the list of AttitudeDataServer objects that this provider maintains.
     */
    public List<AttitudeDataServer<?>> getServers() {
        // The order follows HashMap iteration, not solution id or time.
        List<AttitudeDataServer<?>> result = new ArrayList<AttitudeDataServer<?>>();
        
        for(List<SolutionRangeAds> list : solutionToDataMap.values()){
            for(SolutionRangeAds sra : list){
                result.add(sra.getAds());
            }
        }
        return result;
    }

    /**
     * This method may be used to replace data that already existed with the same
     * solution id and an overlapping time range: it removes such data and then
     * registers the new AttitudeDataServer. If no data exists with the same solutionId
     * for the given range, then the new AttitudeDataServer is just added.
     *
     * @param solution   The solution id identifying the data to be removed.
     * @param range      The time range identifying the data to be removed.
     * @param ads        The AttitudeDataServer to be newly registered.
     */
    public void replace(long solution, Range<Long> range, OgaAttitudeDataServer ads) {
        // Retrieve the list of SolutionRangeAds's
        List<SolutionRangeAds> list = solutionToDataMap.get(solution);
        if (list != null) {
            for (SolutionRangeAds sra : list) {
              // This uses the same inclusive overlap test as add, so a range touching only at an
              // endpoint is also removed. A list left empty stays in the map, and its id stays in
              // solutionIdSet.
              if (sra.getRange().isOverlappedBy(range)) {
                list.remove(sra);
              }
            }
        }
        // add() still checks entries of other solutions and logs any overlap with them.
        add(solution, range, ads);
    }
}
