package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.astro.ephemeris.EphemerisProvider;
import gaia.cu1.tools.astro.ephemeris.StandardSolarSystemObjectEphemeris;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.SolarSystemObject;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.infra.exceptions.ConfigurationFailure;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.satellite.orbit.GaiaEphemeris;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.util.GaiaFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple implementation of {@link BarycentricReferenceFrame} based on the PPN form of the gravitational
 * field, with the Sun and the major planets as potential light deflectors.
 * <p>
 * The routines taking a {@link SolarSystemObject} are not supported -- providing the Ephemeris of a
 * SSO to this model does not mean that it is possible to transform from that SSO reference system.
 */
class SimpleGaiaRelativityModel implements BarycentricReferenceFrame {

    private static final Logger logger = LoggerFactory.getLogger(SimpleGaiaRelativityModel.class);

    /** Ephemerides of solar system objects added as potential deflectors */
    private Map<Body, Ephemeris> ssoEphem; // in m

    /** Ephemeris of the observer */
    private Ephemeris obsEphem;

    /** The time to which the state of the observer is referred */
    private GaiaTime obsTime;

    /** The PPN gamma parameter */
    private double ppnGamma; // no dimension

    /**
     * Maximum acceptable error on the conversion of coordinates from/to the barycentric reference system
     * (in radians)
     */
    private double accuracy = SimpleGaiaRelativityModelConstants.MAX_ACCURACY; // in rad

    /** Position of the observer w.r.t. the solar-system barycentre */
    private GVector3d obsPos;

    /** Velocity of the observer w.r.t. the solar-system barycentre */
    private GVector3d obsVel;

    /**
     * Cleared by setTime, init and setObserverEphemeris and set by calculateObserverStateVector, so obsPos and obsVel are read
     * from the observer ephemeris at most once per observation time.
     */
    boolean obsStateValidForObsTime = false;


    /**
     * Constructor with default Ephemeris providers
     */
    public SimpleGaiaRelativityModel() {
        this.ppnGamma = BasicParam.Nature.PPN_GAMMA;
        // Get Ephemeris of default deflectors
        try {
            // The key set is SUPPORTED_SSO_SET itself, so no validateSSOs call is needed here.
            this.ssoEphem = getEphemeris(SimpleGaiaRelativityModelConstants.SUPPORTED_SSO_SET);
        } catch (GaiaException e) {
            // The checked GaiaException is rethrown as ConfigurationFailure, so this constructor
            // declares no exception.
            throw new ConfigurationFailure("Failed to obtain SSO Ephemeris", e);
        }
        try {
            this.obsEphem = GaiaFactory.getGaiaEphemeris();
        } catch (GaiaException e) {
            throw new ConfigurationFailure("Failed to obtain Gaia Ephemeris", e);
        }
    }

    /**
     * Does one provider lookup per body, and the first failing lookup aborts the whole map. An
     * empty set gives an empty map.
     */
    public static Map<Body, Ephemeris> getEphemerisSSO(Set<Body> supportedSsoSet) throws GaiaException {
        Map<Body, Ephemeris> ephem = new HashMap<Body, Ephemeris>();
        EphemerisProvider ep = GaiaFactory.getEphemerisProvider();
        Ephemeris ssoephem = null;

        for (Body b : supportedSsoSet) {
            ssoephem = ep.getEphemeris(b);
            ephem.put(b, ssoephem);
        }
        return ephem;
    }

    public static Map<Body, Ephemeris> getEphemeris(Set<Body> supportedSsoSet) throws GaiaException {
        Map<Body, Ephemeris> ephem = new HashMap<Body, Ephemeris>();
        EphemerisProvider ep = GaiaFactory.getEphemerisProvider();
        Ephemeris ssoephem = null;


        for (Body b : supportedSsoSet) {
            ssoephem = ep.getEphemeris(b);
            ephem.put(b, ssoephem);
        }

        return ephem;
    }

