package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.raw.PhotoObservationDmUtils;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.Params;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.GMag;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.satellite.telemetry.WindowTruncation;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdGeneratorNoDay;

/**
 * Decodes the packed raw fields of a PhotoObservation (acquisition flags, gate words, AOCS update
 * bytes, window coordinates) for the BP and RP strips. Static helpers take the raw field values,
 * and instance methods read them from the observation.
 */
public class PhotoObservationDmUtilsImpl extends BaseObservationDmUtilsImpl<PhotoObservation> implements PhotoObservationDmUtils {

    /**
     * Mask for extracting gate number (zero or card identification non-zero gates) from decoded variable-length gate number.
     */
    private static final short GATE_NUMBER_MASK = (1 << 14) - 1;

    
//  ########### STATIC UTILS ###########

    public static byte[] getGateMacroSampleMask(short xpGate, final int macrosamples) {

        // initialize mask
        byte[] gateMask = new byte[macrosamples];

        // local variables
        byte gate1Length = 0;
        byte tmpGate1 = 0;
        byte tmpGate2 = 0;

        // extract gate number (zero or card identification non-zero
        // gates 1-15)
        short gateNumber = (short) (xpGate & GATE_NUMBER_MASK); 

        // values above 13 encode two gate numbers
        if (gateNumber > 13) {
            // decode 1st gate length
            gate1Length = (byte) ((gateNumber & 0x3f00) >> 8);
            // decode 1st gate number
            tmpGate1 = (byte) (gateNumber & 0xf);
            // decode 2nd gate number
            tmpGate2 = (byte) ((gateNumber & 0xf0) >> 4);
            // fill gate number array
            for (int index = 0; index < gateMask.length; index++) {
                // In a two-gate word, bits 8-13 give how many leading macrosamples take the first
                // gate (bits 0-3), and the rest take the second gate (bits 4-7). Example: 0x0312
                // over 5 macrosamples gives [2,2,2,1,1]. A first-gate length at or above the
                // window length gives every macrosample the first gate.
                if (index < gate1Length)
                    gateMask[index] = tmpGate1;
                else
                    gateMask[index] = tmpGate2;
            }
        } else {
            // Values 0 to 13 hold a single gate for the whole window, with 0 meaning no gate. Bits
            // 14 and 15 (release and complex flags) are already cleared by GATE_NUMBER_MASK, so
            // they never change the gate number.
            for (int index = 0; index < gateMask.length; index++) {
                gateMask[index] = (byte) gateNumber;
            }
        }

        // The length always equals macrosamples. Zero yields an empty mask, and a negative count
        // throws NegativeArraySizeException.
        return gateMask;
    }

    /**
     * Expands each macrosample entry to macroSampleSize consecutive samples, so the output length
     * is macroSampleMask.length * macroSampleSize. Example: [2,1] with size 4 gives
     * [2,2,2,2,1,1,1,1].
     */
    public static byte[] getGateSampleMask(final byte[] macroSampleMask, final int macroSampleSize) {

        // initialize variables
        int offset = 0;
        byte[] sampleMask = new byte[macroSampleMask.length * macroSampleSize];

        // fill mask by repeating gate assignments to the samples of each
        // macrosample
        for (int mm = 0; mm < macroSampleMask.length; mm++) {
            offset = mm * macroSampleSize;
            for (int ss = 0; ss < macroSampleSize; ss++) {
                sampleMask[offset + ss] = macroSampleMask[mm];
            }
        }

        return sampleMask;
    }

    /**
     * Acquisition flag layout read by the helpers below: bits 0-2 hold the object type and 0x8
     * marks SP3 origin. Six BP flags run from 0x10 to 0x200 (missing, truncated, edge, zeros,
     * abnormal CI, auxiliary), and the same six for RP sit six bits higher, from 0x400 to 0x8000.
     */
    public static byte getObjectType(final short acqFlags) {

        // lowest 3 bits store the object type
        byte OBJECT_TYPE_MASK = 0x07;

        // The result is always 0 to 7.
        return (byte) (acqFlags & OBJECT_TYPE_MASK);
    }

    public static boolean hasBpAbnormalCI(final short acqFlags) {

        // BP has an abnormal CI flag
        short bpHasAbnormalCI = 0x100;

        return checkBitMask(acqFlags, bpHasAbnormalCI);
    }

