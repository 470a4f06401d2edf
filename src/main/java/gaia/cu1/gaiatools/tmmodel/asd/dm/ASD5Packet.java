/*
 * Declares get/set pairs for header values and an array of ASD5Sequence entries; nbSequences is a
 * separate short that nothing keeps equal to the array length.
 */
package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;

/**
 * ASD5 packet: AL delta of the PEM sequences.
 */
public interface ASD5Packet extends PacketRoot {

	long getReferenceTime();

	void setReferenceTime(long referenceTime);

	int getUnused();

	void setUnused(int unused);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	short getNbSequences();

	void setNbSequences(short nbSequences);

	ASD5Sequence[] getSequences();

	void setSequences(ASD5Sequence[] sequences);
}
