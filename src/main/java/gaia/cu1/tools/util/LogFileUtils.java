package gaia.cu1.tools.util;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class LogFileUtils {
	
    /**
     * Fields run from year down to second at fixed width, so strings in this format sort lexically
     * in time order.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Get last file from a folder
     * @param folder folder to search
     * @param prefix required file name prefix
     * @param suffix required file name suffix
     * @return the last matching file in name order, or null if none
     */
    public static File getLastLogFile(File folder, final String prefix, final String suffix) {
        String[] files = folder.list(new FilenameFilter() {
            @Override
            public boolean accept(File folder, String filename) {
                return filename.startsWith(prefix) && filename.endsWith(suffix);
            }
        });
        String filename = null;
        File file = null;
        // File.list returns null when the folder is not a readable directory; that case and the
        // no-match case both give null.
        if (files != null && files.length > 0) {
            // Plain lexical String order, so "a9.log" sorts after "a10.log". The newest file is
            // only found when names embed fixed-width values.
            Arrays.sort(files);
            filename = files[files.length - 1];
            file = new File(folder + "/" + filename);
        }
        return file;
    }

    /**
     * Get last file from a folder
     * @param folder path of the folder to search
     * @param prefix required file name prefix
     * @param suffix required file name suffix
     * @return the last matching file in name order, or null if none
     */
    public static File getLastLogFile(String folder, final String prefix, final String suffix) {
    	return getLastLogFile(new File(folder), prefix, suffix);
    }
 
    
    /**
     * Format a date according to a simple date format
     * @param out date to format
     * @return formatted string
     */
    public static String format(Date out) {
    	synchronized (df) {
    		return df.format(out);
    	}
    }
}
