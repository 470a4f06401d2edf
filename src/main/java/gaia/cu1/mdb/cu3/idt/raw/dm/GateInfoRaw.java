/*
 * Adds nothing to the inherited time record except a redeclaration of the solution id accessors.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObmtTime;

/**
 * Data model record GateInfoRaw.
 */
public interface GateInfoRaw extends BasicObmtTime {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
