package gaia.cu1.gaiatools.tmmodel.sp1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Secondary header of an SP1 packet, AF and XP windows truncated.
 */
public interface SP1SecondaryHeaderType23 extends GaiaRoot {

	byte[] getAf92WinGeom();

	void setAf92WinGeom(byte[] af92WinGeom);

	byte[] getBpWinGeom();

	void setBpWinGeom(byte[] bpWinGeom);

	byte[] getRpWinGeom();

	void setRpWinGeom(byte[] rpWinGeom);
}
