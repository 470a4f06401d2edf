package gaia.cu1.mdb.cu5.photpipe.spec.dmimpl;

import gaia.cu1.mdb.cu5.photpipe.spec.dm.CalSpecSource;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link CalSpecSource}.
 */
public class CalSpecSourceImpl extends GaiaRootImpl implements CalSpecSource {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;

	/**
	 * Creates an empty record.
	 */
	public CalSpecSourceImpl() {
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
