/*
 * Extends the basic observation record with a single short resolution reference time.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;

/**
 * Data model record ObjectLogRVS.
 */
public interface ObjectLogRVS extends BasicObservation {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	short getResRefTime();

	void setResRefTime(short resRefTime);
}
