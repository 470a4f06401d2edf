/*
 * Declares get/set pairs for a long time value, a row byte, a spare short and three byte arrays;
 * ASD1PacketImpl implements them as plain stored fields.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * ASD1 packet: AC smearing and FOV shifts.
 */
public interface ASD1Packet extends PacketRoot {

	long getUpdateTime();

	void setUpdateTime(long updateTime);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	short getSubHeaderSpare();

	void setSubHeaderSpare(short subHeaderSpare);

	byte[] getSmAcSmearing();

	void setSmAcSmearing(byte[] smAcSmearing);

	byte[] getShiftFov1();

	void setShiftFov1(byte[] shiftFov1);

	byte[] getShiftFov2();

	void setShiftFov2(byte[] shiftFov2);
}
