/*
 * Gives file-backed tables the typed GaiaTable getters and setters on top of four abstract raw
 * cell accessors that subclasses implement. Each typed getter fetches the cell object by index or
 * name and converts it with toNumber, toBoolean or toCharacter, narrowing through Number. Each
 * typed setter boxes its primitive and hands it to setColumn unchanged. The header is built lazily
 * by getHeader, and column counts, names and indexes are all read from it.
 */
package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

/**
 * Base of the tables whose cells are reached as objects through {@link #getColumn(int)} and
 * {@link #setColumn(int, Object)}: the typed getters and setters convert those objects. The
 * header is built on first use by {@link #buildTableHeader()} unless given.
 */
public abstract class AbstractGaiaTable implements GaiaTable {

	/**
	 * Null until it is given to the constructor or built by getHeader; subclasses may also set it
	 * directly.
	 */
	protected GaiaTableHeader header;

	protected AbstractGaiaTable() {
	}

	protected AbstractGaiaTable(GaiaTableHeader header) {
		this.header = header;
	}

	/**
	 * Returns the raw cell of the current row; every getter in this class, typed or not, goes
	 * through one of these two.
	 */
	protected abstract Object getColumn(int colIndex) throws GaiaDataAccessException;

	protected abstract Object getColumn(String colName) throws GaiaDataAccessException;

	/**
	 * These receive boxed values from the typed setters (setInt passes an Integer, setCharacter a
	 * Character), so implementations must accept wrapper types.
	 */
	protected abstract void setColumn(int colIndex, Object value) throws GaiaDataAccessException;

	protected abstract void setColumn(String colName, Object value) throws GaiaDataAccessException;

	/**
	 * @return the header describing the columns, or null if it cannot be built yet
	 */
	protected GaiaTableHeader buildTableHeader() throws GaiaDataAccessException {
		// The default builds nothing, so getHeader keeps returning null and getNumCols reports 0
		// until a subclass overrides this or sets the header.
		return null;
	}

	@Override
	public GaiaTableHeader getHeader() throws GaiaDataAccessException {
		// A null result is not remembered as built, so the next call tries to build again.
		if (header == null) {
			header = buildTableHeader();
		}
		return header;
	}

	/**
	 * @return the index of the named column
	 */
	protected int getColumnIndex(String name) throws GaiaDataAccessException {
		int i = getHeader().getColumnIndex(name);
		// The header signals an unknown name with a negative index, which becomes a checked error
		// here rather than reaching getColumn as -1.
		if (i < 0) {
			throw new GaiaDataAccessException("No column " + name);
		}
		return i;
	}

