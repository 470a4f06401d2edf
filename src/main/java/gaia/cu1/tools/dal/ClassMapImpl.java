package gaia.cu1.tools.dal;

import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.GaiaRootPoolable;

import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ClassMap by the naming convention of the data model: the definition <code>a.b.dm.X</code> is
 * implemented by <code>a.b.dmimpl.XImpl</code> (other classes <code>X</code> by
 * <code>XImpl</code> in the same package). The definition of an implementing class is the first
 * data-model (or other GaiaRoot, but not GaiaRoot or GaiaRootPoolable themselves) interface up its
 * hierarchy, else its topmost data-model superclass.
 */
public class ClassMapImpl implements ClassMap {

	private static final String DM = ".dm.";
	private static final String CORE_DM = "gaia.cu1.tools.dm.";
	private final Map<Class<?>, Class<?>> definitions = new ConcurrentHashMap<>();
	private final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<>();

	private static boolean isDm(Class<?> c) {
		return c.getName().contains(DM) && !c.getName().startsWith(CORE_DM);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> Class<T> getDefinition(Class<? extends T> implClass) {
		Class<?> def = definitions.get(implClass);
		if (def == null) {
			def = findDefinition(implClass);
			definitions.put(implClass, def);
		}
		return (Class<T>) def;
	}

	private static Class<?> findDefinition(Class<?> implClass) {
		if (implClass.isInterface()) {
			return implClass;
		}
		Class<?> topDm = null;
		for (Class<?> c = implClass; c != null; c = c.getSuperclass()) {
			for (Class<?> i : c.getInterfaces()) {
				if (isDm(i) || GaiaRoot.class.isAssignableFrom(i) && i != GaiaRoot.class
						&& i != GaiaRootPoolable.class) {
					return i;
				}
			}
			if (isDm(c)) {
				topDm = c;
			}
		}
		return topDm != null ? topDm : implClass;
	}

	@Override
	public Class<?> getImplementation(Class<?> defClass) throws ClassNotFoundException {
		Class<?> impl = implementations.get(defClass);
		if (impl == null) {
			impl = findImplementation(defClass);
			if (impl == null) {
				throw new ClassNotFoundException("No implementation of " + defClass.getName() + " found");
			}
			implementations.put(defClass, impl);
		}
		return impl;
	}

	private static Class<?> findImplementation(Class<?> defClass) {
		if (!defClass.isInterface() && !Modifier.isAbstract(defClass.getModifiers())) {
			return defClass;
		}
		String name = defClass.getName();
		String[] candidates = { name.replace(DM, ".dmimpl.") + "Impl", name + "Impl" };
		ClassLoader cl = ObjectFactory.classLoaderOf(defClass);
		for (String candidate : candidates) {
			try {
				Class<?> c = Class.forName(candidate, false, cl);
				if (defClass.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
					return c;
				}
			} catch (ClassNotFoundException e) {
				// try the next candidate
			}
		}
		return null;
	}
}
