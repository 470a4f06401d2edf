package gaia.cu1.tools.numeric.leastsquares;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;

/**
 * Merges exported Householder least-squares solutions of the same parameters
 * into one solution.
 */
public interface HouseholderMerger {

	/** Adds solutions (each equivalent to its observations). */
	public void addSolutions(HouseholderSolution... solutions);

	/**
	 * Adds a reference solution: the merged solutions were fitted as
	 * differences from <code>params</code>.
	 */
	public void addReferenceSolution(double[] params);

	/** Solves the merged system. */
	public void solve();

	/** @return the merged parameters */
	public double[] getParameters();

	/** @return the formal errors of the merged parameters */
	public double[] getParameterErrors();

	/** @return the standard deviation of unit weight of the merged solution */
	public double getStd();
}
