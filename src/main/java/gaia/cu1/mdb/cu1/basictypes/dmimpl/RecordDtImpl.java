package gaia.cu1.mdb.cu1.basictypes.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dm.RecordDt;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link RecordDt}.
 */
public class RecordDtImpl extends GaiaRootImpl implements RecordDt {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;

	/**
	 * Creates an empty record.
	 */
	public RecordDtImpl() {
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
