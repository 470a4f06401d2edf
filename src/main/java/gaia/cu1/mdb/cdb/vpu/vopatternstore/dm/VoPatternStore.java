/*
 * Declares a GaiaRoot record with CCD row, storage index, start time, pattern name and a second
 * solution id, but, unlike the VpuParameter records, no end time.
 */
package gaia.cu1.mdb.cdb.vpu.vopatternstore.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record VoPatternStore.
 */
public interface VoPatternStore extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	byte getCcdRow();

	void setCcdRow(byte ccdRow);

	int getStorageIndex();

	void setStorageIndex(int storageIndex);

	long getTimeStart();

	void setTimeStart(long timeStart);

	String getVoPatternName();

	void setVoPatternName(String voPatternName);

	long getVoPatternDefSolutionId();

	void setVoPatternDefSolutionId(long voPatternDefSolutionId);
}
