/*
 * Declares the SP8 packet on top of PacketRoot. It has a long reference acquisition time, byte and
 * short header fields for one object including gClass and a single spare byte, and one int array
 * of AF1 samples.
 */
package gaia.cu1.gaiatools.tmmodel.sp8.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * SP8 packet: AF1 samples of an object.
 */
public interface SP8Packet extends PacketRoot {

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

	byte getSpare();

	void setSpare(byte spare);

	/**
	 * This is the only sample array in SP8; it has no SM data, unlike SP6 and SP7.
	 */
	int[] getAf1Data();

	void setAf1Data(int[] af1Data);
}
