/*
 * Fits a spline to points by least squares, turning each observation into a row of basis
 * coefficients from the SplineGenerator at its x, with value y and error e, for the Householder
 * solver. Solving exports the solution, converts it and wraps it with the same basis in a new
 * SplineEvaluator. Observations from add and from the array overloads go into the same solver,
 * which nothing here clears.
 */
package gaia.cu1.tools.dmutils.spec.util;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;
import gaia.cu1.tools.dmutils.spec.dm.Converter;
import gaia.cu1.tools.numeric.interpolation.SplineGenerator;
import gaia.cu1.tools.numeric.leastsquares.HouseholderLeastSquares;

import java.util.Arrays;

public class SplineSolver {

    private final SplineGenerator basisFunction;
    HouseholderLeastSquares solver;
    HouseholderSolution solution;
    int nParameters;

    public SplineSolver(int n, SplineGenerator f, HouseholderLeastSquares s) {

        nParameters = n;
        basisFunction = f;
        solver = s;
    }

    public void add(double x, double y, double e) {

        solver.inputObs(basisFunction.getSplineCoef(x, 0), y, e);
    }

    public SplineEvaluator solve(double[] x, double[] y) {
        int n = x.length;

        // Every point gets the same error of 1.
        double[] error = new double[n];
        Arrays.fill(error, 1.);
        return solve(x, y, error);
    }

    /**
     * y and error must be at least as long as x.
     */
    public SplineEvaluator solve(double[] x, double[] y, double[] error) {

        int n = x.length;

        for (int i = 0; i < n; i++) {
            double[] coefficients = basisFunction.getSplineCoef(x[i], 0);
            solver.inputObs(coefficients, y[i], error[i]);
        }
        solver.solve();
        solution = solver.exportSolution();

        return new SplineEvaluator(basisFunction, Converter.toLsqSolution(solution));
    }

    /**
     * Solves with only the observations earlier add calls put into the solver.
     */
    public SplineEvaluator solve() {

        solver.solve();
        solution = solver.exportSolution();
        return new SplineEvaluator(basisFunction, Converter.toLsqSolution(solution));
    }

}
