/*
 * Declares the SP4 packet on top of PacketRoot. It adds a long reference acquisition time,
 * switchCmdAck and ccdRow bytes, a short ac, and an int array of BAM samples.
 */
package gaia.cu1.gaiatools.tmmodel.sp4.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * SP4 packet: BAM samples.
 */
public interface SP4Packet extends PacketRoot {

	long getRefAcquisitionTime();

	void setRefAcquisitionTime(long refAcquisitionTime);

	byte getSwitchCmdAck();

	void setSwitchCmdAck(byte switchCmdAck);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	short getAc();

	void setAc(short ac);

	int[] getBamData();

	void setBamData(int[] bamData);
}
