package gaia.cu1.tools.numeric.stats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Standard uncertainty weighted average:
 *
 * Σi (xi / ui²) / Σi (1 / ui²)
 *
 * [xi, ui] are the values and uncertainties respectively to weighted average.
 */
public class WeightedAverager implements Accumulator {

    private static Logger logger = LoggerFactory.getLogger(WeightedAverager.class);

    // Initialise values
    private double sumWeightedData = 0;
    private double sumWeightedDataSquared = 0;
    private double sumWeights = 0;
    private int nData = 0;

    /**
     * d needs at least two values, the value and then its uncertainty; any extra values are
     * ignored. A zero uncertainty gives an infinite weight.
     */
    @Override
    public void add(double... d) {
        // d[0]=data, d[1]=uncertainty
        double w = 1 / (d[1] * d[1]);
        sumWeightedData += d[0] * w;
        sumWeightedDataSquared += d[0] * d[0] * w;
        sumWeights += w;
        nData += 1;
    }

    @Override
    public double result() {
        if (nData == 0) {
            logger.warn("No data was accumulated. Returning 0");
            return 0d;
        }
        // Return average
        return sumWeightedData / sumWeights;
    }

    @Override
    public double error() {
        if (nData == 0) {
            logger.warn("No data was accumulated. Returning 0");
            return 0d;
        }
        // Return standard uncertainty on the average
        return Math.sqrt(1 / sumWeights);
    }

    @Override
    public void reset() {
        sumWeightedData = 0;
        sumWeightedDataSquared = 0;
        sumWeights = 0;
        nData = 0;
    }

    public double getNormalisedMeanError() {
        // At most two points return 0; getNormalisedMeanErrorUncertainty treats 0 as no result.
        if (nData <= 2) {
            logger.warn("Too little data was accumulated. Returning 0");
            return 0d;
        }
        // Get mean / expected data
        double mean = sumWeightedData / sumWeights;

        //  sqrt( Σi ((xi - mean)² / ui²) / (N - 1) ), with the sum expanded as
        //    Σi (xi² / ui²) + mean² * sumWeights - 2 * mean * sumWeightedData
        // where:
        //   mean = sumWeightedData / sumWeights
        //   sumWeightedData = Σi (xi / ui²)
        //   sumWeightedDataSquared = Σi (xi² / ui²)
        //   sumWeights = Σi (1 / ui²)
        return Math.sqrt((sumWeightedDataSquared + mean * mean * sumWeights - 2 * mean * sumWeightedData) / (nData - 1));
    }

    public double getNormalisedMeanErrorUncertainty() {
        double nme = getNormalisedMeanError();
        // 0 covers both too little data and zero scatter.
        if (nme == 0d) {
            logger.warn("NME is 0 - cannot meaningfully calculate uncertainty. Returning 0");
            return 0d;
        }
        // Example: an NME of 1 with 8 points gives 1/√16 = 0.25.
        return nme / Math.sqrt(2 * nData);
    }
}
