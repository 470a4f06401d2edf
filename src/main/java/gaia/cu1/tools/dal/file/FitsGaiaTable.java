package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.file.fits.FitsUtil;
import gaia.cu1.tools.dal.file.fits.FitsWriter;
import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableAttributeGetter;
import gaia.cu1.tools.dal.table.GaiaTableForTime;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.table.GaiaTableLookup;
import gaia.cu1.tools.dal.table.TableAttributes;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.util.RangeTreeMap;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.ivoa.fits.Fits;
import net.ivoa.fits.FitsException;
import net.ivoa.fits.FitsFactory;
import net.ivoa.fits.HeaderCard;
import net.ivoa.fits.hdu.TableHDU;
import net.ivoa.util.Cursor;

import org.apache.commons.lang3.Range;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A GaiaTable based on a FITS table HDU
 *
 */
public class FitsGaiaTable implements GaiaTableLookup,
        GaiaTableForTime, GaiaTableAttributeGetter {

    /**
     * Single logger used for this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(FitsGaiaTable.class);

    /** column name map */
    protected Map<String, Integer> colNames = null;

    /** Current row index */
    protected int curRowInd = -1;

    /** fits object */
    protected Fits fits = null;

    /** id lookup map */
    protected Map<Long, Integer> idMap = null;

    /** Number of rows */
    protected int nRows = 0;

    /** Start time of data in this table */
    protected long startTime = 0L;

    /** Main table HDU */
    protected TableHDU table = null;

    /** Time lookup */
    private RangeTreeMap<Integer> timeMap = null;

    /** Time step of data in this table */
    protected long timeStep = 0L;

    /** GaiaTable header */
    protected GaiaTableHeader header;

    /**
     * Table and column level metadata
     */
    private TableAttributes attributes;
    /**
     * HIERARCH key parts are separated by this separator
     */
    public static String columnNameSeparator = ":";

    /**
     * Creates a new FitsGaiaTable.
     *
     * @param f the Fits object pointing to the file
     * @throws Exception  Exception
     */
    public FitsGaiaTable(final Fits f) throws Exception {
        // HIERARCH support is a global FitsFactory setting. It has to be on before the header is
        // read so that long keys reach loadAttributes with the "HIERARCH." prefix. HDU 0 is the
        // FITS primary HDU, so the first table extension is HDU 1.
        FitsFactory.setUseHierarch(true);
        fits = f;
        table = (TableHDU) fits.getHDU(1);
        init();
    }

    /**
     * @param fUrl input url
     * @throws GaiaException GaiaException
     */
    public FitsGaiaTable(final String fUrl) throws GaiaException {
        this(fUrl, 1);
    }

    /**
     * @param fUrl input url
     * @throws GaiaException GaiaException
     * @param hduNumber HDU number
     */
    public FitsGaiaTable(final String fUrl, final int hduNumber) throws GaiaException {
        try {
            FitsFactory.setUseHierarch(true);
            // The setting is switched on before the file is opened, so the chosen HDU's header is
            // parsed with it.
            fits = new Fits(fUrl);
            table = (TableHDU) fits.getHDU(hduNumber);
            init();
        } catch (Exception e) {
            if (fits != null) {
                try {
                    fits.getStream().close();
                } catch (Exception ce) {
                    logger.warn("Cannot close file " + fUrl, ce);
                }
            }
            throw new GaiaException("Failed to make FitsGaiaTable " + fUrl + " :", e);
        }
    }

    /**
     * @param t TableHDU
     * @throws FitsException FitsException
     */
    public FitsGaiaTable(final TableHDU t) throws FitsException {
        // This constructor leaves the global HIERARCH setting as it is and keeps fits null, so
        // close() does nothing for this instance.
        table = t;
        init();
    }

    /**
     * Writes the GaiaTable to a file.
     * This method calls a FitsWriter to perform the task.
     *
     * @param gt the GaiaTable to write
     * @param fileName the file name (with whole path as well)
     * @param append if true, it will append the table to the file
     *   - make this true if the file has a previous instance of
     *     this class (a GaiaTable) written in and you want to add this new Table
     *     to the file as well
     *
     * @throws GaiaException GaiaException
     */
    public static void writeToFile(final GaiaTable gt, final String fileName,
            final boolean append) throws GaiaException {

        // Columns are written one after another, each in full.
        FitsWriter fw = new FitsWriter();
        fw.writeColByCol(gt, fileName, append);
    }

    /**
     * @throws GaiaDataAccessException GaiaDataAccessException
     */
    @Override
    public final void close() throws GaiaDataAccessException {
        if (fits != null) {
            try {
                // The cursor is reset only when closing succeeds. If the stream fails to close,
                // the old position is kept.
                fits.getStream().close();
                curRowInd = -1;
            } catch (Exception e) {
                throw new GaiaDataAccessException(
                    ErrorMessageFormat.format("Cannot close file {0}"), e);
            }
        }
    }

    /**
     * Dumps the current fits table row as a string, prefixed by
     * the current row index. Entries are separated by '|'
     * @return String containing the row contents
     * @throws GaiaDataAccessException GaiaDataAccessException
     */
    public final String dumpRow() throws GaiaDataAccessException {
        try {
            Object[] row = (Object[]) table.getRow(curRowInd);

            StringBuffer sb = new StringBuffer();
            // The output has the form "[3]12|0.5": the row index, then the first element of each
            // cell. Elements of multi-valued cells after the first are not shown.
            sb.append("[" + curRowInd + "]");
            for (int c = 0; c < row.length; c++) {
                sb.append(Array.get(row[c], 0));
                if (c < row.length - 1) {
                    sb.append("|");
                }
            }

            return sb.toString();
        } catch (FitsException e) {
            throw new GaiaDataAccessException(
                ErrorMessageFormat.format("Cannot read file {0}"));
        }
    }

    /**
     * Returns a GaiaTable table containing all Records whose isoTime
     * corresponds to time.
     *
     * @param iTime the time (as a long)
     * @return the GaiaTable containing the Records that correspond to that time
     */
    @Override
    public final GaiaTable forTime(final long iTime) throws GaiaDataAccessException {

        initTimeLookup();
        Integer rowIndex = getRowIndex(iTime);

        try {
            FitsGaiaTable table = new FitsGaiaTable(this.table);
            // Same cursor convention as lookup. The caller's next() lands on the matching row, and
            // a miss leaves nothing to iterate. This instance's own cursor is not moved.
            if (rowIndex != null) {
                table.setCurRowInd(rowIndex - 1);
            } else {
                table.setCurRowInd(nRows);
            }
            // The copy takes this table's nRows, which setNumRows may have set differently from
            // the HDU's own row count.
            table.setNumRows(getNumRows());
            return table;
        } catch (FitsException e) {
            throw new GaiaDataAccessException(
                    ErrorMessageFormat.format("Cannot create fits table"), e);
        }
    }

    /**
     * Searches the timeMap for iTime
     * @param iTime the time
     * @return the index value associated with the range
     *   the iTime is in
     */
    private Integer getRowIndex(final long iTime) {
        return timeMap.get(Range.is(iTime));
    }

    /**
     * @param index index column
     * @return the object at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     * @throws GaiaInvalidDataException on invalid content on FITS table
     */
    @Override
    public final Object getAsObject(final int index)
            throws GaiaDataAccessException,
            GaiaInvalidDataException {

        GaiaTable.DataType type = getColumnType(index);
        int dimension = getColumnDimension(index);

        // String columns are returned as strings. Any other column with a dimension above zero is
        // returned as its whole array.
        if (type == GaiaTable.DataType.STRING) {
            return getString(index);
        }

        if (dimension > 0) {
            return getObject(index);
        }

        if (type == GaiaTable.DataType.LONG) {
            return getLong(index);
        } else if (type == GaiaTable.DataType.INT) {
            return getInt(index);
        } else if (type == GaiaTable.DataType.SHORT) {
            return getShort(index);
        } else if (type == GaiaTable.DataType.FLOAT) {
            return getFloat(index);
        } else if (type == GaiaTable.DataType.DOUBLE) {
            return getDouble(index);
        } else if (type == GaiaTable.DataType.BYTE) {
            return getByte(index);
        } else if (type == GaiaTable.DataType.STRING) {
            return getString(index);
        } else {
            return getObject(index);
        }
    }

    /**
     * @param col col
     * @return the object at column name of current row
     * @throws GaiaDataAccessException on access to data failure
     * @throws GaiaInvalidDataException on invalid content on FITS table
     */
    @Override
    public final Object getAsObject(final String col)
            throws GaiaDataAccessException,
            GaiaInvalidDataException {

        GaiaTable.DataType type = getColumnType(getHeader().getColumnIndex(col));
        int dimension = getColumnDimension(getHeader().getColumnIndex(col));

        // The string check comes before the dimension check because getObject(col) asks for an
        // array, and that rejects string columns.
        if (type == GaiaTable.DataType.STRING) {
            return getString(col);
        }

        if (dimension > 0) {
            return getObject(col);
        }

        if (type == GaiaTable.DataType.LONG) {
            return getLong(col);
        } else if (type == GaiaTable.DataType.INT) {
            return getInt(col);
        } else if (type == GaiaTable.DataType.SHORT) {
            return getShort(col);
        } else if (type == GaiaTable.DataType.FLOAT) {
            return getFloat(col);
        } else if (type == GaiaTable.DataType.DOUBLE) {
            return getDouble(col);
        } else if (type == GaiaTable.DataType.BYTE) {
            return getByte(col);
        } else {
            return getObject(col);
        }
    }

    /**
     * @param index index column
     * @return the 'boolean' value at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final boolean getBoolean(final int index) throws GaiaDataAccessException {
        return (Boolean) getObject(index, false);
    }

    /**
     * @param col col
     * @return the 'boolean' value at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final boolean getBoolean(final String col) throws GaiaDataAccessException {
        return (Boolean) getObject(getIndex(col), false);
    }

    /**
     * @param index index column
     * @return the byte at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final byte getByte(final int index) throws GaiaDataAccessException {
        // byteValue keeps only the low 8 bits. A stored 300 comes back as 44.
        return getNumber(index).byteValue();
    }

    /**
     * @param col col
     * @return the byte at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final byte getByte(final String col) throws GaiaDataAccessException {
        return getNumber(col).byteValue();
    }

    /**
     * @param index index column
     * @return the character at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final char getCharacter(final int index) throws GaiaDataAccessException {
        // The number is narrowed to 16 bits. A stored 65 becomes 'A'.
        return (char) getNumber(index).intValue();
    }

    /**
     * @param col col
     * @return the character at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final char getCharacter(final String col) throws GaiaDataAccessException {
        return (char) getNumber(col).intValue();
    }

    /**
     * @param col col
     * @return Object ...
     * @throws GaiaDataAccessException GaiaDataAccessException
     */
    public final Object getColumn(final String col) throws GaiaDataAccessException {
        try {
            return table.getColumn(getIndex(col));
        } catch (FitsException e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format(
                "Cannot read data"), e);
        }
    }

    /**
     * @param column column
     * @param name name
     * @return GaiaAttribute column attribute
     * @throws GaiaDataAccessException GaiaDataAccessException
     * @see gaia.cu1.tools.dal.table.GaiaTableAttributeGetter#
     * getColumnAttribute(java.lang.String, java.lang.String)
     */
    @Override
    public final GaiaAttribute getColumnAttribute(final String column, final String name)
            throws GaiaDataAccessException {
        return attributes.getColumnAttribute(column, name);
    }

    /**
     * Returns all the column keys.
     * @return a collection of all column attributes (name, value, unit, comment)
     * @throws GaiaDataAccessException GaiaDataAccessException
     * @see gaia.cu1.tools.dal.table.GaiaTableAttributeGetter
     * #getColumnAttributes()
     */
    @Override
    public final Map<String, Collection<GaiaAttribute>> getColumnAttributes()
            throws GaiaDataAccessException {
        return attributes.getColumnAttributes();
    }

    /**
     * Returns a collection of the attributes for a column.
     *
     * @param column the column to return all attributes for
     * @return a collection of GaiaAttributes
     * @throws GaiaDataAccessException GaiaDataAccessException
     * @see gaia.cu1.tools.dal.table.GaiaTableAttributeGetter
     * #getColumnAttributes(java.lang.String)
     */
    @Override
    public final Collection<GaiaAttribute> getColumnAttributes(final String column)
            throws GaiaDataAccessException {
        return attributes.getColumnAttributes(column);
    }

    /**
     * Gets the dimension of the specified column.
     *
     * @param colIndex the column index
     * @return the column dimension
     * @throws IndexOutOfBoundsException IndexOutOfBoundsException
     */
    @Override
    public final int getColumnDimension(final int colIndex) throws IndexOutOfBoundsException {
        String columnFormat = "[not set]";
        try {
            columnFormat = table.getColumnFormat(colIndex);
        } catch (FitsException fe) {
            // A format that cannot be read is reported as a bad index. A format FitsUtil does not
            // support is logged and rethrown unchecked.
            String msg = ErrorMessageFormat.format("Index out of bounds: {0}",
                    colIndex);
            throw new IndexOutOfBoundsException(msg);
        }
        try {
            return FitsUtil.getDimension(columnFormat);
        } catch (GaiaInvalidDataException e) {
            String msg = ErrorMessageFormat.format(
                    "The data type {0} is not supported in {1}", columnFormat, "fits");
            logger.error(msg, e);
            throw new RuntimeException(msg, e);
        }
    }

    /**
     * Gets the name of the column.
     *
     * @param colIndex the column index,
     *   starting at zero (0)
     * @return the column name
     * @throws IndexOutOfBoundsException IndexOutOfBoundsException
     */
    @Override
    public final String getColumnName(final int colIndex) throws IndexOutOfBoundsException {
        try {
            return table.getColumnName(colIndex);
        } catch (Exception e) {
            throw new IndexOutOfBoundsException(ErrorMessageFormat.format(
                    "Index out of bounds: {0}", colIndex));
        }
    }

    /**
     * @param colIndex the column index
     * @return the data type of a cell
     * @throws GaiaInvalidDataException GaiaInvalidDataException
     */
    @Override
    public final GaiaTable.DataType getColumnType(final int colIndex) throws GaiaInvalidDataException {
        GaiaTable.DataType ret = GaiaTable.DataType.STRING;

        try {
            ret = FitsUtil.getDataType(table.getColumnFormat(colIndex));
        } catch (FitsException fe) {
            throw new IndexOutOfBoundsException(ErrorMessageFormat.format(
                    "Index out of bounds: {0}", colIndex));
        }

        return ret;
    }

    /**
     * @return curRowInd value
     */
    public final long getCurrentRowCount() {
        // This is the cursor index, not a count. It is -1 before the first next().
        return curRowInd;
    }

    /**
     * @param index index column
     * @return the double at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final double getDouble(final int index) throws GaiaDataAccessException {
        return ((Number) getObject(index, false)).doubleValue();
    }

    /**
     * @param iRow row
     * @param index index column
     * @return the double at column index of iRow row
     * @throws GaiaDataAccessException on access to data failure
     */
    public final double getDouble(final int iRow, final int index) throws GaiaDataAccessException {
        return ((Number) getObject(iRow, index)).doubleValue();
    }


    /**
     * @param iRow row
     * @param col col
     * @return the double at column index of iRow row
     * @throws GaiaDataAccessException on access to data failure
     */
    public final double getDouble(final int iRow, final String col)
            throws GaiaDataAccessException {
        return ((Number) getObject(iRow, col)).doubleValue();
    }


    /**
     * @param col col
     * @return the double at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final double getDouble(final String col) throws GaiaDataAccessException {
        return getNumber(col).doubleValue();
    }

    /**
     * @param index index column
     * @return the float at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final float getFloat(final int index) throws GaiaDataAccessException {
        return getNumber(index).floatValue();
    }

    /**
     * @param col col
     * @return the float at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final float getFloat(final String col) throws GaiaDataAccessException {
        return getNumber(col).floatValue();
    }

    /**
     * @return GaiaTableHeader
     * @throws GaiaDataAccessException GaiaDataAccessException
     */
    @Override
    public final GaiaTableHeader getHeader() throws GaiaDataAccessException {
        // The header is created lazily from this table the first time it is asked for, then
        // reused.
        if (header == null) {
            header = new GaiaTableHeader(this);
        }
        return header;
    }

    /**
     * Gets the index (starting from 0) of the given column.
     *
     * @param col the given column
     * @return the column index
     * @throws GaiaDataAccessException GaiaDataAccessException
     */
    public final int getIndex(final String col) throws GaiaDataAccessException {
        // Keys are lower-cased in init, so lookups ignore case. If two columns differ only in
        // case, the later one wins.
        Integer ind = colNames.get(col.toLowerCase());
        if (ind != null) {
            return ind;
        }
        throw new IndexOutOfBoundsException(ErrorMessageFormat.format(
            "There is no column with name {0}", col));
    }

    /**
     * @param index index column
     * @return the int at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final int getInt(final int index) throws GaiaDataAccessException {
        return getNumber(index).intValue();
    }

    /**
     * @param irow row index
     * @param index index column
     * @return the int at column index of row irow
     * @throws GaiaDataAccessException on access to data failure
     */
    public final int getInt(final int irow, final int index) throws GaiaDataAccessException {
        return getNumber(irow, index).intValue();
    }

    /**
     * @param irow row index
     * @param col col
     * @return the int at column index of row irow
     * @throws GaiaDataAccessException on access to data failure
     */
    public final int getInt(final int irow, final String col) throws GaiaDataAccessException {
        return getNumber(irow, col).intValue();
    }

    /**
     * @param col col
     * @return the int at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final int getInt(final String col) throws GaiaDataAccessException {
        return getNumber(col).intValue();
    }

    /**
     * @param index index column
     * @return the long at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final long getLong(final int index) throws GaiaDataAccessException {
        return getNumber(index).longValue();
    }

    /**
     * @param col col
     * @return the long at column name of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final long getLong(final String col) throws GaiaDataAccessException {
        return getNumber(col).longValue();
    }

    /**
     * @param index the index
     * @return the a number at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    private Number getNumber(final int index) throws GaiaDataAccessException {
        try {
            return (Number) getObject(index, false);
        } catch (ClassCastException e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format(
                "Inconsistent type: this is not a {0}", "number"), e);
        }
    }

    /**
     * @param irow row index
     * @param index the index
     * @return the a number at column index of row irow
     * @throws GaiaDataAccessException on access to data failure
     */
    private Number getNumber(final int irow, final int index)
            throws GaiaDataAccessException {

        try {
            return (Number) getObject(irow, index);
        } catch (ClassCastException e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format(
                "Inconsistent type: this is not a {0}", "number"), e);
        }
    }

    /**
     * @param irow the index
     * @param col col
     * @return the a number at column name of row irow
     * @throws GaiaDataAccessException on access to data failure
     */
    private Number getNumber(final int irow, final String col)
            throws GaiaDataAccessException {

        try {
            return (Number) getObject(irow, col);
        } catch (ClassCastException e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format(
                "Inconsistent type: this is not a {0}", "number"), e);
        }
    }

    /**
     * @param col col
     * @return the a number at column name of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    private Number getNumber(final String col) throws GaiaDataAccessException {
        try {
            return (Number) getObject(getIndex(col), false);
        } catch (ClassCastException e) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format(
                "Inconsistent type: this is not a {0}", "number"), e);
        }
    }

    /**
     * @return the number of columns
     */
    @Override
    public final int getNumCols() {
        return table.getNCols();
    }

    /**
     * @return the number of rows
     */
    @Override
    public final int getNumRows() {
        return nRows;
    }

    /**
     * @param index index column
     * @return the object at column index of current row
     *
     *  @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final Object getObject(final int index) throws GaiaDataAccessException {
        return getObject(index, true);
    }

    /**
     * @param index index column
     * @param colClass column class
     * @return the object at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    public final Object getObject(final int index, final Class<?> colClass)
            throws GaiaDataAccessException {
        return getObject(index);
    }

    /**
     * Returns the object of the specified column in the current record.
     *
     * @param index index
     * @param isArray is array
     * @return the object represented in the field
     * @throws GaiaDataAccessException GaiaDataAccessException
     */
    public final Object getObject(final int index, final boolean isArray)
            throws GaiaDataAccessException {
        try {
            // getObject(int) and getObject(String) pass true, so they always return the raw array
            // and reject string columns. The exception thrown here is caught below and becomes the
            // cause of the outer GaiaDataAccessException.
            if (isArray && (getColumnType(index) == GaiaTable.DataType.STRING)) {

                throw new GaiaDataAccessException("Arrays of Strings not supported in the FitsGaiaTable");
            }

            // Reads at curRowInd, which is -1 until next() or setCurRowInd has been called.
            Object array = table.getElement(curRowInd, index);
            // FITS cells come back as arrays. A single-element cell is unwrapped to its scalar
            // unless isArray asks for the array. For example, a cell double[]{2.5} is returned as
            // 2.5 by the numeric getters, which pass false.
            if (isArray || Array.getLength(array) > 1) {
                return array;
            } else {
                return Array.get(array, 0);
            }
        } catch (Exception e) {
            throw new GaiaDataAccessException("Failed to get col " + getColumnName(index)
                + " row " + curRowInd, e);
        }
    }

    /**
     * @param iRow row number
     * @param index index column
     * @return the object at column index of row iRow
     * @throws GaiaDataAccessException on access to data failure
     */
    public final Object getObject(final int iRow, final int index)
            throws GaiaDataAccessException {
        return getObject(iRow, index, false);
    }

    /**
     * @param row row
     * @param index index
     * @param isArray is array
     * @return the object represented in the field
     * @throws GaiaDataAccessException GaiaDataAccessException
     */
    public final Object getObject(final int row, final int index, final boolean isArray)
            throws GaiaDataAccessException {
        try {
            Object array = table.getElement(row, index);
            if (isArray && (getColumnType(index) == GaiaTable.DataType.STRING)) {
                throw new GaiaDataAccessException("Arrays of Strings not supported in the FitsGaiaTable");
            }

            if (isArray || Array.getLength(array) > 1) {
                return array;
            } else {
                return Array.get(array, 0);
            }
        } catch (Exception e) {
            throw new GaiaDataAccessException("Failed to get col " + index + " row " + row, e);
        }
    }

    /**
     * @param iRow iRow
     * @param col col
     * @return the object at column index of row iRow
     * @throws GaiaDataAccessException on access to data failure
     */
    public final Object getObject(final int iRow, final String col)
            throws GaiaDataAccessException {
        return getObject(iRow, getIndex(col));
    }

    /**
     * @param col col
     * @return the object at column name of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final Object getObject(final String col) throws GaiaDataAccessException {
        return getObject(getIndex(col), true);
    }

    /**
     * @param col col
     * @param colClass column class
     * @return the object at column name of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    public final Object getObject(final String col, final Class<?> colClass)
            throws GaiaDataAccessException {
        return getObject(col);
    }

    /**
     * @param index index column
     * @return the short at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final short getShort(final int index) throws GaiaDataAccessException {
        return getNumber(index).shortValue();
    }

    /**
     * @param col col
     * @return the short at column index of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final short getShort(final String col) throws GaiaDataAccessException {
        return getNumber(col).shortValue();
    }


    /**
     * @param index index
     * @return string val
     * @throws GaiaDataAccessException GaiaDataAccessException
     */
    @Override
    public final String getString(final int index) throws GaiaDataAccessException {
        try {
            return (String) (table.getElement(curRowInd, index));
        } catch (FitsException e) {
            throw new GaiaDataAccessException("Failed to get col " + index + " row " + curRowInd, e);
        }
    }

    /**
     * @param col col
     * @return the string at column name of current row
     * @throws GaiaDataAccessException on access to data failure
     */
    @Override
    public final String getString(final String col) throws GaiaDataAccessException {
        return getString(getIndex(col));
    }

    /**
     * @param name name
     * @return GaiaAttribute table attribute
     * @throws GaiaDataAccessException GaiaDataAccessException
     * @see gaia.cu1.tools.dal.table.GaiaTableAttributeGetter#getTableAttribute(java.lang.String)
     */
    @Override
    public final GaiaAttribute getTableAttribute(final String name) throws GaiaDataAccessException {
        return attributes.getTableAttribute(name);
    }

    /**
     * Returns all the global keys.
     * @return a collection of all global attributes (name, value, unit, comment)
     * @throws GaiaDataAccessException GaiaDataAccessException
     * @see gaia.cu1.tools.dal.table.GaiaTableAttributeGetter#getTableAttributes()
     */
    @Override
    public final Collection<GaiaAttribute> getTableAttributes() throws GaiaDataAccessException {
        return attributes.getTableAttributes();
    }


    /**
     * @throws FitsException  FitsException
     */
    protected final void init() throws FitsException {
        // nRows is taken from the HDU here, but setNumRows can override it later.
        nRows = table.getNRows();
        colNames = new HashMap<String, Integer>();

        for (int c = 0; c < table.getNCols(); c++) {
            int col = c;
            colNames.put(table.getColumnName(c).toLowerCase(), col);
        }

        // This must run after colNames is filled, because column attributes are accepted only for
        // columns that exist.
        loadAttributes();
    }

    /**
     * Identify what's unique and allocate Table-Lookup maps.
     * @throws GaiaException  GaiaException
     */
    protected final void initLookupMaps() throws GaiaException {

        // The map is built once, on first lookup. Later setObject calls on the id column are not
        // reflected in it.
        if (idMap != null) {
            return;
        }

        Map<Long, Integer> newIdMap = new HashMap<Long, Integer>();

        int ind = getIndex("id");
        Long id;
        Long previd = -1L;

        try {
            for (Integer r = 0; r < table.getNRows(); r++) {
                // A LONG column already yields Long. Any other numeric type is widened through
                // Number. A non-numeric id column fails the cast and ends up wrapped in the
                // GaiaException below.
                if (getColumnType(ind).equals(GaiaTable.DataType.LONG)) {
                    id = (Long) Array.get(table.getElement(r, ind), 0);
                } else {
                    id = ((Number) Array.get(table.getElement(r, ind), 0)).longValue();
                }

                // Only the first row of each run of consecutive equal ids is recorded. A lookup
                // therefore reaches all rows of an id only if they are contiguous. If an id
                // reappears in a later run, the earlier start row is kept.
                if (!id.equals(previd)) {
                    previd = id;
                    newIdMap.putIfAbsent(id, r);
                }
            }
            idMap = newIdMap;
        } catch (Exception e) {
            throw new GaiaException("Failed to initialise lookup map" + e);
        }
    }

    /**
     * Construct the time lookup map.
     * @throws GaiaDataAccessException GaiaDataAccessException
     */
    protected final void initTimeLookup() throws GaiaDataAccessException {
        // The map is built once, on first forTime. Later edits to the time columns are not
        // reflected in it.
        if (timeMap != null) {
            return;
        }

        RangeTreeMap<Integer> newTimeMap = new RangeTreeMap<Integer>();

        String startTimeName;
        // The start and end column names come from properties. If a name is not a column here,
        // getIndex throws IndexOutOfBoundsException before anything is read.
        startTimeName = PropertyLoader.getProperty("gaia.cu1.tools.io.table.StartTimeName");
        int startTimeCol = getIndex(startTimeName);

        String endTimeName = PropertyLoader.getProperty("gaia.cu1.tools.io.table.EndTimeName");
        int endTimeCol = getIndex(endTimeName);

        /** populate the map */
        long startTime;
        long endTime;
        Range<Long> range;
        Object[] row;
        try {
            for (Integer rowIndex = 0; rowIndex < table.getNRows(); rowIndex++) {
                row = (Object[]) table.getRow(rowIndex);
                startTime = ((Number) Array.get(row[startTimeCol], 0)).longValue();
                endTime = ((Number) Array.get(row[endTimeCol], 0)).longValue();
                // Range.between includes both end points and orders them itself, so a row whose
                // end is before its start still gets a valid range.
                range = Range.between(startTime, endTime);
                newTimeMap.put(range, rowIndex);
            }
            timeMap = newTimeMap;
        } catch (FitsException e) {
            String msg = ErrorMessageFormat.format("Failed to initialize {0}",
                                                   "timeMap");
            throw new GaiaDataAccessException(msg, e);
        }
    }


    /**
     * Loads the table and column attributes from the header cards,
     * using the HIERARCH keys provided by the FITS library
     */
    private void loadAttributes() {
        attributes = new TableAttributes();
        Cursor iter = table.getHeader().iterator();
        while (iter.hasNext()) {
            HeaderCard hc = (HeaderCard) iter.next();
            String name = hc.getKey();
            String comment = "";
            if (hc.getComment() != null) {
                comment = hc.getComment();
            }
            String unit = null;

            // the FITS library has handled the HIERARCH interface
            // we're left to parse fields out of the name and comment as we wish
            if (name.length() > 9 && name.substring(0, 9).equals("HIERARCH.")) {
                name = name.substring(9);

                // A HIERARCH comment of the form "[unit] text" carries a unit. For example "[km/s]
                // speed" splits into "km/s" and " speed". The unit is "km/s" and the comment
                // becomes "speed". Always one character is dropped after "]", on the assumption
                // that it is a space. "[deg]" alone gives unit "deg" and an empty comment, because
                // split drops trailing empty strings. A comment holding a second "]" also ends up
                // empty. Only HIERARCH cards can carry a unit; all others keep unit null.
                if (comment.length() > 0 && comment.charAt(0) == '[') {
                    String[] foo = comment.substring(1).split("]");

                    unit = foo[0];
                    if (foo.length == 2) {
                        comment = foo[1].substring(1);
                    } else {
                        comment = "";
                    }
                }

            }

            // Each key is split with String.split, so columnNameSeparator is read as a regular
            // expression. ":" has no special meaning there, but "." or "|" would. The field is
            // public and mutable, so changing it alters how every table built afterwards is
            // parsed.
            String[] nameElements = name.split(columnNameSeparator);
            // One part means a table-level attribute. Every card whose key has no separator lands
            // here, structural keywords included. Two parts, "COLUMN:ATTRIBUTE", mean a column
            // attribute. Keys with three or more parts are dropped without a log entry.
            switch (nameElements.length) {
                case 1:
                    attributes.addTableAttribute(new GaiaAttribute(name, hc.getValue(), unit, comment));
                    break;

                case 2:
                    String colName = nameElements[0].trim();
                    String colAttributeName = nameElements[1].trim();
                    // The existence check ignores case because colNames holds lower-cased names.
                    // The attribute is still stored under the column name exactly as the card
                    // spells it, only trimmed.
                    if (!colNames.containsKey(colName.toLowerCase())) {
                        logger.error("Omitting GaiaAttribute defined for column which does not exist: " + colName);
                    } else {
                        attributes.addColumnAttribute(colName, new GaiaAttribute(colAttributeName, hc.getValue(), unit,
                                comment));
                    }
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * @param id id
     * @throws GaiaDataAccessException on access to data failure
     * @return GaiaTable the table containing the Rows with that uid
     * @see gaia.cu1.tools.dal.table.GaiaTableLookup#lookup(long)
     */
    @Override
    public final GaiaTable lookup(final long id) throws GaiaDataAccessException {

        try {
            initLookupMaps();
        } catch (GaiaException e) {
            throw new GaiaDataAccessException(e);
        }

        Integer r = (Integer) idMap.get(id);

        try {
            // The new table shares this TableHDU, and fits stays null in it, so its close() does
            // nothing. Only the owner of the Fits object closes the stream.
            FitsGaiaTable fg = new FitsGaiaTable(table);
            // r - 1 makes the caller's first next() land on the first row with this id. A miss
            // uses nRows so that next() returns false immediately. Unlike forTime, this also moves
            // the cursor of this instance.
            if (r != null) {
                fg.setCurRowInd(r - 1);
                setCurRowInd(r - 1);
            } else {
                fg.setCurRowInd(nRows);
                setCurRowInd(nRows);
            }
            fg.setNumRows(getNumRows());
            return fg;
        } catch (FitsException e) {
            logger.error("Error instantiating FitsGaiatable", e);
            throw new GaiaDataAccessException("Error instantiating FitsGaiatable", e);
        }
    }


    /**
     * @throws GaiaDataAccessException on access to data failure
     * @return true if one more row exists, false if not
     */
    @Override
    public final boolean next() throws GaiaDataAccessException {
        // curRowInd starts at -1, so the first next() moves to row 0. When curRowInd is nRows or
        // more, this returns false. lookup and forTime rely on both facts: they park the cursor
        // one row before a hit, or at nRows on a miss.
        if (curRowInd < nRows - 1) {
            curRowInd++;
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param aCurRowInd curRowInd
     */
    public final void setCurRowInd(final int aCurRowInd) {
        curRowInd = aCurRowInd;
    }

    /**
     * @param index index
     * @param value value
     * @throws GaiaException on access to data failure
     */
    public final void setDouble(final int index, final double value) throws GaiaException {
        // The value is wrapped in a one-element array because cells are stored as arrays. This
        // matches getObject, which reads element 0 back.
        double[] d = new double[1];
        d[0] = value;
        setObject(index, d);
    }

    /**
     * @param col col
     * @param value value
     * @throws GaiaException on access to data failure
     */
    public final void setDouble(final String col, final double value) throws GaiaException {
        double[] d = new double[1];
        d[0] = value;
        setObject(col, d);
    }

    /**
     * @param rows rows
     */
    public final void setNumRows(final int rows) {
        nRows = rows;
    }

    /**
     * @param index index
     * @param value value
     * @throws GaiaException on access to data failure
     */
    public final void setObject(final int index, final Object value) throws GaiaException {
        try {
            // Writes into the shared TableHDU at the current cursor. It affects every
            // FitsGaiaTable built on the same HDU, and any lookup map already built is not
            // updated.
            table.setElement(curRowInd, index, value);
        } catch (FitsException e) {
            throw new GaiaException(e.getMessage());
        }
    }

    /**
     * @param col col
     * @param value value
     * @throws GaiaException on access to data failure
     */
    public final void setObject(final String col, final Object value) throws GaiaException {
        setObject(getIndex(col), value);
    }

    /**
     * Writes the GaiaTable to a file.
     * This method calls a FitsWriter to perform the task.
     * @param fileName the file name (with whole path as well)
     * @param append if true, it will append the table to the file
     *   - make this true if the file has a previous instance of
     *     this class (a GaiaTable) written in and you want to add this new Table
     *     to the file as well
     * @throws GaiaException GaiaException
     */
    public final void writeToFile(final String fileName, final boolean append)
            throws GaiaException {

        writeToFile(this, fileName, append);
    }

    /**
     * Writes the GaiaTable to a file.
     * This method calls a FitsWriter to perform the task.
     * @param fileName the file name (with whole path as well)
     * @throws GaiaException GaiaException
     */
    public final void writeToFile(final String fileName) throws GaiaException {
        writeToFile(this, fileName, false);
    }
}
