package gaia.cu1.tools.dal;

import gaia.cu1.tools.data.timeline.TimeLineAccumulator;
import gaia.cu1.tools.data.timeline.TimeLineAccumulatorLocal;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.update.AbstractUpdateManager;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the Store implementations. Writes go through the update manager the subclass creates
 * (none means writes are ignored); the per-class query clauses come from the properties
 * <code>&lt;dmClass&gt;.where</code>, <code>.whererange</code>, <code>.select</code>,
 * <code>.order</code>, <code>.count</code> and <code>.matched</code>; a clause set on a store holds
 * for that store only.
 */
public abstract class AbstractStore implements Store {

	private static final Pattern ID_NAME = Pattern.compile("^\\s*([A-Za-z_][A-Za-z0-9_.]*)");

	protected StoreSettings storeSettings;
	protected AbstractUpdateManager updMgr;
	private SolutionIdTracker solutionIdTracker;
	/** counts the objects written through this store on the timeline, when the timeline is enabled */
	private TimeLineAccumulatorLocal timeLine;
	/** clauses set on this store, by &lt;class&gt;.&lt;where|whererange|select|order&gt; */
	private final Map<String, String> clauses = new HashMap<String, String>();
	/** the objects stored through storeObject, which are then present in this store */
	private final Map<GaiaRoot, Boolean> stored = Collections.synchronizedMap(new WeakHashMap<GaiaRoot, Boolean>());

	protected AbstractStore() {
		this(new StoreSettings());
	}

	protected AbstractStore(StoreSettings storeSettings) {
		this.storeSettings = storeSettings;
	}

	/**
	 * @return the update manager of this store; null means writes are ignored
	 */
	protected abstract AbstractUpdateManager createUpdateManager() throws GaiaException;

	/**
	 * Creates the update manager.
	 */
	protected void init() throws GaiaException {
		updMgr = createUpdateManager();
		if (timeLine == null && Boolean.parseBoolean(PropertyLoader.getProperty(TimeLineAccumulator.class.getName() + ".enabled"))) {
			timeLine = TimeLineAccumulatorLocal.startTimeLineClient();
		}
	}

	/**
	 * @param dmClass a data-model class
	 * @return the table it is mapped to in the default data model
	 */
	public static String getMappedTable(Class<?> dmClass) throws GaiaDataAccessException {
		return DataModelFactory.instance().getDefaultDataModel().getMappedTable(dmClass);
	}

	public StoreSettings getStoreSettings() {
		return storeSettings;
	}

	protected SolutionIdTracker getSolutionIdTrackerInstance() throws GaiaException {
		if (solutionIdTracker == null) {
			solutionIdTracker = new SolutionIdTrackerImpl();
		}
		return solutionIdTracker;
	}

	@Override
	public void reset() throws GaiaException {
		if (updMgr != null) {
			updMgr.reset();
		}
		solutionIdTracker = null;
		// the column mappings are read again from the properties
		GaiaRootPersistanceManager.reset();
		resetCachedStatements();
	}

	/**
	 * Forgets the per-class settings read from the properties.
	 */
	public void resetCachedStatements() throws GaiaConfigurationException {
		try {
			storeSettings = storeSettings.getClass().newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new GaiaConfigurationException("Failed to reset the store settings", e);
		}
	}

	/**
	 * Releases what this class holds; called by the subclasses' close. The update manager is kept
	 * so that a second close of the store does nothing more.
	 */
	protected void closeStore() {
		solutionIdTracker = null;
		if (timeLine != null) {
			timeLine.shutdown();
			timeLine = null;
		}
	}

	public void close() throws GaiaDataAccessException {
		closeStore();
	}

