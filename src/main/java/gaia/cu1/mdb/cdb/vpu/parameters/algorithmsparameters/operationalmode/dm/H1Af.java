/*
 * Declares a VpuParameter record whose only added payload is one long value, h1Af, with a matching
 * getter and setter.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record H1Af.
 */
public interface H1Af extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getH1Af();

	void setH1Af(long h1Af);
}
