/*
 * Declares a record with a single long property, ccdSetGap, and its getter and setter.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TAsd2ManagerParam.
 */
public interface TAsd2ManagerParam extends GaiaRoot {

	long getCcdSetGap();

	void setCcdSetGap(long ccdSetGap);
}
