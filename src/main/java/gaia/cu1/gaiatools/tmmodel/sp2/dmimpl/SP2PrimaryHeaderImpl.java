/*
 * Mutable store for the ten fields of an SP2 primary header. All are primitives that start at zero
 * and are set without checks. It mirrors SP1PrimaryHeaderImpl but has gRvsClass, gRvsMag and
 * gRvsPriority in place of gClass, gMag and gPriority. After those it has only rvsWindowTruncated
 * and rvsOffset.
 */
package gaia.cu1.gaiatools.tmmodel.sp2.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2PrimaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP2PrimaryHeader}.
 */
public class SP2PrimaryHeaderImpl extends GaiaRootImpl implements SP2PrimaryHeader {

	private static final long serialVersionUID = 1L;

	/**
	 * A long. Casting it to int drops the high 32 bits, so 4294967297L would read as 1.
	 */
	private long refAcquisitionTime;

	private byte fov;

	private byte gRvsClass;

	private short ac;

	private byte ccdRow;

	private byte objectType;

	/**
	 * A short ranges over -32768..32767, so (short) 33000 stores -32536.
	 */
	private short gRvsMag;

	private short gRvsPriority;

	private byte rvsWindowTruncated;

	/**
	 * Signed byte: (byte) 200 stores -56. Read it with & 0xFF to get 200 back.
	 */
	private byte rvsOffset;

	public SP2PrimaryHeaderImpl() {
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
	public byte getGRvsClass() {
		return gRvsClass;
	}

	@Override
	public void setGRvsClass(byte gRvsClass) {
		this.gRvsClass = gRvsClass;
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
	public short getGRvsMag() {
		return gRvsMag;
	}

	@Override
	public void setGRvsMag(short gRvsMag) {
		this.gRvsMag = gRvsMag;
	}

	@Override
	public short getGRvsPriority() {
		return gRvsPriority;
	}

	@Override
	public void setGRvsPriority(short gRvsPriority) {
		this.gRvsPriority = gRvsPriority;
	}

	@Override
	public byte getRvsWindowTruncated() {
		return rvsWindowTruncated;
	}

	@Override
	public void setRvsWindowTruncated(byte rvsWindowTruncated) {
		this.rvsWindowTruncated = rvsWindowTruncated;
	}

	@Override
	public byte getRvsOffset() {
		return rvsOffset;
	}

	@Override
	public void setRvsOffset(byte rvsOffset) {
		this.rvsOffset = rvsOffset;
	}
}
