package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Testing the setting of the scan rate of the MSL such that it agrees with the definitions
 * of the scan rate (as angular spin rate), and the common situation of usage of the
 * parameter BasicParam.Satellite.SCANRATE, which is referring to  the angular rotation rate around the
 * scanning axis (Z-axis), in arcsec per second.
 */
public class MslAttitudeDataServerScanRateTest extends GaiaJunit4TestCase {
    
    /**
     * Used both for the scan rate in arcsec/s and for the other MSL parameters.
     */
    private final static double TOLERANCE_FINE = 1.e-7;

    @Test
    public void testScanRate() throws Exception {
        double scanRateArcsecPerSec = BasicParam.Satellite.SCANRATE;
        process(scanRateArcsecPerSec);
    }
    

    private void process(double scanRateArcsecPerSec) throws GaiaException {
        
        GaiaTime tStart = TimeFactory.newGaiaTime("2014-06-02T12:00:00");
        ModifiedScanningLaw msl = new ModifiedScanningLaw(tStart);
        msl.setScanRate(scanRateArcsecPerSec);

        // The server covers 10 days from tStart.
        MslAttitudeDataServer mads = new MslAttitudeDataServer(tStart, new Days(10), msl);

        // least requirement before using from MSL ADS:
        mads.setMaxStep(200);
        mads.setRefTime(TimeFactory.newGaiaTime("2013-08-01T00:00:00"));

        ModifiedScanningLaw msl2 = mads.getMsl();
        // Only the scan rate is set explicitly, so the other MSL parameters are expected to keep
        // their BasicParam defaults.
        Assert.assertEquals(BasicParam.Satellite.REVOLVINGPHASE_INITIAL, msl2.getRefNu(), TOLERANCE_FINE);
        Assert.assertEquals(BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR, msl2.getPrecRate(), TOLERANCE_FINE);
        Assert.assertEquals(scanRateArcsecPerSec, msl2.getScanRate(), TOLERANCE_FINE);
        Assert.assertEquals(BasicParam.Satellite.SCANPHASE_INITIAL, msl2.getRefOmega(), TOLERANCE_FINE);

        double zRateRadPerDay = mads.getAttitude(tStart).getSpinVectorInSrs().getZ();
        // The spin Z component is in rad/day. Dividing arcsec/day by 86400 s/day gives arcsec/s,
        // for example 5184000 arcsec/day gives 60 arcsec/s.
        double zRateArcsecPerSec = GMath.radToArcsec(zRateRadPerDay) / 86400;
        logger.info("zRate [arcsec/s]=" + zRateArcsecPerSec);

        Assert.assertEquals(scanRateArcsecPerSec, zRateArcsecPerSec, TOLERANCE_FINE);
    }

}
