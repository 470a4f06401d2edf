/*
 * Extends Packet with two long gate-time values, one suffixed Obt and one Obmt, each with a getter
 * and setter.
 */
package gaia.cu1.mdb.cu1.rawdata.asd.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * Data model record ASD6.
 */
public interface ASD6 extends Packet {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getGateTimeObt();

	void setGateTimeObt(long gateTimeObt);

	long getGateTimeObmt();

	void setGateTimeObmt(long gateTimeObmt);
}
