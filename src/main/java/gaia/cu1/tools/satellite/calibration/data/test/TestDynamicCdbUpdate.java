package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dm.GModeDependantParam;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.modedependantparameters.dmimpl.GModeDependantParamImpl;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This test shows a revision of a parameter using CdbDataManager. There is a
 * simulated update of the DB. 
 * 
 * A) Set solution 0 for the time range [2012, 2030]
 * 
 * B) Get parameter (2012.5) directly from CDB
 * 
 * C) Set solution 666 for the time range [2012.4, 2030]
 * 
 * D) Repeatedly get the parameter for 2012.5 and 2012.39 and log the
 * solution used; after some iterations the cached CdbDataManager is cleared
 * before each read.
 * 
 */
public class TestDynamicCdbUpdate {
  private static Logger logger = LoggerFactory
      .getLogger(TestDynamicCdbUpdate.class);

  /**
   * Runs until the process is stopped. The loop below has no exit.
   */
  public static void main(final String[] args) throws GaiaException {
    // Loads the default properties before the temporary database applies its own.
    PropertyLoader.load();
    final TestDatabase db = TestDatabase.temporaryDatabase()
        .withDefaultPropertiesSet();
    db.withEmptyTable(GModeDependantParam.class);

    final GModeDependantParam gmode = new GModeDependantParamImpl();
    gmode.fillWithRandomValues();
    gmode.setSolutionId(0L);
    gmode.setTimeStart(TimeFactory.newGaiaTimeFromJyTg(2012.).toObmt());
    gmode.setTimeEnd(TimeFactory.newGaiaTimeFromJyTg(2030.).toObmt());
    gmode.setCcdRow(CCD_ROW.ROW1.getCcdRowNumber());
    gmode.persist();

    GModeDependantParam g;
    // Reads once before the second persist. The loop below then shows whether later reads through
    // GaiaFactory pick up solution 666.
    g = GaiaFactory.getCdbDataManager().getVpuParameter(
        GModeDependantParam.class, CCD_ROW.ROW1,
        TimeFactory.newGaiaTimeFromJyTg(2012.5).toObmt());

    // The new range [2012.4, 2030] contains 2012.5 but not 2012.39. The two reads in the loop can
    // therefore tell the solutions apart.
    gmode.setTimeStart(TimeFactory.newGaiaTimeFromJyTg(2012.4).toObmt());
    gmode.setSolutionId(666L);
    gmode.persist();

    int c = 0;
    while (true) {
      // c is post-incremented, so the manager is left alone for iterations 1 to 11 (c = 0..10).
      // From the 12th iteration on, it is cleared before every read.
      if (c++ > 10) {
        GaiaFactory.clear(CdbDataManager.class);
      }

      g = GaiaFactory.getCdbDataManager().getVpuParameter(
          GModeDependantParam.class, CCD_ROW.ROW1,
          TimeFactory.newGaiaTimeFromJyTg(2012.5).toObmt());
      logger.info("Using solutionId[2012.5] " + g.getSolutionId());
      g = GaiaFactory.getCdbDataManager().getVpuParameter(
          GModeDependantParam.class, CCD_ROW.ROW1,
          TimeFactory.newGaiaTimeFromJyTg(2012.39).toObmt());
      logger.info("Using solutionId[2012.39] " + g.getSolutionId());
      try {
        // Paces the loop at about one round per second. An interrupt is printed and the loop
        // carries on.
        Thread.sleep(1000);
      } catch (final InterruptedException e) {
        e.printStackTrace();
      }
    }

  }
}
