package gaia.cu1.tools.dal.jdbc;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * A set of table columns of a data model class, such as the columns whose values the database
 * generates on insert. Column names are compared without regard to case.
 */
public class ColumnSet {

	private final Class<?> definitionClass;
	private final String[] columns;

	public ColumnSet(Class<?> in_definitionClass, String[] cols) {
		this.definitionClass = in_definitionClass;
		this.columns = cols.clone();
	}

	/**
	 * @return the column names as given
	 */
	public String[] getOriginalColumnNames() {
		return columns.clone();
	}

	/**
	 * @return whether the column is in the set
	 */
	public boolean containsColumn(String colName) {
		for (String c : columns) {
			if (c.equalsIgnoreCase(colName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Read the values of the columns, in set order, from the first row of a table whose columns
	 * are in the same order (such as the generated keys of an insert), as the driver gives them.
	 * @return the values, null where there is no row
	 * @throws GaiaDataAccessException
	 */
	public Object[] getValuesByIndex(JdbcGaiaTable table) throws GaiaDataAccessException {
		Object[] values = new Object[columns.length];
		ResultSet rs = table.getResultSet();
		try {
			if (rs.next()) {
				for (int i = 0; i < columns.length && i < rs.getMetaData().getColumnCount(); i++) {
					values[i] = rs.getObject(i + 1);
				}
			}
		} catch (SQLException e) {
			throw new GaiaDataAccessException("Failed to read the generated values of " + definitionClass.getName(), e);
		}
		return values;
	}

	/**
	 * Set the values on the fields mapped to the columns, converting numbers to the field type.
	 * @throws GaiaDataAccessException
	 */
	public void setValues(GaiaRoot gaiaRoot, Object[] values) throws GaiaDataAccessException {
		Map<String, String> fieldMap = GaiaRootPersistanceManager.getFieldDBMap(gaiaRoot.getClass());
		Method[] setters = GaiaRootPersistanceManager.getDbSetMethodsMap(gaiaRoot.getClass());
		for (int i = 0; i < columns.length && i < values.length; i++) {
			if (values[i] == null) {
				continue;
			}
			String field = fieldMap.get(columns[i]);
			for (Map.Entry<String, String> e : fieldMap.entrySet()) {
				if (field == null && e.getKey().equalsIgnoreCase(columns[i])) {
					field = e.getValue();
				}
			}
			if (field == null) {
				field = columns[i];
			}
			Object value = values[i];
			for (Method m : setters) {
				if (m.getName().substring(3).equalsIgnoreCase(field) && m.getParameterTypes().length == 1) {
					value = convert(value, m.getParameterTypes()[0]);
					break;
				}
			}
			try {
				GaiaRootPersistanceManager.setField(gaiaRoot, field, value);
			} catch (GaiaException e) {
				throw new GaiaDataAccessException("Failed to set the generated column " + columns[i] + " of " + definitionClass.getName(), e);
			}
		}
	}

	private static Object convert(Object value, Class<?> type) {
		if (!(value instanceof Number)) {
			return value;
		}
		Number n = (Number) value;
		if (type == long.class || type == Long.class) {
			return n.longValue();
		} else if (type == int.class || type == Integer.class) {
			return n.intValue();
		} else if (type == short.class || type == Short.class) {
			return n.shortValue();
		} else if (type == byte.class || type == Byte.class) {
			return n.byteValue();
		} else if (type == double.class || type == Double.class) {
			return n.doubleValue();
		} else if (type == float.class || type == Float.class) {
			return n.floatValue();
		}
		return value;
	}
}
