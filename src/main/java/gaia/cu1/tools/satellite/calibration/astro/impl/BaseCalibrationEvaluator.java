package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.EvaluableCalibrationContrib;
import gaia.cu1.tools.satellite.calibration.astro.IterableCalibratableAstroObservations;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.AstroCalItem;
import gaia.cu1.tools.satellite.definitions.FprsDirection;

/**
 * 
 * The base class for astrometric calibrations. Contains the informations and methods common to all
 * astrometric calibration items. All evaluation is delegated to the calibration items (which can be
 * either {@link CalibrationFunction}s or {@link CalibrationEffect}s or possibly implementations of
 * just one of the two specific flavours).
 * 
 * 
 */
public abstract class BaseCalibrationEvaluator<T extends EvaluableCalibrationContrib> extends AstroCalItem implements EvaluableCalibrationContrib
{

    /**
     * An array of {@link EvaluableCalibrationContrib}s, each carrying an informations and an
     * evaluate method. For an {@link AstroCalibration} instance this memeber is an array over
     * {@link CalibrationEffect}s, every member of which is in turn an array over its
     * {@link CalibrationFunction} components.
     */
    protected T [] calItems = null;

    /**
     * Stored so that the iterable eval can pass it to initializeIterations; it stays null until
     * setFprsDirection is called.
     */
    FprsDirection dir;

    /**
     * Store dir and pass it along to the calibration items contained in this
     * instance, if present (this method must be called at all levels to propagate the direction
     * information along the hierarchy)
     * 
     * @param dir
     *            a direction
     */
    @Override
    public void setFprsDirection(FprsDirection dir)
    {
        this.dir = dir;
        // The null check lets the direction be set before any items exist, but items assigned
        // later do not receive it unless this is called again.
        if (calItems != null)
        {
            for (int i = 0; i < calItems.length; i++)
                calItems[i].setFprsDirection(dir);
        }
    }

    /**
     * Calls the {@link EvaluableCalibrationContrib#eval(CalibratableAstroObservation)} method of
     * the contained calibration items (whatever they may be) and adds the results.
     * 
     * @param astroObs
     *            the astrometric observation containing the configuration and experimental
     *            conditions for evaluation
     */
    @Override
    public double eval(CalibratableAstroObservation astroObs) throws GaiaException
    {
        double res = 0;
        // An empty array gives 0; a null array throws NullPointerException.
        for (int i = 0; i < calItems.length; i++)
            res += calItems[i].eval(astroObs);
        return res;
    }

    /**
     * Evaluates the calibration correction for a set of astrometric observations. The {@link AstroCalibration} instance must have been set_up, which
     * includes having its calibration units set (see {@link ConcreteAstroCalEffect#setCalUnits(double[], double[])}).
     * 
     * @param astroObservations an iterable store with the observations: we need an iterator to iterate over them only once.
     * @return an array of corrections over the period for which the supplied observations were given/requested
     * @throws GaiaException
     */
    @Override
    public double [] eval(IterableCalibratableAstroObservations astroObservations)  throws GaiaException
    {
        // Must run before getN and the loop, because both depend on the direction-specific
        // iteration state.
        astroObservations.initializeIterations(dir);
        int N=astroObservations.getN();
        double [] res = new double[N];
        int i=0;
        // Assumes the iterator yields exactly N observations: more overrun the array, and fewer
        // leave trailing zeros.
        for(CalibratableAstroObservation astroObs: astroObservations)
        	res[i++]=this.eval(astroObs);
        return res;
    }
}
