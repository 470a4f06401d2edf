package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Locations of input (test) data and of temporary files, and a few file helpers. The locations
 * come from the properties <code>gaia.cu1.tools.inputtestdir</code> and
 * <code>gaia.cu1.tools.temptestdir</code>, read at construction, else the DEFAULT constants.
 */
public class FileUtils {

    /** where input data is looked for when the property is not set */
    public static final String DEFAULT_INPUT_DATA_LOCATION = "data" + File.separator + "test";

    /** where temporary files go when the property is not set */
    public static final String DEFAULT_TEMP_DATA_LOCATION = "temp" + File.separator + "test" + File.separator + "data";

    private static final String INPUT_DATA_LOCATION_PROP = "gaia.cu1.tools.inputtestdir";
    private static final String TEMP_DATA_LOCATION_PROP = "gaia.cu1.tools.temptestdir";

    private final String inputDataLocation;
    private final String tempDataLocation;

    /** Locations from the properties, else the defaults */
    public FileUtils() {
        String in = PropertyLoader.getProperty(INPUT_DATA_LOCATION_PROP);
        String temp = PropertyLoader.getProperty(TEMP_DATA_LOCATION_PROP);
        this.inputDataLocation = in == null ? DEFAULT_INPUT_DATA_LOCATION : in;
        this.tempDataLocation = temp == null ? DEFAULT_TEMP_DATA_LOCATION : temp;
    }

    /**
     * @param inputDataLocation directory of the input data
     * @param tempDataLocation directory of the temporary files
     */
    public FileUtils(String inputDataLocation, String tempDataLocation) {
        this.inputDataLocation = inputDataLocation;
        this.tempDataLocation = tempDataLocation;
    }

    public String getInputDataLocation() {
        return inputDataLocation;
    }

    public String getTempDataLocation() {
        return tempDataLocation;
    }

    public String getInputDataFileName(String name) {
        return inputDataLocation + File.separator + name;
    }

    public String getTempFileName(String name) {
        return tempDataLocation + File.separator + name;
    }

    /**
     * @param name file name
     * @return the file of that name in the temp location, which is created if needed
     */
    public File getTempFile(String name) {
        new File(tempDataLocation).mkdirs();
        return new File(getTempFileName(name));
    }

    /**
     * Copy a file or a whole directory from the input location to the temp location.
     * 
     * @param name file or directory name under the input location
     * @return the copy
     * @throws GaiaDataAccessException if the copy fails
     */
    public File createCopyOfDatafile(String name) throws GaiaDataAccessException {
        File src = new File(getInputDataFileName(name));
        File dest = getTempFile(name);
        try {
            if (src.isDirectory()) {
                org.apache.commons.io.FileUtils.copyDirectory(src, dest);
            } else {
                org.apache.commons.io.FileUtils.copyFile(src, dest);
            }
        } catch (IOException e) {
            throw new GaiaDataAccessException("Cannot copy " + src + " to " + dest, e);
        }
        return dest;
    }

    /** Delete the temp location with all it holds and make it anew, empty */
    public void removeAndReCreateTempLocation() {
        File temp = new File(tempDataLocation);
        deleteFile(temp);
        temp.mkdirs();
    }

    /**
     * Delete a file, or a directory with all it holds.
     * 
     * @return true if it is gone
     */
    public static boolean deleteFile(File file) {
        org.apache.commons.io.FileUtils.deleteQuietly(file);
        return !file.exists();
    }

    public static boolean deleteFile(String fileName) {
        return deleteFile(new File(fileName));
    }

    public static String getContentAsString(File file) throws IOException {
        return org.apache.commons.io.FileUtils.readFileToString(file, Charset.defaultCharset());
    }

    public static void writeString2File(File file, String content) throws IOException {
        org.apache.commons.io.FileUtils.writeStringToFile(file, content, Charset.defaultCharset());
    }
}
