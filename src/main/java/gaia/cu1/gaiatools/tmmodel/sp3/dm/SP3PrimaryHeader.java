/*
 * Contract for the eleven primitive fields of an SP3 primary header.
 */
package gaia.cu1.gaiatools.tmmodel.sp3.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Primary header of an SP3 packet.
 */
public interface SP3PrimaryHeader extends GaiaRoot {

	long getRefAcquisitionTime();

	void setRefAcquisitionTime(long refAcquisitionTime);

	byte getFov();

	void setFov(byte fov);

	byte getGClass();

	void setGClass(byte gClass);

	short getAc();

	void setAc(short ac);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	byte getXpWindowTruncatedSmo();

	void setXpWindowTruncatedSmo(byte xpWindowTruncatedSmo);

	byte getXpOffsetSmo();

	void setXpOffsetSmo(byte xpOffsetSmo);

	short getGMag();

	void setGMag(short gMag);

	short getGPriority();

	void setGPriority(short gPriority);

	/**
	 * The contract gives spare a getter and setter like any other field and does not require it to
	 * be zero.
	 */
	byte getSpare();

	void setSpare(byte spare);

	byte getAcShiftSmo();

	void setAcShiftSmo(byte acShiftSmo);
}
