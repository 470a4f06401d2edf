/*
 * Declares the SP9 packet on top of PacketRoot. It has a long reference acquisition time, fov and
 * ccdRow bytes, a short spare, and an int array of SM samples.
 */
package gaia.cu1.gaiatools.tmmodel.sp9.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * SP9 packet: SM samples of an object.
 */
public interface SP9Packet extends PacketRoot {

	long getRefAcquisitionTime();

	void setRefAcquisitionTime(long refAcquisitionTime);

	byte getFov();

	void setFov(byte fov);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	short getSpare();

	void setSpare(short spare);

	int[] getSmData();

	void setSmData(int[] smData);
}
