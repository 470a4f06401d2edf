// Stand-in for net.ivoa.fits.data.BinaryTable (not served by any registry); wraps the
// nom-tam-fits binary table data.
package net.ivoa.fits.data;

import net.ivoa.fits.FitsException;

/**
 * The data of a binary table HDU.
 */
public class BinaryTable {
	private final nom.tam.fits.BinaryTable table;

	public BinaryTable(nom.tam.fits.BinaryTable table) {
		this.table = table;
	}

	public int getNRows() {
		return table.getNRows();
	}

	public int getNCols() {
		return table.getNCols();
	}

	/**
	 * @return the column as an array with one element per row
	 */
	public Object getColumn(int col) throws FitsException {
		try {
			return table.getColumn(col);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}
}