    public static boolean hasBpAuxiliaryFlag(final short acqFlags) {

        // BP has an auxiliary flag
        short bpHasAuxFlag = 0x200;

        return checkBitMask(acqFlags, bpHasAuxFlag);
    }

    public static boolean hasBpZeroSamples(final short acqFlags) {

        // BP has zero samples in data
        short bpHasZeros = 0x80;

        return checkBitMask(acqFlags, bpHasZeros);
    }

    /**
     * Short.MIN_VALUE (-32768) is the sentinel for no distance available. Any other value,
     * including 0, counts as a distance.
     */
    public static boolean hasNotDistToLastCiXp(final short ciDist) {

        // no distance to the last CI available
        if (ciDist == Short.MIN_VALUE) {
            return true;
        }
        return false;
    }

    public static boolean hasRpAbnormalCI(final short acqFlags) {

        // RP has an abnormal CI flag
        short rpHasAbnormalCI = 0x4000;

        return checkBitMask(acqFlags, rpHasAbnormalCI);
    }

    public static boolean hasRpAuxiliaryFlag(final short acqFlags) {

        // RP has an auxiliary flag
        short rpHasAuxFlag = (short) 0x8000;

        // 0x8000 is 32768, outside the short range, so the cast is needed and yields -32768, the
        // sign bit.
        return checkBitMask(acqFlags, rpHasAuxFlag);
    }

    public static boolean hasRpZeroSamples(final short acqFlags) {

        // RP has zero samples in data
        short rpHasZeros = 0x2000;

        return checkBitMask(acqFlags, rpHasZeros);
    }

    public static boolean hasXpAocsUpdate(final byte aocs) {

        // XP AOCS update flag is non-zero
        byte xpNoAocsUpdated = 0x0;

        // True for every non-zero byte, including the 0xff complex value, which is why
        // getAocsUpdateMacroSampleMask tests the complex case first.
        return aocs != xpNoAocsUpdated;
    }

    public static boolean hasXpCiInside(final short ciDistance) {

        // XP has CI inside
        short WINDOW_LENGTH = -63;

        // A CI inside the window means a distance from -62 to 0. The no-distance sentinel -32768
        // falls outside this range, so it gives false.
        return (ciDistance <= 0 & ciDistance > WINDOW_LENGTH);
    }

    public static boolean hasXpComplexAocsUpdate(final byte aocs) {

        // XP AOCS update flag has the complex value
        byte AOCS_COMPLEX = (byte) 0xff;

        return aocs == AOCS_COMPLEX;
    }

    public static boolean hasXpComplexGate(final short xpGate) {

        // complex gate flag
        short hasComplexGate = (short) 0x8000;
        return checkBitMask(xpGate, hasComplexGate);
    }

    /**
     * The complex flag alone counts as a gate even when the gate number bits are zero. The release
     * flag (0x4000) alone does not.
     */
    public static boolean hasXpGate(final short xpGate) {

        // when this flag is not set, but the GATE field is
        // different from zero, there is only one gate number
        return  hasXpComplexGate(xpGate) || (xpGate & GATE_NUMBER_MASK) != 0;
    }

    public static boolean hasXpGateRelease(final short xpGate) {

        // when this flag is set, the release command has executed
        short hasContaminated = (short) 0x4000;
        return checkBitMask(xpGate, hasContaminated);
    }

    public static boolean isBpDataMissing(final short acqFlags) {

        // storing data in BP is missing (complete objects as well as overlapping objects).
        short noBpData = 0x10;
        return checkBitMask(acqFlags, noBpData);
    }

    public static boolean isBpFromEdge(final short acqFlags) {

        // BP comes from outermost across scan direction position 
        short bpFromEdge = (1 << 6);
        return checkBitMask(acqFlags, bpFromEdge);
    }

    public static boolean isBpTruncated(final short acqFlags) {

        // BP data are truncated
        short bpIsTruncated = 0x20;
        return checkBitMask(acqFlags, bpIsTruncated);
    }

    public static boolean isRpDataMissing(final short acqFlags) {

        // storing data in RP is missing (complete objects as well as overlapping objects).
        short noRpData = (short) 0x400;
        return checkBitMask(acqFlags, noRpData);
    }

    public static boolean isRpFromEdge(final short acqFlags) {

        // RP comes from outermost across scan direction position 
        short rpFromEdge = (short) 0x1000;
        return checkBitMask(acqFlags, rpFromEdge);
    }

