/*
 * Groups four array properties: a long array, arrays of TPropagDeltaAl and TFpaPemConfig, and a
 * two-dimensional TMagToPrioMngtAttr array whose rows may differ in length.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TModeDependantParam.
 */
public interface TModeDependantParam extends GaiaRoot {

	long[] getSmSwProcessingStartTdi1();

	void setSmSwProcessingStartTdi1(long[] smSwProcessingStartTdi1);

	TPropagDeltaAl[] getPropagDeltaAl();

	void setPropagDeltaAl(TPropagDeltaAl[] propagDeltaAl);

	TFpaPemConfig[] getFpaPemConfig();

	void setFpaPemConfig(TFpaPemConfig[] fpaPemConfig);

	TMagToPrioMngtAttr[][] getMagToPrioMngtAttr();

	void setMagToPrioMngtAttr(TMagToPrioMngtAttr[][] magToPrioMngtAttr);
}
