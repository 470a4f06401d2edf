/*
 * Record interface whose only properties are the solution id getter and setter it redeclares from
 * GaiaRoot.
 */
package gaia.cu1.mdb.cu3.idt.processing.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record ProcessingStatus.
 */
public interface ProcessingStatus extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
