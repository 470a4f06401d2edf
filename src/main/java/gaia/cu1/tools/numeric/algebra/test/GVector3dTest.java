/*
 * Unit tests for GVector3d that build vectors from random or fixed values, apply arithmetic,
 * rotation, spherical-coordinate and quaternion operations, and compare the results with values
 * worked out by hand. Most tests compare within the shared tolerance tol, and a few use looser or
 * tighter bounds of their own. Each test method creates its own vectors and only clones the shared
 * unit vectors, so no vector state is carried from one test to the next.
 */
package gaia.cu1.tools.numeric.algebra.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.GVectorNi;
import gaia.cu1.tools.numeric.algebra.Quaternion;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

public class GVector3dTest {

    private static DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
    static {
        df.applyPattern("0.00");
    }
    /**
     * Absolute tolerance for component and angle comparisons, tight enough that only rounding
     * error in double arithmetic should pass.
     */
    double tol = 1e-12;


    @Test
    public void testAddSubGVectordGVectord() {

        GVector3d v1 = GVector3d.random();
        GVector3d v2 = GVector3d.random();

        // Adding v2 and then subtracting it again should return v1 up to rounding, which checks
        // both static operations together.
        GVector3d o1 = GVector3d.add(v1, v2);
        GVector3d o2 = GVector3d.sub(o1, v2);

        Assert.assertTrue("testAddSubGVectord : ", v1.equals(o2, tol));


        Random rg = new Random();

        double i = rg.nextDouble();

        // The scalar add and sub calls change o2 in place, so the equality check below passes only
        // if the two cancel.
        o2.add(i);
        o2.sub(i);

        Assert.assertTrue("testAddSubDouble: ", v1.equals(o2, tol));
    }


    @Test
    public void testRandom() {
        GVector3d myGVector3d = GVector3d.random();
        // Each component is expected to lie strictly between 0 and 1, so a zero or one component
        // fails.
        Assert.assertTrue("random element value vector : ",
                myGVector3d.x() > 0 && myGVector3d.x() < 1 &&
                        myGVector3d.y() > 0 && myGVector3d.y() < 1 &&
                        myGVector3d.z() > 0 && myGVector3d.z() < 1);
    }

    @Test
    public void testSetGVectord() {
        GVector3d v1 = new GVector3d(1, 2, 3);
        GVector3d v2 = new GVector3d();
        v2.set(v1);
        Assert.assertTrue("set from GVectord failed", v2.equals(v1));
    }

    @Test
    public void testAddSubDouble() {
        GVector3d v = new GVector3d(1, 2, 3);
        GVector3d vcp = v.clone();
        double r = 2;


        // Adding 2 to every component of (1, 2, 3) should give (3, 4, 5).
        v.add(r);

        Assert.assertTrue("Addition incorrect", v.equals(new GVector3d(3, 4, 5), 1e-14));

        v.sub(r);

        Assert.assertTrue("Subtraction incorrect", v.equals(vcp, 1e-14));

    }

    @Test
    public void testClone() {

        GVector3d v = GVector3d.random();

        GVector3d vc = v.clone();

        // Reference inequality proves clone returns a new object, while the component checks below
        // prove it copies the values.
        Assert.assertTrue("vc is not a new object", v != vc);

        Assert.assertEquals("x different", v.x(), vc.x(), 1e-3);
        Assert.assertEquals("y different", v.y(), vc.y(), 1e-3);
        Assert.assertEquals("z different", v.z(), vc.z(), 1e-3);

    }

    @Test
    public void testUnitXYZ() {

        // clone prevent unintentionally altering the unit vectors;
        GVector3d ux = GVector3d.getUnitX().clone();
        GVector3d uy = GVector3d.getUnitY().clone();
        GVector3d uz = GVector3d.getUnitZ().clone();

        // Exact == comparisons are intended here, since unit vectors should hold exactly 0.0 and
        // 1.0.
        Assert.assertTrue("Not unit X", ux.x() == 1.0 && ux.y() == 0.0 && ux.z() == 0.0);
        Assert.assertTrue("Not unit Y", uy.x() == 0.0 && uy.y() == 1.0 && uy.z() == 0.0);
        Assert.assertTrue("Not unit Z", uz.x() == 0.0 && uz.y() == 0.0 && uz.z() == 1.0);

    }


    @Test
    public void testGetXYZ() {
        GVector3d myGVector3d = new GVector3d(1, 2, 3);
        Assert
        .assertEquals("get x : ", myGVector3d.x(), myGVector3d.getX(), 1e-3);
        Assert
        .assertEquals("get y : ", myGVector3d.y(), myGVector3d.getY(), 1e-3);
        Assert
        .assertEquals("get z : ", myGVector3d.z(), myGVector3d.getZ(), 1e-3);
    }