    public static boolean isRpTruncated(final short acqFlags) {

        // RP data are truncated
        short rpIsTruncated = (short) 0x800;
        return checkBitMask(acqFlags, rpIsTruncated);
    }

    public static boolean isXpDataFromSp3(final short acqFlags) {

        // XP DM observation is from SP3
        short xpFromSp3 = (short) 0x8;
        return checkBitMask(acqFlags, xpFromSp3);
    }
    

//  ########### Constructor ###########

    /**
     * Default constructor
     */
    public PhotoObservationDmUtilsImpl() {
        super(PhotoObservation.class);
    }


//  ########### Object specific functions ###########

    /**
     * Conversion of AC coordinates from event window to full CCD frame.
     * 
     * @param transitId
     *            transit identifier
     * @param xpAc
     *            coordinate in event window
     *            
     * @return coordinate in full CCD frame
     */
    private short decodeXpAcWinCoord(final long transitId, final short xpAc) {

        // The AF1 AC coordinate from the transit id plus the window offset. The sum is cast back
        // to short, keeping only its low 16 bits.
        return (short) (TransitIdParser.getAf1AcCoord(transitId) + xpAc);
    }

    /**
     * Conversion of acquisition coordinates from event window to QE OBMT.
     * 
     * @param obmt
     *            reference time
     * @param alWinCoord
     *            acquisition coordinate in event window
     * 
     * @return OBMT at the clock phase #0, YLL, non-TDI case.
     */
    public long decodeXpAlWinCoordObmt(final long obmt, final short alWinCoord) {
        // Shifts the signed short window coordinate to a non-negative count of TDI periods: -32768
        // maps to obmt itself, and 0 maps to obmt plus 32768 periods. The offset is long, so the
        // product is computed in long.
        long XP_AL_COORD_OFFSET = 32768;

        // event window sample #1 YLL 0 C0

        return obmt + (XP_AL_COORD_OFFSET + alWinCoord) * Params.TDI_TO_NANOSEC;
    }

    private byte decodeAocsLine(final byte aocsUpdate) {

        // The low 5 bits give the index, 0 to 31, of the first affected macrosample.
        return (byte) (aocsUpdate & AOCS_AFFECTED_LINE);
    }

    private byte decodeAocsLevel(final byte aocsUpdate) {

        byte AOCS_BIAS = 0x4;
        byte LEVEL_MASK = 0x7;
        // Bits 5-7 hold a level 0 to 7 stored with a bias of 4, giving -4 to 3. The mask after the
        // shift drops the sign extension from promoting the byte to int. Example: 0xA3 has level
        // bits 5, so the result is 1.
        byte value = (byte) ((((aocsUpdate & AOCS_LEVEL) >> 5) & LEVEL_MASK) - AOCS_BIAS);
        return value;
    }

    /**
     * Returns null for the complex 0xff value or for zero macrosamples. Otherwise it returns a
     * per-macrosample array that stays all zero unless an update is flagged. Example: 0xA3 over 6
     * macrosamples gives [0,0,0,1,1,1].
     */
    private byte[] getAocsUpdateMacroSampleMask(final byte aocs, final int macroSamples) {

        // complex AOCS update flag
        if (hasXpComplexAocsUpdate(aocs)) {
            // This check must come before the simple test, since hasXpAocsUpdate is also true for
            // 0xff.
            return null;
        }

        // no macrosamples
        if (macroSamples == 0) {
            return null;
        }

        // initialize mask
        byte[] aocsMask = new byte[macroSamples];

        // simple AOCS update flag
        if (hasXpAocsUpdate(aocs)) { // default value is all zeros

            // A first affected line at or beyond the mask length leaves the mask all zero.
            int firstAffectedSample = decodeAocsLine(aocs);
            byte updateValue = decodeAocsLevel(aocs);

            // TODO: migrate to trimacq to generate utils in a generic way
            for (int index = firstAffectedSample; index < aocsMask.length; index++) {
                aocsMask[index] = updateValue;
            }
        }

        return aocsMask;
    }

    /**
     * Bit-mask of the affected line in event window when the AOCS update flag is not zero.
     */
    // TODO: retrieve the same information from SMDB.
    private final byte AOCS_AFFECTED_LINE = 0x1F;

