package gaia.cu1.tools.satellite.definitions;

/**
 * The two directions of the focal-plane reference system: along and across scan.
 */
public enum FprsDirection {
	AL, AC;

	/** @return zero-based index (AL = 0) */
	public int getIndex() {
		return ordinal();
	}

	/** @return whether along scan */
	public boolean isAl() {
		return this == AL;
	}
}
