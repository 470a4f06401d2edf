package gaia.cu1.gaiatools.tmmodel.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Main header of a telemetry packet (file id, packet type, compression flag, packet length in bytes including this header).
 */
public interface MainHeader extends GaiaRoot {

	short getFileId();

	void setFileId(short fileId);

	byte getPacketType();

	void setPacketType(byte packetType);

	byte getCompressionFlag();

	void setCompressionFlag(byte compressionFlag);

	int getPacketLength();

	void setPacketLength(int packetLength);
}
