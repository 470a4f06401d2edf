package gaia.cu1.tools.numeric.stats;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.mask.GMask;
import gaia.cu1.tools.numeric.mask.GMaskUtils;
import gaia.cu1.tools.numeric.sort.HeapSort;
import gaia.cu1.tools.numeric.sort.Sorter;
import gaia.cu1.tools.util.GaiaFactory;

import org.apache.commons.math3.stat.descriptive.rank.Median;

/**
 * Static helpers only; the private constructor below blocks instances.
 */
public class Statistics {

    private Statistics() {}

    /**
     * This method returns the mean value of the input array.
     *
     * @param data
     *            The input vector to be processed.
     * @return The mean value of the input array.
     */
    public static final double getMean(GVectorNd data) {
        return data.sum() / data.dimensionality();
    }

    /**
     * This method returns the mean value of an array of non-uniformally
     * weighted points. The vectors "data" and "e" (std of the data) must be
     * the same size.
     *
     * @param data
     *            Input vector.
     * @param e
     *            Input array of uncertainties on data.
     * @return The weighted-mean of the input array.
     */
    public static final double getMean(GVectorNd data, GVectorNd e) throws IllegalArgumentException{

        int n = data.dimensionality();

        // The sizes must match: a shorter e would be read past its end in the loop.
        if (n != e.dimensionality()) {
            throw new IllegalArgumentException(ErrorMessageFormat.format("The input arrays have invalid sizes"));
        }

        double sumx = 0;
        double sumw = 0;
        double weight = 0;

        for (int i = 0; i < n; i++) {
            // Each weight is 1/e². A zero uncertainty gives an infinite weight, and the result
            // then becomes NaN. Example: data {1, 3}, e {1, 2} gives weights 1 and 0.25, sumx
            // 1.75, sumw 1.25, mean 1.4.
            weight = 1. / (e.get(i) * e.get(i));
            sumx = sumx + (data.get(i) * weight);
            sumw = sumw + weight;
        }

        return sumx / sumw;
    }

    /**
     * This method returns the variance of a vector.
     *
     * @param data
     *            Input vector.
     * @param mean
     *            Mean value, as computed from the getMean method.
     * @return The variance of the input array.
     */
    public static final double getVariance(GVectorNd data, double mean) {

        int n = data.dimensionality();

        // The n - 1 divisor below would be zero for a single element.
        if (n < 2) {
            throw new IllegalArgumentException("Must be at least 2 elements in array.");
        }

        // The clone keeps sub from shifting the caller's vector in place.
        GVectorNd res = data.clone(); //TODO check if subtraction of a constant is more optimal using clone
        res.sub(mean);

        // Sample variance from shifted sums: Σd² - (Σd)²/n over n - 1, where d = x - mean. The
        // correction term makes the result independent of the exact mean passed; a mean close to
        // the true one only keeps the sums small and the cancellation mild. Example: {1, 2, 3}
        // with mean 2 gives d {-1, 0, 1}, Σd² 2, Σd 0, variance 1.
        double var = (res.sum2() - Math.pow(res.sum(), 2) / n) / (n - 1);
        return var;
    }

    /**
     * Returns the root mean square of an array.
     *
     * @param arr
     *            Input vector.
     * @return The root mean square of the input vector.
     */
    public static final double getRms(GVectorNd arr) {

        // This RMS is taken about zero, not about the mean.
        return Math.sqrt(arr.sum2() / arr.dimensionality());
    }

    /**
     * Returns the Standard Deviation of an array.
     *
     * @param data
     *            Input vector.
     * @param mean
     *            Mean value, as computed from the getMean method.
     * @return The standard deviation of the input vector.
     */
    public static final double getSDev(GVectorNd data, double mean) {

        double var = getVariance(data, mean);

        return Math.sqrt(var);
    }

