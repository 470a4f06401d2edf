/*
 * JUnit checks of UnitQuaternion covering construction, copying, normalization, single-axis
 * rotations, differential rotation and multiplication order. Most tests build a composite rotation
 * by chaining axis rotations with postMult (x by 0.5, y by 1.0, z by -0.6) and then compare
 * components. Exact == is used where the result must come from identical floating-point steps, and
 * tolerances where rounding is expected.
 */
package gaia.cu1.tools.satellite.attitude.utils.test;

import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.utils.UnitQuaternion;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test class for UnitQuaternion
 * 
 */
public class UnitQuaternionTest extends GaiaJunit4TestCase {

    /**
     * initialization to unit quaternion if values are not set
     */
    @Test
    public void testUnitQuaternion() {
        UnitQuaternion u = new UnitQuaternion();
        // The no-argument constructor must give the identity rotation, with the vector part zero
        // and the scalar part w equal to 1.
        Assert.assertTrue("test of UnitQuaternion() failed", u.getX() == 0. && u.getY() == 0. && u.getZ() == 0. && u.getW() == 1.);
    }

    /**
     * initialization with another unit quaternion
     */
    @Test
    public void testUnitQuaternionUnitQuaternion() {

        // The composite is formed as x rotation, then y, then z, each appended on the right by
        // postMult.
        UnitQuaternion u = new UnitQuaternion(0, 0.5);
        u.postMult(new UnitQuaternion(1, 1.0));
        u.postMult(new UnitQuaternion(2, -0.6));

        // The copy constructor must reproduce every component bit for bit, since the check uses ==
        // rather than a tolerance.
        UnitQuaternion u1 = new UnitQuaternion(u);

        Assert.assertTrue("test of UnitQuaternion(UnitQuaternion) failed", u.getX() == u1.getX() && u.getY() == u1.getY() && u.getZ() == u1.getZ()
                && u.getW() == u1.getW());
    }

    /**
     * initialization with Quaternion, and normalization to unit quaternion
     */
    @Test
    public void testUnitQuaternionQuaternion() {
        double tol = 1.0e-15;

        // This input has norm squared 0.09 + 0.25 + 1.96 + 0.01 = 2.31, so the constructor must
        // scale it by 1/sqrt(2.31) to pass the 1e-15 check.
        Quaternion q = new Quaternion(0.3, -0.5, 1.4, -0.1);
        UnitQuaternion u = new UnitQuaternion(q);
        Assert.assertTrue("test of UnitQuaternion(Quaternion) failed", Math.abs(u.normSquared() - 1.) < tol);
    }

    /**
     * rotation by an angle in the x-, y- or z-direction
     */
    @Test
    public void testUnitQuaternionIntDouble() {
        double angle = 0.5;
        // Half-angle convention: for angle 0.5 the expected components are sin(0.25) on the chosen
        // axis and cos(0.25) in w, and the == checks require the constructor to compute exactly
        // these expressions.
        double c = Math.cos(0.5 * angle);
        double s = Math.sin(0.5 * angle);

        UnitQuaternion u0 = new UnitQuaternion(0, angle); // x-direction
        Assert.assertTrue("test of UnitQuaternion(0, double) failed", u0.getX() == s && u0.getY() == 0. && u0.getZ() == 0. && u0.getW() == c);

        UnitQuaternion u1 = new UnitQuaternion(1, angle); // y-direction
        Assert.assertTrue("test of UnitQuaternion(1, double) failed", u1.getX() == 0. && u1.getY() == s && u1.getZ() == 0. && u1.getW() == c);

        UnitQuaternion u2 = new UnitQuaternion(2, angle); // z-direction
        Assert.assertTrue("test of UnitQuaternion(2, double) failed", u2.getX() == 0. && u2.getY() == 0. && u2.getZ() == s && u2.getW() == c);
    }

    /**
     * testing clone
     */
    @Test
    public void testClone() {

        UnitQuaternion u = new UnitQuaternion(0, 0.5);
        u.postMult(new UnitQuaternion(1, 1.0));
        u.postMult(new UnitQuaternion(2, -0.6));

        // clone is checked with the same exact comparison as the copy constructor.
        UnitQuaternion u1 = u.clone();

        Assert.assertTrue("test of UnitQuaternion(UnitQuaternion) failed", u.getX() == u1.getX() && u.getY() == u1.getY() && u.getZ() == u1.getZ()
                && u.getW() == u1.getW());
    }

