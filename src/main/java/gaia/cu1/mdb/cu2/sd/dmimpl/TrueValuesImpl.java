package gaia.cu1.mdb.cu2.sd.dmimpl;

import gaia.cu1.mdb.cu2.sd.dm.TrueValues;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TrueValues}.
 */
public class TrueValuesImpl extends GaiaRootImpl implements TrueValues {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;

	/**
	 * Creates an empty record.
	 */
	public TrueValuesImpl() {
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