    /**
     * Returns the skewness of an array.
     *
     * @param data
     *            Input vector.
     * @param mean
     *            Mean value, as computed from the getMean method.
     * @param var
     *            Variance value, as computed from the getVariance method.
     * @return The skewness of the input vector.
     */
    public static final double getSkew(GVectorNd data, double mean, double var) {

        double skew = 0;
        double sdev = Math.sqrt(var);
        int n = data.dimensionality();
        // res holds x - mean for each element.
        GVectorNd res = data.clone();
        res.sub(mean);

        // Divides by n and by sdev³, so a zero variance gives a division by zero. getMoment skips
        // this call in that case.
        skew = res.sum3() / (n * Math.pow(sdev, 3));
        return skew;
    }

    /**
     * Returns the kurtosis of an array.
     *
     * @param data
     *            Input vector.
     * @param mean
     *            Mean value, as computed from the getMean method.
     * @param var
     *            Variance value, as computed from the getVariance method.
     * @return The kurtosis of the input vector.
     */
    public static final double getKurt(GVectorNd data, double mean, double var) {

        double kurt = 0;
        double sdev = Math.sqrt(var);
        int n = data.dimensionality();
        // res holds mean - x; the fourth power below makes the sign irrelevant.
        GVectorNd res = GVectorNd.negate(data);
        res.add(mean);

        // Subtracting 3 gives excess kurtosis, which is 0 for a normal distribution.
        kurt = (res.sum4() / (n * Math.pow(sdev, 4))) - 3;

        return kurt;
    }

    /**
     * Returns the first four moments of a vector.
     * Equivalent to {@link #getMoment(GVectorNd,int)} with param nOfMoments = 4
     *
     * @param data
     *            Input vector.
     * @return An array containing the first four moments.
     */
    public static final double[] getMoment(GVectorNd data) {
        return getMoment(data, 4);
    }

    /**
     * Returns an arbitrary number of momements of a vector. At most 4
     * moments are supported.
     *
     * @param data
     *            Input vector.
     * @param nOfMoments
     *            Maximum number of moments to be computed (fixed at 4 right
     *            now).
     * @return An array containing the nOfMoments lowest order moments.
     */
    public static final double[] getMoment(GVectorNd data, int nOfMoments) {

        // nOfMoments must lie in 0..4: a negative value fails at this allocation, and a value
        // above 4 makes the final arraycopy throw.
        double[] result = new double[nOfMoments];
        double[] moment = new double[4];

        if (nOfMoments >= 1) {
            moment[0] = getMean(data);
        }

        if (nOfMoments >= 2) {
            // getVariance rejects fewer than 2 elements, so asking for 2 or more moments of a
            // one-element vector throws.
            moment[1] = getVariance(data, moment[0]);
        }

        if (nOfMoments >= 3) {
            // A zero variance would divide by zero in getSkew and getKurt, so 0 is reported
            // instead.
            if (moment[1] == 0) {
                moment[2] = 0;
            } else {
                moment[2] = getSkew(data, moment[0], moment[1]);
            }
        }

        if (nOfMoments == 4) {
            if (moment[1] == 0) {
                moment[3] = 0;
            } else {
                moment[3] = getKurt(data, moment[0], moment[1]);
            }
        }

        System.arraycopy(moment, 0, result, 0, nOfMoments);

        return result;
    }

