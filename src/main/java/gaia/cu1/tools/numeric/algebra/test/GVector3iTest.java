/*
 * Unit tests for GVector3i construction, random generation, sum, dimensionality, array conversion,
 * element setting, addition, subtraction and scaling. Expected values come from plain int arrays
 * or arithmetic, and the tests compare contents with Arrays.equals or exact integer equality. All
 * tests draw inputs from one static Random seeded with 0, so a run is repeatable, but the exact
 * values each test gets depend on the order in which JUnit runs the methods.
 */
package gaia.cu1.tools.numeric.algebra.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gaia.cu1.tools.numeric.algebra.GVector3i;
import gaia.cu1.tools.numeric.algebra.GVectorNi;
import gaia.cu1.tools.numeric.algebra.GVectori;

import java.util.Arrays;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

public class GVector3iTest {

    private static Random rg = new Random(0);

    @Test
    public void testGVector3i(){

        GVector3i v = new GVector3i();

        Assert.assertTrue("The default constructore creates a zero vector : ",
                v.equals(new GVector3i(0,0,0)));

    }

    @Test
    public void testGVector3iInt(){
        int i = rg.nextInt(100000);

        // The single-int constructor is expected to copy the value into all three components.
        GVector3i v = new GVector3i(i);

        Assert.assertTrue("testGVector3iInt : ", v.equals(new GVector3i(i,i,i)));

    }

    @Test
    public void testGVector3iIntArray() {

        int[] a = {rg.nextInt(100000), rg.nextInt(100000), rg.nextInt(100000)};
        GVector3i v = new GVector3i(a);
        // toArray() returns a copy, so the contents are compared rather than references
        assertTrue("testGVector3iIntArray : ", Arrays.equals(a , v.toArray()) );

    }

    @Test
    public void testGVector3iGVectorNi() {

        int[] a = {rg.nextInt(100000), rg.nextInt(100000), rg.nextInt(100000)};
        GVectori<?> v = new GVectorNi(a);
        // Building from a GVectorNi must keep the element values in the same order.
        GVectori<?> u = new GVector3i(v);
        // u and v are different objects, so the contents are compared rather than references
        assertTrue("testGVector3iGVectorNi : ", Arrays.equals(u.toArray(), v.toArray()) );

    }

    @Test
    public void testRandom() {

        int imax = rg.nextInt(100000);

        GVector3i v = GVector3i.random(imax);

        // Each component is expected to lie strictly between 0 and imax. The non-short-circuit &
        // evaluates every comparison.
        assertTrue("testRandom : ",
                v.x() < imax & v.y() < imax & v.z() < imax &
                v.x() > 0  & v.y() > 0  & v.z() > 0 );

    }

    @Test
    public void testSum(){

        int i = rg.nextInt(100000);

        GVectori<?> v = new GVector3i(i);

        // All three components equal i, so the sum is 3·i, which fits in an int because i is below
        // 100000.
        assertEquals("testSum : ", 3*i, (int) v.sum());

    }

    @Test
    public void testNComp() {

        GVectori<?> v = GVector3i.random(100000);

        assertEquals("The number of elements must be 3 : ",
                3L, v.dimensionality());
    }

    @Test
    public void testToArray(){

        int[] a = {rg.nextInt(100000), rg.nextInt(100000), rg.nextInt(100000)};

        GVectori<?> v = new GVector3i(a);

        int[] b = v.toArray();

        assertFalse("The two arrays are not exactly the same object " +
                "as the internal representation of the elements of " +
                "a GVector3d is NOT an array. This would be true for GVectorNi : ",
                a == b);

        assertTrue("The two arrays are equal : ", Arrays.equals(a, b) );

    }

    @Test
    public void testSetIntInt(){
        int[] a = {rg.nextInt(100000), rg.nextInt(100000), rg.nextInt(100000)};
        GVector3i v = new GVector3i(a);

        // Index 2 is the third component. The same change made to the array must give equal
        // contents.
        v.set(2, -500);
        a[2] = -500;

        assertTrue("testSetIntInt : ", Arrays.equals(v.toArray(), a));
    }


    @Test
    public void testAddSubGVectori(){

        GVector3i v1 = GVector3i.random(100000);
        GVector3i v2 = GVector3i.random(100000);

        GVector3i o1 = GVector3i.add(v1, v2);
        GVector3i o2 = GVector3i.sub(o1, v2);

        // Integer arithmetic is exact, so plain equals is used with no tolerance.
        assertTrue("testAddSubGVectori : ", v1.equals(o2));

    }

    @Test
    public void testAddSubGVectoriGVectori(){

        GVector3i v1 = GVector3i.random(100000);
        GVector3i v2 = GVector3i.random(100000);

        GVector3i o1 = GVector3i.add(v1, v2);
        GVector3i o2 = GVector3i.sub(o1, v2);

        assertTrue("testAddSubGVectori : ", v1.equals(o2));


        int i = rg.nextInt(10000);

        // The scalar add and sub change o2 in place and should cancel exactly.
        o2.add(i);
        o2.sub(i);

        assertTrue("testAddSubInt: ", v1.equals(o2));

    }

    @Test
    public void testScaleIntGVectori(){

        GVector3i v1 = GVector3i.random(100000);
        int i = rg.nextInt(100000);

        // scale multiplies each component by i, so every element is compared with the product
        // computed by hand.
        GVector3i o1 = GVector3i.scale(i, v1);

        for ( int j = 0; j < 3; j++){
            assertEquals(i + " : ", v1.get(j) * i, o1.get(j));
        }

        // The same call is repeated and must give the same result, which checks that scale left v1
        // unchanged.
        o1 = GVector3i.scale(i, v1);

        for ( int j = 0; j < 3; j++){
            assertEquals(i + " : ", v1.get(j) * i, o1.get(j));
        }


    }
}
