package gaia.cu1.tools.dataset;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.dataset.HistogramBin;

import java.io.Serializable;

import org.apache.commons.math3.special.Erf;

public interface Histogram extends ResultDataSet, Serializable {

  /**
   * Percent bounds (0 to 100) used when normalising and estimating moments from the binned data.
   */
  public static enum AssumedProfile {
    // Computes normalization and moments of the data simply by extending
    // the total contents of the histogram proportionally to the ranges
    // covered by data point which fall into under- and over-flow
    STANDARD (10., 90.),
    // Computes normalization and moments with the assumption that the data
    // contents resembles what is expected for a Gaussian distribution
    GAUSSIAN (50.*(1.0 - oneSigma()), 50.*(1.0 + oneSigma()));
    
    
    private final double sigmaMin, sigmaMax;

    /**
     * A static method rather than a computed static field, because a static field would not yet be
     * initialised when the constructors of the enum constants run.
     */
    private static double oneSigma() {
      return Erf.erf(1.0/Math.sqrt(2.0));
    }
    
    private AssumedProfile(double sigmaMin,double sigmaMax) {
      this.sigmaMin = sigmaMin;
      this.sigmaMax = sigmaMax;
    }

    double getSigmaMin() { 
      return sigmaMin;
    }

    double getSigmaMax() { 
      return sigmaMax;
    }
  }



  public double binWidth();

  public double getLower();

  public double getUpper();
  
  public int bins();
  
  public HistogramBin bin(int binNumber) throws GaiaException;

  public HistogramBin bin(double abscissa) throws GaiaException;

  public int index(double abscissa) throws GaiaException;

  public int at(int binNumber) throws GaiaException;

  public int at(double abscissa) throws GaiaException;

  public void add(double value);
  
  public long samples();
  
  public double firstMoment();
  
  public double variance();
  
  public double standardDeviation();

  public double percentile(double frac);
  
  public double percentile10();
  
  public double percentile50();
  
  public double percentile90();

  public double percentileMin();
  
  public double percentileMax();

  public double median();
  
  public void setAssumedProfile (AssumedProfile a);
  
  public double width();
  
  public void clear();
  
  public void setBinWidth(double binWidth);
  
  public void setUpper(double upper);
  
  public void setLower(double Lower);
  
  public void setBins(int bins[]);
 
  public int[] getBins();
  
  public void setSample(long samples);
  
  public long[] getSamplesout();
	
  /**
   * sets the counts of the samples lying outside the histogram
   * 
   * @param samplesout counts of the outlying samples
   */
  public void setSamplesout(long[] samplesout);

}
