/*
 * Record interface with a solution id, a byte switch type and a byte command acknowledgement.
 */
package gaia.cu1.mdb.cu3.idt.raw.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record RvsResolution.
 */
public interface RvsResolution extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte getSwitchType();

	void setSwitchType(byte switchType);

	byte getCmdAck();

	void setCmdAck(byte cmdAck);
}
