package gaia.cu1.tools.satellite.calibration.astro;

import gaia.cu1.tools.satellite.calibration.astro.hypercube.AstroCalHyperCube;

/**
 * The calibration units and their uncertainties are given per basis function, so those arrays
 * follow getCalibrationFunctions. Diagnostic effects are still returned by the model, so check
 * isDiagnosticEffect before applying an effect as a correction.
 */
public interface CalibrationEffect extends EvaluableCalibrationContrib {

    /**
     * returns the basis functions
     */
    public CalibrationFunction[] getCalibrationFunctions();

    /**
     * returns the calibration cube
     */
    public AstroCalHyperCube getHypercube();

    /**
     * return reference units in which calibration function are expressed
     */
    public double[] getCalUnits();

    /**
     * Returns the vector of reference units for each function in the effect.
     * This is used as a parameter for the process of convergence.
     * 
     * @return param_scale - the vector of squared reference units
     */
    public double[] getCalUnitsUncertainties();

    /**
     * returns true if the effect is not yet set up for being used as CAL
     * correction (it could be a diagnostic effect for example)
     */
    public boolean isDiagnosticEffect();

    /**
     * returns the expression of constraint for calibration effect
     */
    public String getConstraint();

    /**
     * returns related fields for constraints (present in the AstroCalParDM
     * object)
     */
    public String getRelatedEffects();

}
