/*
 * Declares a VpuParameter record whose payload is a four-dimensional long array, read and replaced
 * as a whole through one getter and setter pair.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record DynAcShift.
 */
public interface DynAcShift extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long[][][][] getDynAcShift();

	void setDynAcShift(long[][][][] dynAcShift);
}
