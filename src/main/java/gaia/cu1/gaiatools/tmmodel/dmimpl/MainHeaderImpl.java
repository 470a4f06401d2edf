/*
 * Mutable store for the four main header fields of a telemetry packet. PacketRootImpl creates one
 * of these when it fills a packet with random values. Fields start at zero, and setters store
 * values without checks.
 */
package gaia.cu1.gaiatools.tmmodel.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dm.MainHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link MainHeader}.
 */
public class MainHeaderImpl extends GaiaRootImpl implements MainHeader {

	private static final long serialVersionUID = 1L;

	private short fileId;

	private byte packetType;

	private byte compressionFlag;

	/**
	 * Held as an int. No method here compares it with the actual size of the packet it heads.
	 */
	private int packetLength;

	public MainHeaderImpl() {
	}

	@Override
	public short getFileId() {
		return fileId;
	}

	@Override
	public void setFileId(short fileId) {
		this.fileId = fileId;
	}

	@Override
	public byte getPacketType() {
		return packetType;
	}

	@Override
	public void setPacketType(byte packetType) {
		this.packetType = packetType;
	}

	@Override
	public byte getCompressionFlag() {
		return compressionFlag;
	}

	@Override
	public void setCompressionFlag(byte compressionFlag) {
		this.compressionFlag = compressionFlag;
	}

	@Override
	public int getPacketLength() {
		return packetLength;
	}

	@Override
	public void setPacketLength(int packetLength) {
		this.packetLength = packetLength;
	}
}
