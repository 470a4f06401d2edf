package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TModeDependantParamImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link GModeDependantParam}.
 */
public class GModeDependantParamImpl extends VpuParameterImpl implements GModeDependantParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private TModeDependantParam[] gModeDependantParam;

	/**
	 * Creates an empty record.
	 */
	public GModeDependantParamImpl() {
	}

	@Override
	public TModeDependantParam[] getGModeDependantParam() {
		return gModeDependantParam;
	}

	@Override
	public void setGModeDependantParam(TModeDependantParam[] gModeDependantParam) {
		this.gModeDependantParam = gModeDependantParam;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		TModeDependantParamImpl o1 = new TModeDependantParamImpl();
		o1.fillWithRandomValues();
		TModeDependantParamImpl o2 = new TModeDependantParamImpl();
		o2.fillWithRandomValues();
		gModeDependantParam = new TModeDependantParam[] {o1, o2};
	}
}
