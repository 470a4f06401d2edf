/*
 * Checks StarDensity against tabulated expectations: per-bin and cumulative densities at two fixed
 * sky directions, the all-sky maximum and minimum per bin and cumulatively, star counts, a spline
 * fit of the cumulative curve, and the layout of the magnitude bins. Every expected array is
 * indexed in step with magBegArr. A one-time class setup derives the bin ends and running sums
 * from those arrays. Each test then queries a fresh StarDensity at those bin ends. Both fields are
 * given as RA/Dec degrees and as unit vectors, so the angle and vector overloads are held to the
 * same numbers.
 */
package gaia.cu1.tools.astro.stardensity.test;

import edu.jhu.htm.core.Vector3d;

import gaia.cu1.tools.astro.stardensity.StarDensity;
import gaia.cu1.tools.astro.stardensity.StarDensityMagnitudes;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.interpolation.HouseholderSpline;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The getters and builders below give the expected bin layout, and the tests compare it with
 * StarDensity.getMagnitudes().
 */
public class StarDensityTest extends GaiaJunit4TestCase {
	private static final Logger	logger				= LoggerFactory.getLogger(StarDensityTest.class.getName());

	/**
	 * MAG_MIN is the first bin's upper bound, not the lower edge of the grid; testGetMagMin
	 * expects the magnitudes' minimum plus one bin size to equal it, so the grid itself starts at
	 * 4.0.
	 */
	private static final double	MAG_MIN				= 4.5;
	private static final double	MAG_MAX				= 21.0;
	private static final double	MAG_BIN_WIDTH		= 0.5;
	private static final double	MAG_MAX_GAIA		= 20.0;

	/**
	 * Static but replaced before every test by setUp, so no state carries from one test to the
	 * next.
	 */
	private static StarDensity	starDens;
	private static final double	TOLERANCE			= 1e-12;

	/**
	 * 34 bin starts from 4.0 to 20.5 in steps of 0.5; nMags takes its length and sets the loop
	 * bound for every per-bin test.
	 */
	private static double[]		magBegArr			= { 4.0, 4.5, 5.0, 5.5, 6.0, 6.5, 7.0, 7.5, 8.0, 8.5, 9.0, 9.5, 10.0, 10.5, 11.0, 11.5, 12.0, 12.5, 13.0, 13.5, 14.0, 14.5, 15.0, 15.5, 16.0, 16.5, 17.0, 17.5, 18.0, 18.5, 19.0, 19.5, 20.0, 20.5 };
	private static int			nMags				= magBegArr.length;
	private static double[]		magEndArr;

	/**
	 * Compared at TOLERANCE 1e-12, so these must match what getDensityMax returns almost exactly,
	 * not just to the printed precision.
	 */
	private static double[]		maxDensArr			= { 3.0160000324249268, 4.291999816894531, 3.940999984741211, 4.665999889373779, 6.46999979019165, 7.455999851226807, 8.920999526977539, 10.210000038146973, 17.299999237060547, 23.469999313354492, 40.619998931884766, 64.08999633789062, 131.8000030517578, 213.6999969482422, 454.5, 975.2000122070312, 1878.0, 1220.0, 2080.0, 3450.0, 6300.0, 14200.0, 28100.0, 41700.0, 71100.0, 142000.0, 180000.0, 164000.0, 212000.0, 281000.0, 486000.0, 1.03E06, 2.28E06, 3.37E06 };

	private static double[]		minDensArr			= { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.5350000262260437, 0.6859999895095825, 0.847000002861023, 1.100000023841858, 1.399999976158142, 1.7400000095367432, 2.1700000762939453, 2.690000057220459, 3.369999885559082, 4.239999771118164, 5.150000095367432, 6.380000114440918, 7.650000095367432, 9.390000343322754, 11.199999809265137, 13.600000381469727, 15.800000190734863 };

