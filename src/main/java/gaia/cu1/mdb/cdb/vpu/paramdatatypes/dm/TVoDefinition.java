/*
 * Declares a record of three longs, a short nObj and a TObj array; nothing here ties nObj to the
 * length of the array.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TVoDefinition.
 */
public interface TVoDefinition extends GaiaRoot {

	long getStartObt();

	void setStartObt(long startObt);

	long getStopObt();

	void setStopObt(long stopObt);

	long getTdi1Period();

	void setTdi1Period(long tdi1Period);

	short getNObj();

	void setNObj(short nObj);

	TObj[] getObj();

	void setObj(TObj[] obj);
}
