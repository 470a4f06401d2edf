/*
 * Maps wavelengths to along-scan positions, and back, for one BP or RP CCD identified by field of
 * view and CCD row. A class-wide table, built once from the BasicParam BP and RP fitted
 * coefficient arrays, supplies a polynomial in wave number. The constructor samples that
 * polynomial on a one-unit wavelength grid, divides by the scaled along-scan pixel size and sets
 * the sign from the dispersion orientation parameter. It then builds two LinearInterExtrapolator
 * functions over the grid, so queries beyond the grid are extrapolated from its end segments.
 */
package gaia.cu1.tools.dmutils.spec.util;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.spec.dm.XpCcdType;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.lang.math.DoubleRange;
import org.apache.commons.math3.analysis.UnivariateFunction;

/**
 * Interpolated wavelength - position relationship based on GPDB BP or RP relative dispersion functions.
 *
 */
public class InterpolatedRelativeDispersionFunction {

    /**
     * Built once when the class loads and holding only BP and RP, each with only FOV1 and FOV2, so
     * constructing with any other key fails with a NullPointerException at the nested lookup.
     */
    private static final Map<XpCcdType, Map<FOV, Map<CCD_ROW, double[]>>> dispFuncMap = convertDispersionFunctionCoefficients(
        BasicParam.Satellite.BP.SPECTRUM_DISPERSIONFUNCTION_FITTED,
        BasicParam.Satellite.RP.SPECTRUM_DISPERSIONFUNCTION_FITTED);

    private final UnivariateFunction waveToAlPos;

    private final UnivariateFunction alPosToWave;

    /**
     * The instrument's nominal range widened by 30 on each side; it sets the sampling grid and
     * bounds the inverse interpolator.
     */
    private final DoubleRange wlRange;;

    public InterpolatedRelativeDispersionFunction(XpCcdType xp, FOV fov, CCD_ROW row) {

        DoubleRange tmpRange;
        boolean redEdgeIsLeading;
        if (xp.isBp()) {
            tmpRange = new DoubleRange(BasicParam.Satellite.BP.WAVELENGTHRANGE_MINIMUM,
                BasicParam.Satellite.BP.WAVELENGTHRANGE_MAXIMUM);
            // Any orientation text other than exactly "Red edge leading" is treated as blue edge
            // leading.
            redEdgeIsLeading = BasicParam.Satellite.BP.SPECTRUM_DISPERSIONORIENTATION.equals("Red edge leading");
        }
        else {
            tmpRange = new DoubleRange(BasicParam.Satellite.RP.WAVELENGTHRANGE_MINIMUM,
                BasicParam.Satellite.RP.WAVELENGTHRANGE_MAXIMUM);
            redEdgeIsLeading = BasicParam.Satellite.RP.SPECTRUM_DISPERSIONORIENTATION.equals("Red edge leading");
        }
        // Example: a nominal range of 330 to 680 becomes 300 to 710, giving wlRangeLength 410 and
        // grid points 300, 301, ..., 709; the cast truncates a fractional width, so the last grid
        // point always lies at least one unit below the widened maximum.
        wlRange = new DoubleRange(tmpRange.getMinimumDouble() - 30d, tmpRange.getMaximumDouble() + 30d);
        int wlRangeLength = (int) (wlRange.getMaximumDouble() - wlRange.getMinimumDouble());
        // The pixel size is scaled by 1E-3 before every raw position is divided by it.
        double pixelAreaAl = BasicParam.Satellite.CCD_PIXELAREA_AL * 1E-3;
        double[] wavelengthGrid = createWavelengthGrid(wlRangeLength);
        double[] waveNumberGrid = createWaveNumberGrid(wlRangeLength, wavelengthGrid);
        double[] alPositionGrid = computePositionGrid(wlRangeLength, pixelAreaAl, redEdgeIsLeading, waveNumberGrid,
            dispFuncMap.get(xp).get(fov).get(row));
        this.waveToAlPos = new LinearInterExtrapolator().interpolate(wavelengthGrid, alPositionGrid);
        // The inverse swaps the arrays, so positions become the domain; they may run ascending or
        // descending, and the interpolator accepts either.
        this.alPosToWave = createAlPosToWaveInterpolator(wavelengthGrid, alPositionGrid);
    }

    /**
     * @return corresponding position along scan direction.
     */
    public double getAlPosition(double wavelength) {
        return waveToAlPos.value(wavelength);
    }

    /**
     * @return the corresponding wavelength.
     */
    public double getWavelength(double alPos) {
        return alPosToWave.value(alPos);
    }

    /**
     * Raw positions are negated when their direction disagrees with the orientation, so the result
     * does not depend on the sign convention of the coefficients.
     */
    private double[] computePositionGrid(int wlRangeLength, double pixelAreaAl, boolean redEdgeIsLeading,
        double[] waveNumberGrid, double[] dispersionFunctionCoefficients) {

        double[] alPos = computePositionGridRaw(wlRangeLength, pixelAreaAl, waveNumberGrid,
            dispersionFunctionCoefficients);
        if (shouldOrientPosition(redEdgeIsLeading, alPos))
            for (int l = 0; l < alPos.length; ++l)
                alPos[l] *= -1;

        return alPos;
    }

