/*
 * Answers flag and sample-count queries about a PhotoElementary record by reading its fields: the
 * 32-bit procFlags word is split into per-band bit groups (BP, RP, RVS, SSC, NuEff) by the private
 * extract methods, and each group is then tested one bit at a time. The acqFlags word, gates and
 * CI distances are handed to static decoders in PhotoObservationDmUtilsImpl. The SWS-based methods
 * form a chain: window class from the decoded gClass, then an SWS lookup keyed on transit id,
 * strip and window class, then macro-sample counts, then gate masks. Failures along that chain are
 * logged and turned into fallback values (-1, null, 0) rather than thrown.
 */
package gaia.cu1.tools.dmutils.dm1200.id;

import gaia.cu1.mdb.cu3.idt.interm.dm.PhotoElementary;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.dm1200.raw.BaseObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.dm1200.raw.PhotoObservationDmUtilsImpl;
import gaia.cu1.tools.dmutils.id.PhotoElementaryDmUtils;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsInfo;
import gaia.cu1.tools.satellite.telemetry.GClass;
import gaia.cu1.tools.satellite.telemetry.TransitIdParser;
import gaia.cu1.tools.util.GaiaFactory;

public class PhotoElementaryDmUtilsImpl extends BaseObservationDmUtilsImpl<PhotoElementary> implements
		PhotoElementaryDmUtils {

	public PhotoElementaryDmUtilsImpl() {
		super(PhotoElementary.class);
	}

	/**
	 * procFlags layout used by the extract methods: bits 0-10 BP, 11-21 RP, 22-24 RVS, 25-28 SSC,
	 * 29-31 NuEff. BP needs no shift because its group starts at bit 0.
	 */
	private int extractBpFlags(int procFlags) {
		final int BP_FLAGS = 0x7FF;
		return procFlags & BP_FLAGS;
	}

	private int extractNuEffFlags(int procFlags) {
		final int NU_EFF_FLAGS = 0xE0000000;
		// The mask is a negative int and >> sign-extends, so with bit 31 set the result is
		// negative (0xE0000000 yields -1). The bits tested afterwards (0x1, 0x2, 0x4) still map to
		// original bits 29-31.
		return (procFlags & NU_EFF_FLAGS) >> 29;
	}

	private int extractRpFlags(int procFlags) {
		final int RP_FLAGS = 0x3FF800;
		// Example: procFlags 0x80800 masks to 0x80800 and shifts to 0x101, so the RP success (0x1)
		// and errors (0x100) bits read as set, using the same 11-bit layout as BP.
		return (procFlags & RP_FLAGS) >> 11; // shift 11 bits to the right, to
												// get rid of BP parameters
	}

	private int extractRvsFlags(int procFlags) {
		final int RVS_FLAGS = 0x1C00000;
		// Yields a 3-bit value: 0x1 success, 0x2 default flux, 0x4 errors.
		return (procFlags & RVS_FLAGS) >> 22;
	}

	private int extractSscFlags(int procFlags) {
		final int SSC_FLAGS = 0x1E000000;
		// Yields a 4-bit value: 0x1 success, 0x2 no data, 0x4 BP errors, 0x8 RP errors.
		return (procFlags & SSC_FLAGS) >> 25;
	}

	@Override
	public byte[] getBpGateMacroSampleMask(PhotoElementary obj) {
		// The macro-sample count comes from the SWS lookup, so a failed lookup passes 0 to the
		// mask builder.
		return PhotoObservationDmUtilsImpl.getGateMacroSampleMask(obj.getBpGate(), getBpMacroSamples(obj));
	}

	@Override
	public byte[] getBpGateSampleMask(PhotoElementary obj) {
		// Builds the per-macro-sample mask first and then expands it using the BP macro-sample
		// size; each call repeats the SWS lookup.
		return PhotoObservationDmUtilsImpl.getGateSampleMask(getBpGateMacroSampleMask(obj),
				BasicParam.Satellite.BP.SWS_MACROSAMPLE);
	}

	/**
	 * Integer division drops any partial macro-sample. If the SWS lookup failed, getBpSwsInfo
	 * returns null, and zero macro-samples are reported.
	 */
	@Override
	public int getBpMacroSamples(PhotoElementary obj) {
		SwsInfo swsInfo = getBpSwsInfo(obj);
		if (swsInfo == null) {
			return 0;
		}
		return swsInfo.getAlSamples() / BasicParam.Satellite.BP.SWS_MACROSAMPLE;
	}

	@Override
	public SwsInfo getBpSwsInfo(PhotoElementary obj) {
		SwsInfo swsInfo = null;
		try {
			// The lookup key is transit id, BP strip and window class, so a failed window-class
			// decode passes -1 here. On GaiaException the error is logged and null is returned,
			// which getBpMacroSamples turns into zero.
			swsInfo = GaiaFactory.getSwsDataManager().getTransitSwsInfo(obj.getTransitId(), CCD_STRIP.BP,
					getWindowClass(obj));
		} catch (GaiaException e) {
			logger.error("Exception getting SWS info for BP", e);
		}
		return swsInfo;
	}

	@Override
	public byte getObjectType(PhotoElementary obj) {
		// Object type is decoded from acqFlags by the shared static helper.
		return PhotoObservationDmUtilsImpl.getObjectType(obj.getAcqFlags());
	}

	@Override
	public long getRefAcquisitionTimeObmt(PhotoElementary obj) {
		// The time is derived from the transit id alone; no time field of the record is read.
		return TransitIdParser.getAf1Obmt50(obj.getTransitId(), 0L);
	}

	@Override
	public byte[] getRpGateMacroSampleMask(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.getGateMacroSampleMask(obj.getRpGate(), getRpMacroSamples(obj));
	}

	@Override
	public byte[] getRpGateSampleMask(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.getGateSampleMask(getRpGateMacroSampleMask(obj),
				BasicParam.Satellite.RP.SWS_MACROSAMPLE);
	}

	@Override
	public int getRpMacroSamples(PhotoElementary obj) {
		SwsInfo swsInfo = getRpSwsInfo(obj);
		if (swsInfo == null) {
			return 0;
		}
		// Same truncating division and null-to-zero rule as getBpMacroSamples, but with the RP
		// macro-sample size.
		return swsInfo.getAlSamples() / BasicParam.Satellite.RP.SWS_MACROSAMPLE;
	}

	@Override
	public SwsInfo getRpSwsInfo(PhotoElementary obj) {
		SwsInfo swsInfo = null;
		try {
			// Mirrors getBpSwsInfo with the RP strip, returning null after a logged GaiaException.
			swsInfo = GaiaFactory.getSwsDataManager().getTransitSwsInfo(obj.getTransitId(), CCD_STRIP.RP,
					getWindowClass(obj));
		} catch (GaiaException e) {
			logger.error("Exception getting SWS info for RP", e);
		}
		return swsInfo;
	}

	@Override
	public byte getWindowClass(PhotoElementary obj) {
		byte gClass = -1;
		try {
			// Element 2 of the decoded gClass array is taken as the window class; -1 stays when
			// decoding throws GaiaException, and that value then reaches the SWS lookups.
			gClass = GClass.decodeGClass(obj.getGClass())[2];
		} catch (GaiaException e) {
			logger.error("Exception getting window class!", e);
		}
		return gClass;
	}

	@Override
	public boolean hasBpAbnormalCi(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasBpAbnormalCI(obj.getAcqFlags());
	}

	@Override
	public boolean hasBpAuxiliaryFlag(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasBpAuxiliaryFlag(obj.getAcqFlags());
	}

	@Override
	public boolean hasBpCiInside(PhotoElementary obj) {
		// CI presence is judged from the stored distance to the last BP CI rather than from either
		// flag word.
		return PhotoObservationDmUtilsImpl.hasXpCiInside(obj.getDistToLastCiBp());
	}

	@Override
	public boolean hasBpComplexGate(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasXpComplexGate(obj.getBpGate());
	}

	@Override
	public boolean hasBpDataMissing(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.isBpDataMissing(obj.getAcqFlags());
	}

	@Override
	public boolean hasBpDefaultBkg(PhotoElementary obj) {
		// The BP group sits in procFlags bits 0-10, so the XP bit tests apply to it directly.
		return hasXpDefaultBkg(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasBpDefaultFlux(PhotoElementary obj) {
		return hasXpDefaultFlux(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasBpGate(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasXpGate(obj.getBpGate());
	}

	@Override
	public boolean hasBpGateCi(PhotoElementary obj) {
		return hasXpCiByGate(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasBpGateRelease(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasXpGateRelease(obj.getBpGate());
	}

	@Override
	public boolean hasBpLessThanFiveMissingSamples(PhotoElementary obj) {
		return hasXpLessThanFiveSamples(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasBpMoreThanFiveMissingSampes(PhotoElementary obj) {
		return hasXpMoreThanFiveMissingSampes(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasBpNoDistToLastCi(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasNotDistToLastCiXp(obj.getDistToLastCiBp());
	}

	@Override
	public boolean hasBpNoSSC(PhotoElementary obj) {
		// Non-short-circuit &, so both tests always run; the result is true only when acqFlags
		// mark BP as missing and the SSC no-data bit (0x2) is set.
		return (hasBpDataMissing(obj) & hasNotSSC(extractSscFlags(obj.getProcFlags())));
	}

	@Override
	public boolean hasBpProcErrors(PhotoElementary obj) {
		return hasXpErrors(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasBpRpNoSSC(PhotoElementary obj) {
		// Requires BP and RP both to be missing in acqFlags, plus the SSC no-data bit.
		return ((hasBpDataMissing(obj) & hasRpDataMissing(obj)) & hasNotSSC(extractSscFlags(obj.getProcFlags())));
	}

	@Override
	public boolean hasBpSSCProcErrors(PhotoElementary obj) {
		// SSC bit 0x4 is original procFlags bit 27.
		final int sscHasErrorsBp = 0x4;
		return checkBitMask(extractSscFlags(obj.getProcFlags()), sscHasErrorsBp);
	}

	@Override
	public boolean hasBpZeroSamples(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasBpZeroSamples(obj.getAcqFlags());
	}

	private boolean hasDefaultNuEff(int procFlags) {
		// NuEff bit 0x2 is original procFlags bit 30.
		final byte DEFAULT_NUEFF = 0x2;
		return checkBitMask(procFlags, DEFAULT_NUEFF);
	}

	@Override
	public boolean hasDefaultNuEff(PhotoElementary obj) {
		return hasDefaultNuEff(extractNuEffFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasDefaultNuEffFromBp(PhotoElementary obj) {
		// True when acqFlags mark RP as missing and the default-NuEff bit is set.
		return (hasRpDataMissing(obj) & hasDefaultNuEff(extractNuEffFlags(obj.getProcFlags())));
	}

	@Override
	public boolean hasDefaultNuEffFromRp(PhotoElementary obj) {
		// True when acqFlags mark BP as missing and the default-NuEff bit is set.
		return (hasBpDataMissing(obj) & hasDefaultNuEff(extractNuEffFlags(obj.getProcFlags())));
	}

	private boolean hasNotSSC(int procFlags) {
		// SSC bit 0x2 is original procFlags bit 26.
		final int sscHasNoData = 0x2;
		return checkBitMask(procFlags, sscHasNoData);
	}

	@Override
	public boolean hasNuEffProcErrors(PhotoElementary obj) {
		// NuEff bit 0x4 is original procFlags bit 31, the sign bit of procFlags.
		final int nuEffHasErrors = 0x4; // 0000 0000 0000 0100b
		return checkBitMask(extractNuEffFlags(obj.getProcFlags()), nuEffHasErrors);
	}

	@Override
	public boolean hasRpAbnormalCI(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasRpAbnormalCI(obj.getAcqFlags());
	}

	@Override
	public boolean hasRpAuxiliaryFlag(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasRpAuxiliaryFlag(obj.getAcqFlags());
	}

	@Override
	public boolean hasRpCiInside(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasXpCiInside(obj.getDistToLastCiRp());
	}

	@Override
	public boolean hasRpComplexGate(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasXpComplexGate(obj.getRpGate());
	}

	@Override
	public boolean hasRpGateRelease(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasXpGateRelease(obj.getRpGate());
	}

	@Override
	public boolean hasRpContaminatedSample(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasXpGateRelease(obj.getRpGate());
	}

	@Override
	public boolean hasRpDataMissing(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.isRpDataMissing(obj.getAcqFlags());
	}

	@Override
	public boolean hasRpDefaultBkg(PhotoElementary obj) {
		// extractRpFlags shifts the RP group down to bit 0, so the same XP bit tests used for BP
		// apply.
		return hasXpDefaultBkg(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasRpDefaultFlux(PhotoElementary obj) {
		return hasXpDefaultFlux(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasRpGate(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasXpGate(obj.getRpGate());
	}

	@Override
	public boolean hasRpGateCi(PhotoElementary obj) {
		return hasXpCiByGate(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasRpLessThanFiveMissingSamples(PhotoElementary obj) {
		return hasXpLessThanFiveSamples(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasRpMoreThanFiveMissingSamples(PhotoElementary obj) {
		return hasXpMoreThanFiveMissingSampes(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasRpNoDistToLastCi(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasNotDistToLastCiXp(obj.getDistToLastCiRp());
	}

	@Override
	public boolean hasRpNoSSC(PhotoElementary obj) {
		return hasRpDataMissing(obj) & hasNotSSC(extractSscFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasRpProcErrors(PhotoElementary obj) {
		return hasXpErrors(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean hasRpSSCProcErrors(PhotoElementary obj) {
		// SSC bit 0x8 is procFlags bit 28, the top bit of the SSC group.
		final int sscHasErrorsRp = 0x8;
		return checkBitMask(extractSscFlags(obj.getProcFlags()), sscHasErrorsRp);
	}

	@Override
	public boolean hasRpZeroSamples(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.hasRpZeroSamples(obj.getAcqFlags());
	}

	@Override
	public boolean hasRvsDefaultFlux(PhotoElementary obj) {
		// RVS bit 0x2 is original procFlags bit 23.
		final int rvsDefaultFlux = 0x2;
		return checkBitMask(extractRvsFlags(obj.getProcFlags()), rvsDefaultFlux);
	}

	@Override
	public boolean hasRvsProcErrors(PhotoElementary obj) {
		final int rvsHasErrors = 0x4;
		return checkBitMask(extractRvsFlags(obj.getProcFlags()), rvsHasErrors);
	}

	@Override
	public boolean hasSSCProcErrors(PhotoElementary obj) {
		// Both SSC error bits must be set; an error flagged for only one band gives false.
		return (hasBpSSCProcErrors(obj) & hasRpSSCProcErrors(obj));
	}

	/**
	 * Each XP helper below tests one bit of an 11-bit BP or RP group as returned by extractBpFlags
	 * or extractRpFlags; both bands share one layout, so the same mask serves both.
	 */
	private boolean hasXpCiByGate(int procFlags) {
		final int XP_UNEXPECTED_CI_BY_GATE = 0x20; // 0000 0000 0000 100000b
		return checkBitMask(procFlags, XP_UNEXPECTED_CI_BY_GATE);
	}

	private boolean hasXpDefaultBkg(int procFlags) {
		final int XP_DEFAULT_BKG = 0x40; // 0000 0000 0000 1000000b
		return checkBitMask(procFlags, XP_DEFAULT_BKG);
	}

	private boolean hasXpDefaultFlux(int procFlags) {
		final int XP_DEFAULT_FLUX = 0x80; // 0000 0000 0000 10000000b
		return checkBitMask(procFlags, XP_DEFAULT_FLUX);
	}

	private boolean hasXpErrors(int procFlags) {
		final int xpHasErrors = 0x100; // 0000 0000 0001 0000 0000b
		return checkBitMask(procFlags, xpHasErrors);
	}

	private boolean hasXpLessThanFiveSamples(int procFlags) {
		// 0x200 and 0x400 are separate bits tested independently, so both, one or neither may be
		// set.
		final int XP_5MACROSAMPLE_MISSING = 0x200; // 0000 0000 0010 0000 0000b
		return checkBitMask(procFlags, XP_5MACROSAMPLE_MISSING);
	}

	private boolean hasXpMoreThanFiveMissingSampes(int procFlags) {
		final int XP_MACROSAMPLES_MISSING = 0x400; // 0000 0000 0100 0000 0000b
		return checkBitMask(procFlags, XP_MACROSAMPLES_MISSING);
	}

	@Override
	public boolean isBpDiscardedByCi(PhotoElementary obj) {
		return isXpDiscardedByCi(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isBpFromEdge(PhotoElementary obj) {
		// The edge flag comes from acqFlags, not from procFlags.
		return PhotoObservationDmUtilsImpl.isBpFromEdge(obj.getAcqFlags());
	}

	@Override
	public boolean isBpInterpolated(PhotoElementary obj) {
		return isXpInterpolated(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isBpProcPartial(PhotoElementary obj) {
		return isXpProcPartial(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isBpSaturated(PhotoElementary obj) {
		return isXpSaturated(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isBpSuccessful(PhotoElementary obj) {
		return isSuccessful(extractBpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isBpTruncated(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.isBpTruncated(obj.getAcqFlags());
	}

	@Override
	public boolean isNuEffSuccessful(PhotoElementary obj) {
		return isSuccessful(extractNuEffFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isRpDiscardedByCi(PhotoElementary obj) {
		return isXpDiscardedByCi(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isRpFromEdge(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.isRpFromEdge(obj.getAcqFlags());
	}

	@Override
	public boolean isRpInterpolated(PhotoElementary obj) {
		return isXpInterpolated(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isRpProcPartial(PhotoElementary obj) {
		return isXpProcPartial(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isRpSaturated(PhotoElementary obj) {
		return isXpSaturated(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isRpSuccessful(PhotoElementary obj) {
		return isSuccessful(extractRpFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isRpTruncated(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.isRpTruncated(obj.getAcqFlags());
	}

	@Override
	public boolean isRvsSuccessful(PhotoElementary obj) {
		return isSuccessful(extractRvsFlags(obj.getProcFlags()));
	}

	@Override
	public boolean isSscSuccessful(PhotoElementary obj) {
		return isSuccessful(extractSscFlags(obj.getProcFlags()));
	}

	private boolean isSuccessful(int procFlags) {
		// Tests bit 0x1 of whichever group it is given; the BP, RP, RVS, SSC and NuEff groups all
		// keep their success bit there.
		final int SUCCESS = 0x1; // 0000 0000 0000 0001b
		return checkBitMask(procFlags, SUCCESS);
	}

	@Override
	public boolean isXpDataFromSp3(PhotoElementary obj) {
		return PhotoObservationDmUtilsImpl.isXpDataFromSp3(obj.getAcqFlags());
	}

	private boolean isXpDiscardedByCi(int procFlags) {
		final int XP_CI_DISCARDED = 0x8; // 0000 0000 0000 1000b
		return checkBitMask(procFlags, XP_CI_DISCARDED);
	}

	private boolean isXpInterpolated(int procFlags) {
		final int XP_INTERPOLATED = 0x2; // 0000 0000 0000 0010b
		return checkBitMask(procFlags, XP_INTERPOLATED);
	}

	private boolean isXpProcPartial(int procFlags) {
		final int XP_PARTIAL_PROC = 0x4; // 0000 0000 0000 0100b
		return checkBitMask(procFlags, XP_PARTIAL_PROC);
	}

	private boolean isXpSaturated(int procFlags) {
		final int XP_SATURATED = 0x10; // 000 0000 0000 00010000b
		return checkBitMask(procFlags, XP_SATURATED);
	}

}
