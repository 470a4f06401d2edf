/*
 * Contract for the fixed fields of an SP1 primary header, all primitives with paired getters and
 * setters.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Primary header of an SP1 packet.
 */
public interface SP1PrimaryHeader extends GaiaRoot {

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

	byte getObjectType();

	void setObjectType(byte objectType);

	short getGMag();

	void setGMag(short gMag);

	short getGPriority();

	void setGPriority(short gPriority);

	byte getXpDataPresent();

	void setXpDataPresent(byte xpDataPresent);

	/**
	 * No method of this interface checks the truncation flags against the secondary header type or
	 * the packet's sample arrays. Callers keep them consistent.
	 */
	byte getAfWindowTruncated();

	void setAfWindowTruncated(byte afWindowTruncated);

	byte getXpWindowTruncated();

	void setXpWindowTruncated(byte xpWindowTruncated);

	byte getAf1Centering();

	void setAf1Centering(byte af1Centering);

	byte getXpOffset();

	void setXpOffset(byte xpOffset);
}
