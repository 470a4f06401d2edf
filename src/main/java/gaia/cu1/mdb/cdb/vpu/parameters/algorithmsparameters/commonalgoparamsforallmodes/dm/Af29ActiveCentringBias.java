/*
 * Contract for a VpuParameter record carrying a byte array, alongside the solution id accessors it
 * redeclares from its parent interface.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record Af29ActiveCentringBias.
 */
public interface Af29ActiveCentringBias extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte[] getAf29ActiveCentringBias();

	void setAf29ActiveCentringBias(byte[] af29ActiveCentringBias);
}
