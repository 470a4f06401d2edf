/*
 * Declares a VpuParameter record adding just one long value, h2Af, to the inherited solution, CCD
 * row and time accessors.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record H2Af.
 */
public interface H2Af extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getH2Af();

	void setH2Af(long h2Af);
}
