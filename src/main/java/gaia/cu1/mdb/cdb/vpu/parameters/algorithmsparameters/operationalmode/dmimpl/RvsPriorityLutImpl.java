package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TRvsPriorityLut;
import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl.TRvsPriorityLutImpl;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.RvsPriorityLut;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

/**
 * Implementation of {@link RvsPriorityLut}.
 */
public class RvsPriorityLutImpl extends VpuParameterImpl implements RvsPriorityLut {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private TRvsPriorityLut[][] rvsPriorityLut;

	/**
	 * Creates an empty record.
	 */
	public RvsPriorityLutImpl() {
	}

	@Override
	public TRvsPriorityLut[][] getRvsPriorityLut() {
		return rvsPriorityLut;
	}

	@Override
	public void setRvsPriorityLut(TRvsPriorityLut[][] rvsPriorityLut) {
		this.rvsPriorityLut = rvsPriorityLut;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		TRvsPriorityLutImpl o1 = new TRvsPriorityLutImpl();
		o1.fillWithRandomValues();
		TRvsPriorityLutImpl o2 = new TRvsPriorityLutImpl();
		o2.fillWithRandomValues();
		TRvsPriorityLutImpl o3 = new TRvsPriorityLutImpl();
		o3.fillWithRandomValues();
		TRvsPriorityLutImpl o4 = new TRvsPriorityLutImpl();
		o4.fillWithRandomValues();
		rvsPriorityLut = new TRvsPriorityLut[][] {{o1, o2}, {o3, o4}};
	}
}
