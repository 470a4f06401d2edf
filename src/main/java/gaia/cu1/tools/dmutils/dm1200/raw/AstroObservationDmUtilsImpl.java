/*
 * Decodes the packed fields of an AstroObservation into usable values: per-CCD flags, window
 * coordinates, sample positions, AOCS update masks and window classes. Per-CCD arrays have ten
 * entries, with index 0 for SM and 1 to 9 for AF1 to AF9, so AF methods take an afIndex of 0 to 8
 * and read entry afIndex + 1. Static methods test or extract bits from a raw flag byte or short,
 * and the instance overrides pick the right array entry and pass it to them. Sample coordinate
 * methods chain getSwsInfo, the window class decoders and the AOCS mask. Decoding errors are
 * logged and turned into null or -1 instead of being thrown.
 */
package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.tools.dmutils.raw.AstroObservationDmUtils;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.Params;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsDataManager;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.AfSamplesParser;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GMag;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.satellite.telemetry.WindowTruncation;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * 
 * @brief Utility methods for dealing with data model objects of type
 *        AstroObservation.
 * 
 * 
 */

public class AstroObservationDmUtilsImpl  extends BaseObservationDmUtilsImpl<AstroObservation>   implements AstroObservationDmUtils {

    /**
     * Offset to be applied to the AL coordinate to get the real AL coordinate.
     */
    private static final long SM_AF_AL_COORD_OFFSET = (1 << 14); 


    /**
     * Keeps only the low four bits of a gates flag. For example 0x2B gives 0x0B (11), so the
     * result is always 0 to 15, and higher bits such as multiple gate (0x20) and gate release
     * (0x10) are dropped.
     */
    public static byte getAfCentralSampleGateNumber(byte gatesFlag) {
        final byte GATE_NUM_MASK = (byte) 0xf;       // binary representation 0x0f

        // The gate number is encoded in the first four bits
        return (byte) (gatesFlag & GATE_NUM_MASK);
    }

    /**
     * Uses the same four-bit mask as getAfCentralSampleGateNumber, so both return the same value
     * for a given byte; getSmPermanentGate feeds it entry 0 of the gates array.
     */
    public static byte getPermanentGateConfiguration(byte gatesFlag) {
        final byte GATE_NUM_MASK = (byte) 0xf;       // binary representation 0x0f

        // The gate number is encoded in the first four bits
        return (byte) (gatesFlag & GATE_NUM_MASK);
    }

    /**
     * The mask is applied before the shift, so sign extension of a negative short cannot reach the
     * result. For example 0x0180 gives 3, 0x0100 gives 2 and 0x0080 gives 1.
     */
    public static byte getXpOffset(short acqFlags) {
        final short XP_MASK = (short) 0x180;    // bit mask covering bits 7 and 8; 0x180 = binary 110000000
        final short XP_OFFSET = (short) 7;

        // The bit mask covering bits 7 and 8 is applied to the input flags, then the result is shifted by 7 positions
        // to the right, so that its values cover the range [0,3]
        return (byte) ((acqFlags & XP_MASK) >> XP_OFFSET);
    }

    /**
     * This and the other one-bit flag tests pass the flag and a single-bit mask to checkBitMask,
     * so each answers only for its own bit whatever the other bits hold.
     */
    public static boolean hasAfAocsUpdate(byte ccdAcqFlag) {
        final byte AOCS_UPDATE_FLAG = (byte) 0x8;      // bit mask covering bit 3

        return checkBitMask(ccdAcqFlag, AOCS_UPDATE_FLAG);
    }

    public static boolean hasAfChargeInjectionLastHalf(byte ccdAcqFlag) {
        final byte CI_LAST_FLAG = (byte) 0x2;           // bit 1 mask

        return checkBitMask(ccdAcqFlag, CI_LAST_FLAG);
    }

    public static boolean hasAfComplexChargeInjection(byte ccdAcqFlag) {
        final byte COMPLEX_CI_FLAG = (byte) 0x1;        // bit 0 mask

        return checkBitMask(ccdAcqFlag, COMPLEX_CI_FLAG);
    }

    public static boolean hasAfMultipleGate(byte gatesFlag) {
        final byte MULTIPLE_GATE_FLAG = (byte) 0x20;    // bit mask covering bit 5

        return checkBitMask(gatesFlag, MULTIPLE_GATE_FLAG);
    }

    public static boolean hasAfNonNominalGate(byte ccdAcqFlag) {
        final byte NON_NOMINAL_GATE_FLAG = (byte) 0x4;  // bit mask covering bit 2

        return checkBitMask(ccdAcqFlag, NON_NOMINAL_GATE_FLAG);
    }

    /**
     * The sentinel 0x8000 is -32768 as a short, which also satisfies distToLastCi <= 0, so it must
     * be tested first or a missing distance would count as an injection inside the window. A zero
     * or negative distance gives true; a positive one gives true only with the last-half flag,
     * e.g. distance 12 with ciLastHalf false gives false.
     */
    public static boolean hasCiInsideWindow(short distToLastCi, boolean ciLastHalf) {
        final short NO_CI_MASK = (short) 0x8000;
        
        if (distToLastCi == NO_CI_MASK) {
            return false;
        }
        if (distToLastCi <= 0) {
            return true;
        }
        if (distToLastCi > 0 && ciLastHalf == true) {
            return true;
        }
        return false;
    }

