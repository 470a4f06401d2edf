package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;
import gaia.cu1.tools.dmutils.raw.BaseObservationDmUtils;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

/**
 * AstroElementary dm utilities interface.
 *
 */
public interface AstroElementaryDmUtils extends BaseObservationDmUtils<AstroElementary> {

    /**
     * Instead of having name in PEM OI strategy
     */
    enum BiasPemOiStrategy {

        /**
         * The declaration order is the code: DEFAULT is 0 and FULL_PEMNU is 3. The UNDEFINED_04 to
         * UNDEFINED_07 placeholders fill codes 4 to 7, so every value from 0 to 7 has a constant.
         * Inserting, removing or reordering constants changes the meaning of every code already
         * stored. Add new strategies only by renaming a placeholder at its own position, so the
         * ordinals of the others do not move.
         */
        DEFAULT, PRESCAN, PRESCAN_AND_PEMNU_BASELINE, FULL_PEMNU, UNDEFINED_04, UNDEFINED_05,
        UNDEFINED_06, UNDEFINED_07;

        /**
         * The code is the position of the constant in the declaration. All ordinals are below 8,
         * so the cast to byte never changes the value or its sign. For example,
         * PRESCAN_AND_PEMNU_BASELINE gives 2.
         */
        public byte getCode() {
            return (byte) this.ordinal();
        }
    }

    /**
     * Instead of having name in IPD result object String name;
     */
    enum IpdResult {
        
        /**
         * The declaration order is the code, from 0 to 15: SUCCESS is 0, NO_LSF_AVAIL is 7,
         * ODD_LSF is 9 and CRASHED is 15. EMPTY_10 to EMPTY_14 hold codes 10 to 14 only so that
         * CRASHED stays at 15. Removing them or inserting constants before CRASHED would shift its
         * code and misread every stored result. A new result belongs in one of the EMPTY slots,
         * renamed in place.
         */
        SUCCESS, ILLEGAL_AMPLITUDE, ILLEGAL_COORDINATE, 
        INVALID_CENTROID, MAX_ITERATION_EXCEEDED, FAILED_ITERATION,
        PENDING, NO_LSF_AVAIL, NOT_ENOUGH_SAMPLES, ODD_LSF,
        EMPTY_10, EMPTY_11, EMPTY_12, EMPTY_13, EMPTY_14, CRASHED;

        /**
         * The code is the ordinal, from 0 to 15, so the byte cast keeps the value. getIpdResult
         * and getIpdResultArray give one of these constants for each AF from AF1 to AF9.
         */
        public byte getCode() {
            return (byte) this.ordinal();
        }
    }

    /**
     * Instead of having name in IPD strategy object
     */
    enum IpdStrategy {
        
        /**
         * Sixteen placeholders fill codes 0 to 15, and the code of each is its position. When a
         * strategy gets a real meaning, rename the placeholder at that position rather than adding
         * a constant. Adding one would give a code outside 0 to 15, and reordering would change
         * the meaning of codes already stored.
         */
        UNDEFINED_00, UNDEFINED_01, UNDEFINED_02, UNDEFINED_03,
        UNDEFINED_04, UNDEFINED_05, UNDEFINED_06, UNDEFINED_07, 
        UNDEFINED_08, UNDEFINED_09, UNDEFINED_10, UNDEFINED_11,
        UNDEFINED_12, UNDEFINED_13, UNDEFINED_14, UNDEFINED_15;
        
        /**
         * The code is the ordinal, from 0 to 15. It fits in a byte without a change of sign.
         */
        public byte getCode() {
            return (byte) this.ordinal();
        }
    }

    /**
     * AF central sample gate numbers. This is a 9-element array identifying the
     * values of the central sample gate number for each AF1 to AF9
     *
     * @param obj
     *            the AstroElementary object
     * @param index
     *            the AF to be used
     * 
     * @return the value for the given AF
     */
    byte getAfCentralSampleGateNumber(AstroElementary obj, int index);

    /**
     * PEM_OI strategy (BiasPemOiStrategy value).
     *
     * @return the PEM_OI strategy
     */
    BiasPemOiStrategy getBiasPemOiStrategy(AstroElementary obj);

    /**
     * IPD result. This is a 9-element array identifying the result of the IPD
     * for each AF1 to AF9 (IpdResult value).
     *
     * @param obj
     *            the AstroElementary object
     * @param index
     *            the AF to be used
     * 
     * @return the value for the given AF
     */
    IpdResult getIpdResult(AstroElementary obj, int index);