    @Test
    public void testRotateAroundXYZ() {
        GVector3d myGVector3d = new GVector3d(1, 2, 0);

        double angle = BasicParam.Nature.PI_CONSTANT * 0.5;

        // A 90 degree turn about X maps (1, 2, 0) to (1, 0, 2). The rotations are applied in
        // place, so each later check starts from the previous result.
        myGVector3d.rotateAroundX(angle);
        Assert.assertTrue("rotate around x : ", Math.abs(myGVector3d.x() - 1.0) < tol && Math.abs(myGVector3d.y()) < tol &&
                Math.abs(myGVector3d.z() - 2) < tol);


        // A 90 degree turn about Y takes (1, 0, 2) to x = 1·0 + 2·1 = 2 and z = −1·1 + 2·0 = −1,
        // giving (2, 0, −1).
        myGVector3d.rotateAroundY(angle);
        Assert.assertTrue("rotate around y : ", Math.abs(myGVector3d.x() - 2.0) < tol && Math.abs(myGVector3d.y()) < tol &&
                Math.abs(myGVector3d.z() + 1) < tol);

        // A 90 degree turn about Z takes (2, 0, −1) to x = 2·0 − 0·1 = 0 and y = 2·1 + 0·0 = 2,
        // giving (0, 2, −1).
        myGVector3d.rotateAroundZ(angle);
        Assert.assertTrue("rotate around z : ", Math.abs(myGVector3d.x()) < tol && Math.abs(myGVector3d.y() - 2) < tol &&
                Math.abs(myGVector3d.z() + 1) < tol);

    }


    @Test
    public void testRotateAroundAxis() {
        GVector3d myGVector3d = new GVector3d(1, 2, 0);
        GVector3d axis = new GVector3d(1, 0, 0);
        double angle = BasicParam.Nature.PI_CONSTANT * 0.5;
        // Rotating about the explicit axis (1, 0, 0) should match rotateAroundX, so (1, 2, 0)
        // becomes (1, 0, 2).
        myGVector3d.rotateAroundAxis(axis, angle);
        Assert.assertTrue("rotate around axis : ", Math.abs(myGVector3d.x() - 1) < tol && Math.abs(myGVector3d.y()) < tol &&
                Math.abs(myGVector3d.z() - 2) < tol);
    }




    @Test
    public void testBaryCenter() {
        GVector3d v1 = new GVector3d(1, 1, 1);
        GVector3d v2 = new GVector3d(1, 2, 1);
        GVector3d v3 = new GVector3d(3, 1, 1);

        GVector3d[] v = {v1, v2, v3};
        GVector3d bc = GVector3d.baryCenter(v);
        // The expected barycenter is the sum of the three unit vectors, with norms √3, √6 and √11,
        // normalised again by m, so each input counts by direction only.
        double x = 1 / Math.sqrt(3) + 1 / Math.sqrt(6) + 3 / Math.sqrt(11);
        double y = 1 / Math.sqrt(3) + 2 / Math.sqrt(6) + 1 / Math.sqrt(11);
        double z = 1 / Math.sqrt(3) + 1 / Math.sqrt(6) + 1 / Math.sqrt(11);
        double m = Math.sqrt(x * x + y * y + z * z);
        Assert.assertTrue("barycenter : ", Math.abs(bc.x() - x / m) < tol &&
                Math.abs(bc.y() - y / m) < tol &&
                Math.abs(bc.z() - z / m) < tol);

    }

    @Test
    public void testGetLongitudeLatitude() {

        GVector3d myGVector3d = new GVector3d(1, 0.5, 3);
        double lat = myGVector3d.getLatitude();
        double lon = myGVector3d.getLongitude();
        // The expected longitude is atan2(y, x) and the expected latitude is asin(z / norm), so
        // the vector does not need to be a unit vector.
        Assert.assertEquals("longitude : ", Math.atan2(myGVector3d.y(), myGVector3d.x()), lon, 1e-3);
        Assert.assertEquals("latitude : ", Math.asin(myGVector3d.z() / myGVector3d.norm()), lat, 1e-3);
    }

    @Test
    public void testGetLatitude() throws GaiaException {

        // The two-argument constructor takes longitude and then latitude in radians, here 160 and
        // 31 degrees.
        GVector3d a = new GVector3d(160 * BasicParam.Nature.PI_CONSTANT / 180,
                31 * BasicParam.Nature.PI_CONSTANT / 180);

        Assert.assertEquals("getLatitude test: ",
                31 * BasicParam.Nature.PI_CONSTANT / 180,
                a.getLatitude(), 1e-8);

        // Reusing the same vector with a negative latitude checks that the southern hemisphere
        // keeps its sign.
        a.fromSphericalCoordinates(160 * BasicParam.Nature.PI_CONSTANT / 180,
                -31 * BasicParam.Nature.PI_CONSTANT / 180);

        Assert.assertEquals("getLatitude test: ",
                -31 * BasicParam.Nature.PI_CONSTANT / 180,
                a.getLatitude(), 1e-8);
    }

