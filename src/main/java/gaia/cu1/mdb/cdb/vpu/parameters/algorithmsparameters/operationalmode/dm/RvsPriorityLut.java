/*
 * Declares a VpuParameter record whose payload is a two-dimensional grid of TRvsPriorityLut
 * objects, handed in and out as a single grid reference through one getter and setter.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TRvsPriorityLut;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record RvsPriorityLut.
 */
public interface RvsPriorityLut extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	TRvsPriorityLut[][] getRvsPriorityLut();

	void setRvsPriorityLut(TRvsPriorityLut[][] rvsPriorityLut);
}