    /**
     * IPD result. This is a 9-element array identifying the result of the IPD
     * for each AF1 to AF9 (IpdResult value).
     *
     * @param obj
     *            the AstroElementary object
     * 
     * @return the array
     */
    IpdResult[] getIpdResultArray(AstroElementary obj);

    /**
     * IPD strategy (IpdStrategy value).
     * 
     * @param obj
     *            the AstroElementary object
     * @return the IPD strategy
     */
    IpdStrategy getIpdStrategy(AstroElementary obj);

    /**
     * Gets the object type as described in
     * {@link gaia.cu1.tools.satellite.telemetry.SpObjectType}. Use the
     * {@link gaia.cu1.tools.satellite.telemetry.SpObjectType#getCode()} to get
     * the value of the code.
     *
     * @return the object type
     */
    SpObjectType getObjectType(AstroElementary obj);

    /**
     * Permanent gate number.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return Smearing mechanism permanent gate A.
     */
    byte getSmPermanentGate(AstroElementary obj);

    /**
     * Sub-window AC coord offset. This is a 9-element array identifying the AC
     * coordinate of the sub-window centre for each AF1 to AF9.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return the value for the given AF
     */
    byte getSubWindowAcOffset(AstroElementary obj, int index);

    /**
     * Sub-window AL coord offset. This is a 9-element array identifying the AL
     * coordinate of the sub-window centre for each AF1 to AF9.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return the value for the given AF
     */
    byte getSubWindowAlOffset(AstroElementary obj, int index);

    /**
     * Sub-window height. This is a 9-element array identifying the number of
     * gates of the sub-windows for each AF1 to AF9.
     * 
     * @param obj
     *            the AstroElementary object
     * @param index
     *            the AF to be used
     * 
     * @return the Sub-window height
     */
    byte getSubWindowHeight(AstroElementary obj, int index);

    /**
     * Sub-window width. This is a 9-element array identifying the number of
     * samples of the sub-windows for each AF1 to AF9.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return the value for the given AF
     */
    byte getSubWindowWidth(AstroElementary obj, int index);

    /**
     * XP offset.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return the XP offset to obtain the correct zeroth order grating
     *         position. Non zero values shall be applied to the
     *         {@link #getBpCentralSampleGateNumber()} value.
     */
    byte getXpOffset(AstroElementary obj);

    /**
     * AF AOCS update in case of multiple TDIs. This is a 9-element array
     * identifying that the AOCS has been updated in the middle of a TDI period
     * associated to AF1 to AF9 (in case of AF multiple TDIs).
     * 
     * @param obj
     *            the AstroElementary object
     * @param index
     *            the AF to be used
     * 
     * @return the value for the given AF
     */
    boolean hasAfAocsUpdate(AstroElementary obj, int index);

    /**
     * AF AOCS update in case of multiple TDIs. This is a 9-element array
     * identifying that the AOCS has been updated in the middle of a TDI period
     * associated to AF1 to AF9 (in case of AF multiple TDIs).
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return the array
     */
    boolean[] hasAfAocsUpdateArray(AstroElementary obj);

    /**
     * C_i for last half of window
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if help of the computations has been done with the 2nd half
     *         of the window 9
     */
    boolean hasAfCiLastHalf(AstroElementary obj, int index);

    /**
     * C_i for last half of window
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if help of the computations has been done with the 2nd half
     *         of the window 9
     */
    boolean[] hasAfCiLastHalfArray(AstroElementary obj);

    /**
     * Complex source still running at gate 9
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if complexity in CI determination
     */
    boolean hasAfComplexCi(AstroElementary obj, int index);

    /**
     * Complex source still running at gate 9
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if complexity in CI determination
     */
    boolean[] hasAfComplexCiArray(AstroElementary obj);

    /**
     * Gate asymmetry reduction (gate A released).
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if gate asymmetry reduction wanted or set in order to
     *         release a gate A
     */
    boolean hasAfGateRelease(AstroElementary obj, int index);

    /**
     * Gate asymmetry reduction (gate A released).
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if gate asymmetry reduction wanted or set in order to
     *         release a gate A
     */
    boolean[] hasAfGateReleaseArray(AstroElementary obj);

    /**
     * Multiple gate solution.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if several gates have been determined during AF algorithm.
     */
    boolean hasAfMultipleGate(AstroElementary obj, int index);

    /**
     * Multiple gate solution.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if several gates have been determined during AF algorithm.
     */
    boolean[] hasAfMultipleGateArray(AstroElementary obj);

