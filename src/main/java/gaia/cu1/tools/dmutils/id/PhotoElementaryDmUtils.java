package gaia.cu1.tools.dmutils.id;

import gaia.cu1.mdb.cu3.idt.interm.dm.PhotoElementary;
import gaia.cu1.tools.dmutils.raw.BaseObservationDmUtils;
import gaia.cu1.tools.satellite.sws.SwsInfo;

/**
 * Accessors and flag queries on a PhotoElementary record, mostly declared in BP and RP pairs. The
 * base interface is bound to PhotoElementary, so its CCD row, field of view and reference
 * acquisition accessors take this same record type.
 */
public interface PhotoElementaryDmUtils extends BaseObservationDmUtils<PhotoElementary> {

    /**
     * Gets the RP macro samples
     * 
     * @param data
     * @return
     */
    public int getRpMacroSamples(PhotoElementary data);

    /**
     * Gets the BP macro samples
     * 
     * @param data
     * @return
     */
    public int getBpMacroSamples(PhotoElementary data);

    /**
     * Window class comes back as a raw byte. The base interface offers enum forms for CCD row and
     * field of view, but none is declared for this value.
     */
    public byte getWindowClass(PhotoElementary data);

    /**
     * Returns the <code>SwsInfo</code> object of the BP window.
     * 
     * @param data
     * @return
     */
    public SwsInfo getBpSwsInfo(PhotoElementary data);

    /**
     * Returns the <code>SwsInfo</code> object of the RP window.
     * 
     * @param data
     * @return
     */
    public SwsInfo getRpSwsInfo(PhotoElementary data);

    /**
     * Get the gate mask of the gate releases inside the BP window, one byte (=8 bits) for every eight (macro) samples.<br>
     * Bit number <i>i</i> (has significance 2<sup><small>i</small></sup> and therefore has a numerical value
     * 2<sup><small><i>i</i></small></sup>) of gateMacroSampleMask is set if a gate was released in macro-sample
     * <i>8*n+i</i>.
     */
    public byte[] getBpGateMacroSampleMask(PhotoElementary data);

    /**
     * Get the gate mask of the gate releases inside the BP window, one byte (=8 bits) for every sample (the interpolated
     * vector containing <code>bpMacroSamples</code> elements, without any sinc interpolation).<br>
     * Bit number <i>i</i> (has significance 2<sup><small>i</small></sup> and therefore has a numerical value
     * 2<sup><small><i>i</i></small></sup>) of gateSampleMask is set if a gate was released in macro-sample <i>8*n+i</i>.
     */
    public byte[] getBpGateSampleMask(PhotoElementary data);

    /**
     * Gets the object type of XP
     * 
     * @param data
     * @return
     */
    public byte getObjectType(PhotoElementary data);

    /**
     * Get the gate mask of the gate releases inside the RP window, one byte (=8 bits) for every eight (macro) samples.<br>
     * Bit number <i>i</i> (has significance 2<sup><small>i</small></sup> and therefore has a numerical value
     * 2<sup><small><i>i</i></small></sup>) of gateMacroSampleMask is set if a gate was released in macro-sample
     * <i>8*n+i</i>.
     */
    public byte[] getRpGateMacroSampleMask(PhotoElementary data);

    /**
     * Get the gate mask of the gate releases inside the RP window, one byte (=8 bits) for every sample (the interpolated
     * vector containing <code>rpMacroSamples</code> elements, without any sinc interpolation).<br>
     * Bit number <i>i</i> (has significance 2<sup><small>i</small></sup> and therefore has a numerical value
     * 2<sup><small><i>i</i></small></sup>) of gateSampleMask is set if a gate was released in macro-sample <i>8*n+i</i>.
     */
    public byte[] getRpGateSampleMask(PhotoElementary data);

    /**
     * Determines if one or more samples in BP have an abnormal integration time
     * 
     * @param data
     * @return
     */
    public boolean hasBpAbnormalCi(PhotoElementary data);

    /**
     * BP auxiliary flag. hasRpAuxiliaryFlag is the RP counterpart.
     */
    public boolean hasBpAuxiliaryFlag(PhotoElementary data);

    /**
     * Determines if there was one or more CI inside the given BP window
     * 
     * @param data
     * @return
     */
    public boolean hasBpCiInside(PhotoElementary data);

    /**
     * Determines if the given source has any BP complex gates
     * 
     * @param data
     * @return
     */
    public boolean hasBpComplexGate(PhotoElementary data);

    /**
     * Gate release is its own query, apart from hasBpGate and hasBpComplexGate. A caller that
     * needs any gate condition must test each method it cares about.
     */
    public boolean hasBpGateRelease(PhotoElementary data);

    /**
     * BP data-missing check on the processed record. The raw PhotoObservation interface names the
     * matching check isBpDataMissing.
     */
    public boolean hasBpDataMissing(PhotoElementary data);

    public boolean hasBpDefaultBkg(PhotoElementary data);

    public boolean hasBpDefaultFlux(PhotoElementary data);

    /**
     * Determines if the given source has any BP gates
     * 
     * @param data
     * @return
     */
    public boolean hasBpGate(PhotoElementary data);

    /**
     * Determines if there was one or more BP CI that was discarded
     * 
     * @param data
     * @return
     */
    public boolean hasBpGateCi(PhotoElementary data);

    /**
     * Missing samples are split into two queries by count, for fewer than five and for more than
     * five. Use both when the count matters.
     */
    public boolean hasBpLessThanFiveMissingSamples(PhotoElementary data);

