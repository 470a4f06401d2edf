/*
 * Exercises the general BAM function, built on the simulation that a single-waist function returns
 * from getSuperBamSimulation. One test logs the values and Jacobian entries for the middle 100
 * samples. The other checks that enabling the background adds the background image to the output.
 * Both tests use default parameters and freshly built simulations, so neither depends on the
 * other.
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
 * Tests for {@link gaia.cu1.tools.satellite.calibration.bam.BamFunction}
 * For usage examples see {@link BamFunctionTimingIntegrationTest} and
 * {@link BamFunctionSingleWaistTest}
 */
public class BamFunctionTest extends GaiaJunit4TestCase {
  private static final Logger logger = LoggerFactory.getLogger(BamFunctionTest.class);

  @Test
  public void testGetValues() throws Exception {
    int SAMPLES = 100;

    BamSimulation simulation = new BamSimulation();
    BamParameters parameters = new BamParameters();
    // The single-waist function is built here only to obtain its derived simulation; it is never
    // evaluated in this test.
    BamFunctionSingleWaist functionSingleWaist = new BamFunctionSingleWaist(parameters,
        simulation, true);

    BamSimulation superSimulation = functionSingleWaist.getSuperBamSimulation();
    // The same parameters object serves both functions, and this one is evaluated at the variables
    // held by the derived simulation rather than those of the one created above.
    BamFunction function = new BamFunction(parameters, superSimulation, true);
    double[] variableArray = function.getSimulation().getVariablesArray();
    double[] value = function.value(variableArray);
    double[][] jacobian = function.jacobian().value(variableArray);
    // This uses the same centring as the single-waist test: with 1000 values the window covers
    // samples 450 to 549, and fewer than 100 values makes the start negative, so the first read
    // throws.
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
    // Both functions here are single-waist instances held as BamFunction, differing only in the
    // background flag.
    BamFunction functionBack = new BamFunctionSingleWaist(new BamParameters(),
        new BamSimulation(), true);
    BamFunction functionNoBack = new BamFunctionSingleWaist(new BamParameters(),
        new BamSimulation(), false);

    double[] valuesBack = functionBack.value(new BamSimulation().getVariablesArray());
    double[] valuesNoBack = functionNoBack.value(new BamSimulation()
        .getVariablesArray());

    double[] background = BamImage.arrayUnpack(BamImage.getBackgroundElectrons(
        new BamParameters(), new BamSimulation()));

    for (int i = 0; i < valuesBack.length; i++) {
      // Each element computed with background must exceed the one without by exactly the unpacked
      // background value, to within 1e-8.
      double diff = valuesBack[i] - valuesNoBack[i] - background[i];
      Assert.assertEquals("Too high difference for element" + i + ": " + diff, 0.0, diff,
          DELTA);
    }
  }
}
