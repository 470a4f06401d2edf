/*
 * Holds the base raw packet record: a solutionId, a byte array content and an int packetLength. It
 * has one getter and setter per field and no checks. PacketGroupImpl uses it for its random sample
 * entries.
 */
package gaia.cu1.mdb.cu1.rawdata.dmimpl;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Packet}.
 */
public class PacketImpl extends GaiaRootImpl implements Packet {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	/**
	 * The array is kept by reference and is null until set. packetLength is stored separately and
	 * is not derived from the array's length.
	 */
	private byte[] content;
	private int packetLength;

	/**
	 * Creates an empty record.
	 */
	public PacketImpl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public byte[] getContent() {
		return content;
	}

	@Override
	public void setContent(byte[] content) {
		this.content = content;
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
