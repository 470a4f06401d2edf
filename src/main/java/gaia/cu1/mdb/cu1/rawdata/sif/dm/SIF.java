/*
 * Declares a packet record with two first-sample timestamps and re-declares the solution id
 * accessors inherited from Packet.
 */
package gaia.cu1.mdb.cu1.rawdata.sif.dm;

import gaia.cu1.mdb.cu1.rawdata.dm.Packet;

/**
 * Data model record SIF.
 */
public interface SIF extends Packet {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getObtFirstSample();

	void setObtFirstSample(long obtFirstSample);

	long getObmtFirstSample();

	void setObmtFirstSample(long obmtFirstSample);
}
