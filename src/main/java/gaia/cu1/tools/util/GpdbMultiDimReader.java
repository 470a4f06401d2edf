package gaia.cu1.tools.util;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import net.ivoa.fits.Fits;

/**
 * Reads the multi-dimensional FITS files of the parameter database.
 */
public interface GpdbMultiDimReader {

    /**
     * @param relativePath path of the file below the parameter database root, e.g.
     *            "Nature/Sun_Ephemeris_004.fits"
     * @return the FITS file
     * @throws GaiaDataAccessException if it cannot be found or read
     */
    Fits getFile(String relativePath) throws GaiaDataAccessException;
}
