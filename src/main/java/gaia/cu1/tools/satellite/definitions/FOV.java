package gaia.cu1.tools.satellite.definitions;

/**
 * The fields of view: FOV1/FOV2 are the preceding/following telescopes; FOV3/FOV4 their
 * null-motion counterparts.
 */
public enum FOV {
	FOV1, FOV2, FOV3, FOV4;

	/** Preceding FOV */
	public static final FOV P = FOV1;
	/** Following FOV */
	public static final FOV F = FOV2;
	/** The two telescopes */
	public static final FOV[] Telescopes = { FOV1, FOV2 };
	/** The null-motion FOVs */
	public static final FOV[] NullMotionFovs = { FOV3, FOV4 };
	/** FOVs of the preceding telescope */
	public static final FOV[] PrecedingFovs = { FOV1, FOV3 };
	/** FOVs of the following telescope */
	public static final FOV[] FollowingFovs = { FOV2, FOV4 };

	/** @return the FOV of zero-based index i, null if out of range */
	public static FOV getFov(final int i) {
		return validFov(i) ? values()[i] : null;
	}

	/** @return the FOV of zero-based index i */
	public static FOV getFov(final byte i) {
		return getFov((int) i);
	}

	/** @return the FOV encoded in bits 15-16 of a transit id */
	public static FOV getFov(final long id) {
		return getFov((int) ((id >> 15) & 0x3L));
	}

	/** @return the FOV of one-based number n */
	public static FOV getFovByNumber(final int n) {
		return getFov(n - 1);
	}

	/** @return number of FOVs */
	public static int getFovCount() {
		return values().length;
	}

	/** @return whether i is a valid zero-based index */
	public static boolean validFov(final int i) {
		return i >= 0 && i < values().length;
	}

	public byte getIndex() { return (byte) ordinal(); }
	public byte getNumber() { return (byte) (ordinal() + 1); }
	public int getTelescopeIndex() { return ordinal() % 2; }
	public int getTelescopeNumber() { return getTelescopeIndex() + 1; }
	public CCD_STRIP getSmCcdStrip() { return CCD_STRIP.getSmStrip(this); }
	public boolean isMotion() { return ordinal() < 2; }
	public boolean isNullMotion() { return !isMotion(); }
	public boolean isPrecedingTelescope() { return getTelescopeIndex() == 0; }

	/** @return +1 for the preceding telescope, -1 for the following one */
	public double getNumericalFieldIndex() {
		return isPrecedingTelescope() ? 1.0 : -1.0;
	}
}