    public boolean hasBpMoreThanFiveMissingSampes(PhotoElementary data);

    /**
     * Determines if the given source has no SSC distribution to the last CI (if the last CS split contains more than one
     * CI) in the BP data
     * 
     * @param data
     * @return
     */
    public boolean hasBpNoDistToLastCi(PhotoElementary data);

    /**
     * No-SSC check for BP. The SSC processing error check and isSscSuccessful are declared
     * separately.
     */
    public boolean hasBpNoSSC(PhotoElementary data);

    public boolean hasBpRpNoSSC(PhotoElementary data);

    public boolean hasBpProcErrors(PhotoElementary data);

    /**
     * Determines center of gravity correction REJECTED due to occurrence of negative SSC flux in BP data
     * 
     * @param data
     * @return
     */
    public boolean hasBpSSCProcErrors(PhotoElementary data);

    /**
     * Zero-sample flag for BP. The raw PhotoObservation interface declares a method with the same
     * name.
     */
    public boolean hasBpZeroSamples(PhotoElementary data);

    /**
     * Determines if the given source has default effective wave-length
     * 
     * @param data
     * @return
     */
    public boolean hasDefaultNuEff(PhotoElementary data);

    /**
     * BP-only variant of hasDefaultNuEff. hasDefaultNuEffFromRp is the RP one.
     */
    public boolean hasDefaultNuEffFromBp(PhotoElementary data);

    public boolean hasDefaultNuEffFromRp(PhotoElementary data);

    /**
     * Processing error flag for the effective wave-length step. Its success check is
     * isNuEffSuccessful.
     */
    public boolean hasNuEffProcErrors(PhotoElementary data);

    public boolean hasRpAbnormalCI(PhotoElementary data);

    public boolean hasRpAuxiliaryFlag(PhotoElementary data);

    public boolean hasRpCiInside(PhotoElementary data);

    /**
     * Determines if the given source has any RP complex gates
     * 
     * @param data
     * @return
     */
    public boolean hasRpComplexGate(PhotoElementary data);

    /**
     * RP gate release, kept apart from hasRpGate and hasRpComplexGate, the same as for BP.
     */
    public boolean hasRpGateRelease(PhotoElementary data);

    /**
     * Declared for RP only. This interface has no BP contaminated-sample query.
     */
    public boolean hasRpContaminatedSample(PhotoElementary data);

    public boolean hasRpDataMissing(PhotoElementary data);

    public boolean hasRpDefaultBkg(PhotoElementary data);

    public boolean hasRpDefaultFlux(PhotoElementary data);

    /**
     * Determines if the given source has any RP gates
     * 
     * @param data
     * @return
     */
    public boolean hasRpGate(PhotoElementary data);

    /**
     * Determines if there was one or more RP CI that was discarded
     * 
     * @param data
     * @return
     */
    public boolean hasRpGateCi(PhotoElementary data);

    /**
     * RP counterparts of the BP missing-sample count checks, again one query for fewer than five
     * and one for more than five.
     */
    public boolean hasRpLessThanFiveMissingSamples(PhotoElementary data);

    public boolean hasRpMoreThanFiveMissingSamples(PhotoElementary data);

    public boolean hasRpNoDistToLastCi(PhotoElementary data);

    public boolean hasRpNoSSC(PhotoElementary data);

    public boolean hasRpProcErrors(PhotoElementary data);

    public boolean hasRpSSCProcErrors(PhotoElementary data);

    public boolean hasRpZeroSamples(PhotoElementary data);

    /**
     * RVS queries on a PhotoElementary record, next to the BP and RP ones.
     */
    public boolean hasRvsDefaultFlux(PhotoElementary data);

    public boolean hasRvsProcErrors(PhotoElementary data);

    /**
     * Determines center of gravity correction REJECTED due to occurrence of negative SSC flux
     * 
     * @param data
     * @return
     */
    public boolean hasSSCProcErrors(PhotoElementary data);

    /**
     * Determines if the object is discarded due to too many BP CI with a negative density
     * 
     * @param data
     * @return
     */
    public boolean isBpDiscardedByCi(PhotoElementary data);

    /**
     * Edge check for BP. The raw PhotoObservation interface names the matching check
     * isBpFromCcdEdge.
     */
    public boolean isBpFromEdge(PhotoElementary data);

    public boolean isBpInterpolated(PhotoElementary data);

    public boolean isBpProcPartial(PhotoElementary data);

    public boolean isBpSaturated(PhotoElementary data);

    public boolean isBpSuccessful(PhotoElementary data);

    public boolean isBpTruncated(PhotoElementary data);

    /**
     * Success flag for the effective wave-length step. Read it together with hasNuEffProcErrors.
     */
    public boolean isNuEffSuccessful(PhotoElementary data);

    /**
     * Determines if the object is discarded due to too many RP CI with a negative density
     * 
     * @param data
     * @return
     */
    public boolean isRpDiscardedByCi(PhotoElementary data);

    public boolean isRpFromEdge(PhotoElementary data);

    public boolean isRpInterpolated(PhotoElementary data);

    public boolean isRpProcPartial(PhotoElementary data);

    public boolean isRpSaturated(PhotoElementary data);

    public boolean isRpSuccessful(PhotoElementary data);

    public boolean isRpTruncated(PhotoElementary data);

    public boolean isRvsSuccessful(PhotoElementary data);

    public boolean isSscSuccessful(PhotoElementary data);

    /**
     * The raw PhotoObservation interface declares the same query for its own record type.
     */
    public boolean isXpDataFromSp3(PhotoElementary data);
}
