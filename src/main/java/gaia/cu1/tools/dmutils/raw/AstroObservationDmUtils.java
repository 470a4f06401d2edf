package gaia.cu1.tools.dmutils.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;

/**
 * Accessors on an AstroObservation record. Most AF queries come in two forms. One takes a
 * transitIndex and returns a single value; its companion takes no index and returns an array. SM
 * queries never take an index.
 */
public interface AstroObservationDmUtils extends BaseObservationDmUtils<AstroObservation> {

	/**
	 * Returns the across-scan window coordinate for the given transit.
	 * 
	 * @param data
	 * @return
	 */
	public short getAcWinCoord(AstroObservation data, int transitIndex);

	/**
	 * Array companion of getAcWinCoord. It takes no transit index.
	 */
	public short[] getAcWinCoordArray(AstroObservation data);

	/**
	 * Two-dimensional byte array that describes the AF truncation shape. It is separate from the
	 * per-transit AF samples.
	 */
	public byte[][] getAf29TruncationShape(AstroObservation data);

	/**
	 * Across-scan sample coordinates are doubles, while window coordinates are shorts.
	 */
	public double[] getSmAcSamplesCoordArray(AstroObservation data);

	public double[] getAfAcSamplesCoordArray(AstroObservation data,
			int transitIndex);

	public short getAfAcWinCoord(AstroObservation data, int transitIndex);

	/**
	 * Along-scan sample coordinates are long OBMT values, one array per transit index.
	 */
	public long[] getAfAlSamplesCoordObmtArray(AstroObservation data,
			int transitIndex);

	public long[] getSmAlSamplesCoordObmtArray(AstroObservation data);

	public long getAfAlWinCoordObmt(AstroObservation data, int transitIndex);

	/**
	 * Returns boolean per entry. getAocsUpdateMask returns a byte mask for a single transit
	 * instead.
	 */
	public boolean[] getAfAocsUpdateArray(AstroObservation data);

	/**
	 * Centering as a raw byte for one transit. getAfCenteringArray has no index.
	 */
	public byte getAfCentering(AstroObservation data, int transitIndex);

	public byte[] getAfCenteringArray(AstroObservation data);

	/**
	 * Gate numbers are bytes for one transit. The SM window has only a permanent gate getter.
	 */
	public byte getAfCentralSampleGateNumber(AstroObservation data,
			int transitIndex);

	public byte getAfFirstSampleGateNumber(AstroObservation data,
			int transitIndex);

	/**
	 * Note: {@link #getAfAcSamplesCoordArray(AstroObservation, int)} should be different from
	 * null in order to interpret this array. Returns the Astro samples. Note
	 * that if AF is truncated on board, only the window excluding truncated
	 * shape will be returned here.
	 * 
	 * @param data
	 * @return
	 */
	public int[] getAfSamples(AstroObservation data, int transitIndex);

	/**
	 * AF window class takes no transit index. SM has its own getter.
	 */
	public byte getAfWindowClass(AstroObservation data);

	public long getAlWinCoordObmt(AstroObservation data, int transitIndex);

	public long[] getAlWinCoordObmtArray(AstroObservation data);

	public byte[] getAocsUpdateMask(AstroObservation data, int transitIndex);

	/**
	 * G magnitude as a double, the same as the PhotoObservation accessor.
	 */
	public double getGMag(AstroObservation data);

	/**
	 * Returns SpObjectType, while PhotoElementaryDmUtils returns its object type as a raw byte.
	 */
	public SpObjectType getObjectType(AstroObservation data);

	public short getSmAcWinCoord(AstroObservation data);

	/**
	 * SM along-scan coordinate is a long OBMT value, and its across-scan coordinate is a short.
	 */
	public long getSmAlWinCoordObmt(AstroObservation data);

	/**
	 * Returns the permanent gate number for the SM window. There can be no gate
	 * change in AF during SM, so no need for getting an array here.
	 * 
	 * @param data
	 * @return
	 */
	public byte getSmPermanentGate(AstroObservation data);

	public byte getSmWindowClass(AstroObservation data);

	/**
	 * SWS flag matrix [coord x args]<br>
	 * [0][0]=85bits 21-25, [0][1]=85bits 16-20<br>
	 * [1][0]=85bits 11-15, [1][1]= 85bits 6-10<br>
	 * [2][0]=85bits 1-5, [2][1]= 86bits 26-30<br>
	 * 
	 * @param data
	 * @return
	 */
	public SwsInfo getSwsInfo(AstroObservation data, int transitIndex);

	/**
	 * This gives the offset of XP at astro FPA. This will be 0 no XP data has
	 * been downloaded. It applies also to CCD rows != 7!
	 * 
	 * @param data
	 * @return
	 */
	public byte getXpOffset(AstroObservation data);

