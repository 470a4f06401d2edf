/*
 * Adds nothing to the inherited interval record except a redeclaration of the solution id
 * accessors.
 */
package gaia.cu1.mdb.cu3.idt.interm.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObmtInterval;

/**
 * Data model record BaryVeloCorr.
 */
public interface BaryVeloCorr extends BasicObmtInterval {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
