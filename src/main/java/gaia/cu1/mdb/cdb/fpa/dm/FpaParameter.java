/*
 * Declares a focal plane parameter record on GaiaRoot. It is keyed by solutionId, a ccdRow and
 * ccdStrip pair, and a startTime to endTime validity span.
 */
package gaia.cu1.mdb.cdb.fpa.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record FpaParameter.
 */
public interface FpaParameter extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	byte getCcdStrip();

	void setCcdStrip(byte ccdStrip);

	long getStartTime();

	void setStartTime(long startTime);

	long getEndTime();

	void setEndTime(long endTime);
}
