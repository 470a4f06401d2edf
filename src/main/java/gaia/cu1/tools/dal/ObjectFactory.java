package gaia.cu1.tools.dal;

import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcTimer;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.ObjectGaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates objects of a data-model class: new instances, objects read from the rows of a
 * GaiaTable, and objects looked up by id, range, time or solution id in a Store (the default
 * store of GaiaFactory unless one is given).
 *
 * @param <V> type of the objects created
 */
public class ObjectFactory<V> {

	private static final ClassMapImpl classMap = new ClassMapImpl();

	private final Class<?> definitionClass;
	private final Class<?> implementingClass;
	private GaiaTable rangeTable;

	/**
	 * @param definitionClass the data-model interface (or class) of the objects
	 * @throws GaiaException if no implementing class is found
	 */
	public ObjectFactory(Class<?> definitionClass) throws GaiaException {
		this.definitionClass = definitionClass;
		this.implementingClass = getImplementingClass(definitionClass);
	}

	/**
	 * @param iface a data-model interface
	 * @return the class named by the property of the interface name if set, otherwise the
	 *         implementation by the naming convention (dm.X to dmimpl.XImpl)
	 * @throws GaiaException if none is found
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> getImplementingClass(Class<?> iface) throws GaiaException {
		String name = PropertyLoader.getProperty(iface.getName());
		if (name != null && !name.trim().isEmpty()) {
			try {
				Class<?> c = Class.forName(name.trim(), true, classLoaderOf(iface));
				if (iface.isAssignableFrom(c)) {
					return (Class<T>) c;
				}
			} catch (ClassNotFoundException e) {
				// fall back to the naming convention
			}
		}
		try {
			return (Class<T>) classMap.getImplementation(iface);
		} catch (ClassNotFoundException e) {
			throw new GaiaException("No implementing class found for " + iface.getName(), e);
		}
	}

	static ClassLoader classLoaderOf(Class<?> c) {
		return c.getClassLoader() != null ? c.getClassLoader() : ObjectFactory.class.getClassLoader();
	}

	/**
	 * @return a new instance of the implementing class
	 */
	@SuppressWarnings("unchecked")
	public V getObject() throws GaiaException {
		try {
			return (V) implementingClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			throw new GaiaException("Failed to create an instance of " + implementingClass.getName(), e);
		}
	}

	/**
	 * @param tab a table positioned on a row
	 * @return the object of the current row
	 */
	@SuppressWarnings("unchecked")
	public V getObject(GaiaTable tab) throws GaiaException {
		if (tab instanceof ObjectGaiaTable) {
			Object o = ((ObjectGaiaTable) tab).getCurrentObject();
			if (definitionClass.isInstance(o)) {
				return (V) o;
			}
		}
		V obj = getObject();
		GaiaRootPersistanceManager.populate(obj, tab);
		return obj;
	}

	/**
	 * @return the objects of all remaining rows of the table
	 */
	@SuppressWarnings("unchecked")
	public V[] getObjects(GaiaTable tab) throws GaiaException {
		long time = System.currentTimeMillis();
		List<V> list = new ArrayList<>();
		while (tab.next()) {
			list.add(getObject(tab));
		}
		if (tab instanceof JdbcGaiaTable) {
			JdbcTimer.defaultTimer().logCollect(System.currentTimeMillis() - time, definitionClass, list.size());
		}
		return list.toArray((V[]) Array.newInstance(definitionClass, list.size()));
	}

	/** Reads the objects of a table made for the lookup and closes it. */
	private V[] read(GaiaTable tab) throws GaiaException {
		try {
			return getObjects(tab);
		} finally {
			tab.close();
		}
	}

	public static <T> T[] getObjects(Class<T> definitionClass, GaiaTable tab) throws GaiaException {
		return new ObjectFactory<T>(definitionClass).getObjects(tab);
	}

