package gaia.cu1.tools.util;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaNumericException;
import healpix.core.HealpixIndex;

/**
 * Source ids as described in {@link SourceIdUtil}. The readable form is the pixel as
 * {@link #healpixIdToString(long)} writes it, the location, the count and the component, split by
 * '-', e.g. "S04F5A95-DPCT-31-0".
 */
public class SourceIdUtilImpl implements SourceIdUtil {

    /** HEALPix resolution of the pixel in the id */
    public static final int NSIDE = 4096;

    private static final int COMPONENT_BITS = 7;
    private static final int COUNT_BITS = 25;
    private static final int LOCATION_BITS = 3;
    private static final int COUNT_SHIFT = COMPONENT_BITS;
    private static final int LOCATION_SHIFT = COUNT_SHIFT + COUNT_BITS;
    private static final int HEALPIX_SHIFT = LOCATION_SHIFT + LOCATION_BITS;
    private static final int HEALPIX_BITS = 64 - HEALPIX_SHIFT;

    /** pixels from this one on are written with "N", those below with "S" */
    private static final long NORTH_START = 1L << 27;

    private final HealpixIndex healpixIndex = new HealpixIndex(NSIDE);

    @Override
    public long makeId(long healpix, Location loc, int count, short component) throws GaiaNumericException {
        // the pixel may be given signed or unsigned: both keep its low bits
        if (healpix < -(1L << (HEALPIX_BITS - 1)) || healpix >= (1L << HEALPIX_BITS)) {
            throw new GaiaNumericException("HEALPix id " + healpix + " does not fit in " + HEALPIX_BITS + " bits");
        }
        if (count < 0 || count >= (1 << COUNT_BITS)) {
            throw new GaiaNumericException("Count " + count + " not in [0, " + ((1 << COUNT_BITS) - 1) + "]");
        }
        if (component < 0 || component >= (1 << COMPONENT_BITS)) {
            throw new GaiaNumericException("Component " + component + " not in [0, " + ((1 << COMPONENT_BITS) - 1) + "]");
        }
        return (healpix << HEALPIX_SHIFT) | ((long) loc.ordinal() << LOCATION_SHIFT) | ((long) count << COUNT_SHIFT)
                | component;
    }

    @Override
    public long makeId(double alpha, double delta, Location loc, int count, short component)
            throws GaiaNumericException {
        return makeId(healpixIndex.ang2pix_nest(Math.PI / 2 - delta, alpha), loc, count, component);
    }

    @Override
    public long makeId(AstrometricSource source, Location loc, int count, short component)
            throws GaiaNumericException {
        return makeId(source.getAlpha(), source.getDelta(), loc, count, component);
    }

    @Override
    public int extractHealpix(long id) {
        return (int) (id >> HEALPIX_SHIFT);
    }

    @Override
    public int extractCount(long id) {
        return (int) ((id >>> COUNT_SHIFT) & ((1L << COUNT_BITS) - 1));
    }

    @Override
    public short extractComponent(long id) {
        return (short) (id & ((1L << COMPONENT_BITS) - 1));
    }

    @Override
    public Location extractLocation(long id) {
        return Location.values()[(int) ((id >>> LOCATION_SHIFT) & ((1L << LOCATION_BITS) - 1))];
    }

    @Override
    public long minId(int healpix) throws GaiaNumericException {
        return makeId(healpix, Location.values()[0], 0, (short) 0);
    }

    @Override
    public long maxId(int healpix) throws GaiaNumericException {
        return makeId(healpix, Location.values()[Location.values().length - 1], (1 << COUNT_BITS) - 1,
                (short) ((1 << COMPONENT_BITS) - 1));
    }

    @Override
    public String toString(long id) {
        return healpixIdToString(id >>> HEALPIX_SHIFT) + "-" + extractLocation(id) + "-" + extractCount(id) + "-"
                + extractComponent(id);
    }

    @Override
    public long stringToId(String id) throws GaiaException {
        String[] parts = id.trim().split("-");
        if (parts.length != 4) {
            throw new GaiaException("Not a source id string: " + id);
        }
        try {
            return makeId(healpixStringToLong(parts[0]), Location.valueOf(parts[1]), Integer.parseInt(parts[2]),
                    Short.parseShort(parts[3]));
        } catch (IllegalArgumentException e) {
            throw new GaiaException("Not a source id string: " + id, e);
        }
    }

    /**
     * @param healpix a nested pixel number
     * @return "S" and 7 hex digits of the pixel below 2^27, else "N" and 7 hex digits of its
     *         offset from 2^27
     */
    public String healpixIdToString(long healpix) {
        return healpix < NORTH_START ? String.format("S%07X", healpix) : String.format("N%07X", healpix - NORTH_START);
    }

    /**
     * @param s a pixel as written by {@link #healpixIdToString(long)}
     * @return the pixel number
     * @throws GaiaException if s is not of that form
     */
    public int healpixStringToId(String s) throws GaiaException {
        return (int) healpixStringToLong(s);
    }

    private long healpixStringToLong(String s) throws GaiaException {
        if (s == null || s.length() != 8 || (s.charAt(0) != 'S' && s.charAt(0) != 'N')) {
            throw new GaiaException("Not a HEALPix string: " + s);
        }
        try {
            long p = Long.parseLong(s.substring(1), 16);
            return s.charAt(0) == 'S' ? p : p + NORTH_START;
        } catch (NumberFormatException e) {
            throw new GaiaException("Not a HEALPix string: " + s, e);
        }
    }
}
