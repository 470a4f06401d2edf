package gaia.cu1.tools.util.props;

import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.EarthTime;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The configuration of the library. Properties live in the System properties; this class loads
 * them from files, reads them as typed values, records where each was defined and tells listeners
 * of each access.
 * <p>
 * A file name is looked up as given, then in each directory of the property
 * <code>gaia.cu1.tools.util.prop.propdirs</code> (':'-separated), then in <code>conf/</code> and in
 * <code>data/test/</code> (where the tests keep their data), and then at the same places on the
 * class path.
 */
public final class PropertyLoader {

	private static final Logger logger = LoggerFactory.getLogger(PropertyLoader.class);

	/** directories searched for a property file */
	public static final String PROPDIRS = "gaia.cu1.tools.util.prop.propdirs";

	/** the file that {@link #load()} loads after the library defaults */
	public static final String CONFIGURATION = "gaia.cu1.tools.util.prop.configuration";

	/** the library default properties, on the class path */
	public static final String GT_PROPERTIES = "gaiatools.properties";

	/** further class-path resources named in the defaults, loaded with them */
	public static final String GT_INCLUDES = "gaia.cu1.tools.util.prop.gtfiles";

	/** the System properties as they were before anything was loaded, restored by reset */
	private static final Properties initial = (Properties) System.getProperties().clone();

	/** where each property was defined: a file, or the method that set it */
	private static final Map<String, String> whereDefined = new ConcurrentHashMap<>();

	/** one single-thread executor per listener, so a blocked listener holds up no one else */
	private static final Map<PropertyEventListener, ExecutorService> listeners = new ConcurrentHashMap<>();

	private static final Object loadLock = new Object();

	private static final Pattern WHITESPACE = Pattern.compile("\\s+");

	private PropertyLoader() {
	}

	/**
	 * Loads the library defaults, then the file named by <code>gaia.cu1.tools.util.prop.configuration</code>
	 * if it is set. Properties already set are kept.
	 */
	public static void load() {
		loadPlusGt();
	}

	/**
	 * Loads a property file; properties already set are kept.
	 * @param file the file name
	 * @throws GaiaFailure if the file is not found or cannot be read
	 */
	public static void load(String file) {
		load(file, false);
	}

	/**
	 * Loads a property file.
	 * @param file the file name
	 * @param override whether the values of the file replace those already set
	 * @throws GaiaFailure if the file is not found or cannot be read
	 */
	public static void load(String file, boolean override) {
		URL url = find(file);
		if (url == null) {
			throw new ConfigurationFailure("Property file " + file + " not found (" + PROPDIRS + "="
					+ getProperties().getProperty(PROPDIRS) + ")");
		}
		Properties props = new Properties();
		try (InputStream in = url.openStream()) {
			props.load(in);
		} catch (IOException e) {
			throw new ConfigurationFailure("Cannot read property file " + url, e);
		}
		String where = url.toString();
		synchronized (loadLock) {
			for (String key : props.stringPropertyNames()) {
				if (override || getProperties().getProperty(key) == null) {
					getProperties().setProperty(key, props.getProperty(key));
					whereDefined.put(key, where);
				}
			}
		}
		logger.debug("Loaded properties from " + where);
	}

	/**
	 * Loads the library default properties, <code>gaiatools.properties</code> on the class path, and
	 * the class-path resources its property <code>gaia.cu1.tools.util.prop.gtfiles</code> names.
	 * Properties already set are kept.
	 */
	public static void loadGtProps() {
		load(GT_PROPERTIES);
		String[] includes = getArray(GT_INCLUDES);
		if (includes != null) {
			for (String include : includes) {
				load(include);
			}
		}
	}

	/**
	 * Loads the library defaults and then the file named by
	 * <code>gaia.cu1.tools.util.prop.configuration</code>, if it is set.
	 */
	public static void loadPlusGt() {
		loadGtProps();
		String conf = getProperties().getProperty(CONFIGURATION);
		if (conf != null && !conf.trim().isEmpty()) {
			load(conf.trim());
		}
	}

