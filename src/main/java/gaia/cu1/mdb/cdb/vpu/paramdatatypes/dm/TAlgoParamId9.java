/*
 * Declares a record holding one short array, inhibitAf29ActiveCentring, of no fixed length.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TAlgoParamId9.
 */
public interface TAlgoParamId9 extends GaiaRoot {

	short[] getInhibitAf29ActiveCentring();

	void setInhibitAf29ActiveCentring(short[] inhibitAf29ActiveCentring);
}
