/*
 * Decodes a Match record. The distance is a short counted in steps of 0.2, and the flags field
 * packs the candidate count into bits 0 to 2, with single masks 8, 16, 32, 64 and 128 tested
 * through checkBitMask. isAmbiguous is derived from getCandidatesNumber.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.id.dm.Match;
import gaia.cu1.tools.dmutils.dm1200.raw.BaseObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.id.MatchDmUtils;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

public class MatchDmUtilsImpl extends BaseObservationDmUtilsImpl<Match>
		implements MatchDmUtils {

	/**
	 * Helper function.
	 * 
	 * @param codedDistance
	 *            distance as "encoded" integer
	 */
	protected static double decodeMatchDistance(short codedDistance) {
		// Short.MAX_VALUE is a sentinel mapped to Double.MAX_VALUE, so it compares greater than
		// any decoded distance; otherwise, for example, 100 decodes to 20.0.
		if (codedDistance == Short.MAX_VALUE) {
			return Double.MAX_VALUE;
		} else {
			return 0.2 * codedDistance;
		}
	}

	public MatchDmUtilsImpl() {
		super(Match.class);
	}

	@Override
	public int getCandidatesNumber(Match obj) {
		byte CANDIDATES_NUMBER = 7;
		// The three low bits store the count minus one, so the result runs from 1 to 8 and never
		// reports zero candidates; flags 5 gives 6, which isAmbiguous treats as ambiguous.
		return (obj.getFlags() & CANDIDATES_NUMBER) + 1;
	}

	@Override
	public double getMatchDistance(Match obj) {
		return decodeMatchDistance(obj.getDistance());
	}

	@Override
	public long getRefAcquisitionTimeObmt(Match obj) {
		return TransitIdParser.getAf1Obmt50(obj.getTransitId(), 0);
	}

	@Override
	public boolean isAmbiguous(Match obj) {
		return getCandidatesNumber(obj) > 1;
	}

	@Override
	public boolean isNewSource(Match obj) {
		byte NEW_SOURCE = 64;
		return checkBitMask(obj.getFlags(), NEW_SOURCE);
	}

	@Override
	public boolean isNewSourceByMerging(Match obj) {
		byte NEW_SOURCE_BY_MERGING = 32;
		return checkBitMask(obj.getFlags(), NEW_SOURCE_BY_MERGING);
	}

	@Override
	public boolean isNewSourceBySpliting(Match obj) {
		byte NEW_SOURCE_BY_SPLITING = 16;
		return checkBitMask(obj.getFlags(), NEW_SOURCE_BY_SPLITING);
	}

	@Override
	public boolean isMatchOfDoubleDetection(Match obj) {
		// Declared as int because 128 does not fit in a signed byte.
		int DOUBLE_DETECTION = 128;
		return checkBitMask(obj.getFlags(), DOUBLE_DETECTION);
	}

	@Override
	public boolean isHighPrioMatchOfDoubleDetection(Match obj) {
		byte DOUBLE_DETECTION_LOW_PRIO = 8;
		// Tests only the low-priority mask, so the result is also true for matches whose
		// double-detection mask is not set.
		return !checkBitMask(obj.getFlags(), DOUBLE_DETECTION_LOW_PRIO);
	}
}
