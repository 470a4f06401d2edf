package gaia.cu1.mdb.cu4.du439.dmimpl;

import gaia.cu1.mdb.cu4.du439.dm.TwoBodySolution;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TwoBodySolution}.
 */
public class TwoBodySolutionImpl extends GaiaRootImpl implements TwoBodySolution {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;

	/**
	 * Creates an empty record.
	 */
	public TwoBodySolutionImpl() {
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
