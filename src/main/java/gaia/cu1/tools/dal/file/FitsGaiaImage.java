package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.io.IOException;

import net.ivoa.fits.Fits;
import net.ivoa.fits.FitsException;
import net.ivoa.fits.hdu.BasicHDU;
import net.ivoa.fits.hdu.ImageHDU;

/**
 * The primary image of a FITS file: its pixel array and its header.
 */
public class FitsGaiaImage {

	private Fits fits;
	private final ImageHDU image;

	/**
	 * @param fileName the FITS file
	 * @throws GaiaDataAccessException if it cannot be read or its first HDU is not an image
	 */
	public FitsGaiaImage(String fileName) throws GaiaDataAccessException {
		if (fileName == null || !new java.io.File(fileName).isFile()) {
			throw new GaiaDataAccessException("FITS file '" + fileName + "' not found");
		}
		try {
			fits = new Fits(fileName);
			BasicHDU hdu = fits.readHDU();
			if (!(hdu instanceof ImageHDU)) {
				closeQuietly();
				throw new GaiaDataAccessException("The first HDU of " + fileName + " is not an image");
			}
			image = (ImageHDU) hdu;
		} catch (FitsException e) {
			closeQuietly();
			throw new GaiaDataAccessException("Failed to read FITS image " + fileName, e);
		}
	}

	private void closeQuietly() {
		if (fits != null) {
			try {
				fits.getStream().close();
			} catch (IOException e) {
				// the original read error is reported instead
			}
			fits = null;
		}
	}

	/**
	 * @return the pixels, e.g. a float[][] (rows first)
	 */
	public Object getObject() throws GaiaDataAccessException {
		try {
			return ((nom.tam.fits.ImageData) image.getData()).getKernel();
		} catch (nom.tam.fits.FitsException e) {
			throw new GaiaDataAccessException("Failed to read the FITS image data", e);
		}
	}

	public GaiaImageHeader getHeader() {
		return new GaiaImageHeader(image);
	}

	public void close() throws GaiaDataAccessException {
		if (fits != null) {
			try {
				fits.getStream().close();
			} catch (IOException e) {
				throw new GaiaDataAccessException("Failed to close FITS file", e);
			} finally {
				fits = null;
			}
		}
	}
}
