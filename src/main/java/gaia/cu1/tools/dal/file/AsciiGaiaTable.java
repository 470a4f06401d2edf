/*
 * Reads a text table into memory and writes any GaiaTable back in the same text form. Reading
 * keeps the file's data lines unparsed; a row is split with the delimiter and its values converted
 * to their column types only when the cursor reaches it, and the result is cached until next moves
 * on. Rows added in memory follow the file rows under one index, and the setters only change the
 * last of them. The static writeToFile emits the column line, the delimiter line and the
 * attributes, then one line per remaining row of the source table, reading it through next and
 * getAsObject.
 */
package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.table.GaiaAttribute;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableAttributeGetter;
import gaia.cu1.tools.dal.table.GaiaTableAttributeSetter;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.table.GaiaTableUtil;
import gaia.cu1.tools.dal.table.TableAttributes;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * A table held in a text file. The file holds comment lines (starting with <code>#</code>),
 * description lines and one line per row with the values separated by the value delimiter:
 * <pre>
 * #@columns id:int vals:double:1 name:string    (name:type[:dimension] of each column)
 * #@delimiter \|                                (optional: the delimiter regex of the file)
 * #@table NAME = VALUE                          (a table attribute)
 * #@column COLUMN NAME = VALUE                  (a column attribute)
 * 10|[1.0,2.5]|ten
 * </pre>
 * Arrays are written in brackets, e.g. <code>[[1,2],[3,4]]</code> for two dimensions. The value
 * delimiter is a regular expression (a single character is taken literally) set by
 * {@link #setValueDelimiter(String)}; a delimiter declared by the file takes precedence. Rows are
 * parsed when they are reached, so the delimiter may be set after construction.
 */
public class AsciiGaiaTable implements WriteableGaiaTable, GaiaTableAttributeGetter, GaiaTableAttributeSetter {

	/** Column order of the files written, from property gaia.cu1.tools.dal.file.AsciiGaiaTable.order. */
	public enum Order {
		INSERTION, ALPHABETICAL
	}

	/**
	 * System property that picks the column order of written files; only "alphabetical", in any
	 * case, changes it from insertion order.
	 */
	public static final String ORDER_KEY = AsciiGaiaTable.class.getName() + ".order";
	private static final String COLUMNS = "#@columns";
	private static final String DELIMITER = "#@delimiter";
	private static final String TABLE = "#@table";
	private static final String COLUMN = "#@column";

	/**
	 * Shared by every instance and by writeToFile, so changing it affects every table read
	 * afterwards that declares no delimiter of its own.
	 */
	private static volatile String valueDelimiter = "\\s+";

	protected GaiaTableHeader header;
	protected TableAttributes attributes = new TableAttributes();
	protected List<String> columnNames = new ArrayList<String>();
	protected List<GaiaTable.DataType> columnTypes = new ArrayList<GaiaTable.DataType>();
	protected List<Integer> columnDims = new ArrayList<Integer>();
	/** Rows added in memory, after the rows of the file. */
	protected ArrayList<ArrayList<Object>> contents = new ArrayList<ArrayList<Object>>();

	/**
	 * Trimmed data lines of the file, parsed only when read.
	 */
	private final List<String> lines = new ArrayList<String>();
	/**
	 * Delimiter regex declared by the file; null when the file has none, and then the static
	 * delimiter is used.
	 */
	private String fileDelimiter;
	/**
	 * Index over the file rows first, then the in-memory rows: index i ≥ lines.size() is contents
	 * entry i - lines.size().
	 */
	private int curRowInd = -1;
	/**
	 * Parsed values of the row at the cursor; next sets it to null so row() rebuilds it.
	 */
	private List<Object> currentRow;
	/**
	 * Once set, next and every value read throw; nothing clears it again.
	 */
	private boolean closed = false;

	public AsciiGaiaTable() {
	}

	/**
	 * @param fileName the text file to read
	 * @throws GaiaDataAccessException if it is missing, empty or has no column description
	 */
	public AsciiGaiaTable(String fileName) throws GaiaDataAccessException {
		File f = new File(fileName);
		// Also false for a directory, which is reported the same way.
		if (!f.isFile()) {
			throw new GaiaDataAccessException("File " + fileName + " does not exist");
		}
		try (InputStream in = new FileInputStream(f)) {
			read(in);
		} catch (IOException e) {
			throw new GaiaDataAccessException("Failed to read " + fileName, e);
		}
	}

	public AsciiGaiaTable(InputStream in) throws GaiaDataAccessException {
		try {
			read(in);
		} catch (IOException e) {
			throw new GaiaDataAccessException("Failed to read the table", e);
		}
	}

	/**
	 * @param regex the regular expression separating the values of a row, e.g. "\\s+" or "\\|"
	 */
	public static void setValueDelimiter(String regex) {
		valueDelimiter = regex;
	}

	/**
	 * Compiled delimiters keyed by their regex text, shared by all instances; a miss compiles and
	 * stores the pattern.
	 */
	private static final Map<String, Pattern> patterns = new ConcurrentHashMap<String, Pattern>();

	private static Pattern pattern(String regex) {
		Pattern p = patterns.get(regex);
		if (p == null) {
			// A single character is quoted, so "|" or "." split on that character itself rather
			// than acting as regex operators.
			p = Pattern.compile(regex.length() == 1 ? Pattern.quote(regex) : regex);
			patterns.put(regex, p);
		}
		return p;
	}

	private void read(InputStream in) throws IOException, GaiaDataAccessException {
		// The file is decoded as UTF-8 whatever the platform default is.
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			String t = line.trim();
			if (t.isEmpty()) {
				continue;
			} else if (t.startsWith(COLUMNS)) {
				// Column specs are separated by whitespace, so names cannot contain spaces; a
				// second #@columns line appends its columns to the first.
				for (String col : t.substring(COLUMNS.length()).trim().split("\\s+")) {
					String[] p = col.split(":");
					// A spec without a type, e.g. "id", or with a type the parser does not know,
					// gives INVALID and stops the read.
					GaiaTable.DataType type = p.length > 1 ? GaiaTableUtil.parseType(p[1]) : GaiaTable.DataType.INVALID;
					if (type == GaiaTable.DataType.INVALID) {
						throw new GaiaDataAccessException("Bad column description " + col);
					}
					columnNames.add(p[0]);
					columnTypes.add(type);
					// A missing dimension means a scalar column (dimension 0).
					columnDims.add(p.length > 2 ? Integer.parseInt(p[2]) : 0);
				}
			} else if (t.startsWith(DELIMITER)) {
				// The untrimmed line is used so a whitespace delimiter survives: for "#@delimiter
				// \t" the rest is " \t", which trims to empty, so the leading separating space is
				// dropped and "\t" remains.
				String d = line.substring(line.indexOf(DELIMITER) + DELIMITER.length());
				fileDelimiter = d.trim().isEmpty() ? d.substring(Math.min(1, d.length())) : d.trim();
			} else if (t.startsWith(COLUMN + " ")) {
				// Splits into the column name and the rest, e.g. "ra unit = deg" gives column "ra"
				// and the attribute text "unit = deg".
				String[] p = t.substring(COLUMN.length()).trim().split("\\s+", 2);
				attributes.addColumnAttribute(p[0], attribute(p.length > 1 ? p[1] : ""));
			} else if (t.startsWith(TABLE)) {
				attributes.addTableAttribute(attribute(t.substring(TABLE.length())));
			} else if (!t.startsWith("#")) {
				lines.add(t);
			}
		}
		if (columnNames.isEmpty()) {
			throw new GaiaDataAccessException("No column description (" + COLUMNS + " line) found");
		}
		// Built only after every line is read, so all #@columns lines count.
		header = new GaiaTableHeader();
		for (int i = 0; i < columnNames.size(); i++) {
			header.addColumn(columnNames.get(i), columnTypes.get(i), columnDims.get(i));
		}
	}

	/**
	 * Splits at the first '=': "unit = deg" gives name "unit" and value "deg"; text without '='
	 * gives a name and a null value.
	 */
	private static GaiaAttribute attribute(String text) {
		int eq = text.indexOf('=');
		String name = (eq < 0 ? text : text.substring(0, eq)).trim();
		String value = eq < 0 ? null : text.substring(eq + 1).trim();
		return new GaiaAttribute(name, value, null, null);
	}

	private List<Object> row() throws GaiaDataAccessException {
		if (closed) {
			throw new GaiaDataAccessException("The table is closed");
		}
		if (currentRow == null) {
			// Covers both reading before the first next and the cursor resting on the last row
			// after next returned false.
			if (curRowInd < 0 || curRowInd >= rowCount()) {
				throw new GaiaDataAccessException("No current row");
			}
			if (curRowInd < lines.size()) {
				// Pattern.split drops trailing empty strings, so a line ending in empty values
				// gives fewer tokens and fails the count check below.
				String[] tokens = pattern(fileDelimiter != null ? fileDelimiter : valueDelimiter).split(lines.get(curRowInd));
				if (tokens.length != columnNames.size()) {
					throw new GaiaDataAccessException("Row " + curRowInd + " has " + tokens.length + " values, "
							+ columnNames.size() + " expected: " + lines.get(curRowInd));
				}
				List<Object> row = new ArrayList<Object>(tokens.length);
				for (int i = 0; i < tokens.length; i++) {
					row.add(parse(tokens[i].trim(), columnTypes.get(i), columnDims.get(i)));
				}
				currentRow = row;
			} else {
				// The stored list itself is returned, so a value set in the last added row is seen
				// here without any copy.
				currentRow = contents.get(curRowInd - lines.size());
			}
		}
		return currentRow;
	}

	/**
	 * Converts one token to its column type; any runtime failure in the conversion, including
	 * malformed brackets, is reported as a GaiaDataAccessException naming the token.
	 */
	private static Object parse(String s, GaiaTable.DataType type, int dim) throws GaiaDataAccessException {
		try {
			if (dim > 0) {
				int[] pos = { 0 };
				return toArray(parseList(s, pos), type, dim);
			}
			// "null" becomes NaN only for FLOAT and DOUBLE; for the integer types it fails to
			// parse and is reported as an error.
			boolean nul = "null".equalsIgnoreCase(s);
			switch (type) {
			case INT:
				return Integer.valueOf(s);
			case LONG:
				return Long.valueOf(s);
			case SHORT:
				return Short.valueOf(s);
			case BYTE:
				return Byte.valueOf(s);
			case FLOAT:
				return nul ? Float.NaN : Float.valueOf(s);
			case DOUBLE:
				return nul ? Double.NaN : Double.valueOf(s);
			case BOOLEAN:
				// Any text other than "true", in any case, reads as false.
				return Boolean.valueOf(s);
			case CHAR:
				return s.isEmpty() ? ' ' : s.charAt(0);
			default:
				// STRING and every other type keep the token text as is.
				return s;
			}
		} catch (RuntimeException e) {
			throw new GaiaDataAccessException("Cannot read '" + s + "' as " + type + " of dimension " + dim, e);
		}
	}

	/** Parses "[a,b,[c]]" into nested lists of strings. */
	private static Object parseList(String s, int[] pos) {
		if (s.charAt(pos[0]) != '[') {
			int start = pos[0];
			while (pos[0] < s.length() && s.charAt(pos[0]) != ',' && s.charAt(pos[0]) != ']') {
				pos[0]++;
			}
			return s.substring(start, pos[0]).trim();
		}
		List<Object> list = new ArrayList<Object>();
		pos[0]++;
		while (s.charAt(pos[0]) != ']') {
			list.add(parseList(s, pos));
			if (s.charAt(pos[0]) == ',') {
				pos[0]++;
			}
		}
		pos[0]++;
		return list;
	}

	private static Class<?> baseClass(GaiaTable.DataType type) throws GaiaDataAccessException {
		// Takes the element class of the array that GaiaTableUtil.getArray gives for the type,
		// e.g. int for an int[].
		return GaiaTableUtil.getArray(type, 0, 0).getClass().getComponentType();
	}

	private static Object toArray(Object node, GaiaTable.DataType type, int dim) throws GaiaDataAccessException {
		List<?> list = (List<?>) node;
		// For dim > 1 a zero-size array of dim - 1 dimensions is made only to get its class: for
		// dim 3 and INT, new int[0][0] gives int[][], so the outer array built next is an
		// int[][][]. Sub-arrays take their own list lengths, so rows of different lengths are kept
		// as they are.
		Class<?> component = dim == 1 ? baseClass(type) : Array.newInstance(baseClass(type), new int[dim - 1]).getClass();
		Object array = Array.newInstance(component, list.size());
		for (int i = 0; i < list.size(); i++) {
			// Array.set unboxes into primitive arrays, so the Integer from parse lands in an int[]
			// slot.
			Array.set(array, i, dim == 1 ? parse((String) list.get(i), type, 0) : toArray(list.get(i), type, dim - 1));
		}
		return array;
	}

	/**
	 * Writes a table to a text file, with its columns in the order of property
	 * gaia.cu1.tools.dal.file.AsciiGaiaTable.order (insertion by default).
	 *
	 * @param gt the table, read from its current position to its end
	 * @param fileName the file
	 * @param append whether to add the rows to an existing file of the same columns
	 * @throws GaiaInvalidDataException for a null value
	 * @throws GaiaDataAccessException for a value not matching its column
	 */
	public static void writeToFile(GaiaTable gt, String fileName, boolean append) throws GaiaException {
		int n = gt.getNumCols();
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
		}
		String o = PropertyLoader.getProperty(ORDER_KEY);
		// Sorting permutes only the column indices; values are still fetched by their original
		// index.
		if (o != null && Order.ALPHABETICAL.name().equalsIgnoreCase(o.trim())) {
			final GaiaTable t = gt;
			Arrays.sort(order, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return t.getColumnName(a).compareTo(t.getColumnName(b));
				}
			});
		}
		String regex = valueDelimiter;
		// The separator written is a literal text matched by the regex being recorded: a single
		// space if it matches one, else a tab, else the regex with its backslashes removed, e.g.
		// "\\|" is written as "|".
		String sep = pattern(regex).matcher(" ").matches() ? " "
				: pattern(regex).matcher("\t").matches() ? "\t" : regex.replace("\\", "");
		File file = new File(fileName);
		// The column and attribute lines are written only for a new or empty file; otherwise the
		// rows are appended without checking that the existing file has the same columns or
		// delimiter.
		boolean header = !(append && file.isFile() && file.length() > 0);
		try (PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, !header), StandardCharsets.UTF_8))) {
			GaiaTableHeader h = gt.getHeader();
			if (header) {
				StringBuilder sb = new StringBuilder(COLUMNS);
				for (int i : order) {
					// Types and dimensions come from the header when there is one, else from the
					// table's own per-column getters.
					sb.append(' ').append(gt.getColumnName(i)).append(':')
							.append((h != null ? h.getColumnTypes().get(i) : gt.getColumnType(i)).name().toLowerCase())
							.append(':').append(h != null ? h.getColumnDimensions().get(i) : gt.getColumnDimension(i));
				}
				w.println(sb);
				// Recording the regex lets a later read split with it whatever the static
				// delimiter is then.
				w.println(DELIMITER + " " + regex);
				if (gt instanceof GaiaTableAttributeGetter) {
					GaiaTableAttributeGetter ag = (GaiaTableAttributeGetter) gt;
					for (GaiaAttribute a : ag.getTableAttributes()) {
						w.println(TABLE + " " + a.getName() + " = " + a.getValue());
					}
					for (Map.Entry<String, Collection<GaiaAttribute>> e : ag.getColumnAttributes().entrySet()) {
						for (GaiaAttribute a : e.getValue()) {
							w.println(COLUMN + " " + e.getKey() + " " + a.getName() + " = " + a.getValue());
						}
					}
				}
			}
			// Starts at the table's current position, so rows already passed by the caller are not
			// written.
			while (gt.next()) {
				StringBuilder sb = new StringBuilder();
				for (int i : order) {
					if (sb.length() > 0) {
						sb.append(sep);
					}
					Object v = gt.getAsObject(i);
					if (v == null) {
						// Throwing here leaves the lines already printed in the file, since
						// closing the writer flushes them.
						throw new GaiaInvalidDataException("Null value in column " + gt.getColumnName(i) + ": nulls cannot be written");
					}
					int dim = h != null ? h.getColumnDimensions().get(i) : gt.getColumnDimension(i);
					// A scalar column must hold a non-array value and an array column an array,
					// whatever the array's depth.
					if ((dim > 0) != v.getClass().isArray()) {
						throw new GaiaDataAccessException("Value " + v + " does not match column " + gt.getColumnName(i)
								+ " of dimension " + dim);
					}
					format(sb, v);
				}
				w.println(sb);
			}
			// PrintWriter does not throw IOException when writing, so failures are only seen
			// through checkError.
			if (w.checkError()) {
				throw new GaiaDataAccessException("Failed to write " + fileName);
			}
		} catch (IOException e) {
			throw new GaiaDataAccessException("Failed to write " + fileName, e);
		}
	}

	/**
	 * Arrays become bracketed, comma-separated lists at any depth, matching what parseList reads;
	 * enums are written as their ordinal number.
	 */
	private static void format(StringBuilder sb, Object v) {
		if (v.getClass().isArray()) {
			sb.append('[');
			for (int i = 0; i < Array.getLength(v); i++) {
				if (i > 0) {
					sb.append(',');
				}
				format(sb, Array.get(v, i));
			}
			sb.append(']');
		} else if (v instanceof Enum) {
			sb.append(((Enum<?>) v).ordinal());
		} else {
			sb.append(v);
		}
	}

	/**
	 * Writes all rows of this table to a new file.
	 */
	public void writeToFile(String fileName) throws GaiaException {
		// Rewinds the cursor and drops the cached row so every row, file and in-memory, is
		// written; next still throws if the table was closed.
		curRowInd = -1;
		currentRow = null;
		writeToFile(this, fileName, false);
	}

	/**
	 * @return the index of the current row, -1 before the first
	 */
	public int getCurrentRowCount() {
		return curRowInd;
	}

	@Override
	public int getNumRows() throws GaiaDataAccessException {
		return rowCount();
	}

	private int rowCount() {
		return lines.size() + contents.size();
	}

	@Override
	public boolean next() throws GaiaDataAccessException {
		if (closed) {
			throw new GaiaDataAccessException("The table is closed");
		}
		// The cached row is dropped even when there is no further row, so the last row is parsed
		// again on its next read.
		currentRow = null;
		if (curRowInd + 1 < rowCount()) {
			curRowInd++;
			return true;
		}
		return false;
	}

	@Override
	public void close() throws GaiaDataAccessException {
		closed = true;
	}

	@Override
	public GaiaTableHeader getHeader() throws GaiaDataAccessException {
		return header;
	}

	@Override
	public int getNumCols() {
		return columnNames.size();
	}

	@Override
	public String getColumnName(int pos) throws IndexOutOfBoundsException {
		return columnNames.get(pos);
	}

	@Override
	public GaiaTable.DataType getColumnType(int pos) {
		return columnTypes.get(pos);
	}

	@Override
	public int getColumnDimension(int pos) throws IndexOutOfBoundsException {
		return columnDims.get(pos);
	}

	/**
	 * Matches names ignoring case; the first match wins if two names differ only in case.
	 */
	private int index(String name) throws GaiaDataAccessException {
		for (int i = 0; i < columnNames.size(); i++) {
			if (columnNames.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		throw new GaiaDataAccessException("No column " + name);
	}

	@Override
	public Object getObject(int pos) throws GaiaDataAccessException {
		return row().get(pos);
	}

	@Override
	public Object getObject(String name) throws GaiaDataAccessException {
		return getObject(index(name));
	}

	@Override
	public Object getAsObject(int pos) throws GaiaDataAccessException, GaiaInvalidDataException {
		return getObject(pos);
	}

	@Override
	public Object getAsObject(String name) throws GaiaDataAccessException, GaiaInvalidDataException {
		return getObject(name);
	}

	@Override
	public boolean getBoolean(int pos) throws GaiaDataAccessException {
		// The typed getters read the cached row value and convert it through the AbstractGaiaTable
		// helpers, then through the primitive conversions of Number.
		return AbstractGaiaTable.toBoolean(getObject(pos));
	}

	@Override
	public boolean getBoolean(String name) throws GaiaDataAccessException {
		return getBoolean(index(name));
	}

	@Override
	public byte getByte(int pos) throws GaiaDataAccessException {
		return AbstractGaiaTable.toNumber(getObject(pos)).byteValue();
	}

	@Override
	public byte getByte(String name) throws GaiaDataAccessException {
		return getByte(index(name));
	}

	@Override
	public char getCharacter(int pos) throws GaiaDataAccessException {
		return AbstractGaiaTable.toCharacter(getObject(pos));
	}

	@Override
	public char getCharacter(String name) throws GaiaDataAccessException {
		return getCharacter(index(name));
	}

	@Override
	public double getDouble(int pos) throws GaiaDataAccessException {
		return AbstractGaiaTable.toNumber(getObject(pos)).doubleValue();
	}

	@Override
	public double getDouble(String name) throws GaiaDataAccessException {
		return getDouble(index(name));
	}

	@Override
	public float getFloat(int pos) throws GaiaDataAccessException {
		return AbstractGaiaTable.toNumber(getObject(pos)).floatValue();
	}

	@Override
	public float getFloat(String name) throws GaiaDataAccessException {
		return getFloat(index(name));
	}

	@Override
	public int getInt(int pos) throws GaiaDataAccessException {
		return AbstractGaiaTable.toNumber(getObject(pos)).intValue();
	}

	@Override
	public int getInt(String name) throws GaiaDataAccessException {
		return getInt(index(name));
	}

	@Override
	public long getLong(int pos) throws GaiaDataAccessException {
		return AbstractGaiaTable.toNumber(getObject(pos)).longValue();
	}

	@Override
	public long getLong(String name) throws GaiaDataAccessException {
		return getLong(index(name));
	}

	@Override
	public short getShort(int pos) throws GaiaDataAccessException {
		return AbstractGaiaTable.toNumber(getObject(pos)).shortValue();
	}

	@Override
	public short getShort(String name) throws GaiaDataAccessException {
		return getShort(index(name));
	}

	@Override
	public String getString(int pos) throws GaiaDataAccessException {
		Object v = getObject(pos);
		// A null value stays null; an array gives Java's default array text, not the bracketed
		// file form.
		return v == null ? null : v.toString();
	}

	@Override
	public String getString(String name) throws GaiaDataAccessException {
		return getString(index(name));
	}

	/** @return the array of the column: int[], int[][] or int[][][] */
	public Object getIntArray(int pos) throws GaiaDataAccessException {
		return getObject(pos);
	}

	public Object getLongArray(int pos) throws GaiaDataAccessException {
		return getObject(pos);
	}

	public Object getShortArray(int pos) throws GaiaDataAccessException {
		return getObject(pos);
	}

	public Object getByteArray(int pos) throws GaiaDataAccessException {
		return getObject(pos);
	}

	public Object getFloatArray(int pos) throws GaiaDataAccessException {
		return getObject(pos);
	}

	/**
	 * @return the array of doubles of the column, of the column's dimension (double[], double[][] ...)
	 */
	@SuppressWarnings("unchecked")
	public <T> T getDoubleArray(int pos) throws GaiaDataAccessException {
		return (T) getObject(pos);
	}

	@Override
	public void addRow(GaiaRoot row) throws GaiaException {
		// Only a table without columns takes its columns from the first object added; later
		// objects are read field by field against those columns.
		if (columnNames.isEmpty()) {
			GaiaTableHeader h = GaiaRootPersistanceManager.getGTDescription(row);
			header = h;
			columnNames.addAll(h.getColumnNames());
			columnTypes.addAll(h.getColumnTypes());
			columnDims.addAll(h.getColumnDimensions());
		}
		ArrayList<Object> values = new ArrayList<Object>();
		for (int i = 0; i < columnNames.size(); i++) {
			values.add(GaiaRootPersistanceManager.getField(row, i));
		}
		contents.add(values);
	}

	@Override
	public void addRow(Object... values) throws GaiaException {
		// The values are copied into a new list of their own length; no check against the column
		// count is made, so setting a column past a short row fails.
		contents.add(new ArrayList<Object>(Arrays.asList(values)));
	}

	private void set(int index, Object value) throws GaiaException {
		// Only in-memory rows can be changed; a table holding only file rows has none to write to.
		if (contents.isEmpty()) {
			throw new GaiaDataAccessException("No row added to set a value in");
		}
		contents.get(contents.size() - 1).set(index, value);
	}

	@Override
	public void setBoolean(int index, boolean value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setBoolean(String name, boolean value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public void setByte(int index, byte value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setByte(String name, byte value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public void setCharacter(int index, char value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setCharacter(String name, char value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public void setDouble(int index, double value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setDouble(String name, double value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public void setFloat(int index, float value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setFloat(String name, float value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public void setInt(int index, int value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setInt(String name, int value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public void setLong(int index, long value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setLong(String name, long value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public void setObject(int index, Object value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setObject(String name, Object value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public void setShort(int index, short value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setShort(String name, short value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public void setString(int index, String value) throws GaiaException {
		set(index, value);
	}

	@Override
	public void setString(String name, String value) throws GaiaException {
		set(index(name), value);
	}

	@Override
	public GaiaAttribute getColumnAttribute(String column, String name) throws GaiaDataAccessException {
		return attributes.getColumnAttribute(column, name);
	}

	@Override
	public Map<String, Collection<GaiaAttribute>> getColumnAttributes() throws GaiaDataAccessException {
		return attributes.getColumnAttributes();
	}

	@Override
	public Collection<GaiaAttribute> getColumnAttributes(String column) throws GaiaDataAccessException {
		return attributes.getColumnAttributes(column);
	}

	@Override
	public GaiaAttribute getTableAttribute(String name) throws GaiaDataAccessException {
		return attributes.getTableAttribute(name);
	}

	@Override
	public Collection<GaiaAttribute> getTableAttributes() throws GaiaDataAccessException {
		return attributes.getTableAttributes();
	}

	@Override
	public void setColumnAttribute(String column, GaiaAttribute attr) throws GaiaDataAccessException {
		attributes.addColumnAttribute(column, attr);
	}

	@Override
	public void setTableAttribute(GaiaAttribute attr) throws GaiaDataAccessException {
		attributes.addTableAttribute(attr);
	}

	@Override
	public void deleteColumnAttribute(String column, String name) throws GaiaDataAccessException {
		attributes.deleteColumnAttribute(column, name);
	}

	@Override
	public void deleteTableAttribute(String name) throws GaiaDataAccessException {
		attributes.deleteTableAttribute(name);
	}

	@Override
	public void clearAttributes() throws GaiaDataAccessException {
		// Clears both the table attributes and the column attributes.
		attributes.clearTableAttributes();
		attributes.clearColumnAttributes();
	}

	@Override
	public void clearColumnAttributes() throws GaiaDataAccessException {
		attributes.clearColumnAttributes();
	}

	@Override
	public void clearColumnAttributes(String column) throws GaiaDataAccessException {
		attributes.clearColumnAttributes(column);
	}

	@Override
	public void clearTableAttributes() throws GaiaDataAccessException {
		attributes.clearTableAttributes();
	}
}
