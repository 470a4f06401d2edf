package gaia.cu1.tools.util;

import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.net.URL;

/**
 * Sets log4j.configuration before logging starts, looking first for a file on disk and then for a
 * resource on the classpath.
 */
public class DefaultLoggerConfiguration {
    public static final String log4jConfigurationKey = "log4j.configuration";

    /** logging configuration file name if property not set */
    private static String CONFIG_FILE = "logging.properties";
    /** directories to be searched if property not set */
    private static String[] DEFAULT_DIRS = { "conf", "." };

    /** string of all directories searched if property not set */
    private static String DEFAULT_DIR_STRING = null;

    /** standard directory separator */
    private static final String FOLDER_SEPARATOR = "/";
    /** top level directory refers to current working directory */
    private static final String FOLDER_TOP = ".";

    /**
     * Make sure the property <b>log4j.configuration</b> is set. If it is already set then just return. If it is not
     * then attempt to identify logging properties file. If none found set default logging configuration
     */
    public static void configureProperty() {
        // A value already set always wins and is never replaced.
        if (System.getProperty(log4jConfigurationKey) != null) {
            return;
        } else {
            DefaultLoggerConfiguration dlc = new DefaultLoggerConfiguration();
            String loggerVal = dlc.identifyLoggingProperties();
            // When nothing is found the property stays unset, and log4j falls back to its own
            // default lookup.
            if (loggerVal != null) {
                System.setProperty(log4jConfigurationKey, loggerVal);
            }
        }
    }
    /**
     * Try to locate the logging configuration file. Its name is taken from the property<br/>
     * <b>gaia.cu1.tools.util.log.configuration</b> (default <b>logging.properties</b>).
     * <ul>
     * <li>if the value is an absolute file name and exists then uses it</li>
     * <li>otherwise uses only the file name portion of the value and ;<br/>
     * <ol>
     * <li>tries to search it in the directories set in property <b>gaia.cu1.tools.util.prop.propdirs</b> (default (conf
     * and .))</li>
     * <li>if not located, looks using the classloader as a resource under the same folders.</li>
     * </ol>
     * </ul>
     * 
     * @return the location of the configuration file, or null if none found
     */
    public String identifyLoggingProperties() {
        StringBuffer warningMessage = new StringBuffer();

        // Computed lazily on first use. These static fields are shared by all instances without
        // synchronization.
        if (DEFAULT_DIR_STRING == null) {
            DEFAULT_DIR_STRING = generateDirectoryString(DEFAULT_DIRS);
        }
        // look for property file etc
        if (CONFIG_FILE == null) {
            CONFIG_FILE = "logging.properties";
        }
        // Read configuration filename from system property; failing that, use the default
        String configFileProp = System.getProperty("gaia.cu1.tools.util.log.configuration", CONFIG_FILE);
        String configFile = null;
        try {
            // The disk search uses the ":"-separated propdirs property when it is set. The
            // classpath search below always uses DEFAULT_DIRS.
            configFile = locateFile("gaia.cu1.tools.util.prop.propdirs", DEFAULT_DIRS, ":", configFileProp);
        } catch (RuntimeException re) {
            warningMessage.append("Cannot find file ");
            warningMessage.append(configFileProp);
            warningMessage.append(" in the directories {");
            warningMessage.append(DEFAULT_DIR_STRING);
        }
        if (configFile != null && new File(configFile).exists()) {
            // Prefixed with "file:" so the property holds a URL form; locateFile has already
            // returned an absolute path.
            return "file:" + configFile;
        } else {
            String NEW_LINE = System.getProperty("line.separator");
            warningMessage.append("}. Trying to locate it as a resource in jarfile");
            warningMessage.append(NEW_LINE);
            // see if it is in the jar
            String resource = "/conf/" + configFileProp;

            // For "logging.properties" this tries /conf/logging.properties and then
            // /logging.properties on the classpath.
            URL configUrl = locateResource(DEFAULT_DIRS, new File(configFileProp).getName());
            if (configUrl != null) {
                warningMessage.append("Found resource at " + configUrl);
                warningMessage.append(NEW_LINE);
                return configUrl.toString();
            } else {
                warningMessage.append("Cannot find ");
                warningMessage.append(resource);
                warningMessage.append(" in the jarfile under the folders {");
                warningMessage.append(DEFAULT_DIR_STRING);
                warningMessage.append("}. Using default configuration");
                System.err.println(warningMessage);
                return null;
            }
        }
    }

    private static String generateDirectoryString(String[] dirStrings) {
        StringBuilder directoryListStringBuffer = new StringBuilder();

        for (String dir : dirStrings) {
            directoryListStringBuffer.append("\"");
            directoryListStringBuffer.append(dir);
            directoryListStringBuffer.append("\" ");
        }
        return directoryListStringBuffer.toString();

    }

    /**
     * Locates an existing file. The given filename is checked first as an absolute path. If neither is not the case the
     * directories in the return property line are used to find first existing file, and its absolute name is returned.
     * 
     * @param directoryProp
     *            Property name containing the searchPath
     * @param defaultDirectories
     *            directories to use if unable to read from properties.
     * @param pathSep
     *            the path separator
     * @param filename
     *            the file name to be located
     * @return the name is the file could be located on the searchPath, absolute if necessary, null otherwise
     */
    public static String locateFile(String directoryProp, String[] defaultDirectories, String pathSep, String filename) {

        String[] propDirs = getArray(directoryProp, defaultDirectories, pathSep);

        String shortFileName = filename;

        File absFile = new File(filename);
        if (absFile.isAbsolute()) {

            if (absFile.exists()) {
                return filename;
            } else {
                // An absolute path that does not exist is reduced to its file name.
                // /opt/x/logging.properties is then looked for as conf/logging.properties and
                // ./logging.properties with the default directories.
                shortFileName = absFile.getName();
            }
        }

        for (String dir : propDirs) {
            // Relative names are joined to each directory in order. The first one that exists wins
            // and is returned as an absolute path.
            File f = new File(dir, shortFileName);
            if (f.exists()) {
                return f.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Return the list of directories. These are obtained by examining the property given and splitting it into
     * individual directories separated by the path separator.<br/>
     * if the property is not set or null then the default directories are used to define the return string array
     * 
     * @param property
     *            name
     * @param def
     *            array of default strings if property not set
     * @param sep
     *            seperator character
     * @return array of directory name strings
     */
    public static String[] getArray(String property, String[] def, String sep) {
        String value = System.getProperty(property);
        String[] values;
        // An empty value is treated like an unset one.
        if (value == null || value.length() == 0) {
            values = def;
        } else {
            // String.split takes a regular expression, so a separator with special regex meaning
            // would need escaping; ":" is matched literally.
            values = value.split(sep);
        }
        return values;
    }

    public static URL locateResource(String[] searchFolder, String resourceName) {

        for (String dir : searchFolder) {
            String resource;
            // if it is the current folder then use only the resource name otherwise prefixed with the folder name
            if (dir.trim().equals(FOLDER_TOP)) {
                resource = FOLDER_SEPARATOR + resourceName;
            } else {
                resource = FOLDER_SEPARATOR + dir + FOLDER_SEPARATOR + resourceName;
            }
            // A name starting with "/" resolves from the classpath root, through the loader of
            // PropertyLoader.
            URL configUrl = PropertyLoader.class.getResource(resource);

            if (configUrl != null) {
                return configUrl;
            }
        }
        return null;
    }
}
