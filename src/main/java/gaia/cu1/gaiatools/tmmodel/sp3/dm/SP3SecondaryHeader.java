package gaia.cu1.gaiatools.tmmodel.sp3.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Secondary header of an SP3 packet.
 */
public interface SP3SecondaryHeader extends GaiaRoot {

	byte[] getBpWinGeom();

	void setBpWinGeom(byte[] bpWinGeom);

	byte[] getRpWinGeom();

	void setRpWinGeom(byte[] rpWinGeom);
}
