package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TAsd2ManagerParam;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TAsd2ManagerParamImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Asd2ManagerParam;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link Asd2ManagerParam}.
 */
public class Asd2ManagerParamImpl extends VpuParameterImpl implements Asd2ManagerParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private TAsd2ManagerParam asd2ManagerParam;

	/**
	 * Creates an empty record.
	 */
	public Asd2ManagerParamImpl() {
	}

	@Override
	public TAsd2ManagerParam getAsd2ManagerParam() {
		return asd2ManagerParam;
	}

	@Override
	public void setAsd2ManagerParam(TAsd2ManagerParam asd2ManagerParam) {
		this.asd2ManagerParam = asd2ManagerParam;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		TAsd2ManagerParamImpl o1 = new TAsd2ManagerParamImpl();
		o1.fillWithRandomValues();
		asd2ManagerParam = o1;
	}
}
