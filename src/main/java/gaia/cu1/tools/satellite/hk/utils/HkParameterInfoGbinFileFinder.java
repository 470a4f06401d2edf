/*
 * Collects the HkParameterInfo gbin files to load: first those under the folder named by a system
 * property, if it is set, then those under the folders listed in a comma-separated value location.
 * Each folder is walked recursively with a file filter for HkParameterInfo data and an MdbIOFilter
 * rooted at that folder. That filter limits descent to date, number-number-number, mdb, cu1,
 * rawdata, hk and param directory levels. When the property is set, only the first value location
 * folder is used.
 */
package gaia.cu1.tools.satellite.hk.utils;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterInfo;
import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;
import gaia.cu1.tools.exception.GaiaException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.jboss.util.property.PropertyManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds all the {@link HkParameterInfo} gbin files located in the folder defined by the
 * {@link #HKPARAMINFO_FOLDER_PROP_NAME} property and in the given value location folders.
 */
class HkParameterInfoGbinFileFinder {

	private static final Logger logger = LoggerFactory.getLogger(HkParameterInfoGbinFileFinder.class);

	/** the name of the property key denoting the folder where the mnemonics file is located. */
	public static String HKPARAMINFO_FOLDER_PROP_NAME = "gaia.cu1.tools.satellite.hk.infolocation";
	
	/** Finds all {@link HkParameterInfo} gbin files under the {@link #HKPARAMINFO_FOLDER_PROP_NAME} folder and the value location folders. */
	public List<File> getAllGbinFiles(String valueLocation) throws GaiaException  {
		List<File> result = new ArrayList<File>();

		String basefolder = PropertyManager.getProperty(HKPARAMINFO_FOLDER_PROP_NAME);

		// Get the data from the previous cycle if the folder is set
		if (basefolder != null) {
			// Files under the property folder go first in the result, and the value location files
			// follow them.
			List<File> previousCycles = getAllGbinFilesAt(new File(basefolder));
			if (!previousCycles.isEmpty()) {
				logger.info("Adding PREVIOUS CYCLE data from " + previousCycles.size() + " file(s) at: " + basefolder);
				result.addAll(previousCycles);
			}
		}
		
		// Get data from the value location folders
		boolean currentCycleOnly = (basefolder != null);
		List<File> filesFromValueFolders = new ArrayList<>();
		List<File> directories = getValueLocationFolders(valueLocation, currentCycleOnly);
		for (File directory: directories) {
			List<File> fileList = getAllGbinFilesAt(directory);
			if (!fileList.isEmpty()) {
				filesFromValueFolders.addAll(fileList);
			}
		}
		// Sorting the merged list orders the files from all value folders together by path name,
		// rather than folder by folder.
		Collections.sort(filesFromValueFolders);

		if (!filesFromValueFolders.isEmpty()) {
			result.addAll(filesFromValueFolders);
		}
		
		if (!result.isEmpty()) {
			logger.info(result.size() + " total file(s) found");
		} else {
			logger.warn("No files found!");
		}

		return result;
	}
	
	
	/** Finds all the {@link HkParameterInfo} gbin files located under the folder. */
	private List<File> getAllGbinFilesAt(File folder) {
		
		String location = folder.getAbsolutePath();
		logger.info("Finding all HkParameterInfo gbin files under location " + location);
		IOFileFilter fileFilter = getFileFilter();
		IOFileFilter dirFilter = getMdbFilter(folder);
		@SuppressWarnings("unchecked")
		Collection<File> files = FileUtils.listFiles(folder, fileFilter, dirFilter);
		List<File> list = new ArrayList<>(files);
		Collections.sort(list);

		return list;
	}
	
	
	
	/**
	 * Splits on commas and drops the spaces around them, so "a , b" yields "a" and "b".
	 */
	private final String COMMA_SEPARATED_REGEX = "\\s*,\\s*";
	private List<File> getValueLocationFolders(String valueLocation, boolean currentCycleOnly) throws GaiaException {
		
		if (valueLocation == null) {
			throw new GaiaException("Data folder is not set!");
		}
		
		List<File> folders = new ArrayList<>();
		
		String[] dirs = valueLocation.split(COMMA_SEPARATED_REGEX);
		for (String dirname: dirs) {
			
			File folder = new File(dirname);
			// An entry that is missing or is not a directory aborts the whole search with a
			// GaiaException rather than being skipped. With currentCycleOnly, the break means only
			// the first entry is ever checked.
			if (! folder.exists()) {
				throw new GaiaException("Specified folder doesn't exist: " + dirname);
			}
			if (! folder.isDirectory()) {
				throw new GaiaException("Specified folder is not a folder: " + dirname);
			}
			
			folders.add(folder);
			if (currentCycleOnly) {
				break;
			}
		}
		
		if (folders.isEmpty()) {
			throw new GaiaException("Specified data folder is not valid: " + valueLocation);
		}
	
		String CURRENT_CYCLE_FOLDER = " (current cycle) ";
		// Replaces every character with a space, giving a blank prefix of the same 17-character
		// width so that later folder paths line up under the first one in the log.
		String OTHERS_CYCLE_FOLDERS = CURRENT_CYCLE_FOLDER.replaceAll(".", " ");
		
		String tab = CURRENT_CYCLE_FOLDER;
		StringBuilder sb = new StringBuilder("Value location(s):");
		for (File folder: folders) {
			sb.append('\n').append(tab).append(folder.getAbsolutePath());
			tab = OTHERS_CYCLE_FOLDERS; 
		}
		logger.info(sb.toString());

		return folders;
	}
	
	
	private IOFileFilter getFileFilter() {
		@SuppressWarnings("unchecked")
		final Class<? extends HkParameterValue>[] classes  = (Class<? extends HkParameterValue>[]) new Class<?> [] { HkParameterInfo.class };
		boolean useFileName = true;
		return new DmIOFileFilter(classes, useFileName);
	}


	private IOFileFilter getMdbFilter(File folder) {
		String location = folder.getAbsolutePath();
		return new MdbIOFilter(location);	
	}

	
	
}
