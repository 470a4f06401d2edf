/*
 * Declares a VpuParameter record whose payload is one TBamManagerConfig object, reached through
 * getGBamManagerConfig and setGBamManagerConfig besides the inherited solution, CCD row and time
 * accessors.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.snapshotbamwfsparameters.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TBamManagerConfig;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record GBamManagerConfig.
 */
public interface GBamManagerConfig extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	TBamManagerConfig getGBamManagerConfig();

	void setGBamManagerConfig(TBamManagerConfig gBamManagerConfig);
}
