package gaia.cu1.gaiatools.tmmodel.sp2.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Secondary header of an SP2 packet: window geometry of the three RVS CCDs.
 */
public interface SP2SecondaryHeader extends GaiaRoot {

	byte[] getWinGeom1();

	void setWinGeom1(byte[] winGeom1);

	byte[] getWinGeom2();

	void setWinGeom2(byte[] winGeom2);

	byte[] getWinGeom3();

	void setWinGeom3(byte[] winGeom3);
}
