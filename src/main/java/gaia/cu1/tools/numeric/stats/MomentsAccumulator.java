package gaia.cu1.tools.numeric.stats;

import java.io.Serializable;

/**
 * Accumulator for Mean, Variance, Skewness and Kurtosis, being aware of the
 * weight of each input. It computes the first four moments of a data set with
 * weights, if requested with their correspondent uncertainties.
 * 
 */
public class MomentsAccumulator implements StatisticsAccumulator,
    SkewnessAccumulator, VarianceAccumulator, KurtosisAccumulator, Serializable {

  private static final long serialVersionUID = 1L;

  /** basic weighted mean */
  private double mean;
  /** raw second moment (centered 0) for the variance */
  private double std;
  /** weighted mean */
  private double meanOut;
  /** standard deviation */
  private double stdOut;
  /** first moment of (x-<x>)**2 */
  private double variance;

  /** variance */
  private double varianceOut;
  /** third raw moment */
  private double skewness;
  /** skewness */

  private double skewnessOut;
  /** auxiliary sum for the third central moment */
  private double mean3;

  /** third central variance */
  private double std3;
  /** third central weight */
  private double weight3;
  /** fourth raw moment */
  private double kurtosis;
  /** kurtosis */
  private double kurtosisOut;
  /** auxiliary sum for the fourth central moment */
  private double mean4;

  /** fourth central variance */
  private double std4;

  /** third central skewness */
  private double skewness4;

  /** fourth central weight */
  private double weight4;
  /** sum of weights */
  private double weightsSum;
  /** number of input observations */
  private int numObs;
  /** total number of rejection of input observations */
  private int totalRej;

  /** number of negative rejection of input observations */
  private int negativeRej;
  /** number of positive rejection of input observations */
  private int positiveRej;

  /** Flag to indicate if the data set has been processed */
  private boolean isProcessed;
  /** Flag of outlier rejection */
  private boolean isCutoffActivated;
  /** observation rejection ratio */
  private double cutoffRatio = 4.5;

  /** Expected mean for the observations */
  private double expectedMean;

  /**
   * normalized mean error. NME = sqrt[sum( (M-Mi)^2/sigma_i)/(N-1)]: i = each
   * star; M = average magnitude=expectedMean in our case. It may deviate
   * strongly from expectedMean when a relatively small number of stars has a
   * large error or is affected by systematics
   */
  private double normalizedMeanError;

  /**
   * Normalized mean error uncertainty: NMEu = NME/sqrt(2N) (units: same as
   * NME). As for NME, it depends on the mean of the formal uncertainties only
   */
  private double normalizedMeanErrorUncertainty;

  /**
   * Constructor. By default it is considered that the expected mean is equal to
   * zero and that we do not cut data.
   */
  public MomentsAccumulator() {
    this.isCutoffActivated = false;
    this.expectedMean = 0;
    reset();
  }

  /**
   * Add a data value, optionally with its formal error
   * 
   * @param data
   *          consist of {value} or {value, sigma}; sigma defaults to 1
   */
  @Override
  public void add(double... data) {
    // Sigma is read only when exactly two values are given; otherwise it stays 1 and extra values
    // are ignored.
    double d=data[0]; double s=1;
    if(data.length==2){
      s=data[1]; 
      // Zero is rejected too, since every weight divides by sigma.
      if (s <= 0.0) {
        throw new IllegalArgumentException("Negative values for the formal error are not acceptable.");
      }
    }

    // Reduce to a unit normal distribution
    double norm = (d - this.expectedMean) / s;

    // Control outlier rejection
    if (this.isCutoffActivated && Math.abs(norm) > this.cutoffRatio) {
      // Rejected values change only the counters, not the sums or numObs; d=20, expectedMean 10,
      // sigma 2 gives norm 5, rejected at the default ratio 4.5.
      if (norm < 0) {
        this.negativeRej++;
      } else {
        this.positiveRej++;
      }
      this.totalRej++;
      return;
    }

    // Update statistics
    addToVariance(norm, s);
    addToSkewness(norm, s);
    addToKurtosis(norm, s);

    // Update number of observation
    this.numObs++;
    // Marks derived values stale so the next getter recomputes them.
    this.isProcessed = false;
  }

  /**
   * Update variance
   * 
   * @param norm
   *          normalized value
   * @param sigma
   *          standard deviation
   */
  private void addToVariance(double norm, double sigma) {
    // With norm = (d-expectedMean)/sigma, the weight is 1/sigma² and mean sums
    // (d-expectedMean)/sigma², so getMean is the weighted mean offset from expectedMean.
    this.weightsSum += 1.0d / sigma / sigma;
    this.mean += norm / sigma;
    this.std += norm * norm;
  }

  /**
   * Update skewness
   * 
   * @param norm
   *          normalized value
   * @param sigma
   *          standard deviation
   */
  private void addToSkewness(double norm, double sigma) {
    double sigma2 = sigma * sigma;
    double sigma3 = sigma2 * sigma;
    double norm2 = norm * norm;

    // Third-order sums carry 1/sigma³ so deriveSkewness can expand Σ((y-meanOut)/sigma)³, with y =
    // d-expectedMean.
    this.weight3 += 1.0d / sigma3;
    this.mean3 += norm / sigma2;
    this.std3 += norm2 / sigma;
    this.skewness += norm * norm2;
  }

  /**
   * Update kurtosis
   * 
   * @param norm
   *          normalized value
   * @param sigma
   *          standard deviation
   */
  private void addToKurtosis(double norm, double sigma) {
    double sigma2 = sigma * sigma;
    double sigma3 = sigma2 * sigma;
    double norm2 = norm * norm;
    double norm3 = norm2 * norm;

    // Fourth-order sums carry 1/sigma⁴ for the same binomial expansion in deriveKurtosis.
    this.weight4 += 1.0d / sigma3 / sigma;
    this.mean4 += norm / sigma3;
    this.std4 += norm2 / sigma2;
    this.skewness4 += norm3 / sigma;
    this.kurtosis += norm3 * norm;
  }

  /**
   * Unset the flag of outlier cutoff
   */
  public void clearCutoff() {
    this.isCutoffActivated = false;
  }

  /**
   * Return the number of negative rejection of input observations
   * 
   * @return number of negative rejection of input observations
   */
  public int getNegRej() {
    return this.negativeRej;
  }

  /**
   * Return the number of positive rejection of input observations
   * 
   * @return number of positive rejection of input observations
   */
  public int getPosRej() {
    return this.positiveRej;
  }

  /**
   * Return the number of total rejection of input observations
   * 
   * @return total number of rejection of input observations
   */
  public int getTotalRej() {
    return this.totalRej;
  }

  /**
   * Return the total percentage of rejected observations
   * 
   * @return percentage of total number of rejections
   */
  public double getTotalRejPerc() {
    // Divides by accepted observations only; with none accepted the result is infinite or NaN.
    return 100.0d * this.totalRej / this.numObs;
  }

  /** Process the mean, variance, skewness and kurtosis */
  public void processData() {
    // weightsSum is never negative, so in practice only empty input stops here, leaving earlier
    // outputs unchanged.
    if (this.weightsSum < 0 || this.numObs < 1) {
      return;
    }

    /* Process the mean and variance and the minimum variance */
    this.meanOut = this.mean / this.weightsSum;
    // Weighted sum of squared deviations from meanOut; for 1,2,3 with sigma 1 and expectedMean 0:
    // 14 - 2*2*3 = 2, so varianceOut is 1.
    this.variance = this.std - this.meanOut * this.meanOut * this.weightsSum;
    this.varianceOut = this.variance / (this.numObs - 1);

    /* Process std of the mean */
    if (this.variance >= 0) {
      // Rounding can make variance slightly negative; the clamp keeps sqrt from giving NaN.
      this.stdOut = Math.sqrt(this.variance);
    } else {
      this.stdOut = 0;
    }

    /* Calculate the skewness and kurtosis */
    this.skewnessOut = deriveSkewness();
    // This and the skewness above must run before stdOut is divided by sqrt(n-1): both need stdOut
    // = sqrt(Σz²), z = (y-meanOut)/sigma.
    this.kurtosisOut = deriveKurtosis();

    /* Get standard deviation from the variance */
    this.stdOut /= Math.sqrt(this.numObs - 1);
    /* As for NME, it depends on the mean of the formal uncertainties only */
    this.normalizedMeanError = Math.sqrt((this.std - this.meanOut * this.mean)
        / (this.numObs - 1));

    /* Normalized mean error uncertainty: NMEu = NME/sqrt(2N) (units: same as NME). */
    this.normalizedMeanErrorUncertainty = this.normalizedMeanError
        / Math.sqrt(2.0d * this.numObs);

    /* Set auxiliary flags */
    this.isProcessed = true;
  }

  /**
   * Derive weighted kurtosis
   * 
   * @return weighted kurtosis
   */
  private double deriveKurtosis() {
    /* Calculate the kurtosis */
    double temp = this.kurtosis
        - (4 * this.meanOut * this.skewness4 - 6 * this.meanOut * this.meanOut
            * this.std4 + 4 * this.meanOut * this.meanOut * this.meanOut
            * this.mean4 - this.meanOut * this.meanOut * this.meanOut
            * this.meanOut * this.weight4);
    // temp is now Σz⁴ from the raw sums; equal normalized values make stdOut zero and this
    // infinite or NaN.
    temp *= this.numObs / this.stdOut / this.stdOut
        / this.stdOut / this.stdOut;

    return temp;
  }

  /**
   * Derive weighted skewness
   * 
   * @return weighted skewness
   */
  private double deriveSkewness() {
    /* Calculate the skewness */
    double temp = this.skewness
        - (3 * this.meanOut * (this.std3 - this.meanOut * this.mean3) + this.meanOut
            * this.meanOut * this.meanOut * this.weight3);
    // temp is now Σz³; times sqrt(n)/(Σz²)^1.5 gives the population skewness.
    temp *= Math.sqrt(this.numObs);
    temp /= this.stdOut * this.stdOut * this.stdOut;

    return temp;
  }

  /**
   * Reset the accumulator for a new series
   */
  public void reset() {
    /* Initialize the mean and variance */
    initVariance();
    /* Initialize the skewness */
    initSkewness();
    /* Initialize the kurtosis */
    initKurtosis();

    /* Number of input observations */
    this.numObs = 0;
    /* Rejected observations */
    this.totalRej = 0;
    this.negativeRej = 0;
    this.positiveRej = 0;
    /* Flag for processed data */
    this.isProcessed = true;
  }

  /**
   * Initialize auxiliary variables and the final derived quantities of variance
   */
  private void initVariance() {
    /* Variance */
    this.weightsSum = 0;
    this.mean = 0;
    this.meanOut = 0;

    /* Standard deviation */
    this.std = 0;
    this.stdOut = 0;
    this.variance = 0;
    this.varianceOut = 0;
    this.normalizedMeanError = 0;
    this.normalizedMeanErrorUncertainty = 0;

  }

  /**
   * Initialize auxiliary variables and the final derived quantities of skewness
   */
  private void initSkewness() {
    /* Skewness */
    this.skewness = 0;
    this.skewnessOut = 0;
    this.mean3 = 0;

    /* Skewness raw moments */
    this.std3 = 0;
    this.weight3 = 0;
  }

  /**
   * Initialize auxiliary variables and the final derived quantities kurtosis
   */
  private void initKurtosis() {
    /* Kurtosis */
    this.kurtosis = 0;
    this.kurtosisOut = 0;
    this.mean4 = 0;

    /* Kurtosis raw moments */
    this.std4 = 0;
    this.skewness4 = 0;
    this.weight4 = 0;
  }

  /**
   * Set the cut-off ratio
   * 
   * @param cutoffRatio
   *          cutoff ratio
   */
  public void setCutoff(double cutoffRatio) {
    // Applies to later adds only; values already added are not refiltered.
    this.cutoffRatio = cutoffRatio;

    /* Set the cutoff flag */
    this.isCutoffActivated = true;
  }

  /**
   * @param expectedMean
   *          the expectedMean to set
   */
  public void setExpectedMean(double expectedMean) {
    // Affects only later adds; accumulated values keep the old offset, and reset keeps this value.
    this.expectedMean = expectedMean;
  }

  /**
   * @return the skewness
   */
  public double getSkewness() {
    /* Process the data if not already processed */
    if (!this.isProcessed && this.numObs > 0) {
      processData();
    }

    return this.skewnessOut;
  }

  /**
   * @return the error of the mean
   */
  public double getErrorMean() {
    /* Process the data if not already processed */
    if (!this.isProcessed && this.numObs > 0) {
      processData();
    }

    if (this.weightsSum <= 0) {
      return 0;
    }
    // For 1,2,3 with sigma 1 this is 1/sqrt(3), about 0.577.
    return this.stdOut / Math.sqrt(this.weightsSum);
  }

  /**
   * @return the mean
   */
  public double getMean() {
    /* Process the data if not already processed */
    if (!this.isProcessed && this.numObs > 0) {
      processData();
    }

    return this.meanOut;
  }

  /**
   * @return the numObs
   */
  public int getNumObs() {
    return this.numObs;
  }

  /**
   * @return the standard deviation
   */
  public double getStd() {
    /* Process the data if not already processed */
    if (!this.isProcessed && this.numObs > 0) {
      processData();
    }

    // Sample standard deviation of the normalized values, sqrt(variance/(n-1)); 1 for 1,2,3.
    return this.stdOut;
  }

  public double getVariance() {

    /* Process the data if not already processed */
    if (!this.isProcessed && this.numObs > 0) {
      processData();
    }
    return this.varianceOut;
  }

  /**
   * @return the weight sum
   */
  public double getTotalWeight() {
    // Read directly; needs no processing.
    return this.weightsSum;
  }

  /**
   * @return the kurtosis
   */
  public double getKurtosis() {
    /* Process the data if not already processed */
    if (!this.isProcessed && this.numObs > 0) {
      processData();
    }

    return this.kurtosisOut;
  }

  /**
   * @return the Normalized mean error, NME
   */
  public double getNormalizedMeanError() {
    /* Process the data if not already processed */
    if (!this.isProcessed && this.numObs > 0) {
      processData();
    }

    // Equals sqrt(variance/(n-1)), as getStd, but unclamped, so a rounding-negative variance gives
    // NaN.
    return this.normalizedMeanError;
  }

  /**
   * @return the Normalized mean error uncertainty, NMEu
   */
  public double getNormalizedMeanErrorUncertainty() {
    /* Process the data if not already processed */
    if (!this.isProcessed && this.numObs > 0) {
      processData();
    }

    return this.normalizedMeanErrorUncertainty;
  }

}
