package gaia.cu1.tools.dal.gbin;

import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.util.DmVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.jboss.remoting.loading.ObjectInputStreamWithClassLoader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class GbinUtility {

    private static final Logger logger = LoggerFactory.getLogger(GbinUtility.class);

    /** MDB package */
    public static final String mdbRootPackage = "gaia.cu1.mdb";

    public static byte[] emptyBuf = new byte[0];

    /**
     * Default constructor
     */
    private GbinUtility() {
        super();
    }

    /**
     * @param contents list of objects of which to return the type of first non-null element
     * @return the class name of the first non-null object in the list of
     *         <code>contents</code>
     */
    public static String getObjectTypeOfFirst(List<?> contents) {
        List<?> oneElement = getFirstNonNullObjectAsList(contents);
        if (oneElement.size() == 0) {
            return "";
        }
        String[] vals = getObjectTypeList(oneElement);
        if (vals.length == 0) {
            return "";
        }
        return vals[0];
    }

    /**
     * @param contents list of objects of which to return the types/classes
     * @return list of distinct classes of the objects
     */
    public static Class<?>[] getObjectClasses(List<?> contents) {
        LinkedHashSet<Class<?>> types = new LinkedHashSet<Class<?>>();
        Class<?> clazz;

        for (Object listItem : contents) {
            if (listItem == null) {
                continue;
            }
            clazz = listItem.getClass();
            types.add(clazz);
        }
        return types.toArray(new Class<?>[types.size()]);
    }

    /**
     * @param contents list of objects of which to return the type names
     * @return list of distinct class names of the objects
     */
    public static String[] getObjectTypeList(List<?> contents) {

        Class<?>[] classes = getObjectClasses(contents);
        String[] names = new String[classes.length];
        for (int i = 0; i < classes.length; i++) {
            names[i] = classes[i].getName();
        }

        return names;
    }

    /**
     * @param contents list of objects of which to return the solution ids
     * @return list of SIs
     * @throws GaiaDataAccessException error getting solution ids
     */
    public static long[] getSolutionIdList(Collection<?> contents) throws GaiaDataAccessException {
        Class<?> clazz;
        Method solIdMethod;

        HashMap<Class<?>, Method> solIdMap = new HashMap<Class<?>, Method>();
        Long result;
        HashSet<Long> solutionIdList = new HashSet<Long>();

        for (Object listItem : contents) {
            if (listItem == null) {
                continue;
            }
            clazz = listItem.getClass();
            if (!solIdMap.containsKey(clazz)) {
                Method[] methods = clazz.getMethods();
                Method found = null;
                for (Method mi : methods) {
                    if (mi.getName().equals("getSolutionId") && mi.getParameterTypes().length == 0) {
                        if (GaiaRootImpl.class.equals(mi.getDeclaringClass())) {
                            if (clazz.getName().startsWith(mdbRootPackage)) {
                                logger.error("MDB data model class {} does not have a solutionId field.", clazz.getName());
                            }
                            continue;
                        }
                        if (long.class.equals(mi.getReturnType()) || Long.class.equals(mi.getReturnType())) {
                            found = mi;
                        }
                    }
                }
                solIdMap.put(clazz, found);
                solIdMethod = found;
            } else {
                solIdMethod = solIdMap.get(clazz);
            }
            if (solIdMethod != null) {
                try {
                    result = (Long) solIdMethod.invoke(listItem);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new GaiaDataAccessException("Failed to retrieve the solutionId for object of type "
                            + clazz.getName(), e);
                }
                solutionIdList.add(result);
            }
        }

        long[] results = new long[solutionIdList.size()];
        int i = 0;
        for (Long val : solutionIdList) {
            results[i++] = val;
        }
        return results;
    }

    /**
     * Returns the MDB version associated to the objects contained in the list.
     *
     * @param contents
     *            list of objects of which to get the type name
     * @return the MDB id tag version
     * @throws GaiaResourceAccessException if the version could not be determined
     */
    public static String getMdbVersion(List<?> contents) throws GaiaResourceAccessException {
        Class<?> sampleClass;

        sampleClass = getFirstNonNullObjectClass(contents);

        if (DmVersion.isMdbClass(sampleClass)) {
            return DmVersion.getMdbVersion(sampleClass);
        } else if (sampleClass != null) {
            // For non-MDB data, get the MDB version relevant to the classloader
            return DmVersion.getMdbVersionStrict(sampleClass.getClassLoader());
        } else {
            // objects were all null, so get the default MDB version
            return DmVersion.getMdbVersion();
        }

    }

    /**
     * @param contents
     *            list of objects of which to get the DPC version
     * @return the DPC version of the first non-null object, "" if there is none,
     *         "Unknown" if it could not be determined
     */
    public static String getDpcVersionOfFirst(List<?> contents) {
        Object testObject = getFirstNonNullObject(contents);
        if (testObject == null) {
            return "";
        }
        try {
            return DmVersion.getDpcVersion(testObject);
        } catch (GaiaResourceAccessException e) {
            logger.warn("Failed to get DPC version of " + testObject, e);
        }
        return "Unknown";
    }

    /* internal method to get first non-null element in passed list */
    private static List<?> getFirstNonNullObjectAsList(List<?> contents) {
        Object object;
        ArrayList<Object> result = new ArrayList<Object>();

        object = getFirstNonNullObject(contents);
        if (object != null) {
            result.add(object);
        }
        return result;
    }

    /* internal method to get first non-null element in passed list */
    private static Object getFirstNonNullObject(List<?> contents) {
        if (contents.size() == 0) {
            return null;
        }
        Object testObject = null;
        for (Object o : contents) {
            if (o != null) {
                testObject = o;
                break;
            }
        }
        return testObject;
    }

    /* internal method to get first non-null element of passed list */
    private static Class<?> getFirstNonNullObjectClass(List<?> contents) {
        Object object = getFirstNonNullObject(contents);
        if (object != null) {
            return object.getClass();
        }
        return null;
    }

    /**
     * Write byte array to the output stream.
     *
     * @param os
     *            output stream
     * @param bytesToWrite
     *            byte array given as integer array
     * @throws IOException
     *             if error writing
     */
    public static void writeBytes(OutputStream os, int[] bytesToWrite) throws IOException {
        for (int i = 0; i < bytesToWrite.length; i++) {
            os.write(bytesToWrite[i]);
        }
        return;
    }

    /**
     * Serialize the passed objects into a byte buffer using Java object serialization.
     *
     * @param obj
     *            object(s) to serialize; must implement Serializable
     * @return byte[] with serialized object
     * @throws GaiaDataAccessException if error writing
     */
    public static byte[] serializeToBytes(Object... obj) throws GaiaDataAccessException {
        ByteArrayOutputStream baos;

        // write object to byte array
        try {
            baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            for (Object object : obj) {
                oos.writeObject(object);
            }
            oos.close();
        } catch (IOException e) {
            throw new GaiaDataAccessException("Failed to serialize object to bytes: " + Arrays.toString(obj), e);
        }
        return baos.toByteArray();
    }

    /**
     * exhaust the passed InputStream
     *
     * @param is
     *            the InputStream
     * @return long byte count
     * @throws IOException if error reading
     */
    public static long exhaustStream(InputStream is) throws IOException {
        int n = -1;
        long c = 0;
        do {
            n = is.read();
            if (n != -1) {
                c++;
            }
        } while (n != -1);

        return c;
    }

    /**
     * exhaust the passed InputStream quickly (i.e. with a buffer)
     *
     * @param is
     *            the InputStream
     * @return long byte count
     * @throws IOException if error reading
     */
    public static long exhaustStreamQuickly(InputStream is) throws IOException {

        byte[] buffer = new byte[1024 * 512];
        return exhaustStreamQuickly(is, buffer);
    }

    /**
     * exhaust the passed InputStream quickly (i.e. with a buffer); the buffer is supplied
     *
     * @param is
     *            the InputStream
     * @param buffer
     *            the byte array that will be used as a buffer
     * @return long byte count
     * @throws IOException if error reading
     */
    public static long exhaustStreamQuickly(InputStream is, byte[] buffer) throws IOException {
        int n = -1;
        long c = 0;

        do {
            n = is.read(buffer);
            if (n != -1) {
                c += n;
            }
        } while (n != -1);

        return c;
    }

    /**
     * Convert integer array of given length to bytes array.
     *
     * @param bytes
     *            integer array
     * @param length
     *            vector length
     * @return byte[] of size length
     */
    public static byte[] intToBytes(int[] bytes, int length) {
        byte[] bArr = new byte[length];
        for (int i = 0; i < length; i++) {
            bArr[i] = (byte) bytes[i];
        }
        return bArr;
    }

    /**
     * Convert integer array to bytes array.
     *
     * @param bytes
     *            integer array
     * @return byte[]
     */
    public static byte[] intToBytes(int[] bytes) {
        return intToBytes(bytes, bytes.length);
    }

    /**
     * Create the object input stream.
     *
     * @param inputStream gbin stream to read
     * @param classLoader class loader to use
     * @return object input stream
     * @throws IOException if error reading the stream header
     */
    public static ObjectInputStream createObjectInputStream(InputStream inputStream, ClassLoader classLoader)
            throws IOException {
        if (classLoader == null) {
            return new ObjectInputStream(inputStream);
        } else {
            return new ObjectInputStreamWithClassLoader(inputStream, classLoader);
        }
    }

}
