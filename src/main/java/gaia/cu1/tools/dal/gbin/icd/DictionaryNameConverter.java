package gaia.cu1.tools.dal.gbin.icd;

import gaia.cu1.tools.exception.GaiaConfigurationException;

/**
 * CU1 specific interface for converting a Java class name to a dictionary name.
 * 
 */
public interface DictionaryNameConverter {
    /**
     * Convert the Java class name to the actual dictionary name.
     * 
     * @param className the Java class name
     * @return the dictionary name
     * @throws GaiaConfigurationException 
     */
    String dictionaryNameFromClassName(String className) throws GaiaConfigurationException;
}
