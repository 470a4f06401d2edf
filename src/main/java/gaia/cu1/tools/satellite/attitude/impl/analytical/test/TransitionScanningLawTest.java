/*
 * Four JUnit tests check TransitionScanningLaw, one for each pairing of mode (PRECEDING or
 * FOLLOWING) with ramp sign (positive ramp-up, negative ramp-down). Each test configures the law
 * through its setters and checks the heliotropic angles and rates at the reference time. It then
 * seeds an Nsl37 with the transition law's nu and omega at the ramp end and requires the two
 * attitudes and ICRS spin vectors to agree there. Finally it steps across the ramp in 0.001-day
 * increments, checking that the SRS spin z component stays at the scan rate. All tests share the
 * tolerance, the unit conversion and the TestUtils helper.
 */
package gaia.cu1.tools.satellite.attitude.impl.analytical.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.analytical.AnalyticalAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Epsl;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.impl.analytical.TransitionScanningLaw;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.DefaultLoggerConfiguration;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransitionScanningLawTest {

	private static final Logger logger;
	
	static {
		// Logging is configured before the logger is obtained, so the logger is created after the
		// configuration call.
		DefaultLoggerConfiguration.configureProperty();
		logger = LoggerFactory.getLogger(TransitionScanningLawTest.class);
	}
	
	/**
	 * One tolerance serves every assertion: angles in radians, rates in radians per day,
	 * difference-vector norms and ramp length in days.
	 */
	private double tol = 2e-6; 
	/**
	 * Converts a scan rate in arcseconds per second to radians per day, the unit getOmegaDot is
	 * compared in; e.g. 60 arcsec/s times 86400 s/day is 5,184,000 arcsec/day, about 25.13
	 * rad/day.
	 */
	private double AS_PER_SEC_TO_RAD_PER_DAY = BasicParam.Nature.ARCSECOND_RADIAN*BasicParam.Nature.DAY_SECOND;
	/**
	 * Used only in the ramp-down test, to turn an attitude into a spin vector with latitude and
	 * longitude.
	 */
	private TestUtils utils = new TestUtils();
	
	@Test
	public void testPrecedingRampUp() throws GaiaException {
		
		Epsl.Mode mode = Epsl.Mode.PRECEDING;
		// A positive duration makes the ramp run forward from the reference time, so the end time
		// is 0.25 days after it.
		double rampDays = 0.25;
		
		GaiaTime tRefSet = new GaiaTime();
		// The value returned by plus is discarded, so the test needs plus to advance tRefSet
		// itself.
		tRefSet.plus(new Days(123.4567));
		double precRateSet = 5.81;
		double scanRateSet = 60.2;
		double omegaRefSet = 0.5;
		
		// The constructor takes the signed ramp duration; the setters that follow supply the
		// remaining configuration before any getAttitude call.
		TransitionScanningLaw tsl = new TransitionScanningLaw(new Days(rampDays));
		tsl.setRefTime(tRefSet);
		tsl.setTargetPrecessionRate(precRateSet);
		tsl.setTargetScanRate(scanRateSet);
		tsl.setMode(mode);
		tsl.setOmegaRef(omegaRefSet);
		
		// Initial state
		Attitude attTsl = tsl.getAttitude(tRefSet);
		Assert.assertTrue("TimeContext of TransitionScanningLaw attitude is not "
				+ "GAIATIME", attTsl.getTimeContext() == TimeContext.TCB);
		// In PRECEDING mode nu starts at 0 with zero nu rate, while omega and its rate take the
		// configured phase and the converted scan rate.
		Assert.assertEquals(0.0, attTsl.getHeliotropicAnglesRates().getNu(), tol);
		Assert.assertEquals(omegaRefSet, attTsl.getHeliotropicAnglesRates().getOmega(), tol);
		Assert.assertEquals(0.0, attTsl.getHeliotropicAnglesRates().getNuDot(), tol);
		Assert.assertEquals(scanRateSet*AS_PER_SEC_TO_RAD_PER_DAY, attTsl.getHeliotropicAnglesRates().getOmegaDot(), tol);
		
		// Final (limit) state
		GaiaTime tEnd = tRefSet.plusNew(new Days(rampDays));
		// At the ramp end the transition law is expected to have reached its limit state, which
		// the nominal law below reproduces.
		attTsl = tsl.getAttitude(tEnd);
		Quaternion qTsl = attTsl.getQuaternion();
		GVector3d spinTsl = attTsl.getSpinVectorInIcrs();
		
		// The nominal law is anchored at tEnd with the transition law's own nu and omega there, so
		// any remaining mismatch comes from attitude or spin, not phase.
		AnalyticalAttitudeDataServer nsl = new Nsl37();
		nsl.setRefTime(tEnd);
		nsl.setTargetPrecessionRate(tsl.getTargetPrecessionRate());
		nsl.setTargetScanRate(tsl.getTargetScanRate());
		nsl.setNuRef(attTsl.getHeliotropicAnglesRates().getNu());
		nsl.setOmegaRef(attTsl.getHeliotropicAnglesRates().getOmega());
		Attitude attNsl = nsl.getAttitude(tEnd);
		Quaternion qNsl = attNsl.getQuaternion();
		GVector3d spinNsl = attNsl.getSpinVectorInIcrs();
		
		// Compare with NSL attitude at the end of the ramp-up period
		GVector3d qDiff = new GVector3d(qTsl.smallAngularDifference(qNsl));
		// Cloning first leaves spinTsl itself untouched by the subtraction.
		GVector3d spinDiff = spinTsl.clone().sub(spinNsl);
		Assert.assertEquals(0.0, qDiff.norm(), tol);
		Assert.assertEquals(0.0, spinDiff.norm(), tol);
		
		// Make sure spin rate is constant during ramp-up period
		GaiaTime gt = tRefSet.clone();
		double dt = 0.001;	// [days]
		// The step takes the sign of the ramp; here the ramp is positive, so the walk goes
		// forward, about 250 samples over 0.25 days.
		if (rampDays < 0.0) dt = -dt;
		int count = 0;
		while (gt.isEarlierThan(tEnd)) {
			Attitude att = tsl.getAttitude(gt);
			// Only the z component in the SRS frame is checked: the spin rate about the spin axis
			// must equal the scan rate throughout the ramp.
			Assert.assertEquals(scanRateSet*AS_PER_SEC_TO_RAD_PER_DAY, att.getSpinVectorInSrs().getZ(), tol);
			gt.plus(new Days(dt));
			count++;
		}
		// Did we really go through the loop?
		Assert.assertTrue(count > 0);	
		
		// Check flags
		Assert.assertEquals(mode, tsl.getMode());
		// The stored ramp duration keeps the sign given to the constructor.
		Assert.assertEquals(rampDays, tsl.getRampDuration().asDays(), tol);
		
	}
	
	@Test
	public void testFollowingRampUp() throws GaiaException {
		
		Epsl.Mode mode = Epsl.Mode.FOLLOWING;
		// With 0.21 days and 0.001-day steps, the check loop below runs about 210 times.
		double rampDays = 0.21;
		
		GaiaTime tRefSet = new GaiaTime();
		tRefSet.plus(new Days(1234.5));
		double precRateSet = 5.77;
		double scanRateSet = 60.1;
		double omegaRefSet = 0.1;
		
		TransitionScanningLaw tsl = new TransitionScanningLaw(new Days(rampDays));
		tsl.setRefTime(tRefSet);
		tsl.setTargetPrecessionRate(precRateSet);
		tsl.setTargetScanRate(scanRateSet);
		tsl.setMode(mode);
		tsl.setOmegaRef(omegaRefSet);
		
		// Initial state
		Attitude attTsl = tsl.getAttitude(tRefSet);
		// In FOLLOWING mode the initial nu is pi instead of 0; the other initial values match the
		// PRECEDING case.
		Assert.assertEquals(Math.PI, attTsl.getHeliotropicAnglesRates().getNu(), tol);
		Assert.assertEquals(omegaRefSet, attTsl.getHeliotropicAnglesRates().getOmega(), tol);
		Assert.assertEquals(0.0, attTsl.getHeliotropicAnglesRates().getNuDot(), tol);
		Assert.assertEquals(scanRateSet*AS_PER_SEC_TO_RAD_PER_DAY, attTsl.getHeliotropicAnglesRates().getOmegaDot(), tol);
		
		// Final (limit) state
		GaiaTime tEnd = tRefSet.plusNew(new Days(rampDays));
		attTsl = tsl.getAttitude(tEnd);
		Quaternion qTsl = attTsl.getQuaternion();
		GVector3d spinTsl = attTsl.getSpinVectorInIcrs();
		
		AnalyticalAttitudeDataServer nsl = new Nsl37();
		nsl.setRefTime(tEnd);
		nsl.setTargetPrecessionRate(tsl.getTargetPrecessionRate());
		nsl.setTargetScanRate(tsl.getTargetScanRate());
		nsl.setNuRef(attTsl.getHeliotropicAnglesRates().getNu());
		nsl.setOmegaRef(attTsl.getHeliotropicAnglesRates().getOmega());
		Attitude attNsl = nsl.getAttitude(tEnd);
		Quaternion qNsl = attNsl.getQuaternion();
		GVector3d spinNsl = attNsl.getSpinVectorInIcrs();
		
		// Compare with NSL attitude at the end of the ramp-up period
		GVector3d qDiff = new GVector3d(qTsl.smallAngularDifference(qNsl));
		GVector3d spinDiff = spinTsl.clone().sub(spinNsl);
		Assert.assertEquals(0.0, qDiff.norm(), tol);
		Assert.assertEquals(0.0, spinDiff.norm(), tol);
		
		// Make sure spin rate is constant during ramp-up period
		GaiaTime gt = tRefSet.clone();
		double dt = 0.001;	// [days]
		if (rampDays < 0.0) dt = -dt;
		int count = 0;
		while (gt.isEarlierThan(tEnd)) {
			Attitude att = tsl.getAttitude(gt);
			Assert.assertEquals(scanRateSet*AS_PER_SEC_TO_RAD_PER_DAY, att.getSpinVectorInSrs().getZ(), tol);
			gt.plus(new Days(dt));
			count++;
		}
		// Did we really go through the loop?
		Assert.assertTrue(count > 0);	
		
		// Check flags
		Assert.assertEquals(mode, tsl.getMode());
		Assert.assertEquals(rampDays, tsl.getRampDuration().asDays(), tol);
		
	}

	
	@Test
	public void testPrecedingRampDown() throws GaiaException {
		
		Epsl.Mode mode = Epsl.Mode.PRECEDING;
		// A negative duration places the ramp before the reference time, so tEnd lies 0.26 days
		// earlier and the law is traced backward.
		double rampDays = -0.26;
		
		GaiaTime tRefSet = new GaiaTime();
		tRefSet.plus(new Days(12.89));
		double precRateSet = 5.8;
		double scanRateSet = 60.0;
		double omegaRefSet = 0.2;
		
		TransitionScanningLaw tsl = new TransitionScanningLaw(new Days(rampDays));
		tsl.setRefTime(tRefSet);
		tsl.setTargetPrecessionRate(precRateSet);
		tsl.setTargetScanRate(scanRateSet);
		tsl.setMode(mode);
		tsl.setOmegaRef(omegaRefSet);
		
		// Initial state
		Attitude attTsl = tsl.getAttitude(tRefSet);
		Assert.assertEquals(0.0, attTsl.getHeliotropicAnglesRates().getNu(), tol);
		Assert.assertEquals(omegaRefSet, attTsl.getHeliotropicAnglesRates().getOmega(), tol);
		Assert.assertEquals(0.0, attTsl.getHeliotropicAnglesRates().getNuDot(), tol);
		Assert.assertEquals(scanRateSet*AS_PER_SEC_TO_RAD_PER_DAY, attTsl.getHeliotropicAnglesRates().getOmegaDot(), tol);
		
		// Final (limit) state
		GaiaTime tEnd = tRefSet.plusNew(new Days(rampDays));
		attTsl = tsl.getAttitude(tEnd);
		Quaternion qTsl = attTsl.getQuaternion();
		GVector3d spinTsl = attTsl.getSpinVectorInIcrs();
		
		AnalyticalAttitudeDataServer nsl = new Nsl37();
		nsl.setRefTime(tEnd);
		nsl.setTargetPrecessionRate(tsl.getTargetPrecessionRate());
		nsl.setTargetScanRate(tsl.getTargetScanRate());
		nsl.setNuRef(attTsl.getHeliotropicAnglesRates().getNu());
		nsl.setOmegaRef(attTsl.getHeliotropicAnglesRates().getOmega());
		Attitude attNsl = nsl.getAttitude(tEnd);
		Quaternion qNsl = attNsl.getQuaternion();
		GVector3d spinNsl = attNsl.getSpinVectorInIcrs();
		
		// TSL and NSL spin vector latitude at the end of the ramp-down period
		double latTsl = utils.getSpinVector(attTsl).getLatitude();
		double latNsl = utils.getSpinVector(attNsl).getLatitude();
		String msg = String.format("Spin vector latitude at %s: (TSL, NSL) + (%2.3f, %2.3f)", tEnd.toString(), latTsl, latNsl);
		logger.info(msg);
		// TSL and NSL spin vector longitude at the end of the ramp-down period
		double lonTsl = utils.getSpinVector(attTsl).getLongitude();
		double lonNsl = utils.getSpinVector(attNsl).getLongitude();
		msg = String.format("Spin vector longitude at %s: (TSL, NSL) + (%2.3f, %2.3f)", tEnd.toString(), lonTsl, lonNsl);
		logger.info(msg);
		// TSL and NSL spin phase at the end of the ramp-down period
		msg = String.format("Spin phase: (TSL, NSL) + (%2.3f, %2.3f)", 
				attTsl.getHeliotropicAnglesRates().getOmega(),
				attNsl.getHeliotropicAnglesRates().getOmega());
		logger.info(msg);
		
		// Compare with NSL attitude at the end of the ramp-down period
		GVector3d qDiff = new GVector3d(qTsl.smallAngularDifference(qNsl));
		GVector3d spinDiff = spinTsl.clone().sub(spinNsl);
		Assert.assertEquals(0.0, qDiff.norm(), tol);
		Assert.assertEquals(0.0, spinDiff.norm(), tol);
		
		// Make sure spin rate is constant during ramp-down period
		GaiaTime gt = tRefSet.clone();
		double dt = 0.001;	// [days]
		// The negative ramp flips dt, so each step moves gt back toward tEnd.
		if (rampDays < 0.0) dt = -dt;
		int count = 0;
		// Because time decreases, the loop condition uses isLaterThan; isEarlierThan would be
		// false at the start and the count check would fail.
		while (gt.isLaterThan(tEnd)) {
			Attitude att = tsl.getAttitude(gt);
			Assert.assertEquals(scanRateSet*AS_PER_SEC_TO_RAD_PER_DAY, att.getSpinVectorInSrs().getZ(), tol);
			gt.plus(new Days(dt));
			count++;
		}
		// Did we really go through the loop?
		Assert.assertTrue(count > 0);	
		
		// Check flags
		Assert.assertEquals(mode, tsl.getMode());
		// The comparison uses the signed value, so -0.26 must come back negative.
		Assert.assertEquals(rampDays, tsl.getRampDuration().asDays(), tol);
		
	}
	
	@Test
	public void testFollowingRampDown() throws GaiaException {
		
		Epsl.Mode mode = Epsl.Mode.FOLLOWING;
		// About 221 backward steps of 0.001 days cover this ramp.
		double rampDays = -0.221;
		
		GaiaTime tRefSet = new GaiaTime();
		tRefSet.plus(new Days(123.4567));
		double precRateSet = 5.81;
		double scanRateSet = 60.2;
		double omegaRefSet = 0.5;
		
		TransitionScanningLaw tsl = new TransitionScanningLaw(new Days(rampDays));
		tsl.setRefTime(tRefSet);
		tsl.setTargetPrecessionRate(precRateSet);
		tsl.setTargetScanRate(scanRateSet);
		tsl.setMode(mode);
		tsl.setOmegaRef(omegaRefSet);
		
		// Initial state
		Attitude attTsl = tsl.getAttitude(tRefSet);
		// As in the forward FOLLOWING case, nu starts at pi with zero rate.
		Assert.assertEquals(Math.PI, attTsl.getHeliotropicAnglesRates().getNu(), tol);
		Assert.assertEquals(omegaRefSet, attTsl.getHeliotropicAnglesRates().getOmega(), tol);
		Assert.assertEquals(0.0, attTsl.getHeliotropicAnglesRates().getNuDot(), tol);
		Assert.assertEquals(scanRateSet*AS_PER_SEC_TO_RAD_PER_DAY, attTsl.getHeliotropicAnglesRates().getOmegaDot(), tol);
		
		// Final (limit) state
		GaiaTime tEnd = tRefSet.plusNew(new Days(rampDays));
		attTsl = tsl.getAttitude(tEnd);
		Quaternion qTsl = attTsl.getQuaternion();
		GVector3d spinTsl = attTsl.getSpinVectorInIcrs();
		
		AnalyticalAttitudeDataServer nsl = new Nsl37();
		nsl.setRefTime(tEnd);
		nsl.setTargetPrecessionRate(tsl.getTargetPrecessionRate());
		nsl.setTargetScanRate(tsl.getTargetScanRate());
		// Seeding the nominal law with the transition law's end-state nu and omega is what makes
		// the zero-difference assertions meaningful.
		nsl.setNuRef(attTsl.getHeliotropicAnglesRates().getNu());
		nsl.setOmegaRef(attTsl.getHeliotropicAnglesRates().getOmega());
		Attitude attNsl = nsl.getAttitude(tEnd);
		Quaternion qNsl = attNsl.getQuaternion();
		GVector3d spinNsl = attNsl.getSpinVectorInIcrs();
		
		// Compare with NSL attitude at the end of the ramp-down period
		GVector3d qDiff = new GVector3d(qTsl.smallAngularDifference(qNsl));
		GVector3d spinDiff = spinTsl.clone().sub(spinNsl);
		Assert.assertEquals(0.0, qDiff.norm(), tol);
		Assert.assertEquals(0.0, spinDiff.norm(), tol);
		
		// Make sure spin rate is constant during ramp-down period
		GaiaTime gt = tRefSet.clone();
		double dt = 0.001;	// [days]
		if (rampDays < 0.0) dt = -dt;
		int count = 0;
		// The walk runs from the reference time down to tEnd with the negative step set just
		// above.
		while (gt.isLaterThan(tEnd)) {
			Attitude att = tsl.getAttitude(gt);
			Assert.assertEquals(scanRateSet*AS_PER_SEC_TO_RAD_PER_DAY, att.getSpinVectorInSrs().getZ(), tol);
			gt.plus(new Days(dt));
			count++;
		}
		// Did we really go through the loop?
		Assert.assertTrue(count > 0);	
		
		// Check flags
		Assert.assertEquals(mode, tsl.getMode());
		// The signed duration -0.221 is expected back unchanged.
		Assert.assertEquals(rampDays, tsl.getRampDuration().asDays(), tol);
		
	}

}
