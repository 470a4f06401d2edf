package gaia.cu1.gaiatools.tmmodel.sp1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Secondary header of an SP1 packet of a faint star, XP windows truncated.
 */
public interface SP1SecondaryHeaderType6 extends GaiaRoot {

	byte[] getBpWinGeom();

	void setBpWinGeom(byte[] bpWinGeom);

	byte[] getRpWinGeom();

	void setRpWinGeom(byte[] rpWinGeom);
}