    /**
     * Constructor with user-provided Ephemerides
     * 
     * @param ssoEphemeris
     *            The Ephemerides of all SSO to be used as potential deflectors. The identifiers of the SSO
     *            are validated by {@link SimpleGaiaRelativityModelConstants#validateSSOs(Set)}
     * @param gaiaEphemeris
     *            The Ephemeris of the observer
     * @throws GaiaException
     */
    public SimpleGaiaRelativityModel(Map<Body, StandardSolarSystemObjectEphemeris> ssoEphemeris, GaiaEphemeris gaiaEphemeris)
            throws GaiaException {

        // convertSSO runs before init, so a key that Body.valueOf cannot resolve fails before any
        // field is set.
        init(convertSSO(ssoEphemeris), gaiaEphemeris);
    }

    /**
     * Replaces both ephemerides and resets gamma to the default; the map is stored by reference.
     * Validation runs after assignment, so a ConfigurationFailure leaves the rejected map already
     * stored.
     */
    public void init(Map<Body, Ephemeris> ssoEphemeris, GaiaEphemeris gaiaEphemeris) {


        this.ppnGamma = BasicParam.Nature.PPN_GAMMA;
        this.ssoEphem = ssoEphemeris;
        this.obsEphem = gaiaEphemeris;
        this.obsStateValidForObsTime = false;

        // Validate that the SSO are supported by the model
        SimpleGaiaRelativityModelConstants.validateSSOs(ssoEphem.keySet());
    }

    public Map<Body, Ephemeris> convertSSO(Map<Body, StandardSolarSystemObjectEphemeris> ssoEphemeris) throws GaiaException {

        Map<Body, Ephemeris> ephem = new HashMap<Body, Ephemeris>();
        Ephemeris ssoephem = null;
        for (Body sso : ssoEphemeris.keySet()) {
            // Keys are re-resolved by name. A key whose toString is not a Body constant name makes
            // valueOf throw IllegalArgumentException.
            Body b = Body.valueOf(sso.toString());
            ssoephem = ssoEphemeris.get(sso);
            ephem.put(b, ssoephem);
        }
        return ephem;
    }



    // ================================================================================================

    /**
     * @return the obsTime
     */
    @Override
    public GaiaTime getTime() {
        return obsTime;
    }

    /**
     * @param time
     *            the obsTime to set
     */
    @Override
    public void setTime(GaiaTime time) {
        this.obsTime = time;
        // Forces the next transform to re-read the observer state for the new time.
        this.obsStateValidForObsTime = false;
    }

    // ================================================================================================


    /**
     * @return the accuracy (in radians)
     */
    @Override
    public double getAccuracy() {
        return accuracy;
    }

    /**
     * @param accuracy
     *            the accuracy to set (in radians)
     */
    @Override
    public void setAccuracy(double accuracy) throws GaiaInvalidDataException {
        // Zero is mapped to MAX_ACCURACY, and any value below MAX_ACCURACY is rejected.
        if (accuracy == 0.0) {
            accuracy = SimpleGaiaRelativityModelConstants.MAX_ACCURACY;
        }

        if (accuracy < SimpleGaiaRelativityModelConstants.MAX_ACCURACY) {
            throw new GaiaInvalidDataException("Max accuracy of this model is "
                    + SimpleGaiaRelativityModelConstants.MAX_ACCURACY + " uas");
        }

        this.accuracy = accuracy;
    }

    /**
     * @return the ephemeris of the observer
     */
    @Override
    public Ephemeris getObserverEphemeris() {
        return obsEphem;
    }

    /**
     * @param obsEphem
     *            the ephemeris of the observer to set
     */
    @Override
    public void setObserverEphemeris(Ephemeris obsEphem) {
        this.obsEphem = obsEphem;
        this.obsStateValidForObsTime = false;
    }

    // ================================================================================================

    /**
     * @return the ppnGamma
     */
    public double getPpnGamma() {
        return ppnGamma;
    }