	private static double[]		maxDensCumulArr		= { 3.0160000324249268, 4.533600091934204, 6.582399964332581, 8.46340000629425, 12.957599818706512, 15.84399962425232, 21.287599742412567, 26.095999479293823, 36.34599947929382, 58.671598732471466, 99.29159766435623, 163.38159400224686, 253.64159613847733, 455.742103934288, 852.9843987226486, 1828.1844109296799, 3706.18441092968, 4120.18441092968, 4804.18441092968, 7921.7300136089325, 14221.730013608932, 28421.730013608932, 56521.73001360893, 98221.73001360893, 169321.73001360893, 311321.73001360893, 491321.73001360893, 655321.7300136089, 863321.7300136089, 1.144321730013609E06, 1.607321730013609E06, 2.637321730013609E06, 4.917321730013609E06, 8.287321730013609E06 };

	/**
	 * Checked directly against getCumulDensityMin; this test never derives these values from
	 * minDensArr.
	 */
	private static double[]		minDensCumulArr		= { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 29.267300188541412, 40.76730018854141, 56.167299807071686, 71.50980126857758, 78.61980140209198, 88.10980117321014, 100.20980155467987, 116.3098019361496, 136.32679826021194, 140.5667980313301, 145.71679812669754, 152.09679824113846, 159.7467983365059, 169.13679867982864, 180.33679848909378, 193.9367988705635, 209.73679906129837 };

	/**
	 * Each value is a whole number and the largest is below Integer.MAX_VALUE, so the int cast in
	 * testGetNumStars loses nothing.
	 */
	private static double[]			numStars			= { 2721., 4453., 7088., 11630., 17999., 26070., 36762., 53066., 81622., 114444., 165899., 246315., 373228., 573451., 925028., 1.41281e06, 2.21447e06, 3.441359e06, 5.040306e06, 7.311378e06, 1.0486715e07, 1.4903278e07, 2.0990858e07, 2.9154537e07, 3.9839561e07, 5.3989373e07, 7.238207e07, 9.612851e07, 1.28562261e08, 1.72439334e08, 2.29523269e08, 3.01877778e08, 3.92012788e08, 4.97197311e08 };

	/**
	 * RA and Dec are in degrees; the angle overloads take them as they are, while the vectors
	 * below are built from radians.
	 */
	private static double			ra1					= 359.535, dec1 = 0.469;

	private static GVector3d		gvec3d1				= new GVector3d(GMath.degToRad(ra1), GMath.degToRad(dec1));
	/**
	 * Copies the three Cartesian components of the GVector3d so that the HTM Vector3d overloads
	 * see the same direction as ra1/dec1.
	 */
	private static Vector3d			vec3d1				= new Vector3d(gvec3d1.get(0), gvec3d1.get(1), gvec3d1.get(2));

	/**
	 * Expected density at field 1 for each bin, to about three decimals; the tests therefore
	 * compare with 1e-3 rather than TOLERANCE.
	 */
	private static double[]			dens1Arr			= { 0.000, 0.000, 0.000, 0.000, 0.000, 0.000, 0.000, 1.012, 0.000, 1.012, 0.000, 3.035, 3.035, 5.058, 5.058, 15.170, 12.750, 21.900, 29.200, 37.800, 47.800, 59.500, 72.600, 88.100, 104.000, 123.000, 146.000, 173.000, 205.000, 242.000, 288.000, 342.000, 402.000, 459.000 };

	/**
	 * Filled in setUpBeforeCl as running sums of dens1Arr; null until then.
	 */
	private static double[]			cumulDens1Arr;

	private static double			ra2					= 193.26, dec2 = -15.671;

	private static GVector3d		gvec3d2				= new GVector3d(GMath.degToRad(ra2), GMath.degToRad(dec2));
	private static Vector3d			vec3d2				= new Vector3d(gvec3d2.get(0), gvec3d2.get(1), gvec3d2.get(2));

