/*
 * Declares a VpuParameter record whose payload is one VPUMODEDEFINITION value: OPERATIONAL, GATE,
 * ZOOMGATE or SERVICE.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.dm;

import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record VpuMode.
 */
public interface VpuMode extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	VPUMODEDEFINITION getVpuMode();

	void setVpuMode(VPUMODEDEFINITION vpuMode);
}
