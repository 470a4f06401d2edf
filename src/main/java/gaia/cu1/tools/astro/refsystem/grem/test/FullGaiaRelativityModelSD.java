package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.AstroParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.SolarSystemObject;
import gaia.cu1.tools.astro.refsystem.grem.DeflectingBody;
import gaia.cu1.tools.astro.refsystem.grem.GaiaRelativityModelConstants;
import gaia.cu1.tools.astro.refsystem.grem.Observer;
import gaia.cu1.tools.astro.refsystem.grem.SetOfRules;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the combined high-precision model
 * of gravitational deflection of light in the field of an arbitrary number of
 * solar-system bodies (monopole and quadrupole deflection)
 * and of the aberration formula.
 * <br> References: <br>
 * [1] SC7-PUB-0247-A1  <br>
 * [2] SC7-PUB-0247-A2  <br>
 * [3] 2008A&A...479..951K  <br>
 * [4] Gaia-SP-1303 (model used in the Gaia code for AGIS, original reference)  <br>
 * [5] GAIA-C1-SP-TUD-SKL-023 is the superposition of all the above with
 *     explicit separation between different astronomical time scales.
 *  <br> <br>
 * This class is directly inspired by FullGaiaRelativityModelKlioner05
 *
 * Brief description of the constructors of the class instances:
 * <ol>
 * <li> without parameters, returns an instance using the default model constants
 * and PPN-gamma from the BasicParam parameters.
 * <li> with only a required accuracy
 * <li> with two rules objects, respectively for the monopole deflection and
 * for quadrupole deflection.
 * <li> with a required accuracy and two rules objects for the
 * monopole and quadrupole deflections respectively.
 * </ol>
 */
public class FullGaiaRelativityModelSD {

	private static final Logger logger = LoggerFactory.getLogger(FullGaiaRelativityModelSD.class);

	/**
	 * 1/c in s/m; CM2 below is 1/c².
	 */
	public static final double CM1 = 1.0 / BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM;

	public static final double CM2 = CM1*CM1;

	/** Whether a norminal orbit for Gaia is assumed. */
	static final boolean assumeNorminalOrbit = true;

	/** Whether the deflection of light is left to the corrector using this model. */
	static final boolean deflectionInCorrector = true;

	/** Accuracy below which a scaled velocity can achieve the
	 * wished accuracy. */
	static final double scaledVelocityAccuracy = GMath.microasToRad(5.);

	static final double parallax2OrderAccuracy = GMath.microasToRad(5.);

	static final double retardationRequired = GMath.microasToRad(1.e3);

	static final double roemerRequired = GMath.microasToRad(1.e3);

	static final double secondOrderMonoDeflSSORequired = GMath.microasToRad(20.);


	/**
	 * Julian year in seconds: 365.25 × 86400 = 31,557,600.
	 */
	static final double YEARINSEC = BasicParam.Nature.JULIANYEAR_DAY*BasicParam.Nature.DAY_SECOND;

	/** Light year in SI meters. */
	static final double LIGHT_YEAR = BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM*YEARINSEC;

	static final double RADTOMAS = GMath.radToMas(1.);

	/** Light day in SI meters. */
	static final double LIGHT_DAY = BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM*BasicParam.Nature.DAY_SECOND;

	/**
	 * Solar potential over c² at the nominal observer distance, AU·(1+L2_RHO).
	 */
	static final double POTENTIAL_FOR_NOMINAL_ORBIT = FullGaiaRelativityModelSD.CM2 * BasicParam.Nature.INPOP06.SUN_GM
	/ BasicParam.Nature.INPOP06.ASTRONOMICALUNIT_METER / (1.+BasicParam.Nature.L2_RHO);

	/**
	 * 1 + (1+γ)·U scales the observer velocity for the solar potential on a nominal orbit. With γ
	 * = 1, (1+γ)·GM_sun/(c²·AU) is about 1.97e-8 before the division by (1+L2_RHO).
	 */
	private double scalingForNorminalOrbit = 1. + (1. + BasicParam.Nature.PPN_GAMMA)*POTENTIAL_FOR_NOMINAL_ORBIT;

	/** (1+gamma) c^(-2) */
	static final double DEFAULT_GAMMA1_CM2 = (1.+BasicParam.Nature.PPN_GAMMA)*CM2;

	private double gamma1cm2 = DEFAULT_GAMMA1_CM2;

	/**
	 * 0.1 µas, about 4.85e-13 rad.
	 */
	private static final double MAX_ACCURACY = GMath.microasToRad(0.1);

	private double accuracy = MAX_ACCURACY;

	/** if the requested accuracy cannot be achieved, then this quantity is set 
	 * to the error actually obtained; this value is useful after a call to a method. */
	private double achievedAccuracy;

	private Observer observer = null;

	private GVector3d observerPosition = new GVector3d();

	private GVector3d observerVelocity = new GVector3d();

	private boolean observerEphemerisUpdated = false;

	private double monopoleDeflection;

	private double impactParameter;

	private GaiaTime obsTime = null;

	private double ppnGamma;

	private boolean withDerivatives;

	/**
	 * Slot 0 for PPN gamma plus one slot per astrometric parameter.
	 */
	private static final int nDerivatives = 7;

	private GVector3d[] derivative = new GVector3d[nDerivatives];

	private double factor4gamma;

	private GaiaRelativityModelConstants modelConstants;

