package gaia.cu1.tools.numeric.algebra.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.CovarianceMatrix2d;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVectorNd;

import java.util.Random;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unit tests for GVector2d. The covariance checks build 20 points from a fixed seed, apply one
 * operation both to the points and to a CovarianceMatrix2d of them, and require the two results to
 * agree to 1e-14.
 */
public class GVector2dTest {

   private static final Logger logger = LoggerFactory.getLogger(GVector2dTest.class);

   @Test
   public void testGVector2dGVectorNd() {
      double val = 3.5;
      // The source vector has three components, all 3.5, and the assertions expect 3.5 for both x
      // and y, so val and this literal must stay equal.
      GVectorNd myGVectorNd = new GVectorNd(3, 3.5);
      GVector2d myGVector2d = new GVector2d(myGVectorNd);
      Assert.assertEquals(val, myGVector2d.x(), 1.0e-3);
      Assert.assertEquals(val, myGVector2d.y(), 1.0e-3);
   }

   /**
    * Test for {@link GVector2d#equals(GVector2d, double)}
    */
   @Test
   public void testEquals() {
      // Initialize
      Random rg = new Random();
      double r = rg.nextDouble();
      double c = rg.nextDouble();
      double tol = 1e-6;
      // Both vectors come from the same two doubles, so equals must hold at any non-negative
      // tolerance. The values change on every run because this Random has no seed.
      GVector2d v = new GVector2d(r, c);
      GVector2d u = new GVector2d(r, c);
      Assert.assertTrue("The two vectors are equal: ", v.equals(u, 1e-6));
   }

   /**
    * Test for {@link GVector2d#scale(double, double)}
    */
   @Test
   public void testScaleDoubleDouble() {

      // Define the vector.
      GVector2d vector = new GVector2d(1.0, 2.0);

      //  Perform the scaling:
      vector.scale(3.0, 5.0);
      vector.print("vector", logger, "info");

      // Assert (element-wise)
      Assert.assertEquals(3.0, vector.x(), 1.0e-14);
      // scale(3.0, 5.0) multiplies each component by its own factor, so (1, 2) becomes (3, 10).
      Assert.assertEquals(10.0, vector.y(), 1.0e-14);

      // -------------

      // Test that a scaled CovarianceMatrix2d has the same values calculated
      //  analytically and numerically (from the scaled points).

      int numberOfPoints = 20;
      // A fixed seed makes the point set, and so any failure, the same on every run.
      Random randomGenerator = new Random(19570722);
      GVector2d[] vectorArray = new GVector2d[numberOfPoints];
      double dispX = 1.0;
      double dispY = 2.0;
      for ( int index = 0; index < numberOfPoints; index++ ) {
         vectorArray[index] = new GVector2d(randomGenerator.nextGaussian() * dispX, randomGenerator.nextGaussian() * dispY);
      }
      // covar1 must be built before the loop below, because scale changes the vectors in place.
      CovarianceMatrix2d covar1 = new CovarianceMatrix2d(vectorArray);

      double scaleX = 5.0;
      double scaleY = 7.0;
      //  Individual GVector2d objects:
      for ( int index = 0; index < numberOfPoints; index++ ) {
         vectorArray[index].scale(scaleX, scaleY);
      }
      // Scaling the matrix analytically must match recomputing it from the scaled points. The
      // correlation should come out unchanged, since both factors are positive.
      covar1.scale(scaleX, scaleY);

      //  Covariance of the scaled points:
      CovarianceMatrix2d covar2 = new CovarianceMatrix2d(vectorArray);

      logger.info("covar2 = " + covar2.getErrLongitude() + " " + covar2.getErrLatitude() + " " + covar2.getCorrelation());
      Assert.assertEquals( covar1.getErrLongitude(), covar2.getErrLongitude(), 1.0e-14 );
      Assert.assertEquals( covar1.getErrLatitude(),  covar2.getErrLatitude(),  1.0e-14 );
      Assert.assertEquals( covar1.getCorrelation(),  covar2.getCorrelation(),  1.0e-14 );
   }

