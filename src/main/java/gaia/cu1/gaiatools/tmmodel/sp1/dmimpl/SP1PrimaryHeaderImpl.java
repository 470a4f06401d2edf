/*
 * Mutable store for the thirteen fields of an SP1 primary header. Every field is a primitive that
 * starts at zero, and each setter assigns its argument without range checks. A header built with
 * the no-argument constructor is therefore all zeros until filled.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1PrimaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP1PrimaryHeader}.
 */
public class SP1PrimaryHeaderImpl extends GaiaRootImpl implements SP1PrimaryHeader {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as a long. A caller narrowing it to int keeps only the low 32 bits, so 4294967297L
	 * becomes 1.
	 */
	private long refAcquisitionTime;

	private byte fov;

	private byte gClass;

	private short ac;

	private byte ccdRow;

	private byte objectType;

	/**
	 * A short holds -32768..32767, so a caller passing (short) 40000 stores -25536.
	 */
	private short gMag;

	private short gPriority;

	/**
	 * xpDataPresent and the two truncation fields are bytes, not booleans. Any value from -128 to
	 * 127 is kept, and this class gives none of them a meaning.
	 */
	private byte xpDataPresent;

	private byte afWindowTruncated;

	private byte xpWindowTruncated;

	private byte af1Centering;

	/**
	 * Signed byte, so (byte) 255 reads back as -1.
	 */
	private byte xpOffset;

	public SP1PrimaryHeaderImpl() {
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
	public byte getXpDataPresent() {
		return xpDataPresent;
	}

	@Override
	public void setXpDataPresent(byte xpDataPresent) {
		this.xpDataPresent = xpDataPresent;
	}

	@Override
	public byte getAfWindowTruncated() {
		return afWindowTruncated;
	}

	@Override
	public void setAfWindowTruncated(byte afWindowTruncated) {
		this.afWindowTruncated = afWindowTruncated;
	}

	@Override
	public byte getXpWindowTruncated() {
		return xpWindowTruncated;
	}

	@Override
	public void setXpWindowTruncated(byte xpWindowTruncated) {
		this.xpWindowTruncated = xpWindowTruncated;
	}

	@Override
	public byte getAf1Centering() {
		return af1Centering;
	}

	@Override
	public void setAf1Centering(byte af1Centering) {
		this.af1Centering = af1Centering;
	}

	@Override
	public byte getXpOffset() {
		return xpOffset;
	}

	@Override
	public void setXpOffset(byte xpOffset) {
		this.xpOffset = xpOffset;
	}
}
