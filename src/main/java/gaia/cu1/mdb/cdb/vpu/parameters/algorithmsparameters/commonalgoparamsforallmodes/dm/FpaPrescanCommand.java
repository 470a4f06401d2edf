/*
 * Contract for a VpuParameter record holding a two-dimensional array of TSampleRequest entries,
 * with the solution id getter and setter redeclared.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TSampleRequest;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record FpaPrescanCommand.
 */
public interface FpaPrescanCommand extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	TSampleRequest[][] getFpaPrescanCommand();

	void setFpaPrescanCommand(TSampleRequest[][] fpaPrescanCommand);
}