    /**
     * Non nominal gate solution.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if gate is not nominal.
     */
    boolean hasAfNonNominalGate(AstroElementary obj, int index);

    /**
     * Non nominal gate solution.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if gate is not nominal.
     */
    boolean[] hasAfNonNominalGateArray(AstroElementary obj);

    /**
     * Anomalously high samples cosmetic effects detected.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if all AFs have anomalously high samples cosmetic effects
     *         detected.
     */
    boolean hasAnomalouslyHighSamplesCosmeticEffects(AstroElementary obj);

    /**
     * Anomalously low samples cosmetic effects detected.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if all AFs have anomalously low samples cosmetic effects
     *         detected.
     */
    boolean hasAnomalouslyLowSamplesCosmeticEffects(AstroElementary obj);

    /**
     * Check if C_i has been determined or not
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if C_i has been determined
     */
    boolean[] hasCiInsideWindowArray(AstroElementary obj);

    /**
     * Check if C_i has been determined or not
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if C_i has been determined
     */
    boolean hasCiInsideWindow(AstroElementary obj, int index);

    /**
     * Colour problems.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if there is any colour problem.
     */
    boolean hasColourProblems(AstroElementary obj);

    /**
     * Cosmetic effect detected.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if cosmetic effect has been detected.
     */
    boolean hasCosmeticEffect(AstroElementary obj, int index);

    /**
     * Cosmetic effect detected. This is a 9-element array identifying if
     * cosmetic effect has been detected or not, for each AF1 to AF9.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return the array
     */
    boolean[] hasCosmeticsEffectsArray(AstroElementary obj);

    /**
     * Cosmic removed
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if cosmic has been removed
     */
    boolean hasCosmicRemoved(AstroElementary obj, int index);

    /**
     * Cosmic removed
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if cosmic has been removed
     */
    boolean[] hasCosmicRemovedArray(AstroElementary obj);

    /**
     * Dead pixel columns effects.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if all AFs have dead pixel columns effects.
     */
    boolean hasDeadPixelColumnsEffects(AstroElementary obj);

    /**
     * Missing samples
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if missing samples
     */
    boolean hasMissingSamples(AstroElementary obj, int index);

    /**
     * Missing samples. This is a 9-element array identifying if there are
     * missing samples for each AF1 to AF9.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return the array
     */
    boolean[] hasMissingSamplesArray(AstroElementary obj);

    /**
     * Window available but missing
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if window should be available but has not been received
     */
    boolean hasMissingWindow(AstroElementary obj, int index);

    /**
     * Window available but missing. This is a 9-element array identifying if an
     * AF window should be available, but has not been received for each AF1 to
     * AF9.
     *
     * @param obj
     *            the AstroElementary object
     * 
     * @return the array
     */
    boolean[] hasMissingWindowArray(AstroElementary obj);

    /**
     * C_i near first gate
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if C_i is near first gate (first half of transit window)
     */
    boolean hasNoDistToLastCi(AstroElementary obj, int index);

    /**
     * C_i near first gate
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if C_i is near first gate (first half of transit window)
     */
    boolean[] hasNoDistToLastCiArray(AstroElementary obj);

    /**
     * Non-nominal AF processing geometry.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if AF processing geometry is non-nominal
     */
    boolean hasNonNominalProcGeometry(AstroElementary obj);

    /**
     * Not valid samples
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if not valid samples
     */
    boolean hasNotValidSamples(AstroElementary obj, int index);

    /**
     * Not valid samples. This is a 9-element array identifying if there are not
     * valid samples for each AF1 to AF9.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return returns the array
     */
    boolean[] hasNotValidSamplesArray(AstroElementary obj);

    /**
     * Saturated samples removed.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if saturated samples have been removed.
     */
    boolean hasSaturatedSampleRemoved(AstroElementary obj, int index);

    /**
     * Saturated samples removed.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if saturated samples have been removed.
     */
    boolean[] hasSaturatedSampleRemovedArray(AstroElementary obj);

    /**
     * SM AF windows separation <=72 (1 colour parameter calculation)
     * 
     * @param obj
     *            the AstroElementary object
     * @return true if windows separation <= 72
     */
    boolean hasSingleParameterColour(AstroElementary obj);

    /**
     * Wide window wider than 24 in AL (N_al>24).
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if AF window is wider than 24 in AL (N_al>24)
     */
    boolean[] hasWideWindowArray(AstroElementary obj);

