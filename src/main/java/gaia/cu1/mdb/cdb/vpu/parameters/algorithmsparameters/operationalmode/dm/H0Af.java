/*
 * Declares a VpuParameter record whose only added payload is a single long value named h0Af, read
 * and written through one accessor pair.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record H0Af.
 */
public interface H0Af extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getH0Af();

	void setH0Af(long h0Af);
}
