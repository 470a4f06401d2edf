/*
 * Declares a record based directly on GaiaRoot rather than VpuParameter, pairing a pattern name
 * with a boolean array of destinations and a TVoDefinition object.
 */
package gaia.cu1.mdb.cdb.vpu.vopatternstore.dm;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TVoDefinition;
import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record VoPatternDefinition.
 */
public interface VoPatternDefinition extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getVoPatternName();

	void setVoPatternName(String voPatternName);

	boolean[] getVpuDestination();

	void setVpuDestination(boolean[] vpuDestination);

	TVoDefinition getVoDefinition();

	void setVoDefinition(TVoDefinition voDefinition);
}