    /**
     * Returns the median and width of an array.
     *
     * @param data
     *            Input vector.
     * @return An array containing the median and width of the input array.
     * @note Warning: this module sorts the array into ascending order!!
     */
    public static final double[] getMedWidth(GVector<?> data) {

        int ndata = data.dimensionality();
        double[] result = new double[2];

        //Sort the data into ascending order
        HeapSort mySort = new HeapSort(true);
        // This sorts the caller's vector in place; later reads rely on ascending order.
        mySort.doSorting(data);

        //Get 15.85%, 50% and 84.15% points
        int i1 = (int) Math.round(0.1585 * ndata);
        // The 15.85% and 84.15% points lie about one sigma either side of the median of a normal
        // distribution, so half their distance estimates sigma. IEEEremainder(x + 0.5, 1) is a
        // fraction in [-0.5, 0.5] used to interpolate from the rounded index. Example: ndata 10
        // gives 1.585, i1 = 2 and fraction 0.085, so d1 = x[2] + 0.085·(x[3] - x[2]).
        double d1 = (data.getElementAsDouble(i1 + 1) - data.getElementAsDouble(i1)) * Math.IEEEremainder(0.1585 * ndata + 0.5, 1.0) + data.getElementAsDouble(i1);
        int i2 = (int) Math.round(0.8415 * ndata);
        // Example: ndata 10 gives 8.415, i2 = 8 and fraction -0.085, so d2 = x[8] - 0.085·(x[9] -
        // x[8]).
        double d2 = (data.getElementAsDouble(i2 + 1) - data.getElementAsDouble(i2)) * Math.IEEEremainder(0.8415 * ndata + 0.5, 1.0) + data.getElementAsDouble(i2);
        result[1] = (d2 - d1) / 2.0; //Width
        if (Math.IEEEremainder(ndata, 2.0) == 0) {
            result[0] = (data.getElementAsDouble((ndata / 2) - 1) + data.getElementAsDouble(ndata / 2)) / 2.0;
        } else {
            result[0] = data.getElementAsDouble(ndata / 2);
        }

        return result;
    }

    /**
     * Calculates the lower quartile (25th percentile) of a data set.
     *
     * @param arr
     *            Vector array containing the input data
     * @return a double with the 25th percentile value of the input array
     */
    public static final double getFirstQuartile(GVector<?> arr) {
        return percentile(arr, 0.25);
    }

    /**
     * Calculates the upper quartile (75th percentile) of a data set.
     *
     * @param arr
     *            Vector array containing the input data
     * @return a double with the 75th percentile value of the input array
     */
    public static final double getThirdQuartile(GVector<?> arr) {
        return percentile(arr, 0.75);
    }

    /**
     * Returns the value of an array corresponding to the p-percentile.
     *
     * @param arr
     *            Input vector.
     * @param p
     *            Percentile ∈ [0,1] value of the input array.
     * @return The p-th percentile of the input vector.
     */
    public static final double percentile(GVector<?> arr, double p) {

        // p is checked before sorting, so the caller's vector is left unchanged when it is
        // rejected.
        if (p < 0 || p > 1) {
            throw new IllegalArgumentException("Percentile out of range.");
        } else {
            //Sort the data into ascending order
            HeapSort mySort = new HeapSort(true);
            // Sorts the caller's vector in place.
            mySort.doSorting(arr);

            // Linear interpolation between neighbouring ranks over 0..n-1. Example: n = 5 and p =
            // 0.3 give t = 1.2, so the result is 0.8·x[1] + 0.2·x[2]; p = 1 gives t = 4, the last
            // element.
            double t = p * (arr.dimensionality() - 1);
            int i = (int) t;
            // No upper neighbour to interpolate with at the last element
            if (i + 1 >= arr.dimensionality()) {
                return arr.getElementAsDouble(i);
            }
            return (i + 1 - t) * arr.getElementAsDouble(i) + (t - i) * arr.getElementAsDouble(i + 1);
        }
    }

    /**
     * This method returns the mean value of the input array.
     *
     * @param data
     *            Input vector.
     * @param mask
     *            contains the mask to be applied to the data vector
     * @return The mean value of the masked input array.
     */
    public static final double getMean(GVectorNd data, GMask mask) {
        // Divides by the number of valid entries, not by the vector length.
        return GMaskUtils.sum(data, mask) / mask.valid();
    }

