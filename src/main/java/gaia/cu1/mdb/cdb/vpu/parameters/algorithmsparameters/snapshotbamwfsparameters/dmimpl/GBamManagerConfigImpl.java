package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.snapshotbamwfsparameters.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TBamManagerConfig;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TBamManagerConfigImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.snapshotbamwfsparameters.dm.GBamManagerConfig;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link GBamManagerConfig}.
 */
public class GBamManagerConfigImpl extends VpuParameterImpl implements GBamManagerConfig {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private TBamManagerConfig gBamManagerConfig;

	/**
	 * Creates an empty record.
	 */
	public GBamManagerConfigImpl() {
	}

	@Override
	public TBamManagerConfig getGBamManagerConfig() {
		return gBamManagerConfig;
	}

	@Override
	public void setGBamManagerConfig(TBamManagerConfig gBamManagerConfig) {
		this.gBamManagerConfig = gBamManagerConfig;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		TBamManagerConfigImpl o1 = new TBamManagerConfigImpl();
		o1.fillWithRandomValues();
		gBamManagerConfig = o1;
	}
}
