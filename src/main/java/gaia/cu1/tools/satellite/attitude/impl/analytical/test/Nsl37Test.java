/*
 * Tests the Nsl37 analytical scanning law by asking it for attitudes at chosen times and checking
 * the results. Reference heliotropic angles, rates and solar longitudes are checked at three
 * epochs, and the analytical rates are also compared with central differences of the angles. The
 * spin vector is compared with a numerical quaternion derivative. Other tests cover moving the
 * reference epoch with setRefTime, zero uncertainties with identity correlations, and quaternion
 * continuity over the mission span. JUnit 4 builds a new instance for each test, and the
 * constructor creates fresh nsl and utils objects, so a setRefTime in one test does not reach the
 * others.
 */
package gaia.cu1.tools.satellite.attitude.impl.analytical.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.UncertaintiesCorrelations;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.utils.NslSun;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.JulianYears;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

public class Nsl37Test extends GaiaJunit4TestCase {

	private static final double degToRad = 0.017453292519943295;
	/**
	 * Degrees per hour to radians per day: 24 × π/180 = 0.41887902...
	 */
	private static final double degphToRadpd = 0.4188790204786391;
	/** Tolerance for unit tests dealing with angular quantities */
	private static final double TOL = 1e-10;
	
	/**
	 * Shared by the tests in one instance; tests that call setRefTime or setDefault change its
	 * state for the later calls in the same test.
	 */
	private Nsl37 nsl;
	private TestUtils utils;
	
	public Nsl37Test() {
		nsl = new Nsl37();
		utils = new TestUtils();
	}
	
