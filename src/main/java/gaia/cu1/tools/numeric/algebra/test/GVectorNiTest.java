/*
 * JUnit tests for the integer vector GVectorNi, each building vectors from random or fixed values
 * and checking a result against a value recomputed by hand. Covers construction, copying versus
 * sharing of the backing array, sums of powers, sub-vector get and set, element-wise and scalar
 * arithmetic, and products with a GMatrixNd. A shared unseeded Random makes most inputs differ on
 * every run, and no test depends on another's state.
 */
package gaia.cu1.tools.numeric.algebra.test;

import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVector3i;
import gaia.cu1.tools.numeric.algebra.GVectorNi;

import java.util.Arrays;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GVectorNiTest {

    private static Logger log = LoggerFactory.getLogger(GVectorNdTest.class);
    
    double tol = 1e-12;
    /**
     * Unseeded generator shared by all tests, so sizes and values change between runs.
     */
    Random rg = new Random();
    
    @Test
    public void testGVectorNiInt() {
        // rg.nextInt(10000) may return 0, so an empty vector is also a valid case here.
        int i = rg.nextInt(10000);
        GVectorNi v = new GVectorNi(i);
        assertEquals("GVectorNi constructor : ",i,v.dimensionality());
        assertEquals("GVectorNi constructor : ",0.0,v.sum(),1e-3);
    }

    @Test
    public void testGVectorNiIntInt() {
        int i = rg.nextInt(10000);
        int val = rg.nextInt(10000);
        GVectorNi v = new GVectorNi(i,val);
        assertEquals("GVectorNi constructor : ",i,v.dimensionality());
        // The product is taken in double, and sum() is compared with a 1e-3 tolerance; for example
        // i = 3 and val = 4 expect 12.0.
        assertEquals("GVectorNi constructor : ",((double)i*val),v.sum(),1e-3);
    }

    @Test
    public void testGVectorNiIntIntInt() {
        // The size may be 0, in which case the loop below checks nothing.
        int i = rg.nextInt(100);
        int start = rg.nextInt(10);
        int step = rg.nextInt(100);
        GVectorNi v = new GVectorNi(i,start,step);
        assertEquals("GVectorNi constructor : ",i,v.dimensionality());
        for (int j = 0; j < i; ++j) {
            assertEquals("GVectorNi constructor: ",start + j*step,v.get(j));
        }
    }

    @Test
    public void testGVectorNiIntArray() {
        // The +1 keeps the size at least 1 so that array[i-1] below is a valid index.
        int i = rg.nextInt(100) + 1;
        int start = rg.nextInt(10);
        int step = rg.nextInt(100);
        int[] array = new int[i];
        for (int j = 0; j < i; ++j) { array[j] = start + j*step; }
        GVectorNi v = new GVectorNi(array);
        assertEquals("GVectorNi constructor : ",i,v.dimensionality());
        for (int j = 0; j < i; ++j) {
            assertEquals("GVectorNi constructor: ",start + j*step,v.get(j));
        }
        // Writing to the caller's array after construction must show up in v, so this constructor
        // is expected to wrap the array, not copy it.
        array[i-1] = 0;
        assertEquals("GVectorNi constructor: ",0,v.get(i-1));
    }

    @Test
    public void testGVectorNiGVector3i() {
        int x = rg.nextInt();
        int y = rg.nextInt();
        int z = rg.nextInt();
        GVector3i v = new GVector3i(x,y,z);
        GVectorNi u = new GVectorNi(v);
        assertEquals("GVectorNi constructor : ",x,u.get(0));
        assertEquals("GVectorNi constructor : ",y,u.get(1));
        assertEquals("GVectorNi constructor : ",z,u.get(2));
    }

    @Test
    public void testSum2() {
        GVectorNi v = GVectorNi.random(100);
        int[] a = v.toArray();
        int s = 0;
        // The expected value is accumulated in int, the same type that sum2() is compared as.
        for (int element : a) s += element*element;
        assertEquals("sum of squared : ",s,v.sum2());
    }
    
    @Test
    public void testSum3() {
        GVectorNi v = GVectorNi.random(100);
        int[] a = v.toArray();
        int s = 0;
        for (int element : a) s += element*element*element;
        assertEquals("sum of cubes : ",s,v.sum3());
    }

    @Test
    public void testSum4() {
        GVectorNi v = GVectorNi.random(100);
        int[] a = v.toArray();
        int s = 0;
        for (int element : a) s += element*element*element*element;
        assertEquals("sum of fourth powers : ",s,v.sum4());
    }
    
    @Test
    public void testConstructWithCopy() {
        int[] a = { 0, 1, 2, 3 };
        // c must copy a, whereas v and o both wrap a, so after a[0] = 10 only c still holds 0 and
        // v equals o.
        GVectorNi c = GVectorNi.constructWithCopy(a);
        GVectorNi v = new GVectorNi(a);
        a[0] = 10;
        GVectorNi o = new GVectorNi(a);
        assertTrue("construct with copy : ",c.get(0) == 0);
        assertTrue("normal construction : ",v.equals(o));
    }

    @Test
    public void testEqualsObject() {
        int n = 10;
        GVectorNi v = new GVectorNi(n,0,1);
        GVectorNi u = new GVectorNi(n,0,1);
        GVectorNi z = u.clone();
        assertTrue("testEquals reflexivity : ",v.equals(v));
        // The single & evaluates both equals calls rather than short-circuiting.
        assertTrue("testEquals symmetry : ",(v.equals(u) & u.equals(v)));
        assertTrue("testEquals transitivity : ",(v.equals(u) & u.equals(z) & z.equals(v)));
    }
    
    @Test
    public void testClone() {
        int n = 100;
        GVectorNi s = GVectorNi.random(100);
        GVectorNi clone = s.clone();
        // Changing the original afterwards checks that the clone holds its own storage.
        s.set(0,10);
        assertFalse("testClone : ",clone.get(0) == 10);
    }
    
    @Test
    public void testMinMaxValue() {
        int[] a = { 1, 5, 3, 9 };
        GVectorNi v = new GVectorNi(a);
        assertEquals("testMinMaxValue : ",9,v.maxValue());
        assertEquals("testMinMaxValue : ",1,v.minValue());
    }
    
    @Test
    public void testToArray() {
        GVectorNi v = GVectorNi.random(100);
        // getArrayRef exposes the live backing array, so writing into it changes v; toArray
        // returns a copy that is independent of v.
        int[] array = v.getArrayRef();
        int[] arrayCopy = v.toArray();
        array[30] = -1;
        arrayCopy[50] = -2;
        assertEquals("getArray() : ",-1,v.get(30));
        assertNotSame("getArrayCopy() : ",-2,v.get(50));
    }
    
    @Test
    public void testGetVectorIntInt() {
        int n = 10;
        GVectorNi v = new GVectorNi(n,0,1);
        // The range is start-inclusive and end-exclusive: indices 1 to 8 give n - 2 = 8 elements,
        // and u[0] is v[1].
        GVectorNi u = v.getVector(1,9);
        assertEquals("testGetVectorIntInt : ",v.get(1),u.get(0));
        assertEquals("testGetVectorIntInt : ",n - 2,u.dimensionality());
    }

    @Test
    public void testGetVectorIntArray() {
        int[] index = { 1, 3, 5, 7 };
        GVectorNi v = GVectorNi.random(10);
        GVectorNi u = v.getVector(index);
        assertEquals("testGetVectorIntArray : ",index.length,u.dimensionality());
        // Element k of the result is v[index[k]]; here u[2] must equal v[5].
        assertEquals("testGetVectorIntArray : ",v.get(index[2]),u.get(2));
    }
    
    @Test
    public void testSetVectorIntIntGVectorNi() {
        GVectorNi v = new GVectorNi(new int[]{ 4, 5, 6, 7 });
        GVectorNi u = GVectorNi.random(20);
        // The four elements of v go to u[3] to u[6], so u[3 + k] equals v[k]; the check uses k =
        // 2, that is u[5] and v[2].
        u.setVector(3,7,v);
        assertEquals("testSetVectorIntIntGVectorNi : ",u.get(5),v.get(2));
    }
    
    @Test
    public void testSetVectorIntArrayGVectorNi() {
        int[] index = { 5, 8, 2, 4 };
        GVectorNi v = new GVectorNi(new int[]{ 4, 5, 6, 7 });
        GVectorNi u = GVectorNi.random(20);
        u.setVector(index, v);
        // Scatter form: u[index[k]] receives v[k], so u[2] must equal v[2], which is 6.
        assertEquals("testSetVectorIntArrayGVectorNi : ",v.get(2),u.get(index[2]));
    }
    
    @Test
    public void testSetIntArray() {
        int[] a = { 3, 2, 5, 10 };
        GVectorNi v = new GVectorNi(4);
        v.set(a);
        assertTrue("testSetIntArray : ",Arrays.equals(a,v.getArrayRef()));
    }
    
    @Test
    public void testSetGVectorNi() {
        GVectorNi u = GVectorNi.random(10);
        GVectorNi v = new GVectorNi(10);
        v.set(u);
        assertTrue("testSetGVectorNi : ",v.equals(u));
    }
    
    @Test
    public void testNegate() {
        GVectorNi v = GVectorNi.random(10);
        GVectorNi u = v.clone();
        // The values are copied before negation so the expected -elem[i] comes from the original
        // contents.
        int[] elem = v.toArray();
        u.negate();
        v.negate();
        // Negating a vector and its clone must give equal results.
        assertTrue("testNegate : ",v.equals(u));
        for (int i = 0; i < elem.length; ++i) {
            assertEquals("testNegate : ",-elem[i],u.get(i));
        }
    }
    
    @Test
    public void testAddSubInt() {
        int n = 100;
        GVectorNi v1 = GVectorNi.random(100);
        GVectorNi v2 = v1.clone();
        int[] elem = v1.toArray();
        // The offset spans the full int range; the expected elem[i] + r and elem[i] - r use the
        // same int arithmetic as the vector.
        int r = rg.nextInt();
        v1.add(r);
        v2.sub(r);
        for (int i = 0; i < 100; ++i) {
            assertTrue("Add(int) : ",v1.get(i) == (elem[i] + r));
            assertTrue("Sub(int) : ",v2.get(i) == (elem[i] - r));
        }
    }
    
    @Test
    public void testAddGVectorNi() {
        int n = 10;
        GVectorNi v = new GVectorNi(n,0,1);
        GVectorNi u = new GVectorNi(n,2);
        GVectorNi o = v.clone(); // implicitly tested
        o.add(u);
        for (int i = 0; i < n; ++i) {
            // With v = 0..9 and u filled with 2, element i must be i + 2.
            assertEquals("testAddGVectorNi : ",v.get(i) + u.get(i),o.get(i));
        }
    }
    
    @Test
    public void testTimesGVectorNi() {
        int n = 10;
        GVectorNi v = new GVectorNi(n,0,1);
        GVectorNi u = new GVectorNi(n,2);
        // times(GVectorNi) is element-wise, so o[i] = i * 2; the clone keeps v available for the
        // expected values.
        GVectorNi o = v.clone().times(u);
        for (int i = 0; i < n; ++i) {
            assertEquals("testTimesDouble : ",v.get(i) * u.get(i),o.get(i));
        }
    }
    
    @Test
    public void testTimesGMatrix() {
        GVectorNi v = new GVectorNi(new int[]{2,3,7,1});
        double[][] a = new double[][]{ {1,5,9},{2,6,10},{3,7,11},{4,8,12} };
        GMatrixNd m = new GMatrixNd(a);
        // The vector is treated as a row times the 4x3 matrix, giving 3 elements. For example u[0]
        // = 2*1 + 3*2 + 7*3 + 1*4 = 33, u[1] = 2*5 + 3*6 + 7*7 + 1*8 = 85, and u[2] = 2*9 + 3*10 +
        // 7*11 + 1*12 = 137.
        GVectorNi u = v.times(m);
        assertEquals("testTimesGMatrix : ",3,u.dimensionality());
        assertEquals("testTimesGMatrix : ",33,u.get(0));
        assertEquals("testTimesGMatrix : ",85,u.get(1));
        assertEquals("testTimesGMatrix : ",137,u.get(2));
    }
    
    @Test
    public void testTimesEquals() {
        GVectorNi v = new GVectorNi(new int[]{2,3,7,1}); 
        double[][] a = new double[][]{ {1,5,9},{2,6,10},{3,7,11},{4,8,12} };  
        GMatrixNd m = new GMatrixNd(a);
        // With a non-square matrix the returned vector has the matrix's column count, 3.
        GVectorNi u = v.timesEquals(m);
        assertEquals("testTimesGMatrix : ",3,u.dimensionality());
        assertEquals("testTimesGMatrix : ",33,u.get(0));
        assertEquals("testTimesGMatrix : ",85,u.get(1));
        assertEquals("testTimesGMatrix : ",137,u.get(2));
        // square matrix: the result keeps the dimensionality and is written into v
        a = new double[][]{ {1,5,9,2},{2,6,10,1},{3,7,11,5},{4,8,12,3} };
        m = new GMatrixNd(a);
        // The expectations rely on v still holding {2,3,7,1} after the non-square call above. The
        // new fourth column gives 2*2 + 3*1 + 7*5 + 1*3 = 45, and the first three columns
        // reproduce 33, 85 and 137.
        v.timesEquals(m);
        assertEquals("testTimesGMatrix : ",33,v.get(0));
        assertEquals("testTimesGMatrix : ",85,v.get(1));
        assertEquals("testTimesGMatrix : ",137,v.get(2));
        assertEquals("testTimesGMatrix : ",45,v.get(3));
    }
    
    @Test
    public void testScaleInt() {
        int n = 100;
        GVectorNi v = GVectorNi.random(100);
        int r = 3;
        GVectorNi o = v.clone();
        o.scale(r);
        for (int i = 0; i < 100; ++i) {
            // Every element of the scaled copy must be the original times 3.
            assertEquals("testScaleDouble : ",v.get(i) * r,o.get(i));
        }
    }
    
    @Test
    public void testDot() {
        int n = 10;
        GVectorNi v = GVectorNi.random(n);
        GVectorNi u = GVectorNi.random(n);
        int s = 0;
        // The reference dot product is summed in int over the n paired elements.
        for (int i = 0; i < n; ++i) s += v.get(i) * u.get(i);
        assertEquals("testDot : ",s,v.dot(u));
    }
    
    @Test
    public void testUnit() {
        int n = 10;
        GVectorNi v = GVectorNi.random(n);
        GVectorNi u = v.unit();
        // unit() must produce the same vector that normalize() leaves in place.
        v.normalize();
        assertTrue("testNorm : ",u.equals(v));
    }
    
    @Test
    public void testNormSquared() {
        GVectorNi v = new GVectorNi(new int[]{3,4,2});
        // The expected value is 3*3 + 4*4 + 2*2 = 29.
        assertEquals("testNormSquared : ",29,v.normSquared(),1e-3);
    }
    
    @Test
    public void testNorm() {
        GVectorNi v = new GVectorNi(new int[]{3,4,2});
        // The norm is the square root of the same 29.
        assertEquals("testNorm : ",Math.sqrt(29),v.norm(),1e-3);
    }
    
    @Test
    public void testAbs() {
        int n = 100000;
        GVectorNi v = GVectorNi.random(n);
        // Chaining add onto scale relies on scale returning the vector itself.
        v.scale(50).add(-25);
        // The copy is taken before abs() so that the plain Math.abs loop below works on the same
        // values.
        int[] w = v.toArray();
        long start = System.nanoTime();
        v.abs();
        long end = System.nanoTime();
        // This test only logs both timings through the logger and asserts nothing.
        log.info(String.format("GVectorNi.abs() for %e elements : %e sec",100000.,(end-start)/1e9));
        start = System.nanoTime();
        for (int i = 0; i < n; ++i) w[i] = Math.abs(w[i]);
        end = System.nanoTime();
        log.info(String.format("Math.abs() for %e elements : %e sec",100000.,(end-start)/1e9));
    }

}
