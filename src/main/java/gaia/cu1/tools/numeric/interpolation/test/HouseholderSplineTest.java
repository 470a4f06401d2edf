/*
 * Checks a HouseholderSpline of order 3 against a known cubic polynomial, comparing interpolated
 * values and first derivatives (getValue, getYp) with the exact ones from MyFunction within
 * TOLERANCE. setup builds one static spline and its generating function f once per class.
 * testGetValue, testGetValueWithExtrapolation and testStoringSolution all read that shared pair,
 * while testPerf, testSetWithErrors and testAllNegativeAbscissa build their own splines. Random
 * draws come from two seeded sources: GVectorNd's generator, reseeded with SEED before each block
 * of draws, and rg, reseeded before every test so each test's first nextDouble is the same value.
 */
package gaia.cu1.tools.numeric.interpolation.test;

import gaia.cu1.mdb.cu1.basictypes.dm.SplineSolution;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.interpolation.HouseholderSpline;
import gaia.cu1.tools.numeric.sort.QuickSort;
import gaia.cu1.tools.numeric.sort.Sorter;

import java.text.DecimalFormat;
import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test class for HouseholderSpline
 */
public class HouseholderSplineTest {

	private static final Logger log = LoggerFactory.getLogger(HouseholderSplineTest.class);
	
	/**
	 * Absolute tolerance for value and derivative comparisons; the data are exact cubic values and
	 * the spline order is 3, so the tests expect tight agreement.
	 */
	private static final double TOLERANCE = 0.001;
	private static final int NSIMS = 1000;
	private static final long SEED = 42;
	/**
	 * Instance generator for test abscissae; reseeded in setUpBeforeTests so results do not depend
	 * on the order in which tests run.
	 */
	private final Random rg = new Random(SEED);
	/**
	 * Scale applied to the random sample abscissae, the knots and the rg draws, so samples, knots
	 * and test points share one span.
	 */
	private static double xFactor = 20;
	/**
	 * Shared spline fitted in setup; testGetValueWithExtrapolation toggles its extrapolation flag
	 * and switches it back off before returning.
	 */
	private static HouseholderSpline spline = null;
	/**
	 * Polynomial that produced the shared spline's samples; testSetWithErrors reassigns it and
	 * relies on the same seed to reproduce identical coefficients.
	 */
	private static MyFunction f = null;
	
	@BeforeClass
	public static void setup() {
		
		// nObsMax, passed as the spline's first constructor argument, exceeds the nObs samples
		// given to setSample.
		final int nObs = 100, nObsMax = 1000, nPar = 4;
				
        // Reseeding here and again in testSetWithErrors makes both draw the same four coefficients
        // in the same order.
        GVectorNd.setSeed(SEED);
		GVectorNd pars = GVectorNd.random(nPar);		
		f = new MyFunction(pars.getArrayRef());
				
		final GVectorNd x = GVectorNd.random(nObs);
		final GVectorNd y = new GVectorNd(nObs);
		x.scale(xFactor);
		for (int i=0; i<nObs; i++) {
			y.set(i, f.valueAt(x.get(i)));
		}

		final int nKnots = 10;
		// Knots are drawn independently of the sample abscissae and sorted ascending in place
		// before the spline is built.
		GVectorNd xKnots = GVectorNd.random(nKnots);
		xKnots.scale(xFactor);
		Sorter sorter = new QuickSort();
		sorter.doSorting(xKnots);
		log.debug("Knots locations : " + xKnots.toString(new DecimalFormat("###.###")));
		spline = new HouseholderSpline(nObsMax, xKnots.getArrayRef(), 3);
		spline.setSample(x, y);
		
	}
	
	@Before
	public void setUpBeforeTests() {
		// Runs before every test, restoring rg to SEED so each test's xTest values are repeatable.
		rg.setSeed(SEED);
	}
	
