package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of the data-model implementations. Field access by column name or index, table
 * mapping and persistence are handed to {@link GaiaRootPersistanceManager}, which works from the
 * mapping properties of the concrete class. It holds no instance fields of its own, so subclasses
 * define all the state.
 */
public class GaiaRootImpl implements GaiaRoot {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(GaiaRootImpl.class);

	/**
	 * No-arg constructor.
	 */
	public GaiaRootImpl() {
	}

	/** @return the value of the field mapped to the column */
	public Object getField(String colName) throws GaiaException {
		return GaiaRootPersistanceManager.getField(this, colName);
	}

	/** @return the value of the field of that index, in the order of {@link #getFieldNames()} */
	public Object getField(int index) throws GaiaException {
		return GaiaRootPersistanceManager.getField(this, index);
	}

	/** Sets the field mapped to the column. */
	public void setField(String name, Object value) throws GaiaException {
		GaiaRootPersistanceManager.setField(this, name, value);
	}

	/** Sets the field of that index. */
	public void setField(int index, Object value) throws GaiaException {
		GaiaRootPersistanceManager.setField(this, index, value);
	}

	/** @return the number of array dimensions of the field (0 for a scalar) */
	public int getFieldDimension(int index) throws GaiaException {
		return GaiaRootPersistanceManager.getFieldDimension(this, index);
	}

	/** @return the type of the field of that index */
	public Class<?> getFieldType(int index) throws GaiaException {
		return GaiaRootPersistanceManager.getFieldType(this, index);
	}

	/** @return the mapped column names, in the order of the getter names */
	public String[] getFieldNames() {
		return GaiaRootPersistanceManager.getFieldNames(this);
	}

	/** @return the table header that describes the mapped columns */
	public GaiaTableHeader getGTDescription() {
		return GaiaRootPersistanceManager.getGTDescription(this);
	}

	@Override
	public void persist() throws GaiaException {
		GaiaRootPersistanceManager.persist(this);
	}

	/** Writes the object as the next row of the table. */
	public void persist(WriteableGaiaTable tab) throws GaiaException {
		GaiaRootPersistanceManager.persist(this, tab);
	}

	/** Fills the object from the current row of the table. */
	public void populate(GaiaTable tab) throws GaiaException {
		GaiaRootPersistanceManager.populate(this, tab);
	}

	/**
	 * Default for classes that do not fill themselves: every public one-argument setter whose
	 * argument is a primitive, a String, an enum or a one-dimensional array of primitives gets a
	 * random value. Other setters are left alone.
	 */
	@Override
	public void fillWithRandomValues() {
		Random rnd = new Random();
		for (Method m : getClass().getMethods()) {
			if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1
					|| Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == GaiaRootImpl.class) {
				continue;
			}
			Class<?> type = m.getParameterTypes()[0];
			Object value;
			if (type.isArray() && type.getComponentType().isPrimitive()) {
				value = Array.newInstance(type.getComponentType(), 1 + rnd.nextInt(5));
				for (int i = 0; i < Array.getLength(value); i++) {
					Array.set(value, i, randomValue(type.getComponentType(), rnd));
				}
			} else {
				value = randomValue(type, rnd);
			}
			if (value != null) {
				try {
					m.invoke(this, value);
				} catch (Exception e) {
					logger.debug("Could not set a random value through " + m.getName(), e);
				}
			}
		}
	}

	/**
	 * @return a random value of the given simple type, or null for any other type
	 */
	private static Object randomValue(Class<?> type, Random rnd) {
		if (type == double.class || type == Double.class) {
			return rnd.nextDouble();
		} else if (type == float.class || type == Float.class) {
			return rnd.nextFloat();
		} else if (type == long.class || type == Long.class) {
			return rnd.nextLong();
		} else if (type == int.class || type == Integer.class) {
			return rnd.nextInt();
		} else if (type == short.class || type == Short.class) {
			return (short) rnd.nextInt();
		} else if (type == byte.class || type == Byte.class) {
			return (byte) rnd.nextInt();
		} else if (type == char.class || type == Character.class) {
			return (char) ('a' + rnd.nextInt(26));
		} else if (type == boolean.class || type == Boolean.class) {
			return rnd.nextBoolean();
		} else if (type == String.class) {
			return Long.toString(rnd.nextLong() & Long.MAX_VALUE, 36);
		} else if (type.isEnum() && type.getEnumConstants().length > 0) {
			return type.getEnumConstants()[rnd.nextInt(type.getEnumConstants().length)];
		}
		return null;
	}

	/**
	 * Default for classes without a solution id: callers recognise this method, declared here, as
	 * "the class has none".
	 * @return 0
	 */
	@Override
	public long getSolutionId() {
		return 0L;
	}

	/**
	 * Default for classes without a solution id setter: only logs a warning, nothing is changed.
	 * @param solutionId ignored
	 */
	@Override
	public void setSolutionId(long solutionId) {
		logger.warn("Class " + getClass().getName() + " has no solution id: setSolutionId(" + solutionId
				+ ") ignored");
	}

}
