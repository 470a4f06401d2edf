/*
 * Extends Packet with two long update-time values, one suffixed Obt and one Obmt, each with a
 * getter and setter.
 */
package gaia.cu1.mdb.cu1.rawdata.asd.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * Data model record ASD1.
 */
public interface ASD1 extends Packet {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getUpdateTimeObt();

	void setUpdateTimeObt(long updateTimeObt);

	long getUpdateTimeObmt();

	void setUpdateTimeObmt(long updateTimeObmt);
}