	/**
	 * Test the analytical scanning law against reference values and numerical derivatives.
	 * @throws GaiaException
	 */
	@Test
	public void testAnalyticalScanningLaw() throws GaiaException {

		// Full width of the central-difference window, in days; h is half of it in seconds, 86400
		// × 0.001 / 2 = 43.2 s.
		double dtDay = 1e-3;
		Duration h = new Secs(86400.0 * dtDay/2.0);
		
		GaiaTime tRef = new GaiaTime();
		Attitude att;
		HeliotropicAnglesRates attHel;
		GaiaTime t0,t1,t2;
		NslSun nslSun;
		double nu1,nu2,omega1,omega2;
		double nuDot, omegaDot;

		// The reference values below hold for the default parameters with this scan rate, so both
		// calls must come before the first getAttitude.
		nsl.setDefault();
		nsl.setTargetScanRate(60.0);
		t0 = tRef.plusNew(new Days(0.0));
		att = nsl.getAttitude(t0);
		Assert.assertTrue("TimeContext of Nsl37 attitude is not GAIATIME", 
				att.getTimeContext() == TimeContext.TCB);
		attHel = att.getHeliotropicAnglesRates();
		
		//                 Parameter  NSL value
		Assert.assertEquals(     5.8,       nsl.getTargetPrecessionRate(),TOL); // nsl.vphip

		// The attitude time is elapsed nanoseconds in TCB, and the two parts of the Julian day are
		// summed before comparing. This ties tRef, a default GaiaTime, to JD 2455197.5.
		GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb(att.getTime());
		Assert.assertEquals(2455197.5,  t.getJulianDayNumber()[0] + t.getJulianDayNumber()[1],TOL); // nsl.JD
		
		nslSun = new NslSun();
		nslSun.setTime(t);
		//                 Quantity      NslSun value
		Assert.assertEquals(     67.72419012318257,       nslSun.getSolarLongitude(),TOL); // nslSun.L1
		Assert.assertEquals(     0.7853981633974483,       attHel.getXi(),TOL); // HeliotropicAngles.phi1
		Assert.assertEquals(     0.000000000000000,       attHel.getNu(),TOL); // HeliotropicAngles.nu
		Assert.assertEquals(     0.000000000000000,       attHel.getOmega(),TOL); // HeliotropicAngles.omega
		Assert.assertEquals(     0.017788395809191913,       nslSun.getSolarLongitudeDot(),TOL); // nsl.phi1dot
		Assert.assertEquals(     0.000000000000000,       attHel.getXiDot(),TOL); // HeliotropicAnglesRates.phi1dot
		// The analytical rates get looser tolerances than the angles, 1e-5 and 1e-6, while the
		// exact agreement check is the finite-difference comparison further on.
		Assert.assertEquals(     0.10315639536931487,       attHel.getNuDot(),1e-5); // HeliotropicAnglesRates.nudot
		Assert.assertEquals(     25.059798642029943,       attHel.getOmegaDot(),1e-6); // HeliotropicAnglesRates.wdot

		// t1 and t2 lie 43.2 s either side of t0, so nu2 − nu1 spans dtDay and dividing by dtDay
		// gives a rate per day. The angles are not unwrapped, so no angle wrap may fall between t1
		// and t2 at any tested epoch.
		t1 = t0.minusNew(h);
		att = nsl.getAttitude(t1);
		attHel = att.getHeliotropicAnglesRates();
		nu1 = attHel.getNu();
		omega1 = attHel.getOmega();
		
		t2 = t0.plusNew(h);
		att = nsl.getAttitude(t2);
		attHel = att.getHeliotropicAnglesRates();

		nu2 = attHel.getNu();
		omega2 = attHel.getOmega();
		
		nuDot = (nu2-nu1)/dtDay ;
		omegaDot = (omega2-omega1)/dtDay ;
		
		// att was overwritten by the t1 and t2 evaluations, so the attitude at t0 has to be
		// computed again before its analytical rates are read.
		att = nsl.getAttitude(t0);
		attHel = att.getHeliotropicAnglesRates();
		//                 Parameter  NSL value
		Assert.assertEquals( nuDot       ,attHel.getNuDot(),TOL); // nsl.c.nudt
		Assert.assertEquals( omegaDot   ,attHel.getOmegaDot(),TOL); // nsl.c.wdt
	
		t0 = tRef.plusNew(new Days(100.1));
		att = nsl.getAttitude(t0);
		attHel = att.getHeliotropicAnglesRates();
		// Solar quantities here come from the attitude itself rather than from setTime, but they
		// are checked against the same kind of reference values.
		nslSun = NslSun.getNslSun(att);
		
		//                 Parameter  NSL value
		Assert.assertEquals(     5.8,       nsl.getTargetPrecessionRate(),TOL); // nsl.vphip

		// 100.1 days after JD 2455197.5 gives 2455297.6, so the day offset adds directly to the
		// Julian day.
		Assert.assertEquals(     2455297.6,  t0.getJulianDayNumber()[0] + t0.getJulianDayNumber()[1],TOL); // nsl.JD
		//                 Quantity      NslSun value
		Assert.assertEquals(     69.48080779044267,       nslSun.getSolarLongitude(),TOL); // nslSun.L1
		Assert.assertEquals(     0.7853981633974483,       attHel.getXi(),TOL); // HeliotropicAngles.phi1
		Assert.assertEquals(     -2.120947633936682,       attHel.getNu(),TOL); // HeliotropicAngles.nu
		// The spin phase is given a looser tolerance of 4e-9 than the other angles.
		Assert.assertEquals(     1.3276947849497334,       attHel.getOmega(),4e-9); // HeliotropicAngles.omega
		Assert.assertEquals(     0.017129371797937124,       nslSun.getSolarLongitudeDot(),TOL); // nsl.phi1dot
		Assert.assertEquals(     0.000000000000000,       attHel.getXiDot(),TOL); // HeliotropicAnglesRates.phi1dot
		Assert.assertEquals(     0.08685652584510102,       attHel.getNuDot(),1e-5); // HeliotropicAnglesRates.nudot
		Assert.assertEquals(     25.081649460854813,       attHel.getOmegaDot(),1e-4); // HeliotropicAnglesRates.wdot

		t1 = t0.minusNew(h);
		att = nsl.getAttitude(t1);
		attHel = att.getHeliotropicAnglesRates();
		nu1 = attHel.getNu();
		omega1 = attHel.getOmega();
		
		t2 = t0.plusNew(h);
		att = nsl.getAttitude(t2);
		attHel = att.getHeliotropicAnglesRates();

		nu2 = attHel.getNu();
		omega2 = attHel.getOmega();
		
		nuDot = (nu2-nu1)/dtDay ;
		omegaDot = (omega2-omega1)/dtDay ;
		
		att = nsl.getAttitude(t0);
		attHel = att.getHeliotropicAnglesRates();
		//                 Parameter  NSL value
		Assert.assertEquals( nuDot       ,attHel.getNuDot(),TOL); // nsl.c.nudt
		Assert.assertEquals( omegaDot   ,attHel.getOmegaDot(),TOL); // nsl.c.wdt
		
		t0 = tRef.plusNew(new Days(1826.2));
		att = nsl.getAttitude(t0);
		attHel = att.getHeliotropicAnglesRates();
		nslSun = NslSun.getNslSun(att);
		
		//                 Parameter  NSL value
		Assert.assertEquals(     5.8,       nsl.getTargetPrecessionRate(),TOL); // nsl.vphip

		Assert.assertEquals(     2457023.7,  t0.getJulianDayNumber()[0] + t0.getJulianDayNumber()[1],TOL); // nsl.JD
		//                 Quantity      NslSun value
		Assert.assertEquals(     99.13864897150835,       nslSun.getSolarLongitude(),TOL); // nslSun.L1
		Assert.assertEquals(     0.7853981633974483,       attHel.getXi(),TOL); // HeliotropicAngles.phi1
		Assert.assertEquals(     -0.008505099395464996,       attHel.getNu(),TOL); // HeliotropicAngles.nu
		Assert.assertEquals(     -2.5565802597331824,       attHel.getOmega(),4e-9); // HeliotropicAngles.omega
		Assert.assertEquals(     0.01778834774530827,       nslSun.getSolarLongitudeDot(),TOL); // nsl.phi1dot
		Assert.assertEquals(     0.000000000000000,       attHel.getXiDot(),TOL); // HeliotropicAnglesRates.phi1dot
		Assert.assertEquals(     0.10300504868419028,       attHel.getNuDot(),1e-5); // HeliotropicAnglesRates.nudot
		Assert.assertEquals(     25.060012638370278,       attHel.getOmegaDot(),1e-6); // HeliotropicAnglesRates.wdot

		t1 = t0.minusNew(h);
		att = nsl.getAttitude(t1);
		attHel = att.getHeliotropicAnglesRates();
		nu1 = attHel.getNu();
		omega1 = attHel.getOmega();
		
		t2 = t0.plusNew(h);
		att = nsl.getAttitude(t2);
		attHel = att.getHeliotropicAnglesRates();

		nu2 = attHel.getNu();
		omega2 = attHel.getOmega();
		
		nuDot = (nu2-nu1)/dtDay ;
		omegaDot = (omega2-omega1)/dtDay ;
		
		att = nsl.getAttitude(t0);
		attHel = att.getHeliotropicAnglesRates();
		//                 Parameter  NSL value
		Assert.assertEquals( nuDot       ,attHel.getNuDot(),1e-9); // nsl.c.nudt
		Assert.assertEquals( omegaDot   ,attHel.getOmegaDot(),TOL); // nsl.c.wdt

		
		// Test the spin vector against the numerical time derivative
		// of the attitude quaternion.
		t0 = tRef.plusNew(new Days(200.0));
		// For a unit quaternion q, the body-frame angular velocity is 2·Im(q⁻¹·dq/dt). This
		// compares the analytical spin vector in SRS with that formula, using a central difference
		// of q.
		double tolerance = 1e-7;
		att = nsl.getAttitude(t0);
		
		Quaternion q0 = att.getQuaternion();
		GVector3d spin = att.getSpinVectorInSrs();
		
		// A much smaller window is used here, with h = 86400 × 1e-6 / 2 = 0.0432 s, so that the
		// componentwise difference of quaternions approximates dq/dt per day.
		dtDay = 1e-6; 
		h = new Secs(86400.0 * dtDay/2.0);
		t1 = t0.minusNew(h);
		att = nsl.getAttitude(t1);
		Quaternion q1 = att.getQuaternion();
		
		t2 = t0.plusNew(h);
		att = nsl.getAttitude(t2);
		Quaternion q2 = att.getQuaternion();
		
		Quaternion qDotNum = new Quaternion(
				(q2.getX() - q1.getX())/dtDay,
				(q2.getY() - q1.getY())/dtDay,
				(q2.getZ() - q1.getZ())/dtDay,
				(q2.getW() - q1.getW())/dtDay);
		
		// q0 is updated in place to q0^-1 * dq/dt
		q0.inverse().mult(qDotNum);
		
		// Only the vector part is compared. The scalar part of q⁻¹·dq/dt is zero for a unit
		// quaternion and is not checked.
		Assert.assertEquals(2*q0.getX(), spin.get(0), tolerance);
		Assert.assertEquals(2*q0.getY(), spin.get(1), tolerance);
		Assert.assertEquals(2*q0.getZ(), spin.get(2), tolerance);
	}
	