	@Override
	public int getNumCols() {
		try {
			GaiaTableHeader h = getHeader();
			// A missing header counts as zero columns rather than an error.
			return h == null ? 0 : h.getColumnNames().size();
		} catch (GaiaDataAccessException e) {
			// The interface method declares no checked exception, so a header failure is rethrown
			// unchecked with its cause kept.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public String getColumnName(int pos) throws IndexOutOfBoundsException {
		try {
			return getHeader().getColumnNames().get(pos);
		} catch (GaiaDataAccessException e) {
			// A header that cannot be read surfaces as the declared IndexOutOfBoundsException,
			// which carries only the message and not the cause.
			throw new IndexOutOfBoundsException(e.getMessage());
		}
	}

	/**
	 * Reduces a cell to a Number, which the typed getters then narrow with the usual Java casts.
	 * An Enum gives its ordinal, a Boolean 1 or 0, and a Character its code. A String is trimmed
	 * and parsed as a double, so getInt on " 3.9 " gives 3. Null and any other type raise
	 * GaiaDataAccessException.
	 */
	static Number toNumber(Object v) throws GaiaDataAccessException {
		if (v instanceof Number) {
			return (Number) v;
		} else if (v instanceof Enum) {
			return ((Enum<?>) v).ordinal();
		} else if (v instanceof Boolean) {
			return ((Boolean) v) ? 1 : 0;
		} else if (v instanceof Character) {
			return (int) (Character) v;
		} else if (v instanceof String) {
			try {
				return Double.valueOf(((String) v).trim());
			} catch (NumberFormatException e) {
				throw new GaiaDataAccessException("Not a number: " + v, e);
			}
		}
		throw new GaiaDataAccessException("Not a number: " + v);
	}

	/**
	 * Only Boolean and String are read as booleans directly; a String is true only for "true" in
	 * any case, so "1" is false. Anything else goes through toNumber and is true if its int value
	 * is nonzero, so 0.5 truncates to 0 and gives false.
	 */
	static boolean toBoolean(Object v) throws GaiaDataAccessException {
		if (v instanceof Boolean) {
			return (Boolean) v;
		} else if (v instanceof String) {
			return Boolean.parseBoolean(((String) v).trim());
		}
		return toNumber(v).intValue() != 0;
	}

	/**
	 * A one-character String gives that character; longer or empty strings are parsed as numbers,
	 * so "65" gives 'A' and "" fails.
	 */
	static char toCharacter(Object v) throws GaiaDataAccessException {
		if (v instanceof Character) {
			return (Character) v;
		} else if (v instanceof String && ((String) v).length() == 1) {
			return ((String) v).charAt(0);
		}
		return (char) toNumber(v).intValue();
	}

	@Override
	public Object getAsObject(int pos) throws GaiaDataAccessException, GaiaInvalidDataException {
		// Both getAsObject and getObject return the cell untouched, with no conversion.
		return getColumn(pos);
	}

	@Override
	public Object getAsObject(String name) throws GaiaDataAccessException, GaiaInvalidDataException {
		return getColumn(name);
	}

	@Override
	public Object getObject(int pos) throws GaiaDataAccessException {
		return getColumn(pos);
	}

	@Override
	public Object getObject(String name) throws GaiaDataAccessException {
		return getColumn(name);
	}

	@Override
	public boolean getBoolean(int pos) throws GaiaDataAccessException {
		return toBoolean(getColumn(pos));
	}

	@Override
	public boolean getBoolean(String name) throws GaiaDataAccessException {
		return toBoolean(getColumn(name));
	}

	@Override
	public byte getByte(int pos) throws GaiaDataAccessException {
		return toNumber(getColumn(pos)).byteValue();
	}

	@Override
	public byte getByte(String name) throws GaiaDataAccessException {
		return toNumber(getColumn(name)).byteValue();
	}

	@Override
	public char getCharacter(int pos) throws GaiaDataAccessException {
		return toCharacter(getColumn(pos));
	}

	@Override
	public char getCharacter(String name) throws GaiaDataAccessException {
		return toCharacter(getColumn(name));
	}

	@Override
	public double getDouble(int pos) throws GaiaDataAccessException {
		return toNumber(getColumn(pos)).doubleValue();
	}

	@Override
	public double getDouble(String name) throws GaiaDataAccessException {
		return toNumber(getColumn(name)).doubleValue();
	}

	@Override
	public float getFloat(int pos) throws GaiaDataAccessException {
		return toNumber(getColumn(pos)).floatValue();
	}

	@Override
	public float getFloat(String name) throws GaiaDataAccessException {
		return toNumber(getColumn(name)).floatValue();
	}

	@Override
	public int getInt(int pos) throws GaiaDataAccessException {
		return toNumber(getColumn(pos)).intValue();
	}

	@Override
	public int getInt(String name) throws GaiaDataAccessException {
		return toNumber(getColumn(name)).intValue();
	}

	@Override
	public long getLong(int pos) throws GaiaDataAccessException {
		return toNumber(getColumn(pos)).longValue();
	}

	@Override
	public long getLong(String name) throws GaiaDataAccessException {
		return toNumber(getColumn(name)).longValue();
	}

	@Override
	public short getShort(int pos) throws GaiaDataAccessException {
		return toNumber(getColumn(pos)).shortValue();
	}

	@Override
	public short getShort(String name) throws GaiaDataAccessException {
		return toNumber(getColumn(name)).shortValue();
	}

	@Override
	public String getString(int pos) throws GaiaDataAccessException {
		Object v = getColumn(pos);
		// Null cells stay null instead of becoming "null"; other values use toString, so a Double
		// 2.0 reads as "2.0".
		return v == null ? null : v.toString();
	}

	@Override
	public String getString(String name) throws GaiaDataAccessException {
		Object v = getColumn(name);
		return v == null ? null : v.toString();
	}

	/** @return the array held by the column (int[], int[][], ...) */
	public Object getIntArray(int pos) throws GaiaDataAccessException {
		// These array getters do no conversion or type check; the caller must cast to the array
		// type the column actually holds.
		return getColumn(pos);
	}

	public Object getLongArray(int pos) throws GaiaDataAccessException {
		return getColumn(pos);
	}

	public Object getShortArray(int pos) throws GaiaDataAccessException {
		return getColumn(pos);
	}

	public Object getByteArray(int pos) throws GaiaDataAccessException {
		return getColumn(pos);
	}

	public Object getFloatArray(int pos) throws GaiaDataAccessException {
		return getColumn(pos);
	}

	public Object getDoubleArray(int pos) throws GaiaDataAccessException {
		return getColumn(pos);
	}

	public void setBoolean(int index, boolean value) throws GaiaException {
		setColumn(index, value);
	}

	public void setBoolean(String name, boolean value) throws GaiaException {
		setColumn(name, value);
	}

	public void setByte(int index, byte value) throws GaiaException {
		setColumn(index, value);
	}

	public void setByte(String name, byte value) throws GaiaException {
		setColumn(name, value);
	}

	public void setCharacter(int index, char value) throws GaiaException {
		setColumn(index, value);
	}

	public void setCharacter(String name, char value) throws GaiaException {
		setColumn(name, value);
	}

	public void setDouble(int index, double value) throws GaiaException {
		setColumn(index, value);
	}

	public void setDouble(String name, double value) throws GaiaException {
		setColumn(name, value);
	}

	public void setFloat(int index, float value) throws GaiaException {
		setColumn(index, value);
	}

	public void setFloat(String name, float value) throws GaiaException {
		setColumn(name, value);
	}

	public void setInt(int index, int value) throws GaiaException {
		setColumn(index, value);
	}

	public void setInt(String name, int value) throws GaiaException {
		setColumn(name, value);
	}

	public void setLong(int index, long value) throws GaiaException {
		setColumn(index, value);
	}

	public void setLong(String name, long value) throws GaiaException {
		setColumn(name, value);
	}

	public void setObject(int index, Object value) throws GaiaException {
		// Objects go to setColumn as given; this class does no check against the column type.
		setColumn(index, value);
	}

	public void setObject(String name, Object value) throws GaiaException {
		setColumn(name, value);
	}

	public void setShort(int index, short value) throws GaiaException {
		setColumn(index, value);
	}

	public void setShort(String name, short value) throws GaiaException {
		setColumn(name, value);
	}

	public void setString(int index, String value) throws GaiaException {
		setColumn(index, value);
	}

	public void setString(String name, String value) throws GaiaException {
		setColumn(name, value);
	}
}
