/*
 * Adapts LinearInterExtrapolatedFunction to the Commons Math UnivariateInterpolator interface. The
 * arrays are passed on unchecked and uncopied, so the returned function sees later changes to
 * them, and x must be monotonic with at least two points.
 */
package gaia.cu1.tools.dmutils.spec.util;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.interpolation.UnivariateInterpolator;
import org.apache.commons.math3.exception.DimensionMismatchException;
import org.apache.commons.math3.exception.MathIllegalArgumentException;

/**
 * Linear interpolation and extrapolation on ordered domain in ascending or descending order.
 *
 */
public class LinearInterExtrapolator implements UnivariateInterpolator {

    @Override
    public UnivariateFunction interpolate(double[] x, double[] y)
        throws MathIllegalArgumentException, DimensionMismatchException {

        return new LinearInterExtrapolatedFunction(x, y);
    }
}
