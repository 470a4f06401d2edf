/*
 * Declares a VpuParameter record whose payload is a two-dimensional int array, passed in and out
 * as one reference.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record RpAcZoom.
 */
public interface RpAcZoom extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	int[][] getRpAcZoom();

	void setRpAcZoom(int[][] rpAcZoom);
}
