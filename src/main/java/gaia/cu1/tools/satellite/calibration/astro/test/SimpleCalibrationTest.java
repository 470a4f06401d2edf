/*
 * Checks the default generic calibration server when it is loaded from an XML model file under
 * conf. testZeroCal evaluates the calibration in every FPRS direction for one fixed mock
 * observation and expects zero each time. testDiscreteAxisLength expects the AL and AC first
 * effects to have the same length on their third hypercube axis. The two inner classes build that
 * fixed observation: the proxy overrides the observation getters with constants, and the mock
 * elementary fills in strip values.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer;
import gaia.cu1.tools.satellite.calibration.astro.AstroCalibration;
import gaia.cu1.tools.satellite.calibration.astro.impl.DefaultGenericAstroCalDataServer;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class SimpleCalibrationTest extends GaiaJunit4TestCase {

    private double etaZetaCal;
    private double tol = 1.e-11;

    @Before
    public void setup() {
        String dfXmlModelFile = "astrocal.multitime.min.xml";
        // The model file is found through the working directory plus /conf/, so the tests must run
        // from a directory that contains conf.
        String cwd = System.getProperty("user.dir") + "/conf/";
        // The server property takes a file URL, while the plain file name is set separately below.
        System.setProperty(DefaultGenericAstroCalDataServer.PROP, "file://" + cwd + dfXmlModelFile);
        System.setProperty("gaia.cu1.tools.calibration.xml.file", "astrocal.multitime.min.xml");

        System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer",
                "gaia.cu1.tools.satellite.calibration.astro.impl.DefaultGenericAstroCalDataServer");
    }

    @Test
    public void testZeroCal() throws GaiaException {
        AstroCalDataServer calServer = GaiaFactory.getAstroCalDataServer();
        double expected = 0.;
        double value = expected;
        for (FprsDirection dir : FprsDirection.values()) {
            AstroCalibration astroCal = calServer.getAstroCalibration(dir);
            // A new proxy is built for each direction, so no evaluation sees state left by the
            // previous one.
            SimpleAstroObservationProxy ae = new SimpleAstroObservationProxy(new SimpleMockElementary());
            etaZetaCal = astroCal.eval(ae);
            // The calibration must give zero within 1e-11 in every direction.
            Assert.assertEquals(value, etaZetaCal, tol);
        }
    }

    @Test
    public void testDiscreteAxisLength() throws GaiaException {
        AstroCalDataServer calServer = GaiaFactory.getAstroCalDataServer();

        // Axis index 2 of each direction's first-effect hypercube is compared; the test needs the
        // AL and AC cubes to have at least three axes.
        int alEffTimesUnits = calServer.getAstroCalibration(FprsDirection.AL).getCalibrationEffects()[0].getHypercube()
                .getAxes()[2].getLength();
        int acEffTimesUnits = calServer.getAstroCalibration(FprsDirection.AC).getCalibrationEffects()[0].getHypercube()
                .getAxes()[2].getLength();
        Assert.assertEquals(alEffTimesUnits, acEffTimesUnits);
    }

    public class SimpleAstroObservationProxy extends AstroObservationProxy {

        /**
         * getMu returns minMu + 10, i.e. 24.
         */
        private int                minMu        = 14;
        /**
         * Parsed on every getTime call into a duration of nanoseconds.
         */
        private String             tobs         = "2.5yr";

        public SimpleAstroObservationProxy(BaseMockElementary ae) {
            super(ae);
        }

        @Override
        public byte getWindowClassNumber() {
            // Fixed values, so each direction is evaluated at the same window class, FOV, row,
            // strip and gate.
            return 3;
        }


        @Override
        public double getGmag() {
            return 0.0;
        }

        @Override
        public double getNuEff() {
            return 0.0;
        }

        @Override
        public long getTime() {
            return TimeFactory.newDuration(tobs).asNanoSecs();
        }

        @Override
        public byte getFovNumber() {
            return FOV.FOV1.getNumber();
        }

        @Override
        public byte getCcdRowNumber() {
            return 1;
        }

        @Override
        public byte getCcdStripNumber() {
            return 10;
        }

        @Override
        public byte getGateNumber() {
            return 4;
        }

        @Override
        public double getMu() {
            return minMu + 10;
        }

    }

    public class SimpleMockElementary extends BaseMockElementary {

        public SimpleMockElementary() {

            // Strip numbers run from 1 to the SM plus first AF CCD count along AL and are stored
            // 1-based at index ccdStripNum - 1 in the first row of the inherited obsStrips array.
            for (byte ccdStripNum = 1; ccdStripNum <= BasicParam.Satellite.SM.CCD_NUMBER_AL
                    + BasicParam.Satellite.AF.CCD_NUMBER_AL[0]; ++ccdStripNum) {
                obsStrips[0][ccdStripNum - 1] = 10;
            }

        }

    }
}
