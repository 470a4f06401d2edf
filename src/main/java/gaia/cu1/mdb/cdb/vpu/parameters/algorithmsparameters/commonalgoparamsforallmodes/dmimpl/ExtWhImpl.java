package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.ExtWh;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link ExtWh}.
 */
public class ExtWhImpl extends VpuParameterImpl implements ExtWh {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long extWh;

	/**
	 * Creates an empty record.
	 */
	public ExtWhImpl() {
	}

	@Override
	public long getExtWh() {
		return extWh;
	}

	@Override
	public void setExtWh(long extWh) {
		this.extWh = extWh;
	}
}
