/*
 * Redeclares the solution id accessors of the parent GsConfigParam interface without adding
 * properties.
 */
package gaia.cu1.mdb.cu3.idt.processing.dm;

/**
 * Data model record GsConfigParam.
 */
public interface GsConfigParam extends gaia.cu1.mdb.cu1.basictypes.dm.GsConfigParam {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
