package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.AfMagToCcdGate;
import gaia.cu1.mdb.cdb.vpu.parameters.dmimpl.VpuParameterImpl;

import java.util.Random;

/**
 * Implementation of {@link AfMagToCcdGate}.
 */
public class AfMagToCcdGateImpl extends VpuParameterImpl implements AfMagToCcdGate {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private short[][][] afMagToCcdGate;

	/**
	 * Creates an empty record.
	 */
	public AfMagToCcdGateImpl() {
	}

	@Override
	public short[][][] getAfMagToCcdGate() {
		return afMagToCcdGate;
	}

	@Override
	public void setAfMagToCcdGate(short[][][] afMagToCcdGate) {
		this.afMagToCcdGate = afMagToCcdGate;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		Random r = new Random();
		afMagToCcdGate = new short[][][] {{{(short) r.nextInt(), (short) r.nextInt()}, {(short) r.nextInt(), (short) r.nextInt()}}, {{(short) r.nextInt(), (short) r.nextInt()}, {(short) r.nextInt(), (short) r.nextInt()}}};
	}
}
