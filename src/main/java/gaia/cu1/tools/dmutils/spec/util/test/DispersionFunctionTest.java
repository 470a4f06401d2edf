package gaia.cu1.tools.dmutils.spec.util.test;

import gaia.cu1.tools.dmutils.spec.dm.XpCcdType;
import gaia.cu1.tools.dmutils.spec.util.DifferentialDispersionFunction;
import gaia.cu1.tools.dmutils.spec.util.DifferentialDispersionFunctionProvider;
import gaia.cu1.tools.dmutils.spec.util.InterpolatedRelativeDispersionFunction;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

/**
 * Some very basic tests for the {@link DifferentialDispersionFunction}
 * 
 * @see DifferentialDispersionFunction
 * @see DifferentialDispersionFunctionProvider
 */
public class DispersionFunctionTest {

	/**
	 * with finite differences, we can't reach extremely high levels of precision
	 * here
	 */
	private static final double TOL = 0.05;

	/**
	 * Only these two fields of view are drawn. The reference FOV P is one of them, so some
	 * iterations compare a configuration with itself.
	 */
	private static FOV[] allowedFovs = new FOV[] { FOV.F, FOV.P };
	private final CCD_ROW refCcdRow = CCD_ROW.ROW4;
	private final FOV refFov = FOV.P;
	private CCD_ROW testCcdRow;
	private FOV testFov;
	private final XpCcdType xp = XpCcdType.BP;

	/**
	 * Fixed seed, so every run draws the same row and FOV sequence.
	 */
	private final static Random rg = new Random(2000);

	/**
	 * Test that the pixel(wavenumber) to wavelength conversion is accurate. For
	 * this, we check that the
	 * {@link DifferentialDispersionFunction#apply(double[], double, double)} function
	 * is correctly implemented.
	 */
	@Test
	public void testDifferentialVsRelative() {
		int n = 10;
		for (int iTest = 0; iTest < n; iTest++) {
			testCcdRow = getRandomCcdRow(rg);
			testFov = getRandomFov(rg);

			// create the differential function
			DifferentialDispersionFunctionProvider ddfProvider = new DifferentialDispersionFunctionProvider(refCcdRow, refFov);
			DifferentialDispersionFunction ddf = ddfProvider.get(xp, testCcdRow, testFov);

			// create relative functions, used as reference
			InterpolatedRelativeDispersionFunction testRelDf = new InterpolatedRelativeDispersionFunction(xp, testFov, testCcdRow);
			InterpolatedRelativeDispersionFunction refRelDf = new InterpolatedRelativeDispersionFunction(xp, refFov, refCcdRow);

			// run the conversion
			double k0 = 12;
			double k1 = 27;
			double kRef = 35;
			double lRef = 30;
			double[] l = ddf.apply(new double[] { k0, k1 }, kRef, lRef);
			// check that we got the same result
			double l0 = l[0];
			double l1 = l[1];
			// Offsets are taken relative to the anchor pair (kRef, lRef). A test pixel offset and
			// its converted reference offset must give the same wavelength within TOL. For
			// example, k0 gives -23 against the test function and l0 - 30 against the reference.
			Assert.assertEquals(testRelDf.getWavelength(k0 - kRef), refRelDf.getWavelength(l0 - lRef), TOL);
			Assert.assertEquals(testRelDf.getWavelength(k1 - kRef), refRelDf.getWavelength(l1 - lRef), TOL);
		}
	}

	private static CCD_ROW getRandomCcdRow(Random rg) {
		// Any row can be drawn, ROW4 included, so the reference row also appears as a test row.
		return CCD_ROW.values()[rg.nextInt(CCD_ROW.values().length)];
	}

	private static FOV getRandomFov(Random rg) {
		return allowedFovs[rg.nextInt(allowedFovs.length)];
	}
}
