package gaia.cu1.tools.dal;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.ErrorMessageKeys;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mapping of the data-model classes to their database tables, read from the properties
 * <code>gaia.cu1.tools.table.&lt;class name&gt;=&lt;table&gt;</code>, and the data-model
 * properties that the data-model jars carry as <code>conf/mdb.properties</code>.
 */
public class DataModel {
	private static final Logger logger = LoggerFactory.getLogger(DataModel.class);

	public static final String TABLE_PREFIX = "gaia.cu1.tools.table.";
	public static final String DM_PROPERTIES = "conf/mdb.properties";

	private static Properties dmProperties;
	private final Map<String, String> classToTable = new ConcurrentHashMap<>();
	private final Map<String, String> tableToClass = new ConcurrentHashMap<>();
	private volatile boolean classMapInitialised = false;
	private long classMapTimeout = 0;

	public DataModel() {
	}

	/**
	 * Loads the data-model properties and builds the class map.
	 * @return true if data-model properties were found
	 */
	public boolean initialize() throws GaiaDataAccessException {
		boolean found = loadDmProperties();
		initClassMap();
		return found;
	}

	/**
	 * @return the properties of every data-model properties resource on the class path
	 */
	public Properties readDmProperties() throws GaiaDataAccessException {
		Properties props = new Properties();
		try {
			Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources(DM_PROPERTIES);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				try (InputStream in = url.openStream()) {
					props.load(in);
				}
			}
		} catch (IOException e) {
			throw new GaiaDataAccessException("Failed to read " + DM_PROPERTIES, e);
		}
		return props;
	}

	/**
	 * Sets the data-model properties not set yet.
	 * @return true if any were found
	 */
	public boolean loadDmProperties() throws GaiaDataAccessException {
		Properties props;
		synchronized (DataModel.class) {
			if (dmProperties == null) {
				dmProperties = readDmProperties();
			}
			props = dmProperties;
		}
		Properties current = PropertyLoader.getProperties();
		for (String key : props.stringPropertyNames()) {
			if (current.getProperty(key) == null) {
				PropertyLoader.setProperty(key, props.getProperty(key));
			}
		}
		return !props.isEmpty();
	}

	/**
	 * Builds the class to table maps from the current properties, after setting the data-model
	 * properties not set yet.
	 */
	public void initClassMap() throws GaiaDataAccessException {
		loadDmProperties();
		Properties props = (Properties) PropertyLoader.getProperties().clone();
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith(TABLE_PREFIX)) {
				String className = key.substring(TABLE_PREFIX.length());
				String table = props.getProperty(key);
				if (table == null || table.trim().isEmpty()) {
					continue;
				}
				classToTable.put(className, table.trim());
				tableToClass.put(table.trim().toLowerCase(), className);
			}
		}
		classMapInitialised = true;
	}

	public void resetClassTableMaps() {
		classToTable.clear();
		tableToClass.clear();
		classMapInitialised = false;
	}

	/**
	 * @param seconds how long a lookup of an unmapped class keeps re-reading the properties
	 */
	public void setClassMapTimeout(long seconds) {
		this.classMapTimeout = seconds;
	}

	/**
	 * @return the table of the class (or of its definition class)
	 * @throws GaiaDataAccessException if none is mapped within the class map timeout
	 */
	public String getMappedTable(Class<?> dmClass) throws GaiaDataAccessException {
		long end = System.currentTimeMillis() + classMapTimeout * 1000;
		Class<?> def = ClassMapHolder.classMap.getDefinition(dmClass);
		boolean first = true;
		while (true) {
			if (!classMapInitialised || !first) {
				initClassMap();
			}
			String table = classToTable.get(dmClass.getName());
			if (table == null && def != null) {
				table = classToTable.get(def.getName());
			}
			if (table != null) {
				return table;
			}
			if (!first && System.currentTimeMillis() >= end) {
				throw new GaiaDataAccessException(ErrorMessageFormat.format(
						ErrorMessageKeys.DataAccess.TABLE_MAPPING_NOT_FOUND, dmClass.getName()));
			}
			if (!first) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new GaiaDataAccessException("Interrupted looking up the table of " + dmClass.getName(), e);
				}
			}
			first = false;
		}
	}

	/**
	 * @param tableName a table name (case is ignored)
	 * @return the class mapped to it
	 */
	public Class<?> getClassFromTableName(String tableName) throws GaiaDataAccessException {
		if (!classMapInitialised || !tableToClass.containsKey(tableName.toLowerCase())) {
			initClassMap();
		}
		String className = tableToClass.get(tableName.toLowerCase());
		if (className == null) {
			throw new GaiaDataAccessException("No class is mapped to table " + tableName);
		}
		try {
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			logger.debug("Class {} of table {} not found", className, tableName);
			throw new GaiaDataAccessException("Class " + className + " of table " + tableName + " not found", e);
		}
	}

	/** Lazily created class map. */
	private static final class ClassMapHolder {
		static final ClassMapImpl classMap = new ClassMapImpl();
	}
}