	@Test
	public void testAnalyticalScanningLaw_changeRefEpoch() throws GaiaException {
		
		GaiaTime newRefEpoch = TimeFactory.newGaiaTime("2011-03-01T00:15:00 TCB");
		
		// Test the reference epoch.
		GaiaTime zeroTime = TimeFactory.newGaiaTime(0L);
		// By default the reference time is zero elapsed nanoseconds, and at that instant the spin
		// axis lies in the ecliptic.
		Assert.assertEquals(zeroTime, nsl.getRefTime());
		Attitude att00 = nsl.getAttitude(0L);
		double spinVecLatitude = utils.getSpinVector(att00).getLatitude();
		Assert.assertEquals("Spin vector should be in ecliptic at t=0", 0.0, spinVecLatitude, 1e-5);
		
		// Get attitude through the GaiaTime and the long versions of the getAttitude
		// method. Check they are identical.
		Attitude att10 = nsl.getAttitude(newRefEpoch);
		// The long overload takes elapsed nanoseconds in the server's time context (TCB here), so
		// it must give the same attitude as the GaiaTime overload.
		Attitude att11 = nsl.getAttitude(newRefEpoch.getElapsedNanoSecs());
		utils.assertEqualAttitudes(att10, att11);
		Assert.assertEquals(0.0, nsl.getOmegaRef(), 1e-5);
		
		// Attitude times should not change yet.
		Assert.assertEquals(newRefEpoch, att10.getGaiaTime());
		Assert.assertEquals(newRefEpoch, att11.getGaiaTime());
		
		// Moving the reference epoch makes the spin axis lie in the ecliptic, and the spin phase
		// equal zero, at the new epoch. omegaRef itself stays zero.
		nsl.setRefTime(newRefEpoch);

		// Test the new reference time.
		Assert.assertEquals(0.0, nsl.getOmegaRef(), 1e-5);
		Assert.assertEquals(newRefEpoch, nsl.getRefTime());
		Attitude att20 = nsl.getAttitude(newRefEpoch);
		Attitude att21 = nsl.getAttitude(newRefEpoch.getElapsedNanoSecs());
		
		spinVecLatitude = utils.getSpinVector(att20).getLatitude();
		Assert.assertEquals("Spin vector should be in ecliptic at reference time", 0.0, spinVecLatitude, 1e-5);
		
		double spinPhase = att20.getHeliotropicAnglesRates().getOmega();
		Assert.assertEquals("Spin phase should be 0 at reference time", 0.0, spinPhase, 1e-5);
		
		// Attitude times should change now.
		Assert.assertEquals(newRefEpoch, att20.getGaiaTime());

		utils.assertEqualAttitudes(att20, att21);
	}
	