   /**
    * Test for {@link GVector2d#rotate(double)}
    */
   @Test
   public void testRotate() {

      // Define and print the vector before.
      GVector2d vector = new GVector2d(1.0, 2.0);
      // A zero angle must leave the vector unchanged.
      vector.rotate(0.0);
      vector.print("vector", logger, "info");

      // Assert (element-wise)
      Assert.assertEquals(1.0, vector.x(), 1.0e-14);
      Assert.assertEquals(2.0, vector.y(), 1.0e-14);

      //  Perform the rotation: + 90 degrees
      vector.rotate(Math.PI / 2);
      vector.print("vector rotated", logger, "info");

      //  Check (element-wise)
      Assert.assertEquals(2.0, vector.x(), 1.0e-14);
      Assert.assertEquals(-1.0, vector.y(), 1.0e-14);

      //  Perform the rotation: + 180 degrees
      vector.rotate(Math.PI);
      vector.print("vector rotated", logger, "info");

      //  Check (element-wise)
      Assert.assertEquals(-2.0, vector.x(), 1.0e-14);
      Assert.assertEquals(1.0, vector.y(), 1.0e-14);

      //  Perform the rotation: - 90 degrees
      vector.rotate(-Math.PI / 2);
      vector.print("vector rotated", logger, "info");

      //  Check (element-wise)
      Assert.assertEquals(-1.0, vector.x(), 1.0e-14);
      Assert.assertEquals(-2.0, vector.y(), 1.0e-14);

      // ---------------------------------------------------------------------------------

      // Test rotation by 45 degrees after scaling...
      vector = new GVector2d(1.0, 0.0);
      // Turning (1, 0) by -45 degrees gives (0.7071..., 0.7071...). The one-argument scale then
      // multiplies both components by sqrt(2), giving (1, 1).
      vector.rotate(-Math.PI / 4.0);
      vector.scale(Math.sqrt(2.0));

      // Check (element-wise).
      Assert.assertEquals(1.0, vector.x(), 1.0e-14);
      Assert.assertEquals(1.0, vector.y(), 1.0e-14);

      // ---------------------------------------------------------------------------------

      // Now test a rotation by -30 degrees:
      vector = new GVector2d(0.8660254037844387, 0.5);
      vector.rotate(-Math.PI / 6.0);
      Assert.assertEquals("", 0.5, vector.x(), 1.0e-12);
      Assert.assertEquals("", 0.8660254037844387, vector.y(), 1.0e-12);

      // and -90 degrees.
      vector.rotate(-Math.PI / 2.0);
      // -90 degrees takes (0.5, 0.866...) to (-0.866..., 0.5).
      Assert.assertEquals("", -0.8660254037844387, vector.x(), 1.0e-12);
      Assert.assertEquals("", 0.5, vector.y(), 1.0e-12);

      // ---------------------------------------------------------------------------------
      
      // Test that a rotated CovarianceMatrix2d has the same values calculated
      // from the rotated points and by means of a CovarianceMatrix2d rotation.

      int numberOfPoints = 20;
      // Same seed and draw order as in the scale test, so this is the same set of 20 points.
      Random randomGenerator = new Random(19570722);
      GVector2d[] vectorArray = new GVector2d[numberOfPoints];
      double dispX = 1.0;
      double dispY = 2.0;
      for ( int index = 0; index < numberOfPoints; index++ ) {
         vectorArray[index] = new GVector2d(
            randomGenerator.nextGaussian() * dispX, 
            randomGenerator.nextGaussian() * dispY);
      }
      CovarianceMatrix2d covar1 = new CovarianceMatrix2d(vectorArray);

      //  create a random rotation angle:
      double angle = randomGenerator.nextDouble() * Math.PI * 2.0;

      //  Individual GVector2d objects:
      for ( int index = 0; index < numberOfPoints; index++ ) {
         // The angle is drawn after the 40 Gaussian values and is uniform in [0, 2*pi). Every
         // point and covar1 get the same angle.
         vectorArray[index].rotate(angle);
      }
      covar1.rotate(angle);

      //  Covariance of the rotated points:
      CovarianceMatrix2d covar2 = new CovarianceMatrix2d(vectorArray);

      logger.info("covar1 = " + covar1.getErrLongitude() + " " + covar1.getErrLatitude() + " " + covar1.getCorrelation());
      logger.info("covar2 = " + covar2.getErrLongitude() + " " + covar2.getErrLatitude() + " " + covar2.getCorrelation());
      Assert.assertEquals(covar1.getErrLongitude(), covar2.getErrLongitude(), 1.0e-14);
      Assert.assertEquals(covar1.getErrLatitude(), covar2.getErrLatitude(),   1.0e-14);
      Assert.assertEquals(covar1.getCorrelation(), covar2.getCorrelation(),   1.0e-14);

   }

