package gaia.cu1.tools.dal.table;

import gaia.cu1.tools.dal.table.GaiaTable.DataType;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A set of utility functions to generate common representation of data access primitives.
 */
public class GaiaTableUtil {

    private static final Logger logger = LoggerFactory.getLogger(GaiaTableUtil.class);

    /**
     * Builds a {@link GaiaTableHeader} based on the given table. If any of the {@link GaiaTable} methods results in an
     * {@link GaiaDataAccessException} this is thrown.
     * 
     * @param table
     *            The {@link GaiaTable} used to build the header.
     * @return The resulting {@link GaiaTableHeader}.
     * @throws GaiaDataAccessException
     *             An exception was found during the build.
     */
    @Deprecated
    public static GaiaTableHeader buildHeader(GaiaTable table) throws GaiaDataAccessException {

        // Columns are added in index order from 0. A table with zero columns gives an empty
        // header.
        GaiaTableHeader header = new GaiaTableHeader();

        for (int c = 0; c < table.getNumCols(); c++) {
            try {
                header.addColumn(table.getColumnName(c), table.getColumnType(c), table.getColumnDimension(c));
            } catch (GaiaInvalidDataException e) {
                // The column index goes into the message so the failing column can be found, and
                // the original exception is kept as the cause.
                throw new GaiaDataAccessException(ErrorMessageFormat.format("Metadata lookup failed for column {0}", c), e);
            }
        }

        return header;
    }

    /**
     * Translates the Java class into a {@link DataType} between the following:
     * <ul>
     * <li>INT
     * <li>LONG
     * <li>FLOAT
     * <li>DOUBLE
     * <li>STRING
     * <li>SHORT
     * <li>BYTE
     * <li>CHAR
     * <li>BOOLEAN
     * <li>OBJECT
     * </ul>
     * 
     * @param c
     *            The input class.
     * @return The associated DataType.
     */
    public static DataType classToDataType(Class<?> c) {
        // Primitive and boxed classes map to the same type, so int.class and Integer.class both
        // give INT. Any class not listed here, array classes and null all fall through to OBJECT.
        if (c == int.class || c == Integer.class) {
            return DataType.INT;
        } else if (c == long.class || c == Long.class) {
            return DataType.LONG;
        } else if (c == float.class || c == Float.class) {
            return DataType.FLOAT;
        } else if (c == double.class || c == Double.class) {
            return DataType.DOUBLE;
        } else if (c == String.class) {
            return DataType.STRING;
        } else if (c == short.class || c == Short.class) {
            return DataType.SHORT;
        } else if (c == byte.class || c == Byte.class) {
            return DataType.BYTE;
        } else if (c == char.class || c == Character.class) {
            return DataType.CHAR;
        } else if (c == boolean.class || c == Boolean.class) {
            return DataType.BOOLEAN;
        }
        return DataType.OBJECT;
    }

    /**
     * Copies all table and column attributes from the source object to the destination object. Uses the ability of an
     * object to implement both the {@link GaiaTableAttributeGetter} and {@link GaiaTableAttributeSetter} interfaces.
     * 
     * @param src
     *            Source table header.
     * @param dest
     *            Target table header.
     * @throws GaiaException
     *             The attributes were invalid. This could be because they were incompatible with the target header,
     *             e.g. named for a non-existent column.
     */
    public static void copyAttributes(GaiaTableAttributeGetter src, GaiaTableAttributeSetter dest) throws GaiaException {

        // Table attributes are copied first. If that step throws, no column attribute is copied,
        // but table attributes already set on dest stay there.
        copyTableAttributes(src, dest);
        copyColumnAttributes(src, dest);
    }

