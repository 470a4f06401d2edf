/*
 * Declares a record that ties one data qualifier to the time it was applied, kept as a string,
 * along with the inherited solution id accessors.
 */
package gaia.cu1.mdb.cu1.solutionid.log.dm;

import gaia.cu1.mdb.cu1.solutionid.dm.DataQualifier;
import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record AppliedDataQualifiers.
 */
public interface AppliedDataQualifiers extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	DataQualifier getDataQualifier();

	void setDataQualifier(DataQualifier dataQualifier);

	String getAppliedTime();

	void setAppliedTime(String appliedTime);
}
