// Stand-in for net.ivoa.fits.Fits (the FITS library the tree was written against, not served by
// any registry); wraps nom.tam.fits.Fits and hands out the net.ivoa HDU wrappers.
package net.ivoa.fits;

import java.io.DataOutput;
import java.io.IOException;

import net.ivoa.fits.hdu.BasicHDU;

/**
 * A FITS file: a list of HDUs, read from a file or built and written.
 */
public class Fits {
	private final nom.tam.fits.Fits fits;

	public Fits() {
		fits = new nom.tam.fits.Fits();
	}

	public Fits(String fileName) throws FitsException {
		try {
			fits = new nom.tam.fits.Fits(fileName);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	/**
	 * @param n index of the HDU, 0 for the primary one
	 */
	public BasicHDU getHDU(int n) throws FitsException {
		try {
			return BasicHDU.wrap(fits.getHDU(n));
		} catch (nom.tam.fits.FitsException | IOException e) {
			throw FitsException.wrap(e);
		}
	}

	/**
	 * @return the next HDU of the file, or null at its end
	 */
	public BasicHDU readHDU() throws FitsException {
		try {
			return BasicHDU.wrap(fits.readHDU());
		} catch (nom.tam.fits.FitsException | IOException e) {
			throw FitsException.wrap(e);
		}
	}

	public void addHDU(BasicHDU hdu) throws FitsException {
		try {
			fits.addHDU(hdu.nom());
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	public void write(DataOutput out) throws FitsException {
		try {
			fits.write(out);
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}

	/**
	 * @return the stream the file is read from
	 */
	public nom.tam.util.ArrayDataInput getStream() {
		return fits.getStream();
	}

	/**
	 * @param data the data of the HDU, e.g. an Object[] of columns for a binary table
	 */
	public static BasicHDU makeHDU(Object data) throws FitsException {
		try {
			return BasicHDU.wrap(nom.tam.fits.Fits.makeHDU(data));
		} catch (nom.tam.fits.FitsException e) {
			throw FitsException.wrap(e);
		}
	}
}
