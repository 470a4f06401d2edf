package gaia.cu1.tools.astro.ephemeris;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.ChebyshevApproximatedFunction;
import gaia.cu1.mdb.cu1.auxdata.ephemeris.dmimpl.ChebyshevApproximatedFunctionImpl;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.infra.exceptions.GaiaFailure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds data about a function (such as positions) approximated by linear
 * combinations of Chebyshev polynomials, and provides a function to evaluate this.<br>
 * <br>
 * Times are given in ns.<br>
 * <br>
 * The function can be described in two ways : with non-equisized granules, or with equisized granules.<br>
 * <ul>
 * <li>Without equisized granules : the function is described by nGranules chebyshev expansions. The arrays
 * {@link #times} and {@link #nCoefs} describe the number and interval of each granule, {@link #nDim} describes the
 * number of evaluation functions (typically 3 for x,y,z) and the coefficients of the expansions are stored in array
 * {@link #coefficients} The i-th chebyshev expansion interval is : [{@link #times}[i], {@link #times}[i+1]]
 * <li>Case of equisized granules : the function is described by iterations of a sequence of coefficients over time
 * intervals of equal length. The i-th interval is [start + i*span, start + (i+1)*span].
 * Here the parameters describing the granules is given by: [
 * {@link #startTimeNs}, {@link #endTimeNs}, {@link #spanNs} ] , and the number of coefficients is given by
 * {@link #nCoefs}. The array of coefficients is stored interval by interval; within an interval, dimension by
 * dimension; within a dimension, the nCoef coefficients ordered by the degree of the polynomial:
 *
 * <pre>
 *  * [ x[i=0..n-1], y[i=0..n-1], z[i=0..n-1] ,      &lt;-- Interval 0
 *  *   x[i=0..n-1], y[i=0..n-1], z[i=0..n-1] ,      &lt;-- Interval 1
 *  * ....
 *  *   x[i=0..n-1], y[i=0..n-1], z[i=0..n-1] ]      &lt;-- Interval m-1
 * </pre>
 *
 *  Where the T[i] are evaluated at the time scaled to the interval, s = (time-intervalStart)/span
 * </ul>
 */

public class ChebyshevApproximatedFunctionEval {

    private Logger logger = LoggerFactory.getLogger(ChebyshevApproximatedFunctionEval.class);

    /**
     * Number of granules.
     * The {@link #times} and {@link #nCoefs} arrays follow this.
     */
    private int nGranules;
    /**
     * Dimensionality of the function described.
     */
    private int nDim;
    /**
     * Flag that tells if the function is described by granules of equal size
     */
    private boolean hasEquisizedGranules;
    /**
     * Array with time in ns.<br>
     * If {@link #hasEquisizedGranules} = false, then it has length {@link #nGranules} +1 and times[0], times[1], etc gives the bounds of the granules : dt[i] = times[i+1]-times[i].<br>
     * If {@link #hasEquisizedGranules} = true, then its length must be 3 : (startTime,endTime,span) = (times[0],times[1],times[2])
     */
    private long[] times;
    /**
     * Array describing the number of coefficients per chebyshev expansion per dimension.<br>
     * If {@link #hasEquisizedGranules} = false, then it has length {@link #nGranules}, otherwise length 1.
     */
    private int[] nCoefs;
    /**
     * Array of nDim * [sum_i(nCoefs[i])] coefficients.
     * The i-th granule starts at offset offsets[i] and has nCoefs[i] * nDim elements.
     */
    private double[] coefficients;


    /**
     * Start time of the interval described by this function in nanoseconds
     */
    private long startTimeNs;
    /**
     * End time of the interval described by this function in nanoseconds
     */
    private long endTimeNs;
    /**
     *  Precomputed span for equisized granules
     */
    private long spanNs;

    /**
     * Number of coefficients per granule when equisized granules are used.
     */
    private int offsetStep;

    /**
     * Precomputed offset array used to index the {@link #coefficients} array when non-equisized granules are used.<br>
     * The coefficients of the j-th granule start at {@link #coefficients}[offsets[j]] and span
     * {@link #nDim} * {@link #nCoefs}[j] elements.<br>
     * Example: {@link #coefficients}[ offsets[10] ], {@link #coefficients}[ offsets[10]+1 ], etc., give the Chebyshev
     * coefficients of dimension 0, where the index is the power of the polynomial.
     */
    private int[] offsets;


    /**
     * Validates every array size and ordering before storing anything, so getValue can index
     * without further checks. The arrays are stored as given, not copied, so later changes by the
     * caller alter this function.
     */
    public ChebyshevApproximatedFunctionEval(
            int nGranules, int nDim, boolean hasEquisizedGranules,
            long[] times, int[] orders, double[] coefficients) throws GaiaInvalidDataException {

        if (nGranules <= 0) {
            throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                    "Non-positive number of granules specified: {0}", nGranules));
        }

        if (nDim <= 0) {
            throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                    "Non-positive number of dimensions specified: {0}", nDim));
        }

        // Equisized layout: times = (start, end, span), with end > start, span > 0 and (end -
        // start) a whole number of spans.
        if (hasEquisizedGranules) {
            if (times.length != 3) {
                throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                        "The size of the time array for equisized granules must be 3. Given: {0}", times.length));
            }

            if (times[1] <= times[0] || times[2] <= 0 || (times[1] - times[0]) % times[2] != 0
                    || (times[1] - times[0]) / times[2] > nGranules) {
                throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                        "Granulation parameters for equisized granules are wrong: {0}, {1}, {2}", times[0], times[1], times[2]));
            }

            if (orders.length != 1) {
                throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                        "The size of the order array for equisized granules must be 1. Given: {0}", orders.length));
            }

            // At least two coefficients per dimension are required, because evaluation always
            // reads c0 and c1.
            if (orders[0] < 2) {
                throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                        "The order of Chebyshev polynomials must be greater than 0.\n" +
                        "Equivalently, the number of Chebyshev coefficients must be greater than 1. Given: {0}",
                        orders[0]));
            }

            // For example, 10 granules, 3 dimensions and 8 coefficients need 240 values.
            if (coefficients.length != nGranules * nDim * orders[0]) {
                throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                        "The size of the coefficient array is wrong: {0}. Must be {1}", coefficients.length, nGranules * nDim * orders[0] ));
            }
        } else {
            if (times.length != nGranules + 1) {
                throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                        "Size of time arrays must be equal to the number of granules plus one. " +
                        "Given: {0} and {1}", times.length, nGranules));
            }

            // Times must be strictly ascending, so every granule has a positive span and the
            // division in getValue is never by zero.
            for (int i=0; i<nGranules; i++) {
                if (times[i] >= times[i+1]) {
                    throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                            "The time array must be sorted in ascending order"));
                }
            }

            if (orders.length != nGranules) {
                throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                        "The size of the order array must be equal to the number of granules. " +
                        "Given: {0} and {1}", orders.length, nGranules));
            }

            for (int i=0; i<nGranules; i++) {
                if (orders[i] < 2) {
                    throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                            "The order of Chebyshev polynomials must be greater than 0.\n" +
                            "Equivalently, the number of Chebyshev coefficients must be greater than 1. " +
                            "Given: {0} at index {1}",
                            orders[i], i));
                }
            }

            int sumOfOrders = 0;
            for (int i=0; i<nGranules; i++) {
                sumOfOrders += orders[i];
            }

            if (coefficients.length != nDim * sumOfOrders) {
                throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                        "Coefficient array has wrong length: {0}", coefficients.length));
            }

        }

        this.nGranules = nGranules;
        this.nDim = nDim;
        this.hasEquisizedGranules = hasEquisizedGranules;
        this.times = times;
        this.nCoefs = orders;
        this.coefficients = coefficients;

        // Granule i starts at offsetStep * i, e.g. nDim 3 with 8 coefficients gives offsets 0, 24,
        // 48, ...
        if (this.hasEquisizedGranules) {
            startTimeNs = this.times[0];
            endTimeNs = this.times[1];
            spanNs = this.times[2];
            offsetStep = nDim * this.nCoefs[0];
        } else {
            startTimeNs = this.times[0];
            endTimeNs = this.times[nGranules];
            // Precomputed offsets
            offsets = new int[nGranules];
            offsets[0] = 0;
            // Running sum of granule sizes, e.g. nDim 3 and nCoefs {4, 6, 5} give offsets {0, 12,
            // 30}.
            for (int i=0; i<this.nGranules - 1; i++) {
                offsets[i+1] = offsets[i] + this.nDim * this.nCoefs[i];
            }
        }
    }

    public int getnDim() {
        return nDim;
    }

    public boolean hasEquisizedGranules() {
        return hasEquisizedGranules;
    }

    public long getStartTime() {
        return startTimeNs;
    }

    public long getEndTime() {
        return endTimeNs;
    }

    /**
     * Returns the index of the granule corresponding to given time query <code>ns</code>, using a binary search.
     */
    private int binarySearchOfGranule(long ns) {
        // Returns the last i with times[i] <= ns, but never more than nGranules - 1, because high
        // starts at nGranules. Assumes ns >= times[0], which getValue checks. A boundary time
        // belongs to the granule starting there. Example: times {0, 10, 20, 30}, ns = 10 gives 1,
        // and ns = 30 gives 2, with x = 1.
        int low = 0;
        int high = nGranules;
        int lowPlus1 = low + 1;
        int mid;
        while (high > lowPlus1) {
            mid = (low + high) >>> 1;
            if (times[mid] <= ns) {
                low = mid;
                lowPlus1 = low + 1;
            }
            else
                high = mid;
        }

        return low;
    }



    /**
     * Function is nGranules Chebyshev polynomials of given iterations over set intervals
     * @param ns - time in nanoseconds
     * @return value of the function at the given time
     * @throws GaiaInvalidDataException if the time is outside the interval of this function
     */
    public double[] getValue(long ns) throws GaiaInvalidDataException {
        double[] ret = new double[nDim];

        // Both interval ends are inclusive.
        if (ns >= startTimeNs && ns <= endTimeNs) {
            int nCoef;
            int offset;

            double x; // scaled time within a granule, so that x in [0,1]

            if (hasEquisizedGranules) {
                double s = (ns - startTimeNs) / (double) spanNs;
                int iGran = (int) s;
                // The remainder is formed in long nanoseconds before converting to double, so
                // large absolute times do not lose precision.
                x = ns - startTimeNs - iGran * spanNs;
                x /= (double) spanNs;
                // Only ns == end reaches this case: the index equals nGranules, one past the last
                // granule. Example: start 0, span 10, end 30, ns 30 gives iGran 3, which becomes 2
                // with x = 1.
                if (iGran == nGranules) {
                    iGran--;
                    x = 1.0;
                }

                nCoef = nCoefs[0];
                offset = offsetStep * iGran;
            }
            else {
                // Get the index of the granule
                int iGran = binarySearchOfGranule(ns);

                nCoef = nCoefs[iGran];
                offset = offsets[iGran];

                // Get the value of the interval from the granule
                long lowTime = times[iGran];
                long span = times[iGran + 1] - lowTime;
                x = (double) (ns - lowTime) / (double) span;
            }

            // T1 is the time mapped to [-1, 1]
            double T0 = 1.0;
            // Maps x in [0, 1] to t in [-1, 1]. z = 2t is the factor in the recurrence T(k+1) = 2t
            // T(k) - T(k-1).
            double T1 = 2.0 * x - 1.0;
            double z = 2.0 * T1;

            switch (nDim) {
                case 1: {
                    // We use Clenshaw's algorithm for a more efficient and stable evaluation
                    double d = coefficients[offset + nCoef - 1];
                    double dd = 0.0;
                    double sv;
                    for (int i = nCoef - 2; i >= 1; --i) {
                        sv = d;
                        d = z * d - dd + coefficients[offset + i];
                        dd = sv;
                    }
                    ret[0] = T1 * d - dd + coefficients[offset];
                    break;
                }
                // Within a granule the layout is all x coefficients, then all y, then all z, each
                // nCoef long. For example, with nCoef 5, y starts at offset + 5 and z at offset +
                // 10.
                case 3: {
                    // Evaluation of the three dimensions in parallel
                    int currentOffset = offset;
                    double rx = coefficients[currentOffset] * T0 + coefficients[currentOffset + 1] * T1;
                    currentOffset += nCoef;
                    double ry = coefficients[currentOffset] * T0 + coefficients[currentOffset + 1] * T1;
                    currentOffset += nCoef;
                    double rz = coefficients[currentOffset] * T0 + coefficients[currentOffset + 1] * T1;

                    for (int k = 2; k < nCoef; k++) {
                        // Recurrence to compute the Chebyshev Ti
                        double T2 = z * T1 - T0;
                        T0 = T1;
                        T1 = T2;
                        // Contract over the index of the interpolation polynomial
                        currentOffset = offset + k;
                        rx += coefficients[currentOffset] * T2;
                        currentOffset += nCoef;
                        ry += coefficients[currentOffset] * T2;
                        // z coefficient k lies at offset + k + 2 * nCoef.
                        rz += coefficients[currentOffset + nCoef] * T2;
                    }

                    ret[0] = rx;
                    ret[1] = ry;
                    ret[2] = rz;
                    break;
                }
                // Same summation as case 3, looping over any number of dimensions.
                default:
                    int currentOffset = offset;
                    for (int i=0; i<nDim; i++) {
                        ret[i] = coefficients[currentOffset] * T0 + coefficients[currentOffset + 1] * T1;
                        currentOffset += nCoef;
                    }

                    for (int k=2; k<nCoef; k++) {
                        // Recurrence to compute the Chebyshev Ti
                        double T2 = z * T1 - T0;
                        T0 = T1;
                        T1 = T2;
                        // Contract over the index of the interpolation polynomial
                        currentOffset = offset + k;
                        for (int i=0; i<nDim; i++) {
                            ret[i] += coefficients[currentOffset] * T2;
                            currentOffset += nCoef;
                        }
                    }

            }

        } else {
            // The time is logged before the exception is thrown, so it appears even if the caller
            // discards the exception.
            logger.info("Wrong time: " + ns);
            throw new GaiaInvalidDataException(ErrorMessageFormat.format(
                    "getValue(): Specified time of " + ns + " [ns] is outside the interval " +
                            "for this function [" + startTimeNs + "," + endTimeNs + "]"));
        }

        return ret;
    }


    /**
     * Implements the representation of this class that gets stored in the MDB (or other).
     *
     * @return this class's representation from the given data model
     */
    public ChebyshevApproximatedFunction toDm() {
        // The arrays are passed on by reference, as stored by the constructor.
        ChebyshevApproximatedFunction result = new ChebyshevApproximatedFunctionImpl();
        result.setNGranules(nGranules);
        result.setHasEquisizedGranules(hasEquisizedGranules);

        if (hasEquisizedGranules) {
            if (nCoefs.length != 1) {
                throw new GaiaFailure("Expected the length of the orders field to be 1 as there are equisized " +
                        "granules, but it was " + nCoefs.length);
            }
        }
        else {
            if (nCoefs.length != nGranules) {
                throw new GaiaFailure("Expected the length of the orders field to be " + nGranules + " as there are " +
                        "non-equisized granules, but it was " + nCoefs.length);
            }
        }

        result.setNCoefs(nCoefs);
        result.setNDim(nDim);
        result.setCoefficients(coefficients);
        result.setTimes(times);

        return result;
    }


}
