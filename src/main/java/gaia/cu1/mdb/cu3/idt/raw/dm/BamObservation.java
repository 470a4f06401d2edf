/*
 * Record interface with a solution id, a bam id, a command acknowledgement byte, an acquisition
 * time and a short ac value.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BamObservation.
 */
public interface BamObservation extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getBamId();

	void setBamId(long bamId);

	byte getSwCmdAck();

	void setSwCmdAck(byte swCmdAck);

	long getAcqTime();

	void setAcqTime(long acqTime);

	short getAc();

	void setAc(short ac);
}
