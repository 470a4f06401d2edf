/*
 * Declares a record of a byte acBinning and a short acStart, each with a getter and setter.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TSampleRequest.
 */
public interface TSampleRequest extends GaiaRoot {

	byte getAcBinning();

	void setAcBinning(byte acBinning);

	short getAcStart();

	void setAcStart(short acStart);
}