    /**
     * With red edge leading, the first, shortest-wavelength point must end at or above the last
     * one, otherwise at or below; equal end points never cause a flip.
     */
    private boolean shouldOrientPosition(boolean redEdgeIsLeading, double[] alPos) {

        return (redEdgeIsLeading && alPos[0] < alPos[alPos.length - 1])
            || (!redEdgeIsLeading && alPos[0] > alPos[alPos.length - 1]);
    }

    /**
     * Compute relative positions along Al for all wavelengths in wlRange.
     *
     * @param pixelAreaAl
     *          Pixel size along scan direction.
     * @param waveNumberGrid
     *          Wave numbers (inverse wavelengths) of the grid.
     * @param dispersionFunctionCoefficients
     *          polynomial coefficients of the dispersion function in wave number.
     * @return positions along scan for each grid point.
     */
    private double[] computePositionGridRaw(int wlRangeLength, double pixelAreaAl, double[] waveNumberGrid,
        double[] dispersionFunctionCoefficients) {

        int nCoeff = dispersionFunctionCoefficients.length;
        double[] alPos = new double[wlRangeLength];

        for (int l = 0; l < wlRangeLength; ++l) {

            alPos[l] = 0;
            // Power series in wave number evaluated term by term; for example, coefficients {2,
            // 1000} at wavelength 500 give 2 + 1000/500 = 4 before the division by the pixel size.
            for (int k = 0; k < nCoeff; ++k) {
                // a_k * 1/lambda^k
                alPos[l] += dispersionFunctionCoefficients[k] * Math.pow(waveNumberGrid[l], k);
            }
            alPos[l] /= pixelAreaAl;
        }

        return alPos;
    }

    /**
     * Build the inverse interpolator, restricted to the wavelength range.
     */
    private UnivariateFunction createAlPosToWaveInterpolator(double[] wavelengths, double[] alPositions) {

        // lo moves up and up moves down past grid points outside wlRange, and only the points
        // between them, inclusive, form the inverse map.
        int lo = 0, up = wavelengths.length - 1;

        while (wavelengths[lo] < wlRange.getMinimumDouble())
            ++lo;
        while (wavelengths[up] > wlRange.getMaximumDouble())
            --up;

        double[] domain = Arrays.copyOfRange(alPositions, lo, up + 1);
        double[] values = Arrays.copyOfRange(wavelengths, lo, up + 1);

        return new LinearInterExtrapolator().interpolate(domain, values);
    }

    /**
     * Unit spacing from the widened minimum: index i holds minimum + i.
     */
    private double[] createWavelengthGrid(int wlRangeLength) {
        double[] grid = new double[wlRangeLength];
        for (int i = 0; i < wlRangeLength; ++i)
            grid[i] = wlRange.getMinimumDouble() + i;
        return grid;
    }

    /**
     * Element-wise reciprocal, so element i pairs with wavelengthGrid[i].
     */
    private double[] createWaveNumberGrid(int wlRangeLength, double[] wavelengthGrid) {
        double[] grid = new double[wlRangeLength];
        for (int i = 0; i < wlRangeLength; ++i)
            grid[i] = 1 / wavelengthGrid[i];
        return grid;
    }

    /**
     * Sort the GPDB coefficient arrays by XP type, field of view and CCD row.
     *
     * @return Map.
     */
    private static Map<XpCcdType, Map<FOV, Map<CCD_ROW, double[]>>> convertDispersionFunctionCoefficients(
        double[][][] gpdbBpCoefficients, double[][][] gpdbRpCoefficients) {

        // Each coefficient array is taken by reference from [fov.ordinal()][row.ordinal()], so the
        // first index follows FOV declaration order and the second CCD_ROW order; every CCD_ROW
        // value is filled for both fields of view.
        Map<XpCcdType, Map<FOV, Map<CCD_ROW, double[]>>> map = new EnumMap<>(XpCcdType.class);
        FOV[] validFov = new FOV[] { FOV.FOV1, FOV.FOV2 };

        map.put(XpCcdType.BP, new EnumMap<FOV, Map<CCD_ROW, double[]>>(FOV.class));
        for (FOV fov : validFov) {

            map.get(XpCcdType.BP).put(fov, new EnumMap<CCD_ROW, double[]>(CCD_ROW.class));

            for (CCD_ROW row : CCD_ROW.values()) {
                map.get(XpCcdType.BP).get(fov).put(row, gpdbBpCoefficients[fov.ordinal()][row.ordinal()]);
            }
        }

        map.put(XpCcdType.RP, new EnumMap<FOV, Map<CCD_ROW, double[]>>(FOV.class));
        for (FOV fov : validFov) {

            map.get(XpCcdType.RP).put(fov, new EnumMap<CCD_ROW, double[]>(CCD_ROW.class));

            for (CCD_ROW row : CCD_ROW.values()) {
                map.get(XpCcdType.RP).get(fov).put(row, gpdbRpCoefficients[fov.ordinal()][row.ordinal()]);
            }
        }

        return map;
    }
}
