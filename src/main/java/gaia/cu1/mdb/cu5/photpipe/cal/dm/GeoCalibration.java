/*
 * Declares a record type in the AstroCalibration family that redeclares the solution id get/set
 * pair.
 */
package gaia.cu1.mdb.cu5.photpipe.cal.dm;

import gaia.cu1.mdb.cu1.dm.AstroCalibration;

/**
 * Data model record GeoCalibration.
 */
public interface GeoCalibration extends AstroCalibration {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
