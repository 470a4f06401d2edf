package gaia.cu1.tools.numeric.algebra.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.CovarianceMatrix2d;
import gaia.cu1.tools.numeric.algebra.ErrorEllipse;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GaiaInvalidArraySizeException;
import gaia.cu1.tools.numeric.algebra.GaiaInvalidCovarianceException;
import gaia.cu1.tools.numeric.algebra.GaiaNotSymmetricArrayException;

import java.util.Random;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test methods of CovarianceMatrix2d
 */
public class CovarianceMatrix2dTest {

	/**
	 * logger
	 */
	private static final Logger logger = LoggerFactory.getLogger(CovarianceMatrix2d.class);

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// nothing to be done yet
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// nothing to be done yet
	}

	@Before
	public void setUp() throws Exception {
		// nothing to be done yet
	}

	@After
	public void tearDown() throws Exception {
		// nothing to be done yet
	}

	@Test
	public void testSetVarianceCovarianceGVector2dArray() throws GaiaInvalidArraySizeException,
	        GaiaInvalidCovarianceException, GaiaNotSymmetricArrayException {

		/**
		 * A covariance matrix is created with only errLon, errLat and corr, then we check that the variances and the
		 * covariance are properly updated
		 */
		CovarianceMatrix2d covar = new CovarianceMatrix2d();
		covar.setErrLongitude(5.);
		covar.setErrLatitude(2.);
		covar.setCorrelation(-1.);
		double varLon = covar.getVarianceLongitude();
		double varLat = covar.getVarianceLatitude();
		double covarLonLat = covar.getCovariance();
		assertEquals(25., varLon, 1.e-12);
		assertEquals(4., varLat, 1.e-12);
		assertEquals(-10., covarLonLat, 1.e-12);
		covar.setVarianceLongitude(25.);
		covar.setVarianceLatitude(4.);
		covar.setCovariance(-10.);
		varLon = covar.getVarianceLongitude();
		varLat = covar.getVarianceLatitude();
		covarLonLat = covar.getCovariance();
		assertEquals(25., varLon, 1.e-12);
		assertEquals(4., varLat, 1.e-12);
		assertEquals(-10., covarLonLat, 1.e-12);

		/**
		 * Usual tests when an array of GVector2d is input
		 */
		/**
		 * gVector2ds are a rectangle of half-width 2 in longitude and half-width 1 in latitude
		 */
		GVector2d[] gVector2ds = new GVector2d[4];
		gVector2ds[0] = new GVector2d(0., 1.);
		gVector2ds[1] = new GVector2d(0., -1.);
		gVector2ds[2] = new GVector2d(4., 1.);
		gVector2ds[3] = new GVector2d(4., -1.);
		// Longitudes 0,0,4,4 have mean 2 and deviations ±2, giving a variance of 4. Latitudes ±1
		// give a variance of 1. Since lon and lat vary independently here, the covariance is 0.
		covar = new CovarianceMatrix2d(gVector2ds);
		double errLon = covar.getErrLongitude();
		double errLat = covar.getErrLatitude();
		double corr = covar.getCorrelation();
		assertEquals(0., corr, 1.e-12);
		assertEquals(2., errLon, 1.e-12);
		assertEquals(1., errLat, 1.e-12);
		varLon = covar.getVarianceLongitude();
		varLat = covar.getVarianceLatitude();
		covarLonLat = covar.getCovariance();
		assertEquals(0., covarLonLat, 1.e-12);
		assertEquals(4., varLon, 1.e-12);
		assertEquals(1., varLat, 1.e-12);
		double[][] covarArray = covar.getCovarianceArray();
		assertEquals(4., covarArray[0][0], 1.e-12);
		assertEquals(1., covarArray[1][1], 1.e-12);
		assertEquals(0., covarArray[1][0], 1.e-12);
		assertEquals(0., covarArray[0][1], 1.e-12);

		/**
		 * Input of the covariance array into the constructor method
		 */
		covarArray = new double[2][2];
		/* nota: uncorrelated matrix is used */
		covarArray[0][0] = varLon * 4.0;
		// covarLonLat is 0 at this point, so doubling it keeps the matrix uncorrelated. varLon*4 =
		// 16, which gives errLon = 4.
		covarArray[1][0] = covarLonLat * 2.0;
		covarArray[0][1] = covarLonLat * 2.0;
		covarArray[1][1] = varLat;
		covar = new CovarianceMatrix2d(covarArray);
		errLon = covar.getErrLongitude();
		errLat = covar.getErrLatitude();
		corr = covar.getCorrelation();
		assertEquals(0., corr, 1.e-12);
		assertEquals(4., errLon, 1.e-12);
		assertEquals(1., errLat, 1.e-12);

		/**
		 * Test exception thrown for a non-symmetric covariance array (taken from above)
		 */
		try {
			covarArray[0][0] = varLon * 4.0;
			covarArray[1][0] = -1.0;
			covarArray[0][1] = 1.0;
			covarArray[1][1] = varLat;
			covar = new CovarianceMatrix2d(covarArray);
			fail("Should have thrown a GaiaSsoCommonNotSymmetricArrayException");
		} catch (GaiaNotSymmetricArrayException gnsae) {
			// be quiet
		} catch (Exception e) {
			fail("Threw an unexpected exception " + e.getClass().getName());
		}

		/**
		 * Test exception thrown for a non well formatted covariance array (taken from above)
		 */
		try {
			// There are three rows and the last has length 1, so the size check must reject the
			// array before any symmetry check.
			covarArray = new double[][] { { varLon * 4.0, 1.0 }, { -1.0, varLat }, { 1.0 } };
			covar = new CovarianceMatrix2d(covarArray);
			fail("Should have thrown a InvalidArraySizeException");
		} catch (GaiaInvalidArraySizeException iase) {
			// quiet
		} catch (Exception e) {
			fail("Threw an unexpected exception " + e.getClass().getName());
		}
		try {
			// There are only two rows, but the second has three entries, so a non-2x2 shape is
			// rejected even when the row count is right.
			covarArray = new double[][] { { varLon * 4.0, 1.0 * 2.0 * covarLonLat },
			        { -1.0 * 2.0 * covarLonLat, varLat, 7.0 } };
			covar = new CovarianceMatrix2d(covarArray);
			fail("Should have thrown a InvalidArraySizeException");
		} catch (GaiaInvalidArraySizeException iase) {
			// quiet
		} catch (Exception e) {
			fail("Threw an unexpected exception " + e.getClass().getName());
		}

		/**
		 * GVector2d are distributed along a straight line of slope 1/2
		 */
		gVector2ds = new GVector2d[7];
		gVector2ds[0] = new GVector2d(0., 0.);
		gVector2ds[1] = new GVector2d(2., 1.);
		gVector2ds[2] = new GVector2d(4., 2.);
		gVector2ds[3] = new GVector2d(6., 3.);
		gVector2ds[4] = new GVector2d(8., 4.);
		gVector2ds[5] = new GVector2d(10., 5.);
		gVector2ds[6] = new GVector2d(12., 6.);
		// The lon values 0..12 have mean 6 and squared deviations summing to 112, and 112/7 = 16.
		// The expected values therefore imply division by the number of points, not by N-1.
		// Latitude is half of longitude, so varLat = 4, the covariance is 8 and the correlation is
		// 1.
		covar = new CovarianceMatrix2d(gVector2ds);
		errLon = covar.getErrLongitude();
		errLat = covar.getErrLatitude();
		corr = covar.getCorrelation();
		assertEquals(1., corr, 1.e-12);
		assertEquals(4., errLon, 1.e-12);
		assertEquals(2., errLat, 1.e-12);
		varLon = covar.getVarianceLongitude();
		varLat = covar.getVarianceLatitude();
		covarLonLat = covar.getCovariance();
		assertEquals(8., covarLonLat, 1.e-12);
		assertEquals(16., varLon, 1.e-12);
		assertEquals(4., varLat, 1.e-12);
		covarArray = covar.getCovarianceArray();
		assertEquals(16., covarArray[0][0], 1.e-12);
		assertEquals(4., covarArray[1][1], 1.e-12);
		assertEquals(8., covarArray[1][0], 1.e-12);
		assertEquals(8., covarArray[0][1], 1.e-12);

		/**
		 * Input of errLon, errLat and correlation
		 */
		covar = new CovarianceMatrix2d(1, 2., 3., 1. / 2.);
		varLon = covar.getVarianceLongitude();
		varLat = covar.getVarianceLatitude();
		covarLonLat = covar.getCovariance();
		assertEquals(4., varLon, 1.e-12);
		assertEquals(9., varLat, 1.e-12);
		assertEquals(3., covarLonLat, 1.e-12);
		/**
		 * Input of varLon, varLat and the covariance
		 */
		covar = new CovarianceMatrix2d(4., 16., 8.);
		errLon = covar.getErrLongitude();
		errLat = covar.getErrLatitude();
		corr = covar.getCorrelation();
		assertEquals(2., errLon, 1.e-12);
		assertEquals(4., errLat, 1.e-12);
		assertEquals(1., corr, 1.e-12);
	}

	@Test
	public void testScale() {
		/**
		 * GVector2d are distributed along a straight line of slope 1/2
		 */
		GVector2d[] gVector2ds = new GVector2d[7];
		gVector2ds[0] = new GVector2d(0., 0.);
		gVector2ds[1] = new GVector2d(2., 1.);
		gVector2ds[2] = new GVector2d(4., 2.);
		gVector2ds[3] = new GVector2d(6., 3.);
		gVector2ds[4] = new GVector2d(8., 4.);
		gVector2ds[5] = new GVector2d(10., 5.);
		gVector2ds[6] = new GVector2d(12., 6.);
		CovarianceMatrix2d covar = new CovarianceMatrix2d(gVector2ds);
		// Errors scale by the factors, 4·4 = 16 and 2·2 = 4. Variances scale by the squares, 16·16
		// = 256 and 4·4 = 16. The covariance scales by both factors, 8·4·2 = 64. The correlation
		// is unchanged.
		covar.scale(4., 2.);
		double errLon = covar.getErrLongitude();
		double errLat = covar.getErrLatitude();
		double corr = covar.getCorrelation();
		assertEquals(1., corr, 1.e-12);
		assertEquals(16., errLon, 1.e-12);
		assertEquals(4., errLat, 1.e-12);
		double varLon = covar.getVarianceLongitude();
		double varLat = covar.getVarianceLatitude();
		double covarLonLat = covar.getCovariance();
		assertEquals(64., covarLonLat, 1.e-12);
		assertEquals(256., varLon, 1.e-12);
		assertEquals(16., varLat, 1.e-12);
		/**
		 * Flipping the sign of the latitudes only changes the sign of the correlation and of the covariance.
		 */
		covar = new CovarianceMatrix2d(gVector2ds);
		covar.scale(1., -1.);
		errLon = covar.getErrLongitude();
		errLat = covar.getErrLatitude();
		corr = covar.getCorrelation();
		assertEquals(-1., corr, 1.e-12);
		assertEquals(4., errLon, 1.e-12);
		assertEquals(2., errLat, 1.e-12);
		varLon = covar.getVarianceLongitude();
		varLat = covar.getVarianceLatitude();
		covarLonLat = covar.getCovariance();
		assertEquals(-8., covarLonLat, 1.e-12);
		assertEquals(16., varLon, 1.e-12);
		assertEquals(4., varLat, 1.e-12);
	}

	@Test
	public void testRotate() {

		/**
		 * A rectangle 4 wide is inspected, that will be rotated by 90 deg
		 */
		GVector2d[] gVector2ds = new GVector2d[4];
		gVector2ds[0] = new GVector2d(0., 1.);
		gVector2ds[1] = new GVector2d(0., -1.);
		gVector2ds[2] = new GVector2d(4., 1.);
		gVector2ds[3] = new GVector2d(4., -1.);
		CovarianceMatrix2d covar = new CovarianceMatrix2d(gVector2ds);
		// A quarter turn swaps the two variances, 4 and 1, and leaves the covariance at 0.
		covar.rotate(Math.PI / 2.);
		double errLon = covar.getErrLongitude();
		double errLat = covar.getErrLatitude();
		double corr = covar.getCorrelation();
		assertEquals(0., corr, 1.e-12);
		assertEquals(1., errLon, 1.e-12);
		assertEquals(2., errLat, 1.e-12);
		double varLon = covar.getVarianceLongitude();
		double varLat = covar.getVarianceLatitude();
		double covarLonLat = covar.getCovariance();
		assertEquals(0., covarLonLat, 1.e-12);
		assertEquals(1., varLon, 1.e-12);
		assertEquals(4., varLat, 1.e-12);

		/**
		 * rotation of 45 deg
		 */
		gVector2ds = new GVector2d[4];
		gVector2ds[0] = new GVector2d(0., 1.);
		gVector2ds[1] = new GVector2d(0., -1.);
		gVector2ds[2] = new GVector2d(4., 1.);
		gVector2ds[3] = new GVector2d(4., -1.);
		GVector2d[] gVector2ds2 = new GVector2d[4];
		for (int i = 0; i < 4; i++) {
			double lon = gVector2ds[i].getLongitude();
			double lat = gVector2ds[i].getLatitude();
			// This expresses each point in axes turned by +45°. The test requires rotate(π/4) on
			// the covariance to give the same matrix, which fixes the sign convention of rotate.
			gVector2ds2[i] = new GVector2d((lon + lat) / Math.sqrt(2.0), (-lon + lat) / Math.sqrt(2.0));
		}
		covar = new CovarianceMatrix2d(gVector2ds);
		CovarianceMatrix2d covar2 = new CovarianceMatrix2d(gVector2ds2);
		covar.rotate(Math.PI / 4.);
		assertEquals(covar2.getCorrelation(), covar.getCorrelation(), 1.e-12);
		assertEquals(covar2.getErrLongitude(), covar.getErrLongitude(), 1.e-12);
		assertEquals(covar2.getErrLatitude(), covar.getErrLatitude(), 1.e-12);
		assertEquals(covar2.getCovariance(), covar.getCovariance(), 1.e-12);
		assertEquals(covar2.getVarianceLongitude(), covar.getVarianceLongitude(), 1.e-12);
		assertEquals(covar2.getVarianceLatitude(), covar.getVarianceLatitude(), 1.e-12);
	}

	@Test
	public void testLinearTransform() {
		GVector2d[] gVector2ds = new GVector2d[7];
		gVector2ds[0] = new GVector2d(0., 0.);
		gVector2ds[1] = new GVector2d(2., 1.);
		gVector2ds[2] = new GVector2d(4., 2.);
		gVector2ds[3] = new GVector2d(6., 3.);
		gVector2ds[4] = new GVector2d(8., 4.);
		gVector2ds[5] = new GVector2d(10., 5.);
		gVector2ds[6] = new GVector2d(12., 6.);
		CovarianceMatrix2d covar = new CovarianceMatrix2d(gVector2ds);
		double[][] covarArray = new double[2][2];
		covarArray[0][0] = 1.0;
		covarArray[1][0] = 0.0;
		covarArray[0][1] = 0.0;
		covarArray[1][1] = -1.0;
		// The diagonal matrix (1, -1) flips the latitude sign. It must give the same result as
		// scale(1., -1.) in testScale.
		covar.linearTransform(covarArray);
		double errLon = covar.getErrLongitude();
		double errLat = covar.getErrLatitude();
		double corr = covar.getCorrelation();
		assertEquals(-1., corr, 1.e-12);
		assertEquals(4., errLon, 1.e-12);
		assertEquals(2., errLat, 1.e-12);
		double varLon = covar.getVarianceLongitude();
		double varLat = covar.getVarianceLatitude();
		double covarLonLat = covar.getCovariance();
		assertEquals(-8., covarLonLat, 1.e-12);
		assertEquals(16., varLon, 1.e-12);
		assertEquals(4., varLat, 1.e-12);
	}

	@Test
	public void testComputeErrorEllipse() throws GaiaException {
		GVector2d[] gVector2ds;
		/**
		 * Test when <tt>semiMinorAxis==0.</tt>, with points distributed along a straight line.
		 */
		CovarianceMatrix2d covar = new CovarianceMatrix2d(gVector2ds = new GVector2d[] { new GVector2d(0.0, 0.0),
		        new GVector2d(2.0, 1.0), new GVector2d(4.0, 2.0), new GVector2d(6.0, 3.0), new GVector2d(8.0, 4.0),
		        new GVector2d(10.0, 5.0), new GVector2d(12.0, 6.0) });
		ErrorEllipse eErr = covar.computeErrorEllipse();
		// The points lie on a line of slope 1/2, so the eigenvalues are 16+4 = 20 and 0. The
		// semi-axes are sqrt(20) and 0, and the orientation is the line direction atan2(1, 2).
		assertEquals("", Math.sqrt(20.0), eErr.getSemiMajorAxis(), 1.e-12);
		assertEquals("", 0.0, eErr.getSemiMinorAxis(), 1.e-12);
		assertEquals("", Math.atan2(1.0, 2.0), eErr.getOrientation(), 1.e-12);

		/**
		 * Test when <tt>semiMinorAxis==semiMajorAxis</tt>. This time the structure is square, with a side length of 2
		 * and centered on the origin.
		 */
		covar = new CovarianceMatrix2d(gVector2ds = new GVector2d[] { new GVector2d(1.0, 1.0), new GVector2d(-1.0, 1.0),
		        new GVector2d(-1.0, -1.0), new GVector2d(1.0, -1.0) });
		eErr = covar.computeErrorEllipse();
		assertEquals("", 1.0, eErr.getSemiMajorAxis(), 1.e-12);
		assertEquals("", 1.0, eErr.getSemiMinorAxis(), 1.e-12);

		/**
		 * The error ellipse is tested with various orientations, including negative ones. They are all represented
		 * along the same lat=0 line.
		 */
		double angle = 1.;
		gVector2ds = new GVector2d[] { new GVector2d(0.0, 0.0), new GVector2d(2.0, 0.0), new GVector2d(4.0, 0.0),
		        new GVector2d(6.0, 0.0), new GVector2d(8.0, 0.0), new GVector2d(10.0, 0.0), new GVector2d(12.0, 0.0) };
		covar = new CovarianceMatrix2d(gVector2ds);
		// Per this expectation, rotate(-angle) applied to a spread along lat=0 yields an
		// orientation of +angle. With angle = 2 rad, the orientation is expected as 2, not folded
		// by π into (-π/2, π/2].
		covar.rotate(-angle);
		eErr = covar.computeErrorEllipse();
		assertEquals("", angle, eErr.getOrientation(), 1.e-12);
		/* test with a more negative value */
		angle = 2.;
		gVector2ds = new GVector2d[] { new GVector2d(0.0, 0.0), new GVector2d(2.0, 0.0), new GVector2d(4.0, 0.0),
		        new GVector2d(6.0, 0.0), new GVector2d(8.0, 0.0), new GVector2d(10.0, 0.0), new GVector2d(12.0, 0.0) };
		covar = new CovarianceMatrix2d(gVector2ds);
		covar.rotate(-angle);
		eErr = covar.computeErrorEllipse();
		assertEquals("", angle, eErr.getOrientation(), 1.e-12);
		/**
		 * The orientation is tested more in depth, by rotating the same structure and checking if the deduced error
		 * ellipse rotates as well.
		 */
		covar = new CovarianceMatrix2d(gVector2ds = new GVector2d[] { new GVector2d(0.0, 0.0), new GVector2d(1.0, 0.0),
		        new GVector2d(2.0, 3.0), new GVector2d(-2.0, 4.0) });
		eErr = covar.computeErrorEllipse();
		covar.rotate(1.);
		ErrorEllipse eErr2 = covar.computeErrorEllipse();
		assertEquals("", eErr.getSemiMajorAxis(), eErr2.getSemiMajorAxis(), 1.e-12);
		assertEquals("", eErr.getSemiMinorAxis(), eErr2.getSemiMinorAxis(), 1.e-12);
		// Rotating the matrix by +1 rad is expected to lower the orientation by exactly 1 rad,
		// with both axes unchanged.
		assertEquals("", eErr.getOrientation(), eErr2.getOrientation() + 1., 1.e-12);
		/**
		 * With the same structure, check how error ellipse scales: no effect on orientation, and axis rescaled.
		 */
		eErr = covar.computeErrorEllipse();
		// The test expects uniform scaling by 3 to multiply both semi-axes by 3 and leave the
		// orientation untouched.
		covar.scale(3., 3.);
		eErr2 = covar.computeErrorEllipse();
		assertEquals("", eErr.getSemiMajorAxis() * 3., eErr2.getSemiMajorAxis(), 1.e-12);
		assertEquals("", eErr.getSemiMinorAxis() * 3., eErr2.getSemiMinorAxis(), 1.e-12);
		assertEquals("", eErr.getOrientation(), eErr2.getOrientation(), 1.e-12);

		/**
		 * When a rotation is applied that corresponds to the orientation of the ellipse, then it must have a null
		 * orientation
		 */
		/* start from the latest covariance computed above */
		angle = covar.computeErrorEllipse().getOrientation();
		// This relies on the rotate/orientation sign convention: rotating by the current
		// orientation brings the major axis to 0.
		covar.rotate(angle);
		assertEquals("", 0.0, covar.computeErrorEllipse().getOrientation(), 1.e-12);

	}

	@Test
	public void testNorm() {
		/**
		 * A rectangle 4 wide is inspected, with norm being 5
		 */
		GVector2d[] gVector2ds = new GVector2d[4];
		gVector2ds[0] = new GVector2d(0., 1.);
		gVector2ds[1] = new GVector2d(0., -1.);
		gVector2ds[2] = new GVector2d(4., 1.);
		gVector2ds[3] = new GVector2d(4., -1.);
		CovarianceMatrix2d covar = new CovarianceMatrix2d(gVector2ds);
		// 5 equals varLon + varLat = 4 + 1, the sum of the eigenvalues. That is why rotation
		// leaves it unchanged and scaling by s multiplies it by s².
		assertEquals("", 5.0, covar.norm(), 1.e-12);
		/**
		 * naturally this norm is insensible to rotation
		 */
		covar.rotate(Math.PI / 3.0);
		assertEquals("", 5.0, covar.norm(), 1.e-12);
		/**
		 * this is multiplied by square of scaling
		 */
		double scale = 4.0;
		covar.scale(scale, scale);
		assertEquals("", 5.0 * scale * scale, covar.norm(), 1.e-12);
	}

	@Test
	public void testDeviationInSigma() throws GaiaInvalidCovarianceException, GaiaException {

		/**
		 * Start with a symmetric matrix, centered on (7,10), and corr=0
		 */
		CovarianceMatrix2d covar = new CovarianceMatrix2d(1., 1., 0.0);
		GVector2d vectorMean = new GVector2d(7.0d, 10.0d);
		GVector2d gVector2d = vectorMean;
		double deviation = covar.deviationInSigma(gVector2d, vectorMean);
		assertEquals("", 0.0, deviation, 1.e-12);
		gVector2d = new GVector2d(8.0d, 10.0d);
		deviation = covar.deviationInSigma(gVector2d, vectorMean);
		// The expected values imply that deviationInSigma returns the Mahalanobis distance divided
		// by √2. With unit variances, the offset (1,0) gives sqrt(1/2) ≈ 0.7071, and (1,1) gives
		// sqrt(2/2) = 1.
		assertEquals("", 0.7071067811865476, deviation, 1.e-12);
		gVector2d = new GVector2d(7.0d, 11.0d);
		deviation = covar.deviationInSigma(gVector2d, vectorMean);
		assertEquals("", 0.7071067811865476, deviation, 1.e-12);
		gVector2d = new GVector2d(8.0d, 11.0d);
		deviation = covar.deviationInSigma(gVector2d, vectorMean);
		assertEquals("", 1.0, deviation, 1.e-12);
		/**
		 * Check a distorted function with errLon=10 and errLat=1, centered in (7,10) as well, then rotated by -30 deg
		 */
		covar = new CovarianceMatrix2d(1, 10.0d, 1.0, 0.0);
		gVector2d = new GVector2d(17.0d, 10.0d);
		deviation = covar.deviationInSigma(gVector2d, vectorMean);
		assertEquals("", 0.7071067811865476, deviation, 1.e-12);
		// The offset (7.071, 0.707) gives (7.071/10)² + 0.707² = 0.5 + 0.5 = 1. Divided by 2 under
		// the square root, this again gives 0.7071.
		gVector2d = new GVector2d(14.0710678118654, 10.70710678118654);
		deviation = covar.deviationInSigma(gVector2d, vectorMean);
		assertEquals("", 0.7071067811865476, deviation, 1.e-12);
		// After rotate(-π/6) the major axis points at +30°. (15.66, 15) is 10·(cos30°, sin30°)
		// from the mean and gives 0.7071. (24.32, 20) is twice that and gives 1.414. (6.5, 10.866)
		// lies along the minor axis at 120° and also gives 0.7071.
		covar.rotate(-Math.PI / 6.0);
		gVector2d = new GVector2d(15.66025403784438, 15.0);
		deviation = covar.deviationInSigma(gVector2d, vectorMean);
		assertEquals("", 0.7071067811865476, deviation, 1.e-12);
		gVector2d = new GVector2d(24.32050807568877, 20.0);
		deviation = covar.deviationInSigma(gVector2d, vectorMean);
		assertEquals("", 1.414213562373095, deviation, 1.e-12);
		gVector2d = new GVector2d(-1.660254037844385, 5.0);
		deviation = covar.deviationInSigma(gVector2d, vectorMean);
		assertEquals("", 0.7071067811865476, deviation, 1.e-12);
		gVector2d = new GVector2d(6.5, 10.86602540378444);
		deviation = covar.deviationInSigma(gVector2d, vectorMean);
		assertEquals("", 0.7071067811865476, deviation, 1.e-12);

	}

	@Test
	public void testReturnRandomCovarianceMatrix2d() throws GaiaException {

		/**
		 * A number of random covariance matrices are computed and the statistics of their error ellipses are checked:
		 * the cosine of the orientation averages to zero, the absolute value of the average orientation is close to
		 * Math.PI/2, and the quadratic mean of the semi-axes is close to sigmaDevAPriori.
		 */
		int nberRep = 1000;
		/* the reference sigmaDev to which things must be compared. */
		double sigmaDevAPriori = 10.;
		double varAPriori = sigmaDevAPriori * sigmaDevAPriori;
		// The fixed seed makes the draws and thus these statistical checks reproducible.
		Random r = new Random(19570734L);
		double meanCangle = 0.;
		double meanAngle = 0.;
		double meanDev = 0.;
		double a;
		double b;
		for (int i = 0; i < nberRep; i++) {
			CovarianceMatrix2d covar = CovarianceMatrix2d.returnRandomCovarianceMatrix2d(r, varAPriori);
			ErrorEllipse eErr = covar.computeErrorEllipse();
			a = eErr.getSemiMajorAxis();
			b = eErr.getSemiMinorAxis();
			// (a² + b²)/2 is averaged, then the square root is taken. The tolerance
			// meanDev/sqrt(1000) is about 3% of the result.
			meanDev += (a * a + b * b) / 2.0;
			double angle = eErr.getOrientation();
			double cangle = Math.cos(angle);
			meanCangle += cangle;
			meanAngle += angle;
		}
		// The sum of cosines is divided by sqrt(N), not N, and then bounded by 1.
		meanCangle /= Math.sqrt(nberRep);
		meanAngle /= nberRep;
		meanDev /= nberRep;
		meanDev = Math.sqrt(meanDev);
		// Java assert statements run only when the JVM enables assertions.
		assert (Math.abs(meanCangle) < 1.);
		assertEquals("", Math.PI / 2., Math.abs(meanAngle), 3. / Math.sqrt(nberRep));
		assertEquals("", sigmaDevAPriori, meanDev, meanDev / Math.sqrt(nberRep));

	}

	@Test
	public void testAdd() throws GaiaInvalidCovarianceException, GaiaException {

		/**
		 * Check an exact example
		 */
		CovarianceMatrix2d a = new CovarianceMatrix2d(1.0, 2.0, 0.5);
		CovarianceMatrix2d b = new CovarianceMatrix2d(3.0, 4.0, 0.2);
		a.add(b);
		{
			CovarianceMatrix2d covar = a;
			assertEquals(4.0, covar.getVarianceLongitude(), 1.e-12);
			assertEquals(6.0, covar.getVarianceLatitude(), 1.e-12);
			assertEquals(0.7, covar.getCovariance(), 1.e-12);
		}

		/**
		 * Two random covariance matrices a and b are drawn, and c = a + b. Points are drawn following a and b and
		 * summed; the sums should follow c, so the percentage of them lying farther than two sigma of c must stay
		 * between 1% and 10%.
		 */

		Random r = new Random(12345432L);
		/* number of points generated with each random function */
		int nbeOfPoints = 100;
		/* preparation of covariance matrices */
		a = CovarianceMatrix2d.returnRandomCovarianceMatrix2d(r, 1.0);
		b = CovarianceMatrix2d.returnRandomCovarianceMatrix2d(r, 1.0);
		/* a+b */
		CovarianceMatrix2d c = new CovarianceMatrix2d(a);
		c.add(b);
		GVector2d[] cloudA = new GVector2d[nbeOfPoints];
		GVector2d[] cloudB = new GVector2d[nbeOfPoints];
		GVector2d[] cloudSum = new GVector2d[nbeOfPoints];
		/* now a sample of 2D Gaussian GVector2ds is generated for all three vectors. */
		GVector2d vectorMean = new GVector2d(0.0d, 0.0d);
		int nbeOfdeviators = 0;
		for (int i = 0; i < nbeOfPoints; i++) {
			cloudA[i] = GVector2d.returnRandomGVector2d(r, vectorMean, a);
			cloudB[i] = GVector2d.returnRandomGVector2d(r, vectorMean, b);
			// add is called on a clone, not on cloudA[i] itself.
			cloudSum[i] = (cloudA[i].clone()).add(cloudB[i]);
			double deviation = c.deviationInSigma(cloudSum[i], vectorMean);
			// Given the √2 scaling shown in testDeviationInSigma, a deviation above 2 means a
			// squared Mahalanobis distance above 8. A 2-D Gaussian exceeds that with probability
			// exp(-4), about 1.8%, so roughly 2 of the 100 sums are expected here, inside the
			// 1%–10% window.
			if (deviation > 2.) {
				nbeOfdeviators++;
			}
		}
		double pc = 100. * nbeOfdeviators / nbeOfPoints;
		logger.info("percentage deviators: " + pc);
		assert (pc > 1.);
		assert (pc < 10.);
	}
}
