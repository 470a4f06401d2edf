package gaia.cu1.tools.satellite.calibration.bam.test;

import gaia.cu1.tools.satellite.calibration.bam.BamFunctionSingleWaist;
import gaia.cu1.tools.satellite.calibration.bam.BamParameters;
import gaia.cu1.tools.satellite.calibration.bam.BamSimulation;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timing tests for {@link gaia.cu1.tools.satellite.calibration.bam.BamFunctionSingleWaist}
 */
public class BamFunctionSingleWaistTimingIntegrationTest extends GaiaJunit4TestCase {

  private static final Logger logger =
      LoggerFactory.getLogger(BamFunctionSingleWaistTimingIntegrationTest.class);

  /**
   * These are jacobian[0][0] from the five successive evaluations in perforfFit.
   * BamFunctionTimingIntegrationTest reuses this array, so both function classes must reproduce
   * these values within 1e-7.
   */
  public static double[] expectedValues = new double[] {
      0.0243571784239924,
      0.024356991359465043,
      0.024356804299332617,
      0.024356617243596453,
      0.0243564301922562};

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
    // Every fit increments the counter when it returns or throws; the polling loop below waits
    // for all ten, bounded by the ten-minute timeout.
    final AtomicInteger doneUpdates = new AtomicInteger(0);
    final AtomicReference<Exception> failure = new AtomicReference<Exception>();
    int nThreads = 10;
    final double[][] allResults = new double[nThreads][];
    for (int i = 0; i < nThreads; i++) {
      final int index = i;
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            // The slot is written before incrementAndGet, so the main thread sees every result
            // once it reads the counter at nThreads. Each thread owns one slot.
            allResults[index] = perforfFit();
            doneUpdates.incrementAndGet();
          } catch (Exception e) {
            e.printStackTrace();
            failure.compareAndSet(null, e);
            doneUpdates.incrementAndGet();
          }
        }
      }).start();
    }
    while (doneUpdates.get() != nThreads) {
      Thread.sleep(100);
    }
    if (failure.get() != null) {
      throw failure.get();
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

    double[][] jacobian = null;
    double[] results = new double[N_EVAL];

    BamSimulation simulation = new BamSimulation();
    BamParameters parameters = new BamParameters();

    BamFunctionSingleWaist function = new BamFunctionSingleWaist(parameters, simulation, true);
    for (int i = 0; i < N_EVAL; i++) {
      long nanoTime = System.nanoTime();
      // The returned values are unused; the call is kept inside the timed section.
      function.value(simulation.getVariablesArray());
      jacobian = function.jacobian().value(simulation.getVariablesArray());
      logger.info("Function1 (s): " + (System.nanoTime() - nanoTime) / 1e9);
      results[i] = jacobian[0][0];
      // Stepped after recording, so results[0] is at the default fringe position and results[4] at
      // default + 4e-5.
      simulation.setxWhiteFringeSample(simulation.getxWhiteFringeSample() + DELTA_X);
    }
    return results;
  }
}
