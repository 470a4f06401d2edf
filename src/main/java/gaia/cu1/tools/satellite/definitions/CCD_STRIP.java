package gaia.cu1.tools.satellite.definitions;

import gaia.cu1.tools.exception.GaiaException;

/**
 * The CCD strips (columns) of the focal plane, in along-scan order. The strip number is one-based
 * (BAM_WFS = 1 ... RVS3 = 17), the index ({@link #ordinal()}) zero-based.
 */
public enum CCD_STRIP {
	/** BAM strip in rows 1-2, WFS strip in row 5 */
	BAM_WFS, SM1, SM2, AF1, AF2, AF3, AF4, AF5, AF6, AF7, AF8,
	/** AF9 strip, WFS in row 4 */
	AF9_WFS, BP, RP, RVS1, RVS2, RVS3;

	private static final CCD_STRIP[] SM = { SM1, SM2 };
	private static final CCD_STRIP[] AF = { AF1, AF2, AF3, AF4, AF5, AF6, AF7, AF8, AF9_WFS };
	private static final CCD_STRIP[] XP = { BP, RP };
	private static final CCD_STRIP[] RVS = { RVS1, RVS2, RVS3 };
	private static final CCD_STRIP[] WFS = { BAM_WFS, AF9_WFS };

	private static CCD_STRIP pick(final CCD_STRIP[] arr, final int i) {
		return i >= 0 && i < arr.length ? arr[i] : null;
	}

	static CCD_STRIP[] smStrips() { return SM.clone(); }
	static CCD_STRIP[] afStrips() { return AF.clone(); }
	static CCD_STRIP[] xpStrips() { return XP.clone(); }
	static CCD_STRIP[] rvsStrips() { return RVS.clone(); }

	/** @return the strip of zero-based index i, null if out of range */
	public static CCD_STRIP get(final int i) {
		return pick(values(), i);
	}

	/** @return the strip of one-based number n, null if out of range */
	public static CCD_STRIP getCcdStrip(final int n) {
		return get(n - 1);
	}

	/** @return the SM strip seen by the FOV (SM1 for the preceding telescope) */
	public static CCD_STRIP getSmStrip(final FOV fov) {
		return SM[fov.getTelescopeIndex()];
	}

	/** @return the SM strip of zero-based index i */
	public static CCD_STRIP getSmStrip(final int i) {
		return pick(SM, i);
	}

	/** @return the AF strip of zero-based index i */
	public static CCD_STRIP getAfStrip(final int i) {
		return pick(AF, i);
	}

	/** @return the XP strip of zero-based index i (0 = BP) */
	public static CCD_STRIP getXpStrip(final int i) {
		return pick(XP, i);
	}

	/** @return the RVS strip of zero-based index i */
	public static CCD_STRIP getRvsStrip(final int i) {
		return pick(RVS, i);
	}

	/** @return the strip holding WFS i (0 = BAM_WFS, 1 = AF9_WFS) */
	public static CCD_STRIP getWfsStrip(final int i) {
		return pick(WFS, i);
	}

	/** @return number of strips (17) */
	public static int getStripCount() {
		return values().length;
	}

	/** @return whether n is a valid one-based strip number */
	public static boolean validCcdStrip(final int n) {
		return n >= 1 && n <= values().length;
	}

	/** @return the one-based strip number */
	public byte getCcdStripNumber() {
		return (byte) (ordinal() + 1);
	}

	/**
	 * @return onboard AC shift index: 0 for the SM strips, then AF1 = 0, AF2 = 1 ...
	 * @throws GaiaException for BAM_WFS, which has none
	 */
	public int getAcShiftCcdStripIndex() throws GaiaException {
		if (this == BAM_WFS) {
			throw new GaiaException("No AC shift index for strip " + this);
		}
		return isSm() ? 0 : ordinal() - AF1.ordinal();
	}

	/**
	 * @return onboard AL phasing index: SM1 = 0, SM2 = 1, AF1 = 2 ...
	 * @throws GaiaException for BAM_WFS, which has none
	 */
	public int getAlPhasingCcdStripIndex() throws GaiaException {
		if (this == BAM_WFS) {
			throw new GaiaException("No AL phasing index for strip " + this);
		}
		return ordinal() - SM1.ordinal();
	}

	/** @return the instrument of this strip in the given row, null if the strip is unused there */
	public INSTRUMENT getInstrument(final CCD_ROW row) {
		return INSTRUMENT.getInstrument(row, this);
	}

	public boolean isBam() { return this == BAM_WFS; }
	public boolean isWfs() { return this == BAM_WFS || this == AF9_WFS; }
	public boolean isSm() { return this == SM1 || this == SM2; }
	public boolean isSm1() { return this == SM1; }
	public boolean isSm2() { return this == SM2; }
	public boolean isAf() { return ordinal() >= AF1.ordinal() && ordinal() <= AF9_WFS.ordinal(); }
	public boolean isAf1() { return this == AF1; }
	public boolean isAf29() { return isAf() && this != AF1; }
	public boolean isXp() { return this == BP || this == RP; }
	public boolean isBp() { return this == BP; }
	public boolean isRp() { return this == RP; }
	public boolean isRvs() { return ordinal() >= RVS1.ordinal(); }
}