    public static boolean hasMissingSamples(byte ccdAcqFlag) {
        final byte MISSING_SAMPLE_FLAG = (byte) 0x10;       // bit mask covering bit 4

        return checkBitMask(ccdAcqFlag, MISSING_SAMPLE_FLAG);
    }

    /**
     * True only for the sentinel -32768 (0x8000); every other value, zero included, counts as a
     * real distance.
     */
    public static boolean hasNoDistToLastCi(short distToLastCi) {
        final short NO_CI_MASK = (short) 0x8000;
        
        if (distToLastCi == NO_CI_MASK) {
            return true;
        }
        return false;
    }

    /**
     * Check whether the AF truncation flag (bit 5) is set.
     * 
     * @param acqFlags
     *            acquisition flags of an observation.
     * @return true if the truncation flag is set, false otherwise.
     */
    public static boolean isAfTruncated(short acqFlags) {
        final short AF_TRUNCATION_MASK = 32; // truncation flag has bit mask value
                                             // 0x0020
        return checkBitMask(acqFlags, AF_TRUNCATION_MASK);
    }

    /**
     * Tests bit 13 (0x2000) of the transit acquisition flags; isActiveCenteringDisabledInAf29 gets
     * its answer from here.
     */
    public static boolean isActiveCentringInhibited(short transitAcqFlags) {
        final short ACTIVE_CENTRING_INHIBITED_FROM_CDB = (short) 0x2000;
        
        return checkBitMask(transitAcqFlags, ACTIVE_CENTRING_INHIBITED_FROM_CDB);
    }

    public static boolean isAfWindow2D(short acqFlags) {
        final short WINDOW_2D_MASK = (short) 64;       // bit mask covering bit 6

        return checkBitMask(acqFlags, WINDOW_2D_MASK);
    }

    public static boolean isAtCcdEdgeWindow(byte ccdAcqFlag) {
        final byte WINDOW_EDGE_FLAG = (byte) 0x20;      // bit mask covering bit 5

        return checkBitMask(ccdAcqFlag, WINDOW_EDGE_FLAG);
    }

    public static boolean isBpWindowMissing(short acqFlags) {
        final short BP_MISSING_MASK = (short) 8;        // bit mask covering bit 3

        return checkBitMask(acqFlags, BP_MISSING_MASK);
    }

    public static boolean isBpWindowTruncated(short acqFlags) {
        final short BP_TRUNCATED_MASK = (short) 2;      // bit mask covering bit 1

        return checkBitMask(acqFlags, BP_TRUNCATED_MASK);
    }

    public static boolean isGateReleaseAffectedWindow(byte gatesFlag) {
        final byte GATE_RELEASE_FLAG = (byte) 16; // bit mask covering bit 4

        return checkBitMask(gatesFlag, GATE_RELEASE_FLAG);
    }

    /**
     * The window-missing bit is the sign bit of the byte, so the mask (byte) 0x80 equals -128, and
     * any flag with this bit set is a negative byte.
     */
    public static boolean isMissingWindow(byte ccdAcqFlag) {
        final byte WINDOW_MISSING_FLAG = (byte) 0x80;   // bit mask covering bit 7

        return checkBitMask(ccdAcqFlag, WINDOW_MISSING_FLAG);
    }

    public static boolean isRpWindowMissing(short acqFlags) {
        final short RP_MISSING_MASK = (short) 4;        // bit mask covering bit 2

        return checkBitMask(acqFlags, RP_MISSING_MASK);
    }

    public static boolean isRpWindowTruncated(short acqFlags) {
        final short RP_TRUNCATED_MASK = (short) 1;      // bit mask covering bit 0

        return checkBitMask(acqFlags, RP_TRUNCATED_MASK);
    }

    /**
     * Bit 15 is the sign bit of the short, so the mask (short) 0x8000 equals -32768.
     */
    public static boolean isValidationFlag1Set(short acqFlags) {
        final short VAL1_FLAG_MASK = (short) 0x8000;    // bit mask covering bit 15

        return checkBitMask(acqFlags, VAL1_FLAG_MASK);
    }

    public static boolean isValidationFlag2Set(short acqFlags) {
        final short VAL2_FLAG_MASK = (short) 0x4000;    // bit mask covering bit 14

        return checkBitMask(acqFlags, VAL2_FLAG_MASK);
    }

    public static boolean isWideWindow(byte ccdAcqFlag) {
        final byte WINDOW_WIDE_FLAG = (byte) 64;        // bit mask covering bit 6

        return checkBitMask(ccdAcqFlag, WINDOW_WIDE_FLAG);
    }

