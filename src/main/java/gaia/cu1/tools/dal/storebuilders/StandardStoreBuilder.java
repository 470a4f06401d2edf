/*
 * Builds stores of one class by reflection: configureBuilder records the property prefix and
 * checks at once that a usable constructor exists, and buildStore looks that constructor up again
 * on each call and invokes it. configureBuilder must come first, or the prefix passed to the store
 * is null.
 */
package gaia.cu1.tools.dal.storebuilders;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Builds stores of a given class through its constructor taking the property prefix, or else
 * its no-argument constructor.
 */
public class StandardStoreBuilder implements StoreBuilder {

	private final Class<? extends Store> storeClass;
	private String propertyPrefix;

	public StandardStoreBuilder(Class<? extends Store> storeClass) {
		this.storeClass = storeClass;
	}

	@Override
	public void configureBuilder(String prefix) throws GaiaException {
		this.propertyPrefix = prefix;
		// The constructor is discarded; the call only makes a class with neither constructor fail
		// at configuration time rather than at the first build.
		constructor();
	}

	private Constructor<? extends Store> constructor() throws GaiaConfigurationException {
		try {
			// When the class has both constructors, the one taking the prefix wins.
			return storeClass.getConstructor(String.class);
		} catch (NoSuchMethodException e) {
			try {
				return storeClass.getConstructor();
			} catch (NoSuchMethodException e2) {
				throw new GaiaConfigurationException("The store class " + storeClass.getName()
						+ " does not have a constructor taking a property prefix or no arguments");
			}
		}
	}

	@Override
	public Store buildStore() throws GaiaException {
		Constructor<? extends Store> c = constructor();
		try {
			// The parameter count tells the two constructors apart, since constructor() returns
			// only these two kinds.
			return c.getParameterTypes().length == 1 ? c.newInstance(propertyPrefix) : c.newInstance();
		} catch (InvocationTargetException e) {
			// A GaiaException thrown by the store's constructor passes through unwrapped; any
			// other cause is wrapped with its message kept.
			if (e.getCause() instanceof GaiaException) {
				throw (GaiaException) e.getCause();
			}
			throw new GaiaException("Failed to build store " + storeClass.getName() + ": " + e.getCause(), e.getCause());
		} catch (InstantiationException | IllegalAccessException e) {
			throw new GaiaException("Failed to build store " + storeClass.getName(), e);
		}
	}
}
