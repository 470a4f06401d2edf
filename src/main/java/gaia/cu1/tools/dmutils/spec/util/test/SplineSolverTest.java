package gaia.cu1.tools.dmutils.spec.util.test;

import gaia.cu1.tools.dmutils.spec.dm.Measurement;
import gaia.cu1.tools.dmutils.spec.util.SplineEvaluator;
import gaia.cu1.tools.dmutils.spec.util.SplineSolver;
import gaia.cu1.tools.numeric.interpolation.SplineGenerator;
import gaia.cu1.tools.numeric.leastsquares.HouseholderLeastSquares;

import java.util.Random;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class SplineSolverTest {

	int order = 3;
	/**
	 * Must equal the length of creatKnotSequence(0, 1, 0.01, 0). nPar is built from this field,
	 * not from the array.
	 */
	int nKnots = 101;
	
	private static final Random rg = new Random(0);
	/**
	 * Lower bound on the tolerance, so a reported error near zero does not demand exact equality.
	 */
	private static final double TOL = 1e-8;
	
	private static PolynomialFunction f;
	private static Data[] data;
	
	/**
	 * Generate the data functions
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		//create a polynomial f(x)
		f = new PolynomialFunction(new double[] {10.2, 3.2, 1.1, 4.2, -3.0});
		
		//create support points and sample the function
		int n=1000;
		data = new Data[n];
		for (int i=0; i<n; i++) {
			double x=rg.nextDouble();
			// y is the exact f(x) with no noise. The 0.1 is only the stated error given to the
			// solver.
			data[i] = new Data(x,f.value(x), 0.1);
		}
	}

	/**
	 * The constructor has to work...
	 */
	@Test
	public void testSplineSolver() {
		
		int nPar = order+1+nKnots;

		SplineGenerator basisFunctions = new SplineGenerator (TestUtil.creatKnotSequence(0, 1, 0.01, 0), order);
		HouseholderLeastSquares reducer = new HouseholderLeastSquares(100, nPar);
		
		//create the solver
		SplineSolver solver = new SplineSolver(nPar, basisFunctions, reducer);
		
		// The real check is that the constructor does not throw, because a new expression never
		// yields null.
		Assert.assertTrue(solver!=null);
	}

	/**
	 * Adding the data point by point and then solving gives a spline matching f(x)
	 */
	@Test
	public void testAddAndSolve() {
		
		int nPar = order+1+nKnots;
		
		SplineGenerator basisFunctions = new SplineGenerator (TestUtil.creatKnotSequence(0, 1, 0.01, 0), order);
		HouseholderLeastSquares reducer = new HouseholderLeastSquares(100, nPar);
		
		//create the solver
		int n = data.length;
		SplineSolver solver = new SplineSolver(nPar, basisFunctions, reducer);
		
		//add data to the solver
		for (int i=0; i<n; i++) {
			solver.add(data[i].x, data[i].y, data[i].e);
		}
		
		assertSpline(solver.solve());
	}

	/**
	 * Solving with no errors specified gives a spline matching f(x)
	 */
	@Test
	public void testSolveDoubleArrayDoubleArray() {
		
		//create the data
		int n = data.length;
		double[] x = new double[n];
		double[] y = new double[n];
		for (int i=0;i<n;i++) {
			x[i] = data[i].x; 
			y[i] = data[i].y;
		}
		
		int nPar = order+1+nKnots;
		
		SplineGenerator basisFunctions = new SplineGenerator (TestUtil.creatKnotSequence(0, 1, 0.01, 0), order);
		HouseholderLeastSquares reducer = new HouseholderLeastSquares(100, nPar);

		//create the solver
		SplineSolver solver = new SplineSolver(nPar, basisFunctions, reducer);
		
		// No per-point errors are passed here.
		assertSpline(solver.solve(x, y));
	}

	/**
	 * Same fit as above, but with the per-point errors of 0.1 passed explicitly.
	 */
	@Test
	public void testSolveDoubleArrayDoubleArrayDoubleArray() {
		
		//create the data
		int n = data.length;
		double[] x = new double[n];
		double[] y = new double[n];
		double[] error = new double[n];
		for (int i=0;i<n;i++) {
			x[i] = data[i].x; 
			y[i] = data[i].y;
			error[i] = data[i].e;
		}
		
		int nPar = order+1+nKnots;
		
		SplineGenerator basisFunctions = new SplineGenerator (TestUtil.creatKnotSequence(0, 1, 0.01, 0), order);
		HouseholderLeastSquares reducer = new HouseholderLeastSquares(100, nPar);

		//create the solver
		SplineSolver solver = new SplineSolver(nPar, basisFunctions, reducer);
		
		assertSpline(solver.solve(x, y, error));
	}
	
	/**
	 * Evaluate the spline at random sample points and compare to the actual
	 * analytical values it should provide.
	 * <ul>
	 * <li>test f(x)</li>
	 * </ul>
	 * @param evaluator
	 */
	private static void assertSpline(SplineEvaluator evaluator) {

		int n = data.length;
		for (int i=0; i<100; i++) {
			// Test points are taken from the samples, so they lie inside the fitted range. The
			// static rg is shared, so the points drawn depend on which tests ran before.
			double xTest = data[rg.nextInt(n)].x; //random point on the line
			Measurement result = evaluator.evaluate(xTest );
			
			// Allowed deviation is three times the reported error, but never below TOL.
			double err = (result.getError()*3) > TOL ? result.getError()*3 : TOL;
			
			Assert.assertEquals("Expected and actual value do not agree within the formal errors (" + err + ") ", f.value(xTest), 
					result.getValue(), err);
		}
	}
}
