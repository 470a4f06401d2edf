package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.AbstractStore;
import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.SolutionIdTracker;
import gaia.cu1.tools.dal.file.fits.FitsWriter;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.update.AbstractUpdateManager;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Store of data-model objects in files of one folder (property
 * gaia.cu1.tools.dal.file.FileStore.location, or .location.&lt;class&gt; for the objects of one
 * class), in the format of property gaia.cu1.tools.dal.file.FileStore.format: <code>fits</code> (.fit), <code>ascii</code> (.txt)
 * or <code>gaiaroot</code> (gbin, .gbin). The objects of a class are written to
 * <code>&lt;table&gt;_&lt;solution id&gt;</code> (the table the class is mapped to, the solution
 * id of the class if one is set); ranges are read from <code>&lt;table&gt;_&lt;low&gt;_&lt;high&gt;</code>
 * if that file exists. Lookups select the objects of the file by their id field (the first name
 * of the class's where clause), times by the fields named by properties
 * gaia.cu1.tools.io.table.StartTimeName and EndTimeName. Objects added are written on commit.
 * As a {@link DatabaseStore} (the default store pool holds it when it is the configured store) the
 * file of a class stands for its table; it runs no SQL.
 */
public class FileStore extends AbstractStore implements DatabaseStore {

	/** Separates the parts of the file names. */
	public static final String fseperator = "_";
	public static final String LOCATION_KEY = FileStore.class.getName() + ".location";
	public static final String FORMAT_KEY = FileStore.class.getName() + ".format";

	private final Map<Class<?>, String> storeFileNames = new HashMap<Class<?>, String>();
	private final Map<Class<?>, String> readFileNames = new HashMap<Class<?>, String>();
	private final Map<Class<?>, List<GaiaRoot>> pending = new LinkedHashMap<Class<?>, List<GaiaRoot>>();

	public FileStore() {
	}

	/**
	 * @param propertyPrefix unused: the FileStore takes its settings from its own properties
	 */
	public FileStore(String propertyPrefix) {
	}

	@Override
	protected AbstractUpdateManager createUpdateManager() throws GaiaException {
		return null;
	}

	private static String location() {
		String loc = PropertyLoader.getProperty(LOCATION_KEY);
		return loc == null ? FileUtils.DEFAULT_TEMP_DATA_LOCATION : loc;
	}

	/** @return the folder of a definition class: property ...FileStore.location.&lt;class&gt;, else the store's */
	private static String location(Class<?> def) {
		String loc = PropertyLoader.getProperty(LOCATION_KEY + "." + def.getName());
		return loc == null ? location() : loc;
	}

	private static String format() {
		String f = PropertyLoader.getProperty(FORMAT_KEY);
		return f == null ? "fits" : f.trim().toLowerCase();
	}

	private static String extension() {
		String f = format();
		return "ascii".equals(f) ? ".txt" : "gaiaroot".equals(f) || "gbin".equals(f) ? ".gbin" : ".fit";
	}

	private static Class<?> definition(Class<?> c) throws GaiaException {
		try {
			return GaiaFactory.getClassMap().getDefinition(c);
		} catch (ClassNotFoundException e) {
			throw new GaiaException("No definition class for " + c.getName(), e);
		}
	}

	private String baseName(Class<?> dmClass) throws GaiaException {
		String base = getMappedTable(definition(dmClass));
		long solutionId = GaiaFactory.getSolutionIdTracker().getSolutionId(definition(dmClass));
		return solutionId == SolutionIdTracker.DEFAULT_SOLUTIONID ? base : base + fseperator + solutionId;
	}

	/**
	 * @param dmClass a data-model class
	 * @param fileName file name (with or without its folder and extension) its objects are written to
	 */
	public void setStoreFileName(Class<?> dmClass, String fileName) throws GaiaException {
		storeFileNames.put(definition(dmClass), fileName);
	}

	/**
	 * @param dmClass a data-model class
	 * @param fileName name (without extension) of the file of the location its objects are read from
	 */
	public void setReadFileName(Class<?> dmClass, String fileName) throws GaiaException {
		readFileNames.put(definition(dmClass), fileName);
	}

	private File storeFile(Class<?> dmClass) throws GaiaException {
		String name = storeFileNames.get(definition(dmClass));
		if (name == null) {
			name = baseName(dmClass) + extension();
		} else if (name.indexOf('.') < 0) {
			name = name + extension();
		}
		File f = new File(name);
		return f.getParentFile() != null ? f : new File(location(definition(dmClass)), name);
	}

	/**
	 * @return the full name of the file of the location with the name and the extension of the
	 *         format
	 * @throws GaiaDataAccessException if there is no such file
	 */
	public String getFileFullName(String location, String fileName) throws GaiaDataAccessException {
		String full = location + File.separator + fileName + extension();
		if (!new File(full).isFile()) {
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Unable to open {0}", full));
		}
		return full;
	}

	/**
	 * Opens a file of the location as a table; a name ending with _&lt;solution id&gt; falls back to
	 * the name without it.
	 */
	public GaiaTable getFile(String location, String fileName) throws GaiaException {
		String full = location + File.separator + fileName + extension();
		if (new File(full).isFile()) {
			return open(full);
		}
		int sep = fileName.lastIndexOf(fseperator);
		if (sep > 0 && fileName.substring(sep + 1).matches("-?\\d+")) {
			String shorter = location + File.separator + fileName.substring(0, sep) + extension();
			if (new File(shorter).isFile()) {
				return open(shorter);
			}
			throw new GaiaDataAccessException(ErrorMessageFormat.format("Cannot find file {0} nor {1}", full, shorter));
		}
		throw new GaiaDataAccessException(ErrorMessageFormat.format("Cannot find file {0}", full));
	}

	private static GaiaTable open(String fileName) throws GaiaException {
		String f = format();
		if ("ascii".equals(f)) {
			return new AsciiGaiaTable(fileName);
		} else if ("gaiaroot".equals(f) || "gbin".equals(f)) {
			return new GaiaRootGaiaTable(fileName);
		}
		return new FitsGaiaTable(fileName);
	}

	/** Reads all objects of the class from its file, the range file if there is one. */
	private List<GaiaRoot> readAll(Class<?> dmClass, String rangeSuffix) throws GaiaException {
		Class<?> def = definition(dmClass);
		String name = readFileNames.get(def);
		if (name == null && rangeSuffix != null
				&& new File(location(def), getMappedTable(def) + rangeSuffix + extension()).isFile()) {
			name = getMappedTable(def) + rangeSuffix;
		}
		GaiaTable table = getFile(location(def), name == null ? baseName(def) : name);
		try {
			List<GaiaRoot> result = new ArrayList<GaiaRoot>();
			ObjectFactory<GaiaRoot> factory = new ObjectFactory<GaiaRoot>(def);
			while (table.next()) {
				result.add(factory.getObject(table));
			}
			return result;
		} finally {
			table.close();
		}
	}

	private static long number(GaiaRoot o, String field) throws GaiaException {
		return ((Number) GaiaRootPersistanceManager.getField(o, field)).longValue();
	}

	/** Selects the objects whose id field lies in [low, high]. */
	private GaiaRootGaiaTable select(Class<?> dmClass, long low, long high, String rangeSuffix) throws GaiaException {
		String idName = getIdName(definition(dmClass));
		GaiaRootGaiaTable result = new GaiaRootGaiaTable();
		for (GaiaRoot o : readAll(dmClass, rangeSuffix)) {
			long id = number(o, idName);
			if (id >= low && id <= high) {
				result.addRow(o);
			}
		}
		return result;
	}

	@Override
	public GaiaTable getRange(Class<?> dmClass, long low, long high) throws GaiaException {
		return select(dmClass, low, high, fseperator + low + fseperator + high);
	}

	@Override
	public GaiaTable getRange(long solutionId, Class<?> dmClass, long low, long high) throws GaiaException {
		GaiaRootGaiaTable result = new GaiaRootGaiaTable();
		GaiaTable all = getRange(dmClass, low, high);
		while (all.next()) {
			GaiaRoot o = (GaiaRoot) ((GaiaRootGaiaTable) all).getCurrentObject();
			if (o.getSolutionId() == solutionId) {
				result.addRow(o);
			}
		}
		return result;
	}

	@Override
	public GaiaTable getRange(Class<?> dmClass, Object... ids) throws GaiaDataAccessException {
		try {
			long low = ((Number) ids[0]).longValue();
			long high = ids.length > 1 ? ((Number) ids[1]).longValue() : low;
			return getRange(dmClass, low, high);
		} catch (GaiaDataAccessException e) {
			throw e;
		} catch (GaiaException | RuntimeException e) {
			throw new GaiaDataAccessException("Failed to read the range " + java.util.Arrays.toString(ids), e);
		}
	}

	@Override
	public GaiaTable getRangeBySolutionId(long solutionId, Class<?> dmClass) throws GaiaException {
		return getRange(solutionId, dmClass, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	@Override
	public GaiaTable lookup(Class<?> dmClass, long id) throws GaiaException {
		return select(dmClass, id, id, null);
	}

	@Override
	public GaiaTable lookup(long solutionId, Class<?> dmClass, long id) throws GaiaException {
		return getRange(solutionId, dmClass, id, id);
	}

	@Override
	public GaiaTable lookupBySolutionId(Class<?> dmClass, long solutionId) throws GaiaException {
		return getRangeBySolutionId(solutionId, dmClass);
	}

	@Override
	public GaiaTable forTime(Class<?> dmClass, long t) throws GaiaException {
		String start = PropertyLoader.getProperty("gaia.cu1.tools.io.table.StartTimeName");
		String end = PropertyLoader.getProperty("gaia.cu1.tools.io.table.EndTimeName");
		GaiaRootGaiaTable result = new GaiaRootGaiaTable();
		for (GaiaRoot o : readAll(dmClass, null)) {
			if (number(o, start == null ? "start_time" : start) <= t && t <= number(o, end == null ? "end_time" : end)) {
				result.addRow(o);
			}
		}
		return result;
	}

	@Override
	public long getCount(Class<?> dmClass, long low, long high) throws GaiaException {
		return getRange(dmClass, low, high).getNumRows();
	}

	@Override
	public long getCount(long solutionId, Class<?> dmClass, long low, long high) throws GaiaException {
		return getRange(solutionId, dmClass, low, high).getNumRows();
	}

	@Override
	public long getCount(Class<?> dmClass, String whereClause) throws GaiaDataAccessException {
		return search(dmClass, whereClause).getNumRows();
	}

	@Override
	public long getCount(Class<?> dmClass, String whereClause, Object... params) throws GaiaDataAccessException {
		return search(dmClass, whereClause, params).getNumRows();
	}

	/**
	 * @param statement must be null or empty: the FileStore only lists all objects of a class
	 */
	@Override
	public GaiaTable search(Class<?> dmClass, String statement) throws GaiaDataAccessException {
		if (statement != null && !statement.trim().isEmpty()) {
			throw new GaiaDataAccessException("The FileStore cannot evaluate the predicate '" + statement + "'");
		}
		try {
			GaiaRootGaiaTable result = new GaiaRootGaiaTable();
			for (GaiaRoot o : readAll(dmClass, null)) {
				result.addRow(o);
			}
			return result;
		} catch (GaiaDataAccessException e) {
			throw e;
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public GaiaTable search(Class<?> dmClass, String statement, Object... arguments) throws GaiaDataAccessException {
		return search(dmClass, statement);
	}

	@Override
	public GaiaTable matchedLookup(Class<?> dmClazz, short id1, short id2) throws GaiaDataAccessException {
		throw new GaiaDataAccessException("The FileStore has no matched lookup");
	}

	@Override
	public synchronized void addObject(GaiaRoot object) throws GaiaDataAccessException {
		try {
			Class<?> def = definition(object.getClass());
			List<GaiaRoot> list = pending.get(def);
			if (list == null) {
				list = new ArrayList<GaiaRoot>();
				pending.put(def, list);
			}
			list.add(object);
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public void addAllObjects(Class<? extends GaiaRoot> dmClass, Iterable<? extends GaiaRoot> objects, boolean commit)
			throws GaiaDataAccessException {
		for (GaiaRoot o : objects) {
			addObject(o);
		}
		if (commit) {
			commit(dmClass);
		}
	}

	@Override
	public synchronized void commit() throws GaiaDataAccessException {
		for (Class<?> c : new ArrayList<Class<?>>(pending.keySet())) {
			commit(c);
		}
	}

	/**
	 * Writes the objects added of the class to its file (appending to it).
	 */
	@Override
	public synchronized void commit(Class<?> dmClass) throws GaiaDataAccessException {
		try {
			List<GaiaRoot> list = pending.remove(definition(dmClass));
			if (list == null || list.isEmpty()) {
				return;
			}
			File file = storeFile(dmClass);
			file.getAbsoluteFile().getParentFile().mkdirs();
			boolean append = file.isFile() && file.length() > 0;
			GaiaRootGaiaTable table = new GaiaRootGaiaTable();
			for (GaiaRoot o : list) {
				table.addRow(o);
			}
			String f = format();
			if ("ascii".equals(f)) {
				AsciiGaiaTable.writeToFile(table, file.getPath(), append);
			} else if ("gaiaroot".equals(f) || "gbin".equals(f)) {
				GaiaRootGaiaTable.writeToFile(table, file.getPath(), append);
			} else {
				new FitsWriter().writeColByCol(table, file.getPath(), append);
			}
		} catch (GaiaDataAccessException e) {
			throw e;
		} catch (Exception e) {
			throw new GaiaDataAccessException("Failed to write the objects of " + dmClass.getName() + ": " + e.getMessage(), e);
		}
	}

	@Override
	public synchronized void rollback() throws GaiaDataAccessException {
		pending.clear();
	}

	@Override
	public void reset() throws GaiaException {
		super.reset();
		pending.clear();
		storeFileNames.clear();
		readFileNames.clear();
	}

	/**
	 * Deletes the file of the class.
	 */
	@Override
	public synchronized void truncate(Class<?> dmClass) throws GaiaDataAccessException {
		try {
			pending.remove(definition(dmClass));
			File f = storeFile(dmClass);
			if (f.exists() && !f.delete()) {
				throw new GaiaDataAccessException("Failed to delete " + f);
			}
		} catch (GaiaDataAccessException e) {
			throw e;
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public void updateObject(GaiaRoot object) throws GaiaDataAccessException {
		throw new GaiaDataAccessException("The FileStore cannot update objects in place");
	}

	@Override
	public void updateObject(String[] updateColumns, GaiaRoot object) throws GaiaDataAccessException {
		updateObject(object);
	}

	@Override
	public void updateObject(Class<?> clazz, String[] updateColumns, Object[] value, Object... id) throws GaiaDataAccessException {
		throw new GaiaDataAccessException("The FileStore cannot update objects in place");
	}

	@Override
	public void removeObject(Object object) throws GaiaDataAccessException {
		throw new GaiaDataAccessException("The FileStore cannot remove single objects; use truncate");
	}

	@Override
	public void removeRangeObject(Class<?> dmClazz, Object... ids) throws GaiaDataAccessException {
		removeObject(null);
	}

	@Override
	public void removeObjectsPredicate(Class<?> dmClazz, String predicate) throws GaiaDataAccessException {
		removeObject(null);
	}

	@Override
	public void shutdown() throws GaiaDataAccessException {
		close();
	}

	/** Makes the folder of the file of the class; the file is written on commit. */
	@Override
	public void createTableIfMissing(Class<?> dmClass) throws GaiaDataAccessException {
		try {
			storeFile(dmClass).getAbsoluteFile().getParentFile().mkdirs();
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public boolean hasTable(Class<?> dmClass) throws GaiaDataAccessException {
		try {
			return storeFile(dmClass).isFile();
		} catch (GaiaException e) {
			throw new GaiaDataAccessException(e.getMessage(), e);
		}
	}

	@Override
	public void dropTable(Class<?> dmClass) throws GaiaDataAccessException {
		truncate(dmClass);
	}

	/** Files have no constraints. */
	@Override
	public void createTableConstraints(Class<?> dmClass) {
	}

	/** Files have no indexes. */
	@Override
	public void createTableIndexes(Class<?> dmClass) {
	}

	@Override
	public String getTableName(Class<?> dmClass) throws GaiaDataAccessException {
		return getMappedTable(dmClass);
	}

	@Override
	public GaiaTable executeQueryGT(String stmnt, Object... params) throws GaiaDataAccessException {
		throw new GaiaDataAccessException("The FileStore runs no SQL: " + stmnt);
	}

	@Override
	public int executeSQL(String stmnt, Object... params) throws GaiaDataAccessException {
		executeQueryGT(stmnt, params);
		return 0;
	}

	@Override
	public int executeSQL(String stmnt) throws GaiaDataAccessException {
		return executeSQL(stmnt, (Object[]) null);
	}

	/** @return null: no database stands behind the files */
	@Override
	public JdbcStore.DatabaseType getDbType() {
		return null;
	}
}
