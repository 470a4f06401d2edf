package gaia.cu1.mdb.cdb.vpu.parameters.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VPUMODEDEFINITION;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuMode;

/**
 * Implementation of {@link VpuMode}.
 */
public class VpuModeImpl extends VpuParameterImpl implements VpuMode {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private VPUMODEDEFINITION vpuMode;

	/**
	 * Creates an empty record.
	 */
	public VpuModeImpl() {
	}

	@Override
	public VPUMODEDEFINITION getVpuMode() {
		return vpuMode;
	}

	@Override
	public void setVpuMode(VPUMODEDEFINITION vpuMode) {
		this.vpuMode = vpuMode;
	}
}
