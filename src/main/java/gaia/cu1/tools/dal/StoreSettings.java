package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.update.AbstractObjectUpdater;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caches one options snapshot per dm class on first request. Property changes made after that are
 * not seen for classes already cached.
 */
public class StoreSettings {
	/**
	 * Logger for the lookup of DAL properties.
	 */
	private static final Logger dalPropertyLogger = LoggerFactory.getLogger(
			"gaia.cu1.tools.dal.DalProperties");

	private StoreQueryOptionsImpl defaultSettings;
	private HashMap<Class<?>, StoreQueryOptionsImpl> dmSettings = new HashMap<Class<?>, StoreQueryOptionsImpl>();

	/**
	 * Return default settings, which have not been parameterised by a DM class.
	 * @return a static snapshot of the default store settings
	 */
	public StoreQueryOptionsImpl getDefaultSettings() {
		return getSettings(null);
	}

	/**
	 * Return the settings that apply to the given dmClass. (may be same
	 * as default if there are no class-specific properties).
	 * 
	 * @param dmClass parameterisation of the Store
	 * @return the StoreQueryOptions applicable to the given parameterisation,
	 * 		   which may be the same as default settings.
	 */
	public StoreQueryOptionsImpl getSettings(Class<?> dmClass) {
		// Locking on the map means the default and each per-class entry are built at most once
		// under concurrent calls.
		synchronized(dmSettings) {
			// Defaults must exist before any class lookup, because createNewDmClassSettings
			// returns defaultSettings for classes without overrides.
			if (defaultSettings == null) {
				defaultSettings = createNewDmClassSettings(null);
			}
			if (dmClass == null) {
				return defaultSettings;
			}

			StoreQueryOptionsImpl result = dmSettings.get(dmClass);
			if (result == null) {
				result = createNewDmClassSettings(dmClass);
				// A class without overrides is cached as a reference to the shared default
				// instance.
				dmSettings.put(dmClass, result);
			}
			return result;
		}
	}

	/** 
	 * Return the property key for this dmClass.
	 * @param dmClass parameterisation of the Store
	 * @param suffix description of the property we seek
	 * @return the property key corresponding to the given dm class and suffix.
	 */
	private static String getDmPropertyKey(Class<?> dmClass, String suffix) {
		return getDmPropertyKey(dmClass.getName(), suffix);
	}

	/**
	 * Return the property key for this dmClass.
	 *
	 * @param dmClassName parameterisation of the Store
	 * @param suffix description of the property we seek
	 * @return the property key corresponding to the given dm class name and suffix.
	 */
	private static String getDmPropertyKey(String dmClassName, String suffix) {
		// Example: class a.b.Foo with suffix commit gives the key a.b.Foo.commit.
		return dmClassName + "." + suffix;
	}

	/**
	 * Return the presence of the optional property in the system properties.
	 * @param keyName the key of the property we seek
	 * @return true if the property exists.
	 */
	private static boolean hasOptionalProperty(String keyName) {
		// Presence is tested only in the system properties. The value itself is later read through
		// PropertyLoader.
		boolean result = System.getProperty(keyName) != null;
		if (dalPropertyLogger.isDebugEnabled()) {
			dalPropertyLogger.debug("Testing optional property '{}' -> {}",
					keyName, result);
		}
		return result;
	}

	/**
	 * determine if a property has been set for the given dm.<p> 
	 * 
	 * The property is further identified
	 * with a suffix.
	 * @param dmClassName name of the dm class for which the property is sought
	 * @param suffix the standard trailing part of any dmClass name
	 * @return true if the selected optional property exists.
	 */
	public static boolean hasOptionalDmClassProperty(String dmClassName, String suffix) {
		String key = getDmPropertyKey(dmClassName, suffix);
		return hasOptionalProperty(key);
	}