    public static boolean isWinnerOfIntraFieldConflict(short acqFlags) {
        final short INTRA_CONFLICT_MASK = (short) 0x0010;       // bit mask covering bit 4

        return checkBitMask(acqFlags, INTRA_CONFLICT_MASK);
    }

    /**
     * Binds the generic base class to AstroObservation; this class sets no fields of its own.
     */
    public AstroObservationDmUtilsImpl() {
        super(AstroObservation.class);
    }

    /**
     * The byte 0xff (-1) is treated as a complex AOCS update: getAocsUpdateMask returns null for
     * it and getAfAcSamplesCoordArray refuses it. Any other non-zero byte is decoded into a line
     * and a level.
     */
    private boolean checkComplexAocsUpdate(byte aocsUpdate) {
        final byte complexAocsUpdated = (byte)0xff;
        if (aocsUpdate == complexAocsUpdated) {
            return true;
        }
        return false;
    }

    /**
     * Adds the signed per-CCD byte offset (-128 to 127) to the AF1 AC coordinate parsed from the
     * transit id and narrows the sum to short. For example, an AF1 coordinate of 500 with offset
     * -3 gives 497.
     */
    private short decodeAcWinCoord(long transitId, byte acCoordOffset) {
        return (short) (TransitIdParser.getAf1AcCoord(transitId) + acCoordOffset);
    }

    /**
     * The level sits in the top three bits, stored with a bias of 4. Masking with 0xE0 first
     * removes the sign extension of the promoted byte, and the result spans -4 to 3.
     */
    private byte decodeAocsLevel(byte aocsUpdate) {
        final byte AOCS_BIAS = (byte) 4;
        final byte LEVEL_MASK = 7; // bit mask covering bits 0-2; 111 = 7
        // Worked example: 0xA3 (1010 0011) masks to 0xA0, shifts to 5, minus 4 gives level 1.
        int value = ((aocsUpdate & 0xE0) >> 5 & LEVEL_MASK) - AOCS_BIAS;
        return (byte)value;
    }

    private byte decodeAocsLine(byte aocsUpdate) {
        return (byte) (aocsUpdate & 0x1F); // bit mask covering the lowest 5 bits
    }

    /**
     * ccdId indexes the ten-entry per-CCD offset array directly, so 0 gives the SM value and k
     * gives AF k. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public short getAcWinCoord(AstroObservation ao, int ccdId) {
        return decodeAcWinCoord(ao.getTransitId(), ao.getAcWinCoord()[ccdId]);
    }

    /**
     * Fills ten coordinates in CCD order (SM, then AF1 to AF9), so the stored offset array needs
     * at least ten entries.
     */
    @Override
    public short[] getAcWinCoordArray(AstroObservation ao) {
        short[] acWinCoord = new short[10];
        for (byte i = 0; i < acWinCoord.length; ++i) {
            acWinCoord[i] = getAcWinCoord(ao, i);
        }
        return acWinCoord;
    }

    /**
     * Returns null unless the AF truncation flag (bit 5) is set. The row count comes from the AL
     * samples of strip index 2 (AF2), and each row is decoded from the matching shapeAf entry, so
     * shapeAf needs at least that many entries.
     */
    @Override
    public byte[][] getAf29TruncationShape(AstroObservation obj) {
        byte[][] shape = null;
        if (hasAfShape(obj)) {
            shape = new byte[getSwsInfo(obj, 2).getAlSamples()][2];
            for (int ii=0;ii<shape.length;++ii)
                shape[ii] = WindowTruncation.decodeTruncatedSample(obj.getShapeAf()[ii]);
        }
        return shape;
    }

    /**
     * Returns the AC centres of the samples for AF strip afIndex, reading strip index 1 + afIndex
     * from the AOCS and SwsInfo data. A complex AOCS update on that strip gives null with a
     * warning.
     */
    @Override
    public double[] getAfAcSamplesCoordArray(AstroObservation obj, int afIndex) {
        double[] mu = null;

        if (hasComplexAocsUpdate(obj, 1 + afIndex)) {
            logger.warn("Can not compute AC samples coordinates for windows with complex AOCS updates! NULL returned for " + obj.getTransitId());
            return mu;
        }
        
        SwsInfo swsInfo = getSwsInfo(obj, 1 + afIndex);
        int acSamples = swsInfo.getAcSamples();
        int acSampleSize = swsInfo.getAcSampleSize();
        
        boolean hasAocsUpdate = hasAocsUpdate(obj, 1 + afIndex);
        if (hasAocsUpdate) {
            // With an AOCS update the result is row-major, one row of acSamples centres per AL
            // sample, so its length is alSamples * acSamples rather than acSamples. Callers must
            // tell the two layouts apart by length or with hasAocsUpdate.
            mu = new double[swsInfo.getAlSamples() * acSamples];
            byte[] mask = getAocsUpdateMask(obj, 1 + afIndex);
            for (int alSample = 0; alSample < swsInfo.getAlSamples(); ++alSample) {
                final int alSampleOffset = alSample * acSamples;
                // Each row is shifted by that AL sample's mask level. Example: coordinate 100,
                // acSampleSize 12 and mask 1 give 100 + 1 - 5.5 = 95.5, then 107.5, 119.5, and so
                // on.
                mu[alSampleOffset] = getAfAcWinCoord(obj, afIndex) + mask[alSample] + 0.5 * (1 - acSampleSize);
                for (int acSample = 1; acSample < acSamples; ++acSample) {
                    mu[alSampleOffset + acSample] = mu[alSampleOffset + acSample - 1] + acSampleSize;
                }
            }
        }
        else {
            mu = new double[acSamples];
            // 0.5 * (1 - acSampleSize) moves from the window coordinate to the centre of a sample
            // that is acSampleSize pixels wide. Size 1 gives no shift; coordinate 100 with size 12
            // gives 94.5, 106.5, and so on.
            mu[0] = getAfAcWinCoord(obj, afIndex) + 0.5 * (1 - acSampleSize);
            for (int acSample = 1; acSample < acSamples; ++acSample) {
                mu[acSample] = mu[acSample - 1] + acSampleSize;
            }
        }

        return mu;
    }

