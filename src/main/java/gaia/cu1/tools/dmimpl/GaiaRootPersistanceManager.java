package gaia.cu1.tools.dmimpl;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.jdbc.ColumnSet;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.table.GaiaTableUtil;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dm.PersistPopulateCapable;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps each GaiaRoot class, by reflection, to the table columns named in its properties, and reads
 * and writes objects through those mappings. All state is static, and the per-class data is cached
 * until reset() is called.
 */
public abstract class GaiaRootPersistanceManager {

    /**
     * Read once when the class loads. When false, enum-typed properties are classed as OBJECT and
     * are passed to and from tables as objects rather than ordinals.
     */
    private static boolean enumAsNumber = Boolean
            .parseBoolean(PropertyLoader.getProperty("gaia.cu1.tools.dm.GaiaRoot.enumAsNumber"));

    private static Logger logger = LoggerFactory.getLogger(GaiaRootPersistanceManager.class);

    /**
     * For each GaiaRoot class, the ClassFieldInfo object gets built once and then reused. The map is a
     * ConcurrentHashMap so that no tool wide synchronisation is needed. The cached data is cleared by {@link #reset()}.
     */
    private static Map<Class<?>, ClassFieldInfo> classFieldInfoMap = new ConcurrentHashMap<>();

    /**
     * These codes index typeNames, so the two must stay in the same order.
     */
    private static final int DOUBLE = 0;
    private static final int FLOAT = 1;
    private static final int LONG = 2;
    private static final int INT = 3;
    private static final int SHORT = 4;
    private static final int BYTE = 5;
    private static final int CHAR = 6;
    private static final int BOOLEAN = 7;
    private static final int STRING = 8;
    private static final int OBJECT = 9;
    private static final int ENUMERATION = 10;

    /**
     * For contents of the exception messages
     */
    private static final String[] typeNames = { "DOUBLE", "FLOAT", "LONG", "INT", "SHORT", "BYTE", "CHAR", "BOOLEAN",
            "STRING", "OBJECT", "ENUMERATION" };

    /**
     * Inits the fields of a GaiaRoot class.
     * 
     * @param gaiaRootClass
     */
    public static void initDbFields(Class<?> gaiaRootClass) {
        buildAndPutDbFields(gaiaRootClass);
    }

    /**
     * Gets the result/get type information from a GaiaRoot class.
     * 
     * @param gaiaRootClass
     * @return
     */
    @Deprecated
    static int[] getGetTypes(Class<?> gaiaRootClass) {
        ClassFieldInfo classFieldInfo = getClassFieldInfo(gaiaRootClass);
        return (classFieldInfo.getTypes);
    }
    
   

    /**
     * Given a GaiaRoot object supplied as a class, find the column and field association information and store it in
     * the class field info map.
     */
    private static ClassFieldInfo buildAndPutDbFields(Class<?> gaiaRootClass) {
        ClassFieldInfo classFieldInfo = buildClassFieldInfo(gaiaRootClass);
        // Replaces any entry already cached for the class.
        classFieldInfoMap.put(gaiaRootClass, classFieldInfo);
        return classFieldInfo;
    }

    /**
     * Clears the cached class field information.
     */
    public static void reset() {
        // After this, the next lookup for each class rebuilds its info from the properties as they
        // are at that time.
        classFieldInfoMap.clear();
    }

