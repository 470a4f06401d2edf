/*
 * Piecewise-linear function over sample points whose x values run strictly ascending or strictly
 * descending. The direction is fixed once in the constructor from the first and last x. bracket
 * finds the two neighbouring samples around a query, and value draws the straight line through
 * them, using the first or last segment beyond either end.
 */
package gaia.cu1.tools.dmutils.spec.util;

import org.apache.commons.lang.math.DoubleRange;
import org.apache.commons.math3.analysis.UnivariateFunction;

/**
 * Linear interpolation and extrapolation.
 *
 */
class LinearInterExtrapolatedFunction implements UnivariateFunction {

    private final boolean ascending;

    private final double[] x;
    private final double[] y;

    private final DoubleRange range;

    /**
     * Keeps the given arrays without copying; it needs at least two points and a y at least as
     * long as x.
     */
    public LinearInterExtrapolatedFunction(double[] x, double[] y) {

        this.x = x;
        this.y = y;

        int l = x.length;

        if (x[0] < x[l - 1]) {
            ascending = true;
            range = new DoubleRange(x[0], x[l - 1]);
        }
        else {
            ascending = false;
            range = new DoubleRange(x[l - 1], x[0]);
        }
    }

    @Override
    public double value(double value) {

        // Repeated x values at the bracket ends give a zero denominator.
        int[] brackets = bracket(value);

        return y[brackets[0]] + (y[brackets[1]] - y[brackets[0]]) * (value - x[brackets[0]])
            / (x[brackets[1]] - x[brackets[0]]);
    }

    /**
     * brackets basing on ascending or descending order.
     *
     * @return indices
     */
    private int[] bracket(double xVal) {

        int lastIdx = x.length - 1;
        int idx;
        if (ascending)
            for (idx = 0; xVal >= x[idx] && idx < lastIdx; idx++) ;
        else
            for (idx = lastIdx; idx > 0 && xVal >= x[idx]; idx--) ;

        if ((idx == 0 || idx == lastIdx) && xVal != x[idx]) {
            if (ascending) {
                if (xVal < x[0])
                    return new int[] { 0, 1 };
                else if (xVal > x[lastIdx])
                    return new int[] { lastIdx - 1, lastIdx };
            }
            else {
                if (xVal > x[0])
                    return new int[] { 0, 1 };
                else if (xVal < x[lastIdx])
                    return new int[] { lastIdx - 1, lastIdx };
            }
        }

        if (ascending)
            return new int[] { idx - 1, idx };
        else
            return new int[] { idx, idx + 1 };
    }
}
