/*
 * Loads objects of one data-model type from a database through a pooled DatabaseStore. The pool
 * name is fixed at construction: the dedicated JdbcStoreDataProvider pool if a URL property is
 * defined, otherwise "default". loadData borrows a store and asks ObjectFactory either for every
 * object of the type (default solution id) or for those with the given solution id. It returns the
 * store to the pool and copies the array into a list. Only RuntimeExceptions are wrapped as
 * GaiaDataAccessException.
 */
package gaia.cu1.tools.data;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Load data from the JdbcStore.
 * 
 */
public class JdbcStoreDataProvider extends AbstractDataProvider implements GenericDataProvider {
    private static Logger logger = LoggerFactory.getLogger(JdbcStoreDataProvider.class);
    
    public static final String jdbcStoreDataProviderPoolName = "JdbcStoreDataProvider";
    private final String poolName;
    
    public JdbcStoreDataProvider() throws GaiaException {
        this(getDefaultPoolName());
    }
    
    public JdbcStoreDataProvider(String in_poolName) {
        this.poolName = in_poolName;
    }
    
    /**
     * Use a specific pool if the property "gaia.cu1.tools.data.JdbcStoreDataProvider.db.url" is defined, 
     * otherwise use the default pool.
     */
    private static String getDefaultPoolName()  {
        String poolName;
        // Only the presence of the URL property is checked here; its value is not used by this
        // class.
        if (PropertyLoader.getProperty("gaia.cu1.tools.data.JdbcStoreDataProvider.db.url") != null) {
            poolName = jdbcStoreDataProviderPoolName;
        } else {
            poolName = "default";
        }
    	return poolName;
	}

	protected <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType, long solutionId) throws GaiaException {
        ArrayList<E> gList;
        try {
            ObjectFactory<E> gf = new ObjectFactory<E>(dmType);
            gList = new ArrayList<E>();
            // The cast assumes the named pool holds DatabaseStore objects; a ClassCastException is
            // a RuntimeException and is wrapped below.
            DatabaseStore queryStore =  (DatabaseStore) StorePools.getPool(poolName).borrowObject();
            E[] gArr;
            try {
                // With the default solution id, no solution filter is applied, matching the
                // behaviour of GBinStoreDataProvider.
                if (solutionId != GaiaFactory.getSolutionIdTracker().getDefaultSolutionId()) {
                    gArr = gf.lookupBySolutionId(queryStore, solutionId);
                } else {
                    gArr = gf.lookup(queryStore);
                }
            } finally { 
                // Returned in finally so the borrowed store goes back to the same named pool even
                // when the lookup throws.
                StorePools.getPool(poolName).returnObject(queryStore); 
            }
            for (E g : gArr) {
                gList.add(g);
            }
        } catch(RuntimeException e) {
            // The message suggests GBinStoreDataProvider as a way to load the type from GBIN files
            // instead.
            throw new GaiaDataAccessException("Error retrieving data of type " + dmType.getName() + " from " + 
                    " the JdbcStore, make sure you have ingested the neccesary data or use a " + GBinStoreDataProvider.class.getName() + 
                    " if you want to load the data from gbin files", e);            
        }
        logger.debug("Loaded " + gList.size() + " Objects of type " + dmType.getName());
        return gList;
    }
}
