/*
 * Extends BSplineFittedAttitudeData and adds nothing beyond re-declared solution id accessors.
 */
package gaia.cu1.mdb.cu3.agis.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;

/**
 * Data model record Attitude.
 */
public interface Attitude extends BSplineFittedAttitudeData {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
