/*
 * Record interface for a solution id, a bam id, an int algorithm code, a byte of bam info and a
 * long measurement time, each exposed as a getter and setter pair.
 */
package gaia.cu1.mdb.cu3.idt.interm.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BamElementary.
 */
public interface BamElementary extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getBamId();

	void setBamId(long bamId);

	int getAlgorithm();

	void setAlgorithm(int algorithm);

	byte getBamInfo();

	void setBamInfo(byte bamInfo);

	long getMeasurementTime();

	void setMeasurementTime(long measurementTime);
}
