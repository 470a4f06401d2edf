/*
 * Mutable bean for ASD3Packet built on PacketRootImpl, with six primitive fields, one get/set pair
 * each and no validation. A new instance reads zero in every field until it is set.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD3Packet;
import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;

/**
 * Implementation of {@link ASD3Packet}.
 */
public class ASD3PacketImpl extends PacketRootImpl implements ASD3Packet {

	/**
	 * Serialization compares this value with the one in a stream, so changing it rejects older
	 * serialized packets.
	 */
	private static final long serialVersionUID = 1L;

	private long hrlrTime;

	private byte ccdRow;

	private byte rvsCcdStrip;

	private short spare;

	private byte hrlrCmdAck;

	/**
	 * Byte fields hold the full signed range from -128 to 127, so a raw unsigned value above 127,
	 * such as 200, reads back as -56.
	 */
	private byte hrlrSwitchType;

	public ASD3PacketImpl() {
	}

	@Override
	public long getHrlrTime() {
		return hrlrTime;
	}

	@Override
	public void setHrlrTime(long hrlrTime) {
		this.hrlrTime = hrlrTime;
	}

	@Override
	public byte getCcdRow() {
		return ccdRow;
	}

	@Override
	public void setCcdRow(byte ccdRow) {
		this.ccdRow = ccdRow;
	}

	@Override
	public byte getRvsCcdStrip() {
		return rvsCcdStrip;
	}

	@Override
	public void setRvsCcdStrip(byte rvsCcdStrip) {
		this.rvsCcdStrip = rvsCcdStrip;
	}

	@Override
	public short getSpare() {
		return spare;
	}

	@Override
	public void setSpare(short spare) {
		this.spare = spare;
	}

	@Override
	public byte getHrlrCmdAck() {
		return hrlrCmdAck;
	}

	@Override
	public void setHrlrCmdAck(byte hrlrCmdAck) {
		this.hrlrCmdAck = hrlrCmdAck;
	}

	@Override
	public byte getHrlrSwitchType() {
		return hrlrSwitchType;
	}

	@Override
	public void setHrlrSwitchType(byte hrlrSwitchType) {
		this.hrlrSwitchType = hrlrSwitchType;
	}
}