    /**
     * Returns the variance of a masked vector.
     * TODO: can we use the implementation of getVariance from Statistic class?
     *
     * @param data
     *            Input vector.
     * @param mask
     *            The mask to be applied to the data vector.
     * @param mean
     *            Mean value, as computed from the getMean method.
     * @return The variance of the masked input vector.
     */
    public static final double getVariance(GVectorNd data, GMask mask, double mean) {

        if (data.dimensionality() != mask.dimensionality())
            throw new IllegalArgumentException("Vector and mask must have the same size");

        int n = mask.valid();

        if (n < 2) {
            throw new IllegalArgumentException("Must be at least 2 elements in array.");
        }

        // Every entry is shifted, masked ones included; only valid entries enter the sums below.
        GVectorNd res = data.clone();
        res.sub(mean);

        // The same shifted-sum sample variance as the unmasked version, over the n valid entries
        // only.
        double var = (GMaskUtils.sumPow(res, mask, 2) - Math.pow(GMaskUtils.sum(res, mask), 2) / n) / (n - 1);
        return var;
    }

    /**
     * Returns the root mean square of a vector.
     *
     * @param arr
     *            Input vector.
     * @param mask
     *            The mask to be applied to the data vector.
     * @return The root mean square of the masked input vector.
     */
    public static final double getRms(GVectorNd arr, GMask mask) {

        return Math.sqrt(GMaskUtils.sumPow(arr, mask, 2) / mask.valid());
    }

    /**
     * Returns the Standard Deviation of a mask vector.
     * TODO: can we use the implementation of getSDev from Statistic class?
     *
     * @param data
     *            Input vector.
     * @param mask
     *            The mask to be applied to the data vector.
     * @param mean
     *            Mean value, as computed from the getMean method.
     * @return The standard deviation of the masked input vector.
     */
    public static final double getSDev(GVectorNd data, GMask mask, double mean) {

        double var = getVariance(data, mask, mean);

        return Math.sqrt(var);
    }

    /**
     * Returns the skewness of an masked vector.
     * TODO: can we use the implementation of getSkew from Statistic class?
     *
     * @param data
     *            Input vector.
     * @param mask
     *            The mask to be applied to the data vector.
     * @param mean
     *            Mean value, as computed from the getMean method.
     * @param var
     *            Variance value, as computed from the getVariance method.
     * @return The skewness of the masked input vector.
     */
    public static final double getSkew(GVectorNd data, GMask mask, double mean, double var) {

        if (data.dimensionality() != mask.dimensionality())
            throw new IllegalArgumentException("Vector and mask must have the same size");

        double skew = 0;
        double sdev = Math.sqrt(var);
        // n counts valid entries only, matching the masked sum below.
        int n = mask.valid();
        GVectorNd res = data.clone();
        res.sub(mean);
        //masked!!
        skew = GMaskUtils.sumPow(res, mask, 3) / (n * Math.pow(sdev, 3));
        return skew;
    }

    /**
     * Returns the kurtosis of a masked vector.
     * TODO: can we use the implementation of getKurt from Statistic class?
     *
     * @param data
     *            Input vector.
     * @param mask
     *            The mask to be applied to the data vector.
     * @param mean
     *            Mean value, as computed from the getMean method.
     * @param var
     *            Variance value, as computed from the getVariance method.
     * @return The kurtosis of the masked input vector.
     */
    public static final double getKurt(GVectorNd data, GMask mask, double mean, double var) {

        if (data.dimensionality() != mask.dimensionality())
            throw new IllegalArgumentException("Vector and mask must have the same size");

        double kurt = 0;
        double sdev = Math.sqrt(var);
        // n counts valid entries only, matching the masked sum below.
        int n = mask.valid();
        GVectorNd res = GVectorNd.negate(data);
        res.add(mean);
        //masked
        kurt = (GMaskUtils.sumPow(res, mask, 4) / (n * Math.pow(sdev, 4))) - 3;

        return kurt;
    }

    /**
     * Returns the first four moments of a masked vector. Equivalent to
     * {@link #getMoment(GVectorNd, GMask, int)} with param nOfMoments = 4
     *
     * @param data
     *            Input vector.
     * @param mask
     *            The mask to be applied to the data vector.
     * @return An array containing the first four moments.
     */
    public static final double[] getMoment(GVectorNd data, GMask mask) {
        return getMoment(data, mask, 4);
    }

