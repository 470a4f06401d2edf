package gaia.cu1.tools.astro.refsystem;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.tools.astro.ephemeris.Ephemeris;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Relativistic transformation of directions between the barycentric reference system (BCRS) and
 * the proper reference system of the observer, at the time set with {@link #setTime(GaiaTime)}.
 * Accuracies are in radians.
 */
public interface BarycentricReferenceFrame {

    double getRadialProperMotion();

    boolean isRadialProperMotionSet();

    /** Sets the radial proper motion [mas/yr] used for the next source. */
    void setRadialProperMotion(double muR);

    double getMaxAccuracy();

    double getAccuracy();

    /** @param accuracy requested accuracy [rad]; 0 selects the best one */
    void setAccuracy(double accuracy) throws GaiaInvalidDataException;

    Ephemeris getObserverEphemeris();

    void setObserverEphemeris(Ephemeris obsEphem);

    GaiaTime getTime();

    void setTime(GaiaTime time);

    /** Proper direction of a source (with the derivatives by its astrometric parameters on request). */
    ExtendedVector toProperSourceDirection(AstrometricSource source, boolean withDerivatives) throws GaiaException;

    /** Proper direction of the light coming along the barycentric direction -minusK. */
    ExtendedVector toProperSourceDirection(GVector3d minusK) throws GaiaException;

    /** Proper direction to a solar-system object. */
    ExtendedVector toProperSourceDirection(SolarSystemObject ssObject) throws GaiaException;

    /** Barycentric direction to the source of an observed (proper) direction. */
    ExtendedVector toBarycentricDirection(GVector3d observedDirection) throws GaiaException;

    /** As {@link #toBarycentricDirection(GVector3d)}, including the parallax [mas]. */
    ExtendedVector toBarycentricDirection(GVector3d observedDirection, double parallax) throws GaiaException;
}
