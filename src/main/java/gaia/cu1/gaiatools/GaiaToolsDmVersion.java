package gaia.cu1.gaiatools;

/**
 * Version of the data model of the library (the gaia.cu1.gaiatools classes).
 */
public final class GaiaToolsDmVersion {

	/** the version of the data model */
	public static final String VERSION = "SB-19.0-TR-r102310";

	private GaiaToolsDmVersion() {
	}
}
