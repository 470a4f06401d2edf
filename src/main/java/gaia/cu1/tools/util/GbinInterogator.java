/*
 * main parses the options and reads every object of the file into memory through read. It then
 * hands them to printMeta, which opens the file a second time for its metadata and walks the
 * getters of the first object's data model interface, or to printData, which evaluates a dotted
 * property path per column and object. The helpers are shared: properties turns public no-argument
 * getters into a name-sorted map, value follows a path through it and fans out over arrays, format
 * flattens the result into text, and dmInterface picks the type to describe. No state is kept
 * between calls besides the depth constant.
 */
package gaia.cu1.tools.util;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Program that shows what a gbin file holds.
 * <ul>
 * <li><code>-m file</code>: its metadata and the properties of its data model type, nested
 * properties as "A.B";</li>
 * <li><code>-d file [-c A,B,C.D]</code>: one tab-separated line per object with the values of
 * the given properties (all top-level ones by default), array values separated by commas.</li>
 * </ul>
 * Run as <code>java gaia.cu1.tools.util.GbinInterogator -m file.gbin</code>.
 */
public class GbinInterogator {

    /** how deep nested data model properties are listed */
    private static final int MAX_DEPTH = 3;

    public static void main(String[] args) throws GaiaException {
        PropertyLoader.load();
        String meta = null;
        String dump = null;
        String cols = null;
        // Options may repeat, and the last one wins; arguments shorter than two characters or not
        // starting with '-' are skipped.
        for (int i = 0; i < args.length; i++) {
            String a = args[i].trim();
            if (a.length() < 2 || a.charAt(0) != '-') {
                continue;
            }
            // the value is either the rest of the argument ("-c A,B") or the next argument
            String value = a.length() > 2 ? a.substring(2).trim() : (i + 1 < args.length ? args[++i].trim() : null);
            // Unknown letters still consume their value, and a trailing option with no value gets
            // null; e.g. "-d f.gbin -cAlpha,Beta" sets dump to f.gbin and cols to Alpha,Beta.
            switch (a.charAt(1)) {
            case 'm':
                meta = value;
                break;
            case 'd':
                dump = value;
                break;
            case 'c':
                cols = value;
                break;
            default:
                break;
            }
        }
        // With neither file the usage line is printed; when both are given, -m wins and -d and -c
        // are ignored.
        if (meta == null && dump == null) {
            System.out.println("Usage: GbinInterogator -m file.gbin | -d file.gbin [-c Prop1,Prop2,Prop3.Nested]");
            return;
        }
        // The whole file is held in memory before anything is printed.
        List<GaiaRoot> objects = read(meta != null ? meta : dump);
        if (meta != null) {
            printMeta(new File(meta), objects);
        } else {
            printData(objects, cols);
        }
    }

    private static List<GaiaRoot> read(String file) throws GaiaException {
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(new File(file));
        List<GaiaRoot> objects = new ArrayList<GaiaRoot>();
        // The reader is closed even when reading fails, and the exception then passes on to the
        // caller of main.
        try {
            reader.readAllToList(objects);
        } finally {
            reader.close();
        }
        return objects;
    }

    private static void printMeta(File file, List<GaiaRoot> objects) throws GaiaException {
        // A second reader is opened just for the metadata, since the one used by read is already
        // closed.
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(file);
        try {
            System.out.println(reader.getGbinMetaData().buildDescription(false));
        } finally {
            reader.close();
        }
        if (objects.isEmpty()) {
            System.out.println("No objects");
            return;
        }
        // The type comes from the first object alone; objects of other types in the same file are
        // not described.
        Class<?> type = dmInterface(objects.get(0).getClass());
        System.out.println("Data model type: " + type.getName());
        printProperties(type, "", 0);
    }

    private static void printProperties(Class<?> type, String prefix, int depth) {
        for (Map.Entry<String, Method> e : properties(type).entrySet()) {
            Class<?> rt = e.getValue().getReturnType();
            System.out.println(prefix + e.getKey() + "\t" + rt.getSimpleName());
            Class<?> element = rt.isArray() ? rt.getComponentType() : rt;
            // Only interfaces extending GaiaRoot, or arrays of them, are expanded, and recursion
            // runs from depth 0 to 3, so a path has at most four parts, such as A.B.C.D; the cap
            // also ends the walk on types that contain themselves.
            if (depth < MAX_DEPTH && element.isInterface() && GaiaRoot.class.isAssignableFrom(element)) {
                printProperties(element, prefix + e.getKey() + ".", depth + 1);
            }
        }
    }

