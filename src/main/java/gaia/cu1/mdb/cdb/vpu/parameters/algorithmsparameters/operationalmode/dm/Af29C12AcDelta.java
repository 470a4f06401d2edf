/*
 * Declares a VpuParameter record whose added payload is a three-dimensional short array, alongside
 * the solution, CCD row and time accessors it inherits.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record Af29C12AcDelta.
 */
public interface Af29C12AcDelta extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	short[][][] getAf29C12AcDelta();

	void setAf29C12AcDelta(short[][][] af29C12AcDelta);
}
