/*
 * Declares a record with a single byte property, sp1Class, limited to -128 through 127.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TMagToPrioMngtAttr.
 */
public interface TMagToPrioMngtAttr extends GaiaRoot {

	byte getSp1Class();

	void setSp1Class(byte sp1Class);
}
