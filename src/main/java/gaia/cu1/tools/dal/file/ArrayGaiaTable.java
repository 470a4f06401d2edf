/*
 * Keeps a table in memory as a list of Object arrays, one per row, under the header held by the
 * superclass. Writing and reading use separate positions: addRow appends and setColumn always
 * writes into the last appended row, while next moves a read cursor, starting before the first
 * row, that getColumn reads from. close only puts that cursor back before the first row, so the
 * table can be read again.
 */
package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.dal.table.WriteableGaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A table in memory whose rows are arrays of values, one per column of its header. Values are
 * set in the last row added.
 */
public class ArrayGaiaTable extends AbstractGaiaTable implements WriteableGaiaTable {

	private final List<Object[]> rows;
	/**
	 * Read cursor: -1 before the first row; next moves it at most to rows.size(), one past the
	 * last row, where getColumn throws.
	 */
	private int curRowInd = -1;

	public ArrayGaiaTable(GaiaTableHeader header) {
		this(header, new ArrayList<Object[]>());
	}

	/**
	 * @param header the columns
	 * @param data the rows, used as they are
	 */
	public ArrayGaiaTable(GaiaTableHeader header, List<Object[]> data) {
		super(header);
		// The list is kept by reference, so rows added later also show up in the caller's list.
		this.rows = data;
	}

	@Override
	public GaiaTableHeader getHeader() {
		if (header == null) {
			throw new IllegalStateException("The table has no header");
		}
		return header;
	}

	@Override
	public void addRow(GaiaRoot row) {
		throw new UnsupportedOperationException("Rows of an ArrayGaiaTable are arrays of values, not objects");
	}

	@Override
	public void addRow(Object... values) {
		Object[] row = values;
		// A shorter array is padded with nulls to the column count, e.g. 2 values for 3 columns
		// become [a, b, null]; an array of the right or greater length is stored as given, not
		// copied.
		int numCols = header == null ? 0 : header.getColumnDimensions().size();
		if (row.length < numCols) {
			row = Arrays.copyOf(row, numCols);
		}
		rows.add(row);
	}

	@Override
	protected Object getColumn(int colIndex) throws GaiaDataAccessException {
		if (curRowInd < 0 || curRowInd >= rows.size()) {
			throw new GaiaDataAccessException("No current row");
		}
		return rows.get(curRowInd)[colIndex];
	}

	@Override
	protected Object getColumn(String colName) throws GaiaDataAccessException {
		return getColumn(getColumnIndex(colName));
	}

	@Override
	protected void setColumn(int colIndex, Object value) throws GaiaDataAccessException {
		if (rows.isEmpty()) {
			throw new GaiaDataAccessException("No row added to set a value in");
		}
		// Writes into the last added row, whatever row the read cursor is on.
		rows.get(rows.size() - 1)[colIndex] = value;
	}

	@Override
	protected void setColumn(String colName, Object value) throws GaiaDataAccessException {
		setColumn(getColumnIndex(colName), value);
	}

	@Override
	public int getColumnDimension(int pos) throws IndexOutOfBoundsException {
		return getHeader().getColumnDimensions().get(pos);
	}

	@Override
	public DataType getColumnType(int pos) throws GaiaInvalidDataException, IndexOutOfBoundsException {
		return getHeader().getColumnTypes().get(pos);
	}

	@Override
	public int getNumRows() {
		return rows.size();
	}

	@Override
	public boolean next() {
		if (curRowInd < rows.size()) {
			curRowInd++;
		}
		return curRowInd < rows.size();
	}

	@Override
	public void close() {
		curRowInd = -1;
	}
}
