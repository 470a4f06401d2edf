package gaia.cu1.tools.dataset;

import gaia.cu1.tools.exception.GaiaException;

import java.io.Serializable;

public interface Histogram2D extends ResultDataSet, Serializable{


  public double binWidthX();

  public double binWidthY();
  
  public double getLowerX();
  
  public double getUpperX();

  public double getLowerY();

  public double getUpperY();

  public double getCurrLowerX();

  public double getCurrUpperX();

  public double getCurrLowerY();

  public double getCurrUpperY();

  public int binsX();
  
  public int binsY();

  public int indexX(double abscissa) throws GaiaException;

  public int indexY(double abscissa) throws GaiaException;

  public void add(double valuex, double valuey);
  
  public double[][] getArray();
  
  public long getSamples();
  
  public void clear();

  /**
   * array of the number of samples that are out of the histogram,
   * that is X under-, X over-, Y under- and Y over-flow regions.
   * @return array of the outliers
   */
  public long [] getSamplesout();

}