    /**
     * Same centre formula for SM, using strip index 0; the AOCS mask is never applied here.
     */
    @Override
    public double[] getSmAcSamplesCoordArray(AstroObservation obj) {
        SwsInfo swsInfo = getSwsInfo(obj, 0);
        int acSamples = swsInfo.getAcSamples();
        int acSampleSize = swsInfo.getAcSampleSize();
        
        double[] mu = new double[acSamples];
        mu[0] = getSmAcWinCoord(obj) + 0.5 * (1 - acSampleSize);
        for (int acSample = 1; acSample < acSamples; ++acSample) {
            mu[acSample] = mu[acSample - 1] + acSampleSize;
        }
        return mu;
    }

    @Override
    public short getAfAcWinCoord(AstroObservation ao, int afIndex) {
        return decodeAcWinCoord(ao.getTransitId(), ao.getAcWinCoord()[1 + afIndex]);
    }

    /**
     * Returns AL sample times in OBMT nanoseconds for AF strip afIndex. Successive samples are
     * alSampleSize TDI periods apart, starting from the first sample's centre.
     */
    @Override
    public long[] getAfAlSamplesCoordObmtArray(AstroObservation obj, int afIndex) {
        SwsInfo swsInfo = getSwsInfo(obj, 1 + afIndex);
        int alSampleSize = swsInfo.getAlSampleSize();
        long alSampleObmtSize = Params.TDI_TO_NANOSEC * alSampleSize;

        long[] obmts = new long[swsInfo.getAlSamples()];
        // The half TDI period comes from an integer shift. With alSampleSize 1 the first sample
        // sits at the window time; with alSampleSize 4 it sits three half periods earlier.
        obmts[0] = getAfAlWinCoordObmt(obj, afIndex) + (Params.TDI_TO_NANOSEC >> 1) * (1 - alSampleSize);
        for (int alSample = 1; alSample < obmts.length; ++alSample) {
            obmts[alSample] = obmts[alSample - 1] + alSampleObmtSize;
        }
        return obmts;
    }

    /**
     * SM counterpart of the AF sample times: it reads strip index 0 and starts from
     * getSmAlWinCoordObmt.
     */
    @Override
    public long[] getSmAlSamplesCoordObmtArray(AstroObservation obj) {
        SwsInfo swsInfo = getSwsInfo(obj, 0);
        int alSampleSize = swsInfo.getAlSampleSize();
        long alSampleObmtSize = Params.TDI_TO_NANOSEC * alSampleSize;

        long[] obmts = new long[swsInfo.getAlSamples()];
        obmts[0] = getSmAlWinCoordObmt(obj) + (Params.TDI_TO_NANOSEC >> 1) * (1 - alSampleSize);
        for (int alSample = 1; alSample < obmts.length; ++alSample) {
            obmts[alSample] = obmts[alSample - 1] + alSampleObmtSize;
        }
        return obmts;
    }

    /**
     * Adds the AF1 OBMT parsed from the transit to a number of TDI periods equal to the stored AL
     * coordinate plus 16384 (SM_AF_AL_COORD_OFFSET). A stored value of -16384 lands exactly on the
     * AF1 OBMT. The sum is computed in long because the offset constant is long.
     */
    @Override
    public long getAfAlWinCoordObmt(AstroObservation ao, int afIndex) {
        return TransitIdParser.getAf1Obmt(ao) + Params.TDI_TO_NANOSEC * (SM_AF_AL_COORD_OFFSET + ao.getAlWinCoord()[1 + afIndex]);
    }

    /**
     * Nine entries, AF1 to AF9. Each is bit 3 (0x08) of the CCD acquisition flags, not the
     * aocsUpdate bytes that hasAocsUpdate checks.
     */
    @Override
    public boolean[] getAfAocsUpdateArray(AstroObservation ao) {
        final int FIRST_AF_STRIP = 0;
        final int LAST_AF_STRIP = 8;
        boolean[] aocsUpdated = new boolean[LAST_AF_STRIP - FIRST_AF_STRIP + 1];
        for (int i = FIRST_AF_STRIP; i <= LAST_AF_STRIP; ++i) {
            aocsUpdated[i] = hasAfAocsUpdate(ao, i);
        }
        return aocsUpdated;
    }

