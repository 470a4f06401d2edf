/*
 * Record interface holding a short af19GateRelease and nine byte-array gate properties named
 * af1Gate to af9Gate, plus the redeclared solution id accessors.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record GateInfoAstro.
 */
public interface GateInfoAstro extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	/**
	 * A single short, unlike the nine gate properties that follow, which are byte arrays.
	 */
	short getAf19GateRelease();

	void setAf19GateRelease(short af19GateRelease);

	byte[] getAf1Gate();

	void setAf1Gate(byte[] af1Gate);

	byte[] getAf2Gate();

	void setAf2Gate(byte[] af2Gate);

	byte[] getAf3Gate();

	void setAf3Gate(byte[] af3Gate);

	byte[] getAf4Gate();

	void setAf4Gate(byte[] af4Gate);

	byte[] getAf5Gate();

	void setAf5Gate(byte[] af5Gate);

	byte[] getAf6Gate();

	void setAf6Gate(byte[] af6Gate);

	byte[] getAf7Gate();

	void setAf7Gate(byte[] af7Gate);

	byte[] getAf8Gate();

	void setAf8Gate(byte[] af8Gate);

	byte[] getAf9Gate();

	void setAf9Gate(byte[] af9Gate);
}