    /**
     * Bit-mask of the level value (see below) encoded in cvu_trimPsf::XP_AocsUpdate, valid when
     * aocs_update != 0.
     */
    private final byte AOCS_LEVEL = (byte) 0xE0;

    /**
     * Get BP acquisition window 1st coordinate in full CCD frame.
     * 
     * @param obj The photoObservation object.
     * @return The BP acquisition window 1st coordinate in full CCD frame.
     */
    @Override
    public short getBpAcWinCoord(final PhotoObservation obj) {

        return decodeXpAcWinCoord(obj.getTransitId(), obj.getBpAcWinCoord());
    }

    /**
     * Get BP acquisition window 2nd coordinate in QE OBMT.
     * 
     * @param obj The photoObservation object.
     * @return The BP acquisition window 2nd coordinate in QE OBMT.
     */
    @Override
    public long getBpAlWinCoordObmt(final PhotoObservation obj) {

        return decodeXpAlWinCoordObmt(TransitIdParser.getAf1Obmt(obj), obj.getBpAlWinCoord());
    }

    /**
     * Get BP AOCS update macro sample mask.
     * 
     * @param obj The photoObservation object.
     * @return The BP AOCS update macro sample mask.
     */
    @Override
    public byte[] getBpAocsUpdateMacroSampleMask(final PhotoObservation obj) {

        return getAocsUpdateMacroSampleMask(obj.getBpAocsUpdate(), getBpMacroSamples(obj));
    }

    /**
     * Get BP gate data decoded as macrosamples.
     * 
     * @param obj The photoObservation object.
     * @return The BP gate data decoded as macrosamples.
     */
    @Override
    public byte[] getBpGateMacroSampleMask(final PhotoObservation obj) {

        return getGateMacroSampleMask(obj.getBpGate(), getBpMacroSamples(obj));
    }

    /**
     * Get BP gate data decoded as samples.
     * 
     * @see #getBpGateMacroSampleMask
     * 
     * @param obj The photoObservation object.
     * @return The BP gate data decoded as samples.
     */
    @Override
    public byte[] getBpGateSampleMask(final PhotoObservation obj) {

        return getGateSampleMask(getBpGateMacroSampleMask(obj), BasicParam.Satellite.BP.SWS_MACROSAMPLE);
    }

    /**
     * Get the number of BP macrosamples.
     * 
     * @param obj The photoObservation object.
     * @return The number of BP macrosamples.
     */
    @Override
    public int getBpMacroSamples(final PhotoObservation obj) {

        // Integer division drops any AL samples that do not fill a whole macrosample. getBpSwsInfo
        // returns null when the lookup fails, and zero macrosamples are then reported.
        SwsInfo swsInfo = getBpSwsInfo(obj);
        if (swsInfo == null) {
            return 0;
        }
        return swsInfo.getAlSamples() / BasicParam.Satellite.BP.SWS_MACROSAMPLE;
    }

    /**
     * Get the BP shape vector.Shape vector is ordered according to DM definitions, on the other
     * hand, sws2_getSWindowData sorts it increasingly according to along-scan (or similar) channel
     * position.
     * 
     * @param obj The photoObservation object.
     * @return The BP shape vector.
     */
    @Override
    public byte[][] getBpMacroSampleShape(final PhotoObservation obj) {

        // initialize local variable
        byte[][] shape = (byte[][]) null;

        // The shape is decoded only when the truncation flag is set; otherwise null is returned.
        // Each macrosample's shape byte becomes a two-byte entry, so getBpShape must hold at least
        // getBpMacroSamples entries.
        if (isBpTruncated(obj)) {

            // create output truncated samples array
            shape = new byte[getBpMacroSamples(obj)][2];

            for (int ii = 0; ii < shape.length; ii++) {
                shape[ii] = WindowTruncation.decodeTruncatedSample(obj.getBpShape()[ii]);
            }

        }

        return shape;
    }

    /**
     * Get the SWS data object retrieving the SWS file for the WindowClass, CCD position and
     * time-interval associated with input DM observation.
     * 
     * @param obj The photoObservation object.
     * @return The BP SWS data object.
     */
    @Override
    public SwsInfo getBpSwsInfo(final PhotoObservation obj) {

        // set output
        SwsInfo swsInfo = null;

        // A failed lookup is logged and null is returned instead of an exception.
        try {

            // retrieve the SWS file according to DM input
            swsInfo = GaiaFactory.getSwsDataManager().getTransitSwsInfo(obj.getTransitId(), CCD_STRIP.BP,
                    getWindowClass(obj));

        } catch (GaiaException e) {
            logger.error("Exception getting SwsInfo for BP for " + obj.getTransitId(), e);
        }

        return swsInfo;
    }

