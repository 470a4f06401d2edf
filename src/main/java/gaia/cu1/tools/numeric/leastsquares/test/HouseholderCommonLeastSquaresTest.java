package gaia.cu1.tools.numeric.leastsquares.test;

import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderCommonSolution;
import gaia.cu1.mdb.cu1.basictypes.dm.HouseholderSolution;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.function.Function1d;
import gaia.cu1.tools.numeric.leastsquares.CommonLeastSquares;
import gaia.cu1.tools.numeric.leastsquares.HouseholderCommonLeastSquares;
import gaia.cu1.tools.numeric.leastsquares.HouseholderCommonMergerImpl;
import gaia.cu1.tools.numeric.leastsquares.HouseholderLeastSquares;
import gaia.cu1.tools.numeric.leastsquares.HouseholderMergerImpl;

import java.util.Random;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test case for the Householder common least squares solution method.
 */
public class HouseholderCommonLeastSquaresTest {

	/**
	 * The logger is taken for HouseholderCommonLeastSquares rather than for this test class, so
	 * these messages are logged under the solver's category.
	 */
	private static Logger log = LoggerFactory
			.getLogger(HouseholderCommonLeastSquares.class);

	/**
	 * Coefficients are in ascending powers, matching the rows 1, x, x^2, x^3 built in
	 * testMergeSolutionWithOnlyTwoElements.
	 */
	class Cubic implements Function1d {

		private final double a;
		private final double b;
		private final double c;
		private final double d;

		/**
		 * f(x) = a + b*x + c*x^2 + d*x^3
		 */
		public Cubic(final double a, final double b, final double c,
				final double d) {
			this.a = a;
			this.b = b;
			this.c = c;
			this.d = d;
		}

		/**
		 * @see Function1d#valueAt(double)
		 */
		@Override
		public double valueAt(double x) {
			return (a + b * x + c * x * x + d * x * x * x);
		}

	}

	/**
	 * The tests build two Lines with the same slope and different offsets, so the slope is the
	 * common parameter and each offset belongs to its own element.
	 */
	class Line implements Function1d {
		private final double slope;
		private final double offset;

		/**
		 * Constructor.
		 *
		 * @param slope
		 * @param offset
		 */
		public Line(double slope, double offset) {
			this.slope = slope;
			this.offset = offset;
		}

		/**
		 * @see gaia.cu1.tools.numeric.function.Function1d#valueAt(double)
		 */
		@Override
		public double valueAt(double x) {
			return (slope * x + offset);
		}
	}

	class Quartic implements Function1d {

		private final double a;
		private final double b;
		private final double c;

		public Quartic(final double a, final double b, final double c) {
			this.a = a;
			this.b = b;
			this.c = c;
		}

		/**
		 * @see Function1d#valueAt(double)
		 */
		@Override
		public double valueAt(double x) {
			return (a + b * x + c * x * x);
		}

	}

