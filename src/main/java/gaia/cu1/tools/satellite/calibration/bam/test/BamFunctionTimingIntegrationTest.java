package gaia.cu1.tools.satellite.calibration.bam.test;

import gaia.cu1.tools.satellite.calibration.bam.BamFunction;
import gaia.cu1.tools.satellite.calibration.bam.BamFunctionSingleWaist;
import gaia.cu1.tools.satellite.calibration.bam.BamParameters;
import gaia.cu1.tools.satellite.calibration.bam.BamSimulation;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timing tests for {@link gaia.cu1.tools.satellite.calibration.bam.BamFunction}
 */
public class BamFunctionTimingIntegrationTest extends GaiaJunit4TestCase {

  private static final Logger logger =
      LoggerFactory.getLogger(BamFunctionTimingIntegrationTest.class);

  /**
   * Shared with the single-waist test, so BamFunction on the super simulation must give the same
   * jacobian[0][0] sequence within 1e-7.
   */
  private static double[] expectedValues = BamFunctionSingleWaistTimingIntegrationTest.expectedValues;

  /**
   * Perform a consistency test by performing the fit in a single thread and comparing the results
   * with the expected values.
   *
   * @throws Exception on error
   */
  @Test
  public void testSingleThread() throws Exception {
    double[] results = perforfFit();

    for (int i = 0; i < results.length; i++) {
      Assert.assertEquals("Same results[" + i + "]", expectedValues[i], results[i], 1e-7);
    }
  }

  /**
   * Perform a consistency test by performing the same fit in multiple threads. Each fit should
   * result in the expected values. The test uses 10 concurrent threads. Test timeout is set to
   * 10 minutes.
   *
   * @throws Exception on error
   */
  @Test(timeout = 10 * 60 * 1000)
  public void testMultiThread() throws Exception {
    // Counts successful fits only; the main thread polls every 100 ms until all ten report,
    // bounded by the test timeout.
    final AtomicInteger doneUpdates = new AtomicInteger(0);
    int nThreads = 10;
    final double[][] allResults = new double[nThreads][];
    for (int i = 0; i < nThreads; i++) {
      final int index = i;
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            // Each thread writes only its own slot, before incrementAndGet, so the results are
            // visible once the counter reaches nThreads.
            allResults[index] = perforfFit();
            doneUpdates.incrementAndGet();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }).start();
    }
    while (doneUpdates.get() != nThreads) {
      Thread.sleep(100);
    }
    for (int i = 0; i < allResults.length; i++) {
      for (int j = 0; j < allResults[i].length; j++) {
        Assert.assertEquals("Same results[" + i + "][" + j + "]", expectedValues[j],
            allResults[i][j], 1e-7);
      }
    }
  }

  /**
   * Perform example BAM fit.
   *
   * @return Jacobian vector
   * @throws Exception on error
   */
  public double[] perforfFit() throws Exception {
    int N_EVAL = 5;
    double DELTA_X = 1e-5;
    double[] results = new double[N_EVAL];

    BamSimulation singleSimulation = new BamSimulation();
    BamParameters parameters = new BamParameters();
    BamFunctionSingleWaist functionSingleWaist = new BamFunctionSingleWaist(parameters,
        singleSimulation, true);

    // The fit runs on the super simulation from the single-waist function; the fringe step below
    // mutates this object.
    BamSimulation simulation = functionSingleWaist.getSuperBamSimulation();
    BamFunction function = new BamFunction(parameters, simulation, true);

    for (int i = 0; i < N_EVAL; i++) {
      long nanoTime = System.nanoTime();
      function.value(simulation.getVariablesArray());
      double[][] jacobian = function.jacobian().value(simulation.getVariablesArray());
      logger.info("Function1 (s): " + (System.nanoTime() - nanoTime) / 1e9);
      results[i] = jacobian[0][0];
      // Stepped after recording, so results[0] is at the default fringe position and results[4] at
      // default + 4e-5.
      simulation.setxWhiteFringeSample(simulation.getxWhiteFringeSample() + DELTA_X);
    }
    return results;
  }

}
