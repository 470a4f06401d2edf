package gaia.cu1.tools.util;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaNumericException;

/**
 * Makes and takes apart source ids. From the top bit down an id holds the HEALPix nested pixel
 * (nside 4096) of the source in bits 35-63, the DPC that made it (the {@link Location}) in bits
 * 32-34, a running number in bits 7-31 and a component number in bits 0-6.
 */
public interface SourceIdUtil {

    /** The data processing centre that made a source id, in the order of its code */
    enum Location {
        DPCT, DPCB, DPCC, DPCE, DPCG, DPCI, NA1, NA2
    }

    long makeId(long healpix, Location loc, int count, short component) throws GaiaNumericException;

    /**
     * @param alpha right ascension in radians
     * @param delta declination in radians
     */
    long makeId(double alpha, double delta, Location loc, int count, short component) throws GaiaNumericException;

    long makeId(AstrometricSource source, Location loc, int count, short component) throws GaiaNumericException;

    int extractHealpix(long id);

    int extractCount(long id);

    short extractComponent(long id);

    Location extractLocation(long id);

    /** @return the smallest id of a HEALPix pixel */
    long minId(int healpix) throws GaiaNumericException;

    /** @return the largest id of a HEALPix pixel */
    long maxId(int healpix) throws GaiaNumericException;

    /** @return a readable form of an id, which {@link #stringToId(String)} reads back */
    String toString(long id);

    long stringToId(String id) throws GaiaException;
}
