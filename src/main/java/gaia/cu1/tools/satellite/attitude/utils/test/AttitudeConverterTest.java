/*
 * Checks AttitudeConverter in both directions between heliotropic angles with rates and an
 * attitude quaternion with its time derivative. Two tests turn the shared angle and rate fields
 * into a quaternion pair and compare it with stored constants. The third feeds q and qDot back in
 * and expects the same angles and rates. Each test builds its own time and objects, so the tests
 * can run in any order.
 */
package gaia.cu1.tools.satellite.attitude.utils.test;

import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.ConcreteAttitude;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeConverter;
import gaia.cu1.tools.satellite.attitude.utils.NslSun;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;

import org.junit.Assert;
import org.junit.Test;

public class AttitudeConverterTest {

	double daysFromJ2010 = 1561.1;
	
	private double xi = 0.8;
	private double xiDot = -0.1;
	private double nu = 1.0;
	private double nuDot = 0.1;
	private double omega = 2.2;
	private double omegaDot = 0.5;
	
	/**
	 * tolQ bounds the angular-difference norm and the recovered angles; tolQDot bounds the
	 * derivative components and the recovered rates.
	 */
	private double tolQ = 2e-15;
	private double tolQDot = 3e-11;
	
	private Quaternion q = new Quaternion(-0.197072770588985, -0.250492335458138, -0.891910437712884, -0.320798510077464);
	private Quaternion qDot = new Quaternion(-0.124647757609545, 0.0571912894449985, -0.0782145900305823, 0.249374937837573);
	/**
	 * Expected derivative when the xi rate is zero: the first test never passes xiDot to the
	 * converter, so it compares against qDot0, while qDot belongs to xiDot = -0.1.
	 */
	private Quaternion qDot0 = new Quaternion(-0.0854350210702237, 0.0838070944345996, -0.0941395749317249, 0.248779057486955);
	
	@Test
	public void testHeliotropicToQuaternions() {
		
		GaiaTime t = new GaiaTime();
		t.plus(new Days(daysFromJ2010));
		// evaluate solar longitude
		NslSun sun = new NslSun();
		// The solar longitude and its rate at t are computed here because heliotropicToQuaternions
		// takes them as plain numbers, not as a time.
		sun.setTime(t);
		double lSun = sun.getSolarLongitude();
		double lSunDot = sun.getSolarLongitudeDot();
		HeliotropicAnglesRates h = new HeliotropicAnglesRates();
		h.setFirstPair(xi, 0.0);
		h.setSecondPair(nu, nuDot);
		h.setThirdPair(omega, omegaDot);
		Quaternion[] qq = AttitudeConverter.heliotropicToQuaternions(lSun, xi, nu, omega, lSunDot, nuDot, omegaDot);
		
		// Checking the norm of the small angular difference lets one tolerance cover the whole
		// rotation instead of four separate components.
		GVector3d diff = new GVector3d(q.smallAngularDifference(qq[0]));
		Assert.assertEquals(0.0, diff.norm(), tolQ);
		
		Assert.assertEquals(qDot0.getX(), qq[1].getX(), tolQDot);
		Assert.assertEquals(qDot0.getY(), qq[1].getY(), tolQDot);
		Assert.assertEquals(qDot0.getZ(), qq[1].getZ(), tolQDot);
		Assert.assertEquals(qDot0.getW(), qq[1].getW(), tolQDot);
		
	}
	
	@Test
	public void testGetQuaternionAndRate() {
		
		GaiaTime t = new GaiaTime();
		t.plus(new Days(daysFromJ2010));
		
		HeliotropicAnglesRates h = new HeliotropicAnglesRates();
		h.setFirstPair(xi, xiDot);
		h.setSecondPair(nu, nuDot);
		h.setThirdPair(omega, omegaDot);
		
		// Here the converter gets the time and all three rates, xiDot included, so the expected
		// derivative is qDot rather than qDot0.
		Quaternion[] qq = AttitudeConverter.getQuaternionAndRate(t, h);
		
		GVector3d diff = new GVector3d(q.smallAngularDifference(qq[0]));
		Assert.assertEquals(0.0, diff.norm(), tolQ);
		
		Assert.assertEquals(qDot.getX(), qq[1].getX(), tolQDot);
		Assert.assertEquals(qDot.getY(), qq[1].getY(), tolQDot);
		Assert.assertEquals(qDot.getZ(), qq[1].getZ(), tolQDot);
		Assert.assertEquals(qDot.getW(), qq[1].getW(), tolQDot);
		
	}
	
	@Test
	public void testGetHeliotropicAnglesRates() {
		
		GaiaTime t = new GaiaTime();
		t.plus(new Days(daysFromJ2010));
		
		// Wraps q and qDot in an attitude for the inverse conversion; the angles and rates read
		// back at t must equal the fields the other two tests start from.
		Attitude att = new ConcreteAttitude(0, TimeContext.TCB, q, qDot, true);
		
		HeliotropicAnglesRates h = AttitudeConverter.getHeliotropicAnglesRates(t, att);
		
		Assert.assertEquals(xi, h.getXi(), tolQ);
		Assert.assertEquals(xiDot, h.getXiDot(), tolQDot);
		Assert.assertEquals(nu, h.getNu(), tolQ);
		Assert.assertEquals(nuDot, h.getNuDot(), tolQDot);
		Assert.assertEquals(omega, h.getOmega(), tolQ);
		Assert.assertEquals(omegaDot, h.getOmegaDot(), tolQDot);
		
	}
	
}
