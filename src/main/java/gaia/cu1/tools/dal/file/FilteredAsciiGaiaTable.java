package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.dal.table.FilteredGaiaTable;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

/**
 * An AsciiGaiaTable whose rows are those of a text file for which a filter expression over its
 * columns (see {@link FilteredGaiaTable}) is true. getNumRows counts the rows passed so far.
 */
public class FilteredAsciiGaiaTable extends AsciiGaiaTable {

	private final FilteredGaiaTable filter;

	public FilteredAsciiGaiaTable(String fileName, String filterExpr) throws GaiaException {
		super(fileName);
		filter = new FilteredGaiaTable(this, filterExpr);
	}

	@Override
	public boolean next() throws GaiaDataAccessException {
		while (super.next()) {
			if (filter.next()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getNumRows() throws GaiaDataAccessException {
		return filter == null ? super.getNumRows() : filter.getNumRows();
	}
}
