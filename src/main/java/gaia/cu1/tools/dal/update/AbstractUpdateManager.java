package gaia.cu1.tools.dal.update;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Manages the subsystem which handles data updates.
 * <p>
 * This updater manages the updater per gaiaRoot class, which means that for one store it will be
 * possible to update objects on various tables.
 */

public abstract class AbstractUpdateManager {

    /**
     * Lock is required to create objectupdater using {@code createObjectUpdater}
     */
    protected ReentrantLock updateLock = new ReentrantLock();

    /** The map holding the updaters to the implementing classes */
    protected HashMap<Object, AbstractObjectUpdater> updaterMap = new HashMap<Object, AbstractObjectUpdater>();

    /**
     * Updaters that have been used, kept in insertion order so that commits are
     * issued in the order in which the updaters were first used.
     */
    protected Set<AbstractObjectUpdater> updateOrderList = null;
    {
        // Synchronized so that threads can add without holding updateLock. LinkedHashSet ignores
        // repeats, so each updater keeps the position of its first use.
        updateOrderList = Collections.synchronizedSet(new LinkedHashSet<AbstractObjectUpdater>());
    }

    /**
     * Add a single object.
     * 
     * @param store
     *            The input store to use
     * @param gaiaRoot
     *            The object to add
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void addObject(Store store, GaiaRoot gaiaRoot) throws GaiaDataAccessException {
        // Keyed on the runtime class, which is the implementing class. addAllObjects converts
        // interfaces for this reason, so both calls share one updater.
        AbstractObjectUpdater updater = getObjectUpdater(store, gaiaRoot.getClass());
        updater.addObject(gaiaRoot);
    }

    /**
     * 
     * @param store
     *            the store containing the gaiaRoots
     * @param dmClass
     *            The DM class of the objects
     * @param gaiaRootList
     *            The list to update
     * @param commitAfterwards
     *            Whether to commit after the insert
     * @throws GaiaDataAccessException
     *             If inserting fails for any reason, such as the inability to get an
     *             updater.
     */
    public void addAllObjects(Store store, Class<?> dmClass, Iterable<? extends GaiaRoot> gaiaRootList,
            boolean commitAfterwards) throws GaiaDataAccessException {
        // Make sure we use the implementing class here
        Class<?> implClass = checkIfImplementingClass(dmClass);

        // The implementing class is used so the map key matches the one addObject uses for the
        // same objects.
        AbstractObjectUpdater updater = getObjectUpdater(store, implClass);
        updater.addAllObjects(gaiaRootList, commitAfterwards);

    }

    /**
     * Update a single object.
     * 
     * @param store
     *            The input store to use
     * @param gaiaRoot
     *            The object to update
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void updateObject(Store store, GaiaRoot gaiaRoot) throws GaiaDataAccessException {
        AbstractObjectUpdater updater = getObjectUpdater(store, gaiaRoot.getClass());
        updater.updateObject(gaiaRoot);
    }

    /**
     * Update table rows of the given class.
     * 
     * @param store the input Store to use.
     * @param refClass the object class to update
     * @param fieldNames the fieldNames to use.
     * @param values the values of the fields, in the same order as the fieldNames
     * @param param additional parameters passed on to the object updater.
     * @throws GaiaDataAccessException erro updating the table.
     */
    public void updateObject(Store store, Class<?> refClass, String[] fieldNames, Object[] values, Object... param) throws GaiaDataAccessException {
        // refClass is used as given. Passing an interface here creates an updater entry separate
        // from the one keyed by its implementing class.
        AbstractObjectUpdater updater = getObjectUpdater(store, refClass);
        updater.updateObject(fieldNames, values, param);
    }
    
