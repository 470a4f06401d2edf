package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.SpectroObservation;
import gaia.cu1.tools.dmutils.raw.SpectroObservationDmUtils;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.Params;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.GMag;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.satellite.telemetry.WindowTruncation;
import gaia.cu1.tools.util.GaiaFactory;

/**
 * Implementation of  the {@link SpectroObservationDmUtils}.
 *
 *
 */
public class SpectroObservationDmUtilsImpl extends
        BaseObservationDmUtilsImpl<SpectroObservation> implements
        SpectroObservationDmUtils {

    /**
     * Constructor.
     */
    public SpectroObservationDmUtilsImpl() {
        // The element type passed to the base class fixes which DM interface this utility serves.
        super(SpectroObservation.class);
    }

    /** Bit mask for the AOCS affected line value. */
    private final byte AOCS_AFFECTED_LINE = 0x1F;
    /** Bit mask for the AOCS level value. */
    private final byte AOCS_LEVEL = (byte) 0xE0;

    /** The number of macro samples per window. */
    private final byte MACROSAMPLES_CODED_RES = 14;

    /**
     * Decodes the AOCS affected line value.
     *
     * @param aocsUpdate
     *            the AOCS update information, <code>not null</code>.
     * @return the affectedLine value
     */
    private byte decodeAocsLine(byte aocsUpdate) {
        // The low five bits hold the index of the first macro sample the update touches (0..31).
        // For example, 0x83 & 0x1F gives 3.
        byte line = (byte) (aocsUpdate & AOCS_AFFECTED_LINE);
        return line;
    }

    /**
     * Decodes the AOCS level value.
     *
     * @param aocsUpdate
     *            the AOCS update information, <code>not null</code>.
     * @return the aocsLevel value
     */
    private byte decodeAocsLevel(byte aocsUpdate) {
        final byte AOCS_BIAS = 4;
        final byte LEVEL_MASK = 7;
        // Both operands are widened to int with sign extension before the shift, so the & 7 is
        // needed to drop the copied sign bits. For example, 0x83 gives 0xFFFFFF80 >> 5 =
        // 0xFFFFFFFC, which & 7 gives 4.
        byte level = (byte) (((aocsUpdate & AOCS_LEVEL) >> 5) & LEVEL_MASK);
        // The bias maps the raw 0..7 onto a signed level of -4..3. For example, 0x83 gives raw 4
        // and level 0, and 0xE5 gives raw 7 and level 3.
        level -= AOCS_BIAS;
        return level;
    }

    /**
     * Returns aocs update mask.
     *
     * @param aocs
     *            the byte containing aocs information, <code>not null</code>.
     * @param macroSamples
     *            macro samples number, <code>not negative</code>.
     * @return the resulting aocs mask, or <code>null</code> for a complex
     *         update or when there are no macro samples.
     */
    private byte[] getAocsUpdateMacroSampleMask(byte aocs, int macroSamples) {
        // This must come before any decoding, because 0xFF would otherwise read as line 31 with
        // level 3.
        if (hasComplexAocsUpdate(aocs)) {
            // Complex update means we cannot provide any sample mask.
            return null;
        }
        // if there are no samples, we return null
        if (macroSamples == 0) {
            // Zero macro samples gives null, not an empty array.
            return null;
        }

        // A non complex update is single line level update.
        // if no update has been done:
        byte[] aocsMask = new byte[macroSamples];
        // A zero byte leaves the mask all zeros, one entry per macro sample.
        if (hasAocsUpdate(aocs)) {
            // Get the line affected
            int firstAffectedSample = decodeAocsLine(aocs);

            // Get the line level:
            byte updateValue = decodeAocsLevel(aocs);

            // Set the mask
            for (int index = firstAffectedSample; index < aocsMask.length; index++) {
                // Samples before the first affected one stay 0. If the line is at or beyond the
                // mask length, nothing is set. For example, line 3 and level -2 over 6 samples
                // give {0,0,0,-2,-2,-2}.
                aocsMask[index] = updateValue;
            }
        }
        return aocsMask;
    }

    @Override
    public SpObjectType getObjectType(SpectroObservation obj) {
        // The stored value is used as an ordinal, so a negative or too-large value throws
        // ArrayIndexOutOfBoundsException.
        return SpObjectType.values()[obj.getObjectType()];
    }

    @Override
    public long getRefAcquisitionTimeObmt(SpectroObservation obj) {
        return TransitIdParser.getAf1Obmt(obj);
    }

    /**
     * Returns the resolution macro sample mask.
     *
     * @param value the resolution values, <code>not null</code>.
     * @return the resulting resolution macro sample mask, <code>not null</code>.
     */
    private byte[] getResolutionMacroSampleMask(short value) {
        final byte MACROSAMPLE_MASK = 1;

        // The mask always has 14 entries, whatever the window's own macro sample count.
        byte[] mask = new byte[MACROSAMPLES_CODED_RES];
        for (int ii = 0; ii < mask.length; ii++) {
            // Bit ii goes to entry ii, least significant bit first, and bits 14 and 15 are
            // ignored. For example, 0x0005 gives {1,0,1,0,...}.
            mask[ii] = (byte) ((byte) (value >> ii) & MACROSAMPLE_MASK);
        }
        return mask;
    }

    @Override
    public short getRvs1AcWinCoord(SpectroObservation obj) {
        // Strip indices 0, 1 and 2 stand for RVS1, RVS2 and RVS3 throughout this class.
        return getRvsAcWinCoord(obj, 0);
    }

    @Override
    public long getRvs1AlWinCoordObmt(SpectroObservation obj) {
        return getRvsAlWinCoordOmbt(obj, 0);
    }

    @Override
    public byte[] getRvs1AocsUpdateMacroSampleMask(SpectroObservation obj) {
        return getAocsUpdateMacroSampleMask(obj.getRvsAocsUpdate()[0], getRvsNumberOfMacrosamples(obj, 0));
    }

    @Override
    public byte[][] getRvs1MacroSampleShape(SpectroObservation obj) {
        return getRvsMacroSampleShape(obj, 0);
    }

    @Override
    public byte[] getRvs1ResolutionMacroSampleMask(SpectroObservation obj) {
        return getResolutionMacroSampleMask(obj.getResolution()[0]);
    }

    @Override
    public SwsInfo getRvs1SwsInfo(SpectroObservation obj) {
        return getRvsSwsInfo(obj, 0);
    }

    @Override
    public short getRvs2AcWinCoord(SpectroObservation obj) {
        return getRvsAcWinCoord(obj, 1);
    }

    @Override
    public long getRvs2AlWinCoordObmt(SpectroObservation obj) {
        return getRvsAlWinCoordOmbt(obj, 1);
    }

    @Override
    public byte[] getRvs2AocsUpdateMacroSampleMask(SpectroObservation obj) {
        return getAocsUpdateMacroSampleMask(obj.getRvsAocsUpdate()[1], getRvsNumberOfMacrosamples(obj, 1));
    }

    @Override
    public byte[][] getRvs2MacroSampleShape(SpectroObservation obj) {
        return getRvsMacroSampleShape(obj, 1);
    }

    @Override
    public byte[] getRvs2ResolutionMacroSampleMask(SpectroObservation obj) {
        return getResolutionMacroSampleMask(obj.getResolution()[1]);
    }

    @Override
    public SwsInfo getRvs2SwsInfo(SpectroObservation obj) {
        return getRvsSwsInfo(obj, 1);
    }

    @Override
    public short getRvs3AcWinCoord(SpectroObservation obj) {
        return getRvsAcWinCoord(obj, 2);
    }

    @Override
    public long getRvs3AlWinCoordObmt(SpectroObservation obj) {
        return getRvsAlWinCoordOmbt(obj, 2);
    }

    @Override
    public byte[] getRvs3AocsUpdateMacroSampleMask(SpectroObservation obj) {
        return getAocsUpdateMacroSampleMask(obj.getRvsAocsUpdate()[2], getRvsNumberOfMacrosamples(obj, 2));
    }

    @Override
    public byte[][] getRvs3MacroSampleShape(SpectroObservation obj) {
        return getRvsMacroSampleShape(obj, 2);
    }

    @Override
    public byte[] getRvs3ResolutionMacroSampleMask(SpectroObservation obj) {
        return getResolutionMacroSampleMask(obj.getResolution()[2]);
    }

    @Override
    public SwsInfo getRvs3SwsInfo(SpectroObservation obj) {
        return getRvsSwsInfo(obj, 2);
    }

    @Override
    public short getRvsAcWinCoord(SpectroObservation obj, int stripIdx) {
               // convert relative within CCD to absolute on focal plane
        int relAcCoordWin = TransitIdParser.getAf1AcCoord(obj.getTransitId()) + obj.getRvsAcWinCoord()[stripIdx];
        // The sum is computed in int and then cut to short.
        return (short) relAcCoordWin;
    }

    @Override
    public long getRvsAlWinCoordOmbt(SpectroObservation obj, int stripIdx) {
        final long RVS_AL_COORD_OFFSET = 65536;
        // The long offset makes the whole sum long before scaling to nanoseconds. For example, a
        // stored coordinate of -65000 gives 536 TDI after the AF1 OBMT.
        return TransitIdParser.getAf1Obmt(obj) + (RVS_AL_COORD_OFFSET + obj.getRvsAlWinCoord()[stripIdx])*Params.TDI_TO_NANOSEC;
    }

    @Override
    public byte[] getRvsAocsUpdateMacroSampleMask(
            SpectroObservation obj, int stripIndex) {
        return getAocsUpdateMacroSampleMask(obj.getRvsAocsUpdate()[stripIndex], getRvsNumberOfMacrosamples(obj, stripIndex));
    }

    @Override
    public int getRvsMacroSampleSize(SpectroObservation obj) {
        // @TODO: Macro sample size may be different between rvs0/1/2.
        return getRvsSwsInfo(obj, 0).getMacroSampleSize();
    }

    @Override
    public int getRvsNumberOfMacrosamples(SpectroObservation obj, int stripIndex) {
        SwsInfo swsInfo = getRvsSwsInfo(obj, stripIndex);
        // This uses integer division, so a partial trailing macro sample is dropped: 30 samples of
        // size 4 give 7. A size of 0 throws ArithmeticException, and a failed SwsInfo lookup gives
        // a NullPointerException here.
        return swsInfo.getAlSamples() / swsInfo.getMacroSampleSize();
    }

    @Override
    public byte[][] getRvsMacroSampleShape(SpectroObservation obj, int stripIndex) {
        byte[][] shape = null;
        // The result is null unless the window is truncated. Otherwise there is one two-byte pair
        // per macro sample.
        if (obj.getRvsTruncated()) {
            shape = new byte[getRvsNumberOfMacrosamples(obj, stripIndex)][2];
            if (stripIndex == 0) {
                for (int ii = 0; ii < shape.length; ii++) {
                    // The shape array needs at least as many entries as there are macro samples.
                    shape[ii] = WindowTruncation.decodeTruncatedSample(obj.getRvs1Shape()[ii]);
                }
            } else if (stripIndex == 1) {
                for (int ii = 0; ii < shape.length; ii++) {
                    shape[ii] = WindowTruncation.decodeTruncatedSample(obj.getRvs2Shape()[ii]);
                }
            } else if (stripIndex == 2) {
                for (int ii = 0; ii < shape.length; ii++) {
                    shape[ii] = WindowTruncation.decodeTruncatedSample(obj.getRvs3Shape()[ii]);
                }
            } else {
                // The already-allocated zero pairs are returned after logging.
                logger.error("Could not get MacroSample shape for RVS" + stripIndex + " for " + obj.getTransitId());
            }
        }
        return shape;
    }

    @Override
    public double getRvsMag(SpectroObservation obj) {
        return GMag.decodeGMagnitude(obj.getRvsMag());
    }

    @Override
    public byte[] getRvsResolutionMacroSampleMask(SpectroObservation obj,
            int stripIndex) {
        return getResolutionMacroSampleMask(obj.getResolution()[stripIndex]);
    }

    @Override
    public SwsInfo getRvsSwsInfo(SpectroObservation obj, int stripIndex) {
        SwsInfo swsInfo = null;

        try {
            swsInfo = GaiaFactory.getSwsDataManager().getTransitSwsInfo(
                    obj.getTransitId(),
                    CCD_STRIP.getRvsStrip(stripIndex),
                    obj.getRvsClass());

        } catch (GaiaException e) {
            // The exception is only logged, and the caller receives null.
            logger.error("Exception getting SwsInfo for RVS" + stripIndex + " for " + obj.getTransitId(), e);
        }

        return swsInfo;
    }

    /**
     * Returns true if AOCS applied and false otherwise.
     *
     * @param aocs
     *            the AOCS update new information, <code>not null</code>.
     * @return true if AOCS applied and false otherwise.
     */
    private boolean hasAocsUpdate(byte aocs) {
        final byte noAocsUpdated = 0;
        // The complex marker 0xFF is nonzero, so it counts as an update here too.
        return (aocs != noAocsUpdated);
    }

    /**
     * Returns true if AOCS has complex update.
     *
     * @param aocs
     *            the AOCS update new information, <code>not null</code>.
     * @return true if AOCS has complex update and false otherwise.
     */
    private boolean hasComplexAocsUpdate(byte aocs) {
        final byte AOCS_COMPLEX = (byte) 0xFF;
        // The byte cast makes this -1, which matches a stored 0xFF.
        return aocs == AOCS_COMPLEX;
    }

    @Override
    public boolean hasRvs1AocsUpdate(SpectroObservation obj) {
        return hasAocsUpdate(obj.getRvsAocsUpdate()[0]);
    }

    @Override
    public boolean hasRvs1ComplexAocsUpdate(SpectroObservation obj) {
        return hasComplexAocsUpdate(obj.getRvsAocsUpdate()[0]);
    }

    @Override
    public boolean hasRvs2AocsUpdate(SpectroObservation obj) {
        return hasAocsUpdate(obj.getRvsAocsUpdate()[1]);
    }

    @Override
    public boolean hasRvs2ComplexAocsUpdate(SpectroObservation obj) {
        return hasComplexAocsUpdate(obj.getRvsAocsUpdate()[1]);
    }

    @Override
    public boolean hasRvs3AocsUpdate(SpectroObservation obj) {
        return hasAocsUpdate(obj.getRvsAocsUpdate()[2]);
    }

    @Override
    public boolean hasRvs3ComplexAocsUpdate(SpectroObservation obj) {
        return hasComplexAocsUpdate(obj.getRvsAocsUpdate()[2]);
    }

    @Override
    public boolean hasRvs1IrregularShape(SpectroObservation obj) {
        // A missing shape is reported as regular.
        if (obj.getRvs1Shape() == null) {
            return false;
        } else {
            return !isShapeConstant(obj.getRvs1Shape());
        }
    }

    @Override
    public boolean hasRvs2IrregularShape(SpectroObservation obj) {
        if (obj.getRvs2Shape() == null) {
            return false;
        } else {
            return !isShapeConstant(obj.getRvs2Shape());
        }
    }

    @Override
    public boolean hasRvs3IrregularShape(SpectroObservation obj) {
        if (obj.getRvs3Shape() == null) {
            return false;
        } else {
            return !isShapeConstant(obj.getRvs3Shape());
        }
    }

    /**
     * Determines if a shape array is constant.
     *
     * @param shape the shape array, <code>not null</code>.
     * @return {@code true} if shape is constant, {@code false} otherwise.
     */
    private boolean isShapeConstant(byte[] shape) {
        // Neighbours are compared in int arithmetic. An empty or one-element array counts as
        // constant.
        for (int i = 0; i < shape.length-1; i++) {
            if (shape[i] - shape[i+1] != 0)
                return false;
        }
        return true;
    }
}