	private static double[]			dens2Arr			= { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.8337, 0.0, 0.8337, 0.0, 6.670, 4.128, 7.385, 16.450, 10.390, 24.310, 26.700, 38.100, 50.200, 67.600, 85.000, 108.000, 134.000, 167.000, 204.000, 251.000, 298.000, 352.000, 417.000, 489.000, 580.000, 680.000, 790.000 };

	private static double[]			cumulDens2Arr;

	public static double getMagMin() {
		return MAG_MIN;
	}

	public static double getMagMax() {
		return MAG_MAX;
	}

	public static double getMagBinWidth() {
		return MAG_BIN_WIDTH;
	}

	/**
	 * Generate the mag-bin end-points array using the above mag_min/_max/bin_width
	 */
	public static float[] getMagBinEndArr() {
		// Rounding the quotient keeps a floating result just below a whole number from dropping
		// the last bin: (21.0 - 4.5) / 0.5 = 33, so 34 entries 4.5, 5.0, ..., 21.0. Despite the
		// variable name, these are upper bounds and are compared with getUpperBounds.
		int magBinBegLength = (1 + (int) Math.round((MAG_MAX - MAG_MIN) / MAG_BIN_WIDTH));
		float[] magBinBegArr = new float[magBinBegLength];
		for (int i = 0; i < magBinBegLength; ++i)
			magBinBegArr[i] = (float) (MAG_MIN + i * MAG_BIN_WIDTH);
		return magBinBegArr;
	}

	/** Gaia માટે mag arr */
	public static float[] getMagBinEndArrForGaia() {
		// Same grid cut at 20.0: 1 + round(15.5 / 0.5) = 32 entries, 4.5 to 20.0.
		int magBinEndLength = (1 + (int) Math.round((MAG_MAX_GAIA - MAG_MIN) / MAG_BIN_WIDTH));
		float[] magBinBegArr = new float[magBinEndLength];
		for (int i = 0; i < magBinEndLength; ++i)
			magBinBegArr[i] = (float) (MAG_MIN + i * MAG_BIN_WIDTH);
		logger.debug(Arrays.toString(magBinBegArr));
		return magBinBegArr;
	}

	/**
	 * Runs once before any test, so the derived arrays exist before the first assertion reads
	 * them.
	 */
	@BeforeClass
	public static void setUpBeforeCl() throws IOException, GaiaException {
		// the '+' since bin-end = bin-beg + bin-width
		magEndArr = new double[nMags];
		// Adds a fixed 0.5 rather than MAG_BIN_WIDTH; 4.0 becomes 4.5 and 20.5 becomes 21.0,
		// matching getMagBinEndArr.
		for (int i = 0; i < nMags; ++i)
			magEndArr[i] = magBegArr[i] + 0.5;

		cumulDens1Arr = new double[nMags];
		cumulDens2Arr = new double[nMags];
		cumulDens1Arr[0] = dens1Arr[0];
		cumulDens2Arr[0] = dens2Arr[0];
		// Prefix sum per field, e.g. field 1 gives 1.012 at index 7 and 2.024 at index 9, since
		// index 8 adds 0.
		for (int i = 1; i < nMags; ++i) {
			cumulDens1Arr[i] = cumulDens1Arr[i - 1] + dens1Arr[i];
			cumulDens2Arr[i] = cumulDens2Arr[i - 1] + dens2Arr[i];
		}
	}

	@Before
	public void setUp() throws GaiaException {
		// A new instance per test keeps each test independent of calls made by the others.
		starDens = new StarDensity();
	}