	@Test
	public void testPerf() {
		
		final int nObs = 512, nTest = 12, nPar = 4;
				
        GVectorNd.setSeed(SEED);
				
		// The same vector serves as both the sample abscissae and the knot positions, so every
		// sample lies on a knot.
		final GVectorNd x = new GVectorNd(nObs, -85, 1./3.);
		
		HouseholderSpline mySpline = new HouseholderSpline(nObs, x.getArrayRef(), 3);

		// Five rounds refit one spline with new random cubic coefficients; each round's assertions
		// use that round's function, so setSample must leave no trace of the previous sample.
		for(int i = 0; i < 5;i++) {
		
			GVectorNd pars = GVectorNd.random(nPar);		
			MyFunction myFunction = new MyFunction(pars.getArrayRef());
			
						
			GVectorNd y = new GVectorNd(nObs);
			for(int j=0; j<nObs; j++) {
				y.set(j, myFunction.valueAt(x.get(j)));
			}

			mySpline.setSample(x, y);
			
			GVectorNd xTest = new GVectorNd(nTest, -5.5, 1.);
			
			for(int j=0; j<nTest; j++) {
				
				double yInterpolated = Double.NaN;
				// getValue's checked exception is caught and turned into a test failure that names
				// the offending x.
				try {
					yInterpolated = mySpline.getValue(xTest.get(j));
				} catch (GaiaInvalidDataException e) {
					Assert.fail("Unexpected exception: x value outside valid range (x="+xTest.get(j)+")");
				}
				Assert.assertEquals("Comparison of interpolated and computed value at x = " + xTest.get(j) + " : ", 
						myFunction.valueAt(xTest.get(j)), yInterpolated, TOLERANCE);
			}			
			
		}
	}
	
	@Test
	/**
	 * Test getValue(double x) method
	 */
	public void testGetValue() {
	
		// Test point drawn with the same scaling as the samples and knots.
		final double xTest = rg.nextDouble()*xFactor;
        double yInterpolated = Double.NaN;
		
		try {
			yInterpolated = spline.getValue(xTest);
		} catch (GaiaInvalidDataException e) {
			Assert.fail("Unexpected exception: x value outside valid range");
		}
		double yCalculated = f.valueAt(xTest);
		// getYp is compared with the analytic derivative, so the fit must match slope as well as
		// value.
		double dInterpolated = spline.getYp(xTest);
		double dCalculated = f.derivAt(xTest);
		log.info(f.toString()); 
		log.info(String.format("at x = %8.3f computed value = %8.3f interpolated value = %8.3f",xTest,yCalculated,yInterpolated));
		log.info(String.format("at x = %8.3f computed deriv = %8.3f interpolated deriv = %8.3f",xTest,dCalculated,dInterpolated));
		Assert.assertEquals("Comparison of interpolated and computed value: ", yCalculated, yInterpolated, TOLERANCE);
		Assert.assertEquals("Comparison of interpolated and computed deriv: ", dCalculated, dInterpolated, TOLERANCE);

	}

	@Test
	/**
	 * Test setSample(GVectorNd x, GVectorNd y) and getValueWithError(double x) methods
	 */
	public void testSetWithErrors() {

		// Rebuilds the same function, samples and knot layout as setup on a fresh spline, so the
		// shared spline is left untouched.
		final int nObs = 100, nObsMax = 1000, nPar = 4;
				
        GVectorNd.setSeed(SEED);
		GVectorNd pars = GVectorNd.random(nPar);		
		f = new MyFunction(pars.getArrayRef());
				
		final GVectorNd x = GVectorNd.random(nObs);
		final GVectorNd y = new GVectorNd(nObs);
		final GVectorNd e = new GVectorNd(nObs);
		x.scale(xFactor);
		for (int i=0; i<nObs; i++) {
			y.set(i, f.valueAt(x.get(i)));
			e.set(i, rg.nextDouble());
		}

		final int nKnots = 10;
		GVectorNd xKnots = GVectorNd.random(nKnots);
		xKnots.scale(xFactor);
		Sorter sorter = new QuickSort();
		sorter.doSorting(xKnots);
		HouseholderSpline hs = new HouseholderSpline(nObsMax, xKnots.getArrayRef(), 3);
		hs.setSample(x, y);
		
		final double xTest = rg.nextDouble()*xFactor;
        double[] yInterpolated = new double[2];
		
		try {
			// getValueWithError returns the value at index 0 and its error at index 1.
			yInterpolated = hs.getValueWithError(xTest);
		} catch (GaiaInvalidDataException ex) {
			Assert.fail("Unexpected exception: x value outside valid range");
		}
		double yCalculated = f.valueAt(xTest);
		log.info(String.format("at x = %8.3f computed value = %8.3f interpolated value = %8.3f with error = %8.3f",xTest,yCalculated,yInterpolated[0],yInterpolated[1]));
		// Delta is three times the reported error, so the check scales with the spline's own
		// uncertainty estimate.
		Assert.assertEquals("Comparison of interpolated and computed value: ", yCalculated, yInterpolated[0], 3*yInterpolated[1]);

	}
	
