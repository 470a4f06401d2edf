/*
 * Keeps running sums of values and their squares, so result gives the mean and error gives the
 * standard error of the mean; add reads only the first argument.
 */
package gaia.cu1.tools.numeric.stats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Averager implements Accumulator{

  private static Logger logger=LoggerFactory.getLogger(Averager.class);
  private double sumData=0;
  private double sumDataSquared=0;
  
  private int nData=0;
  
  public void add(double... d){
    sumData+=d[0];    
    sumDataSquared+=d[0]*d[0];
    
    nData++;
  }
    
  public double result(){
    if (nData==0){
      logger.warn("No data was accumulated. Returning 0");
      return 0;
    }
    
    return sumData/(double)nData;
  }
  
  public double error(){
    if (nData==0){
      logger.warn("No data was accumulated. Returning 0");
      return 0;
    }
    
    double mean=sumData/(double)nData;
    // Sum of squares minus mean times sum is the summed squared deviation; dividing by n and n-1
    // gives the squared error, e.g. values 1 and 3: (10-8)/2/1=1.
    return Math.sqrt((sumDataSquared-mean*sumData)/(double)nData/(double)(nData-1));
  }
  
  public void reset(){
    sumData=0;
    sumDataSquared=0;
    nData=0;    
  }

}
