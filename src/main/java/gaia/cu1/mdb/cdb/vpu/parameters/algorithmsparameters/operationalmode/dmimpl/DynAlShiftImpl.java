package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAlShift;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

import java.util.Random;

/**
 * Implementation of {@link DynAlShift}.
 */
public class DynAlShiftImpl extends VpuParameterImpl implements DynAlShift {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private short[][][] dynAlShift;

	/**
	 * Creates an empty record.
	 */
	public DynAlShiftImpl() {
	}

	@Override
	public short[][][] getDynAlShift() {
		return dynAlShift;
	}

	@Override
	public void setDynAlShift(short[][][] dynAlShift) {
		this.dynAlShift = dynAlShift;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		Random r = new Random();
		dynAlShift = new short[][][] {{{(short) r.nextInt(), (short) r.nextInt()}, {(short) r.nextInt(), (short) r.nextInt()}}, {{(short) r.nextInt(), (short) r.nextInt()}, {(short) r.nextInt(), (short) r.nextInt()}}};
	}
}
