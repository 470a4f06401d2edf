/*
 * Declares the accessors shared by the VPU parameter records: solution id from GaiaRoot, plus CCD
 * row, start time and end time.
 */
package gaia.cu1.mdb.cdb.vpu.parameters.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record VpuParameter.
 */
public interface VpuParameter extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	long getTimeStart();

	void setTimeStart(long timeStart);

	long getTimeEnd();

	void setTimeEnd(long timeEnd);
}
