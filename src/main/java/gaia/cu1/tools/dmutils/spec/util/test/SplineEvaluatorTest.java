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

public class SplineEvaluatorTest {
	/**
	 * Seed 0 is shared by the setup and the test. Adding or reordering draws changes every sample.
	 */
	private static Random rg = new Random(0);
	private static PolynomialFunction f;
	private static SplineEvaluator evaluator;
	private static final int order=3;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		//create a polynomial f(x)
		f = new PolynomialFunction(new double[] {rg.nextDouble(),rg.nextDouble()});
		
		//create support points and sample the function
		int n=1000;
		// The parameter count is order + 1 plus the knot count. It must come from the same knot
		// call the generator gets, or the solver size will not match the basis.
		int nPar = 1+order+TestUtil.creatKnotSequence(0, 1, 0.01, 0).length;
		SplineGenerator basisFunctions = new SplineGenerator (TestUtil.creatKnotSequence(0, 1, 0.01, 0), order);
		SplineSolver solver = new SplineSolver (nPar,basisFunctions,new HouseholderLeastSquares(n, nPar));
		
		for (int i=0; i<n; i++) {
			double x=rg.nextDouble();
			// The noise sigma of 0.5 equals the error passed in, so the fitted errors should
			// describe the real scatter.
			solver.add(x,f.value(x)+rg.nextGaussian()*0.5, 0.5);
		}
		
		//finally create the evaluator using the solver
		evaluator = solver.solve();
	}

	/**
	 * value at given x (within the min-max range of samples) should be
	 * equal to f(x) within the errors provided
	 */
	@Test
	public void testEvaluate() {
		//for all samples (test cases), value should be consistent within reported precision
		int success=0;
		int nTest=1000;
		for (int i=0; i<nTest; i++) {
			double x=rg.nextDouble();
			Measurement value = evaluator.evaluate(x);
			// A 3-sigma band holds about 99.7% of values. Of 1000 trials about 997 should pass,
			// and the assertion allows 10 either way.
			if (Math.abs( f.value(x)-value.getValue() ) <= value.getError()*3) {
				success++;
			}
		}
		//it's a statistical test, so a few values outside the 3-sigma range are tolerated
		Assert.assertEquals(success,997.0,10.0);
	}

}