    @Test
    public void testGetLongitude() throws GaiaException {

        GVector3d a = new GVector3d();

        a.fromSphericalCoordinates(160 * BasicParam.Nature.PI_CONSTANT / 180,
                31 * BasicParam.Nature.PI_CONSTANT / 180);

        Assert.assertEquals("Non-regression of Longitude computation ",
                160 * BasicParam.Nature.PI_CONSTANT / 180,
                a.getLongitude(),
                1e-8);
    }


    @Test
    public void testAngularSeparation() {

        // Test with large angles, up to beyond 90 degrees
        GVector3d vref = GVector3d.random();
        // Any vector that is orthogonal to vref, such that their cross product
        // is a rotation axis
        GVector3d vo = new GVector3d(vref.y(), -vref.x(), 0);

        // A fixed seed makes the sequence of test angles repeatable.
        Random rnd = new Random(1);
        // Verify a few rotations
        for (int n = 0; n < 10; n++) {
            GVector3d v = vref.clone();
            double gammaTrue = rnd.nextDouble() * 100 + 0.1; // [deg]
            v.rotateAroundAxis(vo, gammaTrue * BasicParam.Nature.DEGREE_RADIAN);
            double gammaCalc = v.angleTo(vref) * BasicParam.Nature.RADIAN_DEGREE;

            // log(true/computed) near zero checks relative error, so large and small angles are
            // held to the same relative accuracy.
            Assert.assertEquals("Incorrect rotation angle", 0, Math.log(gammaTrue / gammaCalc), tol);
        }

        // Test with small angles
        for (int n = 0; n < 10; n++) {
            GVector3d v = vref.clone();
            double gammaTrue = rnd.nextDouble() * 10; // [uas] Should be a
            // few microarcseconds
            v.rotateAroundAxis(vo,
                    1e-6 * gammaTrue / BasicParam.Nature.RADIAN_ARCSECOND); // [rad]
            double gammaCalc = v.smallAngleTo(vref) * BasicParam.Nature.RADIAN_ARCSECOND * 1e6; // [uas]

            // The relative tolerance is looser here because the angles are only a few
            // microarcseconds.
            Assert.assertEquals("Incorrect small rotation angle", 0, Math.log(gammaTrue / gammaCalc), 1e-4);
        }

        // extra test using angleTo on orthogonal unit vectors
        GVector3d v1 = new GVector3d(0, 1, 0);
        GVector3d v2 = new GVector3d(1, 0, 0);
        double angle = v2.angleTo(v1);
        // Perpendicular unit vectors must give exactly 90 degrees.
        Assert.assertEquals("wrong angle", 90, GMath.radToDeg(angle), 1E-10);
    }

    @Test
    public void testLocalTriad() {

        double alpha = 20 * BasicParam.Nature.DEGREE_RADIAN;
        double delta = 30 * BasicParam.Nature.DEGREE_RADIAN;

        GVector3d x = GVector3d.getUnitX().clone();
        GVector3d y = GVector3d.getUnitY().clone();
        GVector3d z = GVector3d.getUnitZ().clone();

        // This rotations should make x align with local East vector (towards
        // increasing alpha), y with the local North vector (towards increasing
        // delta), and z with the radial vector
        x.rotateAroundZ(alpha);
        y.rotateAroundZ(alpha);
        x.rotateAroundAxis(y, -delta);
        z.rotateAroundAxis(y, -delta);

        try {
            GVector3d[] va = GVector3d.localTriad(alpha, delta);

            // All triad vectors should be aligned
            Assert.assertTrue("First triad vector wrong", va[0].smallAngleTo(y) < tol);
            Assert.assertTrue("Second triad vector wrong", va[1].smallAngleTo(z) < tol);
            Assert.assertTrue("Third triad vector wrong", va[2].smallAngleTo(x) < tol);


        } catch (Exception e){
            Assert.fail("Unexpected exception: " + e.getMessage());
        }

    }

    @Test
    public void testNorm() {
        GVector3d v = GVector3d.random();

        // The norm must equal the square root of the vector's dot product with itself.
        Assert.assertEquals("norm incorrect", Math.sqrt(v.dot(v)), v.norm(),1e-3);
    }