	private GaiaTime timeOfEmission;

	private void createFields() {
		ppnGamma = BasicParam.Nature.PPN_GAMMA;
		// The observer comes from the model constants, so every constructor needs modelConstants
		// set first.
		observer = modelConstants.getDefaultObserver();
	}

	/** default constructor, using the default model constants.
	 * @throws GaiaInvalidDataException */
	public FullGaiaRelativityModelSD() throws GaiaInvalidDataException {
		modelConstants = GaiaRelativityModelConstants.getGaiaRelativityModelConstants();
		createFields();
	}

	/** constructor using the model constants for the specified accuracy.
	 * @throws GaiaInvalidDataException */
	public FullGaiaRelativityModelSD(double accuracy) throws GaiaInvalidDataException {
		modelConstants = GaiaRelativityModelConstants.getGaiaRelativityModelConstants(accuracy);
		createFields();
	}

	/** construct the class using the given rules for the
	 * monopole and quadrupole deflection.
	 * ppn gamma is set to PPN-gamma in the BasicParam parameters.
	 * @throws GaiaInvalidDataException */
	public FullGaiaRelativityModelSD(SetOfRules rulesMono, SetOfRules rulesQuad)
	throws GaiaInvalidDataException {
		modelConstants = GaiaRelativityModelConstants.getGaiaRelativityModelConstants(rulesMono, rulesQuad);
		createFields();
	}

	/** construct the class using the given rules for the
	 * monopole and quadrupole deflection, and with wanted accuracy.
	 * ppn gamma is set to PPN-gamma in the BasicParam parameters.
	 * @throws GaiaInvalidDataException  */
	public FullGaiaRelativityModelSD(double accuracy, SetOfRules rulesMono, SetOfRules rulesQuad)
	throws GaiaInvalidDataException {
		modelConstants = GaiaRelativityModelConstants.getGaiaRelativityModelConstants(accuracy,rulesMono,rulesQuad);
		createFields();
	}

	/** Gives access to the "constants" of the model, i.e. solar system ephemeris, configuration, perturbing bodies. */
	public GaiaRelativityModelConstants getModelConstants() {
		return modelConstants;
	}

	/** After a call to toProperSourceDirection(SolarSystemObject, boolean withDerivatives),
	 * the time of emission can be obtained from this method.
	 * @return GaiaTime the time at emission (when the photons left). */
	public GaiaTime getTimeOfEmission() {
		return this.timeOfEmission;
	}

	/**
	 * This method returns the limit accuracy of the implementation of
	 * this class. Note that once a model is instantiated, the maximal
	 * accuracy can depend on the specific instance owing to perturbing
	 * objects for which deflection is not computed, specified at construction.
	 * @return the maximal accuracy in radians.
	 */
	public static double getMaxAccuracyOfImplementation() {
		return MAX_ACCURACY;
	}

	/** method returning the maximal accuracy obtainable using the current instance's configuration,
	 * owing to perturbing objects for which deflection is not computed, specified at construction.
	 * @return the maximal accuracy in radians.
	 */
	public double getMaxAccuracy() {
		return modelConstants.getMaxAccuracy();
	}

	/** provides the required accuracy which the class will achieve for the next setting or correction operation. */
	public double getAccuracy() {
		return this.accuracy;
	}

	/** setAccuracy sets the wanted accuracy. To get the maximal accuracy possible
	 * with a given instance of the model, see {@link #getMaxAccuracy()};
	 * the method setAccuracy(0.) sets this maximal accuracy.
	 * @param accuracy : wanted accuracy in radians.
	 * @throws GaiaInvalidDataException when the specified accuracy is not achievable using this instance. */
	public void setAccuracy(double accuracy) throws GaiaInvalidDataException {
		// Accuracy 0 selects the instance maximum. Smaller numbers are finer, and any value finer
		// than the maximum is rejected.
		if(accuracy == 0.) {
			this.accuracy = modelConstants.getMaxAccuracy();
		} else {
			if(accuracy < modelConstants.getMaxAccuracy())
				throw new GaiaInvalidDataException("Maximal accuracy of this instance of the model is " + modelConstants.getMaxAccuracy() + " muas");
			this.accuracy = accuracy;
		}
	}

	/** gives access to the ephemeris of the observer which is currently set. */
	public Ephemeris getObserverEphemeris() {
		return observer.getEphemeris();
	}

	/** Method using a particular Ephemeris-type object as the ephemeris of the observer. It
	 * will be used as long as this Ephemeris is not changed.
	 * @param obsEphem the desired Ephemeris. */
	public void setObserverEphemeris(Ephemeris obsEphem) {
		observer.setEphemeris(obsEphem);
		// Clears the cache so the next public call reloads observer position and velocity.
		observerEphemerisUpdated = false;
	}

	/**
	 * This method returns the current observationTime, used for the ephemeris
	 * of the observer and of the solar-system bodies.
	 */
	public GaiaTime getTime() {
		return obsTime;
	}

	/**
	 * This method sets the observationTime, used for the ephemeris
	 * of the observer and of the solar-system bodies.
	 * @param time the time for the observation.
	 */
	public void setTime(GaiaTime time) {
		obsTime = time;
		// Changing the time also invalidates the cached observer state.
		observerEphemerisUpdated = false;
	}

