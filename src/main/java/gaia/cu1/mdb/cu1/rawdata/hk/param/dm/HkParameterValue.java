/*
 * Declares the fields common to the typed value records: solutionId, time, scetTime, paramId, spid
 * and an int quality, each as a getter and setter pair. Subtypes add the value itself.
 */
package gaia.cu1.mdb.cu1.rawdata.hk.param.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record HkParameterValue.
 */
public interface HkParameterValue extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getTime();

	void setTime(long time);

	long getParamId();

	void setParamId(long paramId);

	long getSpid();

	void setSpid(long spid);

	long getScetTime();

	void setScetTime(long scetTime);

	int getQuality();

	void setQuality(int quality);
}
