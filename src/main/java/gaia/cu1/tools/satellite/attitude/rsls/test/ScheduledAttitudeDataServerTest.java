package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl;
import gaia.cu1.tools.satellite.attitude.rsls.ScheduledAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test the ScheduledAttitudeDataServer class.
 * 
 */
public class ScheduledAttitudeDataServerTest extends GaiaJunit4TestCase
{
  /**
   * Mutable on purpose: the test changes these between schedule entries, and initDefault restores
   * them.
   */
  private double xiRef = Math.toRadians(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL);

  private double precRate = BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR;

  private double nuRef = BasicParam.Satellite.REVOLVINGPHASE_INITIAL;

  private double scanRate = BasicParam.Satellite.SCANRATE;

  private double omegaRef = BasicParam.Satellite.SCANPHASE_INITIAL;

  /**
   * Dummy test to prevent errors in case the actual test is not run.
   * 
   * @throws Exception e
   */
  @Test
  public void testDummy() throws Exception {}

  /**
   * Check that the attitude quaternions for the different phases match well, and that they keep changing from one law to the other.
   * 
   * @throws GaiaException never happens
   */
  @Test
  public void test() throws GaiaException
  {
    ScheduledAttitudeDataServer xsl = new ScheduledAttitudeDataServer();

    GaiaTime nslRefTime = TimeFactory.newGaiaTime("2013-09-01T00:00:00 TCB");
    Duration ramp = new Days(0.2);

    // now set up the scheduled scanning law we want to test
    GaiaTime t0 = TimeFactory.newGaiaTime("2014-01-01T12:00:00 TCB");
    initDefault();
    // Non-default scan phase for the first EPSL only; the next initDefault resets it.
    omegaRef = 0.5;
    xsl.addEpsl(t0, nslRefTime, Epsl.Mode.PRECEDING, scanRate, xiRef, precRate, nuRef, omegaRef);

    GaiaTime t1 = TimeFactory.newGaiaTime("2014-01-31T12:00:00 TCB");
    initDefault();
    xsl.addNslSmooth(t1, nslRefTime, scanRate, xiRef, precRate, nuRef, omegaRef, ramp);

    GaiaTime t2 = TimeFactory.newGaiaTime("2014-03-02T12:00:00 TCB");
    // Reuses the defaults set just before t1.
    xsl.addEpslSmooth(t2, nslRefTime, scanRate, xiRef, precRate, nuRef, omegaRef, ramp);

    GaiaTime t3 = TimeFactory.newGaiaTime("2014-03-12T12:00:00 TCB");
    // Stays in effect for the t3 entry and is reset before t4.
    precRate = 5.7;
    xsl.addNslSmooth(t3, nslRefTime, scanRate, xiRef, precRate, nuRef, omegaRef, ramp);

    GaiaTime t4 = TimeFactory.newGaiaTime("2014-04-15T12:00:00 TCB");
    initDefault();
    xsl.addEpslSmooth(t4, nslRefTime, scanRate, xiRef, precRate, nuRef, omegaRef, ramp);

    GaiaTime t5 = TimeFactory.newGaiaTime("2014-04-20T12:00:00 TCB");
    initDefault();
    // The precession rate, nu and omega all change at t5, and addNsl has no ramp, so the attitude
    // jumps there. diff2 below relies on this.
    precRate = 5.8;
    nuRef = 1.0;
    omegaRef = 1.5;
    xsl.addNsl(t5, nslRefTime, scanRate, xiRef, precRate, nuRef, omegaRef);

    GaiaTime t6 = TimeFactory.newGaiaTime("2014-05-20T12:00:00 TCB");
    Duration d6 = new Days(180.0);
    ModifiedScanningLaw msl = new ModifiedScanningLaw(t6);
    msl.setRefEpoch(nslRefTime);
    // The MSL continues with the t5 values of nu, omega and precession rate.
    msl.setRefNuOmega(nuRef, omegaRef);
    msl.setPrecRate(precRate);
    msl.setMslParameters(0.15, 0.5, 0.3, 0.5);
    msl.setTypicalHighDensityArea();
    xsl.addMsl(t6, d6, scanRate, xiRef, msl);

    // End of the MSL period, 180 days after t6.
    GaiaTime t7 = t6.plusNew(d6);
    
    System.out.println(xsl.listScheduleSummary());

    Assert.assertTrue("TimeContext of Nsl37HermiteInterpolated attitude is not GAIATIME", xsl.getAttitude(t0).getTimeContext() == TimeContext.TCB);
    
    // Step is 0.01 day, i.e. 864 s; the tolerance is 0.001 rad.
    double step = 0.01;
    double tol = 0.1*step;
    
    // Stops 1 ms before t5 so the jump at t5 is excluded; the ramped changes at t1 to t4 must stay
    // within tolerance.
    double diff1 = calcMaxDiffRot(t0, t5.minusNew(new Secs(0.001)),  xsl, xsl.getTargetScanRate(), step);
    Assert.assertTrue("max difference "+diff1+" [rad] matches or exceeds tolerance "+tol, diff1 < tol);
    
    // change of precession rate, incompatible therefore mis-continuous!
    double diff2 = calcMaxDiffRot(t5.minusNew(new Days(0.1)), t5.plusNew(new Days(0.1)),  xsl, xsl.getTargetScanRate(), step);
    Assert.assertTrue("max difference "+diff2+" [rad] does NOT exceed tolerance of "+tol, diff2 > tol);
    
    // MSL has raw data at the beginning so won't match
    double diff3 = calcMaxDiffRot(t6.minusNew(new Days(0.1)), t6.plusNew(new Days(0.1)),  xsl, xsl.getTargetScanRate(), step);
    Assert.assertTrue("max difference "+diff3+" [rad] does NOT exceed tolerance of "+tol, diff3 > tol);
    
    // during the MSL and beyond its end
    double diff4 = calcMaxDiffRot(t6, t7.plusNew(new Days(10.0)),  xsl, xsl.getTargetScanRate(), step);
    Assert.assertTrue("max difference "+diff4+" [rad] matches or exceeds tolerance "+tol, diff4 < tol);
  }