    /**
     * Update a single object, using the given fields to build the where condition.
     * 
     * @param store
     *            The input store to use
     * @param fieldNames
     *            the fields to use to build the where condition.
     * @param gaiaRoot
     *            The object to update
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void updateObject(Store store, String[] fieldNames, GaiaRoot gaiaRoot) throws GaiaDataAccessException {
        AbstractObjectUpdater updater = getObjectUpdater(store, gaiaRoot.getClass());
        updater.updateObject(fieldNames, gaiaRoot);
    }

    
    /**
     * delete the objects with pk.
     * @param store
     *            The input store to use
     * @param classRef
     *            The class of the objects to delete
     * @param args
     *            The identification of the objects to delete
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void removeRangeObject(Store store, Class<?> classRef, Object... args) throws GaiaDataAccessException {
        // classRef is not converted to an implementing class, so interface and implementation keys
        // get separate updaters.
        AbstractObjectUpdater updater = getObjectUpdater(store, classRef);
        updater.removeRangeObject(classRef, args);
    }

    
    /**
     * delete the objects meeting the predicate.
     * 
     * @param store
     *            The input store to use
     * @param classRef
     *            The class of the objects to delete
     * @param predicate
     *            The criteria of the objects to delete
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void removeObjectsPredicate(Store store, Class<?> classRef, String predicate) throws GaiaDataAccessException {
        AbstractObjectUpdater updater = getObjectUpdater(store, classRef);
        updater.removeObjectsPredicate(classRef, predicate);
    }

    /**
     * delete a single object.
     * 
     * @param store
     *            The input store to use
     * @param o
     *            The object to delete
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void removeObject(Store store, Object o) throws GaiaDataAccessException {
        Class<?> classRef = o.getClass();
        AbstractObjectUpdater updater = getObjectUpdater(store, classRef);
        updater.removeObject(o);
    }

    /**
     * The commit operation.
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void commit() throws GaiaDataAccessException {
        updateLock.lock();
        try {
            // Iterating a synchronizedSet requires holding the set's own monitor, or concurrent
            // adds may break the iteration.
            synchronized (updateOrderList) {
                // Committed in first-use order. An updater that is also in updaterMap gets commit
                // called again in the second loop, so updater commits must cope with a repeated
                // call.
                for (AbstractObjectUpdater oupd : updateOrderList) {
                    oupd.commit();
                }
            }
            for (AbstractObjectUpdater updater : updaterMap.values()) {
                updater.commit();
            }
        } finally {
            updateLock.unlock();
        }
    }

    /**
     * Check if the input class is an implementing class or an interface, and if
     * it's in interface return the implementing class.
     * 
     * @param gaiaRootClass
     *            The class to check
     * @return The implementing class.
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    @SuppressWarnings("unchecked")
    private Class<?> checkIfImplementingClass(Class<?> gaiaRootClass) throws GaiaDataAccessException {
        Class<?> result = gaiaRootClass;
        // Only interfaces are converted. A concrete class is returned unchanged without checking
        // that it is a GaiaRoot.
        if (result.isInterface()) {
            try {
                result = ObjectFactory.getImplementingClass(result);
                // asSubclass throws ClassCastException if the implementation is not a GaiaRoot.
                // The catch below wraps it.
                result.asSubclass(GaiaRoot.class);
            } catch (Exception e) {
                throw new GaiaDataAccessException("Problem getiing implementing class for " + result, e);
            }
        }
        return result;
    }

    /**
     * The commit operation for a single class object updater.
     * 
     * @param gaiaRootClass
     *            The class to check
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void commit(Class<?> gaiaRootClass) throws GaiaDataAccessException {
        Class<?> implClass = checkIfImplementingClass(gaiaRootClass);
        // A null store means no updater is created, so a class never used has nothing to commit.
        AbstractObjectUpdater updater = getObjectUpdater(null, implClass);
        if (updater != null) {
            updater.commit();
        }
    }

    /**
     * Called only from getObjectUpdater, while updateLock is held. The result is cached per class.
     */
    protected abstract AbstractObjectUpdater createObjectUpdater(Store store, Class<?> classRef) throws GaiaDataAccessException;

    /**
     * The reset call which makes sure that the UpdateManager is in clean state.
     * @throws GaiaConfigurationException
     *             In case of errors
     */
    public void reset() throws GaiaConfigurationException {
        updateLock.lock();

        try {
            // Only the map is cleared. updateOrderList keeps its updaters, so the next commit
            // still reaches them.
            updaterMap.clear();
        } finally {
            updateLock.unlock();
        }
    }

    /**
     * The rollback operation.
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void rollback() throws GaiaDataAccessException {
        updateLock.lock();

        try {
            // Like commit, this also reaches the updaters left only in updateOrderList after a
            // reset (every updater of the map is in it too).
            synchronized (updateOrderList) {
                for (AbstractObjectUpdater oupd : updateOrderList) {
                    oupd.rollback();
                }
            }
        } finally {
            updateLock.unlock();
        }

    }

    private AbstractObjectUpdater getObjectUpdater(Store store, Class<?> classRef) throws GaiaDataAccessException {
        // Lookup, creation and insertion happen under one lock, so two threads cannot create two
        // updaters for the same class.
        updateLock.lock();
        try {
            AbstractObjectUpdater updater = updaterMap.get(classRef);
            // With a null store this is a lookup only, and it returns null when no updater exists
            // yet.
            if (updater == null && store != null) {
                updater = createObjectUpdater(store, classRef);
                updaterMap.put(classRef, updater);
            }

            if (updater != null) {
                // Recorded on every use. The set ignores repeats, so the commit order stays the
                // order of first use.
                updateOrderList.add(updater);
            }
            return updater;
        } finally {
            updateLock.unlock();
        }
    }

}
