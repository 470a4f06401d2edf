/*
 * Record interface for one packet: its sub-packet records, a frame counter, a ccd row byte, a
 * sub-packet count and the time and data address of the first sub-packet.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record SifPkt.
 */
public interface SifPkt extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	SifSubPkt[] getSubPacketsData();

	void setSubPacketsData(SifSubPkt[] subPacketsData);

	int getFrameCounter();

	void setFrameCounter(int frameCounter);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	/**
	 * An int count held apart from subPacketsData; nothing here requires it to equal that array's
	 * length.
	 */
	int getSubPackets();

	void setSubPackets(int subPackets);

	long getTimeFirstSubPkt();

	void setTimeFirstSubPkt(long timeFirstSubPkt);

	long getDataAddressFirstSubPkt();

	void setDataAddressFirstSubPkt(long dataAddressFirstSubPkt);
}
