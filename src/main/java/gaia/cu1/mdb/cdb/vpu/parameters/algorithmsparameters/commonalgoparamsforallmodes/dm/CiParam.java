/*
 * Contract for a VpuParameter record holding an array of TCiParam entries, with the solution id
 * accessors redeclared.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TCiParam;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record CiParam.
 */
public interface CiParam extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	TCiParam[] getCiParam();

	void setCiParam(TCiParam[] ciParam);
}