   /**
    * Test for {@link GVector2d#angleTo(gaia.cu1.tools.numeric.algebra.GVector2d)}
    */
   @Test
   public void testAngleTo() {

      // Create the original vector
      GVector2d original = new GVector2d(1.0, 2.0);
      // A clone lets vector be rotated while original stays fixed as the reference.
      GVector2d vector = original.clone();
      double eps = 1e-10;
      Assert.assertEquals(0.0, vector.angleTo(original), eps);

      vector.rotate(0.0);
      Assert.assertEquals(0.0, vector.angleTo(original), eps);

      vector.rotate(0.5 * Math.PI);
      Assert.assertEquals(0.5 * Math.PI, vector.angleTo(original), eps);

      vector.rotate(Math.PI);
      // Rotations add up, so vector is now 3*pi/2 away from original, yet the expected angle is
      // pi/2. angleTo must therefore return the unsigned smallest angle, in [0, pi].
      Assert.assertEquals(0.5 * Math.PI, vector.angleTo(original), eps);

      vector.rotate(-0.5 * Math.PI);
      // After -pi/2 the total turn is pi, the largest value angleTo can return.
      Assert.assertEquals(Math.PI, vector.angleTo(original), eps);
   }

   /**
    * Test for {@link GVector2d#linearTransform(double[][])}
    */
   @Test
   public void testLinearTransform() {

      // Define the vector.
      GVector2d vector = new GVector2d(1.0, 2.0);

      //  Perform the transformation (identity):
      double[][] array = {{1.0, 0.0},{0.0, 1.0}};
      vector.linearTransform(array);

      //  Assert (element-wise)
      Assert.assertEquals(1.0, vector.x(), 1.0e-14);
      Assert.assertEquals(2.0, vector.y(), 1.0e-14);

      // ------------------------------------------------

      //  Perform the transformation (exchange):
      vector = new GVector2d(1.0, 2.0);
      array = new double[][] {{0.0, 1.0},{1.0, 0.0}};
      vector.linearTransform(array);

      //  Assert (element-wise)
      Assert.assertEquals(2.0, vector.x(), 1.0e-14);
      Assert.assertEquals(1.0, vector.y(), 1.0e-14);

      // -----------------------------------------------

      //  Perform the transformation:
      vector = new GVector2d(1.0, 2.0);
      array = new double[][] {{0.0, 1.0},{3.0, 0.0}};
      // linearTransform reads array row by row and multiplies it by the column vector: x' =
      // a[0][0] x + a[0][1] y, y' = a[1][0] x + a[1][1] y. So {{0, 1}, {3, 0}} sends (1, 2) to (2,
      // 3).
      vector.linearTransform(array);

      //  Assert (element-wise)
      Assert.assertEquals(2.0, vector.x(), 1.0e-14);
      Assert.assertEquals(3.0, vector.y(), 1.0e-14);

      // -----------------------------------------------

      //  Perform the transformation:
      vector = new GVector2d(1.0, 2.0);
      array = new double[][] {{1.0, -1.0},{1.0, 1.0}};
      // {{1, -1}, {1, 1}} on (1, 2) gives (1 - 2, 1 + 2) = (-1, 3).
      vector.linearTransform(array);

      //  Assert (element-wise)
      Assert.assertEquals(-1.0, vector.x(), 1.0e-14);
      Assert.assertEquals(+3.0, vector.y(), 1.0e-14);

      // ---------------------------------------------------------------------------------

      // Now test that a transformed CovarianceMatrix2d has the same values with the
      // analytic and random derivation of the matrix.

      int numberOfPoints = 20;
      // Same seed again, so these are the same 20 points as in the scale and rotation tests.
      Random randomGenerator = new Random(19570722);
      GVector2d[] vectorArray = new GVector2d[numberOfPoints];
      double dispX = 1.0;
      double dispY = 2.0;
      for ( int index = 0; index < numberOfPoints; index++ ) {
         vectorArray[index] = new GVector2d(
            randomGenerator.nextGaussian() * dispX, 
            randomGenerator.nextGaussian() * dispY);
      }
      // covar1 must be computed before the points are transformed in place. The matrix below
      // reuses the 2x2 array from the last case and overwrites each entry with a value from [0,
      // 2). The order of the draws fixes the matrix for this seed.
      CovarianceMatrix2d covar1 = new CovarianceMatrix2d(vectorArray);

      //  Create a random transformation matrix:
      array[0][0] = randomGenerator.nextDouble() * 2.0;
      array[1][0] = randomGenerator.nextDouble() * 2.0;
      array[0][1] = randomGenerator.nextDouble() * 2.0;
      array[1][1] = randomGenerator.nextDouble() * 2.0;

      //  Individual GVector2d objects:
      for ( int index = 0; index < numberOfPoints; index++ ) {
         vectorArray[index].linearTransform(array);
      }
      // The analytic transform must agree with the covariance of the transformed points, as A C
      // A^T does for any fixed matrix A.
      covar1.linearTransform(array);

      //  Covariance of the transformed points:
      CovarianceMatrix2d covar2 = new CovarianceMatrix2d(vectorArray);

      logger.info("Tcovar1 = " + covar1.getErrLongitude() + " " + covar1.getErrLatitude() + " " + covar1.getCorrelation());
      logger.info("Tcovar2 = " + covar2.getErrLongitude() + " " + covar2.getErrLatitude() + " " + covar2.getCorrelation());
      Assert.assertEquals(covar1.getErrLongitude(), covar2.getErrLongitude(), 1.0e-14);
      Assert.assertEquals(covar1.getErrLatitude(), covar2.getErrLatitude(),   1.0e-14);
      Assert.assertEquals(covar1.getCorrelation(), covar2.getCorrelation(),   1.0e-14);

   }

