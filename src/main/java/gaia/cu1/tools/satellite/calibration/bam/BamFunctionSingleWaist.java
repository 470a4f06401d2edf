package gaia.cu1.tools.satellite.calibration.bam;

import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.exception.GaiaException;

import org.apache.commons.math3.analysis.MultivariateMatrixFunction;

/**
 * Class to implement a multithreading version of the API that fits a single
 * waist for the two beams rather than two waists. The total number of fitting
 * parameters, the parameter vector and the Jacobian are then adjusted.
 * 
 *
 */
public class BamFunctionSingleWaist extends BamFunction {

    /**
     * Hides the superclass field. This holds the caller's simulation, where WAIST_2 is not fitted;
     * the superclass holds a copy whose WAIST_2 mirrors WAIST_1.
     */
    BamSimulation simulation;
    
    /**
     * Create and initialize an instance. This class initializes from a super
     * instance, with the clear difference that waist2 is not a free parameter.
     * 
     * @param parameters {@link BamParameters} object.
     * @param simulation {@link BamSimulation} object.
     * @param includeBackground if true, background contribution to number
     *            of electrons and derivatives is calculated. 
     * @throws Exception if the superclass simulation cannot be created.
     */
    public BamFunctionSingleWaist(BamParameters parameters, BamSimulation simulation, boolean includeBackground) throws Exception {
        // The superclass receives a copy in which WAIST_2 takes WAIST_1's value and fit flag, so
        // both beams share one waist.
        super(parameters,createSuperBamSimulation(simulation),includeBackground);
        
        super.setAuxiliarData();
        
        // Marking WAIST_2 unfitted changes the caller's simulation object itself.
        this.simulation=simulation;
        
        // waist2 is not fitted in this class
        if (this.simulation.getVariableMap().containsKey(BamVariableNames.WAIST_2))
            this.simulation.getVariableMap().get(BamVariableNames.WAIST_2).setFit(false);
    }

    
    /**
     * Evaluate the function.
     * 
     * @param variableArray Vector of variables.
     * @return Vector of interference electrons.
     */
    public double[] value(double[] variableArray) {
        
        // Variables go into this class's simulation, then are copied into a fresh superclass
        // layout with WAIST_2 equal to WAIST_1.
        simulation.setVariablesArray(variableArray);
        double[] superVariablesArray=getSuperVariablesArray();
        return super.value(superVariablesArray);
    }

    /**
     * Evaluate the jacobian of the function.
     * @return <code>MultivariateMatrixFunction</code> instance.
     */
    public MultivariateMatrixFunction jacobian() {
        return new MultivariateMatrixFunction() {

            public double[][] value(double[] variableArray)
                            throws IllegalArgumentException {
                
                simulation.setVariablesArray(variableArray);
                double[] superVariablesArray=getSuperVariablesArray();
                // The superclass Jacobian has one column per superclass fitted variable, including
                // WAIST_2 when WAIST_1 is fitted.
                double[][] superJacobian=getSuperJacobian().value(superVariablesArray);
                
                // Create jacobian
                double[][] thisJacobian=new double[superJacobian.length][];
                
                // Copy elements to jacobian
                for (int i=0;i<thisJacobian.length;i++) {
                    double[] superDerivatives=superJacobian[i];
                    BamSimulation thisSimulation;
                    try {
                        // A fresh clone per row lets each row of partials be read back by variable
                        // name.
                        thisSimulation = new BamSimulation(getSuperBamSimulation());
                    }
                    catch(Exception e) {
                        throw new IllegalArgumentException("Unable to clone superclass BamSimulation",e);
                    }
                    // The row must be loaded while WAIST_2 is still fitted, so its partial lands
                    // in WAIST_2; clearing the flag afterwards drops that column from the output.
                    thisSimulation.setVariablesArray(superDerivatives);
                    // Calculate the new derivative of the fitted parameter (waist1)
                    // as a linear combination of the two partial derivatives if
                    // necessary.
                    thisSimulation.getVariableMap().get(BamVariableNames.WAIST_2).setFit(false);
                    if (thisSimulation.getVariableMap().get(BamVariableNames.WAIST_1).getFit()) {
                        // Chain rule: with waist2 = waist1, the partial for waist1 is the sum of
                        // both waist partials.
                        thisSimulation.setWaist1(
                                        thisSimulation.getWaist1()+thisSimulation.getWaist2()
                            );
                    }
                    double[] thisDerivatives=thisSimulation.getVariablesArray();
                    thisJacobian[i]=thisDerivatives;
                }
                return thisJacobian;
            }
          };
    }


    /**
     * @return {@link BamSimulation}
     */
    public BamSimulation getSimulation() {
        // Returns this class's simulation, not the superclass copy.
        return simulation;
    }

    /**
     * Create an instance of the super {@link BamSimulation}.
     * @param simulation {@link BamSimulation} of this class.
     * @return Super {@link BamSimulation}
     * @throws GaiaException if the simulation cannot be cloned or tuned.
     */
    private static BamSimulation createSuperBamSimulation(BamSimulation simulation) throws GaiaException { 
        // Different variables for the two peaks of the waist. Create parameters
        // object
        BamSimulation superBamSimulation;
        try {
            superBamSimulation = new BamSimulation(simulation);
        }
        catch(Exception e) {
            throw new GaiaException(e);
        }
        replaceWaist2WithWaist1(superBamSimulation);
        return superBamSimulation;
    }
    
    /**
     * Replace BAM variable waist2 by the value from BAM variable waist 1.
     * @param simulation {@link BamSimulation} to modify.
     * @throws GaiaException if the new variable cannot be created.
     */
    private static void replaceWaist2WithWaist1(BamSimulation simulation) throws GaiaException {
        // Replace waist2 by waist1, for simplicity we don't change the key
        ObjectFactory<BamVariable> factory = new ObjectFactory<BamVariable>(BamVariable.class);
        // A new variable object replaces the entry under the same key, so the copy no longer
        // shares WAIST_2 with its source.
        simulation.getVariableMap().put(BamVariableNames.WAIST_2,factory.getObject());
        // Set the same parameters as in waist1
        simulation.getVariableMap().get(BamVariableNames.WAIST_2).setValue(simulation.getVariableMap().get(BamVariableNames.WAIST_1).getValue());
        simulation.getVariableMap().get(BamVariableNames.WAIST_2).setFit(simulation.getVariableMap().get(BamVariableNames.WAIST_1).getFit());
    }
    
    /**
     * 
     * @return the {@link BamSimulation} of the superclass BamFunction
     */
    public BamSimulation getSuperBamSimulation() {
        return super.getSimulation();
    }

    /**
     * 
     * @return the Jacobian of the superclass BamFunction
     */
    public MultivariateMatrixFunction getSuperJacobian() {
        return super.jacobian();
    }
    
    /**
     * Return the variables array of the superclass BamSimulation. The only
     * difference with the result of getSuperBamSimulation().getVariablesArray()
     * is that waist2 is tuned to be the same as waist1
     * 
     * @return the variables array for the superclass.
     */
    private double[] getSuperVariablesArray() {
        BamSimulation superSimulation;
        try {
            // Works on a fresh copy, so this.simulation keeps WAIST_2 unfitted.
            superSimulation = new BamSimulation(this.simulation);
            replaceWaist2WithWaist1(superSimulation);
        }
        catch(Exception e) {
            throw new IllegalArgumentException("Unable to clone and tune this class BamSimulation",e);
        }
        return superSimulation.getVariablesArray();
    }
}
