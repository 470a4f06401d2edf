package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TCiParamImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.CiParam;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link CiParam}.
 */
public class CiParamImpl extends VpuParameterImpl implements CiParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private TCiParam[] ciParam;

	/**
	 * Creates an empty record.
	 */
	public CiParamImpl() {
	}

	@Override
	public TCiParam[] getCiParam() {
		return ciParam;
	}

	@Override
	public void setCiParam(TCiParam[] ciParam) {
		this.ciParam = ciParam;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		TCiParamImpl o1 = new TCiParamImpl();
		o1.fillWithRandomValues();
		TCiParamImpl o2 = new TCiParamImpl();
		o2.fillWithRandomValues();
		ciParam = new TCiParam[] {o1, o2};
	}
}