	@SuppressWarnings("boxing")
	@Test
	public void testSolve() {
		// Set seed for random number generator
		Random rg = new Random(42);

		// Define mock observations of a Line with two offsets,
		// two data sets: y1 and y2.
		// Each data set has an increasing number of observations.
		final int nObs1 = 100;
		// Each opened element allocates nObsMax rows, so the 100 and 300 observations must stay
		// within 1000.
		final int nObs2 = 300;

		// Maximum number of observations to allocate:
		final int nObsMax = 1000;

		// Number of elements:
		int nElements = 3;

		// Number of parameters per element:
		int[] nParPerElement = new int[] {1, 1, 1};

		// Declare
		GVectorNd x1 = new GVectorNd(nObs1);
		GVectorNd y1 = new GVectorNd(nObs1);
		GVectorNd e1 = new GVectorNd(nObs1);

		GVectorNd x2 = new GVectorNd(nObs2);
		GVectorNd y2 = new GVectorNd(nObs2);
		GVectorNd e2 = new GVectorNd(nObs2);

		// Construct the Line:
		final double slope = rg.nextDouble();
		// ...with two offsets:
		final double offset1 = rg.nextDouble();
		final double offset2 = rg.nextDouble();

		Function1d f1 = new Line(slope, offset1);

		// ...create mock observations and errors
		for (int i = 0; i < nObs1; i++) {
			x1.set(i, rg.nextDouble());
			e1.set(i, rg.nextDouble());
			// Each y is the true line plus a standard normal draw scaled by e, so e is that
			// point's noise standard deviation, taken in [0, 1).
			y1.set(i, f1.valueAt(x1.get(i)) + rg.nextGaussian() * e1.get(i));
		}

		// ...second set of observations with another offset
		Function1d f2 = new Line(slope, offset2);
		for (int i = 0; i < nObs2; i++) {
			x2.set(i, rg.nextDouble());
			e2.set(i, rg.nextDouble());
			y2.set(i, f2.valueAt(x2.get(i)) + rg.nextGaussian() * e2.get(i));
		}

		// Constructing the least squares object:
		CommonLeastSquares ls = new HouseholderCommonLeastSquares(
				nElements, nParPerElement);

		// Element parameters come first in each row and common ones last. Here params[0] = 1
		// multiplies the element's own offset and params[1] = x multiplies the shared slope, which
		// is why coeff[0] is an offset and commonCoeff[0] is the slope.
		double[] params = new double[2];

		// Input observations without element number!
		try {
			// This call comes before any openElement, so no element can take the observation, and
			// the catch accepts the IllegalAccessException. It also consumes three draws from rg,
			// which shifts every later draw.
			ls.inputObs(new double[] { rg.nextDouble(), rg.nextDouble() }, rg
					.nextDouble());
		}
		catch (IllegalAccessException e) {
			Assert.assertTrue("The expected exception was thrown!", true);
		}

		int k = 0;

		// Open the block for element 0
		ls.openElement(nObsMax, 0);
		// Input observations of function1
		while (k < nObs1) {
			// The same params array is reused for every observation, so both entries are rewritten
			// before each input.
			params[0] = 1;
			params[1] = x1.get(k);
			try {
				ls.inputObs(params, y1.get(k), e1.get(k));
			}
			catch (IllegalAccessException e) {
				Assert.fail("This should not have happened.");
			}
			k++;
		}

		// Only elements 0 and 1 are opened and receive observations. The third of the nElements
		// blocks holds the common slope, following "1 common + 2 elements => 3 elements".
		k = 0;
		// Open the block for element 1
		ls.openElement(nObsMax, 1);
		// Input observations of function2
		while (k < nObs2) {
			params[0] = 1;
			params[1] = x2.get(k);
			try {
				ls.inputObs(params, y2.get(k), e2.get(k));
			}
			catch (IllegalAccessException e) {
				Assert.fail("This should not have happened.");
			}
			k++;
		}

		// Solve
		ls.solve();
		
		// Get common number of parameters
		int nCommonPar = ls.getNCommonParameters();

		// Solution Element 0
		int nPar = ls.getNParameters(0);
		// The per-element arrays are sized nPar - nCommonPar, which only fits if getNParameters
		// counts the common parameters too. Here that is 1 own + 1 common = 2, minus 1, giving
		// arrays of length 1.
		double[] coeff = new double[nPar - nCommonPar];
		double[] eCoeff = new double[nPar - nCommonPar];

		// Solve for element 0
		ls.getSolution(coeff, eCoeff, 0);
		log.info(String.format(
				"offset1 = %15.11f +- %15.11f (real value = %5.2f)", coeff[0],
				eCoeff[0], offset1));
		// The estimate must lie within three times its own formal error of the true offset. If
		// eCoeff[0] were 0, the tolerance would demand exact equality.
		Assert.assertEquals("offset1 : ", coeff[0], offset1,  3.0 * eCoeff[0]);

		// Solution Element 1
		nPar = ls.getNParameters(1);
		coeff = new double[nPar - nCommonPar];
		eCoeff = new double[nPar - nCommonPar];

		// Solve for element 1
		ls.getSolution(coeff, eCoeff, 1);
		log.info(String.format(
				"offset2 = %15.11f +- %15.11f (real value = %5.2f)", coeff[0],
				eCoeff[0], offset2));
		Assert.assertEquals("offset2 : ", coeff[0], offset2, 3.0 * eCoeff[0]);
		
		// Solution common parameters :
		double[] commonCoeff = new double[nCommonPar];
		double[] eCommonCoeff = new double[nCommonPar];

		// Solve common parameters
		ls.getCommonSolution(commonCoeff, eCommonCoeff);
		log.info(String.format(
				"slope   = %15.11f +- %15.11f (real value = %5.2f)", commonCoeff[0],
				eCommonCoeff[0], slope));
		// The slope is fitted from both elements together, 100 + 300 = 400 observations.
		Assert.assertEquals("slope   : ", commonCoeff[0], slope, 3.0 * eCommonCoeff[0]);

		
		// Get the chiSquare
		log.info(String.format("chisq = %15.11f ", ls.getChi2()));

		// Get the std
		log.info(String.format("std   = %15.11f ", ls.getStd()));

		// Get a random observation x
		int i = rg.nextInt(100);

		// Put into a vector array
		params[0] = 1;
		// nextInt(100) keeps i inside the 100 entries of x1.
		params[1] = x1.get(i);

	}