	@Test
	/**
	 * Test getValue(double x) method for extrapolated values
	 */
	public void testGetValueWithExtrapolation() {
	
		// Extrapolation is switched on before evaluating at x = -0.01; the test expects the spline
		// to follow f there too.
		spline.enableExtrapolation();
		final double xTest = -0.01;
        double yInterpolated = Double.NaN;
		
		try {
			yInterpolated = spline.getValue(-0.01);
		} catch (GaiaInvalidDataException e) {
			Assert.fail("Unexpected exception: x value outside valid range"); 
		}
		double yCalculated = f.valueAt(-0.01);
		double dInterpolated = spline.getYp(-0.01);
		double dCalculated = f.derivAt(-0.01);
		log.info(f.toString()); 
		log.info(String.format("at x = %8.3f computed value = %8.3f interpolated value = %8.3f",-0.01,yCalculated,yInterpolated));
		log.info(String.format("at x = %8.3f computed deriv = %8.3f interpolated deriv = %8.3f",-0.01,dCalculated,dInterpolated));
		Assert.assertEquals("Comparison of interpolated and computed value: ", yCalculated, yInterpolated, TOLERANCE);
		Assert.assertEquals("Comparison of interpolated and computed deriv: ", dCalculated, dInterpolated, TOLERANCE);
		
		// Switches extrapolation back off on the shared spline, which other tests also evaluate.
		spline.disableExtrapolation();
	}
	
	@Test
	public void testStoringSolution() {
		
		// Round trip: the fitted state is extracted into a SplineSolution and a new spline is
		// built from it alone, then checked against f.
		final SplineSolution ss = spline.extractSolution();
		HouseholderSpline savedSpline = new HouseholderSpline(ss);
		final double range = savedSpline.getXHigh() - savedSpline.getXLow();
		for(int i=0; i < NSIMS; i++) {
	
			// Uniform draws over [getXLow, getXHigh) of the rebuilt spline, so every point stays
			// within its own reported range.
			final double xTest = rg.nextDouble()*range + savedSpline.getXLow();
			processStoringSolution(savedSpline, xTest);

		}
		
	}
	
	@Test
	public void testAllNegativeAbscissa() {
		int nObsMax = 10;
	    double[] xKnots = {-10.0, -5.0, 0.0, 5.0, 10.0};
	    int splineOrder = 1;
	    HouseholderSpline spline = new HouseholderSpline(nObsMax, xKnots, splineOrder);

	    double[] xArray = {-4.0, -2.0, -1.0};
	    // With splineOrder 1 the test expects a straight-line fit: the points lie on y = 4x + 10
	    // (-4 gives -6, -2 gives 2, -1 gives 6), all left of the knot at 0.
	    double[] yArray = {-6.0, 2.0, 6.0};
	    GVectorNd xs = new GVectorNd(xArray);
	    GVectorNd ys = new GVectorNd(yArray);
	    spline.setSample(xs, ys); 

	    double testX = -3.0;
	    // At x = -3 the expected value is 4 * -3 + 10 = -2.
	    double expectedValue = 4.0 * testX + 10.0;
	    double delta = 0.001;

	    try {
	      final double pred = spline.getValue(testX);
	      Assert.assertEquals(expectedValue, pred, delta);
	    } catch (GaiaInvalidDataException e) {
			Assert.fail("Unexpected exception: x value outside valid range");
		}
    }
	
	
	/**
	 * Shared assertion body for testStoringSolution: evaluates the rebuilt spline at xTest and
	 * compares value and derivative with f, failing with the exception text if xTest is rejected.
	 */
	private void processStoringSolution(HouseholderSpline savedSpline, double xTest) {
		
		double yInterpolated = Double.NaN;		
		try {
			yInterpolated = savedSpline.getValue(xTest);
		} catch (GaiaInvalidDataException e) {
			Assert.fail("Unexpected exception: x value (" + xTest  +") is outside valid range. Exception " + e);
		}
		
		double yCalculated = f.valueAt(xTest);
		double dInterpolated = savedSpline.getYp(xTest);
		double dCalculated = f.derivAt(xTest);
		log.info(f.toString()); 
		log.info(String.format("at x = %8.3f computed value = %8.3f interpolated value = %8.3f",xTest,yCalculated,yInterpolated));
		log.info(String.format("at x = %8.3f computed deriv = %8.3f interpolated deriv = %8.3f",xTest,dCalculated,dInterpolated));
		Assert.assertEquals("Comparison of interpolated and computed value: ", yCalculated, yInterpolated, TOLERANCE);
		Assert.assertEquals("Comparison of interpolated and computed deriv: ", dCalculated, dInterpolated, TOLERANCE);

	}  

}
