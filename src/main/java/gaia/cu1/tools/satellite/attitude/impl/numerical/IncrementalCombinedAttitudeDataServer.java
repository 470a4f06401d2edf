package gaia.cu1.tools.satellite.attitude.impl.numerical;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.pool.GaiaObjectPool;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.Range;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * This incremental implementation of {@link CombinedAttitudeDataServer} is designed to
 * support the Store. It fetches attitude data from the DAL on demand for the requested
 * time. The complication is that there are different solutions for a given time range and
 * multiple attitude types (NSL, SSAR, etc). So the loaded data is kept per attitude type
 * and solution id, and a newly loaded dataset replaces the overlapping datasets of the
 * same solution.
 * 
 */
public class IncrementalCombinedAttitudeDataServer extends CombinedAttitudeDataServer {

    /**
     * Sole constructor. Constructs a new, empty AttitudeDataServer.
     */
    public IncrementalCombinedAttitudeDataServer() throws GaiaException {
        // Starts with nothing loaded; datasets are added only when a requested time is not already
        // covered.
        super(false);
    }

    /**
     * Load attitude from the DAL for the input obmt time.
     * 
     * NOTE: THIS METHOD IS NOT THREAD-SAFE. IT IS MEANT ONLY TO BE USED INSIDE OTHER
     * LOCKED METHODS AND SHOULD NOT BE CALLED ELSEWHERE.
     * 
     * @param time The input obmt time for which we want to load the attitude data
     * @throws GaiaException If anything goes wrong
     */
    private void loadAttitude(long time) throws GaiaException {
        // Loop over all the attitude classes we are looking for
        for (Class<? extends BSplineFittedAttitudeData> dmClass : dmAttitudeClassList) {
            // Returns a list of loaded datasets. Each item in the list is a Pair, with a
            // solution id and the loaded attitude.
            List<Pair<Long, OgaAttitudeDataServer>> serverList = loadAttitude(dmClass, time);
            // Note the scope of the next 3 lines must be within the "dmClass" loop above,
            // as the object is class dependent!
            for (Pair<Long, OgaAttitudeDataServer> p : serverList) {
                // Handle the OgaAttitudeServer's. The pair will contain the solution id
                OgaAttitudeDataServer ads = p.getValue();
                // The loaded attitude data gives the time range of this dataset
                BSplineFittedAttitudeData attitude = ads.getAttitudeData();

                // Now we have a time range for this attitude dataset. This time range
                // will be used for searching for the best solution later on.
                Range<Long> range = Range.between(attitude.getStartTime(),
                        attitude.getEndTime());

                // "Flush out" the preexisting AttitudeDataServer of the same solution id
                // overlapping this range, and register the new one.
                OverlappingAdsProvider serverMap = overlappingAdsProviderList.get(dmClass);
                // Removes only entries of this same solution id that overlap the range, then adds
                // the new one. Overlapping entries of other solution ids are kept, and add() only
                // logs them.
                serverMap.replace(p.getKey(), range, ads);
            }
        }
    }

    /**
     * Load attitude for the given time and class.
     * 
     * @param dmClass The {@link BSplineFittedAttitudeData} subclass to load for.
     * @param time The time to load the attitude for.
     * @return A List of {@link Pair}, where the {@link Pair#getKey()} is the solution id
     *         and the value is the corresponding {@link OgaAttitudeDataServer}.
     * @throws GaiaException If anything goes wrong.
     */
    private List<Pair<Long, OgaAttitudeDataServer>> loadAttitude(
            Class<? extends BSplineFittedAttitudeData> dmClass, long time)
                    throws GaiaException {

        // Get the dataset(s) from the DAL
        List<BSplineFittedAttitudeData> attList = loadAttitudeFromStore(dmClass, time);
        // An empty attList means the load failed or no dataset covers the time, so nothing is
        // registered for this class.
        List<Pair<Long, OgaAttitudeDataServer>> serverList = new ArrayList<>();
        for (BSplineFittedAttitudeData att : attList) {
            serverList.add(new ImmutablePair<Long, OgaAttitudeDataServer>(
                    att.getSolutionId(),
                    new OgaAttitudeDataServer(att)));
            logger.info("Loaded attitude of type " + dmClass.getName() + " for interval ["
                    + new NanoSecs(att.getStartTime()).asDays() + ", "
                    + new NanoSecs(att.getEndTime()).asDays() + "]");
        }
        return serverList;
    }