	/**
	 * 25 observations through a buffer of 10 (two full batches and a partial one) must give the
	 * same solution, error and std as through a buffer that holds them all.
	 */
	@Test
	public void testSolveInBatches() throws IllegalAccessException {
		Random rg = new Random(42);
		HouseholderCommonLeastSquares small = new HouseholderCommonLeastSquares(2, new int[] {1, 1});
		HouseholderCommonLeastSquares large = new HouseholderCommonLeastSquares(2, new int[] {1, 1});
		small.openElement(10, 0);
		large.openElement(100, 0);
		for (int i = 0; i < 25; i++) {
			double[] coef = new double[] { 1, rg.nextDouble() };
			double obs = rg.nextGaussian();
			small.inputObs(coef, obs);
			large.inputObs(coef, obs);
		}
		small.solve();
		large.solve();
		double[] xs = new double[1], es = new double[1], xl = new double[1], el = new double[1];
		small.getCommonSolution(xs, es);
		large.getCommonSolution(xl, el);
		Assert.assertEquals("slope : ", xl[0], xs[0], 1e-12);
		Assert.assertEquals("slope error : ", el[0], es[0], 1e-12);
		Assert.assertEquals("std : ", large.getStd(), small.getStd(), 1e-12);
	}

	
	// Test exported solutions:
	@SuppressWarnings("boxing")
	@Test
	public void testExportSolution() {

		// Set seed for random number generator
		Random rg = new Random(42);

		// Define mock observations of a Line with two offsets,
		// two data sets: y1 and y2.
		// Each data set has an increasing number of observations.
		final int nObs1 = 100;
		final int nObs2 = 300;

		// Maximum number of observations to allocate:
		final int nObsMax = 1000;

		// Number of elements:
		int nElements = 3;

		// Number of parameters per element:
		int[] nParPerElement = new int[] {1, 1, 1};


		// Declare
		GVectorNd x1 = new GVectorNd(nObs1);
		GVectorNd y1 = new GVectorNd(nObs1);
		GVectorNd e1 = new GVectorNd(nObs1);

		GVectorNd x2 = new GVectorNd(nObs2);
		GVectorNd y2 = new GVectorNd(nObs2);
		GVectorNd e2 = new GVectorNd(nObs2);

		// Construct the Line:
		final double slope = rg.nextDouble();
		// ...with two offsets:
		final double offset1 = rg.nextDouble();
		final double offset2 = rg.nextDouble();

		Function1d f1 = new Line(slope, offset1);

		// ...create mock observations and errors
		for (int i = 0; i < nObs1; i++) {
			x1.set(i, rg.nextDouble());
			e1.set(i, rg.nextDouble());
			y1.set(i, f1.valueAt(x1.get(i)) + rg.nextGaussian() * e1.get(i));
		}

		// ...second set of observations with another offset
		Function1d f2 = new Line(slope, offset2);
		for (int i = 0; i < nObs2; i++) {
			x2.set(i, rg.nextDouble());
			e2.set(i, rg.nextDouble());
			y2.set(i, f2.valueAt(x2.get(i)) + rg.nextGaussian() * e2.get(i));
		}

		// Constructing the least squares object:
		HouseholderCommonLeastSquares ls = new HouseholderCommonLeastSquares(
				nElements, nParPerElement);

		double[] params = new double[2];

		// Input observations without element number!
		try {
			// As in testSolve, this is input before any element is opened and is expected to raise
			// IllegalAccessException.
			ls.inputObs(new double[] { rg.nextDouble(), rg.nextDouble() }, rg
					.nextDouble());
		}
		catch (IllegalAccessException e) {
			Assert.assertTrue("The expected exception was thrown!", true);
		}

		int k = 0;

		// Open the block for element 0
		ls.openElement(nObsMax, 0);
		// Input observations of function1
		while (k < nObs1) {
			params[0] = 1;
			params[1] = x1.get(k);
			try {
				ls.inputObs(params, y1.get(k), e1.get(k));
			}
			catch (IllegalAccessException e) {
				Assert.fail("This should not have happened.");
			}
			k++;
		}

		k = 0;
		// Open the block for element 1
		ls.openElement(nObsMax, 1);
		// Input observations of function2
		while (k < nObs2) {
			params[0] = 1;
			params[1] = x2.get(k);
			try {
				ls.inputObs(params, y2.get(k), e2.get(k));
			}
			catch (IllegalAccessException e) {
				Assert.fail("This should not have happened.");
			}
			k++;
		}

		// Solve
		ls.solve();

		// Get exported solution
		HouseholderCommonSolution sol = ls.exportSolution();

		// Construct merger
		HouseholderCommonMergerImpl merger = new HouseholderCommonMergerImpl(sol);

		// Solving only consists in allowing calculating parameters :
		merger.solve();

		// Get common number of parameters
		int nCommonPar = merger.getNCommonParameters();

		// Solution Element 0
		int nPar = merger.getNParameters(0);
		// This test uses the same seed and the same order of draws as testSolve, so its data
		// match. A merger built from one exported solution should give back the same offsets and
		// slope.
		double[] coeff = new double[nPar - nCommonPar];
		double[] eCoeff = new double[nPar - nCommonPar];

		// Solve for element 0
		merger.getSolution(coeff, eCoeff, 0);
		log.info(String.format(
				"offset1 = %15.11f +- %15.11f (real value = %5.2f)", coeff[0],
				eCoeff[0], offset1));
		Assert.assertEquals("offset1 : ", coeff[0], offset1,  3.0 * eCoeff[0]);

		// Solution Element 1
		nPar = merger.getNParameters(1);
		coeff = new double[nPar - nCommonPar];
		eCoeff = new double[nPar - nCommonPar];

		// Solve for element 1
		merger.getSolution(coeff, eCoeff, 1);
		log.info(String.format(
				"offset2 = %15.11f +- %15.11f (real value = %5.2f)", coeff[0],
				eCoeff[0], offset2));
		Assert.assertEquals("offset2 : ", coeff[0], offset2, 3.0 * eCoeff[0]);

		// Solution common parameters :
		double[] commonCoeff = new double[nCommonPar];
		double[] eCommonCoeff = new double[nCommonPar];

		// Solve common parameters
		merger.getCommonSolution(commonCoeff, eCommonCoeff);
		log.info(String.format(
				"slope   = %15.11f +- %15.11f (real value = %5.2f)", commonCoeff[0],
				eCommonCoeff[0], slope));
		Assert.assertEquals("slope   : ", commonCoeff[0], slope, 3.0 * eCommonCoeff[0]);
 
		// Get the chiSquare
		log.info(String.format("chisq = %15.11f ", merger.getChi2()));

		// Get the std
		log.info(String.format("std   = %15.11f ", merger.getStd()));

	}

	
	
