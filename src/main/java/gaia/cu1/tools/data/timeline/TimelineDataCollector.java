package gaia.cu1.tools.data.timeline;

import gaia.cu1.gaiatools.timeline.dm.Data;
import gaia.cu1.tools.data.timeline.correlate.CorrelatorDataCollector;
import gaia.cu1.tools.data.timeline.correlate.CorrelatorFactory;
import gaia.cu1.tools.data.timeline.correlate.Correlators;
import gaia.cu1.tools.data.timeline.correlate.GaiaRootCorrelator;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Collects basic timeline data (min ObtStart, max ObtEnd, count, etc.) for all GaiaRoot objects. Results are classified
 * by data source.
 */
public class TimelineDataCollector implements CorrelatorDataCollector {

	private final Correlators correlators;

	/** Map of data sequences by data source name. */
	private final ConcurrentHashMap<String, Map<Integer, Data>> localData = new ConcurrentHashMap<String, Map<Integer, Data>>();
	/**
	 * addData holds the shared read lock, so recording threads run side by side. getDataMap takes
	 * the exclusive write lock, so its snapshot and clear never interleave with an update in
	 * flight.
	 */
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	private final TimelineDataCalculator calculator = new TimelineDataCalculator();
	
	public TimelineDataCollector() {
		this(new Correlators(new CorrelatorFactory()));
	}
	
	public TimelineDataCollector(Correlators correlators) {
		this.correlators = correlators;
	}

	/**
	 * Empties the map and returns all the data.
	 * 
	 * @return A Map of data sequences grouped by data source where the key is the data source name and the value is a Map of the data sequences.
	 */
	public Map<String, Map<Integer, Data>> getDataMap() {
		try {
			lock.writeLock().lock();
			// The copy is shallow. The caller gets the same inner maps, which later addData calls
			// no longer reach once the outer map is cleared.
			HashMap<String, Map<Integer, Data>> output = new HashMap<String, Map<Integer,Data>>(localData);
			localData.clear();
			return output;
		} finally {
			lock.writeLock().unlock();
		}
	}
	
    /**
     * Calls the correct correlator instance for the GaiaRoot and deconstructs it for its data.
     *
     * @param gaiaRoot the gaia root to deconstruct
     * @throws GaiaException Occurs if the deconstructor encounters an exception
     */
    public void record(GaiaRoot gaiaRoot) throws GaiaException {
        GaiaRootCorrelator correlator = correlators.getCorrelator(gaiaRoot);
        correlator.processGaiaRoot(gaiaRoot, this);
    }

	@Override
	public void addData(String label, long time, long timeEnd) {
		lock.readLock().lock();
		try {
			Map<Integer, Data> dataMap = localData.get(label);
			if (dataMap == null) {
				HashMap<Integer, Data> newMap = new HashMap<Integer, Data>();
				// Another thread may insert first. Re-reading after putIfAbsent makes every racing
				// thread write into the one map that won.
				localData.putIfAbsent(label, newMap);
				dataMap = localData.get(label);
			}
			// The read lock is shared and the inner maps are plain HashMaps, so updates for one
			// label are serialised on that map.
			synchronized (dataMap) {
				calculator.addDataToMap(dataMap, label, time, timeEnd);
			}
		} finally {
			lock.readLock().unlock();
		}
	}
}
