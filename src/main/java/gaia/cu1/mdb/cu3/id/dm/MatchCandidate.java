/*
 * Interface on GaiaRoot holding alpha and delta as ints, theta and gMag as shorts, and a byte of
 * flags, alongside the solution id.
 */
package gaia.cu1.mdb.cu3.id.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record MatchCandidate.
 */
public interface MatchCandidate extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	int getAlpha();

	void setAlpha(int alpha);

	int getDelta();

	void setDelta(int delta);

	short getTheta();

	void setTheta(short theta);

	short getGMag();

	void setGMag(short gMag);

	byte getFlags();

	void setFlags(byte flags);
}