	/**
	 * Verify that the formal uncertainties and correlation coefficients are as
	 * specified. The {@link Nsl37} does not have any uncertainties, so the
	 * uncertainties are zero and the correlation matrix is the identity.
	 * 
	 * @throws GaiaException Thrown by {@link AttitudeDataServer} method signatures,
	 *         but is not expected to be thrown.
	 */
	@Test
	public void testUncertaintiesCorrelations() throws GaiaException {
		// fill uncertainties and correlation coefficients
		AttitudeDataServer<Attitude> attServ;
		// A separate server is used with uncertainties switched on before getAttitude, so that the
		// returned attitude carries an UncertaintiesCorrelations object.
		attServ = new Nsl37();
		attServ.withUncertaintiesCorrelations(true);
		Attitude att = attServ.getAttitude(0L);
		UncertaintiesCorrelations sigmaCorr = att.getUncertaintiesCorrelations();
		for(UncertaintiesCorrelations.AttitudeComponent c1: UncertaintiesCorrelations.AttitudeComponent.values()){
			for(UncertaintiesCorrelations.UncertaintyType type: UncertaintiesCorrelations.UncertaintyType.values()){
				// A tolerance of Math.ulp(0.0), the smallest positive double, makes this an
				// exact-equality check.
				Assert.assertEquals(0.0, sigmaCorr.getSigma2(c1, type), Math.ulp(0.0));
			}
			for(UncertaintiesCorrelations.AttitudeComponent c2: UncertaintiesCorrelations.AttitudeComponent.values()){
				// Every ordered pair of components is checked, so the whole correlation matrix
				// must equal the identity: 1 on the diagonal and 0 elsewhere.
				Assert.assertEquals(c1==c2 ? 1.0 : 0.0, sigmaCorr.getCorrelationCoeff(c1, c2),
						Math.ulp(0.0));
			}
		}
	}
	
