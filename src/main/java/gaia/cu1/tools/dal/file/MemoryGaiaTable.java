/*
 * Holds a table entirely in memory as a list of rows, each row a list of boxed column values, with
 * the column layout taken from a header given at construction. Rows are appended with addRow,
 * either from a GaiaRoot object field by field or from explicit values, and the typed setters then
 * overwrite cells in the most recently appended row only. Reading is cursor based: next advances a
 * row index that starts before the first row, the typed getters read from that row, and close
 * moves the cursor back so a new pass can begin. Table and column attribute calls are forwarded to
 * the inherited attributes object.
 */
package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableAttributeSetter;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A memory-based implementation of table.
 */
public class MemoryGaiaTable extends AsciiGaiaTable implements GaiaTable,
		GaiaTableAttributeSetter, WriteableGaiaTable {

	/**
	 * One entry per row in insertion order; nothing in this class removes rows, so getNumRows is
	 * simply its size. Each inner list holds the values in column order as stored, without
	 * conversion.
	 */
	private final ArrayList<ArrayList<Object>> contents;
	/**
	 * Read cursor, where -1 means before the first row. Getters index contents with it directly,
	 * so calling one before next, or after next has returned false, fails with
	 * IndexOutOfBoundsException from the list.
	 */
	private int curRowInd;

	public MemoryGaiaTable(GaiaTableHeader header) throws GaiaException {
		super();
		// A null header is rejected up front because later calls, including getNumCols and the
		// name lookups, read it.
		if (header == null)
			throw new IllegalArgumentException("Header is null");

		contents = new ArrayList<ArrayList<Object>>();
		curRowInd = -1;

		this.header = header;
		// The inherited column lists are filled from the header, while this class's own
		// getColumnName, getColumnType and getNumCols still read the header itself.
		columnNames.addAll(header.getColumnNames());
		columnTypes.addAll(header.getColumnTypes());
		columnDims.addAll(header.getColumnDimensions());
	}

	@Override
	public void addRow(GaiaRoot obj) throws GaiaException {
		ArrayList<Object> row = new ArrayList<Object>();
		// Exactly getNumCols values are taken, the field at position ii of the object going to
		// column ii, so the object's field order has to match the header's column order.
		for (int ii = 0; ii < getNumCols(); ii++) {
			row.add(GaiaRootPersistanceManager.getField(obj, ii));
		}
		contents.add(row);
	}

	@Override
	public void addRow(Object... params) {
		// Values are stored as given, with no check against the header: a call with three
		// arguments makes a three-cell row whatever the column count.
		ArrayList<Object> row = new ArrayList<Object>();
		for (Object element : params) {
			row.add(element);
		}
		contents.add(row);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearAttributes() throws GaiaDataAccessException {
		clearTableAttributes();
		clearColumnAttributes();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearColumnAttributes() throws GaiaDataAccessException {
		attributes.clearColumnAttributes();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearColumnAttributes(String columnName)
			throws GaiaDataAccessException {
		attributes.clearColumnAttributes(columnName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearTableAttributes() throws GaiaDataAccessException {
		attributes.clearTableAttributes();
	}

	@Override
	public void close() {
		// Only the cursor is reset; the rows stay, so a following next starts again at row 0.
		curRowInd = -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteColumnAttribute(String columnName, String name)
			throws GaiaDataAccessException {
		attributes.deleteColumnAttribute(columnName, name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deleteTableAttribute(String name)
			throws GaiaDataAccessException {
		attributes.deleteTableAttribute(name);
	}

	@Override
	public Object getAsObject(int colIndex) throws GaiaDataAccessException,
			GaiaInvalidDataException {
		DataType type = getColumnType(colIndex);
		int dimension = getColumnDimension(colIndex);
		// Columns with a dimension above zero hold arrays, so the stored object is returned as is
		// instead of being unboxed through a scalar getter.
		if (dimension > 0) {
			// Return as array
			return getObject(colIndex);
		}

		// Each scalar type goes through its typed getter and is boxed back; for example an INT
		// column holding Integer 7 returns Integer 7, while a LONG column holding an Integer fails
		// the cast in getLong.
		if (type == DataType.LONG) {
			return getLong(colIndex);
		}
		if (type == DataType.INT) {
			return getInt(colIndex);
		}
		if (type == DataType.SHORT) {
			return getShort(colIndex);
		}
		if (type == DataType.FLOAT) {
			return getFloat(colIndex);
		}
		if (type == DataType.DOUBLE) {
			return getDouble(colIndex);
		}
		if (type == DataType.BYTE) {
			return getByte(colIndex);
		}
		if (type == DataType.STRING) {
			return getString(colIndex);
		}

		// Any type not matched above falls back to the stored object unchanged.
		return getObject(colIndex);
	}

	@Override
	public Object getAsObject(String colName) throws GaiaDataAccessException,
			GaiaInvalidDataException {
		// Type is found through the header's getColumnIndex while dimension is found from the
		// name's position in the column-name list; these are two separate lookups of the same
		// name.
		DataType type = getColumnType(getHeader().getColumnIndex(colName));
		int dimension = getColumnDimension(getHeader().getColumnNames()
				.indexOf(colName));
		if (dimension > 0) {
			// Return as array
			return getObject(colName);
		}

		if (type == DataType.LONG) {
			return getLong(colName);
		}
		if (type == DataType.INT) {
			return getInt(colName);
		}
		if (type == DataType.SHORT) {
			return getShort(colName);
		}
		if (type == DataType.FLOAT) {
			return getFloat(colName);
		}
		if (type == DataType.DOUBLE) {
			return getDouble(colName);
		}
		if (type == DataType.BYTE) {
			return getByte(colName);
		}
		if (type == DataType.STRING) {
			return getString(colName);
		}

		return getObject(colName);
	}

	@Override
	public boolean getBoolean(int colIndex) throws GaiaDataAccessException {
		// The cast unboxes the stored value: a null cell throws NullPointerException and a cell of
		// another boxed type throws ClassCastException; the same holds for each primitive getter
		// below.
		return (Boolean) contents.get(curRowInd).get(colIndex);
	}

	@Override
	public boolean getBoolean(String colName) throws GaiaDataAccessException {
		// An unknown name makes indexOf return -1, so the row lookup throws
		// IndexOutOfBoundsException.
		return (Boolean) contents.get(curRowInd).get(
				header.getColumnNames().indexOf(colName));
	}

	@Override
	public byte getByte(int colIndex) throws GaiaDataAccessException {
		return (Byte) contents.get(curRowInd).get(colIndex);
	}

	@Override
	public byte getByte(String colName) throws GaiaDataAccessException {
		return (Byte) contents.get(curRowInd).get(
				header.getColumnNames().indexOf(colName));
	}

	@Override
	public char getCharacter(int colIndex) throws GaiaDataAccessException {
		return (Character) contents.get(curRowInd).get(colIndex);
	}

	@Override
	public char getCharacter(String colName) throws GaiaDataAccessException {
		return (Character) contents.get(curRowInd).get(
				header.getColumnNames().indexOf(colName));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GaiaAttribute getColumnAttribute(String column, String name)
			throws GaiaDataAccessException {
		return attributes.getColumnAttribute(column, name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Map<String, Collection<GaiaAttribute>> getColumnAttributes()
			throws GaiaDataAccessException {
		return attributes.getColumnAttributes();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<GaiaAttribute> getColumnAttributes(String column)
			throws GaiaDataAccessException {
		return attributes.getColumnAttributes(column);
	}

	/**
	 * Used by the name-based setters to turn a column name into its index via the header.
	 */
	private int getColumnIndex(String colName) throws GaiaDataAccessException {
		return getHeader().getColumnIndex(colName);
	}

	@Override
	public String getColumnName(int colIndex) throws IndexOutOfBoundsException {
		return header.getColumnNames().get(colIndex);
	}

	@Override
	public DataType getColumnType(int colIndex) {
		return header.getColumnTypes().get(colIndex);
	}

	@Override
	public double getDouble(int colIndex) throws GaiaDataAccessException {
		return (Double) contents.get(curRowInd).get(colIndex);
	}

	@Override
	public double getDouble(String colName) throws GaiaDataAccessException {
		return (Double) contents.get(curRowInd).get(
				header.getColumnIndex(colName));
	}

	@Override
	public float getFloat(int colIndex) throws GaiaDataAccessException {
		return (Float) contents.get(curRowInd).get(colIndex);
	}

	@Override
	public float getFloat(String colName) throws GaiaDataAccessException {
		return (Float) contents.get(curRowInd).get(
				header.getColumnIndex(colName));
	}

	@Override
	public GaiaTableHeader getHeader() throws GaiaDataAccessException {
		return header;
	}

	@Override
	public int getInt(int colIndex) throws GaiaDataAccessException {
		return (Integer) contents.get(curRowInd).get(colIndex);
	}

	@Override
	public int getInt(String colName) throws GaiaDataAccessException {
		return (Integer) contents.get(curRowInd).get(
				header.getColumnIndex(colName));
	}

	@Override
	public long getLong(int colIndex) throws GaiaDataAccessException {
		return (Long) contents.get(curRowInd).get(colIndex);
	}

	@Override
	public long getLong(String colName) throws GaiaDataAccessException {
		return (Long) contents.get(curRowInd).get(
				header.getColumnIndex(colName));
	}

	@Override
	public int getNumCols() {
		// Counted from the header, not from stored rows, so it does not change for rows added with
		// a different number of values.
		return header.getColumnNames().size();
	}

	@Override
	public int getNumRows() throws GaiaDataAccessException {
		return contents.size();
	}

	@Override
	public Object getObject(int colIndex) throws IndexOutOfBoundsException {
		// Returns the stored reference itself, which for dimensioned columns is the array that
		// getAsObject hands out.
		return contents.get(curRowInd).get(colIndex);
	}

	@Override
	public Object getObject(String colName) throws IndexOutOfBoundsException {
		return contents.get(curRowInd).get(header.getColumnIndex(colName));
	}

	@Override
	public short getShort(int colIndex) throws GaiaDataAccessException {
		return (Short) contents.get(curRowInd).get(colIndex);
	}

	@Override
	public short getShort(String colName) throws GaiaDataAccessException {
		return (Short) contents.get(curRowInd).get(
				header.getColumnIndex(colName));
	}

	@Override
	public String getString(int colIndex) throws GaiaDataAccessException {
		return (String) contents.get(curRowInd).get(colIndex);
	}

	@Override
	public String getString(String colName) throws GaiaDataAccessException {
		return (String) contents.get(curRowInd).get(
				header.getColumnIndex(colName));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GaiaAttribute getTableAttribute(String name)
			throws GaiaDataAccessException {
		return attributes.getTableAttribute(name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Collection<GaiaAttribute> getTableAttributes()
			throws GaiaDataAccessException {
		return attributes.getTableAttributes();
	}

	@Override
	public boolean next() throws GaiaDataAccessException {
		// Incremented before the check, so the first call moves from -1 to row 0; on an empty
		// table the first call returns false with the cursor at 0.
		curRowInd++;
		return curRowInd < contents.size();
	}

	@Override
	public void setBoolean(int index, boolean newVal) throws GaiaException {
		// Setters write to the last appended row, not the row under the read cursor, so a row has
		// to be added first; on an empty table size minus one is -1 and the get throws. The index
		// must already exist in that row, since set does not extend the list.
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setBoolean(String colName, boolean newVal) throws GaiaException {
		// The name is resolved through getColumnIndex and the work is left to the index-based
		// setter; the other name-based setters follow the same pattern.
		setBoolean(getColumnIndex(colName), newVal);
	}

	@Override
	public void setByte(int index, byte newVal) throws GaiaException {
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setByte(String colName, byte newVal) throws GaiaException {
		setByte(getColumnIndex(colName), newVal);
	}

	@Override
	public void setCharacter(int index, char newVal) throws GaiaException {
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setCharacter(String colName, char newVal) throws GaiaException {
		setCharacter(getColumnIndex(colName), newVal);
	}

	@Override
	public void setColumnAttribute(String columnName, GaiaAttribute attr)
			throws GaiaDataAccessException {
		// Forwarded to the inherited attributes object, the same one the column attribute getters
		// and clear methods use.
		attributes.addColumnAttribute(columnName, attr);
	}

	@Override
	public void setDouble(int index, double newVal) throws GaiaException {
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setDouble(String colName, double newVal) throws GaiaException {
		setDouble(getColumnIndex(colName), newVal);
	}

	@Override
	public void setFloat(int index, float newVal) throws GaiaException {
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setFloat(String colName, float newVal) throws GaiaException {
		setFloat(getColumnIndex(colName), newVal);
	}

	@Override
	public void setInt(int index, int newVal) throws GaiaException {
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setInt(String colName, int newVal) throws GaiaException {
		setInt(getColumnIndex(colName), newVal);
	}

	@Override
	public void setLong(int index, long newVal) throws GaiaException {
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setLong(String colName, long newVal) throws GaiaException {
		setLong(getColumnIndex(colName), newVal);
	}

	@Override
	public void setObject(int index, Object newVal) throws GaiaException {
		// Stores newVal without checking it against the column's declared type, so a later typed
		// getter only succeeds if its cast matches what was stored here.
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setObject(String colName, Object newVal) throws GaiaException {
		setObject(getColumnIndex(colName), newVal);
	}

	@Override
	public void setShort(int index, short newVal) throws GaiaException {
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setShort(String colName, short newVal) throws GaiaException {
		setShort(getColumnIndex(colName), newVal);
	}

	@Override
	public void setString(int index, String newVal) throws GaiaException {
		contents.get(contents.size() - 1).set(index, newVal);
	}

	@Override
	public void setString(String colName, String newVal) throws GaiaException {
		setString(getColumnIndex(colName), newVal);
	}

	@Override
	public void setTableAttribute(GaiaAttribute attr)
			throws GaiaDataAccessException {
		// Table-level counterpart of setColumnAttribute, forwarded to the same attributes object
		// that getTableAttribute and clearTableAttributes use.
		attributes.addTableAttribute(attr);
	}
}
