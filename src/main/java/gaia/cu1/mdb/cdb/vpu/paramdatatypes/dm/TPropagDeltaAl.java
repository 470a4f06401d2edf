/*
 * Declares a record with one long property, tTdiCounter, and its getter and setter.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TPropagDeltaAl.
 */
public interface TPropagDeltaAl extends GaiaRoot {

	long getTTdiCounter();

	void setTTdiCounter(long tTdiCounter);
}
