/*
 * Mutable bean for ASD6Packet built on PacketRootImpl, with five primitive fields, each behind one
 * get/set pair that stores and returns the value unchanged; all fields start at zero.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD6Packet;
import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;

/**
 * Implementation of {@link ASD6Packet}.
 */
public class ASD6PacketImpl extends PacketRootImpl implements ASD6Packet {

	/**
	 * Serialization checks this number against the stream, so changing it makes earlier serialized
	 * packets unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private long gateTime;

	private byte ccdRow;

	private byte pemNumber;

	/**
	 * Both gate vectors are signed shorts, so a 16-bit raw value such as 0xFFFF is held as -1, and
	 * the unsigned form is recovered with & 0xFFFF.
	 */
	private short oldGateVector;

	private short newGateVector;

	public ASD6PacketImpl() {
	}

	@Override
	public long getGateTime() {
		return gateTime;
	}

	@Override
	public void setGateTime(long gateTime) {
		this.gateTime = gateTime;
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
	public byte getPemNumber() {
		return pemNumber;
	}

	@Override
	public void setPemNumber(byte pemNumber) {
		this.pemNumber = pemNumber;
	}

	@Override
	public short getOldGateVector() {
		return oldGateVector;
	}

	@Override
	public void setOldGateVector(short oldGateVector) {
		this.oldGateVector = oldGateVector;
	}

	@Override
	public short getNewGateVector() {
		return newGateVector;
	}

	@Override
	public void setNewGateVector(short newGateVector) {
		this.newGateVector = newGateVector;
	}
}
