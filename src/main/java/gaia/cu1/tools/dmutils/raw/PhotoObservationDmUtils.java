/*
 * Declares per-window accessors on a PhotoObservation and binds BaseObservationDmUtils to it, so
 * the CCD row, field-of-view and acquisition-time getters come from the base. BP and RP mirror
 * each other. Each band has window coordinates, AOCS-update and gate masks, a macro-sample count
 * and shape, SWS info and a parallel set of boolean flag queries. A few queries span the whole
 * observation, such as magnitude, object type, window class and the SP3 flag.
 */
package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.PhotoObservation;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

public interface PhotoObservationDmUtils extends BaseObservationDmUtils<PhotoObservation> {

    /**
     * Returns the upper left coordinate of the BP window in the across-scan direction
     * 
     * @param data
     * @return
     */
    public short getBpAcWinCoord(PhotoObservation data);

    /**
     * Returns the upper left coordinate of the BP window in the along-scan direction in OBMT
     * 
     * @param data
     * @return
     */
    public long getBpAlWinCoordObmt(PhotoObservation data);

    /**
     * No bit layout is stated here. The PhotoElementary variant documents its gate masks as one
     * byte per eight macro samples, with bit i of byte n marking macro sample 8*n+i; for example,
     * bit 3 of byte 1 means macro sample 11.
     */
    public byte[] getBpAocsUpdateMacroSampleMask(PhotoObservation data);

    public byte[] getBpGateMacroSampleMask(PhotoObservation data);

    public byte[] getBpGateSampleMask(PhotoObservation data);

    public int getBpMacroSamples(PhotoObservation data);

    public byte[][] getBpMacroSampleShape(PhotoObservation data);

    /**
     * Unlike the astro getSwsInfo, this takes no transit index, so there is one SwsInfo per BP
     * window.
     */
    public SwsInfo getBpSwsInfo(PhotoObservation data);

    /**
     * Magnitude and object type take no band argument and have no BP or RP variants.
     */
    public double getGMag(PhotoObservation data);

    public SpObjectType getObjectType(PhotoObservation data);

    /**
     * Returns the upper left coordinate of the RP window in the across-scan direction
     * 
     * @param data
     * @return
     */
    public short getRpAcWinCoord(PhotoObservation data);

    /**
     * Returns the upper left coordinate of the RP window in the along-scan direction in OBMT
     * 
     * @param data
     * @return
     */
    public long getRpAlWinCoordObmt(PhotoObservation data);

    public byte[] getRpAocsUpdateMacroSampleMask(PhotoObservation data);

    public byte[] getRpGateMacroSampleMask(PhotoObservation data);

    public byte[] getRpGateSampleMask(PhotoObservation data);

    public int getRpMacroSamples(PhotoObservation data);

    public byte[][] getRpMacroSampleShape(PhotoObservation data);

    public SwsInfo getRpSwsInfo(PhotoObservation data);

    /**
     * Window class is a single byte for the observation, not split per band.
     */
    public byte getWindowClass(PhotoObservation data);

    public boolean hasBpAbnormalCI(PhotoObservation data);

    /**
     * Plain and complex AOCS-update flags are separate queries, so a caller can test either one
     * alone.
     */
    public boolean hasBpAocsUpdate(PhotoObservation data);

    public boolean hasBpAuxiliaryFlag(PhotoObservation data);

    public boolean hasBpCiInside(PhotoObservation data);

    public boolean hasBpComplexAocsUpdate(PhotoObservation data);
    
    /**
     * Irregular-shape checks exist for both bands, but the AC-zoom-ambiguity query below exists
     * only for RP.
     */
    public boolean hasBpIrregularShape(PhotoObservation data);
    public boolean hasRpIrregularShape(PhotoObservation data);
    public boolean hasFixedRpAcZoomAmbiguity(PhotoObservation data);

    public boolean hasBpComplexGate(PhotoObservation data);

    public boolean hasBpGate(PhotoObservation data);

    public boolean hasBpGateRelease(PhotoObservation data);

    public boolean hasBpNoDistToLastCi(PhotoObservation data);

    public boolean hasBpZeroSamples(PhotoObservation data);

    public boolean hasRpAbnormalCI(PhotoObservation data);

    public boolean hasRpAocsUpdate(PhotoObservation data);

    public boolean hasRpAuxiliaryFlag(PhotoObservation data);

    public boolean hasRpCiInside(PhotoObservation data);

    public boolean hasRpComplexAocsUpdate(PhotoObservation data);

    public boolean hasRpComplexGate(PhotoObservation data);

    public boolean hasRpGate(PhotoObservation data);

    public boolean hasRpGateRelease(PhotoObservation data);

    public boolean hasRpNoDistToLastCi(PhotoObservation data);

    public boolean hasRpZeroSamples(PhotoObservation data);

    /**
     * Missing data, CCD edge and truncation are posed as is-queries here, whereas PhotoElementary
     * declares data-missing as has-queries.
     */
    public boolean isBpDataMissing(PhotoObservation data);

    public boolean isBpFromCcdEdge(PhotoObservation data);

    public boolean isBpTruncated(PhotoObservation data);

    public boolean isRpDataMissing(PhotoObservation data);

    public boolean isRpFromCcdEdge(PhotoObservation data);

    public boolean isRpTruncated(PhotoObservation data);

    /**
     * A single flag covers both bands rather than one per BP and RP.
     */
    public boolean isXpDataFromSp3(PhotoObservation data);
}
