/*
 * Declares get/set pairs for header values, a padding short and an array of ASD7Object entries.
 * nbObjects is a separate int that is not tied to the array length, so callers must keep the two
 * in step.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * ASD7 packet: the objects confirmed in a TDI period.
 */
public interface ASD7Packet extends PacketRoot {

	long getReferenceTime();

	void setReferenceTime(long referenceTime);

	byte getRefXpOffset();

	void setRefXpOffset(byte refXpOffset);

	short getRefRvsOffset();

	void setRefRvsOffset(short refRvsOffset);

	byte getNotUsed();

	void setNotUsed(byte notUsed);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	int getNbObjects();

	void setNbObjects(int nbObjects);

	ASD7Object[] getObjects();

	void setObjects(ASD7Object[] objects);

	short getPadding();

	void setPadding(short padding);
}
