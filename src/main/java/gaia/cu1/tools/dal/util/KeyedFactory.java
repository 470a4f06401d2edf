/*
 * Turns a property name into a commons-pool KeyedPoolableObjectFactory through
 * GaiaFactory.getInstance and uses that factory to make objects by name. The factory is looked up
 * again on every build call.
 */
package gaia.cu1.tools.dal.util;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

public class KeyedFactory<T> {
    private String factoryPropertyName;

    public KeyedFactory(String factoryPropertyName) {
       this.factoryPropertyName = factoryPropertyName;
    }

    public T build(String objectName) throws GaiaDataAccessException, GaiaConfigurationException {
	try {
	    // The two Gaia exceptions pass through unchanged; any other failure from the lookup or
	    // from makeObject is wrapped in a GaiaDataAccessException that keeps its message.
	    return getFactory().makeObject(objectName);
	} catch (GaiaDataAccessException ex) {
	    throw ex;
	} catch (GaiaConfigurationException ex) {
	    throw ex;
	} catch (Exception e) {
	    throw new GaiaDataAccessException(e.getMessage(), e);
	}
    }

    public KeyedPoolableObjectFactory<String, T> getFactory() throws GaiaDataAccessException {
	Object factory;
	try {
	    factory = GaiaFactory.getInstance(factoryPropertyName);
	} catch (GaiaException e) {
	    throw new GaiaDataAccessException(e.getMessage(), e);
	}
	if (!(factory instanceof KeyedPoolableObjectFactory<?, ?>)) {
	    throw new GaiaDataAccessException("The factory defined by the property key '" + factoryPropertyName
		    + "' is not an instance of KeyedPoolableObjectFactory");
	}
	// The instanceof check cannot test type arguments, so the String key and T value types are
	// assumed here, not checked.
	@SuppressWarnings("unchecked")
	KeyedPoolableObjectFactory<String, T> keyedFactory = (KeyedPoolableObjectFactory<String, T>) factory;
	return keyedFactory;
    }
}
