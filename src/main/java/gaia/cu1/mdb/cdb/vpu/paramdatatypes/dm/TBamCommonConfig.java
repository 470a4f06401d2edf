/*
 * Declares a record with one short property, stdAddPkt, and its getter and setter.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TBamCommonConfig.
 */
public interface TBamCommonConfig extends GaiaRoot {

	short getStdAddPkt();

	void setStdAddPkt(short stdAddPkt);
}
