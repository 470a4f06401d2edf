/*
 * Contract for a VpuParameter record exposing a single byte array, with the solution id getter and
 * setter redeclared from its parent.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record Af29DoActiveCentring.
 */
public interface Af29DoActiveCentring extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte[] getAf29DoActiveCentring();

	void setAf29DoActiveCentring(byte[] af29DoActiveCentring);
}
