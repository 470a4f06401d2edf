/*
 * Checks that the fixed ICRS, galactic and ecliptic rotation matrices of CoordinateTransformation
 * invert one another. The first test sends 1000 random vectors through each forward matrix and
 * then its reverse. The second requires the product of each forward matrix with its reverse to
 * equal the identity within 1e-9.
 */
package gaia.cu1.tools.astro.coordinate.test;

import gaia.cu1.tools.astro.coordinate.CoordinateTransformation;
import gaia.cu1.tools.numeric.algebra.DirectionCosineMatrix;
import gaia.cu1.tools.numeric.algebra.GMatrix3d;
import gaia.cu1.tools.numeric.algebra.GVector3d;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.junit.Assert;
import org.junit.Test;

public class CoordinateTransformationTest {
    private static DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();

    static {
        df.applyPattern("0.00");
    }

    /**
     * Tolerance passed to every equals check in both tests, for vectors and matrices alike.
     */
    private final double EPS = 1e-09;

    @Test
    public void testCoordinateTransformation() {
        int N = 1000;
        for (int i = 0; i < N; i ++) {
            GVector3d a = GVector3d.random();

            GVector3d vGAL = new GVector3d(a);
            CoordinateTransformation.fromICRSToGal.times(vGAL);
            GVector3d vICRS = CoordinateTransformation.fromGalToICRS.times(vGAL.clone());
            Assert.assertTrue("ICRS to Gal and viceversa: ", vICRS.equals(a, this.EPS));

            GVector3d vECL = new GVector3d(a);
            CoordinateTransformation.fromICRSToEcl.times(vECL);
            vICRS = new GVector3d(vECL);
            CoordinateTransformation.fromEclToICRS.times(vICRS);
            Assert.assertTrue("ICRS to Ecl and viceversa: ", vICRS.equals(a, this.EPS));

            // This pair starts from the same random vector but treats it as ecliptic, so it checks
            // the Ecl/Gal matrices apart from the ICRS ones.
            vGAL = new GVector3d(a);
            CoordinateTransformation.fromEclToGal.times(vGAL);
            vECL = new GVector3d(vGAL);
            CoordinateTransformation.fromGalToEcl.times(vECL);
            Assert.assertTrue("Gal to Ecl and viceversa: ", vECL.equals(a, this.EPS));
        }
    }

    @Test
    public void testInitTransformationMatrices() {

        // The forward matrix times its reverse must give the identity for the two to be exact
        // inverses of each other.
        DirectionCosineMatrix m = CoordinateTransformation.fromICRSToGal.timesNew(CoordinateTransformation.fromGalToICRS);

        GMatrix3d identity = GMatrix3d.identity;

        Assert.assertTrue("ICRS->Gal->ICRS trafo does not work", m.equals(identity, this.EPS));

        m = CoordinateTransformation.fromICRSToEcl.timesNew(CoordinateTransformation.fromEclToICRS);
        // Written out element by element; the identity is symmetric, so it makes no difference
        // whether the nine arguments are read by rows or by columns.
        GMatrix3d matrix3d = new GMatrix3d(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);
        Assert.assertTrue(m.equals(matrix3d, this.EPS));

        m = CoordinateTransformation.fromGalToEcl.timesNew(CoordinateTransformation.fromEclToGal);
        GMatrix3d matrix3d1 = new GMatrix3d(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);
        Assert.assertTrue(m.equals(matrix3d1, this.EPS));

    }

}