    /**
     * Check if any AF window is at CCD edge
     * 
     * @param obj
     *            the AstroElementary object.
     * 
     * @return true if the AF window is at CCD edge
     */
    boolean hasWindoAtCcdEdge(AstroElementary obj, int index);

    /**
     * Window near CCD edge
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if AF window is near CCD edge
     */
    boolean[] hasWindowAtCcdEdgeArray(AstroElementary obj);

    /**
     * Window samples discarted
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if AF window samples have been discarted
     */
    boolean hasWindowSamplesDiscarted(AstroElementary obj, int index);

    /**
     * Window samples discarted
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if AF window samples have been discarted
     */
    boolean[] hasWindowSamplesDiscartedArray(AstroElementary obj);

    /**
     * AF1 has a 2D window.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if AF1 has a 2D window
     */
    boolean is2DAfWindow(AstroElementary obj);

    /**
     * Active centering disable flag in AF29
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if active centering is aborted in next take of AF29
     */
    boolean isActiveCenteringDisabledInAf29(AstroElementary obj);

    /**
     * AF truncated.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if the AF window is truncated
     */
    boolean isAfTruncated(AstroElementary obj);

    /**
     * BP window missing
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if a BP window should be available but has not been received
     */
    boolean isBpWindowMissing(AstroElementary obj);

    /**
     * BP window truncated.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if the BP window is truncated
     */
    boolean isBpWindowTruncated(AstroElementary obj);

    /**
     * Default colours applied to vn
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if Colours applied to vn are taken from default values of
     *         the MDB (MDB OO COLO parameters)
     */
    boolean isDefaultColourApplied(AstroElementary obj);

    /**
     * Epoch colours applied to vn
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if colours applied to vn are taken from closest non-default
     *         N_0 = 0 epoch
     */
    boolean isEpochColourApplied(AstroElementary obj);

    /**
     * IPD non-nominal.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @param index
     *            the AF to be used
     * 
     * @return true if IPD is non-nominal
     */
    boolean isIpdNonNominal(AstroElementary obj, int index);

    /**
     * IPD non-nominal. This is a 9-element array identifying if IPD is
     * non-nominal for each AF1 to AF9.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return the array
     */
    boolean[] isIpdNonNominalArray(AstroElementary obj);

    /**
     * IPD not attempted.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @param index
     *            index correspond to IPD number
     * 
     * @return true if IPD has not been attempted
     */
    boolean isIpdNotAttempted(AstroElementary obj, int index);

    /**
     * IPD not attempted. This is a 9-element array identifying if IPD has not
     * been attempted for each AF1 to AF9.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return the array
     */
    boolean[] isIpdNotAttemptedArray(AstroElementary obj);

    /**
     * RP window missing
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if a RP window should be available but has not been received
     */
    boolean isRpWindowMissing(AstroElementary obj);

    /**
     * RP window truncated
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if the RP window is truncated
     */
    boolean isRpWindowTruncated(AstroElementary obj);

    /**
     * Validation flag 1 set to true in the spectro processing plan
     *
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if the processing plan has validation flag 1 set (typically,
     *         non-nominal TDI settings for intermission data).
     */
    boolean isValidationFlag1Set(AstroElementary obj);

    /**
     * Validation flag 2 set to true in the spectro processing plan
     *
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if the processing plan has validation flag 2 set (typically,
     *         non-nominal configuration for validation).
     */
    boolean isValidationFlag2Set(AstroElementary obj);

    /**
     * Wide window wider than 24 in AL (N_al>24).
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true if AF window is wider than 24 in AL (N_al>24)
     */
    boolean isWideWindow(AstroElementary obj, int index);

    /**
     * Winner of IntraFieldConflict.
     * 
     * @param obj
     *            the AstroElementary object
     * 
     * @return true the is winner of an intra-field conflict.
     */
    boolean isWinnerOfIntraFieldConflict(AstroElementary obj);

    /**
     * Initial centroid problem flag.
     * @param obj the AstroElementary object.
     * 
     * @return true if now initial centroid problem flag is set.
     */
    boolean hasIniCentroidProblem(AstroElementary obj);

    /**
     * Transit predictability problem flag.
     * @param obj the AstroElementary object.
     * 
     * @return true if now transit predictability problem flag is set.
     */
    boolean hasTransitPredProblem(AstroElementary obj);

    /**
     * Initial centroid problem for AF1-9 flags.
     * @param obj the AstroElementary object.
     * @param index the AF (1, ..., 9)
     * 
     * @return true if now initial centroid problem flag is set.
     */
    boolean hasIniCentroidProblem(AstroElementary obj, int index);

}