    /**
     * Get the decoded G magnitude.
     * 
     * @param obj The photoObservation object.
     * @return The decoded G magnitude.
     */
    @Override
    public double getGMag(final PhotoObservation obj) {

        return GMag.decodeGMagnitude(obj.getGMag());
    }

    /**
     * Get SpObjectType from DM input.
     * 
     * @param dmParams The photoObservation object
     * @return The SpObjectType
     */
    @Override
    public SpObjectType getObjectType(final PhotoObservation dmParams) {

        // The 3-bit object type indexes the enum constants in declaration order, so reordering
        // SpObjectType changes the decoding.
        return SpObjectType.values()[getObjectType(dmParams.getAcqFlags())];
    }

    /**
     * Get the acquisition time linked to DM input as reference time.
     * 
     * @param obj The photoObservation object.
     * @return The acquisition time in OnBoard MissionTime.
     */
    @Override
    public long getRefAcquisitionTimeObmt(final PhotoObservation obj) {

        return TransitIdParser.getAf1Obmt(obj);
    }

    /**
     * Get RP acquisition window 1st coordinate in full CCD frame.
     * 
     * @param obj The photoObservation object.
     * @return The RP acquisition window 1st coordinate in full CCD frame.
     */
    @Override
    public short getRpAcWinCoord(final PhotoObservation obj) {

        return decodeXpAcWinCoord(obj.getTransitId(), obj.getRpAcWinCoord());
    }

    /**
     * Get RP acquisition window 2nd coordinate in QE OBMT.
     * 
     * @param obj The photoObservation object.
     * @return The RP acquisition window 2nd coordinate in QE OBMT.
     */
    @Override
    public long getRpAlWinCoordObmt(final PhotoObservation obj) {

        return decodeXpAlWinCoordObmt(TransitIdParser.getAf1Obmt(obj), obj.getRpAlWinCoord());
    }

    /**
     * Get RP AOCS update macro sample mask.
     * 
     * @param obj The photoObservation object.
     * @return The RP AOCS update macro sample mask.
     */
    @Override
    public byte[] getRpAocsUpdateMacroSampleMask(final PhotoObservation obj) {

        return getAocsUpdateMacroSampleMask(obj.getRpAocsUpdate(), getRpMacroSamples(obj));

    }

    /**
     * Get RP gate data decoded as macrosamples.
     * 
     * @param obj The photoObservation object.
     * @return The RP gate data decoded as macrosamples.
     */
    @Override
    public byte[] getRpGateMacroSampleMask(final PhotoObservation obj) {

        return getGateMacroSampleMask(obj.getRpGate(), getRpMacroSamples(obj));
    }

    /**
     * Get RP gate data decoded as samples.
     * 
     * @param obj The photoObservation object.
     * @return The RP gate data decoded as samples.
     */
    @Override
    public byte[] getRpGateSampleMask(final PhotoObservation obj) {

        return getGateSampleMask(getRpGateMacroSampleMask(obj), BasicParam.Satellite.RP.SWS_MACROSAMPLE);
    }

    /**
     * Get the number of RP macrosamples.
     * 
     * @param obj The photoObservation object.
     * @return The number of RP macrosamples.
     */
    @Override
    public int getRpMacroSamples(final PhotoObservation obj) {

        SwsInfo swsInfo = getRpSwsInfo(obj);
        if (swsInfo == null) {
            return 0;
        }
        return swsInfo.getAlSamples() / BasicParam.Satellite.RP.SWS_MACROSAMPLE;
    }

    /**
     * Get the RP shape vector. Shape vector is ordered according to DM definitions, on the other
     * hand, sws2_getSWindowData sorts it increasingly according to along-scan channel position.
     * 
     * @param obj The photoObservation object.
     * @return The RP shape vector.
     */
    @Override
    public byte[][] getRpMacroSampleShape(final PhotoObservation obj) {

        // initialize local variable
        byte[][] shape = (byte[][]) null;

        // The shape is decoded only when the truncation flag is set; otherwise null is returned.
        // getRpShape must hold at least getRpMacroSamples entries.
        if (isRpTruncated(obj)) {

            // create output truncated samples array
            shape = new byte[getRpMacroSamples(obj)][2];

            for (int ii = 0; ii < shape.length; ii++) {
                shape[ii] = WindowTruncation.decodeTruncatedSample(obj.getRpShape()[ii]);
            }

        }

        return shape;
    }

