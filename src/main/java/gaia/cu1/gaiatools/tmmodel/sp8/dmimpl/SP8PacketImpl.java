/*
 * Mutable bean for one SP8 packet. PacketRootImpl holds the shared packet fields, and the
 * SP8-specific header values and AF1 samples are kept here in fields of the declared primitive
 * widths. Every setter stores its argument as given, and every getter returns it unchanged.
 */
package gaia.cu1.gaiatools.tmmodel.sp8.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp8.dm.SP8Packet;

/**
 * Implementation of {@link SP8Packet}.
 */
public class SP8PacketImpl extends PacketRootImpl implements SP8Packet {

	/**
	 * Fixed serialization id. A different value makes Java refuse SP8 streams written with this
	 * one.
	 */
	private static final long serialVersionUID = 1L;

	private long refAcquisitionTime;

	private byte fov;

	/**
	 * Signed byte, so codes above 127 read back negative; for example, (byte) 255 is returned as
	 * -1.
	 */
	private byte gClass;

	private short ac;

	private byte ccdRow;

	private byte objectType;

	/**
	 * Signed short. A magnitude code of 33000 cast to short is stored as -32536, so callers that
	 * treat it as unsigned must mask it with 0xFFFF.
	 */
	private short gMag;

	private short gPriority;

	private byte spare;

	/**
	 * Null until setAf1Data is called. The array passed in is kept by reference.
	 */
	private int[] af1Data;

	public SP8PacketImpl() {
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
	public byte getFov() {
		return fov;
	}

	@Override
	public void setFov(byte fov) {
		this.fov = fov;
	}

	@Override
	public byte getGClass() {
		return gClass;
	}

	@Override
	public void setGClass(byte gClass) {
		this.gClass = gClass;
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
	public byte getCcdRow() {
		return ccdRow;
	}

	@Override
	public void setCcdRow(byte ccdRow) {
		this.ccdRow = ccdRow;
	}

	@Override
	public byte getObjectType() {
		return objectType;
	}

	@Override
	public void setObjectType(byte objectType) {
		this.objectType = objectType;
	}

	@Override
	public short getGMag() {
		return gMag;
	}

	@Override
	public void setGMag(short gMag) {
		this.gMag = gMag;
	}

	@Override
	public short getGPriority() {
		return gPriority;
	}

	@Override
	public void setGPriority(short gPriority) {
		this.gPriority = gPriority;
	}

	@Override
	public byte getSpare() {
		return spare;
	}

	@Override
	public void setSpare(byte spare) {
		this.spare = spare;
	}

	@Override
	public int[] getAf1Data() {
		// Returns the stored array itself, so edits through it change this packet.
		return af1Data;
	}

	@Override
	public void setAf1Data(int[] af1Data) {
		this.af1Data = af1Data;
	}
}