    /**
     * @param ppnGamma
     *            the ppnGamma to set
     */
    public void setPpnGamma(double ppnGamma) {
        this.ppnGamma = ppnGamma;
    }

    // ================================================================================================

    public ExtendedVector toObserverDirection(AstrometricSource source, boolean withDerivatives) throws GaiaException {

        calculateObserverStateVector();

        // Local triad
        GVector3d[] triad = GVector3d.localTriad(source.getAlpha(), source.getDelta());
        GVector3d p = triad[0];
        GVector3d q = triad[1];
        GVector3d r = triad[2];

        // Time in TCB
        Duration deltaT = obsTime.toTcb().getElapsedDurationSince(source.getRefEpoch().toTcb());
        double tau = deltaT.asJulianYears();

        // Refinement with light time (only if accuracy < 1e-9 rad)
        if (accuracy < 1.0e-9) {
            // Light time to the observer along the source direction: obsPos·r in metres divided by
            // one light year gives years. Example: 1.5e11 m / 9.46e15 m ≈ 1.6e-5 yr, about 8.3
            // minutes.
            tau += obsPos.dot(r) / (SimpleGaiaRelativityModelConstants.LIGHTYEAR); // in yrs
        }

        // Scale factors for parallax, proper motions and radial velocity
        double fx = GMath.masToRad(source.getVarpi()) / BasicParam.Nature.ASTRONOMICALUNIT_METER;
        double fp = GMath.masToRad(source.getMuAlphaStar()) * tau;
        double fq = GMath.masToRad(source.getMuDelta()) * tau;
        // Radial factor 1 + mu_r·tau. km/s times 1000 gives m/s; dividing by the AU and
        // multiplying by the year length in seconds and the parallax in radians gives a rate per
        // Julian year.
        double fr = 1 + (source.getRadialVelocity() * 1000.0 / BasicParam.Nature.ASTRONOMICALUNIT_METER) * tau
                * BasicParam.Nature.JULIANYEAR_DAY * BasicParam.Nature.DAY_SECOND
                * GMath.masToRad(source.getVarpi());
        
        GVector3d tmp = p.clone();
        tmp.scale(fp);
        GVector3d m = GVector3d.scaleAdd(tmp, fq, q);

        tmp = GVector3d.scale(fr, r);

        // k = fx·obsPos − (fp·p + fq·q) − fr·r. For zero parallax and zero motion this is −r,
        // pointing from the source toward the observer.
        ExtendedVector k = new ExtendedVector(GVector3d.scale(fx, obsPos));
        k.sub(m);
        k.sub(tmp);

        // A zero vector is only logged; normalize still runs on it.
        if (k.norm() == 0.0) {
            logger.warn("Unexpected null vector");
        }

        k.normalize();

        if (withDerivatives) {

            // Order is alpha, delta, parallax, mu_alpha*, mu_delta, radial velocity. The chain
            // rule in toProperSourceDirection(AstrometricSource, boolean) shifts every index up by
            // one.
            GVector3d[] deriv = new GVector3d[6];

            // Partial derivatives of k
            double kx = k.dot(obsPos);
            // p and q are negated in place. Neither is read again after this point.
            deriv[0] = p;  
            deriv[0].negate(); // dk/dRa_ICRS
            deriv[1] = q; 
            deriv[1].negate(); // dk/dDec_ICRS
            
            GVector3d d2 = new GVector3d(k.getX(), k.getY(), k.getZ());
            d2.scale(-kx);
            d2.add(obsPos);
            // d2 is obsPos minus its component along k, scaled so the derivative is per mas of
            // parallax.
            d2.scale(SimpleGaiaRelativityModelConstants.ONE_OVER_MAS);
            deriv[2] = d2;

            deriv[3] = deriv[0].clone(); 
            deriv[3].scale(tau/SimpleGaiaRelativityModelConstants.RADTOMAS); // dk/d(mu_alpha_star) (same units as source PM)
            deriv[4] = deriv[1].clone();
            deriv[4].scale(tau/SimpleGaiaRelativityModelConstants.RADTOMAS); // dk/dmu_delta (same units as source PM)
            
            deriv[5] = m.clone();
            deriv[5].scale(tau); // dk/dRadVel 

            k.setDerivatives(deriv);
        }

        return k;
    }

