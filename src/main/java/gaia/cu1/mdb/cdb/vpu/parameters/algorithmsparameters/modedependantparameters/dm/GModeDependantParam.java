/*
 * Contract for a VpuParameter record holding an array of TModeDependantParam entries, with the
 * solution id getter and setter redeclared from the parent interface.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record GModeDependantParam.
 */
public interface GModeDependantParam extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	TModeDependantParam[] getGModeDependantParam();

	void setGModeDependantParam(TModeDependantParam[] gModeDependantParam);
}
