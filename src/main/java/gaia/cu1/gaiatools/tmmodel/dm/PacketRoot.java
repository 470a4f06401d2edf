package gaia.cu1.gaiatools.tmmodel.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Root of every telemetry packet: main header and synchronisation word.
 */
public interface PacketRoot extends GaiaRoot {

	MainHeader getMainHeader();

	void setMainHeader(MainHeader mainHeader);

	int getSynchroWord();

	void setSynchroWord(int synchroWord);
}
