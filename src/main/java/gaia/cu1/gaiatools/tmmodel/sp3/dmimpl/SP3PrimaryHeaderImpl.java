/*
 * Mutable store for the eleven fields of an SP3 primary header, primitives that start at zero and
 * are set without range checks. Compared with SP1PrimaryHeaderImpl, it has no objectType,
 * xpDataPresent, afWindowTruncated or af1Centering. It adds spare and acShiftSmo, and its
 * window-truncated and offset fields carry an Smo suffix.
 */
package gaia.cu1.gaiatools.tmmodel.sp3.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3PrimaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP3PrimaryHeader}.
 */
public class SP3PrimaryHeaderImpl extends GaiaRootImpl implements SP3PrimaryHeader {

	private static final long serialVersionUID = 1L;

	/**
	 * A long. Narrowing it to int would keep only the low 32 bits.
	 */
	private long refAcquisitionTime;

	private byte fov;

	private byte gClass;

	/**
	 * A short, so (short) 40000 stores -25536.
	 */
	private short ac;

	private byte ccdRow;

	private byte xpWindowTruncatedSmo;

	private byte xpOffsetSmo;

	private short gMag;

	private short gPriority;

	/**
	 * Stored and returned like any other field. setSpare does not force zero.
	 */
	private byte spare;

	/**
	 * Signed byte: -3 is kept as -3, and (byte) 250 reads back as -6.
	 */
	private byte acShiftSmo;

	public SP3PrimaryHeaderImpl() {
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
	public byte getXpWindowTruncatedSmo() {
		return xpWindowTruncatedSmo;
	}

	@Override
	public void setXpWindowTruncatedSmo(byte xpWindowTruncatedSmo) {
		this.xpWindowTruncatedSmo = xpWindowTruncatedSmo;
	}

	@Override
	public byte getXpOffsetSmo() {
		return xpOffsetSmo;
	}

	@Override
	public void setXpOffsetSmo(byte xpOffsetSmo) {
		this.xpOffsetSmo = xpOffsetSmo;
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
	public byte getAcShiftSmo() {
		return acShiftSmo;
	}

	@Override
	public void setAcShiftSmo(byte acShiftSmo) {
		this.acShiftSmo = acShiftSmo;
	}
}
