/*
 * Checks the numeric derivatives from FunctionUtil against the exact derivatives of seeded random
 * polynomials. Before every test the shared generator is reseeded and a degree from 0 to 9 is
 * drawn. A 1d polynomial and a separable 2d polynomial g(x) + h(y) of that degree are then built.
 * Each test draws its points in [0, 1) from the same generator, so every run compares the same
 * polynomials at the same points.
 */
package gaia.cu1.tools.numeric.function.test;

import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.function.FunctionUtil;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FunctionUtilTest extends GaiaJunit4TestCase {

	/** Console logger */
	private static Logger log = LoggerFactory.getLogger(FunctionUtilTest.class);

	/** Random generator */
	private static Random rg = null;

	private static RandomPolynomial1d f = null;
	private static RandomPolynomial2d ff = null;

	private static final double TOL = 1.e-5;

	@Before
	public void setUpBefore() throws Exception {
		// Reseeding before each test, not once per class, gives every test the same degree and the
		// same draws whatever order the tests run in.
		rg = new Random(2009);

		int deg = rg.nextInt(10);
		f = new RandomPolynomial1d(deg);
		log.info("Testing with 1d polynomial of degree " + deg + " : " + f.toString());
		log.info("Its analytic derivative is : " + f.getAnalyticDerivative().toString());

		ff = new RandomPolynomial2d(deg);
		log.info("Testing with 2d polynomial of degree " + deg + " : " + ff.toString());
		// Relabels the 1d derivative strings so that the log reads as df/dx and df/dy; the second
		// string also has x swapped for y.
		log.info("Its analytic derivatives are : " + 
				ff.getAnalyticDerivatives()[0].toString().replace("f(x) = ", "df(x, y)/dx =") + " and " +
				ff.getAnalyticDerivatives()[1].toString().replace('x', 'y').replace("f(y) = ", "df(x, y)/dy =")
				);

	}

	/**
	 * Test method for
	 * {@link gaia.cu1.tools.numeric.function.FunctionUtil#deriv(gaia.cu1.tools.numeric.function.Function1d, double)}
	 * .
	 */
	@Test
	public void testDerivFunction1dDouble() {
		double x = rg.nextDouble();

		// The returned array holds the estimate in slot 0 and its error in slot 1, as the log
		// lines below read them.
		double[] res = FunctionUtil.deriv(f, x);
		log.info("analytic result = " + f.derivAt(x));
		log.info("approximate result = " + res[0] + " +- " + res[1]);
		log.info("(analytic result - approximate result) / (error on the approximate result) = "
				+ ((f.derivAt(x)) - res[0]) / res[1]);
		// The tolerance is the method's own error estimate, not a fixed bound.
		Assert.assertEquals("First derivative : ", f.derivAt(x), res[0], res[1]);

	}

	/**
	 * Test method for
	 * {@link gaia.cu1.tools.numeric.function.FunctionUtil#partialDeriv(gaia.cu1.tools.numeric.function.FunctionNd, gaia.cu1.tools.numeric.algebra.GVectorNd)}
	 * .
	 */
	@Test
	public void testPartialDerivFunctionNdGVectorNd() {

		double x = rg.nextDouble();
		double y = rg.nextDouble();
		GVectorNd loc = new GVectorNd( new double[] {x, y} );
		GVectorNd res = FunctionUtil.partialDeriv(ff, loc);
		double[] analyticRes = ff.derivAt(loc);

		log.info("analytic result = (" + analyticRes[0] + ", " + analyticRes[1] + ")");
		log.info("approximate result = (" + res.get(0) + ", " + res.get(1) + ")");


		// The partial derivatives come back without an error estimate, so the fixed TOL of 1e-5 is
		// used for both components.
		Assert.assertEquals("First partial derivative : ", analyticRes[0], res.get(0), TOL);
		Assert.assertEquals("Second partial derivative : ", analyticRes[1], res.get(1), TOL);

	}

}
