/*
 * Declares a packet record that carries a reference acquisition time in two forms, and re-declares
 * the inherited solution id accessors.
 */
package gaia.cu1.mdb.cu1.rawdata.starpacket.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * Data model record StarPacket.
 */
public interface StarPacket extends Packet {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getRefAcqTimeObt();

	void setRefAcqTimeObt(long refAcqTimeObt);

	long getRefAcqTimeObmt();

	void setRefAcqTimeObmt(long refAcqTimeObmt);
}