    /**
     * Differential rotation between two unit quaternions
     * 
     */
    @Test
    public void testDifferentialRotation() {

        UnitQuaternion u0 = new UnitQuaternion(0, .5);
        u0.postMult(new UnitQuaternion(1, 1.0));
        u0.postMult(new UnitQuaternion(2, -0.6));

        // eps is the angular perturbation, and tol is two orders below eps*1e-6 so only
        // rounding-level deviations pass.
        double eps = 1.0e-08;
        double tol = 2.0e-16;

        // rotation about x-axis
        UnitQuaternion u1 = new UnitQuaternion(0, .5 + eps);
        u1.postMult(new UnitQuaternion(1, 1.0));
        u1.postMult(new UnitQuaternion(2, -0.6));

        // Perturbing the first (x) factor moves the rotation about an axis that the later y and z
        // factors turn, so only the norm of the differential rotation is checked against eps.
        GVector3d diff = u0.differentialRotation(u0, u1);
        Assert.assertTrue("1st test of differentialRotation(UnitQuaternion) failed", Math.abs(diff.norm() - eps) < tol);

        // rotation about z-axis
        u1 = new UnitQuaternion(0, .5);
        u1.postMult(new UnitQuaternion(1, 1.0));
        // Perturbing the last (z) factor must show up purely in the z component, which fixes the
        // frame in which differentialRotation expresses its result.
        u1.postMult(new UnitQuaternion(2, -0.6 + eps));

        diff = u0.differentialRotation(u0, u1);

        Assert.assertTrue("2nd test of differentialRotation(UnitQuaternion) failed", Math.abs(diff.getX()) < tol && Math.abs(diff.getY()) < tol
                && Math.abs(diff.getZ() - eps) < tol);
    }

    /**
     * Premultiplication with another unit quaternion
     */
    @Test
    public void testPreMult() {

        UnitQuaternion u0 = new UnitQuaternion(0, 0.5); // this quaternion
        u0.postMult(new UnitQuaternion(1, 1.0));
        u0.postMult(new UnitQuaternion(2, -0.6));

        UnitQuaternion u1 = new UnitQuaternion(0, -0.7); // other quaternion
        u1.postMult(new UnitQuaternion(1, 1.1));
        u1.postMult(new UnitQuaternion(2, 0.4));

        // pre-multplication
        UnitQuaternion u = u0.clone();
        // preMult must place the argument on the left, giving u1*u0, to match the reference r
        // built below.
        u.preMult(u1);

        // reference quaternion product
        Quaternion q0 = u0;
        // These upcasts alias the same objects, so r is formed with the plain Quaternion product
        // on a clone, leaving u1 unchanged.
        Quaternion q1 = u1;
        Quaternion q = u;
        Quaternion r = q1.clone().mult(q0);

        Assert.assertTrue("test of UnitQuaternion(UnitQuaternion) failed", q.getX() == r.getX() && q.getY() == r.getY() && q.getZ() == r.getZ()
                && q.getW() == r.getW());
    }

    /**
     * Postmultiplication with another unit quaternion
     */
    @Test
    public void testPostMult() {

        UnitQuaternion u0 = new UnitQuaternion(0, 0.5); // this quaternion
        u0.postMult(new UnitQuaternion(1, 1.0));
        u0.postMult(new UnitQuaternion(2, -0.6));

        UnitQuaternion u1 = new UnitQuaternion(0, -0.7); // other quaternion
        u1.postMult(new UnitQuaternion(1, 1.1));
        u1.postMult(new UnitQuaternion(2, 0.4));

        // post-multplication
        UnitQuaternion u = u0.clone();
        u.postMult(u1);

        // reference quaternion product
        Quaternion q0 = u0;
        Quaternion q1 = u1;
        Quaternion q = u;
        // For postMult the argument goes on the right, so the reference product is u0*u1.
        Quaternion r = q0.clone().mult(q1);

        Assert.assertTrue("test of UnitQuaternion(UnitQuaternion) failed", q.getX() == r.getX() && q.getY() == r.getY() && q.getZ() == r.getZ()
                && q.getW() == r.getW());
    }

}