    public ExtendedVector toTangentialDirection(ExtendedVector toObserver, double inverseSourceDistance,
            boolean withDerivatives) throws GaiaException {

        ExtendedVector n = new ExtendedVector();

        // Quick exit
        if (accuracy > SimpleGaiaRelativityModelConstants.MAX_DEFL_SSO.get(Body.SUN)) {
            n.set(toObserver);
            n.setDerivatives(new GVector3d[]{new GVector3d()});
            return n;
        }

        calculateObserverStateVector();

        // Compute dn
        GVector3d dn = new GVector3d();

        // Every body in ssoEphem needs entries in MAX_DEFL_SSO and SSO_GMC2, because unboxing a
        // missing entry throws NullPointerException. Both maps cover SUPPORTED_SSO_SET.
        for (Body ssObject : ssoEphem.keySet()) {

            // Rule out deflectors with defl angle < accuracy
            if (accuracy < SimpleGaiaRelativityModelConstants.MAX_DEFL_SSO.get(ssObject)) {

                // Get the position of the i-th major body
                GVector3d xa = ssoEphem.get(ssObject).getPosition(obsTime); // in m

                // Relative position vector
                GVector3d roa = GVector3d.sub(obsPos, xa); // in m

                // Distance from the SSO (then, refined with light-time corrections)
                double r = roa.norm(); // in m
                double a = roa.dot(toObserver);

                // Gravitation parameter of i-th deflector converted in m
                double GMC2 = SimpleGaiaRelativityModelConstants.SSO_GMC2.get(ssObject);

                // Estimate delta (the deflection angle from major body i)
                double delta = 2.0 * GMC2 * Math.sqrt((r + a) / (r - a)) / r; // in rad

                // Only if accuracy < deflection of i-th deflector
                if (accuracy < delta) {

                    // Correct for light-time
                    GaiaTime tr = obsTime.minusNew(new Secs(r / BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM));
                    // The deflector position is re-read at the retarded time obsTime − r/c, and
                    // roa, r and a are recomputed from it. Example: r = 7.8e11 m gives about 2600
                    // s.
                    xa = ssoEphem.get(ssObject).getPosition(tr);

                    roa = GVector3d.sub(obsPos, xa);
                    r = roa.norm(); // in m
                    a = roa.dot(toObserver);

                    // Scale factor
                    double fact;

                    // Source at infinity
                    if (inverseSourceDistance <= 0.0) {
                        fact = -GMC2 / (r * (r - a));
                    }
                    // Source at finite distance
                    else {

                        // k1 = toObserver - inverseSourceDistance * roa;
                        GVector3d k1 = GVector3d.scaleAdd(toObserver, -inverseSourceDistance, roa);
                        double kk = k1.norm();

                        // Below 1e-6 the contribution of this body is set to zero instead of being
                        // computed from kk.
                        if (kk < 1.0e-6) {
                            fact = 0.0;
                        } else {
                            double q = kk + r * inverseSourceDistance;
                            fact = -GMC2 / (r * (q * r - a));
                        }
                    }

                    // Vectorial difference: r*sg - (r*sg.u)*u = r*(sg - (sg.u)*u)
                    roa = GVector3d.scaleAdd(roa, -a, toObserver);

                    // Add this contribution to dn: fact*(r*(sg - (sg.u)*u))
                    dn = GVector3d.scaleAdd(dn, fact, roa);
                }
            }
        } // End loop on major bodies

        // n = k + (1+gamma)·dn. The loop uses the opposite sign to
        // toObserverDirection(ExtendedVector, double), which applies the inverse correction.
        double fact = 1.0 + ppnGamma;
        n = new ExtendedVector(GVector3d.scaleAdd(toObserver, fact, dn));
        n.normalize();

        if (withDerivatives) {

            // Partial derivatives of n w.r.t. ppn gamma
            GVector3d dndg = new GVector3d();
            // dn/dgamma is approximated by (n − k)/(1+gamma). Near gamma = −1 that division would
            // blow up, so the unit-step difference normalize(k + dn) − k is used instead.
            if (Math.abs(fact) > 0.001) {
                dndg = GVector3d.sub(n, toObserver);
                dndg.scale(1. / fact);
            } else {
                GVector3d n1 = GVector3d.add(dn, toObserver);
                n1.normalize();
                dndg = GVector3d.sub(n1, toObserver);
            }

            n.setDerivatives(new GVector3d[]{dndg});
        }

        return n;
    }

