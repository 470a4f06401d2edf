package gaia.cu1.tools.numeric.stats;

/**
 * Interface of all Accumulators that accumulate quantitative values with
 * stats such as mean and variance.
 */
public interface VarianceAccumulator extends StatisticsAccumulator {

   /**
    * Get the mean of the accumulated data.
    *
    * @return mean.
    */
   public double getMean();

   /**
    * Returns the number of observations used for mean calculation
    *
    * @return number of observations.
    */
   public int getNumObs();

   /**
    * The standard deviation of the accumulated data.
    *
    * @return standard deviation.
    */
   public double getStd();

   /**
    * Get total weight corresponding to the data added to the Accumulator. If
    * the accumulator is unweighted, the "weight" is the number of data inputs.
    *
    * @return total weight
    */
   public double getTotalWeight();

   /**
    * Returns the Accumulator's error on the mean value
    *
    * @return error on the mean
    */
   public double getErrorMean();

}
