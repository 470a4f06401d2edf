/*
 * Checks the combined generic calibration server when it is configured with the photometric
 * pipeline GeoCalibration class. setup sets both system properties before each test, and
 * GaiaFactory builds the server from them. testCal checks the calibration unit counts of the first
 * two AL effects. testExistingCal wraps the calibration object taken from the factory's server in
 * a new DefaultGenericAstroCalDataServer and expects the same metadata and the same first-effect
 * unit count.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.mdb.cu3.fl.dm.AstroCalibration;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.astro.impl.DefaultGenericAstroCalDataServer;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class PhotPipeCalibrationTest extends GaiaJunit4TestCase {

    AstroCalibration           astroCalibration;

    @Before
    public void setup() {

        System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer",
                "gaia.cu1.tools.satellite.calibration.astro.impl.CombinedGenericAstroCalDataServer");

        System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer.dmCalibrationClass",
        "gaia.cu1.mdb.cu5.photpipe.cal.dm.GeoCalibration");
    }

    @Test
    public void testCal() throws GaiaException {
        AstroCalDataServer calServer = GaiaFactory.getAstroCalDataServer();

        // The int array lengths are widened to long so they can be compared with the long literals
        // 1092 and 4914.
        Assert.assertEquals(calServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[0].getCalUnits().length,
                1092l);
        Assert.assertEquals(calServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[1].getCalUnits().length,
                4914l);
    }

    @Test
    public void testExistingCal() throws GaiaException {
        AstroCalDataServer oldServer = GaiaFactory.getAstroCalDataServer();
        // This is the cu1 DM calibration object, a different type from the cu3 AstroCalibration
        // imported above.
        gaia.cu1.mdb.cu1.dm.AstroCalibration existingCal = oldServer.getAstroCalObject();
        AstroCalDataServer newServer = new DefaultGenericAstroCalDataServer(existingCal);
        // Matching metadata shows the new server holds the same calibration object it was given.
        Assert.assertEquals(oldServer.getAstroCalObject().getMetaData(), newServer.getAstroCalObject().getMetaData());
        // Both servers must expose the same number of units for the first AL effect.
        Assert.assertEquals(newServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[0].getCalUnits().length,
                oldServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[0].getCalUnits().length);

    }

}
