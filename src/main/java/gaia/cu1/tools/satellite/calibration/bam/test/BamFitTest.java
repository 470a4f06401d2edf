/*
 * Only three variables are fitted against a noise-free target rendered at their true values, so
 * the optimizer, started about 10%, 0.4 sample and 2% off, should land on them to one part in a
 * million.
 */
package gaia.cu1.tools.satellite.calibration.bam.test;

import gaia.cu1.mdb.cdb.optics.dm.BamVariableNames;
import gaia.cu1.tools.satellite.calibration.bam.BamFunction;
import gaia.cu1.tools.satellite.calibration.bam.BamParameters;
import gaia.cu1.tools.satellite.calibration.bam.BamSimulation;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.apache.commons.math3.fitting.leastsquares.LeastSquaresBuilder;
import org.apache.commons.math3.fitting.leastsquares.LeastSquaresOptimizer.Optimum;
import org.apache.commons.math3.fitting.leastsquares.LevenbergMarquardtOptimizer;
import org.junit.Assert;
import org.junit.Test;

/**
 * Simulates a BAM fringe image with the default parameters and fits peak, white fringe position and fringe
 * period back from a perturbed first guess with Levenberg-Marquardt, using the model's own Jacobian.
 */
public class BamFitTest extends GaiaJunit4TestCase {

    @Test
    public void testFit() {
        BamSimulation truth = new BamSimulation();
        // Only these three keep their fit flag, so the variables array has three entries in map
        // order: ELECTRONS_PEAK_1, X_WHITE_FRINGE_SAMPLE, FRINGE_PERIOD, i.e. {5000, 24.5, 17.0}
        // by default.
        for (BamVariableNames name : truth.getVariableMap().keySet()) {
            truth.getVariableMap().get(name).setFit(name == BamVariableNames.ELECTRONS_PEAK_1
                    || name == BamVariableNames.X_WHITE_FRINGE_SAMPLE || name == BamVariableNames.FRINGE_PERIOD);
        }
        // The model gets a deep copy, so its updates during the fit leave truth, and thus
        // expected, unchanged.
        final BamFunction function = new BamFunction(new BamParameters(), new BamSimulation(truth), false);
        double[] expected = truth.getVariablesArray();
        double[] image = function.value(expected);

        // With the defaults the start is {5500, 24.9, 17.34}.
        double[] guess = { expected[0] * 1.1, expected[1] + 0.4, expected[2] * 1.02 };
        Optimum optimum = new LevenbergMarquardtOptimizer().optimize(new LeastSquaresBuilder().start(guess)
                .target(image).model(function::value, function.jacobian()).maxEvaluations(100)
                .maxIterations(100).build());

        for (int i = 0; i < expected.length; i++) {
            // The tolerance is relative: 0.005 electrons for the peak of 5000, about 2.5e-5
            // samples for the fringe position.
            Assert.assertEquals("variable " + i, expected[i], optimum.getPoint().getEntry(i), 1e-6 * Math.abs(expected[i]));
        }
    }
}