    @Test
    public void testDot() {
        GVector3d v1 = GVector3d.random();

        // v2 = (−y, x, 0) is orthogonal to v1 by construction, and the cross product v3 must be
        // orthogonal to both.
        GVector3d v2 = new GVector3d(-v1.y(), v1.x(), 0);

        GVector3d v3 = GVector3d.cross(v1, v2);

        Assert.assertEquals("v1 not orthogonal to v2", 0, v1.dot(v2), tol);
        Assert.assertEquals("v1 not orthogonal to v3", 0, v1.dot(v3), tol);
        Assert.assertEquals("v2 not orthogonal to v3", 0, v2.dot(v3), tol);

    }

    @Test
    public void testCompare(){

        GVector3d v = new GVector3d(1,2,3);

        // For (1, 2, 3), compare(i, j) is expected to return 1 when element i is smaller than
        // element j, −1 when it is larger, and 0 when they are equal.
        Assert.assertEquals(0L, v.compare(0, 0));
        Assert.assertEquals(1L, v.compare(0, 1));
        Assert.assertEquals(1L, v.compare(0, 2));
        Assert.assertEquals(-1L, v.compare(1, 0));
        Assert.assertEquals(0L, v.compare(1, 1));
        Assert.assertEquals(1L, v.compare(1, 2));
        Assert.assertEquals(-1L, v.compare(2, 0));
        Assert.assertEquals(-1L, v.compare(2, 1));
        Assert.assertEquals(0L, v.compare(2, 2));
    }

    @Test
    public void testSwap(){

        GVector3d vref = new GVector3d(1,2,3);
        GVector3d v = vref.clone();

        // Swapping an element with itself must leave the vector unchanged. swap returns the
        // vector, so the call can be chained into equals.
        for (int i = 0; i < 3; i++ )
            Assert.assertTrue("Swapping does not work", v.swap(i, i).equals(vref));

        for (int i = 0; i < 3; i++ )
            for (int j = 0; j < 3; j++ ) {
                // A fresh clone is used for each pair, so afterwards position i holds the value
                // that was at j.
                v = vref.clone().swap(i, j);
                Assert.assertEquals("Element swapping does not work", vref.get(j), v.get(i), 1e-3);
            }

    }

    @Test
    public void testReorder() {

        GVector3d v = new GVector3d(1,2,3);
        GVector3d vref = new GVector3d(v.z(), v.y(), v.x());
        // Index vector (3, 2, −1) is expected to reverse the components, giving (3, 2, 1).
        GVector3d vreord = v.reorder(new GVectorNi(3,2,-1));
        Assert.assertTrue("Reordering does not work", vreord.equals(vref));

        Assert.assertTrue("Reordering does not work",
                v.reorder(new GVectorNi(3,0,1)).equals(v));
    }

    @Test
    public void testRotateVectorByQuaternion() {

        // v is a unit vector, since 0.2² + 0.3² + 0.932737905308881² ≈ 1.
        GVector3d v = new GVector3d(.2, -0.3, 0.932737905308881);
        GVector3d vref = new GVector3d(.825733762580702 , -0.055712880463749, 0.561301904757813);

        //This rotation should be an anti-clockwise 60 deg rotation around (1,2,3)
        Quaternion q = new Quaternion(new GVector3d(1.0,2.0,3.0), 1.0471975511965976 );

        GVector3d vnew = v.rotateVectorByQuaternion(q);

        // A tolerance of 2e-15 allows only a few units of double rounding on components of size
        // about 1.
        double tolerance = 2e-15;
        Assert.assertEquals("discrepant x component", vref.x(), vnew.x(), tolerance);
        Assert.assertEquals("discrepant y component", vref.y(), vnew.y(), tolerance);
        Assert.assertEquals("discrepant z component", vref.z(), vnew.z(), tolerance); }

    @Test
    public void testRotateFrameByQuaternion () {

        GVector3d v = new GVector3d(.2, -0.3, 0.932737905308881);
        GVector3d vref = new GVector3d(-0.454432782871656, 0.098314839881841,0.885338939678206);

        //This rotation should be an anti-clockwise 60 deg rotation around (1,2,3),
        // so a clockwise -60deg rotation in the rotation of the frame
        Quaternion q = new Quaternion(new GVector3d(1.0,2.0,3.0), -1.0471975511965976 );

        GVector3d vnew = v.rotateVectorByQuaternion(q);

        double tolerance = 2e-15;
        Assert.assertEquals("discrepant x component", vref.x(), vnew.x(), tolerance);
        Assert.assertEquals("discrepant y component", vref.y(), vnew.y(), tolerance);
        Assert.assertEquals("discrepant z component", vref.z(), vnew.z(), tolerance); }

}
