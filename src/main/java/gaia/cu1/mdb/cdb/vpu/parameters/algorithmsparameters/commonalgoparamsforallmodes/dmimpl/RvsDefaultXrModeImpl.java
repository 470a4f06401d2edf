package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.RvsDefaultXrMode;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link RvsDefaultXrMode}.
 */
public class RvsDefaultXrModeImpl extends VpuParameterImpl implements RvsDefaultXrMode {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * Creates an empty record.
	 */
	public RvsDefaultXrModeImpl() {
	}
}
