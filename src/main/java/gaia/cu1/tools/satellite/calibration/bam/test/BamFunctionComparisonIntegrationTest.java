/*
 * Checks that a two-waist BAM image model and a single-waist model agree, then fits both with
 * Levenberg-Marquardt. The two-waist model's simulation is built from the single-waist function's
 * getSuperBamSimulation, so both should describe one image. For each of six offsets, both models
 * are shifted the same way. Their pixel values and Jacobians are then compared by relative error.
 * Both are fitted to the two-waist image from the first pass's variables, and the guesses and fits
 * are printed. A separate main copies the first records of a gbin file into a new file.
 */
package gaia.cu1.tools.satellite.calibration.bam.test;

import gaia.cu1.mdb.cdb.optics.dm.BamVariable;
import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.bam.BamFunction;
import gaia.cu1.tools.satellite.calibration.bam.BamFunctionSingleWaist;
import gaia.cu1.tools.satellite.calibration.bam.BamParameters;
import gaia.cu1.tools.satellite.calibration.bam.BamSimulation;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.analysis.MultivariateMatrixFunction;
import org.apache.commons.math3.analysis.MultivariateVectorFunction;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.PointVectorValuePair;
import org.apache.commons.math3.optim.nonlinear.vector.ModelFunction;
import org.apache.commons.math3.optim.nonlinear.vector.ModelFunctionJacobian;
import org.apache.commons.math3.optim.nonlinear.vector.Target;
import org.apache.commons.math3.optim.nonlinear.vector.Weight;
import org.apache.commons.math3.optim.nonlinear.vector.jacobian.LevenbergMarquardtOptimizer;
import org.junit.Assert;
import org.junit.Test;

/**
 * Testing the comparison between two superimposed bam functions,
 * and one bam function using a proxy for the superposition
 */
public class BamFunctionComparisonIntegrationTest extends GaiaJunit4TestCase {

    /**
     * Reads at most nLines GaiaRoot records in file order and writes them to a sibling file. It
     * needs the GaiaTools properties loaded first.
     */
    public static void main(String[] args) throws GaiaException {
        PropertyLoader.loadGtProps();
        int nLines = 20;
        String dir = "/home/user/workspace/GaiaTools_trunk/data/MdbTestDataGaiaEphemerisv1/mdb/cdb/optics/";
        File file = new File(dir, "BamStatus_1420_0000.gbin");
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(file);
        List<GaiaRoot> data = new ArrayList<GaiaRoot>();
        try {
            // Stops at whichever comes first, the end of the file or nLines records, so a shorter
            // file just gives fewer records.
            for (int i = 0; reader.hasNext() && i < nLines; i++) {
                GaiaRoot gaiaRoot = reader.next();
                data.add(gaiaRoot);
            }
        } finally {
            // Runs in finally, so the reader is closed even when next() throws partway through.
            reader.close();
        }

        // Prints the number actually read, which can be below nLines.
        System.out.println("Writing " + data.size() + " objects");

        File outFile = new File(dir, "BamStatus_1420_0001.gbin");
        GbinWriter writer = GbinFactory.getGbinWriter();
        writer.writeToFile(outFile, data, false);
    }