    /**
     * Returns an arbitrary number of momements of a masked vector. At most 4
     * moments are supported.
     *
     * @param data
     *            Input vector.
     * @param mask
     *            The mask to be applied to the data vector.
     * @param nOfMoments
     *            Maximum number of moments to be computed (fixed at 4 right
     *            now).
     * @return An array containing the nOfMoments lowest order moments.
     */
    public static final double[] getMoment(GVectorNd data, GMask mask, int nOfMoments) {

        double[] result = new double[nOfMoments];
        double[] moment = new double[4];

        if (nOfMoments >= 1) {
            moment[0] = getMean(data, mask);
        }

        if (nOfMoments >= 2) {
            moment[1] = getVariance(data, mask, moment[0]);
        }

        if (nOfMoments >= 3) {
            // A zero variance would divide by zero in the masked skew and kurtosis, so 0 is
            // reported instead.
            if (moment[1] == 0) {
                moment[2] = 0;
            } else {
                moment[2] = getSkew(data, mask, moment[0], moment[1]);
            }
        }

        if (nOfMoments == 4) {
            if (moment[1] == 0) {
                moment[3] = 0;
            } else {
                moment[3] = getKurt(data, mask, moment[0], moment[1]);
            }
        }

        System.arraycopy(moment, 0, result, 0, nOfMoments);

        return result;
    }

    /**
     * Returns the median and width of a masked vector.
     *
     * @param data
     *            Input vector.
     * @param mask
     *            The mask to be applied to the data vector.
     * @return An array containing the median and width of the input array.
     */
    public static final double[] getMedWidth(GVector<?> data, GMask mask) {

        // Ranks count valid entries only; getValidId maps a rank to its position in the vector.
        int ndata = mask.valid();
        double[] result = new double[2];

        //Sort the data into ascending order
        Sorter mySort = null;
        // If the factory cannot supply a sorter, HeapSort is used instead.
        try {
            mySort = GaiaFactory.getSorter();
        } catch (GaiaException e) {
            mySort = new HeapSort();
        }
        // Sorts the caller's data among its valid entries; the rank lookups below depend on this
        // order.
        mySort.doSorting(data, mask);

        //Get 15.85%, 50% and 84.15% points
        int i1 = (int) Math.round(0.1585 * ndata);
        int id = mask.getValidId(i1);
        double d1 = (data.getElementAsDouble(mask.getValidId(i1 + 1)) - data.getElementAsDouble(id)) * Math.IEEEremainder(0.1585 * ndata + 0.5, 1.0) + data.getElementAsDouble(id);
        int i2 = (int) Math.round(0.8415 * ndata);
        id = mask.getValidId(i2);
        double d2 = (data.getElementAsDouble(mask.getValidId(i2 + 1)) - data.getElementAsDouble(id)) * Math.IEEEremainder(0.8415 * ndata + 0.5, 1.0) + data.getElementAsDouble(id);
        result[1] = (d2 - d1) / 2.0; //Width
        if (Math.IEEEremainder(ndata, 2.0) == 0) {
            result[0] = (data.getElementAsDouble(mask.getValidId((ndata / 2) - 1)) + data.getElementAsDouble(mask.getValidId(ndata / 2))) / 2.0;
        } else {
            result[0] = data.getElementAsDouble(mask.getValidId(ndata / 2));
        }

        return result;
    }

