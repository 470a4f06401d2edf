/*
 * Keeps measurements in a two-level map (category, then measurement name, then stored
 * measurement), guarded by one global read-write lock for the outer maps and one read-write lock
 * per category. A submission finds or creates its category under the global lock, then merges into
 * or replaces the named entry under that category's write lock. A read merges all entries of a
 * category into one composite under its read lock. reset takes the global lock and then every
 * category lock before clearing.
 */
package gaia.cu1.tools.util.measurement;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalMeasurementServiceImpl implements GlobalMeasurementService {

    private static Logger logger = LoggerFactory.getLogger(GlobalMeasurementServiceImpl.class);
    
    // This lock controls access to the measurements and measurementLocks maps.
    // However, it should only have explicit lock/unlock calls around actual retrieval or insertion of elements in the respective maps. 
    private ReadWriteLock globalLock;
    
    // global lock is always acquired first (even in read mode) and released after it is possible to obtain the appropriate measurements lock.
    private Map<String, ReadWriteLock> measurementsLocks;
    // The locks in measurementsLocks control access to the individual measurements in the maps inside this map.
    private Map<String, Map<String, GlobalMeasurement>> measurements;

    public GlobalMeasurementServiceImpl() {
        super();
        globalLock = new ReentrantReadWriteLock();
        measurementsLocks = new HashMap<String, ReadWriteLock>();
        measurements = new HashMap<String, Map<String, GlobalMeasurement>>();
    }

    /**
     * Merge mode: if the category already has an entry with the same name, that entry absorbs the
     * measurement; otherwise a clone is inserted.
     */
    @Override
    public void addMeasurement(String category, GlobalMeasurement measurement) throws RemoteException {
        submitMeasurement(category, measurement, true);
    }

    /**
     * Each map key is the category for its value, and entries are submitted one at a time, so
     * nothing is atomic across categories.
     */
    @Override
    public void addMeasurements(Map<String, GlobalMeasurement> measurementMap) throws RemoteException {
        submitMeasurements(measurementMap, true);
    }

    /**
     * Replace mode: any same-named entry in the category is overwritten by a clone of the argument
     * instead of being merged.
     */
    @Override
    public void updateMeasurement(String category, GlobalMeasurement measurement) throws RemoteException {
        submitMeasurement(category, measurement, false);

    }

    @Override
    public void updateMeasurements(Map<String, GlobalMeasurement> measurementMap) throws RemoteException {
        submitMeasurements(measurementMap, false);

    }

    /**
     * Shared path for add and update, where the add flag chooses merging into an existing entry
     * over overwriting it. A null measurement fails with NullPointerException on getName or clone,
     * after its category may already have been created.
     */
    private void submitMeasurement(String category, GlobalMeasurement measurement, boolean add) {
        if (logger.isTraceEnabled()) {
            logger.trace("Measurement submitted in category " + category + " : " + measurement);
        }
        Map<String, GlobalMeasurement> globalMap = null;
        ReadWriteLock measurementLock = null;
        // Fast path: a read lock is enough when the category exists, and both maps are read
        // together so that the returned map and lock belong to the same category.
        globalLock.readLock().lock();
        try {
            globalMap = measurements.get(category);
            measurementLock = measurementsLocks.get(category);
        } finally {
            globalLock.readLock().unlock();
        }
        // The lookup is repeated under the write lock because another thread may have created the
        // category in the gap after the read lock was released. Creating it twice would replace a
        // map that other threads already hold.
        if (globalMap == null) {
            globalLock.writeLock().lock();
            try {
                globalMap = measurements.get(category);
                if (globalMap == null) {
                    globalMap = new HashMap<String, GlobalMeasurement>();
                    measurementLock = new ReentrantReadWriteLock();
                    measurements.put(category, globalMap);
                    measurementsLocks.put(category, measurementLock);
                } else {
                    measurementLock = measurementsLocks.get(category);
                }
            } finally {
                globalLock.writeLock().unlock();
            }
        }

        // The global lock is no longer held here, so submissions to different categories run in
        // parallel, while submissions to one category queue on its write lock.
        measurementLock.writeLock().lock();
        try {
            // Within a category, entries are keyed by the measurement's own name, so two
            // submissions with the same name in the same category meet in one entry.
            GlobalMeasurement globalMeasurement = globalMap.get(measurement.getName());
            if (globalMeasurement != null && add) {
                globalMeasurement.addMeasurement(measurement);
                if (logger.isTraceEnabled()) {
                    logger.trace("Global measurement after addition : " + globalMeasurement);
                }
            } else {
                // The clone is stored, not the submitted reference, and later merges in add mode
                // change that stored object.
                GlobalMeasurement clone = measurement.clone();
                if (logger.isTraceEnabled()) {
                    logger.trace("Inserting/updating global measurement : " + measurement);
                }
                globalMap.put(measurement.getName(), clone);
            }
        } finally {
            measurementLock.writeLock().unlock();
        }
    }

    /**
     * The entries are applied independently, so a failure on one entry leaves the earlier entries
     * already applied.
     */
    private void submitMeasurements(Map<String, GlobalMeasurement> measurementMap, boolean add) {
        for (Map.Entry<String, GlobalMeasurement> measurementEntry : measurementMap.entrySet()) {
            submitMeasurement(measurementEntry.getKey(), measurementEntry.getValue(), add);
        }
    }


    /**
     * Returns null when the category is unknown or empty. Otherwise it clones the first entry and
     * merges every other entry into that clone, and HashMap order decides which entry comes first.
     * For two timers holding 2 and 3 samples, the composite holds 5.
     */
    @Override
    public GlobalMeasurement getMeasurement(String category) {
        Map<String, GlobalMeasurement> globalMap = null;
        ReadWriteLock measurementLock = null;
        globalLock.readLock().lock();
        try {
            globalMap = measurements.get(category);
            measurementLock = measurementsLocks.get(category);
        } finally {
            globalLock.readLock().unlock();
        }
        GlobalMeasurement compositeMeasurement = null;
        // A non-null globalMap means measurementLock is also non-null, because both are put under
        // the same write lock.
        if (globalMap != null && globalMap.size() > 0) {
            measurementLock.readLock().lock();
            try {
                for (GlobalMeasurement measurement : globalMap.values()) {
                    if (compositeMeasurement == null) {
                        compositeMeasurement = measurement.clone();
                        if (logger.isTraceEnabled()) {
                            logger.trace("Initialised " + category + " composite measurement to " + compositeMeasurement);
                        }
                    } else {
                        compositeMeasurement.addMeasurement(measurement);
                        if (logger.isTraceEnabled()) {
                            logger.trace(category + " composite measurement at " + compositeMeasurement);
                        }
                    }
                }
            } finally {
                measurementLock.readLock().unlock();
            }
        }
        return compositeMeasurement;
    }

    /**
     * Holds the global read lock for the whole loop, so categories can't be added or cleared while
     * keySet is iterated. getMeasurement takes the same read lock again, which
     * ReentrantReadWriteLock allows for a thread that already holds it.
     */
    @Override
    public Map<String, GlobalMeasurement> getMeasurements() {
        globalLock.readLock().lock();
        Map<String, GlobalMeasurement> map = new HashMap<String, GlobalMeasurement>();
        try {
            for (String category : measurements.keySet()) {
                map.put(category, getMeasurement(category));
            }
        } finally {
            globalLock.readLock().unlock();
        }
        return map;
    }

    /**
     * Taking the global write lock first and then every category write lock waits out any reader
     * or submitter currently inside a category before the maps are cleared.
     */
    @Override
    public void reset() {
        globalLock.writeLock().lock();
        for(ReadWriteLock measurementLock : measurementsLocks.values()) {
            measurementLock.writeLock().lock();
        }
        measurements.clear();
        // The category locks are released while measurementsLocks still refers to them; clearing
        // it first would lose the references needed to unlock.
        for(ReadWriteLock measurementLock : measurementsLocks.values()) {
            measurementLock.writeLock().unlock();
        }
        measurementsLocks.clear();
        globalLock.writeLock().unlock();
    }
    
    /**
     * Builds one INFO message from the composites of all categories, with each category on its own
     * indented line.
     */
    @Override
    public void logMeasurements() throws RemoteException {
        StringBuilder sb = new StringBuilder("Logging all accumulated measurements...\n==========  GlobalMeasurements start =========");
        for(Map.Entry<String,GlobalMeasurement> entry : getMeasurements().entrySet()) {
            sb.append("\n\t");
            String measurement = entry.getValue().toString();
            // Only the first line break of each text is replaced by a tab, so a two-line text such
            // as "X\nY" becomes "X\tY". Text without a line break gives split 0 and is appended
            // unchanged.
            int split = measurement.indexOf("\n") + 1;
            if(split > 0) {
                sb.append(measurement.substring(0,split-1));
                sb.append("\t");
                sb.append(measurement.substring(split));
            } else {
                sb.append(measurement);
            }
        }
        sb.append("\n=========== GlobalMeasurements end ==========");        
        logger.info(sb.toString());
    }

    /**
     * Each measurement's name also serves as its category, merged in add mode; GlobalTimer.publish
     * follows the same rule by submitting under its own name.
     */
    @Override
    public void addMeasurementsByName(List<? extends GlobalMeasurement> measurementList) throws RemoteException {
        for(GlobalMeasurement measurement : measurementList) {
            addMeasurement(measurement.getName(), measurement);
        }
    }

}