    public ExtendedVector toProperSourceDirection(ExtendedVector tangentialRay, boolean withDerivatives) {

        calculateObserverStateVector();

        // Scale the observer velocity by (1 + (1+gamma)*w)
        double w = grPotObs();
        // w is the fixed potential from grPotObs. With gamma = 1 the velocity is scaled by 1 +
        // 2·9.78e-9.
        double scale = 1.0 + (1.0 + ppnGamma) * w;
        GVector3d voScaled = obsVel.clone();
        voScaled.scale(scale);
        
        double v2 = voScaled.normSquared();
        double vn = voScaled.dot(tangentialRay);
        // e = sqrt(c² − v²) requires |v| < c, otherwise it is NaN. For v = 0, fact = 1/c and s =
        // −n, pointing back along the ray toward the source.
        double e = Math.sqrt(SimpleGaiaRelativityModelConstants.VELOCITY_OF_LIGHT_SQUARED - v2);
        double fact = (1.0 - vn/(BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM + e))/e;

        ExtendedVector s = new ExtendedVector(GVector3d.scale(fact, voScaled));
        s.sub(tangentialRay);
        
        // Norm of s before normalisation
        double snorm = s.norm();
        
        s.normalize();
        
        if (withDerivatives) {
            
            // Derivative of s w.r.t. ppn gamma, from the derivative of the tangential direction,
            // taking into account the renormalisation of s
             GVector3d tmp = GVector3d.add(s, tangentialRay);
             // w·(s + n) approximates the change of fact·voScaled per unit gamma, taking snorm ≈
             // 1.
             tmp.scale(w);
             
             GVector3d[] derivs = tangentialRay.getDerivatives();
             
             // With derivatives requested, toTangentialDirection always attaches one. This branch
             // therefore only triggers for rays built elsewhere, and s is then returned without
             // derivatives.
             if (derivs == null || derivs.length <=0) {
                 logger.warn("Tangential vector has no derivative attached - canot compute dsdg");
             }
             else {
                 
                 GVector3d dndg = derivs[0];
                 
                 // The raw derivative is tmp − dndg/snorm. Adding it to s, renormalising and
                 // subtracting s keeps the result consistent with a unit s.
                 GVector3d dsdg = GVector3d.scaleAdd(tmp, -1./snorm, dndg);                 
                 tmp = GVector3d.add(s, dsdg);                
                 tmp.normalize();
                 dsdg = GVector3d.sub(tmp, s);
                 
                 s.setDerivatives(new GVector3d[] {dsdg});
             }
        }        
        return s;
    }

