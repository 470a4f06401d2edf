package gaia.cu1.tools.satellite.definitions;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.satellite.Params;
import gaia.cu1.tools.time.NanoSecs;

/**
 * The TDI gates of a CCD; NOGATE means the full light-sensitive length.
 */
public enum CCD_GATE {
	NOGATE, GATE1, GATE2, GATE3, GATE4, GATE5, GATE6, GATE7, GATE8, GATE9, GATE10, GATE11, GATE12;

	/** @return the gate of number n (0 = NOGATE), null if out of range */
	public static CCD_GATE get(final int n) {
		return n >= 0 && n < values().length ? values()[n] : null;
	}


	public static CCD_GATE getCcdGate(final int n) {
		return get(n);
	}

	public int getGateNumber() {
		return ordinal();
	}

	/** @return nominal fiducial TDI line of the gate */
	public double getFiducialLine() {
		return this == NOGATE ? 0.0 : BasicParam.Satellite.CCD_TDILINE_NOMINALFIDUCIAL[ordinal() - 1];
	}

	/** @return gate length in TDI lines */
	public int getGateLength() {
		return this == NOGATE ? BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AL_PIXEL
				: BasicParam.Satellite.CCD_TDIGATE_LENGTH[ordinal() - 1];
	}

	public long getIntegrationTimeAsNanoSecs() {
		return getGateLength() * Params.TDI_TO_NANOSEC;
	}

	public double getIntegrationTimeAsSecs() {
		return NanoSecs.asSecs(getIntegrationTimeAsNanoSecs());
	}
}
