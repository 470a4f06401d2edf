package gaia.cu1.gaiatools.tmmodel.sp1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Secondary header of an SP1 packet, XP windows truncated.
 */
public interface SP1SecondaryHeaderType1 extends GaiaRoot {

	byte getAf92Spare();

	void setAf92Spare(byte af92Spare);

	byte[] getAf92Offset();

	void setAf92Offset(byte[] af92Offset);

	byte[] getBpWinGeom();

	void setBpWinGeom(byte[] bpWinGeom);

	byte[] getRpWinGeom();

	void setRpWinGeom(byte[] rpWinGeom);
}
