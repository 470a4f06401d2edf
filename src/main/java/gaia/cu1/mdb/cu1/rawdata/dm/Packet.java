/*
 * Declares the common raw packet record: a solutionId, a byte array content and an int
 * packetLength, each with a getter and setter.
 */
package gaia.cu1.mdb.cu1.rawdata.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record Packet.
 */
public interface Packet extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte[] getContent();

	void setContent(byte[] content);

	int getPacketLength();

	void setPacketLength(int packetLength);
}