	// Test one merged exported solution with two exported solutions:
	@SuppressWarnings("boxing")
	@Test
	public void testMergeSolutionWithOnlyTwoElements() throws IllegalAccessException {
		// Set seed for random number generator
		Random rg = new Random(42);

		// Define mock observations of a cubic function with 4 coefficients.

		// Two elements: 1 common + 1 element => 2 elements
		final int nObs1 = 100;

		// Maximum number of observations to allocate:
		final int nObsMax = 1000;

		// Element 0 holds a, b and c, and the common block holds d, following nParPerElement {3,
		// 1}.
		int nElements = 2;

		// Number of parameters per element:
		int[] nParPerElement = new int[] {3, 1};
		// The 4 equals 3 element parameters plus 1 common one. HouseholderLeastSquares receives
		// the same four-column rows as plain parameters, giving an ordinary fit to compare
		// against.
		int nParameters     = 4;
		
		// Construct the cubic function:
		final double a = rg.nextDouble();
		final double b = rg.nextDouble();
		final double c = rg.nextDouble();
		final double d = rg.nextDouble();
		
		Function1d f1 = new Cubic(a, b, c, d);

		// Declare
		GVectorNd x1 = new GVectorNd(nObs1);
		GVectorNd y1 = new GVectorNd(nObs1);
		GVectorNd e1 = new GVectorNd(nObs1);

		// Construct the observations
		for (int i = 0; i < nObs1; i++) {
			x1.set(i, rg.nextDouble());
			e1.set(i, rg.nextDouble());
			y1.set(i, f1.valueAt(x1.get(i)) + rg.nextGaussian() * e1.get(i));
		}

		// Build the first common least squares object
		HouseholderCommonLeastSquares lsqCommon1 = 
			new HouseholderCommonLeastSquares(nElements, nParPerElement);

		// Build the pure least squares object
		HouseholderLeastSquares lsq1 = new HouseholderLeastSquares(nObsMax, nParameters);

		// Input the observations with equation components :
		double[] params = new double[nParameters];

		// Open the block for element 0
		lsqCommon1.openElement(nObsMax, 0);
		
		for (int k = 0; k < nObs1; k++) {
			params[0] = 1;
			params[1] = x1.get(k);
			params[2] = x1.get(k)*x1.get(k);
			params[3] = x1.get(k)*x1.get(k)*x1.get(k);
			lsqCommon1.inputObs(params, y1.get(k), e1.get(k));
			// The same row, value and error go to both solvers, so their fits can be compared
			// directly.
			lsq1.inputObs(params, y1.get(k), e1.get(k));
		}

		// Solve
		lsqCommon1.solve();
		lsq1.solve();

		// Export the first common solution
		HouseholderCommonSolution solCommon1 = lsqCommon1.exportSolution();
		
		// Export the first pure solution
		HouseholderSolution sol1 = lsq1.exportSolution();

		// Declare
		GVectorNd xx1 = new GVectorNd(nObs1);
		// This set is drawn after the first one from the same rg, so it samples the same cubic at
		// new points with new noise.
		GVectorNd yy1 = new GVectorNd(nObs1);
		GVectorNd ee1 = new GVectorNd(nObs1);

		// Construct the second observations
		for (int i = 0; i < nObs1; i++) {
			xx1.set(i, rg.nextDouble());
			ee1.set(i, rg.nextDouble());
			yy1.set(i, f1.valueAt(xx1.get(i)) + rg.nextGaussian() * ee1.get(i));
		}

		// Build the second common least squares object
		HouseholderCommonLeastSquares lsqCommon2 = 
			new HouseholderCommonLeastSquares(nElements, nParPerElement);

		// Build the second least squares object
		HouseholderLeastSquares lsq2 = new HouseholderLeastSquares(nObsMax, nParameters);

		// Open the block for element 0
		lsqCommon2.openElement(nObsMax, 0);
		
		for (int k = 0; k < nObs1; k++) {
			params[0] = 1;
			params[1] = xx1.get(k);
			params[2] = xx1.get(k)*xx1.get(k);
			params[3] = xx1.get(k)*xx1.get(k)*xx1.get(k);
			lsqCommon2.inputObs(params, yy1.get(k), ee1.get(k));
			lsq2.inputObs(params, yy1.get(k), ee1.get(k));
		}

		// Solve
		lsqCommon2.solve();
		lsq2.solve();
		
		// Export the second common solution
		HouseholderCommonSolution solCommon2 = lsqCommon2.exportSolution();
		
		// Export the second pure solution
		HouseholderSolution sol2 = lsq2.exportSolution();

		// Construct the merger
		HouseholderCommonMergerImpl mergerCommon = 
			new HouseholderCommonMergerImpl(solCommon1);
		
		// Add the second solution 
		mergerCommon.addSolutions(new HouseholderCommonSolution[] {solCommon2} );
		
		//////////////////////////////////////////////////////////////
		// Merge the common solution
		mergerCommon.solve();

		// The plain merger takes nObsMax as well as the first exported solution, and the second
		// solution is added before solve.
		HouseholderMergerImpl merger = new HouseholderMergerImpl(nObsMax, sol1);
		merger.addSolutions(sol2);
		//////////////////////////////////////////////////////////////
		// Merge the solution
		merger.solve();

		
		// Get common number of parameters
		int nCommonPar = mergerCommon.getNCommonParameters();

		// Solution Element 0
		int nPar = mergerCommon.getNParameters(0);
		double[] coeff = new double[nPar - nCommonPar];
		double[] eCoeff = new double[nPar - nCommonPar];

		// Solve for element 0
		mergerCommon.getSolution(coeff, eCoeff, 0);
		
		// The values in this test are only logged; nothing is asserted on them.
		log.info("From common least squares: ");
		log.info(String.format(
				"a = %15.11f +- %15.11f (real value = %5.2f)", coeff[0],
				eCoeff[0], a));
	
		log.info(String.format(
				"b = %15.11f +- %15.11f (real value = %5.2f)", coeff[1],
				eCoeff[1], b));

		log.info(String.format(
				"c = %15.11f +- %15.11f (real value = %5.2f)", coeff[2],
				eCoeff[2], c));
		
		// Solution common parameters :
		double[] commonCoeff = new double[nCommonPar];
		double[] eCommonCoeff = new double[nCommonPar];

		// Solve common parameters
		mergerCommon.getCommonSolution(commonCoeff, eCommonCoeff);
		log.info(String.format(
				"d = %15.11f +- %15.11f (real value = %5.2f)", commonCoeff[0],
				eCommonCoeff[0], d));
	
		// Get the chiSquare
		log.info(String.format("chisq = %15.11f ", mergerCommon.getChi2()));

		// Get the std
		log.info(String.format("std   = %15.11f ", mergerCommon.getStd()));

		// Simple least squares solution:
		double[] pars = merger.getParameters();
		double[] parsError = merger.getParameterErrors();
		
		log.info("From normal least squares: ");
		log.info(String.format(
				"a = %15.11f +- %15.11f (real value = %5.2f)", pars[0],
				parsError[0], a));
	
		log.info(String.format(
				"b = %15.11f +- %15.11f (real value = %5.2f)", pars[1],
				parsError[1], b));

		log.info(String.format(
				"c = %15.11f +- %15.11f (real value = %5.2f)", pars[2],
				parsError[2], c));
		
		log.info(String.format(
				"d = %15.11f +- %15.11f (real value = %5.2f)", pars[3],
				parsError[3], d));
	    
		log.info(String.format("chisq = %15.11f ", merger.getChi2()));

		// Get the std
		log.info(String.format("std   = %15.11f ", merger.getStd()));

	}

