package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reads the values of named fields of data-model objects through their getters, e.g. the
 * parameters of a where clause. A name is a mapped column name or a property name; getters are
 * matched without regard to case.
 */
public class FieldMethodAccess {

	private final String[] fieldNames;

	private final Method[] getters;

	/**
	 * @param dmClass the data-model class or interface
	 * @param fieldNames the names of the fields, in the order their values are wanted
	 * @throws GaiaDataAccessException if a field has no getter
	 */
	public FieldMethodAccess(Class<?> dmClass, String[] fieldNames) throws GaiaDataAccessException {
		this.fieldNames = fieldNames;
		this.getters = new Method[fieldNames.length];
		Map<String, String> columnToProperty = GaiaRootPersistanceManager.getFieldDBMap(dmClass);
		for (int i = 0; i < fieldNames.length; i++) {
			String prop = fieldNames[i].trim();
			for (Map.Entry<String, String> e : columnToProperty.entrySet()) {
				if (e.getKey().equalsIgnoreCase(prop)) {
					prop = e.getValue();
				}
			}
			for (Method m : dmClass.getMethods()) {
				if (m.getParameterTypes().length == 0 && m.getName().equalsIgnoreCase("get" + prop)) {
					getters[i] = m;
				}
			}
			if (getters[i] == null) {
				throw new GaiaDataAccessException("No getter for field " + fieldNames[i] + " in " + dmClass.getName());
			}
		}
	}

	/**
	 * @param dmObject the object
	 * @return the values of the fields, in the order of the names
	 * @throws GaiaDataAccessException if a getter fails
	 */
	public Object[] getValues(Object dmObject) throws GaiaDataAccessException {
		Object[] values = new Object[getters.length];
		for (int i = 0; i < getters.length; i++) {
			try {
				values[i] = getters[i].invoke(dmObject);
			} catch (Exception e) {
				throw new GaiaDataAccessException("Cannot read field " + fieldNames[i] + " of "
						+ dmObject.getClass().getName(), e);
			}
		}
		return values;
	}
}