   /**
    * Test for {@link GVector2d#returnRandomGVector2d(Random, GVector2d, CovarianceMatrix2d)}
    * 
    * @throws GaiaException
    *                shouldn't happen
    */
   @Test
   public void testReturnRandomGVector2dExtension() throws GaiaException {
	   
	   // Initialize
	      Random randomGenerator = new Random(19570722);

	      // A random vector for the mean value:
	      GVector2d meanVector = new GVector2d(3.0, 2.0);

	      // Create a mean variance for the tests (random values):
	      double meanVariance = 1.0e-4;

	      // Counter for the number of outliers > 2 sigma (3 per test):
	      int countOutliersLong  = 0;
	      int countOutliersLat   = 0;
	      int countOutliersCovar = 0;

	      // Main loop.
	      int numberOfTests = 1000;
	      // Each of the 1000 rounds draws a new covariance matrix and 1000 points from it, all
	      // from one seeded generator, so the counts are the same on every run. The seed, sizes
	      // and draw order match testReturnRandomGVector2d, so both tests see the same matrices
	      // and points.
	      for ( int iTest = 0; iTest < numberOfTests; iTest++ ) {

	         // Create a CovarianceMatrix2d:
	         CovarianceMatrix2d covar = CovarianceMatrix2d.returnRandomCovarianceMatrix2d(randomGenerator, meanVariance);

	         // Create a set of random CovarianceMatrix2d points with given mean and covariance.
	         int numberOfPoints = 1000;
	         GVector2d[] arrayOfPoints = new GVector2d[numberOfPoints];
	         for ( int i = 0; i < numberOfPoints; i++ ) {
	            // Points are drawn after the matrix from the same generator. Adding or removing a
	            // draw anywhere in the loop shifts every later value.
	            arrayOfPoints[i] = GVector2d.returnRandomGVector2d(randomGenerator, meanVector, covar);
	         }

	         // Now we create a new CovarianceMatrix2d with the averages of these:
	         CovarianceMatrix2d covar2 = new CovarianceMatrix2d(arrayOfPoints);

	         // To see how many values are > 2.
	         double relDiffErrLong = Math.abs(covar.getErrLongitude() - covar2.getErrLongitude()) / Math.sqrt(meanVariance / (double) numberOfPoints / 2.0);
	         // Each difference is divided by its expected spread for 1000 samples, taking
	         // meanVariance as the variance of every drawn matrix. That spread is sqrt(1e-4 / 1000
	         // / 2) = about 2.24e-4 for the errors and 1e-4 / sqrt(2000) = about 2.24e-6 for the
	         // covariance. A value above 2 counts as a 2-sigma outlier.
	         double relDiffErrLat  = Math.abs(covar.getErrLatitude()  - covar2.getErrLatitude())  / Math.sqrt(meanVariance / (double) numberOfPoints / 2.0);
	         double relDiffCovar   = Math.abs(covar.getCovariance() - covar2.getCovariance())       / meanVariance * Math.sqrt(numberOfPoints * 2);
	         if ( relDiffErrLong > 2.0 ) {
	            countOutliersLong++;
	         }
	         if ( relDiffErrLat > 2.0 ) {
	            countOutliersLat++;
	         }
	         if ( relDiffCovar > 2.0 ) {
	            countOutliersCovar++;
	         }
	      }

	      // Finally we would like to know how many values are outliers:
	      double percentageOutliersLong  = (double) countOutliersLong / 3.0 / (double) numberOfTests * 100.0;
	      // Each counter is divided by 3 as well as by the number of tests, so the 8.0 bound holds
	      // while a counter stays below 240 of the 1000 rounds.
	      double percentageOutliersLat   = (double) countOutliersLat  / 3.0 / (double) numberOfTests * 100.0;
	      double percentageOutliersCovar = (double) countOutliersCovar / 3.0 / (double) numberOfTests * 100.0;
	      logger.info("Percentage over 2 sigma: " + percentageOutliersLong + "  " + percentageOutliersLat + "  " + percentageOutliersCovar);

	      // Assert that these values are less than what is expected for a Gaussian distribution (less than 5%, with some lee-way).
	      Assert.assertTrue(percentageOutliersLong  < 8.0);
	      Assert.assertTrue(percentageOutliersLat   < 8.0);
	      Assert.assertTrue(percentageOutliersCovar < 8.0);

   }
   