	@Test
	public void testGetDensityDoubleDoubleDouble() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			Assert.assertEquals(dens1Arr[i], starDens.getDensity(ra1, dec1, mag), 1e-3);
			Assert.assertEquals(dens2Arr[i], starDens.getDensity(ra2, dec2, mag), 1e-3);
		}

		// should check the interpolation functionality!
		Assert.assertEquals(dens1Arr[0], starDens.getDensity(ra1, dec1, magEndArr[0] + 0.2), TOLERANCE);
		// At 1e-12 these expect the value of the nearest bin end, not a blend: 4.7 lies 0.2 from
		// 4.5 and gets bin 0, and 4.8 lies 0.2 from 5.0 and gets bin 1.
		Assert.assertEquals(dens1Arr[1], starDens.getDensity(ra1, dec1, magEndArr[0] + 0.3), TOLERANCE);
		Assert.assertEquals(dens2Arr[0], starDens.getDensity(ra2, dec2, magEndArr[0] + 0.2), TOLERANCE);
		Assert.assertEquals(dens2Arr[1], starDens.getDensity(ra2, dec2, magEndArr[0] + 0.3), TOLERANCE);
	}

	@Test
	public void testGetDensityVector3dDouble() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			// Same expectations as the RA/Dec test, so the vector and angle overloads must agree
			// bin by bin.
			Assert.assertEquals(dens1Arr[i], starDens.getDensity(vec3d1, mag), 1e-3);
			Assert.assertEquals(dens2Arr[i], starDens.getDensity(vec3d2, mag), 1e-3);
		}
	}

	@Test
	public void testGetDensityMax() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			Assert.assertEquals(maxDensArr[i], starDens.getDensityMax(mag), TOLERANCE);
		}
	}

	@Test
	public void testGetDensityMin() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			Assert.assertEquals(minDensArr[i], starDens.getDensityMin(mag), TOLERANCE);
		}
	}

	@Test
	public void testGetDensity2FovVector3dVector3dDouble() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			// Two fields of view are expected to give the sum of the two single-field densities.
			Assert.assertEquals(dens1Arr[i] + dens2Arr[i], starDens.getDensity2Fov(vec3d1, vec3d2, mag), 1e-3);
		}
	}

	@Test
	public void testGetDensity2FovDoubleDoubleDoubleDoubleDouble() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			// Angle-based version of the two-field check, with the same expected sums as the
			// vector version.
			Assert.assertEquals(dens1Arr[i] + dens2Arr[i], starDens.getDensity2Fov(ra1, dec1, ra2, dec2, mag), 1e-3);
		}
	}

	@Test
	public void testGetCumulDensityDoubleDoubleDouble() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			// Cumulative density at a bin end is expected to equal the running sum of the per-bin
			// densities up to that bin.
			Assert.assertEquals(cumulDens1Arr[i], starDens.getCumulDensity(ra1, dec1, mag), 1e-3);
			Assert.assertEquals(cumulDens2Arr[i], starDens.getCumulDensity(ra2, dec2, mag), 1e-3);
		}
	}

	@Test
	public void testGetCumulDensityVector3dDouble() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			Assert.assertEquals(cumulDens1Arr[i], starDens.getCumulDensity(vec3d1, mag), 1e-3);
			Assert.assertEquals(cumulDens2Arr[i], starDens.getCumulDensity(vec3d2, mag), 1e-3);
		}
	}

	@Test
	public void testGetCumulDensityDoubleDouble() throws GaiaException {
	}

	@Test
	public void testGetCumulDensityMax() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			// Exact comparison against the stored cumulative maxima; small drift in how
			// StarDensity sums or stores them would fail here.
			Assert.assertEquals(maxDensCumulArr[i], starDens.getCumulDensityMax(mag), TOLERANCE);
		}
	}

	@Test
	public void testGetCumulDensityMin() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			Assert.assertEquals(minDensCumulArr[i], starDens.getCumulDensityMin(mag), TOLERANCE);
		}
	}

	@Test
	public void testGetCumulDensityFit() throws GaiaException {
		// An arbitrary third direction, so the fit is not checked only at the two tabulated
		// fields.
		double raDeg = 15, decDeg = -40.0;

		float[] cumulMags = getMagBinEndArr();
		int numMags = cumulMags.length;

		double[] expCumulDens = new double[numMags];
		for (int magIdx = 0; magIdx < numMags; ++magIdx) {
			// Reference values are taken from StarDensity itself at all 34 bin ends, 4.5 to 21.0.
			expCumulDens[magIdx] = starDens.getCumulDensity(raDeg, decDeg, cumulMags[magIdx]);
		}

		// The spline spans the whole grid from the first to the last bin end.
		HouseholderSpline cumulMagFit = starDens.getCumulDensityFit(raDeg, decDeg, cumulMags[0], cumulMags[numMags - 1]);

		double[] calcCumulDens = new double[numMags];
		for (int magIdx = 0; magIdx < numMags; ++magIdx) {
			calcCumulDens[magIdx] = cumulMagFit.getValue(cumulMags[magIdx]);
		}

		for (int magIdx = 0; magIdx < numMags; ++magIdx) {
			// 1e-6 demands that the fit pass through every sampled bin end, not only approximate
			// the curve.
			Assert.assertEquals(expCumulDens[magIdx], calcCumulDens[magIdx], 1e-6);
		}
	}

	@Test
	public void testGetCumulDensity2FovVector3dVector3dDouble() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			Assert.assertEquals(cumulDens1Arr[i] + cumulDens2Arr[i], starDens.getCumulDensity2Fov(vec3d1, vec3d2, mag), 1e-3);
		}
	}

	@Test
	public void testGetCumulDensity2FovDoubleDoubleDoubleDoubleDouble() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			Assert.assertEquals(cumulDens1Arr[i] + cumulDens2Arr[i], starDens.getCumulDensity2Fov(ra1, dec1, ra2, dec2, mag), 1e-3);
		}
	}

	@Test
	public void testGetSkyFraction() throws GaiaException {
	}

	@Test
	public void testGetNumStars() throws GaiaException {
		for (int i = 0; i < nMags; ++i) {
			double mag = magEndArr[i];
			// The cast drops any fraction; the expected counts are whole, so the method must
			// return them exactly.
			Assert.assertEquals((int) numStars[i], starDens.getNumStars(mag));
		}
	}

	@Test
	public void testGetMagMin() {
		StarDensityMagnitudes mag = starDens.getMagnitudes();
		// Minimum is the grid's lower edge (4.0); adding one bin size gives the first upper bound,
		// 4.5.
		Assert.assertEquals(getMagMin(), mag.getMinimum() + mag.getBinSize(), TOLERANCE);
	}

	@Test
	public void testGetMagMax() throws GaiaException {
		// The maximum is the last upper bound, 21.0, not a bin start.
		Assert.assertEquals(getMagMax(), starDens.getMagnitudes().getMaximum(), TOLERANCE);
	}

	@Test
	public void testGetMagBinWidth() throws GaiaException {
		Assert.assertEquals(getMagBinWidth(), starDens.getMagnitudes().getBinSize(), TOLERANCE);
	}

	@Test
	public void testGetMagBinEndArr() throws GaiaException {
		float[] magBinEndArr = getMagBinEndArr();
		// The float cast turns the tolerance into about 1e-12f; this works because every bound is
		// a multiple of 0.5 and is exact in float.
		Assert.assertArrayEquals(magBinEndArr, starDens.getMagnitudes().getUpperBounds(), (float) TOLERANCE);
	}

	@Test
	public void testGetMagBinEndArrForGaia() throws GaiaException {
		float[] expecteds = getMagBinEndArrForGaia();
		// Bounds are expected up to and including 20.0, which is 32 entries, matching
		// getMagBinEndArrForGaia.
		float[] actuals = starDens.getMagnitudes().getUpperBoundsUpTo((float) MAG_MAX_GAIA);
		Assert.assertArrayEquals(expecteds, actuals, (float) TOLERANCE);
	}

}
