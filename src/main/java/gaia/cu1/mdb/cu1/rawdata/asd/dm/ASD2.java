/*
 * Extends Packet with two long prescan-time values, one suffixed Obt and one Obmt, each with a
 * getter and setter.
 */
package gaia.cu1.mdb.cu1.rawdata.asd.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * Data model record ASD2.
 */
public interface ASD2 extends Packet {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getPrescanTimeObt();

	void setPrescanTimeObt(long prescanTimeObt);

	long getPrescanTimeObmt();

	void setPrescanTimeObmt(long prescanTimeObmt);
}
