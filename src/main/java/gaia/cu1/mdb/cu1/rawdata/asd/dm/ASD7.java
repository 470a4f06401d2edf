/*
 * Extends Packet with two long reference-time values, one suffixed Obt and one Obmt, each with its
 * own getter and setter.
 */
package gaia.cu1.mdb.cu1.rawdata.asd.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * Data model record ASD7.
 */
public interface ASD7 extends Packet {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getReferenceTimeObt();

	void setReferenceTimeObt(long referenceTimeObt);

	long getReferenceTimeObmt();

	void setReferenceTimeObmt(long referenceTimeObmt);
}
