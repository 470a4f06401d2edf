/*
 * Holds one ASD7 packet: its header fields and an array of ASD7Object entries, on top of the main
 * header and synchro word inherited from PacketRootImpl. Setters store what they are given. The
 * objects array is kept and returned by reference, so changes a caller makes to it after
 * setObjects show through getObjects.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dmimpl;

import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Object;
import gaia.cu1.gaiatools.tmmodel.asd.dm.ASD7Packet;
import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;

/**
 * Implementation of {@link ASD7Packet}.
 */
public class ASD7PacketImpl extends PacketRootImpl implements ASD7Packet {

	private static final long serialVersionUID = 1L;

	private long referenceTime;

	private byte refXpOffset;

	private short refRvsOffset;

	private byte notUsed;

	private byte ccdRow;

	/**
	 * Set separately from objects. Nothing here keeps it equal to objects.length, so whoever
	 * builds or reads a packet must keep the two in step.
	 */
	private int nbObjects;

	/**
	 * Null until setObjects is called. Entries may be ASD7ObjectImpl or any other ASD7Object
	 * implementation.
	 */
	private ASD7Object[] objects;

	private short padding;

	public ASD7PacketImpl() {
	}

	@Override
	public long getReferenceTime() {
		return referenceTime;
	}

	@Override
	public void setReferenceTime(long referenceTime) {
		this.referenceTime = referenceTime;
	}

	@Override
	public byte getRefXpOffset() {
		return refXpOffset;
	}

	@Override
	public void setRefXpOffset(byte refXpOffset) {
		this.refXpOffset = refXpOffset;
	}

	@Override
	public short getRefRvsOffset() {
		return refRvsOffset;
	}

	@Override
	public void setRefRvsOffset(short refRvsOffset) {
		this.refRvsOffset = refRvsOffset;
	}

	@Override
	public byte getNotUsed() {
		return notUsed;
	}

	@Override
	public void setNotUsed(byte notUsed) {
		this.notUsed = notUsed;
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
	public int getNbObjects() {
		return nbObjects;
	}

	@Override
	public void setNbObjects(int nbObjects) {
		this.nbObjects = nbObjects;
	}

	@Override
	public ASD7Object[] getObjects() {
		return objects;
	}

	@Override
	public void setObjects(ASD7Object[] objects) {
		this.objects = objects;
	}

	@Override
	public short getPadding() {
		return padding;
	}

	@Override
	public void setPadding(short padding) {
		this.padding = padding;
	}
}
