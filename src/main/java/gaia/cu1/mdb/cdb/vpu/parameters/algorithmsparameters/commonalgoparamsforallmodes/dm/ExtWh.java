package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record ExtWh.
 */
public interface ExtWh extends VpuParameter {

	long getExtWh();

	void setExtWh(long extWh);
}
