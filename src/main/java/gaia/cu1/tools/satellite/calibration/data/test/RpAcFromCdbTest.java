package gaia.cu1.tools.satellite.calibration.data.test;

import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import org.junit.Test;

/**
 * @test Verifies the retrieval of RP AC zoom values from the CDB.
 * 
 */
public class RpAcFromCdbTest extends GaiaJunit4TestCase {

    /**
     * @test This test checks the non critical functionality of computing the RP and
     *       AC zoom factors for 5 years using a resolution of 1 day.
     * 
     */
    @Test
    public void testAlPhasing() throws Exception {
        // There are no assertions, so the test passes as long as every lookup completes without
        // throwing.
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();
        // One day expressed in Julian years, 1/365.25 ≈ 0.0027379.
        double deltaTime = (new Days(1)).asJulianYears();
        // The returned instance is discarded; only its creation through the factory matters here.
        GaiaFactory
                .getInstance(InputDataTracker.class);
        // t grows by repeated addition, so rounding can shift the last step. Nominally 5/0.0027379
        // = 1826.25, giving 1827 epochs with 2012.0 included.
        for (double t = 2012.0; t < 2017.0; t = t + deltaTime) {
            for (CCD_ROW row : CCD_ROW.values()) {
                // Each epoch is given as a TCB Julian year and converted to OBMT for the lookup.
                cdb.getRpAcZoom(row,
                        TimeFactory.newGaiaTimeFromJyTcb(t).toObmt());
            }
        }
        // The same sweep is repeated for each FOV, using the overload that takes the field of
        // view.
        for (FOV fov : FOV.values()) {
            for (double t = 2012.0; t < 2017.0; t = t + deltaTime) {
                for (CCD_ROW row : CCD_ROW.values()) {
                    cdb.getRpAcZoom(row, fov,
                            TimeFactory.newGaiaTimeFromJyTcb(t).toObmt());
                }
            }
        }
    }
}
