/*
 * Parses comma-separated name=value settings, applies them to an object's JavaBean properties by
 * reflection, and renders the current property values as text. Both bean methods consider only
 * properties that have a getter and a one-argument setter.
 */
package gaia.cu1.tools.dal.util;

import gaia.cu1.tools.exception.GaiaConfigurationException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoolConfigurator {
    private static final Logger logger = LoggerFactory.getLogger(PoolConfigurator.class);

    public static HashMap<String, String> parseConfigurationString(String propertyValue)
	    throws GaiaConfigurationException {
	HashMap<String, String> map = new HashMap<String, String>();
	// For "a=8, ,b = 2", the blank part is skipped, and trimming gives the map {a=8, b=2}.
	String[] parts = propertyValue.split(",");
	for (String part : parts) {
	    if (!StringUtils.isBlank(part)) {
		String[] lr = part.split("=");
		// A part with no "=" or with two of them throws. "x=" also throws, because split drops the
		// trailing empty string, while "=x" passes with an empty key.
		if (lr.length != 2) {
		    throw new GaiaConfigurationException("Failed to parse '" + part + "' in property string '"
			    + propertyValue + "'");
		}
		map.put(lr[0].trim(), lr[1].trim());
	    }
	}
	return map;
    }

    public static void configureBeanObjectFromConfigMap(HashMap<String, String> configMap, Class<?> beanClass,
	    Object instance) throws IntrospectionException, IllegalAccessException, IllegalArgumentException,
	    InvocationTargetException {
	BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
	PropertyDescriptor[] descs = beanInfo.getPropertyDescriptors();
	if (descs != null) {
	    for (PropertyDescriptor p : descs) {
		if (p.getReadMethod() == null || p.getWriteMethod() == null
			|| p.getWriteMethod().getParameterTypes().length != 1) {
		    continue;
		}
		Class<?> type = p.getWriteMethod().getParameterTypes()[0];
		// Each matched key is removed from the caller's map, so any entries left after the call
		// name no settable property.
		if (configMap.containsKey(p.getName())) {
		    String beanValue = configMap.remove(p.getName());
		    logger.debug("Using value '" + beanValue + "' for '" + p.getName() + "' (type " + type.getName()
			    + ")");
		    // ConvertUtils turns the string into the setter's parameter type, for example "8" into
		    // an int for an int setter.
		    Object value = ConvertUtils.convert(beanValue, type);
		    p.getWriteMethod().invoke(instance, value);
		} else {
		    logger.trace("No property set for '{}' (type {})", p.getName(), type.getName());
		}
	    }
	}
    }

    public static String getBeanSettings(Class<?> beanClass, Object instance) throws IntrospectionException,
	    IllegalAccessException, IllegalArgumentException, InvocationTargetException {
	StringBuilder sb = new StringBuilder();
	BeanInfo beanInfo = Introspector.getBeanInfo(beanClass);
	PropertyDescriptor[] descs = beanInfo.getPropertyDescriptors();
	if (descs != null) {
	    for (PropertyDescriptor p : descs) {
		if (p.getReadMethod() == null || p.getWriteMethod() == null
			|| p.getWriteMethod().getParameterTypes().length != 1) {
		    continue;
		}
		if (sb.length() > 0) {
		    sb.append(", ");
		}
		// Output looks like "a = 8, b = 2", in the order the introspector returns the properties.
		sb.append(p.getName()).append(" = ").append(p.getReadMethod().invoke(instance));
	    }
	}
	return sb.toString();
    }
}
