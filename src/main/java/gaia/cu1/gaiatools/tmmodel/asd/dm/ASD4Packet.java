package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.gaiatools.tmmodel.dm.PacketRoot;
import gaia.cu1.tools.dm.GaiaRoot;

/**
 * ASD4 packet: on-board detection counters of one of two variants.
 */
public interface ASD4Packet extends PacketRoot {

	long getCounterTime();

	void setCounterTime(long counterTime);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	int getVariant();

	void setVariant(int variant);

	GaiaRoot getAsd4data();

	void setAsd4data(GaiaRoot asd4data);
}
