/*
 * Record interface holding bpGate and rpGate as byte arrays, plus the redeclared solution id
 * accessors.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record GateInfoPhoto.
 */
public interface GateInfoPhoto extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte[] getBpGate();

	void setBpGate(byte[] bpGate);

	byte[] getRpGate();

	void setRpGate(byte[] rpGate);
}
