/*
 * Declares get/set pairs for a long time value, single byte and short fields, and one int array;
 * ASD2PacketImpl backs each pair with one field of the same type.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * ASD2 packet: pre-scan samples.
 */
public interface ASD2Packet extends PacketRoot {

	long getPrescanTime();

	void setPrescanTime(long prescanTime);

	short getSample1();

	void setSample1(short sample1);

	short getSample2();

	void setSample2(short sample2);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	byte getPemNumber();

	void setPemNumber(byte pemNumber);

	short getSpare();

	void setSpare(short spare);

	byte getTdi6Phase();

	void setTdi6Phase(byte tdi6Phase);

	short getDuration();

	void setDuration(short duration);

	int[] getPrescanData();

	void setPrescanData(int[] prescanData);
}
