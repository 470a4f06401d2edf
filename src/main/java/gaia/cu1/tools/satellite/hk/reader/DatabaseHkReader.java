package gaia.cu1.tools.satellite.hk.reader;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterType;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.satellite.hk.utils.ArrayIterator;
import gaia.cu1.tools.satellite.hk.utils.HkGroupIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIterator;
import gaia.cu1.tools.satellite.hk.utils.HkIteratorWithArrays;
import gaia.cu1.tools.satellite.hk.utils.ParamData;
import gaia.cu1.tools.satellite.hk.utils.ParamUtils;
import gaia.cu1.tools.satellite.hk.utils.TimeQuery;
import gaia.cu1.tools.satellite.hk.utils.TimeRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reader of HK data from the RDBMS tables.
 */
public class DatabaseHkReader implements HkReader {
	
	private static final Logger logger = LoggerFactory.getLogger(DatabaseHkReader.class);
	
	private DatabaseStore store;

	private ExecutorService pool;
	
	/**
	 * Creates a new instance of the reader. A pool of 2 threads is allocated.
	 */
	public DatabaseHkReader() {
		int nThreads = 2;
		// Two threads, matching the at most two workers (long and double) one group read submits.
		pool = Executors.newFixedThreadPool(nThreads);
	}
	
	/**
	 * Setter for property <code>store</code> which represents the data store where
	 * to read data from.
	 * 
	 * @param store value to assign.
	 */
	public void setStore(DatabaseStore store) {
		this.store = store;
	}
	
	/**
	 * Does nothing.
	 */
	@Override
	public void initialize() {
	}
	
	/**
	 * Reads values for the given mnemonic.
	 * 
	 * @param mnemonic
	 * @param qType the query type (by default use SCET)
	 * @param timeRange
	 * @param spid 
	 * @throws GaiaException 
	 */
	@Override
	public HkIterator readParamValues(String mnemonic, TimeQuery qType, TimeRange timeRange, long spid) throws GaiaException {
		
		if (store == null) {
			throw new GaiaFailure("Store is null. Needs to be set.");
		}
		
		List<HkParameterInfo> pInfoList = getParamInfoList(mnemonic);
		List<ArrayIterator> listOfPairIterators = new ArrayList<ArrayIterator>();
		for (HkParameterInfo pInfo : pInfoList) {
			logger.debug(String.format("Param: %s, id: %d, type: %s", pInfo.getName(), pInfo.getParameterId(), pInfo.getParameterType()));
			ParamData[] pairs = readValues(pInfo, qType, timeRange, spid, store);
			if (pairs != null && pairs.length>0) {
				listOfPairIterators.add(new ArrayIterator(pairs));
			}
		}
		
		return new HkIteratorWithArrays(listOfPairIterators);
	}

	/**
	 * Reads values for the group of mnemonics.
	 * The parameters are grouped by type (long or double) and each group
	 * is read by its own worker in the pool.
	 * 
	 * @param names the array of mnemonics.
	 * @param qType the query type (by default use SCET)
	 * @param timeRange
	 * @param spid 
	 * @throws GaiaException 
	 */	
	@Override
	public HkGroupIterator readGroupValues(String[] names, TimeQuery qType, TimeRange timeRange, long spid) throws GaiaException {

		if (store == null) {
			throw new GaiaFailure("Store is null. Needs to be set.");
		}
		
		List<List<HkParameterInfo>> paramInfoMatrix = new ArrayList<List<HkParameterInfo>>();
		
		for (String name : names) {
			List<HkParameterInfo> paramInfoList = getParamInfoList(name);
			paramInfoMatrix.add(paramInfoList);
		}
		
		return readValues(names, paramInfoMatrix, qType, timeRange, spid, store);
	}

