package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BasicObmtTime.
 */
public interface BasicObmtTime extends GaiaRoot {

	long getTime();

	void setTime(long time);
}
