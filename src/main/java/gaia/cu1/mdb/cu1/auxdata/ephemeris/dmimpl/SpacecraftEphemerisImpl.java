package gaia.cu1.mdb.cu1.auxdata.ephemeris.dmimpl;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.SpacecraftEphemeris;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SpacecraftEphemeris}.
 */
public class SpacecraftEphemerisImpl extends GaiaRootImpl implements SpacecraftEphemeris {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;

	/**
	 * Creates an empty record.
	 */
	public SpacecraftEphemerisImpl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}
}
