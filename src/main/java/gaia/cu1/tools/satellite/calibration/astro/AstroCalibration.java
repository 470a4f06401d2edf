package gaia.cu1.tools.satellite.calibration.astro;

import gaia.cu1.tools.exception.GaiaException;

/**
 * The model, each effect and each basis function share the EvaluableCalibrationContrib contract,
 * so any level can be evaluated for one observation or for a batch.
 */
public interface AstroCalibration extends EvaluableCalibrationContrib {

    /**
     * Returns the array of calibration effects that make up the calibration
     * model. Effects that are NOT used for calibration are also returned as
     * diagnostic effects.
     */
    public CalibrationEffect[] getCalibrationEffects() throws GaiaException;

    /**
     * Returns the total number of parameters to be estimated in the
     * calibration process, derived from the sizes of the calibration
     * hypercubes associated with each calibration effect.
     * 
     * <p>
     * The size of the individual calibration cube can be gotten by using the
     * <code>CalibrationEffect.getHypercube()</code> method followed by the
     * AstroCalHyperCube.getTotalSize() method.
     * 
     */
    public int getTotalSize() throws GaiaException;

    public int getTotalSize(int[] IDX) throws GaiaException;
}
