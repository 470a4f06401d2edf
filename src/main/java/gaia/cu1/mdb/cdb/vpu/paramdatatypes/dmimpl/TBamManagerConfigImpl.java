package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TBamCommonConfig;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TBamManagerConfig;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TBamStdConfig;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TBamManagerConfig}.
 */
public class TBamManagerConfigImpl extends GaiaRootImpl implements TBamManagerConfig {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private TBamCommonConfig common;
	private TBamStdConfig std;

	/**
	 * Creates an empty record.
	 */
	public TBamManagerConfigImpl() {
	}

	@Override
	public TBamCommonConfig getCommon() {
		return common;
	}

	@Override
	public void setCommon(TBamCommonConfig common) {
		this.common = common;
	}

	@Override
	public TBamStdConfig getStd() {
		return std;
	}

	@Override
	public void setStd(TBamStdConfig std) {
		this.std = std;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		TBamCommonConfigImpl o1 = new TBamCommonConfigImpl();
		o1.fillWithRandomValues();
		common = o1;
		TBamStdConfigImpl o2 = new TBamStdConfigImpl();
		o2.fillWithRandomValues();
		std = o2;
	}
}
