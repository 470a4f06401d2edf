/*
 * Narrows HkParameterValue to a parameter sample whose value is a double, and adds a getter and
 * setter for that value.
 */
package gaia.cu1.mdb.cu1.rawdata.hk.param.dm;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;

/**
 * Data model record HkDoubleParameterValue.
 */
public interface HkDoubleParameterValue extends HkParameterValue {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	double getValue();

	void setValue(double value);
}
