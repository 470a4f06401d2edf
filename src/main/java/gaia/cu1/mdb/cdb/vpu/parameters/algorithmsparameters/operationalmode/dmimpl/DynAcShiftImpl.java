package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.DynAcShift;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

import java.util.Random;

/**
 * Implementation of {@link DynAcShift}.
 */
public class DynAcShiftImpl extends VpuParameterImpl implements DynAcShift {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long[][][][] dynAcShift;

	/**
	 * Creates an empty record.
	 */
	public DynAcShiftImpl() {
	}

	@Override
	public long[][][][] getDynAcShift() {
		return dynAcShift;
	}

	@Override
	public void setDynAcShift(long[][][][] dynAcShift) {
		this.dynAcShift = dynAcShift;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		Random r = new Random();
		dynAcShift = new long[][][][] {{{{r.nextLong(), r.nextLong()}, {r.nextLong(), r.nextLong()}}, {{r.nextLong(), r.nextLong()}, {r.nextLong(), r.nextLong()}}}, {{{r.nextLong(), r.nextLong()}, {r.nextLong(), r.nextLong()}}, {{r.nextLong(), r.nextLong()}, {r.nextLong(), r.nextLong()}}}};
	}
}
