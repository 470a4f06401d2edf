/*
 * Statistics accumulator that also reports skewness.
 */
package gaia.cu1.tools.numeric.stats;

public interface SkewnessAccumulator extends StatisticsAccumulator{

public double getSkewness();

}