    /**
     * Builds and returns a new {@link ClassFieldInfo} instance for the given GaiaRoot class type.
     */
    private static ClassFieldInfo buildClassFieldInfo(Class<?> gaiaRootClass) {

        ArrayList<Method> dbGetMethodsArr = new ArrayList<Method>();
        ArrayList<Method> dbSetMethodsArr = new ArrayList<Method>();
        ArrayList<String> getProperties = new ArrayList<String>();
        ArrayList<String> setProperties = new ArrayList<String>();
        ArrayList<String> dbGetPropValueArr = new ArrayList<String>();
        ArrayList<String> dbSetPropValueArr = new ArrayList<String>();
        HashMap<String, String> fieldDBMap = new HashMap<String, String>();

        Class<?> cls = gaiaRootClass;

        if (cls == null) {
            throw new NullPointerException("Input class argument was null");
        }

        // Cache these for performance
        boolean isDebugEnabled = logger.isDebugEnabled();
        boolean isTraceEnabled = logger.isTraceEnabled();

        if (isDebugEnabled) {
            logger.debug("Initialising fields for class " + cls.getCanonicalName());
        }

        String className = null;
        // Walks from the given class up through its superclasses, or through the first
        // super-interface when the type is an interface. It stops at the first type whose name
        // does not start with "gaia.", so types outside that package are never scanned. The
        // subclass is scanned first, so its methods are recorded before same-named ones from its
        // supertypes.
        do {

            className = cls.getName();
            String interfaceName;
            try {
                // Any failure here, including no mapping for the class, leaves interfaceName null.
                // Only the implementation-class key is then looked up.
                Class<?> impl = GaiaFactory.getClassMap().getDefinition(cls);
                interfaceName = impl.getName();
            } catch (Exception e) {
                interfaceName = null;
            }

            // Only declared methods, not inherited ones; the super types are walked below
            Method methods[] = cls.getDeclaredMethods();

            // Sort the methods alphabetically to make sure they get taken in the same order in every instantiation
            Map<String, Method> methodMap = new HashMap<String, Method>();
            ArrayList<String> methodNames = new ArrayList<String>();
            for (Method m : methods) {
                // Among same-named methods, a public accessor of the expected shape is kept
                if (!methodMap.containsKey(m.getName()) || (Modifier.isPublic(m.getModifiers())
                        && m.getParameterTypes().length == (m.getName().startsWith("set") ? 1 : 0))) {
                    methodMap.put(m.getName(), m);
                }
                methodNames.add(m.getName());
            }

            Collections.sort(methodNames);

            if (isDebugEnabled) {
                logger.debug("Examining methods in class: " + cls.getName());
            }
            for (String methodName : methodNames) {
                Method mi = methodMap.get(methodName);
                // Check that it's a public method not already recorded
                if (Modifier.isPublic(mi.getModifiers()) && !contains(dbGetMethodsArr, dbSetMethodsArr, mi)) {
                    // Check the method name is set<whatever> with only one parameter
                    // or that get<whatever> with no parameters.
                    
                    if ((methodName.startsWith("set") && mi.getParameterTypes().length == 1)
                            || ((methodName.startsWith("get")) && (mi.getParameterTypes().length == 0))) {
                        // Get the raw method name without get/set
                        String methodProp = "";
                        // For getRaDeg or setRaDeg the property is "raDeg". A method named exactly
                        // "get" or "set" gives an empty property, and its key ends in ".".
                        if (methodName.length() > 3) {
                            methodProp = methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
                        }

                        // Create the lookup keys from the names of the class and its mapped definition
                        String classMethodKey = className + "." + methodProp;
                        String interfaceMethodKey = (interfaceName == null) ? null : interfaceName + "." + methodProp;
                        String[] keys = { classMethodKey, interfaceMethodKey };
                        String[] keyTypes = { "Implementation class", "Interface class" };

                        int startIndex = 0;
                        // When the class is its own mapped definition, both keys are identical, so
                        // only the second is tried.
                        if (className.equals(interfaceName)) {
                            // Avoid metadata lookups on the same class type twice, so start lookup
                            // based on key array defined above.
                            startIndex = 1;
                        }

                        // Check for the implementation class first, followed by the interface class
                        for (int i = startIndex; i < keys.length; i++) {

                            if (isTraceEnabled) {
                                logger.trace("For method " + methodName + " checking " + keyTypes[i].toLowerCase()
                                        + " property: " + keys[i]);
                            }

                            if (keys[i] != null) {
                                String keyValue = PropertyLoader.getProperty(keys[i]);
                                if (keyValue != null) {

                                    // Maps column name to property name. A later method mapped to
                                    // the same column replaces the earlier entry.
                                    fieldDBMap.put(keyValue, methodProp);

                                    if (isTraceEnabled) {
                                        logger.trace("  found: " + keys[i] + "=" + keyValue);
                                    }

                                    // The four get lists (methods, column values, property keys,
                                    // types) and the four set lists grow in step. Index i refers
                                    // to the same property in each, and the persist and populate
                                    // loops rely on that alignment. The break makes the
                                    // implementation-class key win over the interface key.
                                    if (methodName.startsWith("get")) {
                                        dbGetMethodsArr.add(mi);
                                        dbGetPropValueArr.add(keyValue);
                                        getProperties.add(keys[i]);
                                        break; // keys[i] for loop
                                    } else {
                                        dbSetMethodsArr.add(mi);
                                        dbSetPropValueArr.add(keyValue);
                                        setProperties.add(keys[i]);
                                        break; // keys[i] for loop
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (cls.isInterface()) {
                if (cls.getInterfaces().length > 0) {
                    // Only the first super-interface is followed. Properties declared only on
                    // further interfaces are not found.
                    cls = (Class<?>) cls.getInterfaces()[0];
                } else {
                    cls = null;
                }
            } else {
                cls = cls.getSuperclass();
            }
        } while ((cls != null) && (cls.getName().startsWith("gaia.")));

        
        HashMap<String, Object[]> enumMap = new HashMap<String, Object[]>();
        // setTypes follows dbSetMethods index by index. enumMap is keyed by column name and holds
        // the enum constants in ordinal order, so an ordinal can be used directly as an index.
        int[] setTypes = new int[dbSetMethodsArr.size()];
        for (int i = 0; i < dbSetMethodsArr.size(); i++) {
            Class<?> paramType = dbSetMethodsArr.get(i).getParameterTypes()[0];
            setTypes[i] = getType(paramType);
            if (ENUMERATION == setTypes[i]) {
                enumMap.put(dbSetPropValueArr.get(i), (paramType.getEnumConstants()));
            }
        }

        // Populate return types for get methods
        int[] getTypes = new int[dbGetMethodsArr.size()];
        for (int i = 0; i < dbGetMethodsArr.size(); i++) {
            getTypes[i] = getType(dbGetMethodsArr.get(i).getReturnType());
        }

        // The argument order matters. The constructor takes getters, setters, get keys, set keys,
        // get columns, set columns, get types, set types, the map, and then the enums. The
        // property values collected in dbGetPropValueArr and dbSetPropValueArr become getColNames
        // and setColNames.
        ClassFieldInfo classFieldInfo = new ClassFieldInfo(dbGetMethodsArr.toArray(new Method[dbGetMethodsArr.size()]),
                dbSetMethodsArr.toArray(new Method[dbSetMethodsArr.size()]),
                getProperties.toArray(new String[getProperties.size()]),
                setProperties.toArray(new String[setProperties.size()]),
                dbGetPropValueArr.toArray(new String[dbGetPropValueArr.size()]),
                dbSetPropValueArr.toArray(new String[dbSetPropValueArr.size()]), getTypes, setTypes, fieldDBMap,
                enumMap);

        return classFieldInfo;
    }

    /**
     * Gets the cached field information for a class, building it if needed.
     * 
     * @return Returns a ClassFieldInfo
     */
    private static ClassFieldInfo getClassFieldInfo(Class<?> gaiaRootClass) {

        if (gaiaRootClass == null) {
            throw new IllegalArgumentException("Null GaiaRoot class");
        }

        // Getting and building are not one atomic step. Two threads may both build the info, and
        // the later put replaces the earlier one.
        ClassFieldInfo classFieldInfo = classFieldInfoMap.get(gaiaRootClass);
        if (classFieldInfo == null) {
            classFieldInfo = buildAndPutDbFields(gaiaRootClass);
        }
        return classFieldInfo;
    }

    /**
     * Get the map from DB column name to property name for the GaiaRoot class.
     * 
     * @param gaiaRootClass
     * @return Returns a Map of column names to property names
     */
    public static Map<String, String> getFieldDBMap(Class<?> gaiaRootClass) {
        ClassFieldInfo classFieldInfo = getClassFieldInfo(gaiaRootClass);
        return classFieldInfo.fieldDBMap;
    }

    /**
     * Get DB property name as provided from the GaiaRoot object using java.lang.reflect.Method.
     * 
     * @param gaiaRootClass
     * @return Returns an Array of Strings
     */
    public static String[] getProp(Class<?> gaiaRootClass) {
        ClassFieldInfo classFieldInfo = getClassFieldInfo(gaiaRootClass);

        /*
         * This should return the set properties also, so that users are aware that a value was (possibly) set, but
         * derivable from any other method
         */

        List<String> output = new ArrayList<String>();

        // First add all the get order
        for (String s : classFieldInfo.getProperties) {
            output.add(s);
        }

        // Then add all the set order, only if they are not already in the get order
        for (String s : classFieldInfo.setProperties) {
            if (!output.contains(s)) {
                output.add(s);
            }
        }

        // returns a string array from the list of properties
        return output.toArray(new String[output.size()]);
    }

    /**
     * Get DB column names as provided from the GaiaRoot object using java.lang.reflect.Method.
     * 
     * @param gaiaRootClass
     * @return Returns an Array of Strings
     */
    public static String[] getColNames(Class<?> gaiaRootClass) {
        ClassFieldInfo classFieldInfo = getClassFieldInfo(gaiaRootClass);
        return classFieldInfo.getColNames;
    }

    /**
     * Get DB column names as provided from the GaiaRoot object using java.lang.reflect.Method.
     * 
     * @param gaiaRoot
     * @return Returns an Array of Strings
     */
    public static String[] getFieldNames(Object gaiaRoot) {
        ClassFieldInfo classFieldInfo = getClassFieldInfo(gaiaRoot.getClass());
        return classFieldInfo.getColNames;
    }

    /**
     * Gets the get methods of the GaiaRoot class mapped to DB columns.
     * 
     * @param gaiaRootClass
     * @return Returns an Array of Methods
     */
    public static Method[] getDbGetMethodsMap(Class<?> gaiaRootClass) {
        ClassFieldInfo classFieldInfo = getClassFieldInfo(gaiaRootClass);
        return classFieldInfo.dbGetMethods;
    }

    /**
     * Gets the set methods of the GaiaRoot class mapped to DB columns.
     * 
     * @param gaiaRootClass
     * @return Returns an Array of Methods
     */
    public static Method[] getDbSetMethodsMap(Class<?> gaiaRootClass) {
        ClassFieldInfo classFieldInfo = getClassFieldInfo(gaiaRootClass);
        return classFieldInfo.dbSetMethods;
    }

    /**
     * @param dbGetMethodsArr
     * @param dbSetMethodsArr
     * @param method
     * @return
     */
    private static boolean contains(ArrayList<Method> dbGetMethodsArr, ArrayList<Method> dbSetMethodsArr, Method method) {
        // First check in the dbGetMethods if get is found
        if (method.getName().startsWith("get")) {
            for (Method method2 : dbGetMethodsArr) {
                if (method.getName().equals(method2.getName())) {
                    return true;
                }
            }
        }

        // Then check in the dbSetMethods if set is found
        if (method.getName().startsWith("set")) {
            for (Method method2 : dbSetMethodsArr) {
                if (method.getName().equals(method2.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns an integer based on the parameter name, which helps to separate data types so that easier creation of
     * prepared statement can take place.
     * 
     * @param aClass
     * 
     * @return
     */
    private static int getType(Class<?> aClass) {

        // Construct the data type list, to determine the type of the prepared statement to be fired
        if ((aClass == long.class) || (aClass == Long.class)) {
            return (LONG);
        } else if ((aClass == int.class) || (aClass == Integer.class)) {
            return (INT);
        } else if ((aClass == double.class) || (aClass == Double.class)) {
            return (DOUBLE);
        } else if ((aClass == float.class) || (aClass == Float.class)) {
            return (FLOAT);
        } else if ((aClass == short.class) || (aClass == Short.class)) {
            return (SHORT);
        } else if ((aClass == byte.class) || (aClass == Byte.class)) {
            return (BYTE);
        } else if ((aClass == char.class) || (aClass == Character.class)) {
            return (CHAR);
        } else if ((aClass == boolean.class) || (aClass == Boolean.class)) {
            return (BOOLEAN);
        } else if (aClass == String.class) {
            return (STRING);
        } else if (aClass.isEnum() && enumAsNumber) {
            return ENUMERATION;
        } else {
            return OBJECT;
        }

    }

    public static void defaultPopulate(Object gaiaRoot, GaiaTable tab) throws GaiaException {
        defaultPopulate(gaiaRoot, tab, "");
    }

    public static void defaultPopulate(Object gaiaRoot, GaiaTable tab, String prefix) throws GaiaException {

        ClassFieldInfo classFieldInfo = getClassFieldInfo(gaiaRoot.getClass());
        Method dbMethods[] = classFieldInfo.dbSetMethods;
        String colName[] = classFieldInfo.setColNames;
        int types[] = classFieldInfo.setTypes;

        // Enumerations are read as short ordinals, except from GaiaRoot and memory tables
        boolean useShortForEnum = true;
        if ((tab instanceof GaiaRootGaiaTable) || (tab instanceof MemoryGaiaTable)) {
            useShortForEnum = false;
        }

        // A non-empty prefix is prepended to every column name, and it also turns off the
        // column-presence check below.
        boolean noPrefix = "".equals(prefix);

        for (int i = 0; i < dbMethods.length; i++) {

            String fullColumnName;

            if (noPrefix) {
                fullColumnName = colName[i];
            } else {
                fullColumnName = prefix + colName[i];
            }

            // When the table has exactly as many columns as there are setters, every column is
            // assumed to be present. Otherwise, setters whose column is not in the table, compared
            // case-insensitively, are skipped and leave their field unchanged. With a prefix, no
            // such check is made, and a missing column surfaces as an exception.
            if (noPrefix && (tab.getNumCols() != dbMethods.length)) {
                if (!tableContainsColumn(tab, fullColumnName)) {
                    continue;
                }
            }

            try {
                Object result;

                try {
                    if (types[i] == ENUMERATION && useShortForEnum) {
                        Object[] enumVal = classFieldInfo.enumMap.get(colName[i]);
                        // The ordinal -1 stands for a null enum, matching what defaultPersist
                        // writes for null. A null Short fails on unboxing, and an ordinal outside
                        // the constants array fails on indexing. Both end in the GaiaException
                        // below.
                        int enumOrdinal = (Short) getColumnValue(SHORT, fullColumnName, tab);
                        if (enumOrdinal != -1) {
                            result = enumVal[enumOrdinal];
                        } else {
                            result = null;
                        }
                    } else {
                        result = getColumnValue(types[i], fullColumnName, tab);
                    }
                } catch (GaiaConfigurationException e) {
                    throw new GaiaException(ErrorMessageFormat.format(
                            "Cannot set value from table: {0}, column: {1} and type: {2}",
                            classFieldInfo.setProperties[i], fullColumnName, typeNames[types[i]]));
                }

                // A null result passed to a primitive setter makes the invocation fail. That
                // failure is wrapped below.
                dbMethods[i].invoke(gaiaRoot, result);

            } catch (Exception e) {
                throw new GaiaException(ErrorMessageFormat.format(
                        "Cannot set value from table: {0}, column: {1} and type: {2}", classFieldInfo.setProperties[i],
                        fullColumnName, typeNames[types[i]]), e);

            }

        } // i for loop

    }

    static Object getColumnValue(int type, int colIndex, GaiaTable tab) throws GaiaDataAccessException,
            GaiaConfigurationException {

        Object result;

        switch (type) {
        case DOUBLE:
            result = tab.getDouble(colIndex);
            break;
        case FLOAT:
            result = tab.getFloat(colIndex);
            break;
        case LONG:
            result = tab.getLong(colIndex);
            break;
        case INT:
            result = tab.getInt(colIndex);
            break;
        case SHORT:
            result = tab.getShort(colIndex);
            break;
        case BYTE:
            result = tab.getByte(colIndex);
            break;
        case CHAR:
            result = tab.getCharacter(colIndex);
            break;
        case BOOLEAN:
            result = tab.getBoolean(colIndex);
            break;
        case STRING:
            result = tab.getString(colIndex);
            break;
        case OBJECT:
            result = tab.getObject(colIndex);
            break;
        case ENUMERATION:
            result = tab.getObject(colIndex);
            break;
        // Reached only for codes outside 0 to 10.
        default:
            throw new GaiaConfigurationException();
        }

        return result;
    }

    private static Object getColumnValue(int type, String colName, GaiaTable tab) throws GaiaDataAccessException,
            GaiaConfigurationException {

        Object result;

        switch (type) {
        case DOUBLE:
            result = tab.getDouble(colName);
            break;
        case FLOAT:
            result = tab.getFloat(colName);
            break;
        case LONG:
            result = tab.getLong(colName);
            break;
        case INT:
            result = tab.getInt(colName);
            break;
        case SHORT:
            result = tab.getShort(colName);
            break;
        case BYTE:
            result = tab.getByte(colName);
            break;
        case CHAR:
            result = tab.getCharacter(colName);
            break;
        case BOOLEAN:
            result = tab.getBoolean(colName);
            break;
        case STRING:
            result = tab.getString(colName);
            break;
        case OBJECT:
            result = tab.getObject(colName);
            break;
        case ENUMERATION:
            result = tab.getObject(colName);
            break;
        default:
            throw new GaiaConfigurationException();
        }

        return result;
    }

    /**
     * Checks whether a {@link GaiaTable} table contains a given column name.
     * 
     * @param tab
     * @param colName
     * @return
     * @throws GaiaDataAccessException
     */
    private static boolean tableContainsColumn(GaiaTable tab, String colName) throws GaiaDataAccessException {

        boolean containsIt = false;

        // Column names are matched ignoring case.
        for (String coli : tab.getHeader().getColumnNames()) {
            if (coli.equalsIgnoreCase(colName)) {
                containsIt = true;
                break;
            }
        }

        return containsIt;
    }

    /**
     * Returns the column name mapped to the given property name of the class, or null if there is none.
     */
    public static String getMappedColumnName(Class<? extends GaiaRoot> clazz, String methodName) {

        // This is a reverse lookup, linear in the number of mapped columns. When several columns
        // map to the same property, the first in HashMap iteration order is returned.
        Map<String, String> map = getFieldDBMap(clazz);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().equals(methodName)) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Populates the object from the table.
     * 
     * @throws GaiaException
     */
    public static void populate(Object gaiaRoot, GaiaTable tab) throws GaiaException {

        // Objects implementing PersistPopulateCapable read themselves. The input is recorded in
        // both cases, but only if populating did not throw.
        if (gaiaRoot instanceof PersistPopulateCapable) {
            ((PersistPopulateCapable) gaiaRoot).populate(tab);
        } else {
            defaultPopulate(gaiaRoot, tab);
        }

        /*
         * Record the populated object as used input data
         */
        InputDataTracker.automaticRecordInputDataUsed(gaiaRoot);
    }

    /**
     * Persists the data model. It is expected that data would have been set before persistence.
     * 
     * @throws GaiaException
     */
    public static void persist(GaiaRoot gaiaRoot) throws GaiaException {

        // The borrowed store is always returned to the pool, even when storeObject throws.
        DatabaseStore st = (DatabaseStore) StorePools.getDefaultPool().borrowObject();
        try {
            st.storeObject(gaiaRoot);
        } finally {
            StorePools.getDefaultPool().returnObject(st);
        }
    }

    public static void defaultPersist(GaiaRoot gaiaRoot, WriteableGaiaTable tab) throws GaiaException {

        Class<?> clazz = gaiaRoot.getClass();

        ClassFieldInfo classFieldInfo = getClassFieldInfo(clazz);
        Method dbMethods[] = classFieldInfo.dbGetMethods;
        String[] colNames = classFieldInfo.getColNames;
        int types[] = classFieldInfo.getTypes;

        // Cache isTraceEnabled for performance
        boolean isTraceEnabled = logger.isTraceEnabled();

        if (isTraceEnabled) {
            logger.trace("defaultPersist: {} methods to invoke on GaiaRoot object of type {}", dbMethods.length,
                    clazz.getName());
        }

        // Initialise the collection only once, outside the loop
        ColumnSet excludedColumns;
        // Generated columns of a JDBC table are not written. For any other table, every getter is
        // written.
        if (tab instanceof JdbcGaiaTable) {
            excludedColumns = ((JdbcGaiaTable) tab).getGeneratedColumns();
        } else {
            // There will be no excluded columns
            excludedColumns = null;
        }

        // 'j' is the GaiaTable column number, whereas 'i' is the method number.
        // The need for this is because some GaiaTable columns are excluded when persisting.
        int j = 1;

        for (int i = 0; i < dbMethods.length; i++) {

            try {

                // Under trace logging, each getter is invoked twice, once for the log and once for
                // the write.
                if (isTraceEnabled) {
                    Object value = dbMethods[i].invoke(gaiaRoot);
                    logger.trace("Invoking {}() = '{}' => column {} [{}]", dbMethods[i].getName(), value, j, colNames[i]);
                }

                // Only set values for this column if not excluded
                if (excludedColumns == null || !excludedColumns.containsColumn(colNames[i])) {
                    switch (types[i]) {

                    // A getter that returns a null wrapper fails on unboxing here. The failure is
                    // reported through the catch below.
                    case DOUBLE:
                        tab.setDouble(j++, ((Double) dbMethods[i].invoke(gaiaRoot)).doubleValue());
                        break;
                    case FLOAT:
                        tab.setFloat(j++, ((Float) dbMethods[i].invoke(gaiaRoot)).floatValue());
                        break;
                    case LONG:
                        tab.setLong(j++, ((Long) dbMethods[i].invoke(gaiaRoot)).longValue());
                        break;
                    case INT:
                        tab.setInt(j++, ((Integer) dbMethods[i].invoke(gaiaRoot)).intValue());
                        break;
                    case SHORT:
                        tab.setShort(j++, ((Short) dbMethods[i].invoke(gaiaRoot)).shortValue());
                        break;
                    case BYTE:
                        tab.setByte(j++, ((Byte) dbMethods[i].invoke(gaiaRoot)).byteValue());
                        break;
                    case CHAR:
                        tab.setCharacter(j++, ((Character) dbMethods[i].invoke(gaiaRoot)).charValue());
                        break;
                    case BOOLEAN:
                        tab.setBoolean(j++, ((Boolean) dbMethods[i].invoke(gaiaRoot)).booleanValue());
                        break;
                    case STRING:
                        tab.setString(j++, (String) dbMethods[i].invoke(gaiaRoot));
                        break;
                    case OBJECT:
                        tab.setObject(j++, dbMethods[i].invoke(gaiaRoot));
                        break;
                    case ENUMERATION:
                        // Enums are written as short ordinals, with null written as -1, which
                        // defaultPopulate reads back as null. The cast to short keeps only
                        // ordinals up to 32767.
                        Enum<?> value = (Enum<?>) dbMethods[i].invoke(gaiaRoot);
                        if (value == null) {
                            tab.setShort(j++, (short) -1);
                        } else {
                            tab.setShort(j++, (short) value.ordinal());
                        }
                        break;
                    // Reached only for codes outside 0 to 10. The exception is caught and wrapped
                    // by the catch below.
                    default:
                        throw new GaiaException(ErrorMessageFormat.format("Cannot get GaiaTable {0}: {1}",
                                classFieldInfo.getProperties[i], typeNames[types[i]]));
                    }
                }

            } catch (Exception e) {

                throw new GaiaException(ErrorMessageFormat.format("Cannot get GaiaTable {0}: {1}",
                        classFieldInfo.getProperties[i], typeNames[types[i]]), e);

            }

        } // i for loop

    }

    /**
     * Columns are set by name, so order and generated columns are not considered here. There is no
     * ENUMERATION case: with enumAsNumber true, an enum getter ends in the default branch and
     * throws.
     */
    public static void defaultPersistByName(GaiaRoot gaiaRoot, WriteableGaiaTable tab) throws GaiaException {

        Class<?> clazz = gaiaRoot.getClass();

        ClassFieldInfo classFieldInfo = getClassFieldInfo(clazz);
        Method dbMethods[] = classFieldInfo.dbGetMethods;
        String[] colNames = classFieldInfo.getColNames;
        int types[] = classFieldInfo.getTypes;

        // Get values from methods in array form and set them into the table by column name, without worrying about
        // order
        boolean isTraceEnabled = logger.isTraceEnabled();

        if (isTraceEnabled) {
            logger.trace("defaultPersistByName: {} methods to invoke on GaiaRoot object of type {}", dbMethods.length,
                    clazz.getName());
        }

        for (int i = 0; i < dbMethods.length; i++) {

            try {

                if (isTraceEnabled) {
                    Object value = dbMethods[i].invoke(gaiaRoot);
                    logger.trace("Invoking {}() = '{}' => {}", dbMethods[i].getName(), value, colNames[i]);
                }

                switch (types[i]) {

                case DOUBLE:
                    tab.setDouble(colNames[i], ((Double) dbMethods[i].invoke(gaiaRoot)).doubleValue());
                    break;
                case FLOAT:
                    tab.setFloat(colNames[i], ((Float) dbMethods[i].invoke(gaiaRoot)).floatValue());
                    break;
                case LONG:
                    tab.setLong(colNames[i], ((Long) dbMethods[i].invoke(gaiaRoot)).longValue());
                    break;
                case INT:
                    tab.setInt(colNames[i], ((Integer) dbMethods[i].invoke(gaiaRoot)).intValue());
                    break;
                case SHORT:
                    tab.setShort(colNames[i], ((Short) dbMethods[i].invoke(gaiaRoot)).shortValue());
                    break;
                case BYTE:
                    tab.setByte(colNames[i], ((Byte) dbMethods[i].invoke(gaiaRoot)).byteValue());
                    break;
                case CHAR:
                    tab.setCharacter(colNames[i], ((Character) dbMethods[i].invoke(gaiaRoot)).charValue());
                    break;
                case BOOLEAN:
                    tab.setBoolean(colNames[i], ((Boolean) dbMethods[i].invoke(gaiaRoot)).booleanValue());
                    break;
                case STRING:
                    tab.setString(colNames[i], (String) dbMethods[i].invoke(gaiaRoot));
                    break;
                case OBJECT:
                    tab.setObject(colNames[i], dbMethods[i].invoke(gaiaRoot));
                    break;
                default:
                    throw new GaiaException(ErrorMessageFormat.format("Cannot get GaiaTable {0}: {1}",
                            classFieldInfo.getProperties[i], typeNames[types[i]]));
                }

            } catch (Exception e) {

                throw new GaiaException(ErrorMessageFormat.format("Cannot get GaiaTable {0}: {1}",
                        classFieldInfo.getProperties[i], typeNames[types[i]]), e);

            }

        } // i for loop
    }

    /**
     * Persists the data model. It is expected that data would have been set before persistence.
     * 
     * @throws GaiaException
     */
    public static void persist(GaiaRoot gaiaRoot, WriteableGaiaTable tab) throws GaiaException {

        if (gaiaRoot instanceof PersistPopulateCapable) {
            ((PersistPopulateCapable) gaiaRoot).persist(tab);
        } else {
            defaultPersist(gaiaRoot, tab);
        }
    }

    /**
     * Returns data in String format for the data model.
     * 
     */
    public static String getStringValue(Object gaiaRoot) {

        // Values are joined with "|", and arrays are shown in brackets with "|" between elements.
        // For example, getters returning 1 and {2.0, 3.0} give "1|[2.0|3.0]". A getter that throws
        // is logged and left out of the string.
        ClassFieldInfo classFieldInfo = getClassFieldInfo(gaiaRoot.getClass());
        Method dbMethods[] = classFieldInfo.dbGetMethods;
        String methodName = null;
        Class<?> methodParamType = null;
        String fieldsString = "";
        for (int i = 0; i < dbMethods.length; i++) {
            methodName = dbMethods[i].getName();

            try {
                methodParamType = dbMethods[i].getReturnType();
                if (logger.isDebugEnabled()) {
                    logger.debug("Invoking method = " + methodName);
                }

                if (methodParamType.isArray()) {
                    fieldsString += "[";

                    if (methodParamType.getComponentType() == double.class) {
                        double arr[] = (double[]) dbMethods[i].invoke(gaiaRoot);
                        for (double element : arr) {
                            fieldsString += element + "|";
                        }
                    } else if (methodParamType.getComponentType() == float.class) {
                        float arr[] = (float[]) dbMethods[i].invoke(gaiaRoot);
                        for (float element : arr) {
                            fieldsString += element + "|";
                        }
                    } else if (methodParamType.getComponentType() == short.class) {
                        short arr[] = (short[]) dbMethods[i].invoke(gaiaRoot);

                        if (arr != null) {
                            for (short element : arr) {
                                fieldsString += element + "|";
                            }
                        } else {
                            fieldsString += "null";
                        }

                    } else if (methodParamType.getComponentType() == int.class) {
                        int arr[] = (int[]) dbMethods[i].invoke(gaiaRoot);
                        for (int element : arr) {
                            fieldsString += element + "|";
                        }
                    } else if (methodParamType.getComponentType() == long.class) {
                        long arr[] = (long[]) dbMethods[i].invoke(gaiaRoot);
                        for (long element : arr) {
                            fieldsString += element + "|";
                        }
                    } else if (methodParamType.getComponentType() == byte.class) {
                        byte arr[] = (byte[]) dbMethods[i].invoke(gaiaRoot);
                        for (byte element : arr) {
                            fieldsString += element + "|";
                        }
                    } else if (methodParamType.getComponentType() == String.class) {
                        String arr[] = (String[]) dbMethods[i].invoke(gaiaRoot);
                        for (String element : arr) {
                            fieldsString += element + "|";
                        }
                    } else {
                        logger.error("array type unknown");
                    }

                    if (fieldsString.endsWith("|")) {
                        fieldsString = fieldsString.substring(0, fieldsString.length() - 1);
                    }
                    fieldsString += "]|";
                } else {
                    fieldsString += dbMethods[i].invoke(gaiaRoot) + "|";
                }

            } catch (Exception e) {
                // The property key is looked up again to name the column in the log message.
                String gtName = PropertyLoader.getProperty(classFieldInfo.getProperties[i]);
                logger.error(ErrorMessageFormat.format("Cannot get GaiaTable {0}: {1}", gtName, methodParamType), e);
            }

        } // i for loop

        if (fieldsString.endsWith("|")) {
            fieldsString = fieldsString.substring(0, fieldsString.length() - 1);
        }
        return fieldsString;
    }

    /**
     * Returns a GaiaTable description for data model.
     * 
     */
    public static GaiaTableHeader getGTDescription(Object gaiaRoot) {

        // Each getter becomes a column with its element type and array depth from 0 to 3, for
        // example 2 for double[][]. A getter that fails is logged and the header is built without
        // it.
        GaiaTableHeader header = new GaiaTableHeader();

        Method dbMethods[] = getDbGetMethodsMap(gaiaRoot.getClass());
        String dbPropValue[] = getColNames(gaiaRoot.getClass());
        String gtName = null;
        Class<?> methodParamType = null;

        for (int i = 0; i < dbMethods.length; i++) {

            try {

                gtName = dbPropValue[i];
                methodParamType = dbMethods[i].getReturnType();
                if (methodParamType.isArray()) {
                    if (methodParamType.getComponentType().isArray()) {
                        if (methodParamType.getComponentType().getComponentType().isArray()) {
                            header.addColumn(
                                    gtName,
                                    GaiaTableUtil.classToDataType(methodParamType.getComponentType().getComponentType()
                                            .getComponentType()), 3);
                        } else {
                            header.addColumn(
                                    gtName,
                                    GaiaTableUtil.classToDataType(methodParamType.getComponentType().getComponentType()),
                                    2);
                        }
                    } else {
                        header.addColumn(gtName, GaiaTableUtil.classToDataType(methodParamType.getComponentType()), 1);
                    }
                } else {
                    header.addColumn(gtName, GaiaTableUtil.classToDataType(methodParamType), 0);
                }
            } catch (Exception e) {
                logger.error(ErrorMessageFormat.format("Cannot get GaiaTable {0}: {1}", gtName, methodParamType), e);
            }

        } // i for loop

        return header;

    }

    /**
     * Gets the value for a particular column (table property) using reflection.
     */
    public static Object getField(Object gaiaRoot, String colName) throws GaiaException {

        Method dbMethods[] = getDbGetMethodsMap(gaiaRoot.getClass());
        Map<String, String> fieldDBMap = getFieldDBMap(gaiaRoot.getClass());

        // Right now the structure of the get methods is assumed to be DB Persistence specific, i.e. it should be
        // getX() or setX().

        int index = dbMethods.length;

        // lookup the mapped method name for the given colName
        // if no mapping is found, just lookup using colName
        String gtName = fieldDBMap.get(colName);
        if (gtName == null) {
            gtName = colName;
        }
        // A column name with no mapping is taken as the property name itself. The match ignores
        // case, so a column mapped to "raDeg" finds getRaDeg.
        gtName = gtName.toLowerCase();

        for (int i = 0; i < dbMethods.length; i++) {
            // compare the lower case values
            if ((dbMethods[i].getName()).substring(3).toLowerCase().equals(gtName)) {
                index = i;
                break;
            }
        }

        // execute the method if found
        if (index < dbMethods.length) {
            try {
                return dbMethods[index].invoke(gaiaRoot);
            } catch (Exception e) {
                logger.error("Exception invoking " + dbMethods[index] + " on class "
                        + gaiaRoot.getClass().getCanonicalName(), e);
                throw new GaiaException(ErrorMessageFormat.format("Exception invoking {0} on class {1}",
                        dbMethods[index], gaiaRoot.getClass().getCanonicalName()), e);
            }
        }

        // else throw exception with the colName that has been tested
        throw new GaiaException(ErrorMessageFormat.format("Column {0} not mapped in the properties of class {1}",
                colName, gaiaRoot.getClass().getCanonicalName()));
    }

    /**
     * Gets the value for a particular position of the get methods using reflection.
     */
    public static Object getField(Object gaiaRoot, int index) throws GaiaException {

        Method dbMethods[] = getDbGetMethodsMap(gaiaRoot.getClass());

        // An index at or beyond the number of getters gives the "not mapped" exception.
        if (index < dbMethods.length) {
            try {
                return dbMethods[index].invoke(gaiaRoot);
            } catch (Exception e) {
                logger.error("Exception invoking " + dbMethods[index] + " on class "
                        + gaiaRoot.getClass().getCanonicalName(), e);
                throw new GaiaException(ErrorMessageFormat.format("Exception invoking {0} on class {1}",
                        dbMethods[index], gaiaRoot.getClass().getCanonicalName()), e);
            }
        }
        // else throw exception with the index that has been tested
        throw new GaiaException(ErrorMessageFormat.format("Column {0} not mapped in the properties of class {1}",
                index, gaiaRoot.getClass().getCanonicalName()));
    }

    /**
     * Sets the value for a particular column (table property) using reflection.
     */
    public static void setField(Object gaiaRoot, String colName, Object value) throws GaiaException {
        Method dbMethods[] = getDbSetMethodsMap(gaiaRoot.getClass());
        // Right now the structure of the set methods is assumed to be DB Persistence specific, i.e. it should be
        // getX() or setX().
        Map<String, String> fieldDBMap = getFieldDBMap(gaiaRoot.getClass());
        String gtName = fieldDBMap.get(colName);
        if (gtName == null) {
            gtName = colName;
        }

        try {
            // Only the first setter whose name matches, ignoring case, is called. A name that
            // matches no setter leaves the object unchanged without an error.
            for (Method element : dbMethods) {
                if ((element.getName()).substring(3).toLowerCase().equals(gtName.toLowerCase())) {
                    element.invoke(gaiaRoot, value);
                    break;
                }
            }
        } catch (Exception e) {
            throw new GaiaException("Error setting " + colName + " to " + " " + value, e);
        }
    }

    /**
     * Sets the value for a particular position of the set methods using reflection.
     */
    public static void setField(Object gaiaRoot, int index, Object value) throws GaiaException {
        Method dbMethods[] = getDbSetMethodsMap(gaiaRoot.getClass());
        try {
            // An index outside the setters is ignored, and nothing is set.
            if (index >= 0 && index < dbMethods.length) {
                dbMethods[index].invoke(gaiaRoot, value);
            }
        } catch (Exception e) {
            throw new GaiaException("Error setting " + dbMethods[index] + " to " + " " + value, e);
        }
    }

    /**
     * Gets the dimension for particular column inside the table. Returns the dimension of the array. No arrays means 0
     * dimension. Vectors are of one dimension.
     * 
     * @param gaiaRoot
     * @param index
     * @return
     * @throws GaiaException
     */

    public static int getFieldDimension(Object gaiaRoot, int index) throws GaiaException {

        Method dbMethods[] = getDbGetMethodsMap(gaiaRoot.getClass());
        Class<?> methodParamType = null;

        // The index must lie between 0 and the number of getters minus one.
        methodParamType = dbMethods[index].getReturnType();

        if (methodParamType.isArray()) {
            return getDimension(methodParamType);
        } else {
            return 0;
        }
    }

    /*
     * Returns the dimension of the array. This is calculated by looking inside each array component and finding out how
     * many nested arrays there are in the object.
     */
    private static int getDimension(Class<?> type) {
        // For example, double[][] gives 2 and double gives 0.
        int dimension = 0;
        Class<?> clazz = type;
        while (clazz.isArray()) {
            clazz = clazz.getComponentType();
            dimension++;
        }
        return dimension;
    }

    /*
     * Returns the inner-most component type of the array.
     */
    private static Class<?> getTypeArray(Class<?> type) {
        // For example, double[][] gives double.class.
        Class<?> clazz = type;
        while (clazz.isArray()) {
            clazz = clazz.getComponentType();
        }

        return clazz;
    }

    public static Class<?> getFieldType(Object gaiaRoot, int index) throws GaiaException {

        // restricted to GaiaRoot instances only
        if (gaiaRoot instanceof GaiaRoot) {

            Class<? extends GaiaRoot> clz = (Class<? extends GaiaRoot>) ((GaiaRoot) gaiaRoot).getClass();

            return getFieldType(clz, index);
        } else {
            throw new GaiaException("Invalid argument; not a GaiaRoot instance: " + gaiaRoot.getClass().getName());
        }
    }

    public static Class<?> getFieldType(Class<? extends GaiaRoot> dmClass, int index) throws GaiaException {

        Method[] dbMethods = getDbGetMethodsMap(dmClass);

        Class<?> methodParamType = dbMethods[index].getReturnType();

        return methodParamType;
    }

    /**
     * This class encapsulates the String data DB properties in the ClassFieldInfo, which has one instance per GaiaRoot
     * class. All fields are declared private & final since they are read by the outer class but should otherwise be
     * immutable.
     */
    private static class ClassFieldInfo {
        
        // Get properties
        private final Method[] dbGetMethods;
        private final String[] getColNames;
        private final int[] getTypes;
        private final String[] getProperties;

        // Set properties
        private final Method[] dbSetMethods;
        private final String[] setColNames;
        private final int[] setTypes;
        private final String[] setProperties;

        // Field information
        private final Map<String, String> fieldDBMap;
        // Enumeration information
        private final Map<String, Object[]> enumMap;

        public ClassFieldInfo(Method[] dbGetMethods, Method[] dbSetMethods, String[] getProperties,
                String[] setProperties, String[] getColNames, String[] setColNames, int[] getTypes, int[] setTypes,
                Map<String, String> fieldDBMap, Map<String, Object[]> enumMap) {

            this.dbGetMethods = dbGetMethods;
            this.dbSetMethods = dbSetMethods;
            this.getProperties = getProperties;
            this.setProperties = setProperties;
            this.getColNames = getColNames;
            this.setColNames = setColNames;
            this.getTypes = getTypes;
            this.setTypes = setTypes;
            this.fieldDBMap = fieldDBMap;
            this.enumMap = enumMap;
        }
    }
}
