/*
 * Declares the SP5 packet on top of PacketRoot. It adds a long reference acquisition time,
 * telescope and ccdRow bytes, a short ac, and an int array of wave front sensor samples.
 */
package gaia.cu1.gaiatools.tmmodel.sp5.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * SP5 packet: wave front sensor samples.
 */
public interface SP5Packet extends PacketRoot {

	long getRefAcquisitionTime();

	void setRefAcquisitionTime(long refAcquisitionTime);

	byte getTelescope();

	void setTelescope(byte telescope);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	short getAc();

	void setAc(short ac);

	int[] getWfsData();

	void setWfsData(int[] wfsData);
}
