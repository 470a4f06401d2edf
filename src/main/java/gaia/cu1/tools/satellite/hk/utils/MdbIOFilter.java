package gaia.cu1.tools.satellite.hk.utils;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MdbIOFilter extends AbstractFileFilter {
	
	private static final Logger logger = LoggerFactory.getLogger(MdbIOFilter.class);
	
	private String rootFolder;
	private int rootFolderLength;
	private String minDate; // Min date (inclusive)
	private String maxDate; // Max date (inclusive)
	// Expected folder name prefixes per depth level
	private static final String[] EXPECTED_FOLDERS = new String[] {
			"", 
			"date", 
			"number-number-number",
			"mdb", 
			"cu1", 
			"rawdata", 
			"hk",
			"param",
	    };
	
	   
	public MdbIOFilter(String folder) {
		setRootFolder(folder);
	}

	/** Sets the root folder where to find data. */
	public void setRootFolder(String folder) {
		// Made absolute because accept() cuts the root's length from each folder's absolute path.
		this.rootFolder = (new File(folder)).getAbsolutePath();
		this.rootFolderLength = this.rootFolder.length();
		logger.info("Setting root folder to: " + this.rootFolder);
	}
	
	/**
	 * A null bound leaves that side open; with both null, date folders are not filtered.
	 */
	public void setDateRange(String min, String max) {
		this.minDate = min;
		this.maxDate = max;
		logger.info(String.format("Setting date range to: [ %s - %s ]", this.minDate, this.maxDate));
	}
	
	@Override
	public boolean accept(File folder) {
		
		logger.trace("Checking: " + folder);
		
		// Get the depth of the folder with respect to the base folder
		// and the last part of the path
		String relativePath = folder.getAbsolutePath().substring(this.rootFolderLength+1);
		String[] elements = relativePath.split(Pattern.quote(File.separator));
	    int level = elements.length;
		String lastElement = getLastElement(elements);
		
		logger.trace("level " + level + ": " + lastElement);
			
		switch(level) {
		
			case 0: // The base directory itself
				return true;
		
			case 1: // Check that the date folder fits in
				// Date folder names are compared as plain strings, so the dates only order
				// correctly if they sort as text. Both bounds are inclusive.
				return checkDateRanges(lastElement); // <- Exit point
				
			case 2: // Check that the mission folders fits in
				return checkMitLevel(lastElement, folder); // <- Exit point
				
			default:
				if (level < EXPECTED_FOLDERS.length) {
					// Prefix match, e.g. at level 3 any name starting with "mdb" is accepted.
					return lastElement.startsWith(EXPECTED_FOLDERS[level]); // <- Exit point
				} else {
					return true;
				}
		}
	}

	private String getLastElement(String[] elements) {
		return elements[elements.length-1];
	}
	
	private boolean checkDateRanges(String element) {
		// Allow visiting folders inside the date root folder that fit in the date range
	    boolean result = false;
		if ( (this.minDate != null) && (this.maxDate != null) ) {
			// Accept the [min, max] range if both the start and stop dates are set
			result = (element.compareTo(minDate) >= 0) && (element.compareTo(maxDate) <= 0); 
		} else if (this.minDate != null) { 
			// Accept all subsequent dates if only the start date is set
			result = (element.compareTo(minDate) >= 0);
		} else if (this.maxDate != null) {
			// Accept all previous dates if only the stop date is set
			result = (element.compareTo(maxDate) <= 0);
		} else { // No dates set --> do not filter
			result = true;
		}
		return result;
	}
	
	private boolean checkMitLevel(String element, File folder) {
		// The folder name has to have the form number-number-number
		String[] numbers = element.split("-");
		// Needs exactly three dash-separated parts; the first two are not checked. Trailing empty
		// parts are dropped, so "a-b-" has two parts and is rejected.
		if (numbers.length == 3) {
			// Check that the third part starts with 158
			if (numbers[2].startsWith("158")) {
				// Exclude directories that contain a file named "RETRACTED"
				if (!hasBeenRetracted(folder)) {
					return true;
				} else {
					logger.trace("Retracted folder: " + folder);
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	private static String RETRACTED_FILE = "RETRACTED";
	private boolean hasBeenRetracted(File folder) {
		// Only a regular file counts; a directory named RETRACTED does not exclude the folder.
		File retractedFile = new File(folder, RETRACTED_FILE);
		return (retractedFile.exists() && !retractedFile.isDirectory());
	}
	
}
