/*
 * Declares get/set pairs for a long time value, two byte identifiers, and the old and new short
 * gate vectors; ASD6PacketImpl stores each value unchanged.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * ASD6 packet: gate change of a PEM.
 */
public interface ASD6Packet extends PacketRoot {

	long getGateTime();

	void setGateTime(long gateTime);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	byte getPemNumber();

	void setPemNumber(byte pemNumber);

	short getOldGateVector();

	void setOldGateVector(short oldGateVector);

	short getNewGateVector();

	void setNewGateVector(short newGateVector);
}
