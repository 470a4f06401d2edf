/*
 * Declares a record pairing a knot array and a spline order with a nested HouseholderSolution,
 * plus the solution id redeclared from GaiaRoot.
 */
package gaia.cu1.mdb.cu1.basictypes.dm;

import gaia.cu1.tools.dm.GaiaRoot;

/**
 * Data model record SplineSolution.
 */
public interface SplineSolution extends GaiaRoot {

	@Override
	long getSolutionId();

	@Override
	void setSolutionId(long solutionId);

	double[] getKnots();

	void setKnots(double[] knots);

	int getSplineOrder();

	void setSplineOrder(int splineOrder);

	HouseholderSolution getSolution();

	void setSolution(HouseholderSolution solution);
}
