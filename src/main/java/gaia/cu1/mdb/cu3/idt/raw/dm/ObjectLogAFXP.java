/*
 * Extends the basic observation record with a short resolution reference time and a byte
 * spVariant.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.mdb.cu1.basictypes.dm.BasicObservation;

/**
 * Data model record ObjectLogAFXP.
 */
public interface ObjectLogAFXP extends BasicObservation {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	short getResRefTime();

	void setResRefTime(short resRefTime);

	byte getSpVariant();

	void setSpVariant(byte spVariant);
}