   /**
    * Test for {@link GVector2d#returnRandomGVector2d(Random, GVector2d, CovarianceMatrix2d)}
    * 
    * @throws GaiaException
    *                shouldn't happen
    */
   @Test
   public void testReturnRandomGVector2d() throws GaiaException {

      // Initialize
      Random randomGenerator = new Random(19570722);

      // A random vector for the mean value:
      GVector2d meanVector = new GVector2d(3.0, 2.0);

      // Create a mean variance for the tests (random values):
      double meanVariance = 1.0e-4;

      // Counter for the number of outliers > 2 sigma (3 per test):
      int countOutliersLong  = 0;
      int countOutliersLat   = 0;
      int countOutliersCovar = 0;

      // Main loop.
      int numberOfTests = 1000;
      // The seed, sizes and draw order match the other random tests, so this loop sees the same
      // matrices and points.
      for ( int iTest = 0; iTest < numberOfTests; iTest++ ) {

         // Create a CovarianceMatrix2d:
         CovarianceMatrix2d covar = CovarianceMatrix2d.returnRandomCovarianceMatrix2d(randomGenerator, meanVariance);

         // Create a set of random CovarianceMatrix2d points with given mean and covariance.
         int numberOfPoints = 1000;
         GVector2d[] arrayOfPoints = new GVector2d[numberOfPoints];
         for ( int i = 0; i < numberOfPoints; i++ ) {
            arrayOfPoints[i] = GVector2d.returnRandomGVector2d(randomGenerator, meanVector, covar);
         }

         // Now we create a new CovarianceMatrix2d with the averages of these:
         CovarianceMatrix2d covar2 = new CovarianceMatrix2d(arrayOfPoints);

         // To see how many values are > 2.
         double relDiffErrLong = Math.abs(covar.getErrLongitude() - covar2.getErrLongitude()) / Math.sqrt(meanVariance / (double) numberOfPoints / 2.0);
         double relDiffErrLat  = Math.abs(covar.getErrLatitude()  - covar2.getErrLatitude())  / Math.sqrt(meanVariance / (double) numberOfPoints / 2.0);
         double relDiffCovar   = Math.abs(covar.getCovariance() - covar2.getCovariance())       / meanVariance * Math.sqrt(numberOfPoints * 2);
         if ( relDiffErrLong > 2.0 ) {
            countOutliersLong++;
         }
         if ( relDiffErrLat > 2.0 ) {
            countOutliersLat++;
         }
         if ( relDiffCovar > 2.0 ) {
            countOutliersCovar++;
         }
      }

      // Finally we would like to know how many values are outliers:
      double percentageOutliersLong  = (double) countOutliersLong / 3.0 / (double) numberOfTests * 100.0;
      double percentageOutliersLat   = (double) countOutliersLat  / 3.0 / (double) numberOfTests * 100.0;
      double percentageOutliersCovar = (double) countOutliersCovar / 3.0 / (double) numberOfTests * 100.0;
      logger.info("Percentage over 2 sigma: " + percentageOutliersLong + "  " + percentageOutliersLat + "  " + percentageOutliersCovar);

      // Assert that these values are less than what is expected for a Gaussian distribution (less than 5%, with some lee-way).
      Assert.assertTrue(percentageOutliersLong  < 8.0);
      Assert.assertTrue(percentageOutliersLat   < 8.0);
      Assert.assertTrue(percentageOutliersCovar < 8.0);

   }

