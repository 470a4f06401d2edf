/*
 * Declares the SP6 packet on top of PacketRoot. It holds a long reference acquisition time, a set
 * of byte and short header fields for one object, and two separate int sample arrays, one for SM
 * and one for AF1.
 */
package gaia.cu1.gaiatools.tmmodel.sp6.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * SP6 packet: SM and AF1 samples of an object.
 */
public interface SP6Packet extends PacketRoot {

	long getRefAcquisitionTime();

	void setRefAcquisitionTime(long refAcquisitionTime);

	byte getFov();

	void setFov(byte fov);

	byte getSpare1();

	void setSpare1(byte spare1);

	byte getExtendedAl();

	void setExtendedAl(byte extendedAl);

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

	byte getSpare2();

	void setSpare2(byte spare2);

	/**
	 * The SM and AF1 samples are kept in separate arrays, and nothing in this contract ties their
	 * lengths together.
	 */
	int[] getSmData();

	void setSmData(int[] smData);

	int[] getAf1Data();

	void setAf1Data(int[] af1Data);
}
