/*
 * Contract for a VpuParameter record that wraps one TAsd2ManagerParam value; the solution id
 * getter and setter are redeclared from the parent interface.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TAsd2ManagerParam;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record Asd2ManagerParam.
 */
public interface Asd2ManagerParam extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	TAsd2ManagerParam getAsd2ManagerParam();

	void setAsd2ManagerParam(TAsd2ManagerParam asd2ManagerParam);
}
