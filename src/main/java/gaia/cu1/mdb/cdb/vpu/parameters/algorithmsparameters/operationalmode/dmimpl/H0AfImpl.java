package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.H0Af;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link H0Af}.
 */
public class H0AfImpl extends VpuParameterImpl implements H0Af {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long h0Af;

	/**
	 * Creates an empty record.
	 */
	public H0AfImpl() {
	}

	@Override
	public long getH0Af() {
		return h0Af;
	}

	@Override
	public void setH0Af(long h0Af) {
		this.h0Af = h0Af;
	}
}
