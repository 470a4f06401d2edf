/*
 * Redeclares the solution id accessors of the parent InputDataUsed interface without adding
 * properties.
 */
package gaia.cu1.mdb.cu3.idt.processing.dm;

/**
 * Data model record InputDataUsed.
 */
public interface InputDataUsed extends gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
