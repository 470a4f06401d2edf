/*
 * Interface that re-declares only the solution id accessors from BSplineFittedAttitudeData and
 * adds no members of its own.
 */
package gaia.cu1.mdb.cu3.fl.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;

/**
 * Data model record Oga2.
 */
public interface Oga2 extends BSplineFittedAttitudeData {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
