/*
 * Interface for a BasicObservation record that adds a byte of flags and a short array of
 * distances, where Match holds a single short distance.
 */
package gaia.cu1.mdb.cu3.id.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;

/**
 * Data model record AmbiguousMatch.
 */
public interface AmbiguousMatch extends BasicObservation {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte getFlags();

	void setFlags(byte flags);

	short[] getDistances();

	void setDistances(short[] distances);
}
