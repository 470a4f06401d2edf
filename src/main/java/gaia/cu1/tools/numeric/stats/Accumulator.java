/*
 * Contract for streaming statistics: add feeds values, result and error read them, reset clears.
 */
package gaia.cu1.tools.numeric.stats;

public interface Accumulator{

  public void add(double... d);
    
  public double result();
  
  public double error();

  public void reset();

}
