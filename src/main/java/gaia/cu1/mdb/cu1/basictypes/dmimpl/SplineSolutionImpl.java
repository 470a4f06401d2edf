/*
 * Holds a SplineSolution: a solution id, a knot array, an order and a nested HouseholderSolution,
 * all behind direct getters and setters that keep references. fillWithRandomValues calls the
 * base-class filler. It then builds a fresh HouseholderSolutionImpl and attaches it as the nested
 * solution.
 */
package gaia.cu1.mdb.cu1.basictypes.dmimpl;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;
import gaia.cu1.mdb.cu1.basictypes.dm.SplineSolution;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SplineSolution}.
 */
public class SplineSolutionImpl extends GaiaRootImpl implements SplineSolution {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long solutionId;
	private double[] knots;
	private int splineOrder;
	private HouseholderSolution solution;

	/**
	 * Creates an empty record.
	 */
	public SplineSolutionImpl() {
	}

	@Override
	public long getSolutionId() {
		return solutionId;
	}

	@Override
	public void setSolutionId(long solutionId) {
		this.solutionId = solutionId;
	}

	@Override
	public double[] getKnots() {
		return knots;
	}

	@Override
	public void setKnots(double[] knots) {
		this.knots = knots;
	}

	@Override
	public int getSplineOrder() {
		return splineOrder;
	}

	@Override
	public void setSplineOrder(int splineOrder) {
		this.splineOrder = splineOrder;
	}

	@Override
	public HouseholderSolution getSolution() {
		return solution;
	}

	@Override
	public void setSolution(HouseholderSolution solution) {
		this.solution = solution;
	}

	/**
	 * Fills the simple fields through the base class and the others here.
	 */
	@Override
	public void fillWithRandomValues() {
		super.fillWithRandomValues();
		// HouseholderSolutionImpl does not override fillWithRandomValues, so this fills it only
		// through the base-class filler.
		HouseholderSolutionImpl o1 = new HouseholderSolutionImpl();
		o1.fillWithRandomValues();
		// Replaces any solution set before the call, so a previously attached object is no longer
		// referenced here.
		solution = o1;
	}
}
