/*
 * Declares a record with a long id, a metaData string, start and end times and the solution id
 * redeclared from GaiaRoot. It also holds four double arrays: rawDataAl, rawDataAc and their error
 * arrays.
 */
package gaia.cu1.mdb.cu1.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record AstroCalibration.
 */
public interface AstroCalibration extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getId();

	void setId(long id);

	double[] getRawDataAc();

	void setRawDataAc(double[] rawDataAc);

	String getMetaData();

	void setMetaData(String metaData);

	double[] getRawDataAl();

	void setRawDataAl(double[] rawDataAl);

	double[] getRawDataAlError();

	void setRawDataAlError(double[] rawDataAlError);

	double[] getRawDataAcError();

	void setRawDataAcError(double[] rawDataAcError);

	long getEndTime();

	void setEndTime(long endTime);

	long getStartTime();

	void setStartTime(long startTime);
}
