package gaia.cu1.tools.dal.update;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.ClassMap;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.StoreSettings;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * Defines the interface for classes that do the actual updating of
 * the objects.
 */

public abstract class AbstractObjectUpdater {

    /**
     * Shared by every updater. It is loaded on the first construction and reused afterwards.
     */
    private static ClassMap classMap = null;

    /** The definition class for the implementing class */
    protected Class<?> definitionClass;

    /**
     * The commit number, taken from the store settings of the definition class.
     */
    protected int commitNumber;
    
    /** The store managed by this updater */
    protected Store store;

    /**
     * The constructor.
     * 
     * @param in_store  The store interface
     * @param gaiaRootClass the DM class this updater is to manage
     * 
     * @throws GaiaDataAccessException If the {@link ClassMap} class cannot be loaded.
     */
    public AbstractObjectUpdater(Store in_store, Class<?> gaiaRootClass) throws GaiaDataAccessException {
        // Must run before the definition lookup below, which reads classMap.
        setClassMap();
        store = in_store;
        try {
            // Any exception from the lookup, checked or unchecked, is rethrown as
            // GaiaDataAccessException naming the DM class.
            this.definitionClass = classMap.getDefinition(gaiaRootClass);
        } catch (Exception e) {
            throw new GaiaDataAccessException("Failed to find definition class for " + gaiaRootClass, e);
        }
        // Must follow the lookup, because the commit number comes from the settings of
        // definitionClass.
        setCommitNumber();
    }

    /**
     * Sets the commit number from the store settings of the definition class.
     */
    protected void setCommitNumber() {

        StoreSettings settings;
        // A store that is not an AbstractStore gets a fresh StoreSettings, so its commit number is
        // the default for the definition class.
        if (store instanceof AbstractStore) {
            settings = ((AbstractStore) store).getStoreSettings();
        } else {
            settings = new StoreSettings();
        }
        this.commitNumber = settings.getSettings(definitionClass).getCommitNumber();
    }

    /**
     * setting the classmap which is needed to get from the interface class of the data
     * model to the implementing class
     * @throws GaiaDataAccessException If a problem with the {@link ClassMap} occurs
     */
    private static void setClassMap() throws GaiaDataAccessException {
        // Only a successful load is kept. After a failure classMap stays null and the next
        // construction retries.
        if (classMap == null) {
            try {
                classMap = GaiaFactory.getClassMap();
            } catch (GaiaException e) {
                throw new GaiaDataAccessException(e);
            }
        }
    }

    /**
     * Add a single object.
     * 
     * @param gaiaRoot
     *            The object to add to the collection
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public abstract void addObject(GaiaRoot gaiaRoot) throws GaiaDataAccessException;

    /**
     * Add an entire collection of objects.
     * 
     * @param gaiaRootList
     *            The collection of objects to add to the collection
     * @param commitAfterwards
     *            Whether to send a commit immediatly towards the store
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public void addAllObjects(Iterable<? extends GaiaRoot> gaiaRootList, boolean commitAfterwards) throws GaiaDataAccessException {
        // Objects are added in iteration order. If one fails, the loop stops, earlier objects stay
        // added, and no commit is issued even with commitAfterwards set.
        for (GaiaRoot gr : gaiaRootList) {
            addObject(gr);
        }
        // Commits once, after all objects are added, not per object.
        if (commitAfterwards) {
            commit();
        }
    }

    /**
     * Update a single object in the store.
     * 
     * @param gaiaRoot
     *            the object to update
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public abstract void updateObject(GaiaRoot gaiaRoot) throws GaiaDataAccessException;

    /**
     * Update rows in the store, using the given fields to build the where condition.
     * 
     * @param fieldNames String[] of the fields to use to build the where condition.
     * @param values the values of the fields
     * @param param  additional Objects to perform the where clause.
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public abstract void updateObject(String[] fieldNames, Object[] values, Object... param) throws GaiaDataAccessException;

    /**
     * Update a single object into the store on the relationship defined in the fieldNames[], i.e,
     * when passing  ["sourceid"] the where clause to update the table row is built with the gaiaroot.sourceid value. 
     * 
     * @param fieldNames String[] of the fields to use to build the where condition.
     * @param gaiaRoot
     *            the object to update
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public abstract void updateObject(String[] fieldNames, GaiaRoot gaiaRoot) throws GaiaDataAccessException;

    /**
     * Delete a single object from the collection
     * 
     * @param o
     *            The object to remove from the collection
     * @throws GaiaDataAccessException
     *             In case of errors
     */
    public abstract void removeObject(Object o) throws GaiaDataAccessException;

    /**
     * Delete an object with the specified object
     * 
     * @param classRef The actual Object class
     * @param args The identification of the object to remove
     * @throws GaiaDataAccessException In case of errors
     */
    public abstract void removeRangeObject(Class<?> classRef, Object... args) throws GaiaDataAccessException;

    
    /**
     * Delete objects with the specified object
     * 
     * @param classRef
     *            The actual Object class
     * @param predicate
     *            The SQL criterea to delete
     * @throws GaiaDataAccessException In case of errors
     */
    public abstract void removeObjectsPredicate(Class<?> classRef, String predicate) throws GaiaDataAccessException;


    /**
     * The commit operation.
     * @throws GaiaDataAccessException in case of errors
     */
    public abstract void commit() throws GaiaDataAccessException;

    /**
     * Obtain the commit number.
     * @return The commit number
     */
    public int getCommitNumber() {
        return commitNumber;
    }

    /**
     * explicitly set the commit number other than the default.
     * 
     * @param in_commitNumber
     *            The commit number desired
     */
    public void setCommitNumber(int in_commitNumber) {
        // This overrides the value read from the settings. Calling the no-argument
        // setCommitNumber() afterwards would read it from the settings again.
        commitNumber = in_commitNumber;
    }

    /**
     * Perform a rollback to the last commit
     * @throws GaiaDataAccessException In case of errors
     */
    public abstract void rollback() throws GaiaDataAccessException;
}