    /**
     * Both centring methods pass the observation's af19Centring value to overloads that take it
     * directly.
     */
    @Override
    public byte getAfCentering(AstroObservation ao, int afIndex) {
        return getAfCentering(ao.getAf19Centring(), afIndex);
    }

    @Override
    public byte[] getAfCenteringArray(AstroObservation ao) {
        return getAfCenteringArray(ao.getAf19Centring());
    }

    /**
     * The gates array uses the per-CCD layout, so afIndex 0 reads entry 1.
     */
    @Override
    public byte getAfCentralSampleGateNumber(AstroObservation ao, int afIndex) {
        return getAfCentralSampleGateNumber(ao.getGates()[afIndex + 1]);
    }

    @Override
    public byte getAfFirstSampleGateNumber(AstroObservation ao, int afIndex) {
        return getAfCentralSampleGateNumber(ao.getGates()[afIndex + 1]);
    }
    
    /**
     * Decodes the packed AF samples from the transit id, strip index, AF window class and AF2 to
     * AF9 wide-window state. Any exception is logged and null is returned, so callers must handle
     * null.
     */
    @Override
    public int[] getAfSamples(AstroObservation obj, int afIndex) {
        int[] afSamples = null;
        try {
            afSamples = AfSamplesParser.getAfSamples(obj.getTransitId(), obj.getAfSamples(), (byte) afIndex, getAfWindowClass(obj), hasAf29WideWindows(obj));
        } catch (Exception e) {
            logger.error("Exception processing AF samples for strip "+afIndex+" for "+obj.getTransitId(), e);
        }
        return afSamples;
    }

    /**
     * Checks if the AF2 to AF9 ccd strips all have wide windows in a given transit.
     * 
     * @param obj
     *            the AstroObservation to check.
     * @return true if all AF2 to AF9 windows are wide, false otherwise.
     */
    @Override
    public boolean hasAf29WideWindows(AstroObservation obj) {
        // Checks CCD flag entries 2 to 9 and stops at the first window whose wide bit is clear.
        // The result is true only when all eight windows are wide.
        boolean af29Narrow = false;
        for (byte ccdStrip = 2; ccdStrip <= 9; ++ccdStrip) {
            if (!isWideWindow(obj, ccdStrip)) {
                af29Narrow = true;
                break;
            }
        }
        return !af29Narrow;
    }

    /**
     * decodeGClass returns an array: element 1 is the AF class and element 0 the SM class. On
     * GaiaException the error is logged and -1 is returned, and that -1 is then passed on to
     * getSwsInfo and getAfSamples.
     */
    @Override
    public byte getAfWindowClass(AstroObservation obj) {
        byte gClass = -1;
        try {
            gClass = GClass.decodeGClass(obj.getGClass())[1];
        } catch (GaiaException e) {
            logger.error("Exception getting window class for "+obj.getTransitId(), e);
        }
        return gClass;
    }

    /**
     * Same formula as getAfAlWinCoordObmt but with a direct CCD index: ccdId 0 equals
     * getSmAlWinCoordObmt, and ccdId k equals the AF result for afIndex k - 1.
     */
    @Override
    public long getAlWinCoordObmt(AstroObservation ao, int ccdId) {
        return TransitIdParser.getAf1Obmt(ao) + Params.TDI_TO_NANOSEC * (SM_AF_AL_COORD_OFFSET + ao.getAlWinCoord()[ccdId]);
    }

    @Override
    public long[] getAlWinCoordObmtArray(AstroObservation ao) {
        long[] alWinCoord = new long[10];
        for (byte i = 0; i < alWinCoord.length; ++i) {
            alWinCoord[i] = getAlWinCoordObmt(ao, i);
        }
        return alWinCoord;
    }

