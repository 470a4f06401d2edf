/*
 * Declares a record that maps each class to a list of solution ids, using the concrete HashMap and
 * ArrayList types in its accessors.
 */
package gaia.cu1.mdb.cu1.solutionid.dm;

import gaia.cu1.tools.dm.GaiaRoot;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data model record SolutionIdsPresentInStore.
 */
public interface SolutionIdsPresentInStore extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	HashMap<Class, ArrayList<Long>> getCurrentSolutions();

	void setCurrentSolutions(HashMap<Class, ArrayList<Long>> currentSolutions);
}