	/**
	 * This method sets the local variables getting values from the Ephemeris
	 * of the observer.
	 * Note that this is handled automatically by the public methods of the API defined for the class.
	 */
	public void updateObserverEphemeris() {
		try {
			observerPosition = observer.getPosition(obsTime);
			observerVelocity = observer.getVelocity(obsTime);
		} catch (Exception e) {
			logger.error("Could not calculate observer ephemeris for time "+obsTime.toString(), e);
			throw new IllegalStateException("Could not calculate observer ephemeris for time "+obsTime, e);
		}
		// The flag is set only after the ephemeris call succeeded; a failure is passed on to the
		// caller and the next call tries again.
		observerEphemerisUpdated = true;
	}

	/** this method computes the position (versus the observer) of the solar system objects
	 * taking into account the retardation to be applied.
	 * If the accuracy is finer than retardationRequired,
	 * then the retarded time is computed from the position and velocity of the body at the
	 * current observationTime. Otherwise, the retardation is just not done.
	 * @param body the deflecting body
	 * @param bodyPosition will be set to the position of the perturbing body.
	 */
	private void updateRetardedBodyPosition(DeflectingBody body, GVector3d bodyPosition) {
		try {
			GVector3d pos = body.getPosition(obsTime);
			GVector3d vel = body.getVelocity(obsTime);
			// observerPosition must be current before it is subtracted below.
			if(!observerEphemerisUpdated) updateObserverEphemeris();
			// Retardation is applied only for accuracy finer than 1 mas.
			if(accuracy < retardationRequired) {
				long obs = obsTime.toTcb().getElapsedNanoSecs();
				pos.sub(observerPosition).negate(); // distance to deflecting body
				double dis = pos.norm();
				// Retardation: pos is now the difference between observer and body, so dis/c is
				// the light time, and the term with pos·vel corrects it to first order for the
				// body's motion. The result in seconds is turned into nanoseconds and subtracted.
				// For a body at rest at 1 AU this gives about 499 s, i.e. 4.99e11 ns.
				obs += Math.round( - 1.e9*dis*dis / (BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM*dis - pos.dot(vel)));
				GaiaTime retardedTime = TimeFactory.newGaiaTimeFromNsTcb(obs);
				try {
					pos = body.getPosition(retardedTime);
				} catch (Exception e) {
					logger.error("Could not calculate the ephemeris for body " + body.getSolarSystemBody().toString() +
							" for retarded time "+retardedTime.getJulianDayNumber().toString(), e);
					pos.negate().add(observerPosition); // back to the body position at obsTime
				}
			}
			bodyPosition.set(pos);
			// bodyPosition ends as observer position minus body position.
			bodyPosition.sub(observerPosition).negate(); // from observer to DeflectingBody
		} catch (Exception e) {
			logger.error("Could not calculate the ephemeris for body " + body.getSolarSystemBody().toString() +
					" for time "+obsTime.toString(), e);
			throw new IllegalStateException("Could not calculate the ephemeris for body " + body.getSolarSystemBody() +
					" for time "+obsTime, e);
		}
	}

	/**
	 * Computes position in ICRF of a solar-system body source ssObject,
	 * corresponding to the photons arrived at the Gaia satellite at time this::observationTime.<br>
	 * This method does not take into account at all the deviation of light due to any gravitational field,
	 * and a calculation of the true direction of the object can be obtained using:
	 * this::n2s(k2n(xs))
	 * @param ssObject the SolarSystemObject for which the position is wanted.
	 * @param xs is a GVector3D whose coordinates will be set in ICRF.
	 * @return the time of emission
	 */
	private GaiaTime computePositionOfEmission(SolarSystemObject ssObject, GVector3d xs) {
		// Fixed-point solution of the light-time equation. te is a copy because setElapsedNs
		// changes it in place, and obsTime must stay the reception time.
		GaiaTime te = obsTime.clone();
		double oldte;
		double r;
		double newte;
		do {
			// Seconds elapsed since obsTime in TCB; zero on the first pass.
			oldte = te.toTcb().getElapsedDurationSince(obsTime.toTcb()).asSecs();
			GVector3d n = ssObject.getPosition(te);
			n.sub(observerPosition).negate(); // from the source to the observer
			r = n.norm();
			n.scale(1.d/r);
			GVector3d ks = ssObject.getVelocity(te).scale(CM1);
			double ndotk = n.dot(ks);
			// r is converted from metres to light-travel seconds.
			r *= CM1; // light travel time in seconds
			// Linearised update for a source moving with velocity ks (in units of c): te = -(R +
			// te·n·k)/(1 - n·k), with times in TCB seconds relative to obsTime, so the result is
			// negative. For a source at rest at 1 AU, n·k = 0 and newte = -499 s; the second pass
			// gives the same value and the loop ends.
			newte = (-oldte*ndotk - r)/ ( 1. - ndotk );
			// The cast truncates toward zero, so te moves in whole nanoseconds.
			te.setElapsedNs(TimeScale.TCB, obsTime.toTcb().getElapsedNanoSecs() + (long)(1.e9*newte));
		} while (Math.abs(newte-oldte) > 1.e-10 && Math.abs(-newte-r) > 1.e-10);
		xs.set(ssObject.getPosition(te));
		timeOfEmission = te;
		return te;
	}

