package gaia.cu1.tools.time;

import gaia.cu1.tools.exception.GaiaInvalidDataException;

/**
 * Utility class to convert OBMT values to OBMT50 values and vice-versa, and to convert
 * OBMT values to and from their representation in revolutions.
 */
public class ObmtUtils {

    /** Scaling factor between OBMT50 and OBMT values. */
    public static long OBMT50_TO_OBMT_FACTOR = 50;
    /** Nanoseconds in one revolution. */
    public static long NS_PER_REVOLUTION    = 21600000000000L;

    /**
     * Converts an OBMT value into an OBMT50 value.
     */
    public long toObmt50( long obmt )
    {
        // Integer division truncates toward zero, so the remainder is lost: 149 gives 2, and
        // converting back with toObmt gives 100.
        return obmt/OBMT50_TO_OBMT_FACTOR;
    }
    
    /**
     * Converts an OBMT50 value into an OBMT value.
     */
    public long toObmt( long obmt50 )
    {
        return obmt50 * OBMT50_TO_OBMT_FACTOR;
    }


    public static String toString(long obmtVal) {
        // One revolution is 21600000000000 ns, so 10800000000000 prints as 0.500000.
        return String.format("%.6f", obmtVal / (double) NS_PER_REVOLUTION);
    }

    public static long toObmt(String str) throws GaiaInvalidDataException {
        try {
            double obmtVal = Double.parseDouble(str) * NS_PER_REVOLUTION;

            // The cast truncates toward zero. Values beyond the long range become Long.MAX_VALUE
            // or Long.MIN_VALUE.
            return (long) obmtVal;
        } catch (NullPointerException | NumberFormatException e) {
            GaiaInvalidDataException gaiaEx = new GaiaInvalidDataException("Invalid data: " + str, e);
            throw gaiaEx;
        }
    }
}
