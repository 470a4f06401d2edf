/*
 * Declares a record of long maxPeriod, minPeriod and duration and short maxMagnitude and
 * minMagnitude; nothing requires a min to be below its max.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TCiParam.
 */
public interface TCiParam extends GaiaRoot {

	long getMaxPeriod();

	void setMaxPeriod(long maxPeriod);

	long getMinPeriod();

	void setMinPeriod(long minPeriod);

	short getMaxMagnitude();

	void setMaxMagnitude(short maxMagnitude);

	short getMinMagnitude();

	void setMinMagnitude(short minMagnitude);

	long getDuration();

	void setDuration(long duration);
}