	private HkGroupIterator readValues(String[] names,
			List<List<HkParameterInfo>> paramInfoMatrix, TimeQuery qType, TimeRange timeRange,
			long spid, DatabaseStore store) throws GaiaException {
		
		// A single buffer is filled by both workers and then returned as the group iterator.
		DbBuffer buffer = new DbBuffer(names, paramInfoMatrix);
		
		List<List<HkParameterInfo>> paramInfoLongMatrix = new ArrayList<List<HkParameterInfo>>();
		List<List<HkParameterInfo>> paramInfoDoubleMatrix = new ArrayList<List<HkParameterInfo>>();
		
		for (List<HkParameterInfo> paramInfoList : paramInfoMatrix) {
			// An empty list gives a null type; such a mnemonic has no rows to read and is skipped.
			HkParameterType type = getParameterType(paramInfoList);
			if (type == null) {
				continue;
			}
			switch (type) {
			case HkLong:
				paramInfoLongMatrix.add(paramInfoList);
				break;
			case HkDouble:
				paramInfoDoubleMatrix.add(paramInfoList);
				break;
			default:
				// Group reads accept only long and double parameters; any other type fails the
				// whole call.
				throw new GaiaException("Unsuported type: " + type);
			}
		}
		
		// put jobs in the workers pool
		if (!paramInfoLongMatrix.isEmpty()) {
			DbWorker worker = new DbWorker(HkParameterType.HkLong, paramInfoLongMatrix, qType, timeRange, spid, store, buffer);
			pool.execute(worker);
		}
		if (!paramInfoDoubleMatrix.isEmpty()) {
			DbWorker worker = new DbWorker(HkParameterType.HkDouble, paramInfoDoubleMatrix, qType, timeRange, spid, store, buffer);
			pool.execute(worker);
		}
		// wait for all workers to finish
		awaitTermination();
		if (Thread.currentThread().isInterrupted()) {
			throw new GaiaException("Interrupted while waiting for the group read to finish");
		}
		
		return buffer.getAsHkGroupIterator();
	}
	
	private void awaitTermination() {
		try {
			// Shutdown lets awaitTermination return once the submitted workers end; the pool takes
			// no new tasks afterwards.
			pool.shutdown();
			// Long.MAX_VALUE nanoseconds is about 292 years, so in practice this waits until the
			// workers finish.
			pool.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
		} catch (InterruptedException ex) {
			logger.error("InterruptedException waiting for the queue jobs to finish", ex);
			Thread.currentThread().interrupt();
		} finally {
			// A new pool takes the workers of the next group read.
			pool = Executors.newFixedThreadPool(2);
		}
	}
	
	private List<HkParameterInfo> getParamInfoList(String mnemonic) throws GaiaException {
		
		Class<?> dmClass = HkParameterInfo.class;
		
		String tableName = store.getTableName(dmClass);
		String columnName = "gmdbname";
		// The table name is formatted into the SQL; the mnemonic goes through the bound parameter.
		String query = String.format("SELECT * FROM %s where %s = ?", tableName, columnName);
		GaiaTable gt = store.executeQueryGT(query, mnemonic);
		
		ObjectFactory<HkParameterInfo> objectFactory = new ObjectFactory<HkParameterInfo>(dmClass);
		HkParameterInfo[] pInfoArray = objectFactory.getObjects(gt);
		
		// Arrays.asList gives a fixed-size list backed by the array.
		return Arrays.asList(pInfoArray);
	}
	
	private HkParameterType getParameterType(List<HkParameterInfo> paramInfoList) throws GaiaException {
		HkParameterType type = null;
		for (HkParameterInfo pInfo : paramInfoList) {
			// The first record sets the type; every later record must match it.
			if (type == null) {
				type = pInfo.getParameterType();
				continue;
			}
			
			if (pInfo.getParameterType() != type) {
				throw new GaiaException("Different types detected for param " + pInfo.getName());
			}
		}
		return type;
	}	

	private ParamData[] readValues(HkParameterInfo pInfo, TimeQuery qType, TimeRange timeRange, long spid, DatabaseStore store) throws GaiaException {
		
		HkParameterType type = pInfo.getParameterType();
		Class<?> dmClass = ParamUtils.getDmClass(type);
		
		String tableName = store.getTableName(dmClass);
		String columnName = "paramid";
		String query = String.format("SELECT * FROM %s where %s = ?", tableName, columnName);
		if (timeRange != null) {
			String cName = "";
			// OBMT50 filters on gmdbtime; any other query type filters on scettime.
			if (qType == TimeQuery.OBMT50) {
				cName = "gmdbtime";
			}
			else {
				// default: SCET
				cName = "scettime";
			}
			long start = timeRange.getStart();
			long end = timeRange.getEnd();
			long min = start < end ? start : end;
			long max = start > end ? start : end;
			// Bounds are exclusive and reordered, the same as the in-memory reader: 100 to 200
			// matches 101 to 199.
			query = String.format("%s and %s > %d and %s < %d", query, cName, min, cName, max);
		}
		// An spid of -1 adds no spid condition.
		if (spid != -1) {
			String cName = "spid";
			query = String.format("%s and %s = %d", query, cName, spid);
		}
		// Rows are always ordered by scettime, even when the filter uses gmdbtime.
		query = query + " order by paramid, scettime";

		logger.debug("Query: " + query);
		
		// The parameter id fills the only placeholder; the time and spid values are formatted into
		// the SQL as numbers.
		GaiaTable gt = store.executeQueryGT(query, pInfo.getParameterId());
		
		return ParamUtils.castValues(pInfo, type, gt);
	}
}
