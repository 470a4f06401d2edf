package gaia.cu1.tools.satellite.hk.utils;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This class handles the records of all HK parameter physics units based on the parameterID and the
 * solutionID range.
 * <p>
 * Every new index value represent a new parameter physics unit.
 * <p>
 * Usage:
 * <ol>
 * <li>First, create an instance
 * <li>Then, load {@link HkParameterInfo} records into memory
 * <li>Then, create the internal register with {@link #initSearchCriteria(List, HkParameterInfoLoader)}
 * <li>Finally, look up indexes with {@link #findIndex(long, long)}
 * </ol>
 * For example, if a list (the one returned by {@link HkParameterInfoLoader#find(String)}) containing 
 * the following {@link HkParameterInfo} records:
 * 
 * 		parameterId	minSolutionId
 * 			23123		1001
 * 			23123		9001
 *  
 * is passed as the first list, and no later solutionId exists for parameterId 23123 in the
 * {@link HkParameterInfoLoader}, the following internal register will be created:
 * 		
 * 		 parameterId	minSolutionId	maxSolutionId	index
 * 			23123		1001			9001			0
 * 			23123		9001			MAX_VALUE		0
 * 			
 * Another list containing 1 record could be:
 * 
 * 		 parameterId	minSolutionId
 * 			45687		2022
 * 			
 * that may create the following internal register:
 * 		
 * 		 parameterId	minSolutionId	maxSolutionId	index
 *  		45687		2022			MAX_VALUE		1
 * 			
 * All registers are combined and sorted by parameterId.
 * 
 * If we want now to find the index for parameterId=45687 and solutionId=52027, 
 * the method {@code findIndex(45687, 52027)} is called. The binary search finds the records with that parameterId
 * and filters (checks) what records include solutionId=52027: only the last row in this case because 2022 &lt;= 52027 &lt; MAX_VALUE.
 * The index returned is 1. 
 * <p>
 * Note that all parameters with the same physics unit will have the same index, although
 * validity ranges of parameterId and solutionId may be different.
 *
 */
public class HkParameterInfoHandler {
	
	private static final Logger logger = LoggerFactory.getLogger(HkParameterInfoHandler.class);
	
	/**
	 * One shared zero-length array; findIndex on a fresh instance returns -1 without any lookup.
	 */
	private static HkParameterInfoRecord[] EMPTY_HKPINFORECORD_ARRAY = new HkParameterInfoRecord[0]; 
	
	private HkParameterInfoRecord[] registers;
	
	/** Creates a new instance. Please, load the {@link HkParameterInfo} records into memory to use it. */
	public HkParameterInfoHandler() {
		registers = EMPTY_HKPINFORECORD_ARRAY;
	}

	
	/** Creates a list of {@link HkParameterInfoRecord} representing all the {@link HkParameterInfo} records for 
	 * a given physics unit.
	 * 
	 * @param index the index of the physics unit 
	 * @param pInfoList the list of {@link HkParameterInfo} records
	 * @param hkInfoLoader used to find the next solutionid for the last record
	 * @return list of {@link HkParameterInfoRecord}
	 */
	private List<HkParameterInfoRecord> createHkParameterInfoRecords(int index, List<HkParameterInfo> pInfoList, HkParameterInfoLoader hkInfoLoader) {
	
		List<HkParameterInfoRecord> result = new ArrayList<>();
		// The caller has already used up this index, so it simply matches no record.
		if (pInfoList.isEmpty()) {
			logger.warn("Returning an empty list!");
			return result;
		}
		
		// Creates the HkParameterInfoRecord's of the List
		HkParameterInfoRecord lastRecord = null;
		for (HkParameterInfo pInfo: pInfoList) {
			long parameterId = pInfo.getParameterId();
			long solutionid = pInfo.getSolutionId();
			HkParameterInfoRecord record = new HkParameterInfoRecord(index, parameterId, solutionid);
			result.add(record);
			// Each record's range ends where the next one starts, e.g. 1001 and 9001 give [1001,
			// 9001) and [9001, ...). This needs pInfoList in ascending solutionId order, as
			// HkParameterInfoLoader.find returns it.
			if (lastRecord != null) {
				lastRecord.setMaxSolutionId(solutionid);
			}
			lastRecord = record;
		}
		HkParameterInfo lastPInfo = pInfoList.get( pInfoList.size()-1 );
		// The last range is closed by the next higher solutionId with the same parameterId
		// anywhere in the loaded data, even one under another mnemonic. With none, it ends at
		// Long.MAX_VALUE.
		long solutionId = findNextSolutionIdWithSameParamId(lastPInfo, hkInfoLoader);
		lastRecord.setMaxSolutionId(solutionId);
		logger.info(String.format("For %s: New register with index = %d and %d element(s) created", lastPInfo.getName(), index, result.size()));
		return result;
		
	}
	
	/**
	 * Linear scan over all loaded records, once for each list.
	 */
	private long findNextSolutionIdWithSameParamId(HkParameterInfo pInfo, HkParameterInfoLoader hkInfoLoader) {
		long solutionid = pInfo.getSolutionId();
		long parameterid = pInfo.getParameterId();
		long nextSolutionId = Long.MAX_VALUE;
		HkParameterInfo[] hkInfoData = hkInfoLoader.getHkParameterInfoData();
		for (HkParameterInfo p: hkInfoData) {
			if (p.getParameterId() == parameterid) {
				long psolutionid = p.getSolutionId();
				if (psolutionid > solutionid && psolutionid < nextSolutionId) {
					nextSolutionId = psolutionid;
				}
			}
		}
		return nextSolutionId;
	}

	
	/**
	 * Only parameterId is compared, so records with equal ids count as equal. Arrays.sort on
	 * objects is stable, so they keep the order in which they were concatenated.
	 */
	private Comparator<HkParameterInfoRecord> rcomparator = new Comparator<HkParameterInfoRecord>() {
		@Override
		public int compare(HkParameterInfoRecord o1,
				HkParameterInfoRecord o2) {
			
			if (o1.getParameterId() < o2.getParameterId()) {
				return -1;
			} else if (o1.getParameterId() > o2.getParameterId()) {
				return 1;
			} else {
				return 0;
			}
			
		}
	};
	
	/**
	 * Combines all the {@link HkParameterInfoRecord} in the input List and sorts them by parameterid.
	 * @param lists a list of {@link HkParameterInfoRecord} lists returned 
	 * by several {@link #createHkParameterInfoRecords(int, List, HkParameterInfoLoader)} calls.
	 * @return the sorted array
	 */
	private HkParameterInfoRecord[] combineHkParameterInfoRecords(List<List<HkParameterInfoRecord>> lists) {
			
		List<HkParameterInfoRecord> flatlist = new ArrayList<>();
		
	    // Add all lists
		for (List<HkParameterInfoRecord> list: lists) {
			flatlist.addAll(list);
		}
		
		HkParameterInfoRecord[] result = flatlist.toArray(new HkParameterInfoRecord[0]);
		
		// Sort based on parameterid
		Arrays.sort(result, rcomparator);
		
		return result;
		
	}
	
	/**
	 * Sets the search criteria internal register combining the records of all the given lists.
	 * @param pInfoLists list of {@link HkParameterInfo} lists to be combined
	 * @param hkInfoLoader needed to get the next solutionid valid for each physics unit
	 */
	public void initSearchCriteria(List<List<HkParameterInfo>> pInfoLists, HkParameterInfoLoader hkInfoLoader) {
		
		List<List<HkParameterInfoRecord>> lists = new ArrayList<>();
		// The index is the position of the list in pInfoLists, starting at 0. An empty list still
		// takes up its index.
		int index = 0;
		for (List<HkParameterInfo> pInfoList: pInfoLists) {
			List<HkParameterInfoRecord> list = createHkParameterInfoRecords(index++, pInfoList, hkInfoLoader);
			lists.add(list);
		}
		
		// Replaces any earlier register completely.
		registers = combineHkParameterInfoRecords(lists);
		logger.info("Internal register created with " + registers.length + " elements in total.");
	}
	
	/**
	 * Returns the index of the {@link HkParameterInfo} record of the current internal register for a given 
	 * parameterid and solutionid.
	 * @param parameterId
	 * @param solutionid
	 * @return the index. -1 if no index has been found.
	 */
	public int findIndex(long parameterId, long solutionid) {
		HkParameterInfoRecord record = findParamInfoRecord(parameterId, solutionid, registers);
		return (record != null) ? record.getIndex() : -1;
	}
	
	private HkParameterInfoRecord findParamInfoRecord(long parameterId, long solutionid, HkParameterInfoRecord[] records) {

		// Search key holding only parameterId, which is all the comparator reads.
		HkParameterInfoRecord key = new HkParameterInfoRecord(parameterId);
		
		// Search and go to the first element even that out of our solutionId range
		int index = Arrays.binarySearch(records, key, rcomparator);
		while (index > 0) {
			if (rcomparator.compare(records[index-1], key) == 0) {
				index--;
			} else {
				break;
			}
		}
		
		// Iterate while element is still within our range of parameterId
		if (index >= 0) {
			// Scans every record with this parameterId and returns the first whose range includes
			// solutionid. If ranges from different lists overlap, the list with the lower index
			// wins because the sort is stable.
			while (index < records.length) {
				HkParameterInfoRecord element = records[index];
				if (rcomparator.compare(element, key) == 0) { // In our range
					if (element.includes(solutionid)) {
						return element;
					}
				} else {
					break; // Not found
				}
				index++;
			}
		}
		
		return null;
	}

	
}
