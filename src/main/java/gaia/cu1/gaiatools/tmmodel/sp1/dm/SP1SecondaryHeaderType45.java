package gaia.cu1.gaiatools.tmmodel.sp1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Secondary header of an SP1 packet, AF windows truncated.
 */
public interface SP1SecondaryHeaderType45 extends GaiaRoot {

	byte[] getAf92WinGeom();

	void setAf92WinGeom(byte[] af92WinGeom);
}
