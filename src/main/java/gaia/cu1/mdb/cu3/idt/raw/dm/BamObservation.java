package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BamObservation.
 */
public interface BamObservation extends GaiaRoot {

	long getBamId();

	void setBamId(long bamId);

	byte getSwCmdAck();

	void setSwCmdAck(byte swCmdAck);

	long getAcqTime();

	void setAcqTime(long acqTime);

	short getAc();

	void setAc(short ac);
}
