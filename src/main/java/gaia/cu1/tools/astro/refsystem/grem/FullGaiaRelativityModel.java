package gaia.cu1.tools.astro.refsystem.grem;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.AstroParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.globalparam.GlobalParamGroup;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.SolarSystemObject;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Full Gaia Relativity Model for transforming directions between a
 * barycentric and a proper reference frame. The full Gaia relativity model
 * includes the gravitational terms up to an accuracy specifiable at the
 * micro-arcsec level for most of the directions on the sky. In some special
 * cases (e.g. close encounters of an object with the Sun) the achieved accuracy
 * can be worse.<br>
 * 
 * The deflection of a light ray coming from a distant star is removed
 * iteratively: for every deflecting body the monopole and quadrupole
 * deflections of the current approximation are computed and the next
 * approximation is obtained as
 * 
 * <pre> sigma(m+1) = n - sum_i dsigma_i(sigma(m)) </pre>
 * 
 * until convergence.
 */

public class FullGaiaRelativityModel extends GremInterpolator
		implements
			BarycentricReferenceFrame
{

	/**
	 * logger
	 */
	static Logger logger = LoggerFactory.getLogger(FullGaiaRelativityModel.class);

	// coefficients:

	private double gammaPlus1;
	private double gammaPlus1TimesCM2;
	private double scalingForNorminalOrbit;

	private double monopoleDeflection;
	private double impactParameter; // for the monopole deflection
	private double ppnGammaMinus1;
	private double q1;

	// variables concerning the accuracy:
	private double accuracy = GremParameters.MAX_ACCURACY;
	private double achievedAccuracy;

	// variables for the observer position
	// and velocity
	private Observer observer = null;
	private GVector3d observerPosition = new GVector3d();
	private GVector3d observerVelocity = new GVector3d();

	// flag showing if the ephemeris
	// is up to date:
	private boolean observerEphemerisUpdated = false;

	/** time of observation **/
	private GaiaTime obsTime = null;

	// local variables
	private boolean withDerivatives;
	private final static int nDerivatives = 6;
	private GVector3d[] derivative = new GVector3d[nDerivatives]; 	// matrix for
																	// computing
																	// partials
	private double[] Pij = new double[9]; 							// store Pij
																	// for
																	// partials

	// radial proper motion
	private double muR;
	private boolean murSet = false;

	@Override
	public double getRadialProperMotion() {
		// Returns 0 when no radial proper motion has been set, or when the last one was already
		// used.
		if (murSet)
			return muR;
		else
			return 0;
	}

	@Override
	public boolean isRadialProperMotionSet() {
		return murSet;
	}

	@Override
	public void setRadialProperMotion(double val) {
		muR = val;
		murSet = true;
	}

	// variables for global parameters:
	private boolean globalEnabled = false;
	/**
	 * A parameter that is missing from the map is treated like false in every lookup below.
	 */
	private Map<GremBaseGlobalParameter, Boolean> globalPartialsFlags = null; 	// requested partials (true/false)
	private GremStorageContainer storageContainer = null;								// null when no global
																				// parameters are requested
	private GaiaRelativityModelConstants modelConstants;

	public boolean isGlobalEnabled() {
		return globalEnabled;
	}

	public GremStorageContainer getGremStorageContainer() {
		return storageContainer;
	}

	/**
	 * use to enable the calculation of the requested global parameters that were saved in a hash map [gp,boolean] (true
	 * to be computed, false to be ignored). A null map disables the calculation.
	 * 
	 * @param flags
	 */
	public void setRequestedGlobalParameters(Map<GremBaseGlobalParameter, Boolean> flags) {
		// A null map turns partials off. Any non-null map starts a fresh container, so partials
		// from earlier calls are dropped.
		if (flags == null) {
			globalEnabled = false;
			globalPartialsFlags = null;
			storageContainer = null;
		}
		else {
			globalEnabled = true;
			globalPartialsFlags = flags;
			storageContainer = new GremStorageContainer();
		}
	}

	/**
	 * Sets the default values for all fields.
	 */
	private void createFields() {
		// The default observer comes from the model constants. Its ephemeris can be replaced with
		// setObserverEphemeris.
		observer = modelConstants.getDefaultObserver();
		computeLocalConstants();
	}

	private void computeLocalConstants() {
		ppnGammaMinus1 = modelConstants.getEvaluatorParameters()
				.getParameter(GremBaseGlobalParameter.PPN_Gamma1);
		q1 = modelConstants.getEvaluatorParameters().getParameter(GremBaseGlobalParameter.Q);

		// gamma + 1 = 2 + (gamma - 1). For the general-relativity value gamma = 1 this gives 2.
		gammaPlus1 = 2. + ppnGammaMinus1;
		gammaPlus1TimesCM2 = gammaPlus1 * GremParameters.CM2;

		scalingForNorminalOrbit = 1 + gammaPlus1 * GremParameters.POTENTIAL_FOR_NOMINAL_ORBIT;
	}

	/**
	 * Default constructor.
	 * 
	 * @throws GaiaInvalidDataException
	 */
	public FullGaiaRelativityModel() throws GaiaInvalidDataException
	{
		modelConstants = GaiaRelativityModelConstants
				.getGaiaRelativityModelConstants();
		createFields();
	}

	/**
	 * Standard constructor with a given accuracy.
	 * 
	 * @param accuracy
	 * @throws GaiaInvalidDataException
	 */
	public FullGaiaRelativityModel(final double accuracy)
			throws GaiaInvalidDataException
	{
		modelConstants = GaiaRelativityModelConstants
				.getGaiaRelativityModelConstants(accuracy);
		createFields();
	}

	/**
	 * Constructor that allows to specify custom body management strategies.
	 * 
	 * @param rulesMono
	 * @param rulesQuad
	 * @throws GaiaInvalidDataException
	 */
	public FullGaiaRelativityModel(final SetOfRules rulesMono,
			final SetOfRules rulesQuad) throws GaiaInvalidDataException
	{
		modelConstants = GaiaRelativityModelConstants.getGaiaRelativityModelConstants(
				rulesMono, rulesQuad);
		createFields();
	}

	/**
	 * Constructor that allows to specify custom body management strategies and
	 * an accuracy.
	 * 
	 * @param accuracy
	 * @param rulesMono
	 * @param rulesQuad
	 * @throws GaiaInvalidDataException
	 */
	public FullGaiaRelativityModel(final double accuracy,
			final SetOfRules rulesMono, final SetOfRules rulesQuad)
			throws GaiaInvalidDataException
	{
		modelConstants = GaiaRelativityModelConstants.getGaiaRelativityModelConstants(
				accuracy, rulesMono, rulesQuad);
		createFields();
	}

	public GaiaRelativityModelConstants getModelConstants() {
		return modelConstants;
	}

	/** time at which the light was emitted (or reflected) from the object **/
	private GaiaTime timeOfEmission = null;

	public GaiaTime getTimeOfEmission()
	{
		return timeOfEmission;
	}

	/**
	 * The order matters: the evaluator parameters must be set before the local constants and the
	 * body constants are derived from them.
	 */
	public void setEvaluatorGlobals(final GlobalParamGroup paramGroup)
	{
		modelConstants.setEvaluatorParameters(paramGroup);
		computeLocalConstants();
		for (final DeflectingBody body : modelConstants.getDeflectors())
		{
			body.computeConstants(modelConstants.getEvaluatorParameters());
		}
	}

	public static double getMaxAccuracyOfImplementation()
	{
		return GremParameters.MAX_ACCURACY;
	}

	@Override
	public double getMaxAccuracy()
	{
		return modelConstants.getMaxAccuracy();
	}

	@Override
	public double getAccuracy()
	{
		return accuracy;
	}

	@Override
	public void setAccuracy(final double requestedAccuracy)
			throws GaiaInvalidDataException
	{
		// Smaller values mean a stricter accuracy. 0 selects the model maximum, and anything
		// stricter than that maximum is rejected.
		if (requestedAccuracy == 0.)
			accuracy = modelConstants.getMaxAccuracy();
		else if (requestedAccuracy < modelConstants.getMaxAccuracy())
		{
			throw new GaiaInvalidDataException(
					"Maximal accuracy of this instance of the model is "
							+ modelConstants.getMaxAccuracy() + " muas");
		}
		else
			accuracy = requestedAccuracy;
	}

	// =========================================================================
	// Ephemeris settings
	// =========================================================================
	@Override
	public Ephemeris getObserverEphemeris()
	{
		return observer.getEphemeris();
	}

	/**
	 * Sets an ephemeris for the observer position and velocity. Immediately set the flag that ephemeris is
	 * <code>not updated</code> and therefore
	 * will be re-calculated by the next transformation.
	 * 
	 * @param obsEphem
	 */
	@Override
	public void setObserverEphemeris(final Ephemeris obsEphem)
	{
		observer.setEphemeris(obsEphem);
		observerEphemerisUpdated = false;
	}

	@Override
	public GaiaTime getTime()
	{
		return obsTime;
	}

	/**
	 * Sets a time for the observer. Immediately set the flag that ephemeris is
	 * <code>not updated</code> and therefore will
	 * be re-calculated by the next transformation.
	 * 
	 * @param time
	 */
	@Override
	public void setTime(final GaiaTime time)
	{
		obsTime = time;
		observerEphemerisUpdated = false;
	}

	/**
	 * Calculates and updates the observer position and velocity using the set time.
	 */
	private void updateObserverEphemeris()
	{
		try
		{
			observerPosition = observer.getPosition(obsTime);
			observerVelocity = observer.getVelocity(obsTime);
		}
		catch (final Exception e)
		{
			logger.error(
					"Could not calculate observer ephemeris for time "
							+ obsTime.toString(), e);
			throw new IllegalStateException(
					"Could not calculate observer ephemeris for time " + obsTime, e);
		}
		// The flag is set only after the ephemeris call succeeded; a failure is passed on to the
		// caller and the next call tries again.
		observerEphemerisUpdated = true;
	}

	/**
	 * Stores in bodyPosition the vector from the observer to the body, using the
	 * retarded body position if the accuracy requires it.
	 */
	private void updateRetardedBodyPosition(final DeflectingBody body,
			final GVector3d bodyPosition)
	{

		try
		{
			// get position & velocity of the SSO at appropriate time:
			GVector3d pos = body.getPosition(obsTime);
			final GVector3d vel = body.getVelocity(obsTime);

			// The retardation below uses observerPosition, so it must be current first.
			if (!observerEphemerisUpdated) updateObserverEphemeris(); 		//make sure the observer position is updated!

			if (accuracy < GremParameters.retardationRequired)
			{
				long obs = obsTime.toTcb().getElapsedNanoSecs();

				// vector from the body to the observer
				pos.sub(observerPosition).negate();
				final double dis = pos.norm();
				// compute the retarded time:

				obs += Math.round(-1E09 * dis * dis
						/ (BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM
								* dis - pos.dot(vel)));

				// Retardation done, now build the retarded time as a GaiaTime:
				final GaiaTime retardedTime = TimeFactory
						.newGaiaTimeFromNsTcb(obs);
				// get again the position of the DeflectingBody with retarded time:
				try
				{
					pos = body.getPosition(retardedTime);
				}
				catch (final Exception e)
				{
					logger.error(
							"Could not calculate the ephemeris for body "
									+ body.getSolarSystemBody().toString()
									+ " for retarded time "
									+ obsTime.getJulianDayNumber()
											.toString(),
							e);
					pos.negate().add(observerPosition); // back to the body position at obsTime
				}
			}
			// bodyPosition becomes observerPosition minus the (possibly retarded) barycentric body
			// position. pos itself is replaced at the retarded time, so the earlier subtraction
			// does not remain in it.
			bodyPosition.set(pos);
			bodyPosition.sub(observerPosition).negate();

			if (globalEnabled)
			{
				// The stored position is the retarded one when retardation applies, while the
				// velocity is always taken at obsTime.
				storageContainer.positions.put(body.getSolarSystemBody(), pos);
				storageContainer.velocities.put(body.getSolarSystemBody(), vel);
			}
		}
		catch (final Exception e)
		{
			logger.error(
					"Could not calculate the ephemeris for body "
							+ body.getSolarSystemBody().toString()
							+ " for time " + obsTime.toString(), e);
			throw new IllegalStateException("Could not calculate the ephemeris for body "
					+ body.getSolarSystemBody() + " for time " + obsTime, e);
		}
	}

	/**
	 * Iteratively computes the time at which the light received by the observer at the observation time was emitted
	 * (or reflected) by the SSO. All times are in TCB.
	 * 
	 * @param ssObject
	 *            the SSO
	 * @param xs
	 *            receives the position of the SSO at the emission time
	 * @return the emission time
	 */
	private GaiaTime computePositionOfEmission(final SolarSystemObject ssObject,
			final GVector3d xs)
	{
		// start with the observation time
		GaiaTime te = obsTime.clone();
		double oldte, ar;

		GVector3d n;
		GVector3d ks;
		double newte, ndotk;

		// iterate for the emission time
		do
		{
			oldte = te.toTcb().getElapsedDurationSince(obsTime.toTcb())
					.asSecs();

			n = ssObject.getPosition(te);

			n.sub(observerPosition).negate(); // vector from the object to the observer

			ar = n.norm();

			n.scale(1 / ar);

			ks = ssObject.getVelocity(te).scale(GremParameters.CM1);

			ndotk = n.dot(ks);

			ar *= GremParameters.CM1; // distance converted to light time

			// This is one step of the light-time equation t_e - t_o = -distance/c, linearised in
			// the object's velocity along n around the previous estimate. All times are seconds
			// relative to obsTime and are negative.
			newte = (-oldte * ndotk - ar) / (1 - ndotk);

			// The cast truncates toward zero, so the emission time has nanosecond resolution.
			te.setElapsedNs(
					TimeScale.TCB,
					obsTime.toTcb().getElapsedNanoSecs() + (long) (1e9 * newte));

		}
		while (Math.abs(newte - oldte) > 1e-10 && Math.abs(-newte - ar) > 1e-10); // convergence tolerance 1e-10 s

		xs.set(ssObject.getPosition(te));
		timeOfEmission = te;
		return te;
	}

	/**
	 * Transforms an observed direction from the proper to the barycentric reference system, including the parallax.
	 * An observation time should be specified before calling this method.
	 * 
	 * @param observedDirection
	 *            observed direction in the proper reference frame
	 * @param parallax
	 *            parallax in mas
	 * @return the barycentric direction, or null if no observation time was set
	 * @throws GaiaInvalidDataException
	 */
	@Override
	public ExtendedVector toBarycentricDirection(
			final GVector3d observedDirection, final double parallax)
			throws GaiaInvalidDataException
	{
		achievedAccuracy = accuracy;
		withDerivatives = false;

		if (obsTime == null)
		{
			logger.error(
					"Observation time was not set before calling the model. Use setTime.");
			return null;
		}

		if (!observerEphemerisUpdated) updateObserverEphemeris(); 		// make sure to have the observer position

		// add parallax at this step:
		ExtendedVector k = toBarycentricDirection(observedDirection);

		// The direction is reversed before k2l, which applies the parallax of the observer
		// position.
		k.negate();
		k = new ExtendedVector(k2l(k, GMath.masToRad(parallax)));
		k.setAchievedAccuracy(achievedAccuracy);
		return k;
	}

	@Override
	public ExtendedVector toBarycentricDirection(
			final GVector3d observedDirection)
	{
		achievedAccuracy = accuracy;
		withDerivatives = false;

		if (obsTime == null)
		{
			logger.error(
					"Observation time was not set before calling the model. Use setTime.");
			return null;
		}
		if (!observerEphemerisUpdated) updateObserverEphemeris(); 		// for when the model is stand alone

		GVector3d n;
		// now apply the full gre&gaia model:
		n = new GVector3d(s2n(observedDirection));

		n = n2sigma(n);

		final ExtendedVector ne = new ExtendedVector(n.negate());

		ne.setAchievedAccuracy(achievedAccuracy);

		return ne;
	}

	/**
	 * Transforms from barycentric to proper reference system. An observation time
	 * should be specified before calling this method.
	 * 
	 * @param stellarObject
	 *            astrometric parameters of the source
	 * @param withDerivatives
	 *            (true if the direction must be returned along with its derivatives)
	 * @return in proper reference frame: position with or without derivatives
	 * @throws GaiaException
	 */
	@Override
	public ExtendedVector toProperSourceDirection(
			final AstrometricSource stellarObject, final boolean withDerivatives)
			throws GaiaException
	{
		achievedAccuracy = accuracy;
		this.withDerivatives = withDerivatives;

		if (obsTime == null)
		{
			logger.error(
					"Observation time was not set before calling the model. Use setTime.");
			return null;
		}
		if (!observerEphemerisUpdated) updateObserverEphemeris(); 	// for when the model is stand alone

		GVector3d s;
		if (globalEnabled)
		{
			storageContainer.gaiaVelocity = observerVelocity.clone();
			storageContainer.gaiaPosition = observerPosition.clone();
		}
		// now apply the full gre&gaia model:
		s = n2s(sigma2n(stellarObject2k(stellarObject)));
		final ExtendedVector res = new ExtendedVector(s);

		if (withDerivatives)
		{
			for (int i = 0; i < nDerivatives; i++)
			{
				if (derivative[i] == null)
				{
					logger.error("internal error: derivative No. " + i
							+ " requested but not computed");
					throw new GaiaException(
							"internal error with derivative No" + i);
				}
			}
			res.setDerivatives(derivative.clone());
		}

		res.setAchievedAccuracy(achievedAccuracy);
		return res;
	}

	@Override
	public ExtendedVector toProperSourceDirection(final GVector3d minusk)
			throws GaiaException
	{
		achievedAccuracy = accuracy;
		withDerivatives = false;

		if (obsTime == null)
		{
			logger.error(
					"Observation time was not set before calling the model. Use setTime.");
			return null;
		}
		if (!observerEphemerisUpdated) updateObserverEphemeris(); 	// for when the model is stand alone

		// now apply the full gre&gaia model:
		final ExtendedVector res = new ExtendedVector(
				n2s(sigma2n(minusk.clone().negate().normalize())));

		res.setAchievedAccuracy(achievedAccuracy);
		return res;
	}

	/**
	 * Calculates the proper direction to a specified SSO seen from Gaia.
	 * 
	 * @param ssObject
	 *            The SSO.
	 * @return the proper direction to the SSO
	 * @throws GaiaException
	 */
	@Override
	public ExtendedVector toProperSourceDirection(
			final SolarSystemObject ssObject) throws GaiaException
	{
		achievedAccuracy = accuracy;
		withDerivatives = false;

		if (obsTime == null)
		{
			logger.error(
					"Observation time was not set before calling the model. Use setTime.");
			return null;
		}
		if (!observerEphemerisUpdated) updateObserverEphemeris(); 	// for when the model is stand alone

		// get position of the SSO at the emission time:
		final GVector3d xs = new GVector3d();
		computePositionOfEmission(ssObject, xs); // emission time not used here
		// now apply the full gre&gaia model:
		final ExtendedVector res = new ExtendedVector(n2s(k2n(xs)));

		res.setAchievedAccuracy(achievedAccuracy);
		return res;
	}

	/**
	 * Gives the correction term from proper- to barycentric time (TCB) for a
	 * set source and gaia position:
	 * 
	 * <pre> -(k . Xgaia) / c </pre>
	 * 
	 * An observation time should be specified before calling this method.
	 * 
	 * @param stellarObject
	 * @return the correction, in TCB scale
	 * @throws GaiaException
	 *             - if something in calculations goes wrong
	 */
	public Duration getBarycentricCorrection(
			final AstrometricSource stellarObject)
			throws GaiaException
	{
		withDerivatives = false;
		if (obsTime == null)
		{
			logger.error(
					"Observation time was not set before calling the model. Use setTime.");
			return null;
		}
		// Only the position is refreshed here, and the flag stays false, so the next
		// transformation still recomputes both position and velocity.
		if (!observerEphemerisUpdated) observerPosition = observer
				.getPosition(obsTime);

		final GVector3d k = stellarObject2k(stellarObject);

		// The correction is -(k . x_obs)/c in seconds, with k the unit vector from
		// stellarObject2k.
		Duration dt = new Secs(-k.dot(observerPosition) * GremParameters.CM1);

		dt.setScale(TimeScale.TCB);
		return dt;
	}

	// =========================================================================
	// private routines
	// = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

	/**
	 * Applies the aberration due to the observer velocity to the direction n and transforms the derivatives and the
	 * partials of the global parameters accordingly.
	 * 
	 * @param n
	 *            vector to the source
	 * @return the proper direction
	 */
	private GVector3d n2s(final GVector3d n)
	{
		GVector3d s;

		GVector3d sprime = n.clone().negate();

		if (accuracy <= GremParameters.scaledVelocityAccuracy)
		{
			final GVector3d v = new GVector3d(observerVelocity);
			v.scale(scalingForNorminalOrbit);
			s = lorentzAberration(sprime, v);
		}
		else
			s = lorentzAberration(sprime, observerVelocity);

		//compute derivatives if they are required:
		if (withDerivatives)
		{
			for (int i = 0; i < nDerivatives; i++)
			{
				if (derivative[i] != null)
				{
					// Chain rule through the aberration. The sign flip matches sprime = -n, and
					// Pij must already have been filled by the lorentzAberration call above.
					derivative[i] = Util.matprod(Pij, derivative[i].negate());
				}
			}
		}
		if (globalEnabled)
		{
			for (final GremBaseGlobalParameter par : storageContainer.derivatives
					.keySet())
			{
				if (par.isDeflection())
				{
					GVector3d der = storageContainer.derivatives.get(par);

					// Only deflection partials depend on n, so only they pass through the
					// aberration Jacobian.
					der = Util.matprod(Pij, der.negate());

					// store values in the list...
					storageContainer.derivatives.put(par, der);
				}
			}
			// and add extra partial for PPN may be necessary
			Boolean fl = globalPartialsFlags.get(GremBaseGlobalParameter.PPN_Gamma1);
			if (fl != null && fl)
			{
				GVector3d der = storageContainer.derivatives
						.get(GremBaseGlobalParameter.PPN_Gamma1);
				if (der == null) der = new GVector3d(0);
				// Extra PPN partial from the velocity scaling by scalingForNorminalOrbit. s + n
				// equals s - sprime, the change caused by the aberration.
				final GVector3d dsdgammaV = s.clone().add(n);
				dsdgammaV.scale(GremParameters.POTENTIAL_FOR_NOMINAL_ORBIT);

				der = der.add(dsdgammaV);

				// store values in the list...
				storageContainer.derivatives
						.put(GremBaseGlobalParameter.PPN_Gamma1, der);
			}
		}

		return s;
	}

	/**
	 * Removes the aberration due to the observer velocity from the proper direction s.
	 * 
	 * @param s
	 *            proper direction
	 * @return n
	 */
	private GVector3d s2n(final GVector3d s)
	{
		final GVector3d v = new GVector3d(observerVelocity).scale(-1);
		if (accuracy <= GremParameters.scaledVelocityAccuracy)
		{
			v.scale(scalingForNorminalOrbit);
		}
		// Aberration with the reversed velocity undoes it. The negation returns the result to the
		// sign convention of n.
		return lorentzAberration(s, v).negate(); 		// because observer
														// velocity reversed
	}

	/**
	 * Lorentz transformation of a direction for the velocity v. Also fills the matrix Pij when derivatives or global
	 * partials are needed.
	 * 
	 * @param sprime
	 *            direction to transform
	 * @param v
	 *            velocity
	 * @return the transformed unit direction
	 */
	private GVector3d lorentzAberration(final GVector3d sprime,
			final GVector3d v)
	{

		final double k2 = GremParameters.CM2 * v.normSquared();
		final double kdotsprime = GremParameters.CM1 * v.dot(sprime);
		// This requires |v| < c, otherwise the square root turns negative and gives NaN.
		final double bG = 1. / Math.sqrt(1. - k2);

		// Relativistic aberration: s = sprime + gamma v/c (1 + (v.sprime/c)/(1 + 1/gamma)),
		// followed by normalisation.
		final double fac = GremParameters.CM1 * bG * (1 + kdotsprime / (1 + 1. / bG));

		final GVector3d s = new GVector3d(sprime);

		s.scaleAdd(fac, v);

		final double factor4gamma = 1 / s.norm();

		s.scale(factor4gamma);

		// Compute Pij matrix elements
		if (withDerivatives || globalEnabled) {
			final GVector3d vv = v.clone().scale(GremParameters.CM1 / (1. + 1. / bG));

			final GVector3d temp = s.clone().sub(vv).scale(-bG * GremParameters.CM1);

			Pij[0] = factor4gamma * (1 + temp.getX() * v.getX());
			Pij[1] = factor4gamma * temp.getX() * v.getY();
			Pij[2] = factor4gamma * temp.getX() * v.getZ();
			Pij[3] = factor4gamma * temp.getY() * v.getX();
			Pij[4] = factor4gamma * (1 + temp.getY() * v.getY());
			Pij[5] = factor4gamma * temp.getY() * v.getZ();
			Pij[6] = factor4gamma * temp.getZ() * v.getX();
			Pij[7] = factor4gamma * temp.getZ() * v.getY();
			Pij[8] = factor4gamma * (1 + temp.getZ() * v.getZ());
			
			// Pij is reused on every call, so the container gets its own copy.
			if(globalEnabled) storageContainer.Pij = Pij.clone();
		}

		return s;
	}

	/**
	 * Computes the potential of the Sun (GM / distance) at the observer position.
	 * 
	 * @return GM of the Sun divided by the distance from the Sun to the observer
	 */

	private double w0()

	{
		GVector3d xsun = new GVector3d(0d);
		try
		{
			xsun = modelConstants.getSun().getPosition(obsTime);
		}
		catch (final Exception e)
		{
			logger.error(
					"Could not calculate the position of the Sun for time "
							+ obsTime.toString(), e);
		}
		return modelConstants.getSun().getGM()
				/ (xsun.sub(observerPosition)).norm();
	}

	/**
	 * Adds the monopole and quadrupole deflections of all deflecting bodies to the direction sigma and stores the
	 * partials of the requested global parameters.
	 * 
	 * @param sigma
	 *            undeflected direction
	 * @return n, the normalised deflected direction
	 */

	private GVector3d sigma2n(final GVector3d sigma)
	{

		GVector3d dsigmaMono = new GVector3d(0);
		GVector3d dsigmaQuad = new GVector3d(0);
		GVector3d dsM = null;
		GVector3d dsQ = null;

		if (!observerEphemerisUpdated) updateObserverEphemeris(); 	// for when the model is stand alone

		for (final DeflectingBody body : modelConstants.getDeflectors())
		{
			if (body.isMonoNeeded())
			{
				dsM = dsigmaMono(body, sigma);
				dsigmaMono.add(dsM);
			}
			if (body.isQuadNeeded())
			{
				dsQ = dsigmaQuad(body, sigma);

				if (globalEnabled)
				{
					final Boolean fl = globalPartialsFlags
							.get(body.getQuadrupoleGlobalParameter());
					if (fl != null && fl) storageContainer.derivatives.put(
							body.getQuadrupoleGlobalParameter(),
							dsQ);
				}
				dsQ.scale(1. + q1);

				dsigmaQuad.add(dsQ);
			}
			if (globalEnabled)
			{
				// a multipole that is not computed for this body contributes zero
				Boolean fl = globalPartialsFlags
						.get(body.getMonopoleGlobalParameter());
				if (fl != null && fl)
				{
					// dsM and dsQ are declared outside the loop, so a multipole that is not
					// computed for this body would otherwise carry the previous body's value into
					// the partial.
					if (!body.isMonoNeeded()) dsM = new GVector3d(0); 	// force dsM to be ZERO
					if (!body.isQuadNeeded()) dsQ = new GVector3d(0); 	// force dsQ to be ZERO

					dsM.add(dsQ);

					// store values in the list...
					storageContainer.derivatives
							.put(body.getMonopoleGlobalParameter(),
									Util.makeDerivative(dsM, gammaPlus1));
				}
			}
		}
		if (globalEnabled)
		{
			final Boolean fl = globalPartialsFlags.get(GremBaseGlobalParameter.Q);
			if (fl != null && fl)
				storageContainer.derivatives.put(GremBaseGlobalParameter.Q,
						dsigmaQuad);
		}

		// total deflection due to all monopoles and quadrupoles:
		final GVector3d dsigma = dsigmaMono.add(dsigmaQuad);

		if (globalEnabled) // need have computed both dsigmaMono and dsigmaQuad
		{
			final Boolean fl = globalPartialsFlags.get(GremBaseGlobalParameter.PPN_Gamma1);
			if (fl != null && fl)
			{
				// store values in the list...
				storageContainer.derivatives.put(GremBaseGlobalParameter.PPN_Gamma1,
						Util.makeDerivative(dsigma, gammaPlus1));
			}
		}
		GVector3d n = sigma.clone().add(dsigma).normalize();
		// Stores a copy, because the caller goes on transforming n.
		if (globalEnabled) storageContainer.n = n.clone();

		return n;
	}

	/**
	 * Monopole deflection of the direction sigma by the given body.
	 * 
	 * @param body
	 * @param sigma
	 * @return the deflection
	 */
	private GVector3d dsigmaMono(final DeflectingBody body,
			final GVector3d sigma)
	{

		// only bodies whose maximal deflection reaches the accuracy are considered
		if (body.getMaxDeflection() >= accuracy)
		{
			try
			{
				// get position & velocity of the SSO at appropriate time:
				final GVector3d rA = body.getPosition(obsTime);
				final GVector3d k = body.getVelocity(obsTime);

				if (globalEnabled)
				{
					storageContainer.positions
							.put(body.getSolarSystemBody(), rA.clone());
					storageContainer.velocities
							.put(body.getSolarSystemBody(), k.clone());
				}
				// vector from the observer to the body
				rA.sub(observerPosition).negate();

				// velocity in units of c
				k.scale(GremParameters.CM1);

				final GVector3d g = sigma.clone().sub(k);

				final GVector3d ghat = g.clone().normalize();
				// compute partial product
				final double pp = ghat.dot(rA);

				final double arA = rA.norm();

				// Squared impact distance of the ray to the body: |rA|^2 minus the square of its
				// component along ghat.
				final double ad2 = arA * arA - pp * pp;

				// TODO check sign of pp
				if (ad2 <= body.getRadius() * body.getRadius() && pp > 0)
					logger.warn("a star is observed behind "
							+ body.getSolarSystemBody().toString()
							+ " (monopole; impact distance "
							+ Math.sqrt(ad2) / body.getRadius() + " radii)");

				GVector3d dsigma = GVector3d.cross(g, rA);

				dsigma.cross(sigma);

				// Scale (1 + cos)/d^2, with pp/arA the cosine between ghat and rA.
				dsigma.scale((1. + pp / arA) / ad2);

				dsigma.scale(-gammaPlus1TimesCM2 * body.getGM());

				if (body.isQuadNeeded())
				{
					// These two fields pass values from the monopole term of a body to dsigmaQuad
					// of the same body, so the monopole must be computed before the quadrupole for
					// each body, as the loops in sigma2n and n2sigma do.
					monopoleDeflection = dsigma.norm(); 			// for Quadrupole
																	// correction
					impactParameter = Math.sqrt(ad2);
				}

				return dsigma;
			}
			catch (final Exception e)
			{
				logger.error(
						"Could not calculate the ephemeris for body "
								+ body.getSolarSystemBody().toString()
								+ " for time " + obsTime.toString(),
						e);
				throw new IllegalStateException("Could not calculate the ephemeris for body "
						+ body.getSolarSystemBody() + " for time " + obsTime, e);
			}

		}
		// A body whose largest possible deflection is below the accuracy contributes nothing.
		return new GVector3d(0);

	}

	private GVector3d dsigmaQuad(final DeflectingBody body, final GVector3d sigma)
	{
		if (body.getMaxQuadrupoleDeflection() >= accuracy)
		{
			// This test reads monopoleDeflection and impactParameter left by dsigmaMono for this
			// body. The quadrupole is skipped when the criterion times the monopole deflection
			// over the squared impact distance is below the accuracy.
			if (body.isMonoNeeded() && body.getCriterionQuadrupoleDeflectionStars()
					* monopoleDeflection
					/ (impactParameter * impactParameter) < accuracy)
			    return new GVector3d(0); 
				

			final GVector3d bodyPosition = new GVector3d(0);
			updateRetardedBodyPosition(body, bodyPosition);

			double p = sigma.dot(bodyPosition);

			// component of the body position perpendicular to the direction to the source
			final GVector3d d = bodyPosition.clone();
			// d = bodyPosition - p sigma is the part of bodyPosition perpendicular to sigma. Its
			// norm is the impact distance.
			d.scaleAdd(-p, sigma);

			final double ad = d.norm();

			if (ad < body.getRadius() && p > 0)
				logger.warn("a star is observed behind "
						+ body.getSolarSystemBody().toString()
						+ " (quadrupole; impact distance " + ad
						/ body.getRadius() + " radii)");

			// A quick exit when even the criterion over the cubed impact distance is below the
			// accuracy.
			if (body.getCriterionQuadrupoleDeflectionStarsNoMono() / (ad * ad * ad) < accuracy)
				return new GVector3d(0); // speeds up the process

			// TODO check direction of BODY_POS is correct

			// cosine of the angle between sigma and the body direction
			p /= bodyPosition.norm();

			// normalise d
			d.scale(1 / ad);
			// With p the cosine between sigma and the body direction, the factor is
			// (2-p)(1+p)^2/ad^3.
			final double scale = gammaPlus1TimesCM2 * (2. - p) * (1 + p)
					* (1 + p)
					/ (ad * ad * ad);

			final double[] mij = body.getQuadrupoleDeflectionMatrix();

			final GVector3d f = Util.matprod(mij, d);
			final GVector3d g = Util.matprod(mij, sigma);

			final double scale1 = g.dot(sigma) + 4 * f.dot(d);

			f.scaleAdd(-sigma.dot(f), sigma).scale(2.);
			f.scaleAdd(-scale1, d).scale(scale);
			final GVector3d dsigma = f;

			return dsigma;
		}
		else
		    return new GVector3d(0);
		
	}

	/**
	 * Iteratively computes the undeflected direction sigma such that sigma plus the deflections of all bodies gives n.
	 * 
	 * @param n
	 *            deflected direction
	 * @return sigma
	 */
	private GVector3d n2sigma(final GVector3d n)
	{

		GVector3d sigma = new GVector3d(n);
		GVector3d sigma1 = new GVector3d(0);

		// The loop stops when the sine of the change falls below half the accuracy. For example,
		// accuracy 0.1 gives eps 0.01 and eps1 0.0025.
		final double eps = accuracy * accuracy;

		final double eps1 = eps * 0.25;

		// 1 is the largest possible squared sine, so the first iteration is always accepted unless
		// the two vectors are perpendicular.
		double olddiff = 1;

		double diff;

		if (!observerEphemerisUpdated) updateObserverEphemeris(); 	// for when the model is stand alone

		// iterative process to find correct vector
		do
		{
			sigma1.set(n);
			
			// the sum resumes all contributions from deflecting bodies:
			for (final DeflectingBody body : modelConstants.getDeflectors())
			{
				if (body.isMonoNeeded())
				{
					// Each iterate is sigma1 = n - sum of the deflections evaluated at the current
					// sigma.
					sigma1.sub(dsigmaMono(body, sigma));
				}
				if (body.isQuadNeeded())
				{
					sigma1.sub(dsigmaQuad(body, sigma).scale(1. + q1));
				}
			}
			// The squared norm of sigma x sigma1 is the squared sine of the angle between two
			// iterates, so it can be compared directly with the squared accuracy.
			diff = GVector3d.cross(sigma, sigma1).normSquared(); // stopping
																	// criterion
			// uses sin of the angle
			if (diff >= olddiff)
			{
				if (diff > eps)
				{ // no longer converging: return the current value with a warning
					achievedAccuracy = Math.sqrt(diff);
					logger.warn("lower accuracy achieved: " + achievedAccuracy
							+ " while " + accuracy + " was requested...");
				}

				return sigma;
			}
			else
			{
				olddiff = diff;
			}

			sigma.set(sigma1);

		}
		while (diff >= eps1);

		return sigma;

	}

	/**
	 * Computes the deflected direction to a SSO from its position at the emission time, adding the monopole and
	 * quadrupole displacements of all deflecting bodies.
	 * 
	 * @param xs
	 *            position of the SSO at the emission time
	 * @return the normalised deflected direction
	 */
	private GVector3d k2n(final GVector3d xs)
	{

		// direction from the SSO to the observer
		final GVector3d k = observerPosition.clone().sub(xs);

		final double R = k.norm();

		k.scale(1 / R);

		final GVector3d dk = new GVector3d(0d); 	// 3 components

		if (!observerEphemerisUpdated) updateObserverEphemeris(); 	// for when the model is stand alone

		// start the algorithm for all deflectors found within the array
		for (final DeflectingBody body : modelConstants.getDeflectors())
		{
			if (body.isMonoNeeded())
			{
				dk.add(dkMono(body, k, R, xs));
			}
			if (body.isQuadNeeded())
			{
				dk.add(dkQuad(body, k, R, xs));
			}
		}

		// n is k plus the summed displacements, renormalised.
		k.add(dk).normalize();

		return k;

	}

	/**
	 * Monopole displacement of the direction to a SSO by the given body.
	 * 
	 * @param body
	 * @param k
	 * @param R
	 * @param xs
	 * @return
	 */
	private GVector3d dkMono(final DeflectingBody body, final GVector3d k,
			final double R, final GVector3d xs)
	{

		if (body.getMaxDeflection() >= accuracy)
		{

			// get position of the SSO at appropriate time:
			final GVector3d bodyPosition = new GVector3d(0);
			updateRetardedBodyPosition(body, bodyPosition);

			final GVector3d hatroA = bodyPosition.clone();
			final GVector3d d = hatroA.clone();

			final double p = k.dot(hatroA);

			d.scaleAdd(-p, k);

			final double dA = d.norm();
			d.scale(1 / dA); //normalise it to a unit vector

			// Stored for dkQuad of this same body, which runs after dkMono.
			if (body.isQuadNeeded())
				impactParameter = dA;

			if (dA < body.getRadius() && p > 0)
				logger.warn("a SSO is observed behind "
						+ body.getSolarSystemBody().toString()
						+ " (monopole; impact distance " + dA
						/ body.getRadius() + " radii)");

			double roA = hatroA.norm();

			hatroA.scale(1 / roA);

			GVector3d hatreA = xs.clone()
					.add(bodyPosition)
					.sub(observerPosition);

			final double reA = hatreA.norm();

			hatreA.scale(1 / reA);

			final double A = hatreA.dot(hatroA);

			// Monopole displacement of an object at finite distance: (gamma+1) GM/c^2 / dA * reA/R
			// * (1 - A), where A is the cosine between the two body-relative directions.
			double B = gammaPlus1TimesCM2 * body.getGM() / dA * reA / R * (1 - A);

			if (body.isQuadNeeded())
				monopoleDeflection = B;

			d.scale(-B);

			if (accuracy < GremParameters.secondOrderMonoDeflSSORequired)
			{

				// second order correction
				d.scale(1. - gammaPlus1TimesCM2 * body.getGM()
						* (1. / roA + 1. / reA) / (1 + A));
			}
			return d;
		}

		else
		return new GVector3d(0) ;

	}

	private GVector3d dkQuad(final DeflectingBody body, final GVector3d k,final double R,
			final GVector3d xs)
	{
		if (body.getMaxQuadrupoleDeflection() >= accuracy)
		{
			final GVector3d bodyPosition = new GVector3d(0);

			// Uses monopoleDeflection and impactParameter just stored by dkMono for this body.
			if (body.isMonoNeeded())
			{
				if (body.getCriterionQuadrupoleDeflectionSSO()
						* monopoleDeflection
						/ (impactParameter * impactParameter) < accuracy){
					
					// the quadrupole displacement is below the requested accuracy
					return new GVector3d(0);
				}
			}

			updateRetardedBodyPosition(body, bodyPosition);
			
			final GVector3d hatroA = bodyPosition.clone();

			// component of the body position perpendicular to k:
			final GVector3d hatd = hatroA.clone();
			final double p = k.dot(hatroA);

			hatd.scaleAdd(-p, k);

			final double dA = hatd.norm();

			if (body.getCriterionQuadrupoleDeflectionStarsNoMono()
					/ (dA * dA * dA) < accuracy) return new GVector3d(0);
			

			if (dA < body.getRadius() && p > 0)
				logger.warn("a SSO is observed behind "
						+ body.getSolarSystemBody().toString()
						+ " (quadrupole; impact distance " + dA
						/ body.getRadius() + " radii)");

			hatd.scale(1. / dA); 	// unit vector

			double roA = hatroA.norm();

			hatroA.scale(1 / roA);

			final double[] mij = body.getQuadrupoleDeflectionMatrix();

			final GVector3d f = Util.matprod(mij, hatd);
			final GVector3d g = Util.matprod(mij, k);

			hatd.scale(-g.dot(k) - 4 * f.dot(hatd));
			
			hatd.scaleAdd(2., f).scaleAdd(-2 * f.dot(k), k);

			GVector3d hatreA = xs.clone()
					.add(bodyPosition)
					.sub(observerPosition);

			final double reA = hatreA.norm();

			hatreA.scale(1 / reA);

			// TODO Use correct relativistic factor !
			final double a = 1. / (1. - k.dot(hatreA));
			final double b = 1. / (1. - k.dot(hatroA));

			final double A = ((2 * a - 1) / reA - (2 * b - 1) / roA) / (dA * R)
					+ dA / (roA * roA * roA * roA) * b * (b + 1);

			hatd.scale(A * gammaPlus1TimesCM2);

			// displacement to be added to k to get n
			return hatd;

		}

		else
		return new GVector3d(0) ;
		
	}

	/**
	 * Applies the parallax of the observer position to the direction k.
	 * 
	 * @param k
	 *            direction to the source
	 * @param parallax
	 *            parallax in rad
	 * @return
	 * @throws GaiaInvalidDataException
	 */

	private GVector3d k2l(final GVector3d k, final double parallax)
			throws GaiaInvalidDataException
	{

		GVector3d piprime = observerPosition.clone(); 	// 3 components

		// parallactic shift, perpendicular to k
		piprime.scale(parallax / BasicParam.Nature.ASTRONOMICALUNIT_METER);

		// Removes the component along k, so the parallactic shift is perpendicular to k.
		piprime.scaleAdd(-k.dot(piprime), k);

		if (accuracy <= GremParameters.parallax2OrderAccuracy)
		{

			// Second order: k is scaled by 1 - |pi|^2/2, which approximates sqrt(1 - |pi|^2) and
			// keeps the result close to unit length.
			final double fac = piprime.normSquared() / 2. - 1;

			piprime.scaleAdd(fac, k);

		}
		else
			piprime.sub(k);

		return piprime;

	}

	/**
	 * Computes the barycentric direction to the source at the observation time from its astrometric parameters,
	 * including proper motion and parallax. If derivatives are requested, the derivatives with respect to (alpha,
	 * delta, varpi, muAlphaStar, muDelta, muR) are filled as well.
	 * 
	 * @param stellarObject
	 *            astrometric parameters of the source
	 * @return the unit direction
	 */
	private GVector3d stellarObject2k(final AstrometricSource stellarObject)
	{
		// the local triad of the source
		final GVector3d[] ls = GVector3d
				.localTriad(stellarObject.getAlpha(), stellarObject.getDelta());
		final double muAlphaStar = GMath.masToRad(stellarObject
				.getMuAlphaStar());
		final double muDelta = GMath.masToRad(stellarObject.getMuDelta());
		// proper motion vector: muAlpha* . es + mu_d . ed + mu_r . er
		final GVector3d mu = ls[0].clone().scale(muAlphaStar)
				.scaleAdd(muDelta, ls[1]);
		
		final double varPi = GMath.masToRad(stellarObject.getVarpi());
		// a set radial proper motion overrules the one computed from the radial velocity
		double mur;
		if (murSet)
		{
			mur = GMath.masToRad(muR); 	// use given value from user as a radial proper motion
			// The radial proper motion set through setRadialProperMotion is used for one source
			// only: it is cleared here, so later calls fall back to the value from the radial
			// velocity and getRadialProperMotion returns 0 again.
			murSet = false; 						// reset field when radial proper motion
													// was used.
		}
		else
		{
			// km/s times 1e3 gives m/s, divided by the AU gives AU/s, and times a year gives
			// AU/yr. Multiplying by the parallax in rad gives rad/yr. For example, 4.74 km/s is
			// about 1 AU per year.
			mur = stellarObject.getRadialVelocity() * 1e3
					/ BasicParam.Nature.ASTRONOMICALUNIT_METER * GremParameters.YEARINSEC * varPi;
		}
		mu.scaleAdd(mur, ls[2]);
		// Time elapsed between the reference epoch and the observation time:
		Duration deltaT = obsTime.toTcb().getElapsedDurationSince(
				stellarObject.getRefEpoch().toTcb());

		double tau = deltaT.asJulianYears();
		// Roemer delay
		if (accuracy <= GremParameters.roemerRequired)
		{
			
			// TODO check it is valid to use the radial light travel
			tau += ls[2].dot(observerPosition) / GremParameters.LIGHT_YEAR;
		}
		// source direction moved by the proper motion:
		final GVector3d l = ls[2].clone().scaleAdd(tau, mu);
		final GVector3d m = observerPosition.clone();

		// m = varpi * x_obs/AU - l, so the normalised m points against the moved source direction.
		m.scale(varPi / BasicParam.Nature.ASTRONOMICALUNIT_METER);
		m.sub(l);

		// normalise
		final double absk = m.norm();
		m.scale(1 / absk);

		if (withDerivatives)
		{
			final double al = stellarObject.getAlpha();
			final double d = stellarObject.getDelta();

			// The derivative of the unit vector (-sin alpha, cos alpha, 0) with respect to alpha,
			// used for the mu-alpha* term.
			final GVector3d dp = new GVector3d(Math.cos(al), Math.sin(al), 0.);
			// indices of the partials:
			final int ALPHA = AstroParam.ALPHA_IDX;
			final int DELTA = AstroParam.DELTA_IDX;
			final int VARPI = AstroParam.VARPI_IDX;
			final int MUASTAR = AstroParam.MUALPHASTAR_IDX;
			final int MUDELTA = AstroParam.MUDELTA_IDX;
			final int MUR = AstroParam.MUR_IDX;

			derivative[ALPHA] = ls[0].clone().scale(
					-1 + muDelta * tau * Math.tan(d) - mur * tau);

			derivative[ALPHA].scaleAdd(muAlphaStar * tau / Math.cos(d), dp)
					.scaleAdd(ls[0].dot(observerPosition) / GremParameters.LIGHT_YEAR, mu);

			derivative[DELTA] = ls[1].clone().scale(-1 - mur * tau);

			derivative[DELTA].scaleAdd(muDelta * tau, ls[2]).scaleAdd(
					ls[1].dot(observerPosition) / GremParameters.LIGHT_YEAR, mu);

			derivative[VARPI] = observerPosition
					.clone().scale(1 / (BasicParam.Nature.ASTRONOMICALUNIT_METER * GremParameters.RADTOMAS));

			double fac = -tau / GremParameters.RADTOMAS;
			// scale changes ls in place, so these lines must stay after every other use of the
			// triad.
			derivative[MUASTAR] = ls[0].scale(fac);
			derivative[MUDELTA] = ls[1].scale(fac);
			derivative[MUR] = ls[2].scale(fac);

			// derivatives of the normalised vector: remove the component along m and divide by absk
			for (int i = 0; i < nDerivatives; i++)
			{
				// Derivative of m/|m|: remove the part along m and divide by |m|.
				fac = m.dot(derivative[i]);
				derivative[i].scaleAdd(-fac, m).scale(1 / absk);
			}

		}

		if (globalEnabled)
		{
			// return the direction k of the light ray to the global parameters
			// interface:
			storageContainer.k = m.clone();
		}

		return m;

	}

}
