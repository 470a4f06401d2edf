package gaia.cu1.tools.astro.coordinate;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.algebra.DirectionCosineMatrix;
import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * Rotation matrices between the ICRS, the ecliptic (mean ecliptic and equinox of J2000, obliquity
 * BasicParam.Nature.OBLIQUITYOFECLIPTIC_J2000) and the galactic frame (Hipparcos definition: north
 * galactic pole at RA 192.85948 deg, Dec 27.12825 deg; the north celestial pole at galactic
 * longitude 122.93192 deg). Each matrix turns the components of a vector in the first frame into
 * those in the second one.
 */
public final class CoordinateTransformation {

    private static final double DEG = BasicParam.Nature.DEGREE_RADIAN;

    public static final DirectionCosineMatrix fromICRSToGal = icrsToGal();

    public static final DirectionCosineMatrix fromGalToICRS = fromICRSToGal.transpose();

    public static final DirectionCosineMatrix fromICRSToEcl = icrsToEcl();

    public static final DirectionCosineMatrix fromEclToICRS = fromICRSToEcl.transpose();

    public static final DirectionCosineMatrix fromEclToGal = fromICRSToGal.timesNew(fromEclToICRS);

    public static final DirectionCosineMatrix fromGalToEcl = fromEclToGal.transpose();

    private CoordinateTransformation() {
    }

    private static DirectionCosineMatrix icrsToGal() {
        GVector3d z = new GVector3d(192.85948 * DEG, 27.12825 * DEG);
        // ascending node of the galactic plane on the equator, at galactic longitude lNcp - 90 deg
        GVector3d node = GVector3d.cross(GVector3d.getUnitZ(), z).normalize();
        double lNode = (122.93192 - 90.0) * DEG;
        GVector3d x = new GVector3d(node).scale(Math.cos(lNode))
                .scaleAdd(-Math.sin(lNode), GVector3d.cross(z, node));
        return new DirectionCosineMatrix(x, GVector3d.cross(z, x), z);
    }

    private static DirectionCosineMatrix icrsToEcl() {
        double eps = BasicParam.Nature.OBLIQUITYOFECLIPTIC_J2000 * BasicParam.Nature.ARCSECOND_RADIAN;
        double c = Math.cos(eps);
        double s = Math.sin(eps);
        return new DirectionCosineMatrix(new GVector3d(1, 0, 0), new GVector3d(0, c, s), new GVector3d(0, -s, c));
    }
}
