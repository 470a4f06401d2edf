/*
 * Fits a cubic to simulated noisy data with a Householder least-squares solver and converts the
 * result to an LsqSolution. It then checks that packing the square-root covariance into shorts and
 * unpacking it changes neither evaluated values nor their errors beyond set limits.
 * createTestLsqSolution does this round trip and returns a copy of the solution whose only changed
 * field is the square-root covariance.
 */
package gaia.cu1.tools.dmutils.spec.dm.test;

import gaia.cu1.tools.dmutils.spec.dm.Converter;
import gaia.cu1.tools.dmutils.spec.dm.LsqSolution;
import gaia.cu1.tools.dmutils.spec.dm.Measurement;
import gaia.cu1.tools.numeric.leastsquares.HouseholderLeastSquares;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.junit.Assert;
import org.junit.Test;

public class LsqSolutionTest  {

  /**
   * Absolute tolerance on evaluated errors after the covariance round trip.
   */
  private final static double TOL = 1.0e-4;

  @Test
  public void testCompressDecompressSqrtCov() {

    // create set of observations
    double[] parameters = {1d,2d,3d,4d};
    // The truth model is 1 + 2x + 3x^2 + 4x^3, since the coefficients run from the constant term
    // up.
    PolynomialFunction f = new PolynomialFunction(parameters);
    HouseholderLeastSquares lsq = new HouseholderLeastSquares(1000, 4);
    int n = 10000;
    double e = 0.1d;
    // A fixed seed makes the samples, and any failure, repeatable.
    Random rg = new Random(2012);
    for (int i=0; i<n; ++i) {
      double x = rg.nextDouble();
      // Each observation gives the design row of powers of x, the true value plus Gaussian noise
      // of sigma 0.1, and that sigma as its error.
      lsq.inputObs(new double[] {1d, x, x*x, x*x*x}, f.value(x) + rg.nextGaussian() * e, e);
    }

    // derive solution
    lsq.solve();

    // convert toLsqSolution
    LsqSolution sol = Converter.toLsqSolution(lsq.exportSolution());
    for (int i=0; i<4; ++i) {
      // Each fitted coefficient must lie within one formal error of its true value.
      Assert.assertEquals(parameters[i], sol.getParameters()[i], sol.getErrors()[i]);
    }

    // now compress and uncompress sqrt(cov)
    LsqSolution solTest = createTestLsqSolution(sol);
    for (int i=0; i<100; ++i) {

      // check evaluations
      double x = rg.nextDouble();
      Measurement mExpected = sol.evaluate(new double[] {1d, x, x*x, x*x*x});
      Measurement mActual = solTest.evaluate(new double[] {1d, x, x*x, x*x*x});
      // Values may differ by at most the uncompressed error, while the errors themselves must
      // agree within TOL.
      Assert.assertEquals(mExpected.getValue(), mActual.getValue(), mExpected.getError());
      Assert.assertEquals(mExpected.getError(), mActual.getError(), TOL);
    }
  }

  private static LsqSolution createTestLsqSolution(LsqSolution sol) {
    int n = sol.getNumberOfParameters();
    System.out.println("Un-compressed");
    System.out.println(Arrays.toString(sol.getSqrtCovariance()));
    System.out.println("Formal errors " + Arrays.toString(sol.getErrors()));
    System.out.println("Standard deviation " + sol.getStandardDeviation());
    short[] compressedSqrtCov = LsqSolution.compressSqrtCov(n, sol.getStandardDeviation(), sol.getErrors(), sol.getSqrtCovariance());
    System.out.println("Compressed");
    System.out.println(Arrays.toString(compressedSqrtCov));
    double[] decompressedSqrtCov = LsqSolution.decompressSqrtCov(n, sol.getStandardDeviation(), sol.getErrors(), compressedSqrtCov);
    System.out.println("De-compressed");
    // The packed triangle holds n*(n+1)/2 entries, which is 10 for the 4 cubic coefficients.
    for (int i=0; i<n*(n+1)/2; ++i) {
      System.out.println(decompressedSqrtCov[i]);
    }
    // All other fields are copied from the original, so any difference in evaluate comes only from
    // the compression.
    return new LsqSolution(n,
        sol.getNumberOfMeasurements(),
        sol.getNumberOfRejectedMeasurements(),
        sol.getDegreesOfFreedom(),
        sol.getStandardDeviation(),
        sol.getChiSquared(),
        sol.getParameters(),
        sol.getErrors(),
        decompressedSqrtCov);
  }
}
