/*
 * Narrows HkParameterValue to a parameter sample whose value is a boolean, and adds a getter and
 * setter for that value.
 */
package gaia.cu1.mdb.cu1.rawdata.hk.param.dm;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;

/**
 * Data model record HkBooleanParameterValue.
 */
public interface HkBooleanParameterValue extends HkParameterValue {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	boolean getValue();

	void setValue(boolean value);
}
