/*
 * Declares a parameter description record with a String name, a long parameterId and an
 * HkParameterType, which is one of HkBoolean, HkLong or HkDouble.
 */
package gaia.cu1.mdb.cu1.rawdata.hk.param.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record HkParameterInfo.
 */
public interface HkParameterInfo extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	String getName();

	void setName(String name);

	long getParameterId();

	void setParameterId(long parameterId);

	HkParameterType getParameterType();

	void setParameterType(HkParameterType parameterType);
}
