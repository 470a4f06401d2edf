package gaia.cu1.tools.gbinpickler;

import gaia.cu1.tools.dm.GaiaRoot;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for the gbin pickler
 */
public class PickleUtil {

    /** Maps a Class to an array of Fields for that Class */
    private static Map<Class<?>, Field[]> fieldCache = new HashMap<Class<?>, Field[]>();

    /**
     * Determines if the Object is an array.  Null objects are safely handled
     * @param o object to check
     * @return whether we're an array
     */
    public static boolean isArray(Object o) {
        return ((o != null) && o.getClass().isArray());
    }

    /**
     * Determines if the Object is a {@link GaiaRoot}.
     * @param o the object to check
     * @return whether we're a GaiaRoot
     */
    public static boolean isGaiaRoot(Object o) {
        return o instanceof GaiaRoot;
    }

    /**
     * Determines if the Object is a normal object that's not a Java system class.
     * @param o the object to check
     * @return if we're likely an object the user created
     */
    public static boolean isGeneralObject(Object o) {
        // Null gives false. Every class whose package starts with java. is excluded, String and
        // the boxed numbers included, while javax. and other packages count as general.
        return Object.class.isInstance(o)
                && !o.getClass().getPackage().getName().startsWith("java.");
    }

    /**
     * Determines if the Object is something to iterate over
     * @param o the object to check
     * @return whether we can be iterated over
     */
    public static boolean isIterable(Object o) {
        return o instanceof Iterable<?>;
    }

    /**
     * Determines if the Object is a Map
     * @param o the object to check
     * @return whether we are a Map
     */
    public static boolean isMap(Object o) {
        return (o instanceof Map<?, ?>);
    }

    /**
     * Determines if the Object is an Enum.  Null objects are safely handled
     * @param o object to check
     * @return whether we're an enum
     */
    public static boolean isEnum(Object o) {
        return ((o != null) && o.getClass().isEnum());
    }

    /**
     * Determines if the Object is a basic Java type that we can pickle as a general object
     * @param o the object to check
     * @return if we're available to pickle generically
     */
    public static boolean isBasicJava(Object o) {
        // Null counts as basic, so it is pickled like a number or string; Character is not in this
        // set.
        return ((o instanceof Number) || (o instanceof String) || (o instanceof Boolean) || (o == null));
    }

    /**
     * Obtains the given Class's declared (not inherited) non-transient, non-static Fields.
     * These fields have been setAccessible already and are cached per Class.
     * @param clazz the Class to examine
     * @return the selected Fields
     */
    public static Field[] getFields(Class<?> clazz) {
        // The cache is a plain HashMap with no synchronisation, and entries are never removed.
        Field[] fields = fieldCache.get(clazz);
        if (fields == null) {
            ArrayList<Field> fieldList = new ArrayList<Field>();
            // Inherited fields are not returned, and the order of declared fields is not fixed by
            // the platform.
            Field[] fullFieldList = clazz.getDeclaredFields();
            for (Field field : fullFieldList) {
                if (!Modifier.isTransient(field.getModifiers()) && !Modifier.isStatic(field.getModifiers())) {
                    // Made accessible once, so later reads of private fields through the cached
                    // array need no further access calls.
                    field.setAccessible(true);
                    fieldList.add(field);
                }

            }

            fields = new Field[fieldList.size()];
            fieldList.toArray(fields);
            fieldCache.put(clazz, fields);
        }
        return fields;
    }

    /**
     * Obtains a string to create pickle proxies for the given classes in Python
     * All possible classes must be passed in
     * @param classes the classes we want placeholders for
     * @return the preamble string that sets up pickling in Python
     */
    public static String getClassStatements(Collection<Class<?>> classes) {
        StringBuilder sb = new StringBuilder();
        for (Class<?> clazz : classes) {
            // Each class becomes an empty placeholder, for example "class Foo:\n    pass\n\n"; an
            // empty collection yields an empty string.
            sb.append("class ").append(getPythonClassName(clazz)).append(":\n");
            sb.append("    pass\n\n");
        }
        return sb.toString();
    }

    /**
     * Converts the given java class to a Python-usable name
     * @param javaClass the Java Class
     * @return a Python string representing the name
     */
    public static String getPythonClassName(Class<?> javaClass) {
        // The package is dropped, so classes from different packages with the same simple name map
        // to the same Python name.
        return javaClass.getSimpleName();
    }

}