	@Test
	public void testContinuity() throws GaiaException {

		Nsl37 nsl37 = new Nsl37();
		
		GaiaTime tFrom = new GaiaTime();
		// The span covers the nominal and extended operational lifetimes together, in Julian
		// years.
		GaiaTime tTo   = tFrom.plusNew(new JulianYears(BasicParam.Mission.LIFETIME_OPERATIONALPHASE_NOMINAL +
			BasicParam.Mission.LIFETIME_OPERATIONALPHASE_EXTENDED));
		double stepInDays = 0.01;
		Duration deltaT = new Days(stepInDays);
		// Rotation angle θ per step is the step in seconds times SCANRATE times
		// arcseconds-to-radians, so SCANRATE is taken in arcsec/s. For unit quaternions rotated by
		// θ, |q2 − q1| = 2·sin(θ/4) ≈ θ/2, and absTol adds a 10% margin to that. A sign flip from
		// q to −q gives a norm near 2 and counts as a discontinuity.
		double angle = deltaT.asSecs() * BasicParam.Satellite.SCANRATE * BasicParam.Nature.ARCSECOND_RADIAN;
		double absTol = 1.1 * angle/2; 
		// t is cloned because plus and minus change it in place, and tFrom must stay fixed.
		GaiaTime t = tFrom.clone();
		// In the first loop pass, qOld and the attitude at t are the same instant, so the
		// difference there is zero.
		Quaternion qOld = nsl37.getAttitude(t).getQuaternion();
		Quaternion qNew = new Quaternion(qOld);
		while (t.isEarlierThan(tTo)) {
			Attitude att = nsl37.getAttitude(t);
			qNew = att.getQuaternion();
			Quaternion diff = new Quaternion(
					qNew.getX() - qOld.getX(), 
					qNew.getY() - qOld.getY(), 
					qNew.getZ() - qOld.getZ(), 
					qNew.getW() - qOld.getW());
			double diffNorm = Math.sqrt(diff.normSquared());
			if (diffNorm >= absTol) {
				// 8.64e13 is the number of nanoseconds in a day, so this converts elapsed time
				// into days.
				double tNew = t.getElapsedNanoSecs()/8.64E13;
				double tOld = tNew - stepInDays;
				logger.debug("tOld [days] = " + tOld);
				logger.debug("qOld = " + qOld.toString());
				logger.debug("tNew [days] = " + tNew);
				logger.debug("qNew = " + qNew.toString());
				logger.debug("nuNew = " + att.getHeliotropicAnglesRates().getNu());
				// getOmegaFull reads the phase from the most recent getAttitude call, so it must
				// be logged directly after that call.
				logger.debug("omegaNew = " + nsl37.getOmegaFull());
				// Stepping back makes the following logs describe the earlier sample. It also
				// makes the failure message below report that earlier time.
				t.minus(deltaT);
				att = nsl37.getAttitude(t);
				logger.debug("nuOld = " + att.getHeliotropicAnglesRates().getNu());
				logger.debug("omegaOld = " + nsl37.getOmegaFull());
			}
			Assert.assertTrue("Discontinuity at t = " + t.asIsoDate(), diffNorm < absTol);
			t.plus(deltaT);
			qOld = qNew;
		}
	}
	
	/**
	 * Check that at the reference epoch the spin vector latitude is 0 deg.
	 * 
	 * @throws GaiaException
	 */
	@Test
	public void testAttitudeAtRefEpoch() throws GaiaException{
		GaiaTime refEpoch = nsl.getRefTime();
		Attitude att = nsl.getAttitude(refEpoch);
		double lat = utils.getSpinVector(att).getLatitude();
		Assert.assertEquals(0.0, lat, 0.001);
	}
	
	@Test
	public void testAttitudeAtDifferentRefEpoch() throws GaiaException{
		GaiaTime refEpoch = TimeFactory.newGaiaTime("2010-01-30T00:00:00");
		nsl.setRefTime(refEpoch);
		// setRefTime leaves the law uninitialized, so the next getAttitude has to rebuild it from
		// the new epoch before the latitude can be zero there.
		Assert.assertFalse(nsl.isInitialized());
		
		Attitude att = nsl.getAttitude(refEpoch);
		double lat = utils.getSpinVector(att).getLatitude();
		Assert.assertEquals(0.0, lat, 0.001);
	}
	
}
