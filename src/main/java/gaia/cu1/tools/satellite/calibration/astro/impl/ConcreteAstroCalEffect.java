package gaia.cu1.tools.satellite.calibration.astro.impl;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.CalibratableAstroObservation;
import gaia.cu1.tools.satellite.calibration.astro.CalibrationFunction;
import gaia.cu1.tools.satellite.calibration.astro.hypercube.AstroCalHyperCube;

/**
 * 
 * Basic concrete calibration effect, based on {@link BaseCalibrationEffect}. For all details, see
 * there. Just another level of basic concretization. Can be used when there are no constraints (just
 * instantiate it with a null as a constraint, date1 etc) and one wants to work directly with the
 * calibration units.
 * 
 *
 */
public class ConcreteAstroCalEffect extends BaseCalibrationEffect
{

    protected AstroCalHyperCube cube;
    protected double [] calUnits;
    protected double [] calUnitsSigmas;
    protected String constraintClassName;
    protected boolean diagnostic;
    private String relatedEffects;
    
    
    /**
     * Constructor from a hypercube and its evaluable components.
     * 
     * @param cube
     *            the multidimensional domain
     * @param calFuncs
     *            the evaluable components, most typically instances of {@link SplineFunction}.
     */
    public ConcreteAstroCalEffect(AstroCalHyperCube cube, CalibrationFunction[] calFuncs, String constraintClassName, 
    			String relEffects, boolean isDiagnostic)
    {
        this.cube = cube;
        // The array is stored by reference, not copied, so it is shared with the caller.
        this.calItems = calFuncs;
        this.constraintClassName = constraintClassName;
        this.diagnostic = isDiagnostic;
        this.relatedEffects = relEffects;
    }

    /**
     * Constructor from another instance getting its evaluable components.
     * 
     * @param eff
     *            another instance of this class
     */
    public ConcreteAstroCalEffect(ConcreteAstroCalEffect eff)
    {
        // The copy shares the cube, the functions and the cal-unit arrays with eff. If eff has no
        // cal units, a NullPointerException is thrown and not caught here; a GaiaException is only
        // printed, and the units stay null.
        this(eff.cube, eff.calItems, eff.constraintClassName, eff.relatedEffects, eff.diagnostic);
        try {
        	setCalUnits(eff.getCalUnits(), eff.getCalUnitsUncertainties());
        }catch(GaiaException e) {
        	e.printStackTrace();
        }
    }

    /**
     * Load an array of calibration units.
     * 
     * @param calUnits
     *            an array with a number of elements equal to the volume of the hypercube times the
     *            number of evaluable components
     */
    public void setCalUnits(double [] calUnits, double [] calUnitsSigmas) throws GaiaException
    {
        // Values are grouped by cell, one per function; e.g. volume 20 with 3 functions needs 60.
        // The length of the sigmas array is not checked.
        int N = this.cube.getHyperVolume() * this.calItems.length;
        if (calUnits.length != N)
            throw new GaiaException("Actual length of array of calibration unit values (" + calUnits.length + ") is not consistent with volume of hypercube ("
                    + N + ") for effect " + this.getName());
        this.calUnits = calUnits;
        this.calUnitsSigmas = calUnitsSigmas;
    }

    /**
     * Get the array of calibration units (e.g. to be stored in the DM).
     * 
     * @return the array of calibration units
     */
    @Override
    public double [] getCalUnits()
    {
        return calUnits;
    }
    @Override
    public double [] getCalUnitsUncertainties()
    {
        return calUnitsSigmas;
    }
    
    /**
     * Evaluates the effect once the calibration units have been set. In the case of
     * {@link ConcreteAstroCalEffect} it amounts to locating the position in the hypercube on the
     * basis of the observation parameters and retrieving the corresponding calibration units; then
     * it calls the evaluation functions to multiply by the function components computed for the
     * observation parameters, and adds the results and returns the outcome.
     * 
     * @param astroObs
     *            an astrometrix observation containing all the necessary parameters in the form of
     *            an @link java.util.HashMap, as well as acceleration and field direction
     * 
     * @return the value of the effect interpolated on the basis of the calibration unit values
     *         previously set and the observation parameters
     * @throws GaiaException
     *             if the evaluation fails
     */
    @Override
    public double eval(CalibratableAstroObservation astroObs) throws GaiaException
    {
        double calValue = 0;

        // Requires setCalUnits first, otherwise calUnits is null. Cell c holds its values at
        // c*nFuncs onward; e.g. with 3 functions, linear index 5 uses 15, 16 and 17.
        int [] obsLoc = cube.locate(astroObs);
        int idx = this.calItems.length * cube.getLinearIndex(obsLoc);
        CalibrationFunction [] calFuncs = calItems;
        for (int funcIdx = 0; funcIdx < calItems.length; funcIdx++)
            calValue += calUnits[idx + funcIdx] * calFuncs[funcIdx].eval(astroObs);
        return calValue;
    }

    @Override
    public AstroCalHyperCube getHypercube() 
    { 
    	return cube; 
   	}

	@Override
	public String getConstraint() {
		return constraintClassName;
	}
    
	@Override
	public boolean isDiagnosticEffect() {
		return diagnostic;
	}

	@Override
	public String toString() {
		return super.getName();
	}
	
	@Override
	public String getRelatedEffects() {
		return relatedEffects;
	}
	

}
