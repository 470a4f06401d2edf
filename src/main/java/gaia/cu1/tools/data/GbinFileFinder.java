package gaia.cu1.tools.data;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.doc.FileLister;

import java.io.File;
import java.util.Collection;

import org.apache.commons.io.filefilter.SuffixFileFilter;

/**
 * Find the gbin files held in the directory. 
 */    
public class GbinFileFinder {
    /**
     * Find the GBIN files of the given class in the given location.
     * The files are selected by their ending and by the class of the data 
     * they contain.
     * 
     * @param dmClass Class of objects being loaded from the gbin files.
     * @param location Location to find the files.
     * @return Files that contain data of the dmClass in the location.
     * @throws GaiaDataAccessException
     */
    public static Collection<File> getDataFiles(Class<?> dmClass, String location) 
    throws GaiaDataAccessException {
        // Defaults to content checking, so every .gbin file under the location is opened and read.
        return getDataFiles(dmClass, location, false);
    }
        
    /**
     * Find the GBIN files of the given class in the given location.  Allows for 
     * additional search by data contents.  
     * 
     * @param dmClass Class of objects being loaded from the gbin files.
     * @param location Location to find the files.
     * @param byNameOnly If true, then the data contents of the file is not 
     * searched, only the filename.  If false, the file ending and the data 
     * contents are checked.
     * @return Files that match the dmClass in the location.
     * @throws GaiaDataAccessException
     */
    public static Collection<File> getDataFiles(Class<?> dmClass, String location, boolean byNameOnly) 
    throws GaiaDataAccessException {
        // The filter is built before listing, so a class without a mapped table fails with
        // IllegalArgumentException before any file is examined.
        Collection<File> c = FileLister.listFiles(
                new File(location), 
                new GbinFileFilter(dmClass, byNameOnly),
                true);
        return c;
    }
    
    /**
     * Find the gbin files in the filesystem.
     * @param location Location to start looking
     * @return Collection of files that are gbin files located under this 
     * location.
     * @throws GaiaDataAccessException
     */
    public static Collection<File> getDataFilesByEnding(String location) 
    throws GaiaDataAccessException {
        // Selects by ending only, so files of any data class are returned. SuffixFileFilter is
        // case-sensitive by default, so ".GBIN" files are not included.
        Collection<File> c = FileLister.listFiles(
                new File(location), 
                new SuffixFileFilter(".gbin"),
                true);
        return c;
    }    
}
