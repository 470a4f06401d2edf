package gaia.cu1.tools.satellite.calibration.astro;

import gaia.cu1.tools.exception.GaiaException;

/**
 * setup and extraSetup configure the function before eval; eval(double...) works from plain
 * values, while the inherited eval takes an observation.
 */
public interface CalibrationFunction extends EvaluableCalibrationContrib {

    /** Setup the basis function based on the given values */
    public void setup(double... values);

    /**
     * Setup the basis function based on the Observation being calibrated
     * (Observation)
     */
    public void extraSetup(Object... args) throws GaiaException;

    /** evaluates the basis function fo the given values */
    public double eval(double... values);
}