    @Override
    public ExtendedVector toProperSourceDirection(AstrometricSource source, boolean withDerivatives)
            throws GaiaException {

        ExtendedVector k = toObserverDirection(source, withDerivatives);
        ExtendedVector n = toTangentialDirection(k, 0.0, withDerivatives);
        ExtendedVector s = toProperSourceDirection(n, withDerivatives);

        // Chain rule
        if (withDerivatives) {
            // To first order s ≈ −k, so ds/d(param) is taken as −dk/d(param). In the result, index
            // 0 is ds/dgamma and indices 1..6 follow the order of toObserverDirection. The dk
            // vectors are negated in place and are still shared with k.
            GVector3d[] dkda = k.getDerivatives();
            int N = dkda.length;
            GVector3d[] derivs = new GVector3d[dkda.length + 1];
            derivs[0] = s.getDerivatives()[0];
            
            for (int i = 0; i < N; i++) {
                dkda[i].negate(); 
                derivs[i + 1] = dkda[i];
            }            
            s.setDerivatives(derivs);
        }
        return s;
    }


    /**
     * Uses the same velocity scaling and formula as toProperSourceDirection(ExtendedVector,
     * boolean) to go from s back to a ray direction. No derivatives are attached.
     */
    public ExtendedVector toTangentialDirection(ExtendedVector toSource) {

        calculateObserverStateVector();

        // Scale the observer velocity by (1 + (1+gamma)*w)
        double c = BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM;
        double w = grPotObs();
        double scale = 1.0 + (1.0 + ppnGamma) * w;
        GVector3d voScaled = GVector3d.scale(scale, obsVel);
        double v2 = voScaled.normSquared();
        double vs = voScaled.dot(toSource);
        double e = Math.sqrt(SimpleGaiaRelativityModelConstants.VELOCITY_OF_LIGHT_SQUARED - v2);
        double fact = (1.0 - vs / (c + e)) / e;

        ExtendedVector n = new ExtendedVector(GVector3d.scale(fact, voScaled));
        n.sub(toSource);
        n.normalize();

        return n;
    }

    public ExtendedVector toObserverDirection(ExtendedVector tangentialRay, double inverseSourceDistance)
            throws GaiaException {

        // Quick exit
        if (accuracy > SimpleGaiaRelativityModelConstants.MAX_DEFL_SSO.get(Body.SUN)) {
            // The quick exit returns a copy of the ray without derivatives.
            return new ExtendedVector(tangentialRay);
        }

        calculateObserverStateVector();

        GVector3d dk = new GVector3d();

        for (Body ssObject : ssoEphem.keySet()) {

            // Rule out deflectors with defl angle < accuracy
            if (accuracy < SimpleGaiaRelativityModelConstants.MAX_DEFL_SSO.get(ssObject)) {

                GVector3d xa = ssoEphem.get(ssObject).getPosition(obsTime); // in m
                GVector3d roa = GVector3d.sub(obsPos, xa); // in m

                // Distance from the SSO (then, refined with light-time corrections)
                double r = roa.norm(); // in m
                double a = roa.dot(tangentialRay);

                // Gravitation parameter of i-th deflector converted in m
                double GMC2 = SimpleGaiaRelativityModelConstants.SSO_GMC2.get(ssObject);

                // Estimate delta (the deflection angle from major body i)
                double delta = 2.0 * GMC2 * Math.sqrt((r + a) / (r - a)) / r; // in rad

                // Only if accuracy < deflection of i-th deflector
                if (accuracy < delta) {

                    // Correct for light-time
                    GaiaTime tr = obsTime.minus(new Secs(r / BasicParam.Nature.VELOCITYOFLIGHT_CONSTANT_VACUUM));
                    xa = ssoEphem.get(ssObject).getPosition(tr);

                    roa = GVector3d.sub(obsPos, xa);
                    r = roa.norm(); // in m
                    a = roa.dot(tangentialRay);

                    // Scale factor
                    double fact;

                    // Source at infinity
                    if (inverseSourceDistance <= 0.0) {
                        // Positive sign: this undoes the negative correction applied in
                        // toTangentialDirection.
                        fact = GMC2 / (r * (r - a));
                    }
                    // Source at finite distance
                    else {

                        // k1 = tangentialRay - inverseSourceDistance * roa;
                        GVector3d k1 = GVector3d.scaleAdd(tangentialRay, -inverseSourceDistance, roa);
                        double kk = k1.norm();

                        if (kk < 1.0e-6) {
                            fact = 0.0;
                        } else {
                            double q = kk + r * inverseSourceDistance;
                            fact = GMC2 / (r * (q * r - a));
                        }
                    }
                    // Add this contribution to dk: fact*roa
                    dk = GVector3d.scaleAdd(dk, fact, roa);
                }
            }
        } // End loop on major bodies

        double fact = 1.0 + ppnGamma;

        // roa is added without projection. Its component along the ray only changes the length of
        // k + (1+gamma)·dk to first order, and normalize removes that.
        ExtendedVector k = new ExtendedVector(GVector3d.scaleAdd(tangentialRay, fact, dk));
        k.normalize();

        return k;
    }

