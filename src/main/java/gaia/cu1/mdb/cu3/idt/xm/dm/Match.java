/*
 * Adds a sourceId accessor pair to the id-package Match and re-declares the solutionId accessors
 * inherited from it.
 */
package gaia.cu1.mdb.cu3.idt.xm.dm;

/**
 * Data model record Match.
 */
public interface Match extends gaia.cu1.mdb.cu3.id.dm.Match {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getSourceId();

	void setSourceId(long sourceId);
}
