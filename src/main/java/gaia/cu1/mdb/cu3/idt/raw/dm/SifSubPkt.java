/*
 * Record interface for one sub-packet: a time, a sequence counter, a declared data length, a byte
 * array of data and a data address.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record SifSubPkt.
 */
public interface SifSubPkt extends GaiaRoot {

	long getTime();

	void setTime(long time);

	int getSequenceCounter();

	void setSequenceCounter(int sequenceCounter);

	/**
	 * Held apart from the data array; this interface does not require it to match data.length.
	 */
	int getDataLength();

	void setDataLength(int dataLength);

	byte[] getData();

	void setData(byte[] data);

	long getDataAddress();

	void setDataAddress(long dataAddress);
}
