/*
 * Fits, for BP and RP in fields of view FOV1 and FOV2, a spline over CCD rows of how much the
 * spectrum length between two wavelengths differs from that of a chosen reference row and field of
 * view. The constructor sizes the map and fills it through initializeMap, which samples
 * InterpolatedRelativeDispersionFunction per row and fits a quadratic spline. get evaluates the
 * fitted spline at the row's differential coordinate and wraps the result as a
 * DifferentialDispersionFunction scale factor.
 */
package gaia.cu1.tools.dmutils.spec.util;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.spec.dm.XpCcdType;
import gaia.cu1.tools.numeric.interpolation.SplineGenerator;
import gaia.cu1.tools.numeric.leastsquares.HouseholderLeastSquares;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

public class DifferentialDispersionFunctionProvider {

  public static final double[][] BP_FPRSTOFOVRS_AC_440NM = BasicParam.Satellite.BP.FPRSTOFOVRS_AC_440NM;
  public static final double[][] RP_FPRSTOFOVRS_AC_800NM = BasicParam.Satellite.RP.FPRSTOFOVRS_AC_800NM;

  /**
   * Indexed as [0 for BP, 1 for RP][FOV ordinal], and only the FOV1 and FOV2 slots are filled.
   */
  private final SplineEvaluator[][] map;

  /** The wavelength range to calculate the relative dispersion. */
  private final static double[][] WL_RANGE = { {6800 * 0.1, 3300 * 0.1 },
                                               {6400 * 0.1, 10500 * 0.1 } };

  /** Reference CCD row of the differential chip coordinate. */
  private final static int INTERNAL_REFERENCE_CCD_ROW = 4;

  public DifferentialDispersionFunctionProvider(CCD_ROW refCcdRow, FOV refFov) {

    // Only BP and RP are mapped, matching the two rows of WL_RANGE.
    int nXpCcdType = 2;
    int nFov = FOV.values().length;

    this.map = new SplineEvaluator[nXpCcdType][];
    for (int i=0; i<nXpCcdType; ++i) {
      this.map[i] = new SplineEvaluator[nFov];
    }

    this.initializeMap(XpCcdType.BP, refCcdRow, refFov);
    this.initializeMap(XpCcdType.RP, refCcdRow, refFov);
  }

  public DifferentialDispersionFunction get(XpCcdType xp, CCD_ROW ccdRow, FOV fov) {
    double f = Double.NaN;
    if (xp.isBp()) {
      f = this.map[0][fov.ordinal()].evaluate(convertCcdRowToDiffCoordinate(ccdRow)).getValue();
    }
    else if (xp.isRp()) {
      f = this.map[1][fov.ordinal()].evaluate(convertCcdRowToDiffCoordinate(ccdRow)).getValue();
    }
    // With f as the relative length change, f = 0.02 gives 1/1.02, about 0.980. A type that is
    // neither BP nor RP leaves f as NaN, so the factor is NaN.
    return new DifferentialDispersionFunction(1d/(1 + f));
  }

  /**
   * Converts the CCD row into a differential chip coordinate.
   *
   * @param ccdRow The chip coordinate.
   * @return The chip coordinate may vary from -3 to +3.
   */
  private static int convertCcdRowToDiffCoordinate(CCD_ROW ccdRow) {
    // Strips "ROW" from the enum name and subtracts 4, so ROW1 gives -3 and ROW7 gives 3. parseInt
    // throws NumberFormatException if what remains is not an integer.
    return Integer.parseInt(ccdRow.name().replace("ROW", "")) - INTERNAL_REFERENCE_CCD_ROW;
  }

  /**
   * Set up interpolating function
   */
  private void initializeMap(XpCcdType xp, CCD_ROW refCcdRow, FOV refFov) {
    double[] knots = {-3d, 0d, 3d};
    int splineOrder = 2;
    double[] wavelengthRange = null;

    if (xp.isBp()) {
      wavelengthRange = WL_RANGE[0];
    }
    else if (xp.isRp()) {
      wavelengthRange = WL_RANGE[1];
    }

    InterpolatedRelativeDispersionFunction refDf = new InterpolatedRelativeDispersionFunction(xp, refFov, refCcdRow);

    int nCcd = BasicParam.Satellite.CCD_NUMBER_AC;
    // Knots -3, 0 and 3 with order 2 give 3 + 2 + 1 = 6 spline coefficients.
    int nParameters = knots.length + splineOrder + 1;
    FOV[] validFov = { FOV.FOV1, FOV.FOV2 };
    for (FOV fov : validFov) {
      SplineSolver splineSolver = new SplineSolver(nParameters,
          new SplineGenerator(knots, splineOrder),
          new HouseholderLeastSquares(1000,
          nParameters));

      int i = 0;
      // The arrays are sized by CCD_NUMBER_AC but filled once per CCD_ROW constant, so the enum
      // must not have more constants than that count.
      double[] x = new double[nCcd];
      double[] y = new double[nCcd];

      for (CCD_ROW ccdRow : CCD_ROW.values()) {

        InterpolatedRelativeDispersionFunction df = new InterpolatedRelativeDispersionFunction(xp, fov, ccdRow);

        // relative change of the spectrum length with respect to the reference row
        double deltaY = (df.getAlPosition(wavelengthRange[1]) - refDf.getAlPosition(wavelengthRange[1])) -
            (df.getAlPosition(wavelengthRange[0]) - refDf.getAlPosition(wavelengthRange[0]));
        // This is the reference spectrum length between the two wavelengths, and since y divides
        // deltaY by it, the reference row itself gets y = 0.
        double deltaX =   refDf.getAlPosition(wavelengthRange[1]) - refDf.getAlPosition(wavelengthRange[0]);

        x[i] = convertCcdRowToDiffCoordinate(ccdRow);
        y[i] = deltaY/deltaX;
        i++;
      }

      if (xp.isBp()) {
        this.map[0][fov.ordinal()] = splineSolver.solve(x,y);
      }
      else if (xp.isRp()) {
        this.map[1][fov.ordinal()] = splineSolver.solve(x,y);
      }
    }
  }
}
