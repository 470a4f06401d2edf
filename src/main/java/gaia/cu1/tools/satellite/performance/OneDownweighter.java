package gaia.cu1.tools.satellite.performance;

/**
 * This represents an observation downweighter that always returns 1.
 *
 */
public class OneDownweighter implements ObsDownweighter {

    /**
     * Goodness of fit and degrees of freedom are ignored, so every observation keeps full weight.
     */
    @Override
    public double getWeight(double gof, short numDegFree) {
        return 1d;
    }

}
