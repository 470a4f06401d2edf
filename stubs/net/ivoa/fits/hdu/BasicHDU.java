// Stand-in for net.ivoa.fits.hdu.BasicHDU (not served by any registry); wraps a nom-tam-fits HDU.
package net.ivoa.fits.hdu;

import net.ivoa.fits.HeaderCardException;
import net.ivoa.fits.Header;

/**
 * A header-data unit of a FITS file.
 */
public class BasicHDU {
	protected final nom.tam.fits.BasicHDU<?> hdu;

	protected BasicHDU(nom.tam.fits.BasicHDU<?> hdu) {
		this.hdu = hdu;
	}

	/**
	 * @return the wrapper of the kind of the HDU: BinaryTableHDU, TableHDU, ImageHDU or BasicHDU
	 */
	public static BasicHDU wrap(nom.tam.fits.BasicHDU<?> hdu) {
		if (hdu == null) {
			return null;
		} else if (hdu instanceof nom.tam.fits.BinaryTableHDU) {
			return new BinaryTableHDU((nom.tam.fits.BinaryTableHDU) hdu);
		} else if (hdu instanceof nom.tam.fits.TableHDU) {
			return new TableHDU((nom.tam.fits.TableHDU<?>) hdu);
		} else if (hdu instanceof nom.tam.fits.ImageHDU) {
			return new ImageHDU((nom.tam.fits.ImageHDU) hdu);
		}
		return new BasicHDU(hdu);
	}

	/** @return the nom-tam-fits HDU */
	public nom.tam.fits.BasicHDU<?> nom() {
		return hdu;
	}

	public Header getHeader() {
		return new Header(hdu.getHeader());
	}

	/**
	 * @return the data: a {@link net.ivoa.fits.data.BinaryTable} for a binary table, otherwise
	 *         the nom-tam-fits data
	 */
	public Object getData() {
		Object data = hdu.getData();
		if (data instanceof nom.tam.fits.BinaryTable) {
			return new net.ivoa.fits.data.BinaryTable((nom.tam.fits.BinaryTable) data);
		}
		return data;
	}

	public void addValue(String key, String value, String comment) throws HeaderCardException {
		try {
			hdu.addValue(key, value, comment);
		} catch (nom.tam.fits.HeaderCardException e) {
			throw new HeaderCardException(e.getMessage(), e);
		}
	}

	public void addValue(String key, double value, String comment) throws HeaderCardException {
		try {
			hdu.addValue(key, value, comment);
		} catch (nom.tam.fits.HeaderCardException e) {
			throw new HeaderCardException(e.getMessage(), e);
		}
	}

	public void addValue(String key, int value, String comment) throws HeaderCardException {
		try {
			hdu.addValue(key, value, comment);
		} catch (nom.tam.fits.HeaderCardException e) {
			throw new HeaderCardException(e.getMessage(), e);
		}
	}

	public void addValue(String key, long value, String comment) throws HeaderCardException {
		try {
			hdu.getHeader().addValue(key, value, comment);
		} catch (nom.tam.fits.HeaderCardException e) {
			throw new HeaderCardException(e.getMessage(), e);
		}
	}

	public void addValue(String key, boolean value, String comment) throws HeaderCardException {
		try {
			hdu.addValue(key, value, comment);
		} catch (nom.tam.fits.HeaderCardException e) {
			throw new HeaderCardException(e.getMessage(), e);
		}
	}
}