	@Override
	public void addObject(GaiaRoot object) throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.addObject(this, object);
		}
		if (timeLine != null) {
			timeLine.addObject(object);
		}
	}

	@Override
	public void addAllObjects(Class<? extends GaiaRoot> dmClass, Iterable<? extends GaiaRoot> objects, boolean commit)
			throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.addAllObjects(this, dmClass, objects, commit);
		}
		if (timeLine != null) {
			timeLine.addAllObjects(objects);
		}
	}

	@Override
	public void commit() throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.commit();
		}
		if (timeLine != null) {
			timeLine.commitPendingObjects();
		}
	}

	@Override
	public void commit(Class<?> dmClass) throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.commit(dmClass);
		}
	}

	@Override
	public void rollback() throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.rollback();
		}
	}

	/**
	 * Adds the object and commits its class at once; an object already stored through this method
	 * is present, and its rows (those removeObject finds by its id) are replaced by it.
	 */
	@Override
	public void storeObject(GaiaRoot object) throws GaiaDataAccessException {
		if (stored.containsKey(object)) {
			removeObject(object);
		}
		addObject(object);
		commit(object.getClass());
		stored.put(object, Boolean.TRUE);
	}

	@Override
	public void updateObject(GaiaRoot object) throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.updateObject(this, object);
		}
	}

	@Override
	public void updateObject(String[] updateColumns, GaiaRoot object) throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.updateObject(this, updateColumns, object);
		}
	}

	@Override
	public void updateObject(Class<?> clazz, String[] updateColumns, Object[] value, Object... id)
			throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.updateObject(this, clazz, updateColumns, value, id);
		}
	}

	@Override
	public void removeObject(Object object) throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.removeObject(this, object);
		}
	}

	@Override
	public void removeRangeObject(Class<?> dmClazz, Object... ids) throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.removeRangeObject(this, dmClazz, ids);
		}
	}

	@Override
	public void removeObjectsPredicate(Class<?> dmClazz, String predicate) throws GaiaDataAccessException {
		if (updMgr != null) {
			updMgr.removeObjectsPredicate(this, dmClazz, predicate);
		}
	}

	/**
	 * @return all objects of the class: its range over all ids
	 */
	@Override
	public GaiaTable load(Class<?> dmClazz) throws GaiaDataAccessException {
		try {
			return getRange(dmClazz, Long.MIN_VALUE, Long.MAX_VALUE);
		} catch (GaiaDataAccessException e) {
			throw e;
		} catch (GaiaException e) {
			throw new GaiaDataAccessException("Failed to load " + dmClazz.getName(), e);
		}
	}

	private String get(Class<?> clazz, String suffix, String defaultValue) {
		String key = clazz.getName() + "." + suffix;
		String value;
		synchronized (clauses) {
			value = clauses.containsKey(key) ? clauses.get(key) : PropertyLoader.getProperty(key);
		}
		return value == null ? defaultValue : value;
	}

	/** Sets a clause for this store only (null: none); the properties and the other stores keep theirs. */
	private void set(Class<?> clazz, String suffix, String value) throws GaiaException {
		synchronized (clauses) {
			clauses.put(clazz.getName() + "." + suffix, value);
		}
		resetCachedStatements();
		if (updMgr != null) {
			// the updaters cache their statements (delete ... where) too
			updMgr.reset();
		}
	}

	@Override
	public void setWhereProperty(Class<?> clazz, String whereClause) throws GaiaException {
		set(clazz, "where", whereClause);
	}

	@Override
	public void setWhereRangeProperty(Class<?> clazz, String whereClause) throws GaiaException {
		set(clazz, "whererange", whereClause);
	}

	@Override
	public void setSelectProperty(Class<?> clazz, String selectClause) throws GaiaException {
		set(clazz, "select", selectClause);
	}

	@Override
	public void setOrderProperty(Class<?> clazz, String orderClause) throws GaiaException {
		set(clazz, "order", orderClause);
	}

	@Override
	public String getWhereProperty(Class<?> clazz, String key) {
		return get(clazz, "where", key);
	}

	@Override
	public String getWhereRangeProperty(Class<?> clazz, String key) {
		return get(clazz, "whererange", key);
	}

	@Override
	public String getMatchedProperty(Class<?> clazz, String key) {
		return get(clazz, "matched", key);
	}

	@Override
	public String getSelectProperty(Class<?> clazz, String key) {
		return get(clazz, "select", key);
	}

	@Override
	public String getCountProperty(Class<?> clazz, String key) {
		return get(clazz, "count", key);
	}

	@Override
	public String getOrderProperty(Class<?> clazz, String key) {
		return get(clazz, "order", key);
	}

	/**
	 * @return the id column of the class: the first name in its where clause, "id" by default
	 */
	@Override
	public String getIdName(Class<?> dmClass) {
		Matcher m = ID_NAME.matcher(getWhereProperty(dmClass, "id = ?"));
		return m.find() ? m.group(1) : "id";
	}
}