    /**
     * Returns the value of a masked vector corresponding to the p-percentile.
     *
     * @param arr
     *            Input vector.
     * @param p
     *            Percentile ∈ [0,1] value of the input array.
     * @param mask
     *            The mask to be applied to the data vector.
     * @return The p-th percentile of the masked input vector.
     */
    public static final double percentile(GVector<?> arr, double p, GMask mask) {

        if (p < 0 || p > 1) {
            throw new IllegalArgumentException("Percentile out of range.");
        } else {
            // A size mismatch is rejected before the caller's vector is sorted.
            if (arr.dimensionality() != mask.dimensionality())
                throw new IllegalArgumentException("Vector and mask must have the same size");
            //Sort the data into ascending order
            Sorter mySort = null;
            try {
                mySort = GaiaFactory.getSorter();
            } catch (GaiaException ge) {
                mySort = new HeapSort();
            }
            mySort.doSorting(arr, mask);

            // Interpolation runs over valid ranks 0..valid-1, with getValidId turning each rank
            // into a vector position.
            double t = p * (mask.valid() - 1);
            int i = (int) t;
            // The lower neighbour is read first so that the last-rank case can return it without
            // reading past the valid entries.
            double p1 = arr.getElementAsDouble(mask.getValidId(i));
            // No upper neighbour to interpolate with at the last valid element
            if (i + 1 >= mask.valid()) {
                return p1;
            }
            double p2 = arr.getElementAsDouble(mask.getValidId(i + 1));
            return (i + 1 - t) * p1 + (t - i) * p2;
        }
    }

    /**
     * Returns the median of a vector.
     *
     * @param data
     *            Input vector.
     * @param mask
     *            The mask to be applied to the data vector.
     * @return The median of the masked input array.
     */
    public static final double getMedian(GVector<?> data, GMask mask) {

        // Goes through percentile, so the caller's data is sorted among its valid entries.
        return percentile(data, 0.5, mask);
    }
    /**
     * Calculate the MAD (Median of Absolute Deviations) with respect to the given median
     * MAD(a) = median(|a − median(a)|) with a = observed data
     *
     * @param data the input data
     * @param median the median of the input data
     * @return the MAD value
     */
    public static final double getMAD(GVectorNd data, double median) {
        // The clone keeps sub and abs from changing the caller's vector.
        GVectorNd calculatedData = data.clone().sub(median).abs();
        return new Median().evaluate(calculatedData.toArray());
    }

    /**
     * Calculate the MAD (Median [absolute] Deviations)
     * MAD(a) = median(|a − median(a)|)
     *
     * @param data the input data
     * @return the MAD value
     */
    public static final double getMAD(GVectorNd data) {
        return getMAD(data, new Median().evaluate(data.toArray()));
    }

    /**
     * Calculate the MAD (Median of Absolute Deviations) with respect to the given median
     * MAD(a) = median(|a − median(a)|)
     *
     * @param data the input data
     * @param mask the mask associated to the data
     * @param median the median of the masked input data
     * @return the MAD value
     */
    public static final double getMAD(GVectorNd data, GMask mask, double median) {
        // Works on copies of data and mask, because getMedian sorts the vector it is given.
        return getMedian(data.clone().sub(median).abs(), mask.clone());
    }

    /**
     * Calculate the MAD (Median of Absolute Deviations)
     * MAD(a) = median(|a − median(a)|)
     *
     * @param data the input data
     * @param mask the mask associated to the data
     * @return the MAD value
     */
    public static final double getMAD(GVectorNd data, GMask mask) {
        // The median is taken on copies, so the caller's order is kept for the deviation step.
        return getMAD(data, mask, getMedian(data.clone(),mask.clone()));
    }

    /**
     * Calculates the mean value of the array
     * within a nSigma range and rejecting the remaining outliers
     *
     * @param data array with input data
     * @param mask the mask associated to the data
     * @param nSigma the number of sigma used as input
     * @return The (n sigma) clipped mean
     */
    public static final double getClippedMeanKSigma(GVectorNd data, GMask mask, double nSigma) {

        double mean = 0;
        double sdev = 0;

        GVector<?> res = null;
        // When every entry is valid, unmasked statistics are used, and maskFromLowPass writes the
        // cut straight into mask. Otherwise the cut mask is ANDed in, so entries that were already
        // invalid stay invalid. In both cases the caller's mask is changed.
        if (mask.valid() == mask.dimensionality()) {
            mean = getMean(data);
            sdev = getSDev(data, mean);
            // res holds |x - mean|, and only entries with small deviations are kept. Example: mean
            // 10, sdev 2 and nSigma 3 keep entries near the range 4..16. This is a single pass and
            // is not repeated.
            res = data.clone().sub(mean).abs();
            GMaskUtils.maskFromLowPass(res, mask, nSigma * sdev);
        } else {
            mean = getMean(data, mask);
            sdev = getSDev(data, mask, mean);
            res = data.clone().sub(mean).abs();
            GMask cmask = GMaskUtils.maskFromLowPass(res, nSigma * sdev);
            mask.setMask(GMaskUtils.combineMasksAND(mask, cmask));
        }

        // The mean is recomputed over the entries that survived the cut.
        return getMean(data, mask);
    }

