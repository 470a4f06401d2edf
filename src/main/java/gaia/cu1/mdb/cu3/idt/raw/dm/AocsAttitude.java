package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record AocsAttitude.
 */
public interface AocsAttitude extends GaiaRoot {

	long[] getTime();

	void setTime(long[] time);
}
