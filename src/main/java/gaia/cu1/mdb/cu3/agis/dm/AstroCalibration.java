/*
 * Narrows the same-named cu1 interface and re-declares only its solution id accessors.
 */
package gaia.cu1.mdb.cu3.agis.dm;

/**
 * Data model record AstroCalibration.
 */
public interface AstroCalibration extends gaia.cu1.mdb.cu1.dm.AstroCalibration {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