	/**
	 * Transforms an observed direction (ICRF adjusted by POX in alpha and delta)
	 * to a direction for which the source position in in kinematically non-rotating barycentric ICRF was fixed,
	 * including the parallax effect.
	 * If the requested accuracy is not reached, the achieved accuracy is set in the returned vector.
	 * The observed direction should be expressed in ICRF for J2000.0 (BCRS ICRF),
	 * with alpha in [0., 2Pi[, delta in [-pi/2., pi/2.].
	 * The current observationTime must have been set before calling this method.
	 * @param observedDirection is the 3D vector to be transformed.
	 * @param parallax in radians.
	 * @return ExtendedVector the corrected direction.
	 * @throws GaiaInvalidDataException
	 */
	public ExtendedVector toBarycenticDirection(ExtendedVector observedDirection, double parallax)
	throws GaiaInvalidDataException {
		achievedAccuracy = accuracy;
		if(!observerEphemerisUpdated) updateObserverEphemeris();
		// Deflection and aberration are removed first; parallax is applied to the resulting
		// barycentric direction.
		ExtendedVector k = toBarycenticDirection(observedDirection);
		k = new ExtendedVector(k2l(k,parallax));
		k.setAchievedAccuracy(achievedAccuracy);
		return k;
	}

	/**
	 * Transforms an observed direction (ICRF adjusted by POX in alpha and delta)
	 * to a direction for which the source position in in kinematically non-rotating barycentric ICRF was fixed.
	 * If the requested accuracy is not reached, the achieved accuracy is set in the returned vector.
	 * The observed direction should be expressed in ICRF for J2000.0 (BCRS ICRF),
	 * with alpha in [0., 2Pi[, delta in [-pi/2., pi/2.].
	 * The current observationTime must have been set before calling this method.
	 * @param observedDirection is the 3D vector to be transformed.
	 * @return ExtendedVector the corrected direction.
	 */
	public ExtendedVector toBarycenticDirection(ExtendedVector observedDirection) {
		achievedAccuracy = accuracy;
		if(!observerEphemerisUpdated) updateObserverEphemeris();
		GVector3d n = new GVector3d(s2n(observedDirection));
		n = n2sigma(n);
		ExtendedVector ne = new ExtendedVector(n);
		ne.setAchievedAccuracy(achievedAccuracy);
		return ne;
	}

	/**
	 * Computes the proper direction of a stellar object at the current observationTime.
	 * @param stellarObject is the 6 astrometric parameters of the source for which direction is computed.
	 * @param withDerivatives whether the partial derivatives are computed
	 * @return ExtendedVector the corrected direction.
	 * @throws GaiaException if a requested derivative was not computed
	 */
	public ExtendedVector toProperSourceDirection(AstrometricSource stellarObject, boolean withDerivatives)
	throws GaiaException {
		achievedAccuracy = accuracy;
		this.withDerivatives = withDerivatives;
		if(!observerEphemerisUpdated) updateObserverEphemeris();
		// Note: we are using a different sign convention for storing direction and velocity in the class as compared to the article, hence some signs are reversed...
		ExtendedVector res = new ExtendedVector(n2s(sigma2n(stellarObject2k(stellarObject))));
		// Every slot has to be filled for stars, otherwise this throws. For solar-system objects
		// the same check only logs, and slots may keep values from an earlier call.
		if(withDerivatives) {
			for(int i=0;i<nDerivatives;i++) {
				if(derivative[i] == null) {
					logger.error("internal error: derivative No. "+i+" requested but not computed");
					throw new GaiaException("internal error with derivative No"+i);
				}
			}
			res.setDerivatives(derivative);
		}
		res.setAchievedAccuracy(achievedAccuracy);
		return res;
	}
	
	/**
	 * Computes the proper direction of a solar system object at the current observationTime.
	 * @param ssObject the solar-system object to be considered as a source
	 * @param withDerivatives whether the partial derivatives are computed
	 * @return ExtendedVector the corrected direction
	 * @throws GaiaException 
	 */
	public ExtendedVector toProperSourceDirection(SolarSystemObject ssObject, boolean withDerivatives)
	throws GaiaException {
		achievedAccuracy = accuracy;
		this.withDerivatives = withDerivatives;
		if(!observerEphemerisUpdated) updateObserverEphemeris();
		// Note: we are using a different sign convention for storing direction and velocity in the class as compared to the article, hence some signs are reversed...
		GVector3d xs = new GVector3d();
		computePositionOfEmission(ssObject,xs);
		ExtendedVector res = new ExtendedVector(n2s(k2n(xs)));
		res.setAchievedAccuracy(achievedAccuracy);
		if(withDerivatives) {
			logger.warn("partial derivatives are yet fully implemented for solar system objects...");
			for(int i=0;i<nDerivatives;i++) {
				if(derivative[i] == null) {
					logger.warn("internal error: derivative No. "+i+" requested but not computed");
				}
			}
			res.setDerivatives(derivative);
		}
		return res;
	}

	/**
	 * method for transforming the vector n (BEB) into s (BCRS)
	 */
	private GVector3d n2s(GVector3d n) {
		GVector3d sprime = n.clone().negate();
		GVector3d s;
		// The potential scaling is applied only when accuracy is 5 µas or finer.
		if(accuracy <= scaledVelocityAccuracy) {
			GVector3d v = new GVector3d(observerVelocity);
			v.scale(scalingForNorminalOrbit);
			s = lorentzAberration(sprime,v);
		} else {
			s = lorentzAberration(sprime, observerVelocity);
		}
		// Must run right after lorentzAberration, because it reads factor4gamma (1/|s| before
		// normalisation) that the call just set.
		if(withDerivatives) {
			GVector3d f = s.clone().add(n);
			f.scale(POTENTIAL_FOR_NOMINAL_ORBIT);
			f.scaleAdd(-1./factor4gamma, derivative[0]);
			f.add(s);
			f.normalize();
			derivative[0] = f.sub(s);
		}
		return s;
	}

