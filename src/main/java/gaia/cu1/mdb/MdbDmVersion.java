package gaia.cu1.mdb;

/**
 * Version of the data model in gaia.cu1.mdb.
 */
public final class MdbDmVersion {

	/** the data model version */
	public static final String VERSION = "SB-19.0.2-RC-r18";

	private MdbDmVersion() {
	}
}