	// Test one merged exported solution with two exported solutions:
	@SuppressWarnings("boxing")
	@Test
	public void testMergeSolution() throws IllegalAccessException {
		// Set seed for random number generator
		Random rg = new Random(42);

		// Define mock observations of two lines with a common slope.

		// Three elements: 1 common + 2 elements => 3 elements
		final int nObs1 = 100;
		final int nObs2 = 300; 

		// Maximum number of observations to allocate:
		final int nObsMax = 1000;

		// Number of elements:
		int nElements = 3;

		// Number of parameters per element:
		int[] nParPerElement = new int[] {1, 1, 1};
		
		// Construct the two lines:
		final double slope = rg.nextDouble();
		
		final double offset1 = rg.nextDouble();
		final double offset2 = rg.nextDouble();
		
		Function1d f1 = new Line(slope, offset1);
		Function1d f2 = new Line(slope, offset2);

		// The x values come from GVectorNd.random, not from rg, so in this test rg drives only the
		// slope, the offsets, the errors and the noise.
		GVectorNd x1 = GVectorNd.random(nObs1);
		GVectorNd y1 = new GVectorNd(nObs1);
		GVectorNd e1 = new GVectorNd(nObs1);
		
		GVectorNd x2 = GVectorNd.random(nObs2);
		GVectorNd y2 = new GVectorNd(nObs2);
		GVectorNd e2 = new GVectorNd(nObs2);
		
		// Construct the observations
		for (int i = 0; i < nObs1; i++) {
			// The errors and noise are drawn in the same order as the x values were filled, so
			// each y uses its own x.
			e1.set(i, rg.nextDouble());
			y1.set(i, f1.valueAt(x1.get(i)) + rg.nextGaussian() * e1.get(i));
		}

		for (int i = 0; i < nObs2; i++) {
			e2.set(i, rg.nextDouble());
			y2.set(i, f2.valueAt(x2.get(i)) + rg.nextGaussian() * e2.get(i));
		}
		
		// Build the first common least squares object
		HouseholderCommonLeastSquares lsq1 = 
			new HouseholderCommonLeastSquares(nElements, nParPerElement);

		// Input the observations with equation components :
		double[] params = new double[2];

		// Open the block for element 0
		lsq1.openElement(nObsMax, 0);
		for (int k = 0; k < nObs1; k++) {
			params[0] = 1;
			params[1] = x1.get(k);
			lsq1.inputObs(params, y1.get(k), e1.get(k));
		}

		// Open the block for element 1
		lsq1.openElement(nObsMax, 1);
		for (int k = 0; k < nObs2; k++) {
			params[0] = 1;
			params[1] = x2.get(k);
			lsq1.inputObs(params, y2.get(k), e2.get(k));
		}
		
		// Solve
		lsq1.solve();

		// Export the first common solution
		HouseholderCommonSolution sol1 = lsq1.exportSolution();

		// Define mock observations of two linears
		// Declare
		GVectorNd xx1 = GVectorNd.random(nObs1);
		// This is a second, independent data set of the same two lines. After merging, each offset
		// rests on twice as many observations.
		GVectorNd yy1 = new GVectorNd(nObs1);
		GVectorNd ee1 = new GVectorNd(nObs1);

		GVectorNd xx2 = GVectorNd.random(nObs2);
		GVectorNd yy2 = new GVectorNd(nObs2);
		GVectorNd ee2 = new GVectorNd(nObs2);
		
		// Construct the second observations
		for (int i = 0; i < nObs1; i++) {
			ee1.set(i, rg.nextDouble());
			yy1.set(i, f1.valueAt(xx1.get(i)) + rg.nextGaussian() * ee1.get(i));
		}

		for (int i = 0; i < nObs2; i++) {
			ee2.set(i, rg.nextDouble());
			yy2.set(i, f2.valueAt(xx2.get(i)) + rg.nextGaussian() * ee2.get(i));
		}
		
		// Build the second common least squares object
		HouseholderCommonLeastSquares lsq2 = 
			new HouseholderCommonLeastSquares(nElements, nParPerElement);

		// Open the block for element 0
		lsq2.openElement(nObsMax, 0);
		for (int k = 0; k < nObs1; k++) {
			params[0] = 1;
			params[1] = xx1.get(k);
			lsq2.inputObs(params, yy1.get(k), ee1.get(k));
		}

		// Open the block for element 1
		lsq2.openElement(nObsMax, 1);
		for (int k = 0; k < nObs2; k++) {
			params[0] = 1;
			params[1] = xx2.get(k);
			lsq2.inputObs(params, yy2.get(k), ee2.get(k));
		}
		
		// Solve
		lsq2.solve();
		
		// Export the second common solution
		HouseholderCommonSolution sol2 = lsq2.exportSolution();
		
		// Construct the merger
		HouseholderCommonMergerImpl merger = 
			new HouseholderCommonMergerImpl(sol1);
		
		// Add the second solution 
		merger.addSolutions(new HouseholderCommonSolution[] {sol2} );
		

		//////////////////////////////////////////////////////////////
		// Merge the solution
		merger.solve();
		//////////////////////////////////////////////////////////////

		// Get common number of parameters
		int nCommonPar = merger.getNCommonParameters();

		// Solution Element 0
		int nPar = merger.getNParameters(0);
		double[] coeff = new double[nPar - nCommonPar];
		double[] eCoeff = new double[nPar - nCommonPar];

		// Solve for element 0
		merger.getSolution(coeff, eCoeff, 0);
		log.info(String.format(
				"offset1 = %15.11f +- %15.11f (real value = %5.2f)", coeff[0],
				eCoeff[0], offset1));
		// The merged offsets come from both data sets, 200 observations for element 0 and 600 for
		// element 1. The same three-sigma tolerance applies.
		Assert.assertEquals("offset1 : ", coeff[0], offset1,  3.0 * eCoeff[0]);

		// Solution Element 1
		nPar = merger.getNParameters(1);
		coeff = new double[nPar - nCommonPar];
		eCoeff = new double[nPar - nCommonPar];

		// Solve for element 1
		merger.getSolution(coeff, eCoeff, 1);
		log.info(String.format(
				"offset2 = %15.11f +- %15.11f (real value = %5.2f)", coeff[0],
				eCoeff[0], offset2));
		Assert.assertEquals("offset2 : ", coeff[0], offset2, 3.0 * eCoeff[0]);

		// Solution common parameters :
		double[] commonCoeff = new double[nCommonPar];
		double[] eCommonCoeff = new double[nCommonPar];

		// Solve common parameters
		merger.getCommonSolution(commonCoeff, eCommonCoeff);
		log.info(String.format(
				"slope   = %15.11f +- %15.11f (real value = %5.2f)", commonCoeff[0],
				eCommonCoeff[0], slope));
		// The merged slope draws on all 800 observations from the two exported solutions.
		Assert.assertEquals("slope   : ", commonCoeff[0], slope, 3.0 * eCommonCoeff[0]);

		
		// Get the chiSquare
		log.info(String.format("chisq = %15.11f ", merger.getChi2()));

		// Get the std
		log.info(String.format("std   = %15.11f ", merger.getStd()));

	}

}
