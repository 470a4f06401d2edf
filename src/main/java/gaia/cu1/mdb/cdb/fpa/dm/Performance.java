/*
 * Extends FpaParameter with a PemMode and a float gain, redeclaring solutionId with the same long
 * type.
 */
package gaia.cu1.mdb.cdb.fpa.dm;

import gaia.cu1.mdb.cdb.fpa.dm.FpaParameter;

/**
 * Data model record Performance.
 */
public interface Performance extends FpaParameter {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	PemMode getPemMode();

	void setPemMode(PemMode pemMode);

	float getGain();

	void setGain(float gain);
}
