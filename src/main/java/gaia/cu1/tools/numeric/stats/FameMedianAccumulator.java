/*
 * Estimates a running median without storing data: the estimate steps toward each new value by a
 * step size that halves whenever the value lands within one step of the estimate.
 */
package gaia.cu1.tools.numeric.stats;

public class FameMedianAccumulator implements Accumulator {

  private double median=0;
  private double s=0;
  private double b=Double.MIN_VALUE;
  
  private boolean initialized=false;
  
  public FameMedianAccumulator(double minInitialStep) {
    this.b=minInitialStep;
  }

  public FameMedianAccumulator() {

  }
  
  private void init(double firstVal) {
    median=firstVal;
    // The step starts at half the first value's magnitude but never below b, so a first value of 0
    // still moves.
    s=Math.max(Math.abs(0.5*median),b);  
    this.initialized=true;
  }

  @Override
  public void add(double... valList) {
    int fromI=0;
    
    if (!initialized) {
      init(valList[0]);
      fromI=1;
    }
    for (int i=fromI;i<valList.length;i++) {
      addSingle(valList[i]);      
    }
    
  }

  private void addSingle(double x) {
    median+=s*Math.signum(x-median);
 
    if (Math.abs(x-median)<s) {
      s*=0.5;
    }
  }
  
  @Override
  public double error() {   
    return Double.NaN;
  }

  @Override
  public void reset() {
    // Only the flag is cleared; the next add re-seeds median and step from its first value.
    this.initialized=false;
  }

  @Override
  public double result() {
    return this.median;
  }

}
