package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H1Af;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link H1Af}.
 */
public class H1AfImpl extends VpuParameterImpl implements H1Af {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long h1Af;

	/**
	 * Creates an empty record.
	 */
	public H1AfImpl() {
	}

	@Override
	public long getH1Af() {
		return h1Af;
	}

	@Override
	public void setH1Af(long h1Af) {
		this.h1Af = h1Af;
	}
}
