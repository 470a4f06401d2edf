/*
 * Store for tests in which only getRange(Class, long, long) yields data: it opens an ASCII table
 * from a file named by a property, whatever class and range are passed in. Every other query
 * returns null or a count of 0. The remove, update and truncate methods change nothing, and the
 * varargs getRange throws GaiaDataAccessException.
 */
package gaia.cu1.tools.infra.test;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.update.AbstractUpdateManager;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.props.PropertyLoader;

public class TestStore extends AbstractStore implements Store {

    @Override
    protected AbstractUpdateManager createUpdateManager() throws GaiaException {
        // Gives AbstractStore null as this store's update manager.
        return null;
    }

    @Override
    public GaiaTable forTime(Class<?> classRef, long time) throws GaiaDataAccessException {
        return null;
    }
    
    /**
     * The GaiaTime overload answers null just like the long-time version above it.
     */
    public GaiaTable forTime(Class<?> classRef, GaiaTime time) throws GaiaDataAccessException {
        return null;
    }

    @Override
    public long getCount(Class<?> classRef, long lowEdge, long highEdge) throws GaiaDataAccessException {
        // All four getCount overloads report 0 whatever the class, range or condition, so code
        // that counts first sees an empty store.
        return 0;
    }

    @Override
    public long getCount(long solutionId, Class<?> classRef, long id0, long id1)
            throws GaiaDataAccessException {
        return 0;
    }

    @Override
    public long getCount(Class<?> classRef, String condition) throws GaiaDataAccessException {
        return 0;
    }

    @Override
    public long getCount(Class<?> classRef, String conditionClause, Object... params)
            throws GaiaDataAccessException {
        return 0;
    }

    /**
     * Reads the range from the ASCII file named by the property
     * &lt;canonical class name&gt;.fileName.
     */
    @Override
    public GaiaTable getRange(Class<?> classRef, long low, long high) throws GaiaDataAccessException {
        // The key comes from the runtime class, so a subclass reads its own key; for TestStore
        // itself it is gaia.cu1.tools.infra.test.TestStore.fileName. The same file's table is
        // returned for every classRef and every low/high pair.
        String fileName = PropertyLoader.getProperty(this.getClass().getCanonicalName() + ".fileName");

        return new AsciiGaiaTable(fileName);
    }

    @Override
    public GaiaTable getRange(long solutionId, Class<?> classRef, long low, long high)
            throws GaiaDataAccessException {
        return null;
    }

    @Override
    public GaiaTable lookup(Class<?> classRef, long objectId) throws GaiaDataAccessException {
        return null;
    }

    @Override
    public GaiaTable lookup(long solutionId, Class<?> classRef, long objectId)
            throws GaiaDataAccessException {
        return null;
    }

    @Override
    public GaiaTable matchedLookup(Class<?> classRef, short solutionId0, short solutionId1)
            throws GaiaDataAccessException {
        return null;
    }

    @Override
    public GaiaTable search(Class<?> classRef, String searchString) throws GaiaDataAccessException {
        return null;
    }

    @Override
    public GaiaTable search(Class<?> classRef, String searchString, Object... params)
            throws GaiaDataAccessException {
        return null;
    }

    /**
     * Removing, updating and truncating all leave nothing changed, so no write is ever visible to
     * later reads.
     */
    public void removeObject(Object toRemove) throws GaiaDataAccessException {
    }

    public void updateObject(GaiaRoot row, long solutionId)
            throws GaiaDataAccessException {
    }

    @Override
    public void truncate(Class<?> refClass) throws GaiaDataAccessException {
    }
    

    @Override
    public GaiaTable getRange(Class<?> classRef, Object... params)
            throws GaiaDataAccessException {
                // Unlike the other unsupported queries, which return null, this overload fails
                // with a GaiaDataAccessException naming the runtime class.
                throw new GaiaDataAccessException(ErrorMessageFormat.format("Method not implemented for {0}", getClass().getName()));
    }

    @Override
    public GaiaTable getRangeBySolutionId(long solutionId, Class<?> classRef) throws GaiaException {
        return null;
    }

    @Override
    public GaiaTable lookupBySolutionId(Class<?> classRef, long solutionId) throws GaiaException {
        return null;
    }

}
