package gaia.cu1.tools.satellite.calibration.astro;

import gaia.cu1.tools.satellite.definitions.FprsDirection;

/**
 * Define a CalibratableObservations
 */
public interface IterableCalibratableAstroObservations extends Iterable<CalibratableAstroObservation> {

    /**
     * initialize the iterator for the given fprs direction. Some fprs
     * direction might not contain any observations in which case nothing is
     * done on the first call
     */
    void initializeIterations(FprsDirection fprsDirection);

    /**
     * returns the number of observations
     */
    int getN();
}
