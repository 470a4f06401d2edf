/*
 * Evaluates a fitted spline at a point by asking the spline basis for its coefficient vector at x
 * and passing it to the least-squares solution, which returns a Measurement. A solution must be
 * set, through the constructor or setSolution, before evaluate is called, and set again after
 * reset.
 */
package gaia.cu1.tools.dmutils.spec.util;

import gaia.cu1.tools.dmutils.spec.dm.LsqSolution;
import gaia.cu1.tools.dmutils.spec.dm.Measurement;
import gaia.cu1.tools.numeric.interpolation.SplineGenerator;

public class SplineEvaluator {

    private LsqSolution splineSolution;
    private final SplineGenerator splineBasis;

    public SplineEvaluator(SplineGenerator splineBasis) {

        this.splineBasis = splineBasis;
    }

    public SplineEvaluator(SplineGenerator splineBasis, LsqSolution spline) {

        this.splineBasis = splineBasis;
        splineSolution = spline;
    }

    public void setSolution(LsqSolution spline) {

        splineSolution = spline;
    }

    public Measurement evaluate(double x) {

        double[] coeff = splineBasis.getSplineCoef(x, 0);

        return splineSolution.evaluate(coeff);
    }

    public void reset() {

        splineSolution = null;
    }
}