    /**
     * Calculates the mean value of the array discarding outliers with a
     * hard coded rejection cut off level (thresh)
     *
     * @param data array with input data
     * @param mask the mask associated to the data
     * @param thresh the rejection cut off level to be used
     * @return The clipped mean
     */
    public static final double getClippedMeanConst(GVectorNd data, GMask mask, double thresh) {

        double mean = 0;

        GVector<?> res = null;
        // Same mask handling as getClippedMeanKSigma, with a fixed cut on |x - mean|.
        if (mask.valid() == mask.dimensionality()) {
            mean = getMean(data);
            res = data.clone().sub(mean).abs();
            GMaskUtils.maskFromLowPass(res, mask, thresh);
        } else {
            mean = getMean(data, mask);
            res = data.clone().sub(mean).abs();
            GMask cmask = GMaskUtils.maskFromLowPass(res, thresh);
            mask.setMask(GMaskUtils.combineMasksAND(mask, cmask));
        }

        return getMean(data, mask);
    }

    /**
     * Calculates the median value of the vector
     * within a nSigma range and rejecting the remaining outliers
     *
     * @param data array with input data
     * @param mask the mask associated to the data
     * @param nSigma the number of sigma used as input
     * @return The (n sigma) clipped meadian
     * TODO need to verify that the MAD works
     */
    public static final double getClippedMedianKSigma(GVectorNd data, GMask mask, double nSigma) {

        double median = 0;
        double sigma = 0;

        GVector<?> res = null;
        if (mask.valid() == mask.dimensionality()) {
            median = new Median().evaluate(data.toArray());
            // 1.48·MAD estimates sigma for normally distributed data. Example: MAD 1 and nSigma 3
            // give a cut of 4.44 around the median.
            sigma = 1.48 * getMAD(data, median);
            res = data.clone().sub(median).abs();
            GMaskUtils.maskFromLowPass(res, mask, nSigma * sigma);
        } else {
            // Copies are passed because getMedian and getMAD sort what they receive.
            median = getMedian(data.clone(), mask.clone());
            sigma = 1.48 * getMAD(data, mask.clone(), median);
            res = data.clone().sub(median).abs();
            GMask cmask = GMaskUtils.maskFromLowPass(res, nSigma * sigma);
            mask.setMask(GMaskUtils.combineMasksAND(mask, cmask));
        }

        // Unlike the calls above, this median works on the caller's data and updated mask, so the
        // caller's data is reordered.
        return getMedian(data, mask);
    }


    /**
     * Calculates the median value of the vector using a user defined constant threshold
     * to discard the outliers
     *
     * @param data array with input data
     * @param mask the mask associated to the data
     * @param thresh the rejection cut off level to be used
     * @return The clipped median
     */
    public static final double getClippedMedianConst(GVectorNd data, GMask mask, double thresh) {
        double median = 0;

        GVector<?> res = null;
        if (mask.valid() == mask.dimensionality()) {
            median = new Median().evaluate(data.toArray());
            res = data.clone().sub(median).abs();
            GMaskUtils.maskFromLowPass(res, mask, thresh);
        } else {
            median = getMedian(data.clone(), mask.clone());
            res = data.clone().sub(median).abs();
            GMask cmask = GMaskUtils.maskFromLowPass(res, thresh);
            mask.setMask(GMaskUtils.combineMasksAND(mask, cmask));
        }

        // Works on the caller's data and mask, so the caller's data is reordered.
        return getMedian(data, mask);
    }

}
