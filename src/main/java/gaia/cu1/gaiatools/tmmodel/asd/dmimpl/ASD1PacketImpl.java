/*
 * Plain mutable bean for ASD1Packet built on PacketRootImpl, with one get/set pair per field;
 * setters store their arguments unchecked and getters return them as stored. Primitive fields
 * start at zero and the three arrays start at null.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD1Packet;
import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;

/**
 * Implementation of {@link ASD1Packet}.
 */
public class ASD1PacketImpl extends PacketRootImpl implements ASD1Packet {

	/**
	 * Serialization compares this number with the one in a stream, so changing it breaks reading
	 * packets serialized earlier.
	 */
	private static final long serialVersionUID = 1L;

	private long updateTime;

	private byte ccdRow;

	private short subHeaderSpare;

	/**
	 * The three byte arrays are held by reference: each setter keeps the caller's array and its
	 * getter returns that same object, so changes made through either side are shared.
	 */
	private byte[] smAcSmearing;

	private byte[] shiftFov1;

	private byte[] shiftFov2;

	public ASD1PacketImpl() {
	}

	@Override
	public long getUpdateTime() {
		return updateTime;
	}

	@Override
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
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
	public short getSubHeaderSpare() {
		return subHeaderSpare;
	}

	@Override
	public void setSubHeaderSpare(short subHeaderSpare) {
		this.subHeaderSpare = subHeaderSpare;
	}

	@Override
	public byte[] getSmAcSmearing() {
		return smAcSmearing;
	}

	@Override
	public void setSmAcSmearing(byte[] smAcSmearing) {
		this.smAcSmearing = smAcSmearing;
	}

	@Override
	public byte[] getShiftFov1() {
		return shiftFov1;
	}

	@Override
	public void setShiftFov1(byte[] shiftFov1) {
		this.shiftFov1 = shiftFov1;
	}

	@Override
	public byte[] getShiftFov2() {
		return shiftFov2;
	}

	@Override
	public void setShiftFov2(byte[] shiftFov2) {
		this.shiftFov2 = shiftFov2;
	}
}