	/**
	 * method for transforming the vector s (BCRS) into n (BEB).
	 */
	private GVector3d s2n(GVector3d s) {
		// Inverse of n2s: it aberrates with the reversed velocity and negates, so the two share
		// the same sign convention.
		GVector3d v = new GVector3d(observerVelocity).scale(-1.);
		if(accuracy <=scaledVelocityAccuracy) {
			v.scale(scalingForNorminalOrbit);
		}
		return lorentzAberration(s,v).negate();
	}

	/**
	 * Applies the relativistic aberration formula to sprime
	 * for an observer moving with velocity v.
	 * @param sprime unit direction vector.
	 * @param v velocity of the observer
	 * @return the obtained unit vector.
	 */
	private GVector3d lorentzAberration(GVector3d sprime, GVector3d v) {

		// k2 = v²/c² and bG is the Lorentz factor. The observed direction is sprime + a·v with a =
		// (γ/c)(1 + (v·s')/c / (1 + 1/γ)), then normalised. For v = 30 km/s, k2 = 1e-8 and the
		// shift is about v/c = 1e-4 rad, roughly 20.6 arcsec.
		double k2 = CM2*v.normSquared();
		double kdotsprime = CM1*v.dot(sprime);
		double bG = 1./Math.sqrt(1.-k2);
		double a = CM1*bG*(1.+kdotsprime/(1.+1./bG));
		GVector3d s = new GVector3d(sprime);
		s.scaleAdd(a,v);
		factor4gamma = 1./s.norm();
		s.scale(factor4gamma);
		return s;
	}

	private double w0() {
		GVector3d xsun = new GVector3d();
		try {
			xsun = modelConstants.getSun().getPosition(obsTime);
		} catch (Exception e) {
			logger.error("Could not calculate the position of the Sun for time " + obsTime.toString(), e);
		}
		return modelConstants.getSun().getGM() / xsun.sub(observerPosition).norm();
	}

	/**
	 * returns n from sigma according to equation (3) of [1]
	 * @param sigma = unit vector of the source direction
	 * @return n, that approximates sigma for low accuracy.
	 */
	private GVector3d sigma2n(GVector3d sigma) {
		GVector3d dsigma = new GVector3d(0.);
		if(!observerEphemerisUpdated) updateObserverEphemeris();
		for(DeflectingBody body : modelConstants.getDeflectors()) {
			if(body.isMonoNeeded()) dsigma.add(dsigmaMono(body,sigma));
			if(body.isQuadNeeded()) dsigma.add(dsigmaQuad(body,sigma));
		}
		if(withDerivatives) {
			final double gamma1 = (1.+ppnGamma);
			// The division by 1+γ is guarded, so γ = -1 gives a zero derivative instead of
			// infinity.
			if(Math.abs(gamma1) > 1.e-10) {
				derivative[0] = dsigma.clone().scale(1./gamma1);
			} else {
				derivative[0] = new GVector3d(0.);
			}
		}
		GVector3d n = sigma.clone().add(dsigma).normalize();
		return n;
	}

	/**
	 * returns dsigma, for monopole deflection, according to equation (7) of [1]
	 * @param body = the perturbing body taken into account
	 * @param sigma = the unit vector
	 * @return dsigma, that is dependent on the body and sigma
	 */
	private GVector3d dsigmaMono(DeflectingBody body, GVector3d sigma) {
		GVector3d dsigma = new GVector3d(0.);
		// A body whose largest possible deflection is under the accuracy contributes nothing. This
		// also avoids its ephemeris call.
		if(body.getMaxDeflection() >= accuracy) {
			try {
				GVector3d rA = body.getPosition(obsTime).sub(observerPosition).negate();
				GVector3d k = body.getVelocity(obsTime).scale(CM1);
				GVector3d g = sigma.clone().sub(k);
				GVector3d ghat = g.clone().normalize();
				double pp = ghat.dot(rA);
				double arA = rA.norm();
				// Squared impact distance of the light ray. A source inside the body's radius on
				// the far side (pp > 0) is occulted and gets no deflection.
				double ad2 = arA*arA - pp*pp; // impact distance^2 (squared)
				if(ad2 <= body.getRadius()*body.getRadius() && pp > 0.) {
					logger.debug("a star is observed behind "+body.getSolarSystemBody().toString()+" (monopole; impact distance "+Math.sqrt(ad2)/body.getRadius()+" radii)");
					return dsigma;
				}
				dsigma = GVector3d.cross(g, rA);
				dsigma.cross(sigma);
				dsigma.scale((1.+pp/arA)/ad2);
				dsigma.scale(-gamma1cm2*body.getGM());
				// These fields are read by dsigmaQuad on the next call for the same body. They are
				// overwritten body by body and are not reset when the star is occulted or the body
				// is skipped.
				if(body.isQuadNeeded()) { // useful info for the quadrupole deflection
					this.monopoleDeflection = dsigma.norm();
					this.impactParameter = Math.sqrt(ad2);
				}
			} catch (Exception e) {
				logger.error("Could not calculate the ephemeris for body " + body.getSolarSystemBody().toString() +
						" for time "+obsTime.toString(), e);
				throw new IllegalStateException("Could not calculate the ephemeris for body " + body.getSolarSystemBody() +
						" for time "+obsTime, e);
			}
		}
		return dsigma;
	}

