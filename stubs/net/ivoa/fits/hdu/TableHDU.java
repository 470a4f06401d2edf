// Stand-in for net.ivoa.fits.hdu.TableHDU (not served by any registry); wraps the nom-tam-fits
// table HDU.
package net.ivoa.fits.hdu;

import net.ivoa.fits.FitsException;

/**
 * A table HDU (binary or ASCII).
 */
public class TableHDU extends BasicHDU {
	private final nom.tam.fits.TableHDU<?> table;

	public TableHDU(nom.tam.fits.TableHDU<?> hdu) {
		super(hdu);
		this.table = hdu;
	}

	public Object getColumn(int col) throws FitsException {
		try {
			return table.getColumn(col);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	public String getColumnFormat(int col) throws FitsException {
		try {
			return table.getColumnFormat(col);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	public String getColumnName(int col) {
		return table.getColumnName(col);
	}

	public void setColumnName(int col, String name, String comment) throws FitsException {
		try {
			table.setColumnName(col, name, comment);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	public Object getElement(int row, int col) throws FitsException {
		try {
			return table.getElement(row, col);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	public void setElement(int row, int col, Object value) throws FitsException {
		try {
			table.setElement(row, col, value);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	public Object[] getRow(int row) throws FitsException {
		try {
			return table.getRow(row);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	public int addRow(Object[] row) throws FitsException {
		try {
			return table.addRow(row);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	public int getNCols() {
		return table.getNCols();
	}

	public int getNRows() {
		return table.getNRows();
	}
}
