/*
 * Mutable bean for one SP6 packet. It extends PacketRootImpl for the shared packet fields and
 * keeps each header value in a field of the declared primitive width. Accessors store and return
 * values unchanged, so any range or unit rule is left to the code that fills or reads the packet.
 */
package gaia.cu1.gaiatools.tmmodel.sp6.dmimpl;

import gaia.cu1.gaiatools.tmmodel.dmimpl.PacketRootImpl;
import gaia.cu1.gaiatools.tmmodel.sp6.dm.SP6Packet;

/**
 * Implementation of {@link SP6Packet}.
 */
public class SP6PacketImpl extends PacketRootImpl implements SP6Packet {

	/**
	 * Fixed serialization id. Changing it makes previously serialized SP6 packets unreadable to
	 * Java deserialization.
	 */
	private static final long serialVersionUID = 1L;

	private long refAcquisitionTime;

	private byte fov;

	private byte spare1;

	private byte extendedAl;

	private short ac;

	/**
	 * Byte fields are signed in Java. A value above 127 passed in as (byte) 200 therefore reads
	 * back as -56, and callers that need the unsigned value must mask it with 0xFF.
	 */
	private byte ccdRow;

	private byte objectType;

	/**
	 * Signed short, holding -32768 to 32767. An unsigned value such as 40000 cast to short is
	 * stored as -25536.
	 */
	private short gMag;

	private short gPriority;

	private byte spare2;

	/**
	 * Both sample arrays are null until set. Each is held by reference, so a caller that keeps the
	 * array it passed in can still change the packet's data.
	 */
	private int[] smData;

	private int[] af1Data;

	public SP6PacketImpl() {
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
	public byte getSpare1() {
		return spare1;
	}

	@Override
	public void setSpare1(byte spare1) {
		this.spare1 = spare1;
	}

	@Override
	public byte getExtendedAl() {
		return extendedAl;
	}

	@Override
	public void setExtendedAl(byte extendedAl) {
		this.extendedAl = extendedAl;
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
	public byte getSpare2() {
		return spare2;
	}

	@Override
	public void setSpare2(byte spare2) {
		this.spare2 = spare2;
	}

	@Override
	public int[] getSmData() {
		// Returns the stored array itself rather than a copy.
		return smData;
	}

	@Override
	public void setSmData(int[] smData) {
		this.smData = smData;
	}

	@Override
	public int[] getAf1Data() {
		return af1Data;
	}

	@Override
	public void setAf1Data(int[] af1Data) {
		this.af1Data = af1Data;
	}
}