    public ExtendedVector toBarycenticDirection(ExtendedVector toObserver, double parallax) throws GaiaException {
        calculateObserverStateVector();

        // With zero parallax fact is 0 and l = −toObserver, the reversed ray.
        double fact = parallax / BasicParam.Nature.ASTRONOMICALUNIT_METER;
        // Second-order term: fact is reduced by fact·(toObserver·obsPos).
        fact *= 1.0 - (fact * toObserver.dot(obsPos));
        ExtendedVector l = new ExtendedVector(GVector3d.scale(fact, obsPos));
        l.sub(toObserver);
        l.normalize();

        return l;
    }

    public GVector2d toAstrometricParameters(ExtendedVector toProperSource) throws GaiaException {

        // Undoes aberration, then deflection for a source at infinity, then converts k to
        // spherical coordinates.
        ExtendedVector n = toTangentialDirection(toProperSource);
        ExtendedVector k = toObserverDirection(n, 0.0);

        return k.toSphericalCoordinates();
    }

    /** Gravitational potential at the observer (fixed value) */
    private double grPotObs() {
        return 9.78E-9;
    }

    /** Computes the observer position and velocity once per observation time */
    private void calculateObserverStateVector() {

        if (!obsStateValidForObsTime) {
            try {
                obsPos = obsEphem.getPosition(obsTime); // in m
                obsVel = obsEphem.getVelocity(obsTime); // in m/s
                obsStateValidForObsTime = true;
            } catch (GaiaException e) {
                logger.warn("Could not calculate Gaia ephemeris for time " + obsTime.toString(), e);
            }
        }
    }

    public ExtendedVector toBarycenticDirection(ExtendedVector observedDirection) throws GaiaException {

        return toBarycenticDirection(observedDirection, 0.0);
    }

    public ExtendedVector toProperSourceDirection(SolarSystemObject ssObject, boolean withDerivatives)
            throws GaiaException {
        throw new GaiaException("Not implemented in this simple model");
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame#getMaxAccuracy()
     */
    @Override
    public double getMaxAccuracy() {

        return SimpleGaiaRelativityModelConstants.MAX_ACCURACY;
    }

	/**
	 * Unsupported members log an error and return false, 0 or null instead of throwing.
	 */
	@Override
	public void setRadialProperMotion(double muR) {
		logger.error("Not supported");
		
	}

	@Override
	public boolean isRadialProperMotionSet() {
		logger.error("Not supported");
		return false;
	}

	@Override
	public double getRadialProperMotion() {
		logger.error("Not supported");
		return 0;
	}

	@Override
	public ExtendedVector toProperSourceDirection(GVector3d dir)
			throws GaiaException {
        logger.error("Not supported");
		return null;
	}

	@Override
	public ExtendedVector toProperSourceDirection(SolarSystemObject ssObject)
			throws GaiaException {
        logger.error("Not supported");
		return null;
	}

	@Override
	public ExtendedVector toBarycentricDirection(GVector3d observedDirection)
			throws GaiaException {
        logger.error("Not supported");
		return null;
	}

	@Override
	public ExtendedVector toBarycentricDirection(GVector3d observedDirection,
			double parallax) throws GaiaException {
        logger.error("Not supported");
		return null;
	}
}