  /**
   * A segment added after the schedule was used must leave the transitions built before in place.
   *
   * @throws GaiaException never happens
   */
  @Test
  public void testAddAfterUse() throws GaiaException
  {
    ScheduledAttitudeDataServer xsl = new ScheduledAttitudeDataServer();
    GaiaTime nslRefTime = TimeFactory.newGaiaTime("2013-09-01T00:00:00 TCB");
    xsl.addNsl(TimeFactory.newGaiaTime("2014-01-31T12:00:00 TCB"), nslRefTime, scanRate, xiRef, precRate, nuRef, omegaRef);
    xsl.addEpslSmooth(TimeFactory.newGaiaTime("2014-03-02T12:00:00 TCB"), nslRefTime, scanRate, xiRef, precRate, nuRef, omegaRef, new Days(0.2));
    xsl.getAttitude(TimeFactory.newGaiaTime("2014-03-10T12:00:00 TCB"));
    GaiaTime epslStart = xsl.startTimeOfSegment(2);
    xsl.addNsl(TimeFactory.newGaiaTime("2014-06-01T12:00:00 TCB"), nslRefTime, scanRate, xiRef, precRate, nuRef, omegaRef);
    xsl.getAttitude(TimeFactory.newGaiaTime("2014-03-10T12:00:00 TCB"));
    Assert.assertEquals(4, xsl.numberOfSegments());
    Assert.assertEquals(epslStart, xsl.startTimeOfSegment(2));
  }

  void initDefault()
  {
    xiRef = Math.toRadians(BasicParam.Satellite.SOLARASPECTANGLE_NOMINAL);
    precRate = BasicParam.Satellite.SPINAXIS_NUMBEROFLOOPSPERYEAR;
    nuRef = BasicParam.Satellite.REVOLVINGPHASE_INITIAL;
    scanRate = BasicParam.Satellite.SCANRATE;
    omegaRef = BasicParam.Satellite.SCANPHASE_INITIAL;
  }

  /**
   * Calculate the maximum difference in rotation between each attitude quaternion and the previous one propagated by the target scan rate over one step.
   * 
   * @param tBeg start time
   * @param tEnd end time
   * @param server server
   * @param targetScanRate target scan rate [arcsec/s]
   * @param step step size [days]
   * @return difference [rad]
   * @throws GaiaException never occurs
   */
  public double calcMaxDiffRot(GaiaTime tBeg, GaiaTime tEnd, AttitudeDataServer<Attitude> server, double targetScanRate, double step) throws GaiaException
  {
    // Spin angle over one step, e.g. 60 arcsec/s * 864 s = 51,840 arcsec, about 0.2513 rad.
    double stepAngle = GMath.arcsecToRad(targetScanRate) * BasicParam.Nature.DAY_SECOND * step;
    // Rotation by stepAngle about z, with w as the last argument. Right-multiplying applies it in
    // the body frame, so it predicts the next attitude from spin alone; precession over one step
    // leaves only a small residual.
    Quaternion qStep = new Quaternion(0.0, 0.0, Math.sin(stepAngle / 2.0), Math.cos(stepAngle / 2.0));
    // Cloned because t.plus below changes t in place, which would otherwise move the caller's
    // tBeg.
    GaiaTime t = tBeg.clone();
    Quaternion qNext = null;
    double maxDiffRot = 0.0;
    // tEnd itself is never sampled.
    while(t.isEarlierThan(tEnd))
    {
      Attitude att = server.getAttitude(t);
      Quaternion q = att.getQuaternion();
      // The first sample has no prediction to compare against.
      if(qNext != null)
      {
        GVector3d diffRot = new GVector3d(q.smallAngularDifference(qNext));
        maxDiffRot = Math.max(maxDiffRot, diffRot.norm());
      }
      qNext = q.mult(qStep);
      t.plus(new Days(step));
    }
    return maxDiffRot;
  }

}
