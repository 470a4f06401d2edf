package gaia.cu1.mdb.cu3.idu.dmimpl;

import gaia.cu1.mdb.cu3.idu.dm.Scene;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Scene}.
 */
public class SceneImpl extends GaiaRootImpl implements Scene {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private int flags;

	/**
	 * Creates an empty record.
	 */
	public SceneImpl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public void setFlags(int flags) {
		this.flags = flags;
	}
}
