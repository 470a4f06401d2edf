/*
 * Builds a default BAM image by combining the interference pattern and the background electrons
 * into counts. It then logs every count row by row and checks one element against a fixed value.
 */
package gaia.cu1.tools.satellite.calibration.bam.test;

import gaia.cu1.tools.satellite.calibration.bam.BamImage;
import gaia.cu1.tools.satellite.calibration.bam.BamParameters;
import gaia.cu1.tools.satellite.calibration.bam.BamSimulation;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test for {@link BamImage}
  */
public class BamImageTest extends GaiaJunit4TestCase {

  private static final Logger logger = LoggerFactory.getLogger(BamImageTest.class);

  @Test
  public void testname() throws Exception {
    BamSimulation simulation = new BamSimulation();
    BamParameters parameters = new BamParameters();

    double[][] interference = BamImage.getInterferencePattern(parameters, simulation);
    double[][] background = BamImage.getBackgroundElectrons(parameters, simulation);
    // The third argument is a null cast to double[][] so that it matches that parameter type. Read
    // noise, gain and bias come from the parameters, and both trailing flags are false.
    double[][] counts = BamImage.getBamCounts(interference, background, (double[][]) null,
        parameters.getReadNoise(), parameters.getGain(), parameters.getBias(),
        false, false);

    logger.info("Sample values (ADU)");
    for (double[] row : counts) {
      logger.info("Another row");
      for (double adu : row) {
        logger.info(String.format("%15.5e", adu));
      }
    }
    // Element [1][2] must be 2240 within 0.1, so counts needs at least two rows, and row 1 needs
    // at least three entries.
    Assert.assertEquals("Wrong counts for element [1][2]", 2240, counts[1][2], 0.1);
  }
}
