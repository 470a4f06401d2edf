/*
 * Mutable bean for one SP4 packet. PacketRootImpl supplies the shared packet fields, and this
 * class adds five of its own. Each field is read and written by a plain getter and setter, with no
 * checks and no conversion.
 */
package gaia.cu1.gaiatools.tmmodel.sp4.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp4.dm.SP4Packet;

/**
 * Implementation of {@link SP4Packet}.
 */
public class SP4PacketImpl extends PacketRootImpl implements SP4Packet {

	/**
	 * Fixed serialization id. Java refuses a stream whose id differs, so changing this value stops
	 * older serialized packets from loading.
	 */
	private static final long serialVersionUID = 1L;

	private long refAcquisitionTime;

	private byte switchCmdAck;

	private byte ccdRow;

	private short ac;

	/**
	 * Null until setBamData is called. The setter stores the caller's array itself, not a copy.
	 */
	private int[] bamData;

	public SP4PacketImpl() {
	}

	@Override
	public long getRefAcquisitionTime() {
		return refAcquisitionTime;
	}

	@Override
	public void setRefAcquisitionTime(long refAcquisitionTime) {
		this.refAcquisitionTime = refAcquisitionTime;
	}

	@Override
	public byte getSwitchCmdAck() {
		return switchCmdAck;
	}

	@Override
	public void setSwitchCmdAck(byte switchCmdAck) {
		this.switchCmdAck = switchCmdAck;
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
	public short getAc() {
		return ac;
	}

	@Override
	public void setAc(short ac) {
		this.ac = ac;
	}

	@Override
	public int[] getBamData() {
		// Returns the stored array itself, so writing into it changes this packet.
		return bamData;
	}

	@Override
	public void setBamData(int[] bamData) {
		this.bamData = bamData;
	}
}
