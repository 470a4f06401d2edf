/*
 * Statistics accumulator that also reports kurtosis.
 */
package gaia.cu1.tools.numeric.stats;

public interface KurtosisAccumulator extends StatisticsAccumulator{

public double getKurtosis();

}
