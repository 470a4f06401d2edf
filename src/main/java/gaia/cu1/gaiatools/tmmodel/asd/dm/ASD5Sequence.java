package gaia.cu1.gaiatools.tmmodel.asd.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * One sequence of an ASD5 packet.
 */
public interface ASD5Sequence extends GaiaRoot {

	byte getPemNumber();

	void setPemNumber(byte pemNumber);

	int getDeltaAl();

	void setDeltaAl(int deltaAl);
}
