/*
 * Loads every HkParameterInfo record from the gbin files found by HkParameterInfoGbinFileFinder
 * into one array, sorted by name and then by solution id, and answers lookups by name with a
 * binary search over it. loadHkParameterInfoData must run before find, save or
 * getHkParameterInfoData have anything to work on; until then the array is empty. Loading first
 * groups the records by name in a map, then flattens it, keeping one record per distinct solution
 * id for each name.
 */
package gaia.cu1.tools.satellite.hk.utils;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dmimpl.HkParameterInfoImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HkParameterInfoLoader {
	
	private static final Logger logger = LoggerFactory.getLogger(HkParameterInfoLoader.class);

	private static HkParameterInfo[] EMPTY_HKPINFO_ARRAY = new HkParameterInfo[0]; 
	
	private HkParameterInfo[] data;
	
	public HkParameterInfoLoader() {
		this.data = EMPTY_HKPINFO_ARRAY;
	}

	public void loadHkParameterInfoData(String folders) throws GaiaException {
		Map<String, List<HkParameterInfo>> piMap = loadHkParameterInfoInternal(folders);
		this.data = sort(piMap);
	}

	/**
	 * Returns the internal array itself, so any change made through it also changes what find
	 * returns.
	 */
	protected HkParameterInfo[] getHkParameterInfoData() {
	    return data;
	}

	public void save(File output, boolean override) throws GaiaException {
		
		if (data.length == 0) {
			throw new GaiaException("Empty list");
		}
		
		// An existing regular file is kept unless override is true. A directory of that name does
		// not count as present, so the write is then attempted.
		if (!override && alreadyPresent(output)) {
			logger.info("Output file already present: " + output);
			return;
		}
		
		save(output , data);
		
	}
	
	private boolean alreadyPresent(File file) {
		return (file.exists() && !file.isDirectory());
	}

	private Comparator<HkParameterInfo> comparator = new Comparator<HkParameterInfo>() {
		@Override
		public int compare(HkParameterInfo o1,
				HkParameterInfo o2) {
			String mnemonic1 = o1.getName();
			String mnemonic2 = o2.getName();
			return mnemonic1.compareTo(mnemonic2);
		}
	};
	
	
	/**
	 * Results come back in ascending solution id order. An unknown mnemonic, or data that has not
	 * been loaded, gives an empty list.
	 */
	public List<HkParameterInfo> find(final String mnemonic) {
		
		List<HkParameterInfo> result = new ArrayList<>();
		
		HkParameterInfo key = new HkParameterInfoImpl();
		key.setName(mnemonic);
		
		// Search and go to the first element even that out of our mnemonic range
		int index = Arrays.binarySearch(data, key, comparator);
		// binarySearch may land on any of several records with the same name, so step back to the
		// first record with that name.
		while (index > 0) {
			if (comparator.compare(data[index-1], key) == 0) {
				index--;
			} else {
				break;
			}
		}

		// Iterate while element is still within our range of mnemonic
		if (index >= 0) {
			// A negative search result means no match and leaves the list empty; otherwise
			// consecutive records are collected until the name changes.
			while (index < data.length) {
				HkParameterInfo element = data[index];
				if (comparator.compare(element, key) == 0) { // In our range
					result.add(element);
				} else {
					break; // Not found
				}
				index++;
			}
		}
		
		return result;
		
	}
	
	private Map<String, List<HkParameterInfo>> loadHkParameterInfoInternal(String folders) throws GaiaException {
		
		logger.debug("Loading all HK parameterinfo data into memory ... ");
		
		Map<String, List<HkParameterInfo>> piMap = new HashMap<String, List<HkParameterInfo>>();
		Class<?> clazz = HkParameterInfo.class;
		
		// Find all the files
		List<File> files = new HkParameterInfoGbinFileFinder().getAllGbinFiles(folders);

		for(File f: files) {
			logger.info("Processing file " + f + "...");
			try {
				
				// try-with-resources closes the reader whether the file is read fully, reading
				// stops early, or an exception is thrown.
				try (AutoCloseableGbinReader<GaiaRoot> reader = AutoCloseableGbinReader.getReader(f)) {
					
					int count = 0;
					while (reader.hasNext()) {
						count++;
						logger.trace("Reading object " + count + "...");
						GaiaRoot root = reader.next();
						if (root instanceof HkParameterInfo) {
							HkParameterInfo pInfo = (HkParameterInfo)root;
							String name = pInfo.getName();
							List<HkParameterInfo> list = piMap.get(name);
							if (list == null) {
								list = new ArrayList<HkParameterInfo>();
								piMap.put(name, list);
							}
							list.add(pInfo);
						} else {
							// Reading of this file stops at its first record that is not an
							// HkParameterInfo, but records already taken from it stay in the map.
							logger.warn("Record " + count + " in file " + f + " is not of type " + clazz.getName() + ". SKIPPING file.");
							break;
						}
					}
				}
			} catch (GaiaException e) {
				// A GaiaException only skips the current file, so loading goes on with the next
				// one, and records already read from this file are kept.
				logger.error("Cannot process file " + f, e);
			}
		}
		
		logger.debug("Found info for " + piMap.size() + " different parameters");
		
		return piMap;
	}

	
	private HkParameterInfo[] sort(Map<String, List<HkParameterInfo>> piMap) {
		
		List<HkParameterInfo> result = new ArrayList<>();
		
		// Sort mnemonics
		Set<String> keySet = piMap.keySet();
		// Mnemonics are sorted in natural String order, the same order the name comparator uses,
		// which find's binary search needs.
		List<String> sortedKeys = asSortedList(keySet);
		
		// For each mnemonic sort all the corresponding records by their solutionid
		// then keep one record per distinct solutionid
		Comparator<HkParameterInfo> solidComp = new Comparator<HkParameterInfo>() {
			@Override
			public int compare(HkParameterInfo o1, HkParameterInfo o2) {
				long solid1 = o1.getSolutionId();
				long solid2 = o2.getSolutionId();
				if (solid1 < solid2) {
					return -1;
				} else if (solid1 > solid2) {
					return 1;
				} else {
					return 0;
				}
			}
		};

		for (String mnemonic: sortedKeys) {
			List<HkParameterInfo> list = piMap.get(mnemonic);
			// Collections.sort is stable, so among records that share a solution id, the one read
			// first is kept, by file order and then by position in the file.
			Collections.sort(list, solidComp);
			
			// Skip records repeating the previous solutionid
			long solutionid = 0;
			for (HkParameterInfo hkInfo: list) {
				if (hkInfo.getSolutionId() != solutionid) {
					solutionid = hkInfo.getSolutionId();
					result.add(hkInfo);
				}
			}
		}
		
		// Passing the shared empty array returns that same array when nothing was loaded, and a
		// new array sized to the result otherwise.
		return result.toArray( EMPTY_HKPINFO_ARRAY );
	}
	
	private static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
		  List<T> list = new ArrayList<T>(c);
		  java.util.Collections.sort(list);
		  return list;
	}

	private void save(File output, HkParameterInfo[] data) throws GaiaException {
		
		GbinWriter writer = GbinFactory.getGbinWriter();
		boolean append = false; // not append mode
		List<HkParameterInfo> list = Arrays.asList(data);
		writer.writeToFile(output, list, append);
		
	}
	

	
}
