/*
 * Declares a VpuParameter record whose payload is one TAlgoParamId9 object; the solution id
 * accessors are redeclared from the parent with @Override and add nothing to its contract.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TAlgoParamId9;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record AlgoParamId9.
 */
public interface AlgoParamId9 extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	TAlgoParamId9 getAlgoParamId9();

	void setAlgoParamId9(TAlgoParamId9 algoParamId9);
}
