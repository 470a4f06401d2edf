package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H2Af;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link H2Af}.
 */
public class H2AfImpl extends VpuParameterImpl implements H2Af {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long h2Af;

	/**
	 * Creates an empty record.
	 */
	public H2AfImpl() {
	}

	@Override
	public long getH2Af() {
		return h2Af;
	}

	@Override
	public void setH2Af(long h2Af) {
		this.h2Af = h2Af;
	}
}
