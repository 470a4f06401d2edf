package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibrationFunction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Implementation common functionality.
 * 
 * 
 */
public abstract class BaseCalibrationFunction extends BaseCalibrationEvaluator<CalibrationFunction> implements CalibrationFunction
{

    /**
     * Named after the runtime subclass, so the error below shows which class lacks an override.
     */
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Doesn't do anything: it must be overriden in sub-classes.
     */
    @Override
    public double eval(double... additionalArguments)
    {
        // Returns 0 instead of throwing, so a missing override silently adds nothing to the sums
        // in the enclosing evaluators.
        logger.error("This function must be overriden in sub-classes.");
        return 0;
    }

    /**
     * Doesn't do anything: it must be overriden in sub-classes when additonal arguments (e.g. the
     * calibration model parameters) are required -- it has no arguments, so if sub-classing has to
     * be used or preferred, its constructors can take any additional arguments to implement this
     * method.
     * 
     * @param additionalArguments
     *            possible additional arguments whenever required in the idiomatic use of the
     *            derived class
     */
    @Override
    public void setup(double... additionalArguments)
    {
    }

    /**
     * No-op by default; subclasses override it when they need extra setup.
     */
    @Override
    public void extraSetup(Object...additionalArguments) throws GaiaException 
    {
    }

}