    /**
     * Get the SWS data object retrieving SWS file for the WindowClass, CCD position and
     * time-interval associated with input DM observation.
     * 
     * @param obj The photoObservation object.
     * @return The SWS data object.
     */
    @Override
    public SwsInfo getRpSwsInfo(final PhotoObservation obj) {

        // set output
        SwsInfo swsInfo = null;

        try {

            // retrieve the SWS file according to DM input
            swsInfo = GaiaFactory.getSwsDataManager().getTransitSwsInfo(obj.getTransitId(), CCD_STRIP.RP,
                    getWindowClass(obj));

        } catch (GaiaException e) {
            logger.error("Exception getting SwsInfo for RP for " + obj.getTransitId(), e);
        }

        return swsInfo;
    }

    /**
     * Get window class code from [0,4] range
     * 
     * @param obj The photoObservation object.
     * @return The window class code from [0,4] range.
     */
    @Override
    public byte getWindowClass(final PhotoObservation obj) {

        // set invalid value
        byte gClass = -1;
        // Element 2 of the decoded array is the window class. The -1 default is kept when decoding
        // fails and is then passed on to the SWS lookups.
        try {
            // decode gClass information
            gClass = GClass.decodeGClass(obj.getGClass())[2];
        } catch (GaiaException e) {
            logger.error("Exception getting window class for " + obj.getTransitId(), e);
        }
        return gClass;
    }

    /**
     * Check if BP has an abnormal CI.
     * 
     * @param obj The photoObservation object.
     * @return true if BP has an abnormal CI.
     */
    @Override
    public boolean hasBpAbnormalCI(final PhotoObservation obj) {

        // BP has abnormal CI
        return hasBpAbnormalCI(obj.getAcqFlags());
    }

    /**
     * Check if a non-zero BP AOCS update flag is present
     * 
     * @param obj The photoObservation object.
     * @return true if a non-zero BP AOCS update flag is present.
     */
    @Override
    public boolean hasBpAocsUpdate(final PhotoObservation obj) {

        return hasXpAocsUpdate(obj.getBpAocsUpdate());
    }

    /**
     * Check if BP has auxiliary flag present in data.
     * 
     * @param obj The photoObservation object.
     * @return true if BP has auxiliary flag present in data.
     */
    @Override
    public boolean hasBpAuxiliaryFlag(final PhotoObservation obj) {

        // BP has auxiliary flag
        return hasBpAuxiliaryFlag(obj.getAcqFlags());
    }

    /**
     * Check if BP has CI inside.
     * 
     * @param obj The photoObservation object.
     * @return true if BP has CI inside.
     */
    @Override
    public boolean hasBpCiInside(final PhotoObservation obj) {

        // BP has CI inside window
        return hasXpCiInside(obj.getDistToLastCiBp());
    }

    /**
     * Check if complex BP AOCS update is present.
     * 
     * @param obj The photoObservation object.
     * @return true if complex BP AOCS update is present.
     */
    @Override
    public boolean hasBpComplexAocsUpdate(final PhotoObservation obj) {

        return hasXpComplexAocsUpdate(obj.getBpAocsUpdate());
    }

    /**
     * Check if complex BP gate info is present.
     * 
     * @param obj The photoObservation object.
     * @return true if complex BP gate info is present.
     */
    @Override
    public boolean hasBpComplexGate(final PhotoObservation obj) {

        return hasXpComplexGate(obj.getBpGate());

    }

    /**
     * Check if BP gate info is present.
     * 
     * @param obj The photoObservation object.
     * @return true if BP gate info is present.
     */
    @Override
    public boolean hasBpGate(final PhotoObservation obj) {

        return hasXpGate(obj.getBpGate());
    }

    /**
     * Check if BP gate release is present.
     * 
     * @param obj The photoObservation object.
     * @return true if BP gate release is present.
     */
    @Override
    public boolean hasBpGateRelease(final PhotoObservation obj) {

        return hasXpGateRelease(obj.getBpGate());
    }

