/*
 * Reads the flags and geometry packed into an AstroElementary record and returns them as booleans,
 * small integers or enum constants. Per-CCD queries index one element of the ccdAcqFlags,
 * ccdProcFlags, gates, distToLastCi or ccdProcGeom arrays, while transit-level queries read
 * transitProcFlags or transitAcqFlags. Many bit tests are delegated to static helpers of
 * AstroObservationDmUtilsImpl, and the rest use checkBitMask with a local mask. Each array method
 * calls its single-index method once per position, so the array length decides which elements are
 * read.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.id.dm.AstroElementary;
import gaia.cu1.tools.dmutils.dm1200.raw.AstroObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.dm1200.raw.BaseObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.id.AstroElementaryDmUtils;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.telemetry.SpObjectType;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;

public class AstroElementaryDmUtilsImpl extends BaseObservationDmUtilsImpl<AstroElementary>
		implements
			AstroElementaryDmUtils {

	public AstroElementaryDmUtilsImpl() {
		super(AstroElementary.class);
	}

	@Override
	public byte getAfCentralSampleGateNumber(AstroElementary ae, int afIndex) {
		// AF index 0 reads gates element 1, because element 0 is the one getSmPermanentGate reads;
		// for example, afIndex 2 reads gates[3].
		return AstroObservationDmUtilsImpl.getAfCentralSampleGateNumber(ae.getGates()[afIndex + 1]);
	}

	@Override
	public BiasPemOiStrategy getBiasPemOiStrategy(AstroElementary ae) {
		final short IEM_OI_MASK = 0x00000070; // 0111 0000
		final short PEM_OI_SHIFT = 4;
		// Bits 4 to 6 give the strategy ordinal: flags 0x35 gives (0x35 & 0x70) >> 4 = 3. An
		// ordinal beyond the enum's last constant throws ArrayIndexOutOfBoundsException.
		return BiasPemOiStrategy.values()[((ae.getTransitProcFlags()) & IEM_OI_MASK) >> PEM_OI_SHIFT];
	}

	@Override
	public IpdResult getIpdResult(AstroElementary ae, int ccdId) {
		final short IPD = 0x0000000F;
		// The low four bits are the result ordinal, so 0x4A & 0xF = 10. The higher bits of the
		// same element carry the per-CCD flags that hasCosmeticEffect, isIpdNonNominal and the
		// similar methods test.
		int ipdResult = (ae.getCcdProcFlags()[ccdId]) & IPD;
		return IpdResult.values()[ipdResult];
	}

	@Override
	public IpdResult[] getIpdResultArray(AstroElementary ae) {
		// The array has one entry per ccdProcFlags element, so its length follows the record
		// rather than a fixed CCD count.
		IpdResult[] ipdResults = new IpdResult[ae.getCcdProcFlags().length];
		for (int i = 0; i < ipdResults.length; i++) {
			ipdResults[i] = this.getIpdResult(ae, i);
		}
		return ipdResults;
	}

	@Override
	public IpdStrategy getIpdStrategy(AstroElementary ae) {
		final short IPD_CTI_MASK = 0x0000000F;
		// Uses bits 0 to 3 of transitProcFlags; bits 4 to 6 of the same value hold the bias
		// strategy read above.
		return IpdStrategy.values()[(ae.getTransitProcFlags()) & IPD_CTI_MASK];
	}

	@Override
	public SpObjectType getObjectType(AstroElementary obj) {
		// The stored value is used directly as the enum ordinal, so an out-of-range value throws.
		return SpObjectType.values()[obj.getObjectType()];
	}

	@Override
	public long getRefAcquisitionTimeObmt(AstroElementary obj) {
		// Same derivation as in AmbiguousMatchDmUtilsImpl: the time comes from the transit id
		// alone, with 0 passed as the second argument.
		return TransitIdParser.getAf1Obmt50(obj.getTransitId(), 0);
	}

	@Override
	public byte getSmPermanentGate(AstroElementary ae) {
		// Reads gates element 0, which is why the AF gate methods shift their index by one.
		return AstroObservationDmUtilsImpl.getPermanentGateConfiguration(ae.getGates()[0]);
	}

	@Override
	public byte getSubWindowAcOffset(AstroElementary ae, int ccdRow) {
		final int SUB_WINDOW_AC_OFFSET_MASK = 0x001E0000; // 0b00000000000111100000000000000000
		final int SUB_WINDOW_AC_OFFSET_OFFSET = 17;
		int[] ccdProcGeom = ae.getCcdProcGeom();
		// Bits 17 to 20 give 0..15, so geometry 0x00060000 yields 3. If ccdProcGeom is null,
		// indexing it throws NullPointerException; hasNonNominalProcGeometry reports that case as
		// false.
		return (byte) ((ccdProcGeom[ccdRow] & SUB_WINDOW_AC_OFFSET_MASK) >> SUB_WINDOW_AC_OFFSET_OFFSET);
	}

	@Override
	public byte getSubWindowAlOffset(AstroElementary ae, int ccdRow) {
		final int SUB_WINDOW_AL_OFFSET_MASK = 0x0001FC00; // 0b00000000000000011111110000000000
		final int SUB_WINDOW_AL_OFFSET_OFFSET = 10;
		int[] ccdProcGeom = ae.getCcdProcGeom();
		// Bits 10 to 16 give 0..127, which still fits a signed byte; for example, 0x00000C00 >> 10
		// = 3.
		return (byte) ((ccdProcGeom[ccdRow] & SUB_WINDOW_AL_OFFSET_MASK) >> SUB_WINDOW_AL_OFFSET_OFFSET);
	}

	@Override
	public byte getSubWindowHeight(AstroElementary ae, int ccdRow) {
		final int SUB_WINDOW_HEIGHT_MASK = 0x000003C0; // 0b00000000000000000000001111000000
		final int SUB_WINDOW_HEIGHT_OFFSET = 6;
		int[] ccdProcGeom = ae.getCcdProcGeom();
		// Bits 6 to 9 give 0..15; for example, 0x1C0 & 0x3C0 = 0x1C0, and shifting right by 6
		// gives 7.
		return (byte) ((ccdProcGeom[ccdRow] & SUB_WINDOW_HEIGHT_MASK) >> SUB_WINDOW_HEIGHT_OFFSET);
	}

	@Override
	public byte getSubWindowWidth(AstroElementary ae, int ccdRow) {
		final int SUB_WINDOW_WIDTH_MASK = 0x0000003F; // 0b00000000000000000000000000111111
		final int SUB_WINDOW_WIDTH_OFFSET = 0;
		int[] ccdProcGeom = ae.getCcdProcGeom();
		// Bits 0 to 5 give 0..63; the zero shift keeps this in the same form as the other three
		// extractors.
		return (byte) ((ccdProcGeom[ccdRow] & SUB_WINDOW_WIDTH_MASK) >> SUB_WINDOW_WIDTH_OFFSET);
	}

	@Override
	public byte getXpOffset(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.getXpOffset(ae.getTransitAcqFlags());
	}

	@Override
	public boolean hasAfAocsUpdate(AstroElementary ae, int afIndex) {
		// AF strip afIndex reads ccdAcqFlags element afIndex + 1, while the ccdId-based methods
		// further down index the same array directly.
		return AstroObservationDmUtilsImpl.hasAfAocsUpdate(ae.getCcdAcqFlags()[afIndex + 1]);
	}

	@Override
	public boolean[] hasAfAocsUpdateArray(AstroElementary ae) {
		// The length is the nominal AF strip count, so afIndex runs from 0 to count - 1 and reads
		// elements 1 through count.
		boolean[] aocsUpdated = new boolean[CCD_ROW.getNominalAfStripsCount()];
		for (int i = 0; i < aocsUpdated.length; i++) {
			aocsUpdated[i] = this.hasAfAocsUpdate(ae, i);
		}
		return aocsUpdated;
	}

	@Override
	public boolean hasAfCiLastHalf(AstroElementary ae, int afIndex) {
		return AstroObservationDmUtilsImpl
				.hasAfChargeInjectionLastHalf(ae.getCcdAcqFlags()[afIndex + 1]);
	}

	@Override
	public boolean[] hasAfCiLastHalfArray(AstroElementary ae) {
		boolean[] chargeInjection = new boolean[CCD_ROW.getNominalAfStripsCount()];
		for (int i = 0; i < chargeInjection.length; i++) {
			chargeInjection[i] = this.hasAfCiLastHalf(ae, i);
		}
		return chargeInjection;
	}

	@Override
	public boolean hasAfComplexCi(AstroElementary ae, int afIndex) {
		// Uses the same afIndex + 1 mapping into ccdAcqFlags as the other AF acquisition-flag
		// queries.
		return AstroObservationDmUtilsImpl.hasAfComplexChargeInjection(ae.getCcdAcqFlags()[afIndex + 1]);
	}

	@Override
	public boolean[] hasAfComplexCiArray(AstroElementary ae) {
		boolean[] chargeInjection = new boolean[CCD_ROW.getNominalAfStripsCount()];
		for (int i = 0; i < chargeInjection.length; i++) {
			chargeInjection[i] = this.hasAfComplexCi(ae, i);
		}
		return chargeInjection;
	}

	@Override
	public boolean hasAfGateRelease(AstroElementary ae, int afIndex) {
		// Gate-release and multiple-gate tests read the gates array with the same one-element
		// shift as getAfCentralSampleGateNumber.
		return AstroObservationDmUtilsImpl.isGateReleaseAffectedWindow(ae.getGates()[afIndex + 1]);
	}

	@Override
	public boolean[] hasAfGateReleaseArray(AstroElementary ae) {
		boolean[] multipleGates = new boolean[CCD_ROW.getNominalAfStripsCount()];
		for (int i = 0; i < multipleGates.length; i++) {
			multipleGates[i] = this.hasAfGateRelease(ae, i);
		}
		return multipleGates;
	}

	@Override
	public boolean hasAfMultipleGate(AstroElementary ae, int afIndex) {
		return AstroObservationDmUtilsImpl.hasAfMultipleGate(ae.getGates()[afIndex + 1]);
	}

	@Override
	public boolean[] hasAfMultipleGateArray(AstroElementary ae) {
		boolean[] multipleGates = new boolean[CCD_ROW.getNominalAfStripsCount()];
		for (int i = 0; i < multipleGates.length; i++) {
			multipleGates[i] = this.hasAfMultipleGate(ae, i);
		}
		return multipleGates;
	}

	@Override
	public boolean hasAfNonNominalGate(AstroElementary ae, int afIndex) {
		return AstroObservationDmUtilsImpl.hasAfNonNominalGate(ae.getCcdAcqFlags()[afIndex + 1]);
	}

	@Override
	public boolean[] hasAfNonNominalGateArray(AstroElementary ae) {
		boolean[] complexGate = new boolean[CCD_ROW.getNominalAfStripsCount()];
		for (int i = 0; i < complexGate.length; i++) {
			complexGate[i] = this.hasAfNonNominalGate(ae, i);
		}
		return complexGate;
	}

	@Override
	public boolean hasAnomalouslyHighSamplesCosmeticEffects(AstroElementary ae) {
		// Layout of transitProcFlags used in this class: bits 0-3 IPD strategy, 4-6 bias strategy,
		// 7 default colour, 8 epoch colour, 9 single-parameter colour, 10 colour problems, 11 dead
		// columns, 12 low samples, 13 high samples, 14 initial centroid problem.
		final short HIGH_MASK = 1 << 13; // (0010 0000 0000 0000)
		return checkBitMask(ae.getTransitProcFlags(), HIGH_MASK);
	}

	@Override
	public boolean hasAnomalouslyLowSamplesCosmeticEffects(AstroElementary ae) {
		final short LOW_MASK = 1 << 12; // (0001 0000 0000 0000)
		return checkBitMask(ae.getTransitProcFlags(), LOW_MASK);
	}

	@Override
	public boolean hasCiInsideWindow(AstroElementary ae, int ccdId) {
		// CCD ccdId is treated as AF strip ccdId - 1, so the last-half flag comes from
		// ccdAcqFlags[ccdId]. For ccdId 0 the AF index is -1, which still reads ccdAcqFlags[0].
		boolean ciLastHalf = this.hasAfCiLastHalf(ae, (ccdId - 1));
		return AstroObservationDmUtilsImpl.hasCiInsideWindow(ae.getDistToLastCi()[ccdId], ciLastHalf);
	}

	@Override
	public boolean[] hasCiInsideWindowArray(AstroElementary ae) {
		// There are ten fixed positions, so distToLastCi and ccdAcqFlags must each hold at least
		// ten elements, or ArrayIndexOutOfBoundsException is thrown.
		final boolean[] hasDists = new boolean[10];
		for (int i = 0; i < hasDists.length; i++) {
			hasDists[i] = this.hasCiInsideWindow(ae, i);
		}
		return hasDists;
	}

	@Override
	public boolean hasColourProblems(AstroElementary ae) {
		final short PROBLEMS_FOUND_MASK = 1 << 10;
		return checkBitMask(ae.getTransitProcFlags(), PROBLEMS_FOUND_MASK);
	}

	@Override
	public boolean hasCosmeticEffect(AstroElementary ae, int ccdId) {
		final short cosmeticsIpd = 1 << 6;
		// Layout of each ccdProcFlags element: bits 0-3 IPD result, 4 non-nominal, 5 not
		// attempted, 6 cosmetic, 7 cosmic removed, 8 saturated removed, 9 discarded, 10 no valid
		// samples, 11 initial centroid not successful.
		return checkBitMask(ae.getCcdProcFlags()[(byte) ccdId], cosmeticsIpd);
	}

	@Override
	public boolean[] hasCosmeticsEffectsArray(AstroElementary ae) {
		boolean[] ipdCosmeticIssues = new boolean[ae.getCcdProcFlags().length];
		for (int i = 0; i < ipdCosmeticIssues.length; i++) {
			ipdCosmeticIssues[i] = this.hasCosmeticEffect(ae, i);
		}
		return ipdCosmeticIssues;
	}

	@Override
	public boolean hasCosmicRemoved(AstroElementary ae, int ccdId) {
		final short cosmeticsRemoved = 1 << 7; // bit 7
		return checkBitMask(ae.getCcdProcFlags()[(byte) ccdId], cosmeticsRemoved);
	}

	@Override
	public boolean[] hasCosmicRemovedArray(AstroElementary ae) {
		boolean[] ipdCosmeticRemoved = new boolean[ae.getCcdProcFlags().length];
		for (int i = 0; i < ipdCosmeticRemoved.length; i++) {
			ipdCosmeticRemoved[i] = this.hasCosmicRemoved(ae, i);
		}
		return ipdCosmeticRemoved;
	}

	@Override
	public boolean hasDeadPixelColumnsEffects(AstroElementary ae) {
		final short DEAD_PIXEL_MASK = 1 << 11;
		return checkBitMask(ae.getTransitProcFlags(), DEAD_PIXEL_MASK);
	}

	@Override
	public boolean hasMissingSamples(AstroElementary ae, int ccdId) {
		// Unlike the AF methods, ccdId indexes ccdAcqFlags directly, with no shift.
		return AstroObservationDmUtilsImpl.hasMissingSamples(ae.getCcdAcqFlags()[ccdId]);
	}

	@Override
	public boolean[] hasMissingSamplesArray(AstroElementary ae) {
		// Ten positions are read regardless of the ccdAcqFlags length, unlike the
		// ccdProcFlags-sized arrays.
		final boolean[] missing = new boolean[10];
		for (int i = 0; i < missing.length; i++) {
			missing[i] = this.hasMissingSamples(ae, i);
		}
		return missing;
	}

	@Override
	public boolean hasMissingWindow(AstroElementary ae, int ccdId) {
		return AstroObservationDmUtilsImpl.isMissingWindow(ae.getCcdAcqFlags()[ccdId]);
	}

	@Override
	public boolean[] hasMissingWindowArray(AstroElementary ae) {
		final boolean[] updates = new boolean[10];
		for (int i = 0; i < updates.length; i++) {
			updates[i] = this.hasMissingWindow(ae, i);
		}
		return updates;
	}

	@Override
	public boolean hasNoDistToLastCi(AstroElementary ae, int ccdId) {
		// Reads distToLastCi[ccdId] directly; what counts as "no distance" is decided by the
		// helper.
		return AstroObservationDmUtilsImpl.hasNoDistToLastCi(ae.getDistToLastCi()[ccdId]);
	}

	@Override
	public boolean[] hasNoDistToLastCiArray(AstroElementary ae) {
		final boolean[] hasNoDists = new boolean[10];
		for (int i = 0; i < hasNoDists.length; i++) {
			hasNoDists[i] = this.hasNoDistToLastCi(ae, i);
		}
		return hasNoDists;
	}

	@Override
	public boolean hasNonNominalProcGeometry(AstroElementary ae) {
		int[] ccdProcGeom = ae.getCcdProcGeom();
		// Only presence is tested: any non-null ccdProcGeom counts as non-nominal, whatever its
		// contents. The sub-window getters above need it to be non-null.
		if (ccdProcGeom == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public boolean hasNotValidSamples(AstroElementary ae, int ccdId) {
		final short NO_VALID_SAMPLES = 1 << 10; // (bit 10)
		// Bit 10 here belongs to the per-CCD ccdProcFlags, not to bit 10 of transitProcFlags
		// tested by hasColourProblems.
		return checkBitMask(ae.getCcdProcFlags()[ccdId], NO_VALID_SAMPLES);
	}

	@Override
	public boolean[] hasNotValidSamplesArray(AstroElementary ae) {
		boolean[] ipdNoWindows = new boolean[ae.getCcdProcFlags().length];
		for (int i = 0; i < ipdNoWindows.length; i++) {
			ipdNoWindows[i] = this.hasNotValidSamples(ae, i);
		}
		return ipdNoWindows;
	}

	@Override
	public boolean hasSaturatedSampleRemoved(AstroElementary ae, int ccdId) {
		final short SATURATED_SAMPLE_REMOVED = 1 << 8; // bit 8
		return checkBitMask(ae.getCcdProcFlags()[ccdId], SATURATED_SAMPLE_REMOVED);
	}

	@Override
	public boolean[] hasSaturatedSampleRemovedArray(AstroElementary ae) {
		boolean[] ipdSaturationRemoved = new boolean[ae.getCcdProcFlags().length];
		for (int i = 0; i < ipdSaturationRemoved.length; i++) {
			ipdSaturationRemoved[i] = this.hasSaturatedSampleRemoved(ae, i);
		}
		return ipdSaturationRemoved;
	}

	@Override
	public boolean hasSingleParameterColour(AstroElementary ae) {
		final short SINGLE_PARAMETER_INFO = 1 << 9;
		return checkBitMask(ae.getTransitProcFlags(), SINGLE_PARAMETER_INFO);
	}

	@Override
	public boolean[] hasWideWindowArray(AstroElementary ae) {
		final boolean[] missing = new boolean[10];
		for (int i = 0; i < missing.length; i++) {
			missing[i] = this.isWideWindow(ae, i);
		}
		return missing;
	}

	@Override
	public boolean hasWindoAtCcdEdge(AstroElementary ae, int ccdId) {
		// The at-edge bit position lives in the AstroObservationDmUtilsImpl helper; this method
		// only picks the ccdId element.
		return AstroObservationDmUtilsImpl.isAtCcdEdgeWindow(ae.getCcdAcqFlags()[ccdId]);
	}

	@Override
	public boolean[] hasWindowAtCcdEdgeArray(AstroElementary ae) {
		final boolean[] edge = new boolean[10];
		for (int i = 0; i < edge.length; i++) {
			edge[i] = this.hasWindoAtCcdEdge(ae, i);
		}
		return edge;
	}

	@Override
	public boolean hasWindowSamplesDiscarted(AstroElementary ae, int ccdId) {
		final short DISCARDED_WINDOW = 1 << 9;
		return checkBitMask(ae.getCcdProcFlags()[ccdId], DISCARDED_WINDOW);
	}

	@Override
	public boolean[] hasWindowSamplesDiscartedArray(AstroElementary ae) {
		boolean[] ipdWindowDiscarded = new boolean[ae.getCcdProcFlags().length];
		for (int i = 0; i < ipdWindowDiscarded.length; i++) {
			ipdWindowDiscarded[i] = this.hasWindowSamplesDiscarted(ae, i);
		}
		return ipdWindowDiscarded;
	}

	@Override
	public boolean is2DAfWindow(AstroElementary ae) {
		// Transit-level acquisition queries pass the whole transitAcqFlags value, and each helper
		// tests its own bit.
		return AstroObservationDmUtilsImpl.isAfWindow2D(ae.getTransitAcqFlags());
	}

	@Override
	public boolean isActiveCenteringDisabledInAf29(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.isActiveCentringInhibited(ae.getTransitAcqFlags());
	}

	@Override
	public boolean isAfTruncated(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.isAfTruncated(ae.getTransitAcqFlags());
	}

	@Override
	public boolean isBpWindowMissing(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.isBpWindowMissing(ae.getTransitAcqFlags());
	}

	@Override
	public boolean isBpWindowTruncated(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.isBpWindowTruncated(ae.getTransitAcqFlags());
	}

	@Override
	public boolean isDefaultColourApplied(AstroElementary ae) {
		final short DEFAULT_COLOUR_INFO = 1 << 7;
		// Bits 7 to 9 each record one colour source (default, epoch, single-parameter) and are
		// tested independently, so more than one may be set.
		return checkBitMask(ae.getTransitProcFlags(), DEFAULT_COLOUR_INFO);
	}

	@Override
	public boolean isEpochColourApplied(AstroElementary ae) {
		final short EPOCH_COLOUR_INFO = 1 << 8;
		return checkBitMask(ae.getTransitProcFlags(), EPOCH_COLOUR_INFO);
	}

	@Override
	public boolean isIpdNonNominal(AstroElementary ae, int ccdId) {
		final short NON_NOMINAL_IPD = 1 << 4; // bit 4
		return checkBitMask(ae.getCcdProcFlags()[ccdId], NON_NOMINAL_IPD);
	}

	@Override
	public boolean[] isIpdNonNominalArray(AstroElementary ae) {
		boolean[] ipdNonNominals = new boolean[ae.getCcdProcFlags().length];
		for (int i = 0; i < ipdNonNominals.length; i++) {
			ipdNonNominals[i] = this.isIpdNonNominal(ae, i);
		}
		return ipdNonNominals;
	}

	@Override
	public boolean isIpdNotAttempted(AstroElementary ae, int ccdId) {
		final short IPD_NOT_ATTEMPTED = 1 << 5; // bit 5
		return checkBitMask(ae.getCcdProcFlags()[ccdId], IPD_NOT_ATTEMPTED);
	}

	@Override
	public boolean[] isIpdNotAttemptedArray(AstroElementary ae) {
		boolean[] ipdNotAttempteds = new boolean[ae.getCcdProcFlags().length];
		for (int i = 0; i < ipdNotAttempteds.length; i++) {
			ipdNotAttempteds[i] = this.isIpdNotAttempted(ae, i);
		}
		return ipdNotAttempteds;
	}

	@Override
	public boolean isRpWindowMissing(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.isRpWindowMissing(ae.getTransitAcqFlags());
	}

	@Override
	public boolean isRpWindowTruncated(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.isRpWindowTruncated(ae.getTransitAcqFlags());
	}

	@Override
	public boolean isValidationFlag1Set(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.isValidationFlag1Set(ae.getTransitAcqFlags());
	}

	@Override
	public boolean isValidationFlag2Set(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.isValidationFlag2Set(ae.getTransitAcqFlags());
	}

	@Override
	public boolean isWideWindow(AstroElementary ae, int ccdId) {
		return AstroObservationDmUtilsImpl.isWideWindow(ae.getCcdAcqFlags()[ccdId]);
	}

	@Override
	public boolean isWinnerOfIntraFieldConflict(AstroElementary ae) {
		return AstroObservationDmUtilsImpl.isWinnerOfIntraFieldConflict(ae.getTransitAcqFlags());
	}

	@Override
	public boolean hasIniCentroidProblem(AstroElementary ae) {
		final short INI_CENTROID_PROBLEM = 1 << 14;
		return checkBitMask(ae.getTransitProcFlags(), INI_CENTROID_PROBLEM);
	}

	@Override
	public boolean hasTransitPredProblem(AstroElementary ae) {
		// Uses the non-short-circuit &, so both bits are always read; the result is true only when
		// bits 14 and 10 of transitProcFlags are both set.
		return this.hasIniCentroidProblem(ae) & this.hasColourProblems(ae);
	}

	@Override
	public boolean hasIniCentroidProblem(AstroElementary ae, int stripIndex) {
		final short NON_SUCCESS_INI_CENTROID = 1 << 11;
		// Bit 11 sits above the four-bit IPD result in the strip's ccdProcFlags element. Unlike
		// the AF methods, stripIndex indexes the array directly.
		return checkBitMask(ae.getCcdProcFlags()[stripIndex], NON_SUCCESS_INI_CENTROID);
	}

}
