package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record AfMagToCcdGate.
 */
public interface AfMagToCcdGate extends VpuParameter {

	short[][][] getAfMagToCcdGate();

	void setAfMagToCcdGate(short[][][] afMagToCcdGate);
}