    /**
     * Retrieves the attitude from the database for a given class and obmt time.
     * 
     * @param dmClass The DM corresponding attitude to load for.
     * @param time The OBMT time to load the attitude for.
     * @return The list with {@link BSplineFittedAttitudeData} for the input time, or an
     *         empty list if loading failed.
     */
    private List<BSplineFittedAttitudeData> loadAttitudeFromStore(Class<?> dmClass,
            long time) {
        // Any failure here, from the pool or the lookup, is logged and turned into an empty list.
        // It shows up only later, when no server is found for the time.
        try {

            // Construct the attitude objects from the Store for the input time.
            GaiaObjectPool<DatabaseStore> pool = StorePools.getDefaultPool();
            // The borrowed store goes back to the pool in the finally block, even when the lookup
            // throws.
            DatabaseStore store = pool.borrowObject();
            BSplineFittedAttitudeData[] attList;
            try {
                // The single placeholder is bound to the lookup time. SQL between includes both
                // ends, so a time equal to startTime or endTime matches.
                store.setWhereProperty(dmClass, "? between startTime and endTime");

                // Look up the attitude data covering this OBMT time.
                ObjectFactory<BSplineFittedAttitudeData> attFact = new ObjectFactory<BSplineFittedAttitudeData>(dmClass);
                attList = attFact.lookup(store, time);
            } finally {
                pool.returnObject(store);
            }
            return Arrays.asList(attList);
        } catch (Exception e) {
            logger.error("Couldn't load attitude of class " + dmClass.getName() + " for time " + time + ".", e);
            return Collections.emptyList();
        }
    }

    /*
     * Loads in the required attitude data for a given time and return the corresponding
     * {@link OgaAttitudeDataServer} representing the data. getOgaAttitudeDataServer(time)
     * could lead to GaiaInvalidDataException that is caught in this function and ignored.
     */
    protected OgaAttitudeDataServer getAttitudeServerLoadData(long time)
            throws GaiaException {
        // Returns null when no loaded dataset of any class covers the time; the public getters
        // turn null into an exception.
        OgaAttitudeDataServer as = null;
        // Assume the first type corresponds to high priority
        // attitude.
        Class<? extends BSplineFittedAttitudeData> firstDmClass = dmAttitudeClassList.get(0);

        // First try not locking (fast)
        try {
            as = getOgaAttitudeDataServer(time);
            if (as != null) {
                // Only a server of the first, high priority class ends the fast path. A server of
                // a lower priority class falls through to a store load, in case a higher priority
                // dataset exists for this time.
                if (as.getDmAttitudeType() == firstDmClass) {
                    return as;
                }
            }
        } catch (GaiaInvalidDataException e) {
            // if the attitude server was not found, then it's OK to proceed, but log an event
            logger.debug("Exception during normal program flow: " + e.getMessage(), e);
        }

        // Lock (slow)
        try {
            attServerLock.writeLock().lock();

            // Try again
            try {
                as = getOgaAttitudeDataServer(time);
                if (as != null) {
                    if (as.getDmAttitudeType() == firstDmClass) {
                        return as;
                    }
                }
            } catch (GaiaInvalidDataException e) {
                // if the attitude server was not found, then it's OK to proceed, but log an event
                logger.debug("Exception occurred, ignoring: " + e.getMessage(), e);
            }

            // Try loading attitude from the store afterall
            this.loadAttitude(time);
            as = getOgaAttitudeDataServer(time);
            return as;
        } finally {
            // Unlock
            attServerLock.writeLock().unlock();
        }
    }

    @Override
    public BSplineAttitude getAttitude(GaiaTime gaiaTime) throws GaiaException {

        // Get the corresponding coordinate time for the input
        long coordTime = timeMediator.get().convert(gaiaTime);
        // The GaiaTime is converted once here, then handled by the long overload.
        return getAttitude(coordTime);
    }

    @Override
    public BSplineAttitude getAttitude(long time) throws GaiaException {

        OgaAttitudeDataServer as = getAttitudeServerLoadData(time);
        if (as != null) {
            // The dataset is recorded as used input before the attitude is evaluated from it.
            InputDataTracker.recordInputDataUsed(as.getAttitudeData());
            return as.getAttitude(time);
        }

        // A missing attitude is reported here as GaiaDataAccessException, while getAttitudeType
        // reports the same case as GaiaInvalidDataException.
        throw new GaiaDataAccessException("Didn't find attitude available for OBMT "
                + time);
    }

    @Override
    public Class<? extends BSplineFittedAttitudeData> getAttitudeType(long time)
            throws GaiaException {

        // Get the attitude server and read off the underlying DM data type
        OgaAttitudeDataServer as = getAttitudeServerLoadData(time);
        if (as != null) {
            return as.getDmAttitudeType();
        }
        throw new GaiaInvalidDataException("Didn't find attitude available for obmt time "
                + time);
    }

}
