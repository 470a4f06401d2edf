/*
 * Declares a record that pairs an id with its solution id metadata, alongside the re-declared
 * solution id accessors.
 */
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record BurnedSolutionIds.
 */
public interface BurnedSolutionIds extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	long getId();

	void setId(long id);

	SolutionIdMetaData getSolutionIdMetaData();

	void setSolutionIdMetaData(SolutionIdMetaData solutionIdMetaData);
}
