package gaia.cu1.tools.satellite.attitude.rsls.utils.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test class to compare the attitude produced by the Modfied Scanning Law
 * of RSLS (implemented by {@link ModifiedScanningLaw} at CU1 tools) and the
 * Nominal Scanning Law (implemented by {@link Nsl37} at CU1 tools), for near
 * nominal conditions.
 * <br>
 * <br>
 * A test is performed where, during 1yr with nominal MSL MADS attitude
 * parameter values, the difference in heliotropic angles between MSL and NSL is
 * compared with given tolerances.
 */
public class ModifiedScanningLawTestA {

    /** Logger. */
    private static final Logger logger = LoggerFactory.getLogger(ModifiedScanningLawTestA.class);

    /** Two pi. */
    private static final double twoPi = 2.0 * Math.PI;

    /**
     * Performs a test where, during 1yr with nominal MSL MADS attitude
     * parameter values, the difference in heliotropic angles between MSL and NSL
     * is compared with given tolerances.
     *
     * @throws GaiaException If the <code>MslAttitudeDataServer</code> instance
     *             cannot be generated.
     */
    @Test
    public void test() throws GaiaException {

        // reference epoch typical value
        GaiaTime refEpoch = TimeFactory.newGaiaTime("2013-09-01T00:00:00 TCB");

        // time interval
        GaiaTime startTime = TimeFactory.newGaiaTime("2014-04-01T00:00:00 TCB");
        // 365.25 days is one Julian year.
        Duration madsDuration = new Days(365.25);

        ModifiedScanningLaw msl = new ModifiedScanningLaw(startTime);

        // nominal values of MSL attitude MADS model parameters
        double refXi = 44.0 * BasicParam.Nature.DEGREE_RADIAN;
        double refNu = 0.5;
        double refOmega = 1.0;
        double precRate = 5.9;
        double scanRate = 61.0;

        msl.setRefEpoch(refEpoch);
        msl.setRefXi(refXi);
        msl.setRefNu(refNu);
        msl.setRefOmega(refOmega);
        msl.setPrecRate(precRate);
        msl.setScanRate(scanRate);

        // The server covers startTime to startTime + madsDuration, the same span that the loop
        // below samples.
        MslAttitudeDataServer mads = new MslAttitudeDataServer(startTime, madsDuration, msl);

        // load same attitude parameters to NSL
        Nsl37 nsl = new Nsl37();
        // NSL is loaded from msl's getters after the setters, so both laws start from the same
        // values. Xi is taken from getXi(), not from refXi.
        nsl.setRefTime(msl.getRefEpoch());
        nsl.setXiRef(msl.getXi());
        nsl.setNuRef(msl.getRefNu());
        nsl.setOmegaRef(msl.getRefOmega());
        nsl.setTargetPrecessionRate(msl.getPrecRate());
        nsl.setTargetScanRate(msl.getScanRate());

        // test parameters
        double[] maxAngleDiff = new double[3];
        double[] maxRateDiff = new double[3];

        // 971 s steps over 31,557,600 s give 32,501 samples. The last one is at 31,557,500 s.
        Duration dt = new Secs(971.0);
        // t.plus(dt) changes t in place, which is what moves the loop forward. The clone keeps
        // startTime from moving too.
        GaiaTime t = startTime.clone();
        GaiaTime endTime = startTime.plusNew(madsDuration);
        while (t.isEarlierThan(endTime)) {

            HeliotropicAnglesRates haMsl = mads.getAttitude(t).getHeliotropicAnglesRates();
            HeliotropicAnglesRates haNsl = nsl.getAttitude(t).getHeliotropicAnglesRates();

            double[] angleDiff = new double[3];
            // xi: fix tiny jump in msl
            angleDiff[0] = principalValue(haMsl.getXi() - refXi)
                           * BasicParam.Nature.RADIAN_MILLIARCSECOND; //[mas]
            // nu: correct for longitude scale compression
            angleDiff[1] = principalValue(haMsl.getNu() - haNsl.getNu())
                           * Math.cos(haMsl.getXi()) * BasicParam.Nature.RADIAN_MILLIARCSECOND; //[mas]
            angleDiff[2] = principalValue(haMsl.getOmega() - haNsl.getOmega())
                           * BasicParam.Nature.RADIAN_MILLIARCSECOND; //[mas]

            double[] rateDiff = new double[3];
            rateDiff[0] = (haMsl.getXiDot() - haNsl.getXiDot()) * BasicParam.Nature.RADIAN_MILLIARCSECOND;               //[mas/day]
            // nu: correct for longitude scale compression
            rateDiff[1] = (haMsl.getNuDot() - haNsl.getNuDot()) * Math.cos(haMsl.getXi())
                          * BasicParam.Nature.RADIAN_MILLIARCSECOND; //[mas/day]
            rateDiff[2] = (haMsl.getOmegaDot() - haNsl.getOmegaDot()) * BasicParam.Nature.RADIAN_MILLIARCSECOND;      //[mas/day]

            for (int i = 0; i < maxAngleDiff.length; i++) {
                // The maxima start at Java's default 0.0, and only the sizes of the differences
                // count. A NaN difference carries through Math.max and makes the matching
                // assertion fail.
                maxAngleDiff[i] = Math.max(maxAngleDiff[i], Math.abs(angleDiff[i]));
                maxRateDiff[i] = Math.max(maxRateDiff[i], Math.abs(rateDiff[i]));
            }

            t.plus(dt);
        }

        // tolerances for the maximum differences
        double tolXi = 10000 / 1e3;
        double tolNu = 38000.0;
        double tolOmega = 54000.0;
        double tolXiDot = 3000.0;
        double tolNuDot = 12000.0;
        double tolOmegaDot = 20000.0;

        logger.info("max angle diff xi = " + maxAngleDiff[0] + " [mas]");
        logger.info("max angle diff nu* = " + maxAngleDiff[1] + " [mas]");
        logger.info("max angle diff Omega = " + maxAngleDiff[2] + " [mas]");
        logger.info("max rate diff xi = " + maxRateDiff[0] + " [mas/day]");
        logger.info("max rate diff nu* = " + maxRateDiff[1] + " [mas/day]");
        logger.info("max rate diff Omega = " + maxRateDiff[2] + " [mas/day]");

        // With an expected value of 0 and a delta of tol, each assertion passes exactly when the
        // maximum is no more than tol.
        Assert.assertEquals("Disrepancy in xi angle", 0.0, maxAngleDiff[0], tolXi);
        Assert.assertEquals("Disrepancy in nu* angle", 0.0, maxAngleDiff[1], tolNu);
        Assert.assertEquals("Disrepancy in Omega angle", 0.0, maxAngleDiff[2], tolOmega);

        Assert.assertEquals("Disrepancy in xi rate", 0.0, maxRateDiff[0], tolXiDot);
        Assert.assertEquals("Disrepancy in nu* rate", 0.0, maxRateDiff[1], tolNuDot);
        Assert.assertEquals("Disrepancy in Omega rate", 0.0, maxRateDiff[2], tolOmegaDot);
    }

    /**
     * @param angle Angle.
     * @return Principal value of angle (in -pi, pi).
     */
    public static double principalValue(final double angle) {

        // Rounds to the nearest whole turn. For example, 7.0 / 2 pi = 1.11 rounds to 1, giving
        // 0.717. Math.round sends halves upward, so pi maps to -pi and the result lies in [-pi,
        // pi).
        double rev = Math.round(angle / twoPi);
        return angle - rev * twoPi;
    }

}