	/**
	 * Copies the bean properties of in to those of out that have a setter of a compatible type;
	 * the two may be of different classes.
	 */
	public static void convert(Object out, Object in) throws GaiaException {
		for (Method setter : out.getClass().getMethods()) {
			if (!setter.getName().startsWith("set") || setter.getParameterTypes().length != 1) {
				continue;
			}
			String prop = setter.getName().substring(3);
			Method getter = null;
			for (String prefix : new String[] { "get", "is" }) {
				try {
					getter = in.getClass().getMethod(prefix + prop);
					break;
				} catch (NoSuchMethodException e) {
					// try the next prefix
				}
			}
			Class<?> type = setter.getParameterTypes()[0];
			if (getter == null || !(type.isAssignableFrom(getter.getReturnType())
					|| type.isPrimitive() && type == getter.getReturnType())) {
				continue;
			}
			try {
				setter.invoke(out, getter.invoke(in));
			} catch (Exception e) {
				throw new GaiaException("Failed to copy " + prop + " to " + out.getClass().getName(), e);
			}
		}
	}

	private static Store getDefaultStore() throws GaiaException {
		return GaiaFactory.getStore();
	}

	public V[] lookup() throws GaiaException {
		return lookup(getDefaultStore());
	}

	public V[] lookup(Store store) throws GaiaException {
		return read(store.load(definitionClass));
	}

	public V[] lookup(long id) throws GaiaException {
		return lookup(getDefaultStore(), id);
	}

	public V[] lookup(Store store, long id) throws GaiaException {
		return read(store.lookup(definitionClass, id));
	}

	public V[] lookupBySolutionId(long solutionId) throws GaiaException {
		return lookupBySolutionId(getDefaultStore(), solutionId);
	}

	public V[] lookupBySolutionId(Store store, long solutionId) throws GaiaException {
		return read(store.lookupBySolutionId(definitionClass, solutionId));
	}

	public V[] lookupRange(long low, long high) throws GaiaException {
		return lookupRange(getDefaultStore(), low, high);
	}

	public V[] lookupRange(long solutionId, long low, long high) throws GaiaException {
		return lookupRange(getDefaultStore(), solutionId, low, high);
	}

	public V[] lookupRange(Store store, long low, long high) throws GaiaException {
		return read(store.getRange(definitionClass, low, high));
	}

	public V[] lookupRange(Store store, long solutionId, long low, long high) throws GaiaException {
		return read(store.getRange(solutionId, definitionClass, low, high));
	}

	public V[] lookupRange(Object... ids) throws GaiaException {
		return lookupRange(getDefaultStore(), ids);
	}

	public V[] lookupRange(Store store, Object... ids) throws GaiaException {
		return read(store.getRange(definitionClass, ids));
	}

	public V[] lookupRangeFromStore(Store store, long low, long high) throws GaiaException {
		return lookupRange(store, low, high);
	}

	/**
	 * Opens the range [low, high] of the default store for reading with {@link #getNext()}.
	 */
	public void prepareRange(long low, long high) throws GaiaException {
		prepareRange(getDefaultStore(), low, high);
	}

	public void prepareRange(Store store, long low, long high) throws GaiaException {
		closeRangeTable();
		rangeTable = store.getRange(definitionClass, low, high);
	}

	public void prepareRangeBySolutionId(long solutionId) throws GaiaException {
		closeRangeTable();
		rangeTable = getDefaultStore().getRangeBySolutionId(solutionId, definitionClass);
	}

	/**
	 * @return the next object of the prepared range, or null when it is exhausted (or none was
	 *         prepared)
	 */
	public V getNext() throws GaiaException {
		if (rangeTable == null) {
			return null;
		}
		if (rangeTable.next()) {
			return getObject(rangeTable);
		}
		closeRangeTable();
		return null;
	}

	public void closeRangeTable() throws GaiaException {
		if (rangeTable != null) {
			GaiaTable t = rangeTable;
			rangeTable = null;
			t.close();
		}
	}
}