	/**
	 * Build a new StoreQueryOptions object for the given dm class. This builds
	 * using a `class=value' strategy to locate properties specific to the given
	 * class, that may override the default properties.
	 * @param dmClass the class for which properties are required
	 * @return the StoreQueryOptions object for this dm class, which is the default
	 * 		   one if the class has no specific properties.
	 */
	public StoreQueryOptionsImpl createNewDmClassSettings(Class<?> dmClass) {

		// Each decideProperty call both picks a key and records whether an override exists, so all
		// keys must be decided before hasNonDefault is tested.
		OptionalProperty optProp = new OptionalProperty(dmClass);

		String commitNumberKey = optProp.decideProperty(
				"commit", 
				AbstractObjectUpdater.class.getName() + ".commit");
		String serializeClsDescKey = optProp.decideProperty(
				"serializeClsDesc", 
				"gaia.cu1.tools.dal.Store.serializeClsDesc");
		String compressLevelKey = optProp.decideProperty(
				"compressLevel", 
				"gaia.cu1.tools.dal.Store.compressLevel");
		String rowFetchSizeKey = optProp.decideProperty(
				"rowFetchSize", 
				"gaia.cu1.tools.dal.jdbc.JdbcStore.rowFetchSize");
		final String lobPrefetchSizeKey = optProp.decideProperty(
				"lobPrefetchSize", 
				"gaia.cu1.tools.dal.jdbc.JdbcStore.lobPrefetchSize");
		final String useGeneratedKeysKey = optProp.decideProperty(
				"useGeneratedKeys",
				"gaia.cu1.tools.dal.jdbc.JdbcObjectUpdater.useGeneratedKeys");
		final String generatedKeysKey = optProp.decideProperty(
				"generatedKeys",
				"gaia.cu1.tools.dal.jdbc.JdbcObjectUpdater.generatedKeys");

		// Create a StoreSettings object for every dm class that has an user 
		// defined optional property, hence only if hasOptionalProperty is true
		if(dmClass != null && optProp.hasNonDefault() == false) {
			// No class-specific key was found, so the shared default instance is reused rather
			// than an equal copy.
			return this.defaultSettings;
		}

		// One override is enough to build a new instance. The remaining values still come from the
		// generic keys.
		int commitNumber = PropertyLoader.getPropertyAsInt(commitNumberKey);
		boolean serializeClsDesc = PropertyLoader.getPropertyAsBoolean(serializeClsDescKey);
		int rowFetchSize = PropertyLoader.getPropertyAsInt(rowFetchSizeKey);
		int compressLevel = PropertyLoader.getPropertyAsInt(compressLevelKey);
		int lobPrefetchSize = PropertyLoader.getPropertyAsInt(lobPrefetchSizeKey);
		boolean useGeneratedKeys = PropertyLoader.getPropertyAsBoolean(useGeneratedKeysKey);
		String generatedKeys = PropertyLoader.getProperty(generatedKeysKey);
		// There is no fallback for generatedKeys: a missing value goes to throwNoGoodValue instead
		// of being stored as null.
		if (generatedKeys == null) {
			PropertyLoader.throwNoGoodValue(generatedKeysKey, null);
		}
		StoreQueryOptionsImpl returnedSettings = new StoreQueryOptionsImpl(
				commitNumber, 
				serializeClsDesc, 
				compressLevel, 
				rowFetchSize, 
				lobPrefetchSize,
				useGeneratedKeys,
				generatedKeys);
		return returnedSettings;
	}
	
	/**
	 * Simple class tracks the locating of dmOptional settings during the 
	 * creation of a new Store parameterisation.
	 * 
	 */
	public static class OptionalProperty {
		private final Class<?> dmClass;

		public OptionalProperty(Class<?> in_dmClass) {
			this.dmClass = in_dmClass;
		}
		/**
		 * Set by decideProperty and never reset, so an instance serves a single settings build.
		 */
		boolean hasNonDefault = false;
		/**
		 * Log the property to the dm property logger.
		 * @param key
		 */
		public void logDmProperty(String key) {
			dalPropertyLogger.debug("Using optional DAL property {} = {}", key,
					PropertyLoader.getProperty(key));
		}
		/**
		 * Determine which of the non-default, class-specific properties exists
		 * for the requested dm class.
		 * @param suffix
		 * @param defaultPropertyKey the generic property key if there is no
		 * 	    class-specific one.
		 * @return property key of the property to use.
		 */
		private String decideProperty(String suffix, String defaultPropertyKey) {
			// With no dm class the generic key is always used, and hasNonDefault stays false.
			if (this.dmClass == null) {
				return defaultPropertyKey;
			} else {
				String optKey = getDmPropertyKey(this.dmClass, suffix);
				if (hasOptionalProperty(optKey)) {
					logDmProperty(optKey);
					hasNonDefault = true;
					return optKey;
				}
				return defaultPropertyKey;
			}
		}
		/**
		 * @return if any class-specific properties exist
		 */
		public boolean hasNonDefault() {
			return this.hasNonDefault;
		}
	}	
}
