package gaia.cu1.mdb;

/**
 * Version of the data model in gaia.cu1.mdb.
 */
public final class MdbDmVersion {

	/** the data model version */
	public static final String VERSION = "19.0.0";

	private MdbDmVersion() {
	}
}
