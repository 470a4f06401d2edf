/*
 * Declares a VpuParameter record holding a three-dimensional short array, exposed through a single
 * getter and setter pair besides the inherited fields.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record DynAlShift.
 */
public interface DynAlShift extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	short[][][] getDynAlShift();

	void setDynAlShift(short[][][] dynAlShift);
}