    private static void printData(List<GaiaRoot> objects, String cols) {
        if (objects.isEmpty()) {
            return;
        }
        // Without -c, the columns are the top-level properties of the first object's type in name
        // order; with -c, the names are split on commas and trimmed below, and the header line
        // repeats them.
        String[] columns = cols == null ? properties(dmInterface(objects.get(0).getClass())).keySet().toArray(new String[0])
                : cols.split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            columns[i] = columns[i].trim();
            sb.append(i > 0 ? "\t" : "").append(columns[i]);
        }
        System.out.println(sb);
        for (GaiaRoot o : objects) {
            sb.setLength(0);
            for (int i = 0; i < columns.length; i++) {
                // Each column is a dotted path, e.g. "Obs.Flux" is followed getter by getter
                // through value.
                sb.append(i > 0 ? "\t" : "").append(format(value(o, columns[i].split("\\."), 0)));
            }
            System.out.println(sb);
        }
    }

    /** @return the value of a property path of an object; over an array, the list of the values */
    private static Object value(Object o, String[] path, int index) {
        // A null anywhere on the path ends it, and format prints it as an empty cell.
        if (o == null || index == path.length) {
            return o;
        }
        // An array mid-path fans out, each element continuing with the same path part; e.g. two
        // Obs elements with fluxes 1.0 and 2.0 give the list [1.0, 2.0], printed "1.0,2.0".
        if (o.getClass().isArray()) {
            List<Object> values = new ArrayList<Object>();
            for (int i = 0; i < Array.getLength(o); i++) {
                values.add(value(Array.get(o, i), path, index));
            }
            return values;
        }
        // Getters are looked up on each object's own runtime class, so a property an object lacks,
        // or a getter that throws, prints "?" instead of stopping the dump.
        Method m = properties(o.getClass()).get(path[index]);
        if (m == null) {
            return "?";
        }
        try {
            return value(m.invoke(o), path, index + 1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return "?";
        }
    }

    private static String format(Object v) {
        if (v == null) {
            return "";
        }
        // Lists and arrays, primitive ones included through java.lang.reflect.Array, are joined
        // with commas recursively, so nested ones flatten: [[1,2],[3]] prints "1,2,3", and an
        // empty one prints an empty cell.
        if (v instanceof List || v.getClass().isArray()) {
            List<Object> values = new ArrayList<Object>();
            if (v instanceof List) {
                values.addAll((List<?>) v);
            } else {
                for (int i = 0; i < Array.getLength(v); i++) {
                    values.add(Array.get(v, i));
                }
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < values.size(); i++) {
                sb.append(i > 0 ? "," : "").append(format(values.get(i)));
            }
            return sb.toString();
        }
        return v.toString();
    }

    /** @return the public getters of a type by property name ("getAlpha" gives "Alpha") */
    private static Map<String, Method> properties(Class<?> type) {
        // The TreeMap keeps the names sorted, which fixes the order of listed properties and of
        // the default columns.
        Map<String, Method> result = new TreeMap<String, Method>();
        for (Method m : type.getMethods()) {
            String n = m.getName();
            // Only public instance methods without parameters that return a value count, and
            // getClass is left out.
            if (m.getParameterTypes().length > 0 || Modifier.isStatic(m.getModifiers()) || "getClass".equals(n)
                    || m.getReturnType() == void.class) {
                continue;
            }
            if (n.startsWith("get") && n.length() > 3) {
                result.put(n.substring(3), m);
            } else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class) {
                result.put(n.substring(2), m);
            }
        }
        return result;
    }

    /** @return the data model interface an implementation class implements */
    private static Class<?> dmInterface(Class<?> impl) {
        Class<?> found = impl;
        // An interface whose simple name plus "Impl" equals the class's name, as Foo for FooImpl,
        // is taken at once. Otherwise the first GaiaRoot sub-interface in the order
        // getAllInterfaces gives is used, or the class itself when there is none; GaiaRoot itself
        // is never chosen.
        for (Class<?> i : SysUtils.getAllInterfaces(impl)) {
            if (GaiaRoot.class.isAssignableFrom(i) && i != GaiaRoot.class) {
                if ((i.getSimpleName() + "Impl").equals(impl.getSimpleName())) {
                    return i;
                }
                if (found == impl) {
                    found = i;
                }
            }
        }
        return found;
    }
}
