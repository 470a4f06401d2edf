/*
 * Runs the single-waist BAM function on a default simulation and default parameters. One test logs
 * the function values and the Jacobian entries for a window of 100 samples around the middle of
 * the output. The other checks that the background flag given to the constructor adds exactly the
 * background image to the output. Each test builds its own objects, so the tests share no state.
 */
package gaia.cu1.tools.satellite.calibration.bam.test;

import gaia.cu1.tools.satellite.calibration.bam.BamFunction;
import gaia.cu1.tools.satellite.calibration.bam.BamFunctionSingleWaist;
import gaia.cu1.tools.satellite.calibration.bam.BamImage;
import gaia.cu1.tools.satellite.calibration.bam.BamParameters;
import gaia.cu1.tools.satellite.calibration.bam.BamSimulation;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Tests for {@link gaia.cu1.tools.satellite.calibration.bam.BamFunctionSingleWaist}
 * For usage examples see {@link BamFunctionSingleWaistTimingIntegrationTest}
 */
public class BamFunctionSingleWaistTest extends GaiaJunit4TestCase {

  private static final Logger logger =
      LoggerFactory.getLogger(BamFunctionSingleWaistTest.class);

  @Test
  public void testGetValues() throws Exception {
    // This is the width of the logged window; the output needs at least this many values,
    // otherwise sampleStart goes negative and the first read throws.
    int SAMPLES = 100;

    BamSimulation simulation = new BamSimulation();
    BamParameters parameters = new BamParameters();

    BamFunction function = new BamFunctionSingleWaist(parameters, simulation, true);
    // The function is evaluated at the variable values the simulation already holds, so the logs
    // describe the default model.
    double[] variableArray = function.getSimulation().getVariablesArray();
    double[] value = function.value(variableArray);
    // The Jacobian is read with the same sample indices as the values, so it needs at least as
    // many rows as value has entries.
    double[][] jacobian = function.jacobian().value(variableArray);

    // This centres the window: with 1000 values, start is (1000-100)/2 = 450 and end is
    // (1000+100)/2 = 550, giving samples 450 to 549. Integer division keeps the width at 100 for
    // odd lengths too: 1001 gives 450 to 550, end exclusive.
    int sampleStart = (value.length - SAMPLES) / 2;
    int sampleEnd = (value.length + SAMPLES) / 2;

    logger.info("Function values");
    for (int sample = sampleStart; sample < sampleEnd; sample++) {
      double x = value[sample];
      logger.info(String.format("Sample: %6d. Value: %15.5e", sample, x));
    }
    logger.info("Jacobian values");
    for (int sample = sampleStart; sample < sampleEnd; sample++) {
      logger.info("Another sample");
      for (int variable = 0; variable < jacobian[sample].length; variable++) {
        logger.info(String.format("Sample: %6d. Variable: %3d. Jacobian: %15.5e",
            sample, variable, jacobian[sample][variable]));
      }
    }
  }


  @Test
  public void testIncludeBackground() throws Exception {
    double DELTA = 1e-8;
    // Both functions get fresh default parameters and simulations and differ only in the last
    // constructor argument, so any difference in output comes from that flag.
    BamFunction functionBack = new BamFunctionSingleWaist(new BamParameters(),
        new BamSimulation(), true);
    BamFunction functionNoBack = new BamFunctionSingleWaist(new BamParameters(),
        new BamSimulation(), false);

    double[] valuesBack = functionBack.value(new BamSimulation().getVariablesArray());
    double[] valuesNoBack = functionNoBack.value(new BamSimulation()
        .getVariablesArray());

    // The 2-D background image is unpacked into a 1-D array so that it lines up element by element
    // with the function output; it must have at least as many elements as valuesBack.
    double[] background = BamImage.arrayUnpack(BamImage.getBackgroundElectrons(
        new BamParameters(), new BamSimulation()));

    for (int i = 0; i < valuesBack.length; i++) {
      // With the flag on, each output must equal the output without it plus the background, e.g.
      // 5.3 - 5.0 - 0.3 = 0 within 1e-8.
      double diff = valuesBack[i] - valuesNoBack[i] - background[i];
      Assert.assertEquals("Too high difference for element" + i + ": " + diff, 0.0, diff,
          DELTA);
    }
  }

}