	/**
	 * returns dsigma, for quadrupole deflection (additional)
	 * @param body = the perturbing body taken into account
	 * @param sigma = the unit vector
	 * @return dsigma, that is dependent on the body and sigma
	 */
	private GVector3d dsigmaQuad(DeflectingBody body, GVector3d sigma) {
		GVector3d dsigma = new GVector3d(0.);
		GVector3d bodyPosition = new GVector3d(0.);
		if(body.getMaxQuadrupoleDeflection() >= accuracy) {
			// Skipped when the criterion times the monopole deflection over b² is below accuracy.
			// monopoleDeflection and impactParameter are the values dsigmaMono just stored for
			// this same body, so mono must run before quad inside the loop.
			if( body.isMonoNeeded() && // if the monopole deflection is not yet known, we don't take it into account
					body.getCriterionQuadrupoleDeflectionStars()*monopoleDeflection/
					(impactParameter*impactParameter) < accuracy ) return dsigma;
			updateRetardedBodyPosition(body,bodyPosition);
			double p = sigma.dot(bodyPosition);
			GVector3d d = bodyPosition.clone();
			d.scaleAdd(-p, sigma);
			double ad = d.norm();
			if(ad < body.getRadius() && p > 0.) {
				logger.debug("a star is observed behind "+body.getSolarSystemBody().toString()+
						" (quadrupole; impact distance "+ad/body.getRadius()+" radii)");
				return dsigma;
			}
			// Skipped when the quadrupole criterion over ad³ is below accuracy.
			if(body.getCriterionQuadrupoleDeflectionStarsNoMono()/(ad*ad*ad) < accuracy) return dsigma;
			// p becomes the cosine of the angle between sigma and the body vector.
			p /= bodyPosition.norm();
			d.scale(1./ad);
			double scale = gamma1cm2*(2.-p)*(1.+p)*(1.+p)/(ad*ad*ad);
			// Nine values read row by row, as matprod expects.
			double[] mij = body.getQuadrupoleDeflectionMatrix();
			GVector3d f = matprod(mij,d);
			GVector3d g = matprod(mij,sigma);
			double scale1 = g.dot(sigma) + 4.*f.dot(d);
			f.scaleAdd(-sigma.dot(f), sigma).scale(2.);
			f.scaleAdd(-scale1, d).scale(scale);
			dsigma = f;
		}
		return dsigma;
	}

	/**
	 * matrice product, with special form...
	 * @param m matrice: a 3x3 array mathematic considered by rows
	 * @param v a GVector3d
	 * @return result
	 */
	private GVector3d matprod(double[] m, GVector3d v) {
		// m holds a 3x3 matrix in row-major order: m[0..2] is the first row.
		double a = v.getX();
		double b = v.getY();
		double c = v.getZ();
		double x = m[0] * a + m[1] * b + m[2] * c;
		double y = m[3] * a + m[4] * b + m[5] * c;
		double z = m[6] * a + m[7] * b + m[8] * c;
		return new GVector3d(x, y, z);
	}

	/**
	 * Computes the vector sigma from the vector n to the requested accuracy
	 * (a lower accuracy can be returned if the requested level was not reached).
	 * It is an iterative method for inverting the transformation
	 * method "sigma2n".
	 * @param n input unit vector, returned object by method sigma2n with
	 * ideal conditions, approximation of sigma for low accuracies.
	 * @return sigma, that is dependent on the n
	 */
	private GVector3d n2sigma(GVector3d n) {
		// Fixed-point inversion of sigma2n: sigma is taken as n minus the deflection evaluated at
		// the previous sigma. diff is sin² of the angle between two steps. The loop stops once
		// that angle falls below accuracy/2 (eps/4). It also stops as soon as diff no longer
		// decreases. In that case it reports sqrt(diff) as the achieved accuracy if that is
		// coarser than requested.
		GVector3d sigma = new GVector3d(n);
		GVector3d sigma1 = new GVector3d(0.);
		// Starting at 1 means the first step is always accepted, since sin² of an angle cannot
		// exceed 1 except for perpendicular vectors.
		double olddiff = 1.;
		// With accuracy 0.1 µas (about 4.85e-13 rad), eps is about 2.35e-25 and eps1 about
		// 5.9e-26.
		double eps = accuracy*accuracy;
		double eps1 = eps/4.; // condition of convergence
		if(!observerEphemerisUpdated) updateObserverEphemeris();
		double diff;
		do {
			sigma1.set(n);
			for(DeflectingBody body : modelConstants.getDeflectors()) {
				if(body.isMonoNeeded()) sigma1.sub(dsigmaMono(body, sigma));
				if(body.isQuadNeeded()) sigma1.sub(dsigmaQuad(body, sigma));
			}
			diff = GVector3d.cross(sigma, sigma1).normSquared();
			if(diff >= olddiff) {
				if(diff > eps) {
					achievedAccuracy = Math.sqrt(diff);
					logger.warn("lower accuracy achieved: "+achievedAccuracy+" while "+accuracy+" was requested...");
				}
				return sigma;
			}
			olddiff = diff;
			sigma.set(sigma1);
		} while ( diff >= eps1);
		return sigma;
	}

