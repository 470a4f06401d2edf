/*
 * Declares a record with one short property, gate, and its accessors.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TFpaPemConfig.
 */
public interface TFpaPemConfig extends GaiaRoot {

	short getGate();

	void setGate(short gate);
}
