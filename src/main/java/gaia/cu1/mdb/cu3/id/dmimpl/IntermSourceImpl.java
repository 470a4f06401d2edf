package gaia.cu1.mdb.cu3.id.dmimpl;

import gaia.cu1.mdb.cu3.id.dm.IntermSource;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link IntermSource}.
 */
public class IntermSourceImpl extends GaiaRootImpl implements IntermSource {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;

	/**
	 * Creates an empty record.
	 */
	public IntermSourceImpl() {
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
