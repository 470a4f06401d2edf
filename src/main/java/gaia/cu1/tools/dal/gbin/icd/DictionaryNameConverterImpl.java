package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.tools.exception.GaiaConfigurationException;

import java.net.URL;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

/**
 * Implement a Dictionary Name Converter, using a Properties Configuration for the mapping table.
 * You can initialise the service either by setting the location of the Properties mapping file or
 * by providing the properties file yourself.
 * 
 *
 */
public class DictionaryNameConverterImpl implements DictionaryNameConverter {

    /**
     * Stays null until set or until first use, when it falls back to DEFAULT_MAPPING_FILE on the
     * classpath.
     */
    private URL mappingFileUrl = null;
    private PropertiesConfiguration dictionaryNameMapping;

    public static final String DEFAULT_MAPPING_FILE = "/conf/mdb-dict-mapping.properties";

    /**
     * Set the URL of the file we'll get mdb-dictionary name Mappings from using PropertiesConfiguration.
     * Note that data may be 'lazily' loaded at any point after this setter has been called.
     * @param mappingFile
     */
    public void setMappingFile(URL mappingFile) {
        this.mappingFileUrl = mappingFile;
    }

    /**
     * Alternatively, you can provide properties configuration, eg. for easily providing a different test
     * map where we inject a few extra entries.
     * @param dictionaryNameMapping 
     */
    public void setDictionaryNameMapping(PropertiesConfiguration dictionaryNameMapping) {
        this.dictionaryNameMapping = dictionaryNameMapping;
    }

    /**
     * This method checks whether we have data available to do the mapping. If not, load the file.
     * @throws GaiaConfigurationException
     */
    private void ensureInitialised() throws GaiaConfigurationException {
        // Loads at most once: once a mapping is present, a later setMappingFile call is never
        // read. A mapping given through setDictionaryNameMapping skips the file lookup entirely.
        synchronized (this) {
            if (null == dictionaryNameMapping) {
                if (null == mappingFileUrl) {
                    // Resolved through Class.getResource, so the leading slash makes the path
                    // absolute from the classpath root rather than relative to this package.
                    mappingFileUrl = DictionaryNameConverterImpl.class.getResource(DEFAULT_MAPPING_FILE);
                    if (null == mappingFileUrl) {
                        throw new GaiaConfigurationException("Could not locate the file " + DEFAULT_MAPPING_FILE
                                + " in your classpath." +
                                "This file is in GaiaMdbDm jar file generated with the Dictionary Tool from version 15.0.1 onwards.");
                    }
                }
                try {
                    dictionaryNameMapping = new PropertiesConfiguration(mappingFileUrl);
                } catch (ConfigurationException e) {
                    throw new GaiaConfigurationException("Failed to load the dictionary mappings from " + mappingFileUrl, e);
                }
            }
        }
    }

    @Override
    public String dictionaryNameFromClassName(String className) throws GaiaConfigurationException {
        ensureInitialised();
        // Keys are the class name with ".dictionaryName" appended, e.g. "gaia.x.dm.Foo" looks up
        // "gaia.x.dm.Foo.dictionaryName". A missing key yields null and so an exception.
        String result = dictionaryNameMapping.getString(className + ".dictionaryName");
        if (null == result) {
            throw new GaiaConfigurationException("No mapped dictionary name was found for " + className +
                    ".  Please check this is an MDB name, and that you have a recent GaiaMdbDm jar file containing this data.");
        }
        return result;
    }

}
