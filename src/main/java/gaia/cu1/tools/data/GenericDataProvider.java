package gaia.cu1.tools.data;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.util.Collection;

/**
 * Talk to the dataStore, identify all the different types of objects the 
 * DataStore contains and load them.  This gives the AlgorithmTestBed a way 
 * to gather all the information the Algorithm requires. 
 * 
 * Gives the AlgorithmTestBed a way to talk to the StoreProvider in a 
 * uniform way.
 * 
 * Stores with throw a GaiaExceptions when something goes wrong accessing the 
 * DataProvider.
 */
public interface GenericDataProvider {
    /**
     * Load data from the store.
     * @param <E> Type being loaded.
     * @param dmType One of the GaiaRoot objects.
     * @return All of the objects of that type in the Store.
     */
    public <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType) throws GaiaException;
    
    /**
     * Load data from the store filtered by the list of solutionIds.  If no 
     * list/array of solutionIds is provided (can be null or zero length) then 
     * the default solutionId will be used
     * @param <E> Type being loaded.
     * @param dmType One of the GaiaRoot objects.
     * @param solutionIds only objects with these solution Ids will be returned.
     * If the list of solutionIds is empty, then the default solution Id wil be used.
     * Each solution Id will be checked for each class, if no object can be found it is not an error.
     * @return All objects of that type with those solutionIds or default solution Id
     */
    public <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType, long[] solutionIds) throws GaiaException;
}
