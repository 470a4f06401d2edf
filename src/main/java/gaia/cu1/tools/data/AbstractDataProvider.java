package gaia.cu1.tools.data;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base class for Stores.  Allow you to load objects from Stores.
 * 
 */
public abstract class AbstractDataProvider implements GenericDataProvider {
    /**
     * Load data from the store.
     * @param <E> Type being loaded.
     * @param dmType One of the GaiaRoot objects.
     * @return All of the objects of that type in the Store.
     */
    public <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType) throws GaiaException {
        // Passes on whatever solution id the tracker holds for this type; the result is unfiltered
        // or filtered according to that id.
        return loadData(dmType, GaiaFactory.getSolutionIdTracker().getSolutionId(dmType));
    }
    
    /**
     * loadData with a list of selected solutionIds to load in.  Will search over all possible 
     * location for DM objects.  Will try and load in all the solutions ids listed for each class, if some 
     * solutions ids are missing, it is not an error.
     * Wrapper call to the data providers loadData method that handles the possibility that actually 
     * a list of solutionIds has been provided. 
     * @param <E> Type to be loaded.
     * @param dmType DM type being loaded.
     * @param solutionIds Solution Ids of the objects needed
     * @return Returns a collection of objects that match the search.  If no objects are found an empty 
     * collection is returned.
     * @throws GaiaException If loading the objects fails.
     */
    public <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType, long[] solutionIds) throws GaiaException {
        // A null or empty array means no filter was given, so the tracker's id for the type is
        // used instead.
        if (solutionIds == null || solutionIds.length == 0) {
            return loadData(dmType);
        }        
        ArrayList<E> gList = new ArrayList<E>();
        // One load per id, concatenated in array order. An id with no objects adds nothing, and a
        // repeated id returns its objects twice.
        for (long sid : solutionIds) {
            gList.addAll(loadData(dmType, sid));
        }
        return gList;
    }
    
    /**
     * Load Objects from the Store.
     * @param <E> Type to load.
     * @param dmType The DM type to load, uses reflection and mapped variables to initilise the store.
     * @param solutionId The solutionId of the data to load.
     * @return Objects loaded from the Store.
     * @throws GaiaException If there is a problem loading the objects from the store.
     */
    protected abstract <E extends GaiaRoot> Collection<E> loadData(Class<E> dmType, long solutionId) throws GaiaException;
}
