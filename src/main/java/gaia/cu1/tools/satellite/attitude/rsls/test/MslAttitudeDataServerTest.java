/*
 * Tests the attitude server built on a ModifiedScanningLaw by sampling its attitudes over a time
 * span. Each sample is compared with one of three things: a second server built the same way, the
 * analytical Nsl37 law, or the same server on a repeat pass. Before every test, setUp builds a
 * fresh law and a 500-day server from a fixed start, both shared as fields. Some tests add a
 * high-density area to that shared law after the server already exists, so their results depend on
 * how the server reacts to later changes in the same law object. Quaternion differences are
 * reduced to rotation angles, and quaternion rates to the vector part of qDot times q inverse,
 * then converted from radians to arcseconds.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.coordinate.CoordinateTransformation;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.EquatorialAnglesRates;
import gaia.cu1.tools.satellite.attitude.HeliotropicAnglesRates;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.rsls.MslAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.rsls.utils.CircleArea;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ComplexArea;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ModifiedScanningLaw;
import gaia.cu1.tools.satellite.attitude.rsls.utils.Place;
import gaia.cu1.tools.satellite.attitude.utils.UnitQuaternion;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Date;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class MslAttitudeDataServerTest extends GaiaJunit4TestCase {

	/**
	 * Radians per degree. testInitializeWithBw uses it to turn the galactic coordinates and the
	 * radius of its high-density area into radians.
	 */
	private static final double DEG = 0.017453292519943295;

	/**
	 * Span of the shared server. fillAngles and testGetPrecessionRateChanges spread their samples
	 * between that server's start and stop times.
	 */
	private final static Duration DEFAULT_DURATION = new Days(500.0);

	/**
	 * Start time shared by the law and server built in setUp and by the independent copies built
	 * in the stability tests.
	 */
	private GaiaTime mslStartTime = TimeFactory.newGaiaTime("2013-08-01T00:00:00");

	/**
	 * setUp rebuilds this before every test, so a high-density area added by one test does not
	 * carry into the next.
	 */
	private ModifiedScanningLaw msl;
	private MslAttitudeDataServer mslServer;

	/**
	 * Standalone entry point that only runs setUp and prints the wall-clock milliseconds it took.
	 * This gives the construction cost of one law plus a 500-day server.
	 */
	public static void main(String[] args) throws GaiaException {


		Date start = new Date();


		MslAttitudeDataServerTest test = new MslAttitudeDataServerTest();
		
		test.setUp();

		Date end = new Date();
		System.out.println("Elapsed: " + (end.getTime() - start.getTime()) + " ms");


	}

	@Before
	public void setUp() throws GaiaException {
		msl = new ModifiedScanningLaw(mslStartTime);
		mslServer = new MslAttitudeDataServer(mslStartTime, DEFAULT_DURATION, msl);
	}
	
	@Test
	public void testScanRate() {
	}

	/**
	 * Two servers built identically from separate laws must return matching spin-axis angles. Here
	 * the independent server supplies the reference values.
	 */
	@Test
	public void testStabilitySimple() throws GaiaException {
		ModifiedScanningLaw msl2 = new ModifiedScanningLaw(mslStartTime);
		MslAttitudeDataServer anotherIndendentOne = new MslAttitudeDataServer(mslStartTime,DEFAULT_DURATION, msl2);
		runStatibilyTest(anotherIndendentOne, mslServer);
	}

	@Test
	public void testStabilityWithHighDensityAreas() throws GaiaException {
		// The shared server's law gets the area after its server was built, while msl2 gets it
		// before. Agreement therefore also shows that the order of these steps does not change the
		// attitude.
		addHighDensityArea(msl);
		ModifiedScanningLaw msl2 = new ModifiedScanningLaw(mslStartTime);
		addHighDensityArea(msl2);
		MslAttitudeDataServer anotherIndendentOne = new MslAttitudeDataServer(mslStartTime,DEFAULT_DURATION, msl2);
		runStatibilyTest(mslServer, anotherIndendentOne);
	}

	/**
	 * Fills reference angles from the first server, then samples that same server again to catch
	 * results that change on repeated queries, then samples the second server into the same
	 * arrays. A tolerance of 1e-14 rad allows only rounding-level differences.
	 */
	private void runStatibilyTest(MslAttitudeDataServer mslServer, MslAttitudeDataServer anotherIndendentOne) throws GaiaException {
		double tolerance = 1.0e-14;
		int nPoints = 1000;
		double[] alphaRef = new double[nPoints];
		double[] deltaRef = new double[nPoints];
		fillAngles(mslServer, alphaRef, deltaRef);

		// check dependence on mslServer
		double[] alpha = new double[nPoints];
		double[] delta = new double[nPoints];
		fillAngles(mslServer, alpha, delta);

		Assert.assertArrayEquals(alphaRef, alpha, tolerance);
		Assert.assertArrayEquals(deltaRef, delta, tolerance);

		// check independence from another instance
		fillAngles(anotherIndendentOne, alpha, delta);
		// The alpha and delta arrays now hold the second server's values, overwriting the repeat
		// pass already checked above.
		Assert.assertArrayEquals(alphaRef, alpha, tolerance);
		Assert.assertArrayEquals(deltaRef, delta, tolerance);
	}

	/**
	 * Samples equally spaced times from the server's start to its stop. The step is (end - start)
	 * / (nPoints - 1) in integer nanoseconds, so the last sample falls at or just before the stop
	 * time. For example, 1000 points over 500 days give a step of about 43,243 s. Arrays need
	 * length at least 2, and alpha and delta must have equal lengths.
	 */
	private void fillAngles(MslAttitudeDataServer server, double[] alpha, double[] delta) throws GaiaException {
		long startTime = server.getStartTime().getElapsedNanoSecs();
		long endTime = server.getStopTime().getElapsedNanoSecs();

		int nPoints = alpha.length;
		long step = (endTime - startTime) / (nPoints - 1);

		for (int i = 0; i < nPoints; i++) {
			// i * step is an int times a long, so it is evaluated as a long and cannot overflow an
			// int even though step is about 4.3e13 ns.
			long time = startTime + i * step;
			final Attitude att = server.getAttitude(time);
			double[] angles = getSpinAxis(att);
			alpha[i] = angles[0];
			delta[i] = angles[1];
		}
	}

	/**
	 * Returns the longitude and latitude of the direction opposite the third SRS axis. A null
	 * attitude logs a warning and yields a NaN pair instead of throwing.
	 */
	private double[] getSpinAxis(Attitude attitude) {

		if (attitude == null) {
			logger.warn("Passing null attitude");
			return new double[] { Double.NaN, Double.NaN };
		}

		GVector3d plusZaxis = attitude.getSrsAxes()[2];
		GVector3d minusZaxis = getMinusZaxis(plusZaxis);

		double alphaZ = minusZaxis.getLongitude();
		double deltaZ = minusZaxis.getLatitude();

		return new double[] { alphaZ, deltaZ };
	}

	/**
	 * Negates a clone so that the axis vector taken from the attitude is left unchanged.
	 */
	public final static GVector3d getMinusZaxis(GVector3d plusZaxis) {
		return plusZaxis.clone().negate();
	}

	/**
	 * Replaces the law's high-density areas with a single circle of radius 0.01 degree, converted
	 * to radians, centred at Place(0.0, 0.0). Tests that compare two laws call this on both so
	 * they get identical areas.
	 */
	private void addHighDensityArea(ModifiedScanningLaw msl2) {
		ComplexArea complexArea = new ComplexArea();
		CircleArea circleArea = new CircleArea(new Place(0.0, 0.0), GMath.degToRad(0.01));
		complexArea.add(circleArea);
		msl2.setHighDensityAreas(new ComplexArea[] { complexArea });

	}

	/**
	 * Compares the attitude of an instance of class
	 * MslAttitudeDataServer with the attitude obtained from an
	 * Nsl37 instance. During 1 year, the mean difference of the two
	 * quaternions must stay below 17 as and that of their time
	 * derivatives below 220 as/day.
	 */
	@Test
	public void testInitializeNoBw() throws GaiaException {
		UnitQuaternion uq = new UnitQuaternion();
		
		GaiaTime tStart = new GaiaTime();
		Duration tLength = new Days(365);
		
		ModifiedScanningLaw msl = new ModifiedScanningLaw(tStart);
		double stepDays = 1/10d;
		// Caps the law's internal step at 0.1 day expressed in nanoseconds: 0.1 * 86400e9 =
		// 8.64e12.
		msl.setMaxInternalTimeStep(Math.round(stepDays*(86400*1E9)));
		MslAttitudeDataServer mslHerm = new MslAttitudeDataServer(tStart, tLength, msl);
		
		Nsl37 nsl = new Nsl37();
		
		// Cloned so that advancing t with plus works on a copy rather than the object returned by
		// getStartTime.
		GaiaTime t = mslHerm.getStartTime().clone();
		GaiaTime tEnd = mslHerm.getStopTime();
		double sumDiff = 0;
		double sumDiffRot = 0;
		int count = 0;
		// Samples every 20 s. A 365-day span gives 365*86400/20 = 1,576,800 samples, so count is
		// not zero when the divisions below run.
		while (t.isEarlierThan(tEnd)) {
			Attitude matt = mslHerm.getAttitude(t);
			Quaternion mq = matt.getQuaternion();
			Quaternion mqDot = matt.getQuaternionDot();
			Attitude natt = nsl.getAttitude(t);
			Quaternion nq = natt.getQuaternion();
			Quaternion nqDot = natt.getQuaternionDot();
			// Rotation vector taking one attitude to the other; its norm is the angle between them
			// in radians.
			GVector3d diff = uq.differentialRotation(new UnitQuaternion(mq), new UnitQuaternion(nq));
			// rotation rate from qDot * q^-1
			Quaternion mrot = mqDot.clone().mult(mq.clone().inverse());
			Quaternion nrot = nqDot.clone().mult(nq.clone().inverse());
			// Only the vector parts of the two rate quaternions are differenced, giving a rate
			// difference that does not depend on the attitude itself.
			GVector3d diffRot = new GVector3d(mrot.getX() - nrot.getX(), mrot.getY() - nrot.getY(),
					mrot.getZ() - nrot.getZ());
			sumDiff = sumDiff + diff.norm();
			sumDiffRot = sumDiffRot + diffRot.norm();
			count++;
			t.plus(new Secs(20d));
		}
		// Averages the per-sample norms and converts radians to arcseconds. The rate limit is
		// labelled per day, the time unit these messages assign to the quaternion derivatives.
		double rmsDiffAngle = (sumDiff/count) * BasicParam.Nature.RADIAN_ARCSECOND;
		double rmsDiffRate = (sumDiffRot/count)  * BasicParam.Nature.RADIAN_ARCSECOND;		

		Assert.assertTrue("rmsDiffAngle = " + rmsDiffAngle + " > 17 as", rmsDiffAngle < 17.0);
		Assert.assertTrue("rmsDiffRate = " + rmsDiffRate + " > 220 as/day", rmsDiffRate < 220.0);
	}

	/**
	 * Similar to testInitializeNoBW but in the presence of a high-density region
	 * 
	 */
	@Test
	public void testInitializeWithBw() throws GaiaException {
		
		UnitQuaternion uq = new UnitQuaternion();
		
		GaiaTime tStart = new GaiaTime();
		Duration tLength = new Days(365);
		ComplexArea bw = new ComplexArea();
		// Direction built from galactic longitude 1.04 degrees and latitude -3.880 degrees, as the
		// trailing note marks.
		GVector3d dir = new GVector3d(1.04d*DEG, -3.880d*DEG); // (l,b)
		CoordinateTransformation.fromGalToICRS.times(dir);
		double radius0 = 0.5d*DEG;
		Place bw0 = new Place(dir);
		// The area is one circle of radius 0.5 degree around that place.
		bw.add(new CircleArea(bw0, radius0));
		
		ModifiedScanningLaw msl = new ModifiedScanningLaw(tStart);
		msl.setHighDensityAreas(new ComplexArea[] {bw});
		double stepDays = 1/10d;
		msl.setMaxInternalTimeStep(Math.round(stepDays*(86400*1E9)));
		MslAttitudeDataServer mslHerm = new MslAttitudeDataServer(tStart, tLength, msl);
		
		Nsl37 nsl = new Nsl37();
				
		GaiaTime t = mslHerm.getStartTime().clone();
		GaiaTime tEnd = mslHerm.getStopTime();
		double sumDiff = 0;
		double sumDiffRot = 0;
		// count is a double here, which gives the same mean as the int counter in the other tests.
		double count = 0;
		while (t.isEarlierThan(tEnd)) {
			Attitude matt = mslHerm.getAttitude(t);
			Quaternion mq = matt.getQuaternion();
			Quaternion mqDot = matt.getQuaternionDot();
			Attitude natt = nsl.getAttitude(t);
			Quaternion nq = natt.getQuaternion();
			Quaternion nqDot = natt.getQuaternionDot();
			GVector3d diff = uq.differentialRotation(new UnitQuaternion(mq), new UnitQuaternion(nq));
			// rotation rate from qDot * q^-1
			Quaternion mrot = mqDot.clone().mult(mq.clone().inverse());
			Quaternion nrot = nqDot.clone().mult(nq.clone().inverse());
			
			GVector3d diffRot = new GVector3d(mrot.getX() - nrot.getX(), mrot.getY() - nrot.getY(),
					mrot.getZ() - nrot.getZ());
			sumDiff = sumDiff + diff.norm();
			sumDiffRot = sumDiffRot + diffRot.norm();
			count++;
			t.plus(new Secs(20d));
		}
		double rmsDiffAngle = (sumDiff/count) * BasicParam.Nature.RADIAN_ARCSECOND;
		double rmsDiffRate = (sumDiffRot/count) * BasicParam.Nature.RADIAN_ARCSECOND;		
		
		// Pinned values with tolerances of 100 as and 1000 as/day. The averaged differences from
		// Nsl37 lie far above the 17 as and 220 as/day limits of the no-area test, and these
		// checks hold them near their recorded values.
		Assert.assertEquals(52600.0, rmsDiffAngle, 100.0);
		Assert.assertEquals(666000.0, rmsDiffRate, 1000.0);
	}

	/**
	 * Compares the attitude of an instance of class
	 * MslAttitudeDataServer with that of an Nsl37, both set up
	 * with non-default parameters.
	 * 
	 * The limits are those used in
	 * {@link #testInitializeNoBw()}.
	 * 
	 */
	@Test
	public void testInitializeNonstandard() throws GaiaException {
		UnitQuaternion uq = new UnitQuaternion();
		
		GaiaTime tEpoch = TimeFactory.newGaiaTime("2013-08-01T00:00:00");
		// Both laws get the same reference epoch, precession rate K, scan rate w, and reference nu
		// and Omega, so agreement checks that the two laws match under these settings.
		double K = 5.81;
		double w = 60.1;
		double refNu = 0.5;
		double refOmega = 1.2;
		Nsl37 nsl = new Nsl37();
		nsl.setRefTime(tEpoch);
		nsl.setTargetPrecessionRate(K);
		nsl.setTargetScanRate(w);
		nsl.setNuRef(refNu);
		nsl.setOmegaRef(refOmega);

		// The server's span begins after the shared reference epoch, so both laws are compared
		// away from that epoch.
		GaiaTime tStart = TimeFactory.newGaiaTime("2014-01-01T00:00:00");
		Duration tLength = new Days(365);
		ModifiedScanningLaw msl = new ModifiedScanningLaw(tStart);
		msl.setRefEpoch(tEpoch);
		msl.setPrecRate(K);
		msl.setScanRate(w);
		msl.setRefNuOmega(refNu, refOmega);

		MslAttitudeDataServer mslHerm = new MslAttitudeDataServer(tStart, tLength, msl);

		GaiaTime t = mslHerm.getStartTime().clone();
		GaiaTime tEnd = mslHerm.getStopTime();
		double sumDiff = 0;
		double sumDiffRot = 0;
		int count = 0;
		while (t.isEarlierThan(tEnd)) {
			Attitude matt = mslHerm.getAttitude(t);
			Quaternion mq = matt.getQuaternion();
			Quaternion mqDot = matt.getQuaternionDot();
			
			Attitude natt = nsl.getAttitude(t);
			Quaternion nq = natt.getQuaternion();
			Quaternion nqDot = natt.getQuaternionDot();
			
			GVector3d diff = uq.differentialRotation(new UnitQuaternion(mq), new UnitQuaternion(nq));
			// rotation rate from qDot * q^-1
			Quaternion mrot = mqDot.clone().mult(mq.clone().inverse());
			Quaternion nrot = nqDot.clone().mult(nq.clone().inverse());
			GVector3d diffRot = new GVector3d(mrot.getX() - nrot.getX(), mrot.getY() - nrot.getY(),
					mrot.getZ() - nrot.getZ());
			sumDiff = sumDiff + diff.norm();
			sumDiffRot = sumDiffRot + diffRot.norm();
			count++;
			t.plus(new Secs(20d));
		}
		double rmsDiffAngle = (sumDiff/count) * BasicParam.Nature.RADIAN_ARCSECOND;
		double rmsDiffRate = (sumDiffRot/count)  * BasicParam.Nature.RADIAN_ARCSECOND;		

		Assert.assertTrue("rmsDiffAngle = " + rmsDiffAngle + " > 17 as", rmsDiffAngle < 17.0);
		Assert.assertTrue("rmsDiffRate = " + rmsDiffRate + " > 220 as/day", rmsDiffRate < 220.0);
	}

	/**
	 * Tests the method MslAttitudeDataServer.setRefOmega.
	 * 
	 */
	@Test
	public void testSetRefOmega() throws GaiaException {
		// Tolerances at this scale leave room only for rounding, since after setRefOmega both
		// servers are expected to produce the same attitude.
		double tolAngle = 3.0E-8; // [arcsec]
		double tolRate = 3.0E-8; // [arcsec/s]
		double tolTime = 2.0E-9; // [s]
		UnitQuaternion uq = new UnitQuaternion();
		
		// common parameters for Msl0 and Msl1
		GaiaTime tEpoch = TimeFactory.newGaiaTime("2013-08-01T00:00:00");
		double K = 5.81;
		double w = 60.1;
		double refNu = 0.5;
		double refOmega = 1.2;
		GaiaTime tStart = TimeFactory.newGaiaTime("2014-01-01T00:00:00");
		Duration tLength = new Days(60);
		ModifiedScanningLaw msl0 = new ModifiedScanningLaw(tStart);
		msl0.setRefEpoch(tEpoch);
		msl0.setPrecRate(K);
		msl0.setScanRate(w);
		msl0.setRefNu(refNu);
		msl0.setRefOmega(refOmega);
		addHighDensityArea(msl0);
		MslAttitudeDataServer mslHerm0 = new MslAttitudeDataServer(tStart, tLength, msl0);

		// The second law differs from the first only in refOmega, offset by 1.4.
		double refOmegaAlt = refOmega + 1.4;
		ModifiedScanningLaw msl1 = new ModifiedScanningLaw(tStart);
		msl1.setRefEpoch(tEpoch);
		msl1.setPrecRate(K);
		msl1.setScanRate(w);
		msl1.setRefNu(refNu);
		msl1.setRefOmega(refOmegaAlt);
		addHighDensityArea(msl1);
		MslAttitudeDataServer mslHerm1 = new MslAttitudeDataServer(tStart, tLength, msl1);

		// first check that the two MSLs differ
		GaiaTime t = mslHerm0.getStartTime().clone();
		Attitude att0 = mslHerm0.getAttitude(t);
		Attitude att1 = mslHerm1.getAttitude(t);
		Quaternion q0 = att0.getQuaternion();
		Quaternion q1 = att1.getQuaternion();
				
		// Here diffAngle is in radians, not arcseconds. The first attitudes must differ by more
		// than 0.5 rad, showing the refOmega offset has an effect before setRefOmega resets it.
		double diffAngle = uq.differentialRotation(new UnitQuaternion(q1), new UnitQuaternion(q0)).norm();
		Assert.assertTrue("diffAngle = " + diffAngle + " is unexpectedly small", diffAngle > 0.5d);
		// now set mslHerm1 to the same omegaRef as mslHerm0
		mslHerm1.setRefOmega(refOmega);

		// After setRefOmega, the loop samples both servers every 0.1 day across the 60-day span,
		// about 600 times. It starts from the start time because t has not moved yet.
		GaiaTime tEnd = mslHerm0.getStopTime();
		double stepDays = 1 / 10.0;
		while (t.isEarlierThan(tEnd)) {
			att0 = mslHerm0.getAttitude(t);
			att1 = mslHerm1.getAttitude(t);

			// time difference
			GaiaTime t0 = att0.getGaiaTime();
			GaiaTime t1 = att1.getGaiaTime();
			// Difference of the attitudes' own time stamps, converted from nanoseconds to seconds;
			// it must stay under 2 ns.
			double dtSec = ((double) (t1.getElapsedNanoSecs() - t0.getElapsedNanoSecs())) * 1.0E-9;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in t = " + dtSec + " [s] > " + tolTime,
					Math.abs(dtSec) < tolTime);

			// quaternion difference
			q0 = att0.getQuaternion();
			q1 = att1.getQuaternion();
			diffAngle = uq.differentialRotation(new UnitQuaternion(q1), new UnitQuaternion(q0)).norm()
					* BasicParam.Nature.RADIAN_ARCSECOND;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in q = " + diffAngle + " [as] > " + tolAngle,
					Math.abs(diffAngle) < tolAngle);

			// quaternion rate difference 
			Quaternion qDot0 = att0.getQuaternionDot();
			Quaternion qDot1 = att1.getQuaternionDot();
			Quaternion rate0 = qDot0.clone().mult(q0.clone().inverse());
			Quaternion rate1 = qDot1.clone().mult(q1.clone().inverse());
			GVector3d diffRateVector = new GVector3d(rate1.getX() - rate0.getX(), rate1.getY() - rate0.getY(),
					rate1.getZ() - rate0.getZ());
			// Dividing by 86400 turns the per-day rate into arcseconds per second for comparison
			// with tolRate.
			double diffRate = (diffRateVector.norm()) * BasicParam.Nature.RADIAN_ARCSECOND / 86400.0;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in qDot = " + diffRate + " [as/s] > " + tolRate,
					Math.abs(diffRate) < tolRate);

			// check al/ac (satellite frame) angular rate difference
			double phi = 1.0;
			double zeta = 0.02;
			double[] alAcRates0 = att0.getAlAcRates(phi, zeta);
			double[] alAcRates1 = att1.getAlAcRates(phi, zeta);
			diffRate = ((alAcRates1[0] - alAcRates0[0])) * BasicParam.Nature.RADIAN_ARCSECOND;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in AL rate = " + diffRate + " [as/s] > " + tolRate,
					Math.abs(diffRate) < tolRate);
			diffRate = ((alAcRates1[1] - alAcRates0[1])) * BasicParam.Nature.RADIAN_ARCSECOND;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in AC rate = " + diffRate + " [as/s] > " + tolRate,
					Math.abs(diffRate) < tolRate);

			// check equatorial angle differences
			EquatorialAnglesRates ar0 = att0.getEquatorialAnglesRates();
			// Equatorial angles alphaZ, deltaZ and psi and their derivatives are checked one at a
			// time, so a failure message names the quantity that differs.
			EquatorialAnglesRates ar1 = att1.getEquatorialAnglesRates();
			diffAngle = ((ar1.getAlphaZ() - ar0.getAlphaZ())) * BasicParam.Nature.RADIAN_ARCSECOND;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in alphaZ = " + diffAngle + " [as] > " + tolAngle,
					Math.abs(diffAngle) < tolAngle);
			diffAngle = ((ar1.getDeltaZ() - ar0.getDeltaZ())) * BasicParam.Nature.RADIAN_ARCSECOND;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in deltaZ = " + diffAngle + " [as] > " + tolAngle,
					Math.abs(diffAngle) < tolAngle);
			diffAngle = ((ar1.getPsi() - ar0.getPsi())) * BasicParam.Nature.RADIAN_ARCSECOND;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in psi = " + diffAngle + " [as] > " + tolAngle,
					Math.abs(diffAngle) < tolAngle);

			// check equatorial angle rate (time derivative) differences
			diffRate = ((ar1.getAlphaZDot() - ar0.getAlphaZDot())) * BasicParam.Nature.RADIAN_ARCSECOND / 86400.0;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in alphaZDot rate = " + diffRate + " [as/s] > " + tolRate,
					Math.abs(diffRate) < tolRate);
			diffRate = ((ar1.getDeltaZDot() - ar0.getDeltaZDot())) * BasicParam.Nature.RADIAN_ARCSECOND / 86400.0;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in deltaZDot rate = " + diffRate + " [as/s] > " + tolRate,
					Math.abs(diffRate) < tolRate);
			diffRate = ((ar1.getPsiDot() - ar0.getPsiDot())) * BasicParam.Nature.RADIAN_ARCSECOND / 86400.0;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in psiDot rate = " + diffRate + " [as/s] > " + tolRate,
					Math.abs(diffRate) < tolRate);

			// check heliotropic angle and angle rate (time derivative) differences
			HeliotropicAnglesRates h0 = att0.getHeliotropicAnglesRates();
			// Heliotropic angles xi, nu and Omega and their derivatives get the same tolerances
			// and the same per-day to per-second conversion.
			HeliotropicAnglesRates h1 = att1.getHeliotropicAnglesRates();
			diffAngle = ((h1.getXi() - h0.getXi())) * BasicParam.Nature.RADIAN_ARCSECOND;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in xi = " + diffAngle + " [as] > " + tolAngle,
					Math.abs(diffAngle) < tolAngle);
			diffAngle = ((h1.getNu() - h0.getNu())) * BasicParam.Nature.RADIAN_ARCSECOND;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in nu = " + diffAngle + " [as] > " + tolAngle,
					Math.abs(diffAngle) < tolAngle);
			diffAngle = ((h1.getOmega() - h0.getOmega())) * BasicParam.Nature.RADIAN_ARCSECOND;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in Omega = " + diffAngle + " [as] > " + tolAngle,
					Math.abs(diffAngle) < tolAngle);

			diffRate = ((h1.getXiDot() - h0.getXiDot())) * BasicParam.Nature.RADIAN_ARCSECOND / 86400.0;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in xiDot rate = " + diffRate + " [as/s] > " + tolRate,
					Math.abs(diffRate) < tolRate);
			diffRate = ((h1.getNuDot() - h0.getNuDot())) * BasicParam.Nature.RADIAN_ARCSECOND / 86400.0;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in nuDot rate = " + diffRate + " [as/s] > " + tolRate,
					Math.abs(diffRate) < tolRate);
			diffRate = ((h1.getOmegaDot() - h0.getOmegaDot())) * BasicParam.Nature.RADIAN_ARCSECOND / 86400.0;
			Assert.assertTrue("time " + t.asIsoDate() + ": diff in OmegaDot rate = " + diffRate + " [as/s] > " + tolRate,
					Math.abs(diffRate) < tolRate);

			// t advances in place by 0.1 day.
			t.plus(new Days(stepDays));
		}
	}

	/**
	 * Checks that the attitude does not depend on the start times of
	 * the scanning law and of the data server.
	 * 
	 */
	@Test
	public void testChangeTBeg() throws GaiaException {
		// Tolerances of a thousandth of an arcsecond, and of a thousandth of an arcsecond per
		// second, for a single comparison at time t.
		double tolAngle = 0.001; // [as]
		double tolRate = 0.001; // [as/s]
		double tolTime = 2.0E-9; // [s]
		UnitQuaternion uq = new UnitQuaternion();
		
		// common parameters for msl1 and msl2
		GaiaTime tEpoch = TimeFactory.newGaiaTime("2013-08-01T00:00:00");
		double K = 5.81;
		double w = 60.1;
		double refNu = 0.5;
		double refOmega = 1.2;
		GaiaTime tStartMsl1 = TimeFactory.newGaiaTime("2014-01-01T00:00:00");
		// The two laws share every parameter except their start times.
		GaiaTime tStartMsl2 = TimeFactory.newGaiaTime("2014-02-12T12:34:56");
		// Each server begins some days after its own law starts: 10.3 days for the first and 5.001
		// days for the second.
		GaiaTime tStartDs1 = tStartMsl1.plusNew(new Days(10.3));
		GaiaTime tStartDs2 = tStartMsl2.plusNew(new Days(5.001));
		GaiaTime t = TimeFactory.newGaiaTime("2014-02-20T15:10:00");
		// Each length runs from its server's start to t plus 3 days, so t lies inside both spans
		// with 3 days to spare.
		Duration tLength1 = t.getElapsedDurationSince(tStartDs1).add(new Days(3));
		Duration tLength2 = t.getElapsedDurationSince(tStartDs2).add(new Days(3));
		
		ModifiedScanningLaw msl1 = new ModifiedScanningLaw(tStartMsl1);
		msl1.setRefEpoch(tEpoch);
		msl1.setPrecRate(K);
		msl1.setScanRate(w);
		msl1.setRefNuOmega(refNu, refOmega);
		addHighDensityArea(msl1);
		MslAttitudeDataServer mslDs1 = new MslAttitudeDataServer(tStartDs1, tLength1, msl1);
		
		ModifiedScanningLaw msl2 = new ModifiedScanningLaw(tStartMsl2);
		msl2.setRefEpoch(tEpoch);
		msl2.setPrecRate(K);
		msl2.setScanRate(w);
		msl2.setRefNuOmega(refNu, refOmega);
		addHighDensityArea(msl2);
		MslAttitudeDataServer mslDs2 = new MslAttitudeDataServer(tStartDs2, tLength2, msl2);

		// check that the two data servers agree at t
		Attitude att1 = mslDs1.getAttitude(t);
		Attitude att2 = mslDs2.getAttitude(t);

		// time difference
		GaiaTime t1 = att1.getGaiaTime();
		GaiaTime t2 = att2.getGaiaTime();
		// Same 2 ns time-stamp check as in testSetRefOmega, done once at t instead of over a span.
		double dtSec = ((double) (t2.getElapsedNanoSecs() - t1.getElapsedNanoSecs())) * 1.0E-9;
		Assert.assertTrue("time " + t.asIsoDate() + ": diff in t = " + dtSec + " [s] > " + tolTime,
				Math.abs(dtSec) < tolTime);

		// quaternion difference
		Quaternion q1 = att1.getQuaternion();
		Quaternion q2 = att2.getQuaternion();
		// Angle between the two attitudes at t, in arcseconds.
		double diffAngle = uq.differentialRotation(new UnitQuaternion(q2), new UnitQuaternion(q1)).norm() * BasicParam.Nature.RADIAN_ARCSECOND;
		Assert.assertTrue("time " + t.asIsoDate() + ": diff in q = " + diffAngle + " [as] > " + tolAngle,
				Math.abs(diffAngle) < tolAngle);

		// quaternion rate difference 
		Quaternion qDot1 = att1.getQuaternionDot();
		Quaternion qDot2 = att2.getQuaternionDot();
		Quaternion rate1 = qDot1.clone().mult(q1.clone().inverse());
		Quaternion rate2 = qDot2.clone().mult(q2.clone().inverse());
		GVector3d diffRateVector = new GVector3d(rate2.getX() - rate1.getX(), rate2.getY() - rate1.getY(),
				rate2.getZ() - rate1.getZ());
		// Rate difference from the vector parts of qDot times q inverse, turned from per day into
		// arcseconds per second.
		double diffRate = (diffRateVector.norm()) * BasicParam.Nature.RADIAN_ARCSECOND / 86400.0;
				Assert.assertTrue("time " + t.asIsoDate() + ": diff in qDot = " + diffRate + " [as/s] > " + tolRate,
				Math.abs(diffRate) < tolRate);
	}
	

	@Test
	public void testGetPrecessionRateChanges_noHighDensity() throws GaiaException {
		
		// Without any high-density area, the shared law yields no precession rate changes. The 0L
		// and the int length are compared as longs.
		Assert.assertEquals(0L, mslServer.getPrecessionRateChanges().length);
	}
	
	@Test
	public void testGetPrecessionRateChanges() throws GaiaException {
		
		// The area is added after setUp already built mslServer on this same law.
		addHighDensityArea(msl);
		
		long startTime = mslServer.getStartTime().getElapsedNanoSecs();
		long endTime = mslServer.getStopTime().getElapsedNanoSecs();

		int nPoints = 1000;
		// 1000 samples over the 500-day span, as in fillAngles. The loop from i = 1 examines 999
		// neighbouring pairs.
		long step = (endTime - startTime) / (nPoints - 1);
		
		int nChanges = 0;
		for (int i = 1; i < nPoints; i++) {
			long prevTime = startTime + (i - 1) * step;
			long time = startTime + i * step;
			// Each step requests the attitude at the new time before reading isModified for it and
			// for the previous time. The returned attitude is not used.
			mslServer.getAttitude(time);
			boolean wasReduced = mslServer.isModified(prevTime);
			boolean isReduced = mslServer.isModified(time);
			// A change is counted wherever isModified differs between neighbouring samples. Two
			// changes inside one step of about 43,243 s would cancel and go uncounted.
			if (wasReduced != isReduced) {
				nChanges++;
			}
		}
		// The sampled changes must equal the length of the server's list of precession rate
		// changes, and the added area must produce at least one.
		Assert.assertEquals(nChanges, mslServer.getPrecessionRateChanges().length);
		Assert.assertTrue(mslServer.getPrecessionRateChanges().length > 0);		
	}
	

}
