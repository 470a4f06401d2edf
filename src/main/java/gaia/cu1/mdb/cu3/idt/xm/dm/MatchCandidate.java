/*
 * Adds no members: it only re-declares the solutionId accessors inherited from the id-package
 * MatchCandidate.
 */
package gaia.cu1.mdb.cu3.idt.xm.dm;

/**
 * Data model record MatchCandidate.
 */
public interface MatchCandidate extends gaia.cu1.mdb.cu3.id.dm.MatchCandidate {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
