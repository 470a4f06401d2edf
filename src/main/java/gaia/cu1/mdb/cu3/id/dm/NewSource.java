package gaia.cu1.mdb.cu3.id.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record NewSource.
 */
public interface NewSource extends GaiaRoot {

	byte getFlags();

	void setFlags(byte flags);
}