    /**
     * Check if BP distance to last CI is not available.
     * 
     * @param obj The photoObservation object.
     * @return true if not available.
     */
    @Override
    public boolean hasBpNoDistToLastCi(final PhotoObservation obj) {

        return hasNotDistToLastCiXp(obj.getDistToLastCiBp());
    }

    /**
     * Check if BP has zero samples in pixel data.
     * 
     * @param obj The photoObservation object.
     * @return true if BP has zero samples in pixel data.
     */
    @Override
    public boolean hasBpZeroSamples(final PhotoObservation obj) {

        // BP has zero samples in pixel data
        return hasBpZeroSamples(obj.getAcqFlags());
    }

    /**
     * Check if RP has an abnormal CI.
     * 
     * @param obj The photoObservation object.
     * @return true if RP has an abnormal CI.
     */
    @Override
    public boolean hasRpAbnormalCI(final PhotoObservation obj) {

        // RP has abnormal CI
        return hasRpAbnormalCI(obj.getAcqFlags());
    }

    /**
     * Check if a non-zero RP AOCS update flag is present.
     * 
     * @param obj The photoObservation object.
     * @return true if a non-zero RP AOCS update flag is present.
     */
    @Override
    public boolean hasRpAocsUpdate(final PhotoObservation obj) {

        return hasXpAocsUpdate(obj.getRpAocsUpdate());
    }

    /**
     * Check if RP has auxiliary flag present in data.
     * 
     * @param obj The photoObservation object.
     * @return true if RP has auxiliary flag present in data.
     */
    @Override
    public boolean hasRpAuxiliaryFlag(final PhotoObservation obj) {

        // RP has auxiliary flag
        return hasRpAuxiliaryFlag(obj.getAcqFlags());
    }

    /**
     * Check if RP has CI inside.
     * 
     * @param obj The photoObservation object.
     * @return true if RP has CI inside.
     */
    @Override
    public boolean hasRpCiInside(final PhotoObservation obj) {

        // RP has CI inside window
        return hasXpCiInside(obj.getDistToLastCiRp());
    }

    /**
     * Check if complex RP AOCS update is present.
     * 
     * @param obj The photoObservation object.
     * @return true if complex RP AOCS update is present.
     */
    @Override
    public boolean hasRpComplexAocsUpdate(final PhotoObservation obj) {

        return hasXpComplexAocsUpdate(obj.getRpAocsUpdate());
    }

    /**
     * Check if complex RP gate info is present.
     * 
     * @param obj The photoObservation object.
     * @return true if complex RP gate info is present.
     */
    @Override
    public boolean hasRpComplexGate(final PhotoObservation obj) {

        return hasXpComplexGate(obj.getRpGate());
    }

    /**
     * Check if RP gate info is present.
     * 
     * @param obj The photoObservation object.
     * @return true if RP gate info is present.
     */
    @Override
    public boolean hasRpGate(final PhotoObservation obj) {

        return hasXpGate(obj.getRpGate());

    }

    /**
     * Check if RP gate release is present.
     * 
     * @param obj The photoObservation object.
     * @return true if RP gate release is present.
     */
    @Override
    public boolean hasRpGateRelease(final PhotoObservation obj) {

        return hasXpGateRelease(obj.getRpGate());
    }

    /**
     * Check if RP distance to last CI is not available.
     * 
     * @param obj The photoObservation object.
     * @return true if not available.
     */
    @Override
    public boolean hasRpNoDistToLastCi(final PhotoObservation obj) {

        return hasNotDistToLastCiXp(obj.getDistToLastCiRp());
    }

    /**
     * Check if RP has zero samples in pixel data.
     * 
     * @param obj The photoObservation object.
     * @return true if RP has zero samples in pixel data.
     */
    @Override
    public boolean hasRpZeroSamples(final PhotoObservation obj) {

        // RP has zero samples in pixel data
        return hasRpZeroSamples(obj.getAcqFlags());
    }

    /**
     * Check if BP data is missing for any reason
     * 
     * @param obj The photoObservation object.
     * @return true if BP data is missing for any reason
     */
    @Override
    public boolean isBpDataMissing(final PhotoObservation obj) {

        // BP data is missing
        return isBpDataMissing(obj.getAcqFlags());
    }