	/**
	 * compute n from the BCRS position xs, according to formula (28) of [1]
	 * @param xs position of the source (BCRS)
	 * @return n (corrected for deflection)
	 */
	private GVector3d k2n(GVector3d xs) {
		// k runs from the source toward the observer and R is their distance. dk terms are added,
		// then k is renormalised.
		GVector3d k = observerPosition.clone().sub(xs);
		double R = k.norm();
		k.scale(1./R);
		GVector3d dk = new GVector3d(0.);
		if(!observerEphemerisUpdated) updateObserverEphemeris();
		for(DeflectingBody body : modelConstants.getDeflectors()) {
			if(body.isMonoNeeded()) dk.add(dkMono(body,k,R,xs));
			if(body.isQuadNeeded()) dk.add(dkQuad(body,k,R,xs));
		}
		if(withDerivatives) {
			final double gamma1 = (1.+ppnGamma);
			if(Math.abs(gamma1) > 1.e-10) {
				derivative[0] = dk.clone().scale(1./gamma1);
			} else {
				derivative[0] = new GVector3d(0.);
			}
		}
		k.add(dk).normalize();
		return k;
	}

	/**
	 * compute dk for monopole deflection (according to equation (18) of [1])
	 * @param body the deflecting body
	 * @param k unit vector from the source to the observer
	 * @param R distance between source and observer
	 * @param xs position of the source (BCRS)
	 * @return the correction
	 */
	private GVector3d dkMono(DeflectingBody body, GVector3d k, double R, GVector3d xs) {
		GVector3d bodyPosition = new  GVector3d(0.);
		if(body.getMaxDeflection() >= accuracy) {
			updateRetardedBodyPosition(body,bodyPosition);
			GVector3d hatroA = bodyPosition.clone();
			GVector3d d = hatroA.clone();
			double p = k.dot(hatroA); // hatroA.dot(n)
			d.scaleAdd(-p, k);
			double dA = d.norm();
			d.scale(1./dA);
			// Stored before the occultation test, so dkQuad sees the impact parameter even when
			// the monopole term returns zero.
			if(body.isQuadNeeded()) impactParameter = dA; // necessary for the quadrupole
			if(dA < body.getRadius() && p > 0.) {
				// d is here signed (and not simply the distance), pointing out "toward" the body from the direction...
				logger.debug("a SSO is observed behind "+body.getSolarSystemBody().toString()+" (monopole; impact distance "+ dA/body.getRadius()+" radii)");
				return new GVector3d(0.);
			}
			double roA = hatroA.norm();
			hatroA.scale(1./roA);
			GVector3d hatreA = xs.clone().add(bodyPosition).sub(observerPosition);
			double reA = hatreA.norm();
			hatreA.scale(1./reA);
			double A = (hatreA.dot(hatroA));
			final double B = gamma1cm2*body.getGM()/dA*reA/R*(1.-A);
			// B is reused by dkQuad as the monopole size for its skip criterion.
			if(body.isQuadNeeded()) this.monopoleDeflection = B;
			d.scale(-B);
			// The second-order monopole factor is applied only for accuracy finer than 20 µas.
			if(accuracy < secondOrderMonoDeflSSORequired) {
				d.scale(1. - gamma1cm2*body.getGM()*(1./roA + 1./reA)/(1.+A));
			}
			return d;
		}
		return new GVector3d(0.);
	}

	/**
	 * compute dk for quadrupole deflection (according to equation (20) of [1])
	 * @param body the deflecting body
	 * @param k unit vector from the source to the observer
	 * @param R distance between source and observer
	 * @param xs position of the source (BCRS)
	 * @return the correction
	 */
	private GVector3d dkQuad(DeflectingBody body, GVector3d k, double R, GVector3d xs) {
		GVector3d bodyPosition = new  GVector3d(0.);
		if(body.getMaxQuadrupoleDeflection() >= accuracy) {
			if( body.isMonoNeeded() && // if the monopole deflection is not yet known, we don't take it into account
					body.getCriterionQuadrupoleDeflectionSSO()*monopoleDeflection/
					(impactParameter*impactParameter) < accuracy ) return new GVector3d(0.);
			updateRetardedBodyPosition(body,bodyPosition);
			GVector3d hatroA = bodyPosition.clone();
			GVector3d hatd = hatroA.clone();
			double p = k.dot(hatroA); // hatroA.dot(n)
			hatd.scaleAdd(-p, k);
			double dA = hatd.norm();
			// Here the cut-off is the fixed threshold 1e-100, not the accuracy.
			if(body.getCriterionQuadrupoleDeflectionStarsNoMono()/(dA*dA*dA) < 1.e-100) return new GVector3d(0.);
			if(dA < body.getRadius() && p > 0.) {
				logger.debug("a SSO is observed behind "+body.getSolarSystemBody().toString()+
						" (quadrupole; impact distance "+ dA/body.getRadius()+" radii)");
				return new GVector3d(0.);
			}
			hatd.scale(1./dA);
			double roA = hatroA.norm();
			hatroA.scale(1./roA);
			double[] mij = body.getQuadrupoleDeflectionMatrix();
			GVector3d f = matprod(mij,hatd);
			GVector3d g = matprod(mij,k);
			hatd.scale(-g.dot(k) - 4.*f.dot(hatd));
			hatd.scaleAdd(2., f).scaleAdd(-2.*f.dot(k), k);
			GVector3d hatreA = xs.clone().add(bodyPosition).sub(observerPosition);
			double reA = hatreA.norm();
			hatreA.scale(1./reA);
			// a and b are 1/(1 - cos) for the emission and observation ends, and they grow large
			// when the body lies close to the line of sight.
			double a = 1./(1.-k.dot(hatreA));
			double b = 1./(1.-k.dot(hatroA));
			double A = (((2.*a-1.)/reA - (2.*b-1.)/roA)/(dA*R) + (dA/(roA*roA*roA*roA))*b*(b+1.));
			hatd.scale(A*gamma1cm2);
			return hatd;
		}
		return new GVector3d(0.);
	}