   /**
    * Test for {@link GVector2d#returnRandomGVector2d(Random, GVector2d, CovarianceMatrix2d)}
    * 
    * @throws GaiaException
    *                shouldn't happen
    */
   @Test
   public void testReturnRandomGVector2dUtil() throws GaiaException {

      // Initialize
      Random randomGenerator = new Random(19570722);

      // A random vector for the mean value:
      GVector2d meanVector = new GVector2d(3.0, 2.0);

      // Create a mean variance for the tests (random values):
      double meanVariance = 1.0e-4;

      // Counter for the number of outliers > 2 sigma (3 per test):
      int countOutliersLong  = 0;
      int countOutliersLat   = 0;
      int countOutliersCovar = 0;

      // Main loop.
      int numberOfTests = 1000;
      for ( int iTest = 0; iTest < numberOfTests; iTest++ ) {

         // Create a CovarianceMatrix2d:
         CovarianceMatrix2d covar = CovarianceMatrix2d.returnRandomCovarianceMatrix2d(randomGenerator, meanVariance);

         // Create a set of random CovarianceMatrix2d points with given mean and covariance.
         int numberOfPoints = 1000;
         GVector2d[] arrayOfPoints = new GVector2d[numberOfPoints];
         for ( int i = 0; i < numberOfPoints; i++ ) {
            arrayOfPoints[i] = GVector2d.returnRandomGVector2d(randomGenerator, meanVector, covar);
         }

         // Now we create a new CovarianceMatrix2d with the averages of these:
         CovarianceMatrix2d covar2 = new CovarianceMatrix2d();
         // This is the only step where the test differs from testReturnRandomGVector2d: the sample
         // covariance is filled through setVarianceCovariance on a default-constructed matrix. Any
         // difference in outcome therefore comes from this path.
         covar2.setVarianceCovariance(arrayOfPoints);

         // To see how many values are > 2.
         double relDiffErrLong = Math.abs(covar.getErrLongitude() - covar2.getErrLongitude()) / Math.sqrt(meanVariance / (double) numberOfPoints / 2.0);
         double relDiffErrLat  = Math.abs(covar.getErrLatitude()  - covar2.getErrLatitude())  / Math.sqrt(meanVariance / (double) numberOfPoints / 2.0);
         double relDiffCovar   = Math.abs(covar.getCovariance() - covar2.getCovariance())       / meanVariance * Math.sqrt(numberOfPoints * 2);
         if ( relDiffErrLong > 2.0 ) {
            countOutliersLong++;
         }
         if ( relDiffErrLat > 2.0 ) {
            countOutliersLat++;
         }
         if ( relDiffCovar > 2.0 ) {
            countOutliersCovar++;
         }
      }

      // Finally we would like to know how many values are outliers:
      double percentageOutliersLong  = (double) countOutliersLong / 3.0 / (double) numberOfTests * 100.0;
      double percentageOutliersLat   = (double) countOutliersLat  / 3.0 / (double) numberOfTests * 100.0;
      double percentageOutliersCovar = (double) countOutliersCovar / 3.0 / (double) numberOfTests * 100.0;
      logger.info("Percentage over 2 sigma: " + percentageOutliersLong + "  " + percentageOutliersLat + "  " + percentageOutliersCovar);

      // Assert that these values are less than what is expected for a Gaussian distribution (less than 5%, with some lee-way).
      Assert.assertTrue(percentageOutliersLong  < 8.0);
      Assert.assertTrue(percentageOutliersLat   < 8.0);
      Assert.assertTrue(percentageOutliersCovar < 8.0);

   }