	/**
	 * Determines if the observation has an AOCS update for AF for the given
	 * transitId
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasAfAocsUpdate(AstroObservation data, int transitIndex);

	/**
	 * Determines if SM has an AOCS update
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasSmAocsUpdate(AstroObservation data);

	/**
	 * determines if the last CI is the last half CI for the
	 * first/last/single CS split (if applicable)<br>
	 * <i>Note</i> filtered on transitId to return single value<br>
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasAfCiLastHalf(AstroObservation data, int transitIndex);

	public boolean[] hasAfCiLastHalfArray(AstroObservation data);

	/**
	 * If there is one or more complex CI in AF
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasAfComplexCi(AstroObservation data, int transitIndex);

	public boolean[] hasAfComplexCiArray(AstroObservation data);

	/**
	 * If there is one or more gate releases in the AF window
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasAfGateRelease(AstroObservation data, int transitIndex);

	public boolean[] hasAfGateReleaseArray(AstroObservation data);

	/**
	 * If there is multiple gate per CS split intended for the AF window
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasAfMultipleGate(AstroObservation data, int transitIndex);

	public boolean[] hasAfMultipleGateArray(AstroObservation data);

	/**
	 * If there is one or more complex gates in the AF window
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasAfNonNominalGate(AstroObservation data, int transitIndex);

	public boolean[] hasAfNonNominalGateArray(AstroObservation data);

	/**
	 * Determines if the observation has an AOCS update
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasAocsUpdate(AstroObservation data);

	/**
	 * Determines if the observation has an AOCS update
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasAocsUpdate(AstroObservation data, int transitIndex);

	/**
	 * If there is one or more CI intended for AF inside the AF window
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasCiInsideWindow(AstroObservation data, int transitIndex);

	public boolean[] hasCiInsideWindowArray(AstroObservation data);

	/**
	 * Determines if the observation has a complex AOCS update
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasComplexAocsUpdate(AstroObservation data);

	/**
	 * Determines if the observation has a complex AOCS update for the given
	 * transitId
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasComplexAocsUpdate(AstroObservation data, int transitIndex);

	/**
	 * If there is at least one AF science CI scheduled for every CS split but
	 * missing
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasMissingSamples(AstroObservation data, int transitIndex);

	public boolean[] hasMissingSamplesArray(AstroObservation data);

	/**
	 * Array companion of isMissingWindow. The single-transit form uses the is prefix, not has.
	 */
	public boolean[] hasMissingWindowArray(AstroObservation data);

	/**
	 * If there is at least one AF science CI scheduled for every CS split but
	 * not CI intended for AF inside the AF window
	 * 
	 * @param data
	 * @return
	 */
	public boolean hasNoDistToLastCi(AstroObservation data, int transitIndex);

	public boolean[] hasNoDistToLastCiArray(AstroObservation data);

	/**
	 * Array companion of isWideWindow.
	 */
	public boolean[] hasWideWindowArray(AstroObservation data);

	/**
	 * Array companion of isWindowAtCcdEdge.
	 */
	public boolean[] hasWindowAtCcdEdgeArray(AstroObservation data);

	/**
	 * Determines if Af29 truncation works up/down
	 * 
	 * @param data
	 *            {@link AstroObservation}
	 * @return true if activeCentering disabled false otherwise
	 */
	public boolean isActiveCenteringDisabledInAf29(AstroObservation data);

	/**
	 * Determines if the AF window is truncated
	 * 
	 * @param data
	 * @return
	 */
	public boolean isAfTruncated(AstroObservation data);

	/**
	 * AF shape and AF29 truncation checks take no transit index.
	 */
	public boolean hasAfShape(AstroObservation data);

	public boolean hasAf29TruncatedSamples(AstroObservation data);

	/**
	 * Determines if there is one target intended for the AF window going across
	 * two CCD rows
	 * 
	 * @param data
	 * @return
	 */
	public boolean isAfWindow2D(AstroObservation data);

	/**
	 * Truncated and missing BP and RP windows are queried here on the astro record, without an
	 * index.
	 */
	public boolean isBpWindowMissing(AstroObservation data);

	public boolean isBpWindowTruncated(AstroObservation data);

	public boolean isMissingWindow(AstroObservation data, int transitIndex);

	public boolean isRpWindowMissing(AstroObservation data);

	public boolean isRpWindowTruncated(AstroObservation data);

	/**
	 * Determines if the first validation flag is set
	 * 
	 * @param data
	 * @return
	 */
	public boolean isValidationFlag1Set(AstroObservation data);

	/**
	 * Determines if the second validation flag is set
	 * 
	 * @param data
	 * @return
	 */
	public boolean isValidationFlag2Set(AstroObservation data);

	public boolean isWideWindow(AstroObservation data, int transitIndex);

	public boolean isWindowAtCcdEdge(AstroObservation data, int transitIndex);

	/**
	 * Intra-field conflict result for the whole observation, with no transit index.
	 */
	public boolean isWinnerOfIntraFieldConflict(AstroObservation data);

	/**
	 * Irregular shape for the astro record. PhotoObservation declares separate BP and RP forms.
	 */
	public boolean hasIrregularShape(AstroObservation data);

	/**
	 * AF29 wide-window check without an index. isWideWindow takes a transitIndex.
	 */
	public boolean hasAf29WideWindows(AstroObservation data);
}
