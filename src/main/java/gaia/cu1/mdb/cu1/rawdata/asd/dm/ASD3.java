/*
 * Extends Packet with two long hrlr-time values, one suffixed Obt and one Obmt, each with a getter
 * and setter.
 */
package gaia.cu1.mdb.cu1.rawdata.asd.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * Data model record ASD3.
 */
public interface ASD3 extends Packet {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getHrlrTimeObt();

	void setHrlrTimeObt(long hrlrTimeObt);

	long getHrlrTimeObmt();

	void setHrlrTimeObmt(long hrlrTimeObmt);
}
