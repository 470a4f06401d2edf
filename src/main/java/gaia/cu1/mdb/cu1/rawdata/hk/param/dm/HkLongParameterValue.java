/*
 * Narrows HkParameterValue to a parameter sample whose value is a long, and adds a getter and
 * setter for it.
 */
package gaia.cu1.mdb.cu1.rawdata.hk.param.dm;

import gaia.cu1.mdb.cu1.rawdata.hk.param.dm.HkParameterValue;

/**
 * Data model record HkLongParameterValue.
 */
public interface HkLongParameterValue extends HkParameterValue {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getValue();

	void setValue(long value);
}