    /**
     * Returns true at the first non-zero entry, 0xff complex entries included; an empty array
     * gives false.
     */
    @Override
    public boolean hasAocsUpdate(AstroObservation ao) {
        final byte noAocsUpdated = (byte) 0x0;
        byte[] aocsUpdates = ao.getAocsUpdate();
        for (int i = 0; i < aocsUpdates.length; ++i) {
            if (aocsUpdates[i] != noAocsUpdated) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Any non-zero byte counts as an update here, including the complex value 0xff.
     */
    @Override
    public boolean hasAocsUpdate(AstroObservation ao, int ccdId) {
        final byte noAocsUpdated = (byte) 0x0;
        return ao.getAocsUpdate()[ccdId] != noAocsUpdated;
    }
    
    @Override
    public boolean hasSmAocsUpdate(AstroObservation ao) {
        final byte noAocsUpdated = (byte) 0x0;
        return ao.getAocsUpdate()[0] != noAocsUpdated;
    }


    @Override
    public double getGMag(AstroObservation obj) {
        return GMag.decodeGMagnitude(obj.getGMag());
    }

    /**
     * Returns one AC shift per AL sample of the strip: zero before the decoded line and the
     * decoded level from the line onwards. A complex update (0xff) gives null.
     */
    @Override
    public byte[] getAocsUpdateMask(AstroObservation obj, int stripIndex) {
        final byte aocsUpdate = obj.getAocsUpdate()[stripIndex];
        if (checkComplexAocsUpdate(aocsUpdate)) {
            return null;
        }
        
        int samples = getSwsInfo(obj, stripIndex).getAlSamples();
        // With no AL samples there is nothing to shift, so null is returned rather than an empty
        // array.
        if (samples == 0) {
            return null;
        }
        
        byte[] mask = new byte[samples];

        if (hasAocsUpdate(obj, stripIndex)) {
            final byte aocsLine = decodeAocsLine(aocsUpdate);
            final byte aocsLevel = decodeAocsLevel(aocsUpdate);
            for (int i = aocsLine; i < samples; ++i) {
                mask[i] = aocsLevel;
            }
        }
        return mask;
    }
    
    @Override
    public SpObjectType getObjectType(AstroObservation obj) {
        // The stored byte is used as an ordinal into SpObjectType, so the enum order must match
        // the encoding. A negative or too large value throws ArrayIndexOutOfBoundsException.
        return SpObjectType.values()[obj.getObjectType()];
    }


    @Override
    public long getRefAcquisitionTimeObmt(AstroObservation obj) {
        // The reference time is the AF1 OBMT from the transit, the same base that every AL window
        // time here is measured from.
        return TransitIdParser.getAf1Obmt(obj);
    }

    @Override
    public short getSmAcWinCoord(AstroObservation ao) {
        return decodeAcWinCoord(ao.getTransitId(), ao.getAcWinCoord()[0]);
    }

    @Override
    public long getSmAlWinCoordObmt(AstroObservation ao) {
        return TransitIdParser.getAf1Obmt(ao) + Params.TDI_TO_NANOSEC * (SM_AF_AL_COORD_OFFSET + ao.getAlWinCoord()[0]);
    }

    @Override
    public byte getSmPermanentGate(AstroObservation ao) {
        // Entry 0 of the gates array is the SM gate flag.
        return getPermanentGateConfiguration(ao.getGates()[0]);
    }
    
    @Override
    public byte getSmWindowClass(AstroObservation obj) {
        byte gClass = -1;
        try {
            gClass = GClass.decodeGClass(obj.getGClass())[0];
        } catch (GaiaException e) {
            logger.error("Exception getting window class for "+obj.getTransitId(), e);
        }
        return gClass;
    }

    /**
     * Chooses the lookup by strip index: 0 uses the SM strip of the observation's field of view
     * and the SM window class; 1 and above use AF strip stripIndex - 1 with the AF window class.
     */
    @Override
    public SwsInfo getSwsInfo(AstroObservation obj, int stripIndex) {
        SwsInfo swsInfo = null;
        try {
            SwsDataManager swsManager = GaiaFactory.getSwsDataManager();
            if (stripIndex == 0) {
                swsInfo = swsManager.getTransitSwsInfo(obj.getTransitId(), getFovEnum(obj).getSmCcdStrip(), getSmWindowClass(obj));
            }
            else if (stripIndex == 1) {
                swsInfo = swsManager.getTransitSwsInfo(obj.getTransitId(), CCD_STRIP.getAfStrip(stripIndex - 1), getAfWindowClass(obj));
            }
            else {
                // From AF2 onwards the lookup also takes whether all AF2 to AF9 windows are wide,
                // so these strips depend on all eight CCD flags.
                swsInfo = swsManager.getTransitSwsInfo(obj.getTransitId(), CCD_STRIP.getAfStrip(stripIndex - 1), getAfWindowClass(obj), hasAf29WideWindows(obj));
            }
        } catch (GaiaException e) {
            // A GaiaException is logged and null is returned.
            logger.error("Exception getting SwsInfo for strip "+stripIndex+" for "+obj.getTransitId(), e);
        }
        return swsInfo;
    }

    @Override
    public byte getXpOffset(AstroObservation ao) {
        return getXpOffset(ao.getTransitAcqFlags());
    }

    @Override
    public boolean hasAfAocsUpdate(AstroObservation ao, int afIndex) {
        // The CCD acquisition flags use the per-CCD layout, so afIndex 0 reads entry 1 (AF1).
        return hasAfAocsUpdate(ao.getCcdAcqFlags()[afIndex + 1]);
    }

    @Override
    public boolean hasAfCiLastHalf(AstroObservation ao, int afIndex) {
        return hasAfChargeInjectionLastHalf(ao.getCcdAcqFlags()[afIndex + 1]);
    }

    @Override
    public boolean[] hasAfCiLastHalfArray(AstroObservation ao) {
        // Nine entries, afIndex 0 to 8, matching AF1 to AF9; the other AF array builders below
        // follow the same layout.
        final int FIRST_STRIP = 0;
        final int LAST_STRIP = 8;
        boolean[] chargeInjection = new boolean[LAST_STRIP - FIRST_STRIP + 1];
        for (int i = FIRST_STRIP; i <= LAST_STRIP; ++i) {
            chargeInjection[i] = hasAfCiLastHalf(ao, i);
        }
        return chargeInjection;
    }

    @Override
    public boolean hasAfComplexCi(AstroObservation ao, int afIndex) {
        return hasAfComplexChargeInjection(ao.getCcdAcqFlags()[afIndex + 1]);
    }

    @Override
    public boolean[] hasAfComplexCiArray(AstroObservation ao) {
        final int FIRST_STRIP = 0;
        final int LAST_STRIP = 8;
        boolean[] chargeInjection = new boolean[LAST_STRIP - FIRST_STRIP + 1];
        for (int i = FIRST_STRIP; i <= LAST_STRIP; ++i) {
            chargeInjection[i] = hasAfComplexCi(ao, i);
        }
        return chargeInjection;
    }
    
    @Override
    public boolean hasAfGateRelease(AstroObservation ao, int afIndex) {
        return isGateReleaseAffectedWindow(ao.getGates()[afIndex + 1]);
    }

    @Override
    public boolean[] hasAfGateReleaseArray(AstroObservation ao) {
        final int FIRST_STRIP = 0;
        final int LAST_STRIP = 8;
        boolean[] multipleGates = new boolean[LAST_STRIP - FIRST_STRIP + 1];
        for (int i = FIRST_STRIP; i <= LAST_STRIP; ++i) {
            multipleGates[i] = hasAfGateRelease(ao, i);
        }
        return multipleGates;
    }

    @Override
    public boolean hasAfMultipleGate(AstroObservation ao, int afIndex) {
        return hasAfMultipleGate(ao.getGates()[afIndex + 1]);
    }

    @Override
    public boolean[] hasAfMultipleGateArray(AstroObservation ao) {
        final int FIRST_STRIP = 0;
        final int LAST_STRIP = 8;
        boolean[] multipleGates = new boolean[LAST_STRIP - FIRST_STRIP + 1];
        for (int i = FIRST_STRIP; i <= LAST_STRIP; ++i) {
            multipleGates[i] = hasAfMultipleGate(ao, i);
        }
        return multipleGates;
    }

    @Override
    public boolean hasAfNonNominalGate(AstroObservation ao, int afIndex) {
        return hasAfNonNominalGate(ao.getCcdAcqFlags()[afIndex + 1]);
    }

    @Override
    public boolean[] hasAfNonNominalGateArray(AstroObservation ao) {
        final int FIRST_STRIP = 0;
        final int LAST_STRIP = 8;
        boolean[] complexGate = new boolean[LAST_STRIP - FIRST_STRIP + 1];
        for (int i = FIRST_STRIP; i <= LAST_STRIP; ++i) {
            complexGate[i] = hasAfNonNominalGate(ao, i);
        }
        return complexGate;
    }

    @Override
    public boolean hasCiInsideWindow(AstroObservation ao, int ccdId) {
        // Passes ccdId - 1 as an afIndex, and hasAfCiLastHalf adds 1 back, so both the distance
        // and the last-half bit come from entry ccdId, including entry 0 for SM.
        boolean ciLastHalf = hasAfCiLastHalf(ao, ccdId - 1);
        return hasCiInsideWindow(ao.getDistToLastCi()[ccdId], ciLastHalf);
    }

    @Override
    public boolean[] hasCiInsideWindowArray(AstroObservation ao) {
        // Ten entries in CCD order, SM first.
        boolean[] hasDists = new boolean[10];
        for (int i = 0; i < 10; ++i) {
            hasDists[i] = hasCiInsideWindow(ao, i);
        }
        return hasDists;
    }

    @Override
    public boolean hasComplexAocsUpdate(AstroObservation ao) {
        // Returns true at the first entry that is exactly 0xff; ordinary non-zero updates do not
        // count.
        byte[] aocsUpdates = ao.getAocsUpdate();
        for (int i = 0; i < aocsUpdates.length; ++i) {
            if (checkComplexAocsUpdate(aocsUpdates[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasComplexAocsUpdate(AstroObservation ao, int ccdId) {
        return checkComplexAocsUpdate(ao.getAocsUpdate()[ccdId]);
    }

    @Override
    public boolean hasMissingSamples(AstroObservation ao, int ccdId) {
        return hasMissingSamples(ao.getCcdAcqFlags()[ccdId]);
    }

    @Override
    public boolean[] hasMissingSamplesArray(AstroObservation ao) {
        // Ten entries in CCD order, each from bit 4 (0x10) of that CCD's acquisition flags.
        boolean[] missing = new boolean[10];
        for (int i = 0; i < 10; ++i) {
            missing[i] = hasMissingSamples(ao, i);
        }
        return missing;
    }

    @Override
    public boolean[] hasMissingWindowArray(AstroObservation ao) {
        boolean[] updates = new boolean[10];
        for (int i = 0; i < 10; ++i) {
            updates[i] = isMissingWindow(ao, i);
        }
        return updates;
    }

    @Override
    public boolean hasNoDistToLastCi(AstroObservation ao, int ccdId) {
        return hasNoDistToLastCi(ao.getDistToLastCi()[ccdId]);
    }

    @Override
    public boolean[] hasNoDistToLastCiArray(AstroObservation ao) {
        // Ten entries; an entry is true only where the stored distance is the -32768 sentinel.
        boolean[] hasNoDists = new boolean[10];
        for (int i = 0; i < 10; ++i) {
            hasNoDists[i] = hasNoDistToLastCi(ao, i);
        }
        return hasNoDists;
    }

    @Override
    public boolean[] hasWideWindowArray(AstroObservation ao) {
        boolean[] missing = new boolean[10];
        for (int i = 0; i < 10; ++i) {
            missing[i] = isWideWindow(ao, i);
        }
        return missing;
    }
    
    @Override
    public boolean[] hasWindowAtCcdEdgeArray(AstroObservation ao) {
        boolean[] edge = new boolean[10];
        for (int i = 0; i < 10; ++i) {
            edge[i] = isWindowAtCcdEdge(ao, i);
        }
        return edge;
    }

    @Override
    public boolean isActiveCenteringDisabledInAf29(AstroObservation ao) {
        // Reads the same bit 13 (0x2000) as isActiveCentringInhibited.
        return isActiveCentringInhibited(ao.getTransitAcqFlags());
    }

    @Override
    public boolean isAfTruncated(AstroObservation ao) {
        return isAfTruncated(ao.getTransitAcqFlags());
    }

    @Override
    public boolean hasAfShape(AstroObservation ao) {
        // Reads the same bit 5 (0x20) as isAfTruncated, so the two always agree.
        return isAfTruncated(ao.getTransitAcqFlags());
    }

    @Override
    public boolean isAfWindow2D(AstroObservation ao) {
        return isAfWindow2D(ao.getTransitAcqFlags());
    }

    @Override
    public boolean isBpWindowMissing(AstroObservation ao) {
        return isBpWindowMissing(ao.getTransitAcqFlags());
    }

    @Override
    public boolean isBpWindowTruncated(AstroObservation ao) {
        return isBpWindowTruncated(ao.getTransitAcqFlags());
    }

    @Override
    public boolean isMissingWindow(AstroObservation ao, int ccdId) {
        return isMissingWindow(ao.getCcdAcqFlags()[ccdId]);
    }

    @Override
    public boolean isRpWindowMissing(AstroObservation ao) {
        return isRpWindowMissing(ao.getTransitAcqFlags());
    }

    @Override
    public boolean isRpWindowTruncated(AstroObservation ao) {
        return isRpWindowTruncated(ao.getTransitAcqFlags());
    }

    @Override
    public boolean isValidationFlag1Set(AstroObservation ao) {
        return isValidationFlag1Set(ao.getTransitAcqFlags());
    }

    @Override
    public boolean isValidationFlag2Set(AstroObservation ao) {
        return isValidationFlag2Set(ao.getTransitAcqFlags());
    }

    @Override
    public boolean isWideWindow(AstroObservation ao, int ccdId) {
        return isWideWindow(ao.getCcdAcqFlags()[ccdId]);
    }
    
    @Override
    public boolean isWindowAtCcdEdge(AstroObservation ao, int ccdId) {
        return isAtCcdEdgeWindow(ao.getCcdAcqFlags()[ccdId]);
    }

    @Override
    public boolean isWinnerOfIntraFieldConflict(AstroObservation ao) {
        return isWinnerOfIntraFieldConflict(ao.getTransitAcqFlags());
    }

    @Override
    public boolean hasAf29TruncatedSamples(AstroObservation ao) {
        // True only when the truncation bit 5 is set and the intra-field conflict bit 4 (0x10) is
        // clear; e.g. flags 0x0030 give false and 0x0020 give true.
        return (isAfTruncated(ao.getTransitAcqFlags())) && (!isWinnerOfIntraFieldConflict(ao.getTransitAcqFlags()));
    }

    @Override
    public boolean hasIrregularShape(AstroObservation ao) {
        // An irregular shape needs the AF shape bit set and the intra-field conflict bit clear;
        // only then is the 0x1000 bit read.
        if (hasAfShape(ao) && (!isWinnerOfIntraFieldConflict(ao))) {
          final short AF_NOT_IRREGULAR_SHAPE = (short) 0x1000; // not-irregular shape flag has bit mask value 0x1000
          boolean trimmedNotTruncated = checkBitMask(ao.getTransitAcqFlags(), AF_NOT_IRREGULAR_SHAPE);
          // The 0x1000 bit marks a shape that is not irregular, so the shape is irregular only
          // when that bit is clear; e.g. flags 0x0020 give true and 0x1020 give false.
          return (!trimmedNotTruncated);
        }
        return false;
      }


}
