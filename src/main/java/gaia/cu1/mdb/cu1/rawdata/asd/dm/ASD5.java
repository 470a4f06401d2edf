/*
 * Extends Packet with two long ref-time values, one suffixed Obt and one Obmt, each with a getter
 * and setter.
 */
package gaia.cu1.mdb.cu1.rawdata.asd.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * Data model record ASD5.
 */
public interface ASD5 extends Packet {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getRefTimeObt();

	void setRefTimeObt(long refTimeObt);

	long getRefTimeObmt();

	void setRefTimeObmt(long refTimeObmt);
}
