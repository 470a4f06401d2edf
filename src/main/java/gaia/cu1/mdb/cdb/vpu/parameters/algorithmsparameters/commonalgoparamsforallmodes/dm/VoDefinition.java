/*
 * Contract for a VpuParameter record wrapping one TVoDefinition value; the solution id getter and
 * setter are redeclared from the parent.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TVoDefinition;
import gaia.cu1.mdb.cdb.vpu.parameters.dm.VpuParameter;

/**
 * Data model record VoDefinition.
 */
public interface VoDefinition extends VpuParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	TVoDefinition getVoDefinition();

	void setVoDefinition(TVoDefinition voDefinition);
}