    /**
     * Check if BP belongs to the outermost across scan direction position
     * 
     * @param obj The photoObservation object.
     * @return true if BP belongs to the CCD edge
     */
    @Override
    public boolean isBpFromCcdEdge(final PhotoObservation obj) {

        // BP belongs to the outermost across scan direction CCD position
        return isBpFromEdge(obj.getAcqFlags());
    }

    /**
     * Check if BP data are truncated.
     * 
     * @param obj The photoObservation object.
     * @return true if BP data are truncated.
     */
    @Override
    public boolean isBpTruncated(final PhotoObservation obj) {

        // BP data are truncated
        return isBpTruncated(obj.getAcqFlags());
    }

    /**
     * Check if RP data is missing for any reason
     * 
     * @param obj The photoObservation object.
     * @return true if RP data is missing for any reason
     */
    @Override
    public boolean isRpDataMissing(final PhotoObservation obj) {

        // RP data is missing
        return isRpDataMissing(obj.getAcqFlags());
    }

    /**
     * Check if RP belongs to the outermost across scan direction position
     * 
     * @param obj The photoObservation object.
     * @return true if RP belongs to the CCD edge
     */
    @Override
    public boolean isRpFromCcdEdge(final PhotoObservation obj) {

        // RP belongs to the outermost across scan direction CCD position
        return isRpFromEdge(obj.getAcqFlags());
    }

    /**
     * Check if RP data are truncated.
     * 
     * @param obj The photoObservation object.
     * @return true if RP data are truncated.
     */
    @Override
    public boolean isRpTruncated(final PhotoObservation obj) {

        // RP data are truncated
        return isRpTruncated(obj.getAcqFlags());
    }

    /**
     * Check if DM XP observation has data from sp3
     * 
     * @param obj The photoObservation object.
     * @return true if DM XP observation has data from sp3
     */
    @Override
    public boolean isXpDataFromSp3(final PhotoObservation obj) {

        // DM XP observation has data from sp3
        return isXpDataFromSp3(obj.getAcqFlags());
    }

    /**
     * Check if RP has irregular shape
     * 
     * @param obj The photoObservation object.
     * @return boolean.
     */
    @Override
    public boolean hasRpIrregularShape(final PhotoObservation obj) {

        // set output
        boolean irregular = false;

        // A null shape returns false without an SWS lookup.
        if (obj.getRpShape() != null) {

            // check if the RP window is irregularly shaped
            irregular = (hasTruncatedSamples(obj.getRpShape(), getRpSwsInfo(obj)));
        }

        return irregular;
    }

    /**
     * Check if BP has irregular shape
     * 
     * @param obj
     *            The photoObservation object.
     * @return boolean
     */
    @Override
    public boolean hasBpIrregularShape(final PhotoObservation obj) {

        // set output
        boolean irregular = false;

        if (obj.getBpShape() != null) {

            // check if the BP window is irregularly shaped
            irregular = (hasTruncatedSamples(obj.getBpShape(), getBpSwsInfo(obj)));
        }

        return irregular;
    }

    /**
     * Check if truncated samples are present in data windows.
     * 
     * @param winGeom The window geometry.
     * @param swsInfo The SWS data object.
     * @return boolean Boolean value for truncated samples.
     */
    protected static boolean hasTruncatedSamples(final byte[] winGeom, final SwsInfo swsInfo) {

        if (winGeom != null) {

            // check if the window has truncated samples
            return WindowTruncation.isTruncatedWindow(winGeom, swsInfo);
        }

        return false;
    }


    @Override
    public boolean hasFixedRpAcZoomAmbiguity(final PhotoObservation obj) {

        boolean hasFixed = false;

        // Get the IDT SwVersion from the solution id
        SolutionIdGeneratorNoDay solIdGenerator = new SolutionIdGeneratorNoDay();
        // split takes a regex, so the dot is escaped; an unescaped "." would match every
        // character. Only the first component is compared, so "19" and "20.1" both count, and a
        // non-numeric first component throws NumberFormatException.
        String[] idtSwVersionStrs = solIdGenerator.getSwVersion(obj.getSolutionId()).split("\\.");

        // IDT_SW versions 19 and beyond have the fix
        if (Integer.parseInt(idtSwVersionStrs[0]) >= 19) {
            hasFixed = true;
        }

        return hasFixed;
    }

}
