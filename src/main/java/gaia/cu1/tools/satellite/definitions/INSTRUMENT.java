package gaia.cu1.tools.satellite.definitions;

import java.util.ArrayList;
import java.util.List;

/**
 * The instruments of the focal plane. Which instrument a strip belongs to can depend on the row
 * (BAM_WFS and AF9_WFS).
 */
public enum INSTRUMENT {
	BAM, WFS, SM1, SM2, AF, BP, RP, RVS;

	public static INSTRUMENT get(final int i) {
		return validInstrument(i) ? values()[i] : null;
	}

	public static INSTRUMENT getInstrument(final int i) {
		return get(i);
	}

	/** @return the instrument using the strip in the row, null if unused there */
	public static INSTRUMENT getInstrument(final CCD_ROW row, final CCD_STRIP strip) {
		switch (strip) {
		case BAM_WFS:
			return row.hasBamStrips() ? BAM : row.getWfsStrip() == strip ? WFS : null;
		case SM1:
			return SM1;
		case SM2:
			return SM2;
		case AF9_WFS:
			return row.getWfsStrip() == strip ? WFS : AF;
		case BP:
			return BP;
		case RP:
			return RP;
		default:
			return strip.isAf() ? AF : row.hasRvsStrips() ? RVS : null;
		}
	}

	public static int getInstrumentCount() {
		return values().length;
	}

	public static boolean validInstrument(final int i) {
		return i >= 0 && i < values().length;
	}

	/** @return index of the strip among the strips of this instrument, -1 if not part of it */
	public int getCcdStripIndex(final CCD_STRIP strip) {
		switch (this) {
		case WFS:
			return strip.isWfs() ? 0 : -1;
		case AF:
			return strip.isAf() ? strip.ordinal() - CCD_STRIP.AF1.ordinal() : -1;
		case RVS:
			return strip.isRvs() ? strip.ordinal() - CCD_STRIP.RVS1.ordinal() : -1;
		default:
			for (final CCD_ROW row : CCD_ROW.values()) {
				if (getInstrument(row, strip) == this) {
					return 0;
				}
			}
			return -1;
		}
	}

	/** @return the strips of this instrument in the row */
	public CCD_STRIP[] getCcdStrips(final CCD_ROW row) {
		final List<CCD_STRIP> l = new ArrayList<CCD_STRIP>();
		for (final CCD_STRIP s : CCD_STRIP.values()) {
			if (getInstrument(row, s) == this) {
				l.add(s);
			}
		}
		return l.toArray(new CCD_STRIP[l.size()]);
	}
}
