/*
 * Loads data-model objects of one type from GBIN files kept under a store directory, which is
 * either read from a property or passed in. The inherited loadData wrappers in
 * AbstractDataProvider call the per-solutionId loadData here. That method asks GbinFileFinder for
 * the files holding the type, reads every object from each file, and keeps either all of them or
 * only those whose getSolutionId result equals the requested id. The no-argument constructor
 * checks that the configured directory exists; the string constructor does not, which is why
 * loadData checks for a null location again.
 */
package gaia.cu1.tools.data;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Load data from the gbin store.
 * 
 */
public class GBinStoreDataProvider extends AbstractDataProvider implements GenericDataProvider {
    private static Logger logger = LoggerFactory.getLogger(GBinStoreDataProvider.class);
    
    private String storeLocation;
    /**
     * Read once per instance; when false, finding no files only logs a warning and loadData
     * returns an empty collection.
     */
    private boolean exceptionIfFileNotFound = PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.data.GBinStoreDataProvider.exceptionIfFileNotFound");
    
    /**
     * Create a GBinStore provider from a property.
     * @throws GaiaConfigurationException If the configured store location does not exist.
     */
    public GBinStoreDataProvider() throws GaiaConfigurationException {
        storeLocation = PropertyLoader.getProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation");
        if(storeLocation == null || !new File(storeLocation).exists()) {
            throw new GaiaConfigurationException("Defined gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation " + storeLocation + " does not exist");
        }
    }
    
    /**
     * Create a gbin data store from the location.
     * @param location Location to load the GBin files from.
     */
    public GBinStoreDataProvider(String location) {
        // Not checked for existence; a null location is rejected later, when loadData is called.
        this.storeLocation = location;
    }
    
    public <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType, long solutionId) throws GaiaException {
        
        if (storeLocation == null) throw new GaiaDataAccessException("You have your " + "GenericData" +
                " provider to use the " + GBinStoreDataProvider.class.getName() + " but the property " +
                "gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation " +
                " has not been defined");
        
        // The two-argument finder checks file contents as well as the .gbin ending, so each
        // candidate file is opened to read the class it holds.
        Collection<File> gbinFiles = GbinFileFinder.getDataFiles(dmType, storeLocation);
        
        if (gbinFiles.size() == 0) {
            String msg = "Didn't find any file of type " + dmType.getName() + " in the " + 
                    " GBinStoreDataProvider store location " + storeLocation;
            if(exceptionIfFileNotFound) {
                throw new GaiaDataAccessException(msg);                
            } else {
                logger.warn(msg);
            }
        }
        ArrayList<E> gList = new ArrayList<E>();
        try {
            long defaultSolutionId = GaiaFactory.getSolutionIdTracker().getDefaultSolutionId();
            Method getSolutionId = null;
            // The reflective getter is looked up only when filtering, so with the default id every
            // object is kept and the type need not have a getSolutionId method; if a filtered type
            // lacks one, the NoSuchMethodException is wrapped by the catch below.
            if (solutionId != defaultSolutionId) {
                getSolutionId = dmType.getMethod("getSolutionId");
            }
            for(File file : gbinFiles) {
                logger.debug("Loading " + dmType.getName() + " data from file " + file.getAbsolutePath());
                GbinReader<E> reader = GbinFactory.getGbinReader(file);
                try {                 
                    while (reader.hasNext()) {
                        E g = reader.next();
                        if (getSolutionId == null) {
                            gList.add(g);
                        } else {
                            // The Long result is unboxed to compare with the long id, so a null
                            // solution id throws a NullPointerException, which the catch below
                            // wraps.
                            if ((Long)getSolutionId.invoke(g) == solutionId) {
                                gList.add(g);
                            }
                        }
                    }
                } finally {
                    // Closing in finally releases each file's reader even when reading or
                    // reflection fails partway through that file.
                    reader.close();
                }
            }
        } catch (Exception e) {
            throw new GaiaDataAccessException("Error retrieving data of type " + dmType.getName() + " from " + 
                    " the Store, make sure you have ingested the neccesary data or use a " + GBinStoreDataProvider.class.getName() + 
            " if you want to load the data from gbin files", e);
        }
        return gList;
    }

}