    /**
     * <p>Testing whether the two-waist functions deliver the same values and jacobian
     * as the single waist versions</p>
     * 
     * <p>It then fits both the two-waist and the single waist functions to the same 
     * image and prints the first guesses and the fitted variables.</p> 
     */
    @Test
    public void testComparison() throws Exception {

        // Tolerated differences
        double DELTA = 1e-8;
        // The same value is passed as the cost, parameter and orthogonality thresholds of the
        // optimizer.
        double TOLERANCE = 1e-5; // Optimisation tolerance
        // Passed as MaxEval, so a fit needing more model evaluations stops with an exception
        // rather than looping on.
        int MAX_EVAL = 200; // Maximum number of evaluations


        // Left null here so that only the deltaX = 0 pass fills them. Every later fit then starts
        // from the unshifted variables and has to recover the shift.
        double[] firstGuess = null;
        double[] firstGuessSingle = null;

        // deltaX takes 0, 1, 2, 3, 4, 5, giving six passes. Since deltaX is a double, deltaX /
        // 1000 is a real division, so pass 3 moves the fringe by 3 samples and each waist by
        // 0.003.
        for (double deltaX = 0; deltaX <= 5; deltaX += 1) {

            // Parameters with the unique-waist proxy function
            BamParameters parametersSingle = new BamParameters();
            // The two-waist model gets its own fresh BamParameters. Its simulation, however, comes
            // from a single-waist function built on parametersSingle.
            BamParameters parameters = new BamParameters();
            BamSimulation simulationSingle = new BamSimulation();
            // Make sure the same proxy can be obtained from here 
            BamSimulation simulation = new BamFunctionSingleWaist(
                    parametersSingle, simulationSingle , true).getSuperBamSimulation();
            ((BamVariable) simulation.getVariableMap().get(BamVariableNames.WAIST_1)).setFit(true);
            ((BamVariable) simulation.getVariableMap().get(BamVariableNames.WAIST_2)).setFit(true);
            ((BamVariable) simulationSingle.getVariableMap().get(BamVariableNames.WAIST_1)).setFit(true);
            // Without WAIST_2 in its map, the single-waist variable array has one waist slot. That
            // is what lets the array lengths line up with the reduced two-waist rows checked
            // below.
            if (simulationSingle.getVariableMap().get(BamVariableNames.WAIST_2) != null) {
                simulationSingle.getVariableMap().remove(BamVariableNames.WAIST_2);
            }

            // Functions for minimization
            BamFunction function = new BamFunction(parameters, simulation, true);
            // Typed as BamFunction, which the language allows only because BamFunctionSingleWaist
            // is a subtype. Both models can then be driven through the same calls.
            BamFunction functionSingle = new BamFunctionSingleWaist(parametersSingle, simulationSingle , true);

            // The same offset goes to both models, so the image comparison stays meaningful at
            // every shift.
            function.getSimulation().setxWhiteFringeSample(
                    function.getSimulation().getxWhiteFringeSample() + deltaX);
            functionSingle.getSimulation().setxWhiteFringeSample(
                    functionSingle.getSimulation().getxWhiteFringeSample() + deltaX);

            function.getSimulation().setWaist1(
                    function.getSimulation().getWaist1() + deltaX / 1000);
            // Both waists of the two-waist model grow by the same amount as the single waist,
            // keeping them equal as the proxy assumes.
            function.getSimulation().setWaist2(
                    function.getSimulation().getWaist2() + deltaX / 1000);
            functionSingle.getSimulation().setWaist1(
                    functionSingle.getSimulation().getWaist1() + deltaX / 1000);

            // Get images
            double[] variableArray = function.getSimulation().getVariablesArray();
            // Values and Jacobian are taken at each model's own current variables, after the
            // shifts above.
            double[]value = function.value(variableArray);
            double[][]jacobian = function.jacobian().value(variableArray);

            double[] variableArraySingle = functionSingle.getSimulation().getVariablesArray();
            double[]valueSingle = functionSingle.value(variableArraySingle);
            double[][]jacobianSingle = functionSingle.jacobian().value(variableArraySingle);

            // Copied rather than aliased, so later changes to variableArray cannot move the
            // starting point.
            if (firstGuess == null) {
                firstGuess = Arrays.copyOf(variableArray, variableArray.length);
            }

            if (firstGuessSingle == null) {
                firstGuessSingle = Arrays.copyOf(variableArraySingle, variableArraySingle.length);
            }

            // Check that images are equal in both cases
            Assert.assertEquals("Value array size mismatch. Normal length: " + value.length + 
                    "Single waist length: " + valueSingle.length, 
                    value.length, valueSingle.length);

            // Compares relative to the two-waist value with tolerance 1e-8. For example, 1000.0
            // against 1000.00001 gives an error of 1e-8, right at the limit.
            for (int i = 0; i < value.length; i++) {
                double error = Math.abs((value[i] - valueSingle[i]) / value[i]);
                Assert.assertEquals("Value array relative discrepancy too high for Element " + 
                        i + ": " + error, 
                        0.0, error, DELTA);
            }

            // Check that jacobian matrix is the same in superposition and proxy
            Assert.assertEquals("Jacobian matrix size mismatch. Normal length: " + jacobian.length + 
                    "Single waist length: " + jacobianSingle.length, 
                    jacobian.length, jacobianSingle.length);

            // One Jacobian row per pixel, each row holding one derivative per fitted variable.
            for (int i = 0; i < jacobian.length; i++) {

                // Get jacobian 
                double[] derivatives = jacobian[i];
                // The row from the single-waist model is used as is. Only the two-waist row is
                // reshaped to match it.
                double[] derivativesSingle = jacobianSingle[i];

                // Swap waist 1 derivatives adding waist2 to waist1, and eliminating waist2
                // so that it can be compared to the proxy jacobian
                BamSimulation sim = new BamSimulation(simulation);
                // Loading the derivative row into a copy of the simulation places each derivative
                // under its variable name. The waist entries can then be combined by name, not by
                // index.
                sim.setVariablesArray(derivatives);
                ((BamVariable) sim.getVariableMap().get(BamVariableNames.WAIST_2)).setFit(false);
                // With both waists tied to one value w, the chain rule gives d/dw = d/dWaist1 +
                // d/dWaist2. For example, 2.0 and 3.0 combine to 5.0 in the waist 1 slot.
                if (((BamVariable) sim.getVariableMap().get(BamVariableNames.WAIST_1)).getFit()) {
                    // Obtain fake derivatives as if for a proxy function
                    sim.setWaist1(sim.getWaist1() + sim.getWaist2());
                }

                // Read back after WAIST_2 was marked not fitted, so this array is the candidate
                // match for the single-waist row.
                double[] derivativesComp = sim.getVariablesArray();

                // A length mismatch here means the waist reshaping and the single-waist variable
                // set no longer agree.
                Assert.assertEquals("Derivatives size mismatch. Normal length: " + derivativesComp.length + 
                        "Single waist length: " + derivativesSingle.length, 
                        derivativesComp.length, derivativesSingle.length);
                for (int j = 0; j < derivativesComp.length; j++) {
                    // Same relative test as for values, but applied to each variable of each
                    // pixel.
                    double error = Math.abs((derivativesComp[j] - derivativesSingle[j]) / derivativesComp[j]);
                    Assert.assertEquals("Derivatives relative discrepancy too high for Element " + i 
                            + ", variable " + j +  ": " + error, 
                            0.0, error, DELTA);
                }

            }

            // Solve Levenberg-Marquardt 

            // Optimizer
            LevenbergMarquardtOptimizer optimizer = 
                    new LevenbergMarquardtOptimizer(TOLERANCE, TOLERANCE, TOLERANCE);
            // Weights
            double[]weights = new double[value.length];
            // Unit weights make every pixel count equally in the least-squares cost.
            Arrays.fill(weights, 1.0);

            // Functions
            ModelFunction modelFunction = new ModelFunction(new 
                    MultivariateVectorFunction() {
                // These anonymous wrappers adapt each model to the commons-math vector-function
                // interface that ModelFunction takes.
                @Override
                public double[] value(double[] point) throws IllegalArgumentException {
                    return function.value(point);
                }
            });
            ModelFunction modelFunctionSingle = new ModelFunction(new 
                    MultivariateVectorFunction() {
                @Override
                public double[] value(double[] point) throws IllegalArgumentException {
                    return functionSingle.value(point);
                }
            });
            // jacobian() is called afresh at each point the optimizer asks for.
            ModelFunctionJacobian modelFunctionJacobian = 
                    new ModelFunctionJacobian(new MultivariateMatrixFunction() {
                        @Override
                        public double[][] value(double[] point) throws IllegalArgumentException {

                            return function.jacobian().value(point);
                        }
                    });
            ModelFunctionJacobian modelFunctionJacobianSingle = 
                    new ModelFunctionJacobian(new MultivariateMatrixFunction() {
                        @Override
                        public double[][] value(double[] point) throws IllegalArgumentException {

                            return functionSingle.jacobian().value(point);
                        }
                    });


            // One optimizer instance serves both fits, one after the other.
            PointVectorValuePair results = 
                    optimizer.optimize(new OptimizationData[] { 
                            new MaxEval(MAX_EVAL), modelFunction,
                            modelFunctionJacobian, new InitialGuess(firstGuess),
                            new Weight(weights), 
                            new Target(value) });

            // The target is the two-waist image value for both fits. The single-waist fit is
            // therefore judged on how well it reproduces that image.
            PointVectorValuePair resultsSingle = 
                    optimizer.optimize(new OptimizationData[] { 
                            new MaxEval(MAX_EVAL), modelFunctionSingle,
                            modelFunctionJacobianSingle, new InitialGuess(firstGuessSingle),
                            new Weight(weights), 
                            new Target(value) });

            
            // Each number is printed as %12.4e, a 12-character scientific field with four
            // decimals. The two-waist and single-waist rows therefore line up column by column.
            System.out.printf("\n");
            System.out.printf("Two waists guess:   ");
            for (double x: firstGuess) {
                System.out.printf("%12.4e", x);
            }
            System.out.printf("\n");
            System.out.printf("Two waists fit:     ");
            // The fitted point has the same order of variables as the matching first guess printed
            // above it.
            for (double x: results.getPoint()) {
                System.out.printf("%12.4e", x);
            }
            
            System.out.printf("\n");
            System.out.printf("Single waist guess: ");
            for (double x: firstGuessSingle) {
                System.out.printf("%12.4e", x);
            }
            System.out.printf("\n");
            System.out.printf("Single waist fit:   ");
            for (double x: resultsSingle.getPoint()) {
                System.out.printf("%12.4e", x);
            }
            System.out.printf("\n");

        }


    }



}
