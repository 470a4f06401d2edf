/*
 * Summarises a non-empty double array. Construction passes every value once into a
 * MomentsAccumulator for the mean, standard deviation, skewness and kurtosis, and tracks min and
 * max along the way. Percentile queries sort on first use and remember each result by its
 * requested fraction. getMedian and getRse are built on getPercentile, so they share its sort and
 * cache.
 */
package gaia.cu1.tools.numeric.stats;

import gaia.cu1.tools.infra.exceptions.GaiaFailure;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.sort.HeapSort;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade for computing statistics of a data set.
 */
public class StatisticsGenerator {

   private static Logger logger = LoggerFactory.getLogger(StatisticsGenerator.class);
   /**
    * Maps a requested fraction p to its interpolated value; entries assume sorted data and last as
    * long as the instance.
    */
   private HashMap<Double, Double> percentileCache;
   private MomentsAccumulator accumulator;
   private double[] data;
   /**
    * Set from the caller's isSorted flag or after the first sort in getPercentile; when true,
    * sorting is skipped, so passing true for unsorted data gives wrong percentiles.
    */
   private boolean isDataSorted;
   private double min;
   private double max;

   protected StatisticsGenerator() {
      percentileCache = new HashMap<Double, Double>();
      accumulator = new MomentsAccumulator();
      data = null;
      isDataSorted = false;
      // Start at opposite extremes so the first value seen replaces both; the public constructors
      // reject empty input, so these starting values are never returned from them.
      min = Double.MAX_VALUE;
      max = -Double.MAX_VALUE;
   }

   public StatisticsGenerator(double[] data) {
      this(data, false);
   }

   public StatisticsGenerator(double[] data, boolean isSorted) {
      this();
      if (data == null) throw new GaiaFailure("The input data array is null");
      if (data.length == 0) throw new GaiaFailure("The input data array has no entries");
      this.data = data;
      this.isDataSorted = isSorted;
      // Must run after data is set and checked, since it is where the accumulator, min and max get
      // filled.
      inputDataToAccumulator();
   }

   public StatisticsGenerator(GVectorNd data) {
      this(data, false);
   }

   public StatisticsGenerator(GVectorNd data, boolean isSorted) {
      this();
      if (data == null) throw new GaiaFailure("The input GVectorNd is null");
      this.data = data.getArrayRef();
      if (this.data.length == 0) throw new GaiaFailure("The input data array has no entries");
      this.isDataSorted = isSorted;
      inputDataToAccumulator();
   }

   private void inputDataToAccumulator() {
      for (double d : data) {
         accumulator.add(d);
         min = (d < min) ? d : min;
         max = (d > max) ? d : max;
      }
   }

   public double getMin() {
      return min;
   }

   public double getMax() {
      return max;
   }

   public double getMean() {
      return accumulator.getMean();
   }

   public double getStd() {
      return accumulator.getStd();
   }

   public double getSkewness() {
      return accumulator.getSkewness();
   }

   public double getKurtosis() {
      return accumulator.getKurtosis();
   }

   public double getMedian() {
      return getPercentile(0.5);
   }

   public double getPercentile(double p) {

      //Sort the data into ascending order
      if (!isDataSorted) {
         logger.debug("Sorting data");
         HeapSort mySort = new HeapSort(true);
         mySort.doSorting(new GVectorNd(this.data));
         isDataSorted = true;
      }

      // The key is the exact double p, so 0.5 and 0.50000001 are cached separately.
      if (percentileCache.containsKey(p)) {
         logger.debug("Returning cached value.");
         return percentileCache.get(p);
      } else {
         // Linear interpolation between neighbouring ranks: for 4 values and p=0.5, t=1.5 and i=1,
         // so value = 0.5*data[1] + 0.5*data[2]; p=1 gives i = length-1 and returns the last
         // element.
         double t = p * (data.length - 1);
         int i = (int) t;
         // No upper neighbour to interpolate with at the last element
         double value = (i + 1 < data.length) ? (i + 1 - t) * data[i] + (t - i) * data[i + 1] : data[i];
         percentileCache.put(p, value);
         return value;
      }

   }

   /**
    * Compute the RSE from the 10th and 90th percentiles.
    *
    * @return RSE
    */
   public double getRse() {
      // Scales the spread between the 90th and 10th percentiles by a fixed factor; both lookups go
      // through getPercentile and are cached.
      return .390152d * (getPercentile(0.9) - getPercentile(.1));
   }

   /**
    * Returns the RMS of the data.
    *
    * @return The root mean square of the data.
    */
   public double getRms() {
      double rms = 0.0;
      for (int i = 0; i < data.length; i++) {
         // Each square is divided by the count before adding, so the sum is the mean square: for
         // {3,4}, 4.5 + 8 = 12.5, giving about 3.54.
         rms = rms + (data[i] * data[i]) / data.length;
      }
      return Math.sqrt(rms);
   }

}
