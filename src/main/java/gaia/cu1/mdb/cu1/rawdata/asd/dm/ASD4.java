/*
 * Extends Packet with two long counter-time values, one suffixed Obt and one Obmt, each with a
 * getter and setter.
 */
package gaia.cu1.mdb.cu1.rawdata.asd.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * Data model record ASD4.
 */
public interface ASD4 extends Packet {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getCounterTimeObt();

	void setCounterTimeObt(long counterTimeObt);

	long getCounterTimeObmt();

	void setCounterTimeObmt(long counterTimeObmt);
}
