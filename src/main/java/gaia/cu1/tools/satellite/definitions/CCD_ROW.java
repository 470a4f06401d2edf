package gaia.cu1.tools.satellite.definitions;

import java.util.ArrayList;
import java.util.List;

/**
 * The CCD rows of the focal plane (ROW1 ... ROW7). Rows 1-2 hold the BAM, row 4 uses AF9 and row 5
 * the BAM strip as WFS, rows 4-7 hold the RVS. Row-strip keys are row number * 100 + strip number.
 */
public enum CCD_ROW {
	ROW1, ROW2, ROW3, ROW4, ROW5, ROW6, ROW7;

	/** @return the row of zero-based index i, null if out of range */
	public static CCD_ROW get(final int i) {
		return i >= 0 && i < values().length ? values()[i] : null;
	}

	/** @return the row of one-based number n */
	public static CCD_ROW getCcdRow(final int n) {
		return get(n - 1);
	}

	/** @return the row of one-based number n, as stored in CDB records and packets */
	public static CCD_ROW getCcdRow(final byte n) {
		return getCcdRow((int) n);
	}

	/** @return the row encoded in bits 12-14 of an id */
	public static CCD_ROW getCcdRow(final long id) {
		return getCcdRow((int) ((id >> 12) & 0x7L));
	}

	public static CCD_ROW getCcdRowFromKey(final int key) { return getCcdRow(key / 100); }
	public static CCD_STRIP getCcdStripFromKey(final int key) { return CCD_STRIP.getCcdStrip(key % 100); }
	public static int getRowStripKey(final CCD_ROW row, final CCD_STRIP strip) {
		return getRowStripKey(row.getCcdRowNumber(), strip.getCcdStripNumber());
	}
	public static int getRowStripKey(final int row, final int strip) { return row * 100 + strip; }

	public static int getRowCount() { return values().length; }
	public static int getNominalRowsCount() { return values().length; }
	public static int getNominalBamStripsCount() { return 1; }
	public static int getNominalFovSmStripsCount() { return 1; }
	public static int getSmStripsCount() { return 2; }
	public static int getNominalAfStripsCount() { return 9; }
	public static int getNominalXpStripsCount() { return 2; }
	public static int getNominalBpStripsCount() { return 1; }
	public static int getNominalRpStripsCount() { return 1; }
	public static int getNominalRvsStripsCount() { return 3; }
	/** @return BAM + SM + AF + XP + RVS strips (17) */
	public static int getNominalStripsCount() {
		return getNominalBamStripsCount() + getNominalFovStripsCount() + getSmStripsCount() - 1;
	}
	/** @return strips seen by one FOV: 1 SM + 9 AF + 2 XP + 3 RVS */
	public static int getNominalFovStripsCount() {
		return getNominalFovSmStripsCount() + getNominalAfStripsCount() + getNominalXpStripsCount()
				+ getNominalRvsStripsCount();
	}
	public static CCD_STRIP[] getNominalSmStrips() { return CCD_STRIP.smStrips(); }
	public static CCD_STRIP[] getNominalAfStrips() { return CCD_STRIP.afStrips(); }
	public static CCD_STRIP[] getNominalXpStrips() { return CCD_STRIP.xpStrips(); }
	public static CCD_STRIP[] getNominalRvsStrips() { return CCD_STRIP.rvsStrips(); }
	public static CCD_STRIP getSmStrip(final FOV fov) { return CCD_STRIP.getSmStrip(fov); }
	public static boolean validCcdRow(final int n) { return n >= 1 && n <= values().length; }

	public byte getCcdRowNumber() { return (byte) (ordinal() + 1); }

	public boolean hasBamStrips() { return this == ROW1 || this == ROW2; }
	public boolean hasWfsStrips() { return this == ROW4 || this == ROW5; }
	public boolean hasSm1Strips() { return true; }
	public boolean hasSm2Strips() { return true; }
	public boolean hasAfStrips() { return true; }
	public boolean hasBpStrips() { return true; }
	public boolean hasRpStrips() { return true; }
	public boolean hasRvsStrips() { return ordinal() >= ROW4.ordinal(); }

	public CCD_STRIP getBamStrip() { return hasBamStrips() ? CCD_STRIP.BAM_WFS : null; }
	public int getBamStripsCount() { return hasBamStrips() ? 1 : 0; }
	public CCD_STRIP getWfsStrip() {
		return this == ROW4 ? CCD_STRIP.AF9_WFS : this == ROW5 ? CCD_STRIP.BAM_WFS : null;
	}
	public int getWfsStripsCount() { return hasWfsStrips() ? 1 : 0; }

	/** @return the AF strips of this row (AF9 is not AF in row 4) */
	public CCD_STRIP[] getAfStrips() {
		final CCD_STRIP[] af = CCD_STRIP.afStrips();
		if (this != ROW4) {
			return af;
		}
		final CCD_STRIP[] res = new CCD_STRIP[af.length - 1];
		System.arraycopy(af, 0, res, 0, res.length);
		return res;
	}
	public int getAfStripsCount() { return getAfStrips().length; }
	/** @return the AF strip of zero-based index i of this row, null if out of range */
	public CCD_STRIP getAfStrip(final int i) {
		final CCD_STRIP[] af = getAfStrips();
		return i >= 0 && i < af.length ? af[i] : null;
	}
	public CCD_STRIP[] getXpStrips() { return CCD_STRIP.xpStrips(); }
	public int getXpStripsCount() { return 2; }
	public CCD_STRIP getBpStrip() { return CCD_STRIP.BP; }
	public int getBpStripsCount() { return 1; }
	public CCD_STRIP getRpStrip() { return CCD_STRIP.RP; }
	public int getRpStripsCount() { return 1; }
	public CCD_STRIP[] getRvsStrips() { return hasRvsStrips() ? CCD_STRIP.rvsStrips() : new CCD_STRIP[0]; }
	public int getRvsStripsCount() { return getRvsStrips().length; }

	/** @return the SM strip of the FOV followed by the AF strips of this row */
	public CCD_STRIP[] getFovSmAfStrips(final FOV fov) {
		final List<CCD_STRIP> l = new ArrayList<CCD_STRIP>();
		l.add(CCD_STRIP.getSmStrip(fov));
		for (final CCD_STRIP s : getAfStrips()) {
			l.add(s);
		}
		return l.toArray(new CCD_STRIP[l.size()]);
	}
	public int getFovSmAfStripsCount() { return 1 + getAfStripsCount(); }
	public int getFovSmAfXpStripsCount() { return getFovSmAfStripsCount() + getXpStripsCount(); }
	public int getFovStripsCount() { return getFovSmAfXpStripsCount() + getRvsStripsCount(); }
	/** @return all strips in use in this row */
	public int getStripsCount() {
		return getBamStripsCount() + getWfsStripsCount() + 1 + getFovSmAfXpStripsCount() + getRvsStripsCount();
	}
}
