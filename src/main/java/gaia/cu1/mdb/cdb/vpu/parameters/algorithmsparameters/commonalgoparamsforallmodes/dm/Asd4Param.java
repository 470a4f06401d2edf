/*
 * Contract for a VpuParameter record that adds no accessors beyond redeclaring the solution id
 * pair.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record Asd4Param.
 */
public interface Asd4Param extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
