/*
 * Declares a record with one short property, sp2Class, and its accessors.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TRvsPriorityLut.
 */
public interface TRvsPriorityLut extends GaiaRoot {

	short getSp2Class();

	void setSp2Class(short sp2Class);
}