	/**
	 * @return the place of the file, or null if it is found nowhere
	 */
	private static URL find(String file) {
		List<String> dirs = new ArrayList<>();
		dirs.add("");
		String propDirs = getProperties().getProperty(PROPDIRS);
		if (propDirs != null) {
			for (String dir : propDirs.split(":")) {
				if (!dir.trim().isEmpty()) {
					dirs.add(dir.trim().endsWith("/") ? dir.trim() : dir.trim() + "/");
				}
			}
		}
		dirs.add("conf/");
		dirs.add("data/test/");
		try {
			for (String dir : dirs) {
				File f = dir.isEmpty() || new File(file).isAbsolute() ? new File(file) : new File(dir, file);
				if (f.isFile()) {
					return f.toURI().toURL();
				}
			}
		} catch (IOException e) {
			throw new ConfigurationFailure("Bad property file name " + file, e);
		}
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) {
			cl = PropertyLoader.class.getClassLoader();
		}
		for (String dir : dirs) {
			String name = (dir.startsWith("./") ? dir.substring(2) : dir.equals("./") ? "" : dir) + file;
			URL url = cl.getResource(name.startsWith("/") ? name.substring(1) : name);
			if (url != null) {
				return url;
			}
		}
		return null;
	}

	/**
	 * @param key the property
	 * @return its value, or null if it is not set
	 */
	public static String getProperty(String key) {
		String value = getProperties().getProperty(key);
		fire(PropertyEventType.GET, key, value);
		return value;
	}

	/**
	 * @param key the property
	 * @param value its new value
	 * @return its former value, or null
	 */
	public static String setProperty(String key, String value) {
		String old = (String) getProperties().setProperty(key, value);
		whereDefined.put(key, caller());
		fire(PropertyEventType.SET, key, value);
		return old;
	}

	/**
	 * @param key the property to remove
	 * @return its former value, or null
	 */
	public static String clearProperty(String key) {
		String old = (String) getProperties().remove(key);
		whereDefined.remove(key);
		fire(PropertyEventType.CLEAR, key, null);
		return old;
	}

	/**
	 * Sets the property, or removes it when the value is null.
	 * @param key the property
	 * @param valueOrNull the new value, or null
	 */
	public static void setOrClearProperty(String key, String valueOrNull) {
		if (valueOrNull == null) {
			clearProperty(key);
		} else {
			setProperty(key, valueOrNull);
		}
	}

	/**
	 * @return the live properties (the System properties)
	 */
	public static Properties getProperties() {
		return System.getProperties();
	}

	/**
	 * Sets all the given properties; they are recorded as defined by the calling method.
	 * @param props the properties
	 */
	public static void setProperties(Properties props) {
		String where = caller();
		for (String key : props.stringPropertyNames()) {
			String value = props.getProperty(key);
			getProperties().setProperty(key, value);
			whereDefined.put(key, where);
			fire(PropertyEventType.SET, key, value);
		}
	}

	/**
	 * @param key the property
	 * @return the file or the method that defined the property, "System" for one set otherwise,
	 *         or null when it is not set
	 */
	public static String whereDefined(String key) {
		if (getProperties().getProperty(key) == null) {
			return null;
		}
		String where = whereDefined.get(key);
		return where == null ? "System" : where;
	}

	/**
	 * @return "class.method" of the first caller outside this class
	 */
	private static String caller() {
		for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
			if (!e.getClassName().equals(PropertyLoader.class.getName())
					&& !e.getClassName().equals(Thread.class.getName())) {
				return e.getClassName() + "." + e.getMethodName();
			}
		}
		return "unknown";
	}

	/**
	 * @param key the property
	 * @return its value split on runs of whitespace; null if it is not set
	 */
	public static String[] getArray(String key) {
		String value = getProperty(key);
		if (value == null) {
			return null;
		}
		value = value.trim();
		return value.isEmpty() ? new String[0] : WHITESPACE.split(value);
	}

	/**
	 * @param key the property
	 * @param separator the separator of the elements
	 * @return the trimmed, non-empty elements of the value; null if it is not set
	 */
	public static String[] getArray(String key, String separator) {
		String value = getProperty(key);
		if (value == null) {
			return null;
		}
		List<String> out = new ArrayList<>();
		for (String s : value.split(Pattern.quote(separator))) {
			if (!s.trim().isEmpty()) {
				out.add(s.trim());
			}
		}
		return out.toArray(new String[out.size()]);
	}

	private static String getRequired(String key) {
		String value = getProperty(key);
		if (value == null) {
			throw new ConfigurationFailure("Property " + key + " is not set");
		}
		return value;
	}

	/**
	 * @param key the property
	 * @param value its value
	 * @throws GaiaFailure always, telling that the value is not good for the property
	 */
	public static void throwNoGoodValue(String key, String value) {
		throw new ConfigurationFailure("Value [" + value + "] of property " + key + " (defined in "
				+ whereDefined(key) + ") is not valid");
	}

	/**
	 * @param key the property
	 * @return true or false; only these words, in any case, are accepted
	 */
	public static boolean getPropertyAsBoolean(String key) {
		String value = getRequired(key);
		if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false")) {
			throwNoGoodValue(key, value);
		}
		return value.equalsIgnoreCase("true");
	}

	public static int getPropertyAsInt(String key) {
		String value = getRequired(key);
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new ConfigurationFailure("Value [" + value + "] of property " + key + " is not an int", e);
		}
	}

	public static long getPropertyAsLong(String key) {
		String value = getRequired(key);
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			throw new ConfigurationFailure("Value [" + value + "] of property " + key + " is not a long", e);
		}
	}

	public static short getPropertyAsShort(String key) {
		String value = getRequired(key);
		try {
			return Short.parseShort(value.trim());
		} catch (NumberFormatException e) {
			throw new ConfigurationFailure("Value [" + value + "] of property " + key + " is not a short", e);
		}
	}

	public static float getPropertyAsFloat(String key) {
		String value = getRequired(key);
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			throw new ConfigurationFailure("Value [" + value + "] of property " + key + " is not a float", e);
		}
	}

	public static double getPropertyAsDouble(String key) {
		String value = getRequired(key);
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			throw new ConfigurationFailure("Value [" + value + "] of property " + key + " is not a double", e);
		}
	}

	/**
	 * @param key the property
	 * @return the duration its value gives, e.g. "2s" or "2yr"
	 */
	public static Duration getPropertyAsDuration(String key) {
		String value = getRequired(key);
		try {
			return TimeFactory.newDuration(value);
		} catch (RuntimeException e) {
			throw new ConfigurationFailure("Value [" + value + "] of property " + key + " is not a duration", e);
		}
	}

	/**
	 * @param key the property
	 * @return the time its value gives, e.g. "J1974 TT"
	 */
	public static EarthTime getPropertyAsEarthTime(String key) {
		String value = getRequired(key);
		try {
			return TimeFactory.newEarthTime(value);
		} catch (RuntimeException e) {
			throw new ConfigurationFailure("Value [" + value + "] of property " + key + " is not a time", e);
		}
	}

	/**
	 * @param key the property
	 * @return the Gaia time its value gives
	 */
	public static GaiaTime getPropertyAsGaiaTime(String key) {
		String value = getRequired(key);
		try {
			return TimeFactory.newGaiaTime(value);
		} catch (RuntimeException e) {
			throw new ConfigurationFailure("Value [" + value + "] of property " + key + " is not a Gaia time", e);
		}
	}

	/**
	 * Writes all properties to a file that {@link #load(String)} reads back.
	 * @param f the file
	 * @throws IOException if it cannot be written
	 */
	public static void dump(File f) throws IOException {
		Properties copy = new Properties();
		copy.putAll(getProperties());
		try (OutputStream out = new FileOutputStream(f)) {
			copy.store(out, "Properties dumped by " + PropertyLoader.class.getName());
		}
	}

	/**
	 * Back to the initial state: the System properties as they were first seen, no record of where
	 * properties were defined, and no listeners.
	 */
	public static void reset() {
		synchronized (loadLock) {
			Properties props = getProperties();
			for (String key : props.stringPropertyNames()) {
				if (!initial.containsKey(key)) {
					props.remove(key);
				}
			}
			props.putAll(initial);
			whereDefined.clear();
		}
		for (PropertyEventListener l : listeners.keySet()) {
			unregisterEventListener(l);
		}
	}

	/**
	 * @param listener receives the events of every later property access, on its own thread
	 */
	public static void registerEventListener(final PropertyEventListener listener) {
		listeners.computeIfAbsent(listener, l -> Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "PropertyEvents-" + l.getClass().getSimpleName());
				t.setDaemon(true);
				return t;
			}
		}));
	}

	/**
	 * Stops the delivery of events to the listener; events still queued for it are dropped.
	 * @param listener the listener
	 */
	public static void unregisterEventListener(PropertyEventListener listener) {
		ExecutorService ex = listeners.remove(listener);
		if (ex != null) {
			ex.shutdownNow();
		}
	}

	private static void fire(PropertyEventType type, String key, String value) {
		if (listeners.isEmpty()) {
			return;
		}
		final PropertyEvent event = new PropertyEvent(type, key, value);
		for (Map.Entry<PropertyEventListener, ExecutorService> e : listeners.entrySet()) {
			final PropertyEventListener l = e.getKey();
			try {
				e.getValue().execute(() -> l.receivePropertyEvent(event));
			} catch (RuntimeException ex) {
				// the listener was unregistered meanwhile
			}
		}
	}

}