   /**
    * Test for {@link GVector2d#returnRandomGVector2d(Random, GVector2d, CovarianceMatrix2d)}
    * 
    * @throws GaiaException
    *                shouldn't happen
    */
   @Test
   public void testReturnRandomGVector2dContainer() throws GaiaException {

      // Initialize
      Random randomGenerator = new Random(19570722);

      // A random vector for the mean value:
      GVector2d meanVector = new GVector2d(3.0, 2.0);

      // Create a mean variance for the tests (random values):
      double meanVariance = 1.0e-4;

      // Counter for the number of outliers > 2 sigma (3 per test):
      int countOutliersLong  = 0;
      int countOutliersLat   = 0;
      int countOutliersCovar = 0;

      // Main loop.
      int numberOfTests = 1000;
      // Same seed, sizes and draw order as testReturnRandomGVector2d, with the same constructor
      // for covar2, so this test repeats its run exactly.
      for ( int iTest = 0; iTest < numberOfTests; iTest++ ) {

         // Create a CovarianceMatrix2d:
         CovarianceMatrix2d covar = CovarianceMatrix2d.returnRandomCovarianceMatrix2d(randomGenerator, meanVariance);

         // Create a set of random CovarianceMatrix2d points with given mean and covariance.
         int numberOfPoints = 1000;
         GVector2d[] arrayOfPoints = new GVector2d[numberOfPoints];
         for ( int i = 0; i < numberOfPoints; i++ ) {
            arrayOfPoints[i] = GVector2d.returnRandomGVector2d(randomGenerator, meanVector, covar);
         }

         // Now we create a new CovarianceMatrix2d with the averages of these:
         CovarianceMatrix2d covar2 = new CovarianceMatrix2d(arrayOfPoints);

         // To see how many values are > 2.
         double relDiffErrLong = Math.abs(covar.getErrLongitude() - covar2.getErrLongitude()) / Math.sqrt(meanVariance / (double) numberOfPoints / 2.0);
         double relDiffErrLat  = Math.abs(covar.getErrLatitude()  - covar2.getErrLatitude())  / Math.sqrt(meanVariance / (double) numberOfPoints / 2.0);
         double relDiffCovar   = Math.abs(covar.getCovariance() - covar2.getCovariance())       / meanVariance * Math.sqrt(numberOfPoints * 2);
         if ( relDiffErrLong > 2.0 ) {
            countOutliersLong++;
         }
         if ( relDiffErrLat > 2.0 ) {
            countOutliersLat++;
         }
         if ( relDiffCovar > 2.0 ) {
            countOutliersCovar++;
         }
      }

      // Finally we would like to know how many values are outliers:
      double percentageOutliersLong  = (double) countOutliersLong / 3.0 / (double) numberOfTests * 100.0;
      double percentageOutliersLat   = (double) countOutliersLat  / 3.0 / (double) numberOfTests * 100.0;
      double percentageOutliersCovar = (double) countOutliersCovar / 3.0 / (double) numberOfTests * 100.0;
      logger.info("Percentage over 2 sigma: " + percentageOutliersLong + "  " + percentageOutliersLat + "  " + percentageOutliersCovar);

      // Assert that these values are less than what is expected for a Gaussian distribution (less than 5%, with some lee-way).
      Assert.assertTrue(percentageOutliersLong  < 8.0);
      Assert.assertTrue(percentageOutliersLat   < 8.0);
      Assert.assertTrue(percentageOutliersCovar < 8.0);

   }


}
