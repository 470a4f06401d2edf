/*
 * Declares a record that only redeclares the GaiaRoot solution id get/set pair.
 */
package gaia.cu1.mdb.cu4.du439.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record TwoBodySolution.
 */
public interface TwoBodySolution extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);
}