    /**
     * Copies all column attributes from the source object to the destination object. Uses the ability of an object to
     * implement both the {@link GaiaTableAttributeGetter} and {@link GaiaTableAttributeSetter} interfaces.
     * 
     * @param src
     *            Source table header.
     * @param dest
     *            Target table header.
     * @throws GaiaException
     *             The attributes were invalid. This could be because they were incompatible with the target header,
     *             e.g. named for a non-existent column.
     */
    public static void copyColumnAttributes(GaiaTableAttributeGetter src, GaiaTableAttributeSetter dest)
            throws GaiaException {

        // Column attributes

        Map<String, Collection<GaiaAttribute>> colAttrs = src.getColumnAttributes();

        Iterator<Map.Entry<String, Collection<GaiaAttribute>>> iterator = colAttrs.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Collection<GaiaAttribute>> entry = iterator.next();
            // Each source attribute is passed to dest as a new GaiaAttribute built from it, never
            // as the instance src returned. If a set call throws part way, the columns and
            // attributes visited so far remain set on dest.
            for (GaiaAttribute attr : entry.getValue()) {
                dest.setColumnAttribute(entry.getKey(), new GaiaAttribute(attr));
            }
        }
    }

    /**
     * Copies all table attributes from the source object to the destination object. Uses the ability of an object to
     * implement both the {@link GaiaTableAttributeGetter} and {@link GaiaTableAttributeSetter} interfaces.
     * 
     * @param src
     *            Source table header.
     * @param dest
     *            Target table header.
     * @throws GaiaException
     *             The attributes were invalid. This could be because they were incompatible with the target header,
     *             e.g. named for a non-existent column.
     */
    public static void copyTableAttributes(GaiaTableAttributeGetter src, GaiaTableAttributeSetter dest)
            throws GaiaException {

        // Table attributes

        Collection<GaiaAttribute> tabAttrs = src.getTableAttributes();

        // Each attribute reaches dest as a new GaiaAttribute, not the source instance. A failure
        // part way leaves the earlier attributes already set.
        for (GaiaAttribute attr : tabAttrs) {
            dest.setTableAttribute(new GaiaAttribute(attr));
        }
    }

    /**
     * 
     * Gets the appropriate array type for the desired type and dimensionality, and the size provided.
     * 
     * @param d
     *            The {@link DataType}.
     * @param dimension
     *            The array dimensionality.
     * @param size
     *            The array size.
     * @return The array for the given type of the given size.
     * @throws GaiaDataAccessException
     *             If the desired type or dimensionality is not supported.
     */
    public static Object getArray(DataType d, int dimension, int size) throws GaiaDataAccessException {
        // The outer length is always size, and each slot holds a length-1 array. With size 3 and
        // FLOAT, dimension 0 gives float[3], 1 gives float[3][1], 2 gives float[3][1][] and 3
        // gives float[3][1][][]. For dimensions 2 and 3 the innermost components are left null. A
        // negative size throws NegativeArraySizeException, and a null type throws
        // NullPointerException at the type switch.
        Object res = null;
        switch (dimension) {
        case 0:
            switch (d) {
            case FLOAT:
                res = new float[size];
                break;
            case DOUBLE:
                res = new double[size];
                break;
            case INT:
                res = new int[size];
                break;
            case LONG:
                res = new long[size];
                break;
            case SHORT:
                res = new short[size];
                break;
            case BYTE:
                res = new byte[size];
                break;
            case CHAR:
                res = new char[size];
                break;
            case BOOLEAN:
                res = new boolean[size];
                break;
            case STRING:
                res = new String[size];
                break;
            case OBJECT:
                res = new Object[size];
                break;
            default:
                // Reached for INVALID or any other type not listed above.
                throw new GaiaDataAccessException("Invalid type " + d);
            }
            return res;

        case 1:
            switch (d) {
            case FLOAT:
                res = new float[size][1];
                break;
            case DOUBLE:
                res = new double[size][1];
                break;
            case INT:
                res = new int[size][1];
                break;
            case LONG:
                res = new long[size][1];
                break;
            case SHORT:
                res = new short[size][1];
                break;
            case BYTE:
                res = new byte[size][1];
                break;
            case CHAR:
                res = new char[size][1];
                break;
            case BOOLEAN:
                res = new boolean[size][1];
                break;
            case STRING:
                res = new String[size][1];
                break;
            case OBJECT:
                res = new Object[size][1];
                break;
            default:
                throw new GaiaDataAccessException(ErrorMessageFormat.format("The data type {0} is not supported in {1}", d,
                        DataType.class.getSimpleName()));
            }
            return res;

        case 2:
            switch (d) {
            case FLOAT:
                res = new float[size][1][];
                break;
            case DOUBLE:
                res = new double[size][1][];
                break;
            case INT:
                res = new int[size][1][];
                break;
            case LONG:
                res = new long[size][1][];
                break;
            case SHORT:
                res = new short[size][1][];
                break;
            case BYTE:
                res = new byte[size][1][];
                break;
            case CHAR:
                res = new char[size][1][];
                break;
            case BOOLEAN:
                res = new boolean[size][1][];
                break;
            case STRING:
                res = new String[size][1][];
                break;
            case OBJECT:
                res = new Object[size][1][];
                break;
            default:
                throw new GaiaDataAccessException(ErrorMessageFormat.format("The data type {0} is not supported in {1}", d,
                        DataType.class.getSimpleName()));
            }
            return res;

        case 3:
            switch (d) {
            case FLOAT:
                res = new float[size][1][][];
                break;
            case DOUBLE:
                res = new double[size][1][][];
                break;
            case INT:
                res = new int[size][1][][];
                break;
            case LONG:
                res = new long[size][1][][];
                break;
            case SHORT:
                res = new short[size][1][][];
                break;
            case BYTE:
                res = new byte[size][1][][];
                break;
            case CHAR:
                res = new char[size][1][][];
                break;
            case BOOLEAN:
                res = new boolean[size][1][][];
                break;
            case STRING:
                res = new String[size][1][][];
                break;
            case OBJECT:
                res = new Object[size][1][][];
                break;
            default:
                throw new GaiaDataAccessException(ErrorMessageFormat.format("The data type {0} is not supported in {1}", d,
                        DataType.class.getSimpleName()));
            }
            return res;
        }
        // Any dimension other than 0 to 3, negatives included, ends here for every type.
        throw new GaiaDataAccessException(ErrorMessageFormat.format("The data type {0} is not supported in {1}", "multidimensional arrays",
                DataType.class.getSimpleName()));
    }

    /**
     * 
     * Gets the appropriate array type for the desired type and dimensionality for a certain position in a table. This
     * is needed for object types when we need to specify a concrete array type from the certain value.
     * 
     * @param d
     *            The {@link DataType}.
     * @param dimension
     *            The array dimensionality.
     * @param size
     *            The array size.
     * @param gt
     *            The source {@link GaiaTable}.
     * @param index
     *            The column index.
     * @return The array for the given type of the given size.
     * @throws GaiaDataAccessException
     *             If the desired type or dimensionality is not supported.
     */
    public static Object getArray(final DataType d, final int dimension, final int size, final GaiaTable gt, final int index)
            throws GaiaDataAccessException {
        // This overload builds the same layouts as getArray(DataType, int, int). The only
        // difference is a dimension-1 OBJECT column, where the value in the current row of gt
        // picks a concrete array type, so gt must already be positioned on a row.
        Object res = null;
        switch (dimension) {
        case 0:
            switch (d) {
            case FLOAT:
                res = new float[size];
                break;
            case DOUBLE:
                res = new double[size];
                break;
            case INT:
                res = new int[size];
                break;
            case LONG:
                res = new long[size];
                break;
            case SHORT:
                res = new short[size];
                break;
            case BYTE:
                res = new byte[size];
                break;
            case CHAR:
                res = new char[size];
                break;
            case BOOLEAN:
                res = new boolean[size];
                break;
            case STRING:
                res = new String[size];
                break;
            case OBJECT:
                res = new Object[size];
                break;
            default:
                throw new GaiaDataAccessException("Invalid type " + d);
            }
            return res;

        case 1:
            switch (d) {
            case FLOAT:
                res = new float[size][1];
                break;
            case DOUBLE:
                res = new double[size][1];
                break;
            case INT:
                res = new int[size][1];
                break;
            case LONG:
                res = new long[size][1];
                break;
            case SHORT:
                res = new short[size][1];
                break;
            case BYTE:
                res = new byte[size][1];
                break;
            case CHAR:
                res = new char[size][1];
                break;
            case BOOLEAN:
                res = new boolean[size][1];
                break;
            case STRING:
                res = new String[size][1];
                break;
            case OBJECT:
                // Only the current row is inspected, so later rows of the column must hold the
                // same array type because getTable stores them into this array. A value of another
                // type throws ArrayStoreException there. Null or any unlisted value gives
                // Object[size][1].
                Object obj = gt.getObject(index);
                if (obj instanceof double[]) {
                    res = new double[size][1];
                } else if (obj instanceof float[]) {
                    res = new float[size][1];
                } else if (obj instanceof long[]) {
                    res = new long[size][1];
                } else if (obj instanceof int[]) {
                    res = new int[size][1];
                } else if (obj instanceof short[]) {
                    res = new short[size][1];
                } else if (obj instanceof byte[]) {
                    res = new byte[size][1];
                } else if (obj instanceof char[]) {
                    res = new char[size][1];
                } else if (obj instanceof String[]) {
                    res = new String[size][1];
                } else if (obj instanceof boolean[]) {
                    res = new boolean[size][1];
                } else {
                    res = new Object[size][1];
                }
                break;
            default:
                throw new GaiaDataAccessException(ErrorMessageFormat.format("The data type {0} is not supported in {1}", d,
                        DataType.class.getSimpleName()));
            }
            return res;

        case 2:
            switch (d) {
            case FLOAT:
                res = new float[size][1][];
                break;
            case DOUBLE:
                res = new double[size][1][];
                break;
            case INT:
                res = new int[size][1][];
                break;
            case LONG:
                res = new long[size][1][];
                break;
            case SHORT:
                res = new short[size][1][];
                break;
            case BYTE:
                res = new byte[size][1][];
                break;
            case CHAR:
                res = new char[size][1][];
                break;
            case BOOLEAN:
                res = new boolean[size][1][];
                break;
            case STRING:
                res = new String[size][1][];
                break;
            case OBJECT:
                res = new Object[size][1][];
                break;
            default:
                throw new GaiaDataAccessException(ErrorMessageFormat.format("The data type {0} is not supported in {1}", d,
                        DataType.class.getSimpleName()));
            }
            return res;

        case 3:
            switch (d) {
            case FLOAT:
                res = new float[size][1][][];
                break;
            case DOUBLE:
                res = new double[size][1][][];
                break;
            case INT:
                res = new int[size][1][][];
                break;
            case LONG:
                res = new long[size][1][][];
                break;
            case SHORT:
                res = new short[size][1][][];
                break;
            case BYTE:
                res = new byte[size][1][][];
                break;
            case CHAR:
                res = new char[size][1][][];
                break;
            case BOOLEAN:
                res = new boolean[size][1][][];
                break;
            case STRING:
                res = new String[size][1][][];
                break;
            case OBJECT:
                res = new Object[size][1][][];
                break;
            default:
                throw new GaiaDataAccessException(ErrorMessageFormat.format("The data type {0} is not supported in {1}", d,
                        DataType.class.getSimpleName()));
            }
            return res;
        default:
            // The error is logged before falling through to the throw below. Only this overload
            // logs.
            logger.error("Array dimension " + dimension + " is not supported for type " + d);
        }
        throw new GaiaDataAccessException(ErrorMessageFormat.format("The data type {0} is not supported in {1}", "multidimensional arrays",
                DataType.class.getSimpleName()));
    }

    /**
     * 
     * Dumps a table contents to memory.
     * 
     * @param gt The {@link GaiaTable} to be dumped.
     * @return An array containing the table data.
     * @throws GaiaDataAccessException
     *             The table is corrupted or the input is invalid.
     */
    public static Object[] getTable(final GaiaTable gt) throws GaiaDataAccessException {

        // The output is column-major, with one array per column, each nRows long. For 3 rows of an
        // INT and a STRING column, out is {int[3], String[3]}.
        int nRows = gt.getNumRows();
        int nCols = gt.getNumCols();
        int i;

        // If next() never returns true, every entry of out stays null.
        Object[] out = new Object[nCols];

        int j = 0;
        // Rows are read from the cursor's current position onward with no rewind, so rows already
        // passed are skipped and the cursor ends after the last row. More rows than getNumRows()
        // reported throw ArrayIndexOutOfBoundsException, and fewer leave default values at the
        // tail.
        while (gt.next()) {
            // Column arrays are created only once the first row is current, because getArray
            // inspects that row to type dimension-1 OBJECT columns.
            if (j == 0) {
                for (i = 0; i < nCols; i++) {
                    try {
                        out[i] = getArray(gt.getColumnType(i), gt.getColumnDimension(i), nRows, gt, i);
                    } catch (GaiaInvalidDataException e) {
                        throw new GaiaDataAccessException(ErrorMessageFormat.format("Metadata lookup failed for column {0}", i), e);
                    } catch (IndexOutOfBoundsException e) {
                        throw new GaiaDataAccessException(e);
                    }
                }

            }
            for (i = 0; i < nCols; i++) {
                DataType d;
                try {
                    // The type is looked up again for every row and column. It must match the type
                    // used when the arrays were allocated, or the casts below throw
                    // ClassCastException.
                    d = gt.getColumnType(i);
                } catch (GaiaInvalidDataException e) {
                    throw new GaiaDataAccessException(ErrorMessageFormat.format("Metadata lookup failed for column {0}", i), e);
                } catch (IndexOutOfBoundsException e) {
                    throw new GaiaDataAccessException(e);
                }
                // Dimension 0 uses the typed getter to fill a flat array. Dimensions 1 to 3 read
                // the value by column name and store it through an Object[] view, which works
                // because getArray returns an array of arrays for them. A value whose runtime type
                // does not fit that array throws ArrayStoreException. Any other dimension has
                // already failed in getArray.
                if (gt.getColumnDimension(i) == 0) {
                    switch (d) {
                    case FLOAT:
                        ((float[]) out[i])[j] = gt.getFloat(i);
                        break;
                    case DOUBLE:
                        ((double[]) out[i])[j] = gt.getDouble(i);
                        break;
                    case INT:
                        ((int[]) out[i])[j] = gt.getInt(i);
                        break;
                    case LONG:
                        ((long[]) out[i])[j] = gt.getLong(i);
                        break;
                    case SHORT:
                        ((short[]) out[i])[j] = gt.getShort(i);
                        break;
                    case BYTE:
                        ((byte[]) out[i])[j] = gt.getByte(i);
                        break;
                    case CHAR:
                        ((char[]) out[i])[j] = gt.getCharacter(i);
                        break;
                    case BOOLEAN:
                        ((boolean[]) out[i])[j] = gt.getBoolean(i);
                        break;
                    case STRING:
                        ((String[]) out[i])[j] = gt.getString(i);
                        break;
                    case OBJECT:
                        ((Object[]) out[i])[j] = gt.getObject(i);
                        break;
                    default:
                        throw new GaiaDataAccessException("Invalid type " + d);
                    }
                } else if (gt.getColumnDimension(i) == 1) {
                    ((Object[]) out[i])[j] = gt.getObject(gt.getColumnName(i));
                } else if (gt.getColumnDimension(i) == 2) {
                    ((Object[]) out[i])[j] = gt.getObject(gt.getColumnName(i));
                } else if (gt.getColumnDimension(i) == 3) {
                    ((Object[]) out[i])[j] = gt.getObject(gt.getColumnName(i));
                }
            }
            j++;
        }
        return out;
    }

    /**
     * 
     * Parses the string to get the data type, and returns it. Invalid input results in an invalid data type. The
     * recognised strings map with the enum's names, ignoring case.
     * 
     * @param string
     *            The string to be parsed.
     * @return The parsed data type.
     */
    public static DataType parseType(String string) {

        // Only these eight names are recognised, ignoring case, so "char", "object" and anything
        // else give INVALID. A null string throws NullPointerException.
        if (string.equalsIgnoreCase("int")) {
            return DataType.INT;
        }
        if (string.equalsIgnoreCase("long")) {
            return DataType.LONG;
        }
        if (string.equalsIgnoreCase("float")) {
            return DataType.FLOAT;
        }
        if (string.equalsIgnoreCase("double")) {
            return DataType.DOUBLE;
        }
        if (string.equalsIgnoreCase("string")) {
            return DataType.STRING;
        }
        if (string.equalsIgnoreCase("short")) {
            return DataType.SHORT;
        }
        if (string.equalsIgnoreCase("byte")) {
            return DataType.BYTE;
        }
        if (string.equalsIgnoreCase("boolean")) {
            return DataType.BOOLEAN;
        }
        return DataType.INVALID;

    }

}