	/**
	 * transformation from the barycentric to a topocentric direction
	 * @param k known input direction.
	 * @param parallax (in radians) to pass from the barycentric to a perturbed topocentric direction
	 * @return ksigma an output perturbed by the parallax effect (if the parallax was provided).
	 */
	private GVector3d k2l(GVector3d k, double parallax)
	throws GaiaInvalidDataException {
		GVector3d piprime = observerPosition.clone();
		piprime.scale(parallax/BasicParam.Nature.ASTRONOMICALUNIT_METER);
		// Removes the component of the scaled observer position along k, keeping only the part
		// perpendicular to the line of sight.
		piprime.scaleAdd(-k.dot(piprime),k); // project radially
		if(accuracy <= parallax2OrderAccuracy) {
			// Second-order parallax adds |π'|²/2 along k. For 1 mas at 1 AU, |π'| is about 4.85e-9
			// and the term about 1.2e-17.
			double fac = piprime.normSquared()/2. - 1.;
			piprime.scaleAdd(fac,k);
		} else {
			piprime.sub(k);
		}
		return piprime;
	}

	/**
	 * returns a 3D vector, computed from the 6 parameters for a star
	 * @param stellarObject = a specified source
	 * @return a unit barycentric vector
	 */
	private GVector3d stellarObject2k(AstrometricSource stellarObject) {
		GVector3d[] ls = GVector3d.localTriad(stellarObject.getAlpha(), stellarObject.getDelta());
		final double muAlphaStar = GMath.masToRad(stellarObject.getMuAlphaStar());
		final double muDelta = GMath.masToRad(stellarObject.getMuDelta());
		GVector3d mu = ls[0].clone().scale(muAlphaStar).scaleAdd(muDelta, ls[1]);
		if(withDerivatives) {
			// Slots are offset by one because slot 0 holds the PPN-gamma derivative. The MUR slot
			// is cloned from mu before the radial term is added at 804.
			this.derivative[AstroParam.ALPHA_IDX+1] = ls[0].clone();
			this.derivative[AstroParam.DELTA_IDX+1] = ls[1].clone();
			this.derivative[AstroParam.MUR_IDX+1] = mu.clone().negate();
		}
		final double varPi = GMath.masToRad(stellarObject.getVarpi());
		// Radial proper motion in rad/yr from km/s: vr·1000/AU·(seconds per year)·varpi. With 10
		// km/s and 1 mas (4.848e-9 rad) this is about 1.02e-8 rad/yr.
		final double mur = stellarObject.getRadialVelocity()*1000./BasicParam.Nature.ASTRONOMICALUNIT_METER*YEARINSEC*varPi;
		mu.scaleAdd(mur, ls[2]);
		Duration deltaT = obsTime.toTcb().getElapsedDurationSince(stellarObject.getRefEpoch().toTcb()); 
		double tau = deltaT.asJulianYears();
		// Rømer delay in years: the observer position projected on the star direction, divided by
		// one light year. 1 AU adds about 1.58e-5 yr, i.e. 499 s.
		if(accuracy < roemerRequired) tau += (ls[2].dot(observerPosition))/LIGHT_YEAR;
		if(withDerivatives) {
			this.derivative[AstroParam.MUALPHASTAR_IDX+1] = this.derivative[1].clone().scale(tau/RADTOMAS);
			this.derivative[AstroParam.MUDELTA_IDX+1] = this.derivative[2].clone().scale(tau/RADTOMAS);
			// The MUR slot is scaled by tau², unlike the tau used for the proper-motion slots.
			this.derivative[AstroParam.MUR_IDX+1].scale(tau*tau/RADTOMAS);
		}
		// ls[2] becomes u + tau·mu, which is not renormalised here.
		ls[2].scaleAdd(tau, mu);
		// now ls[2] contains the star unit vector at the current observationTime...
		// but we want the direction to have a normalized direction also when the parallax is negative !
		GVector3d pi = this.observerPosition.clone();
		pi.scale(varPi/BasicParam.Nature.ASTRONOMICALUNIT_METER);
		pi.sub(ls[2]);
		pi.normalize();
		if(withDerivatives) {
			this.derivative[AstroParam.VARPI_IDX+1] = observerPosition.clone();
			this.derivative[AstroParam.VARPI_IDX+1].scale(-1./BasicParam.Nature.ASTRONOMICALUNIT_METER);
			double fac = pi.dot(derivative[3]);
			this.derivative[AstroParam.VARPI_IDX+1].scaleAdd(-fac,pi).scale(1./RADTOMAS);
		}
		return pi;
	}

}
