package gaia.cu1.mdb.cu3.idu.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record Scene.
 */
public interface Scene extends GaiaRoot {

	int getFlags();

	void setFlags(int flags);
}
