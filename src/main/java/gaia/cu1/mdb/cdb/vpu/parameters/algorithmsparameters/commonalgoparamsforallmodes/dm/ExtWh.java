/*
 * Contract for a VpuParameter record carrying a single long value next to the redeclared solution
 * id pair.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record ExtWh.
 */
public interface ExtWh extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getExtWh();

	void setExtWh(long extWh);
}
