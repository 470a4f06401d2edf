/*
 * Unit tests for GVectorNd, a vector of doubles, written with JUnit 4. Each test builds vectors
 * through one constructor or factory (fixed size, constant fill, arithmetic progression, array,
 * list, 2D or 3D vector, random, merge), applies one operation and checks the result against
 * values worked out here by hand or with plain Java arithmetic. Several tests pin down storage
 * rules: which calls share the backing array and which copy it. Tests do not depend on each other;
 * the only shared state is the unseeded Random and the format and tolerance fields, which no test
 * reassigns.
 */
package gaia.cu1.tools.numeric.algebra.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.algebra.GVectorNi;
import gaia.cu1.tools.numeric.algebra.GVectord;
import gaia.cu1.tools.numeric.function.Function1d;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GVectorNdTest {

  /**
   * Used only by testAbs to report timings; no test asserts on logged output.
   */
  private static Logger log = LoggerFactory.getLogger(GVectorNdTest.class);

  /**
   * Two-decimal format; testGVectorNdIntDouble compares sums as formatted strings, so rounding
   * error from adding 4.2 ten times cannot fail an exact comparison.
   */
  String df = "%5.2f";
  /**
   * Tolerance for results that should match to near machine precision; checks on random or derived
   * data mostly use 1.e-3 instead.
   */
  double tol = 1.e-12;

  /**
   * Unseeded, so each run draws different inputs; nextDouble returns values in [0,1), and the
   * assertions that use it are written to hold for any such value.
   */
  Random rg = new Random();

  public GVectorNdTest() {
  }

  @Test
  public void testGVectorNdInt() {
    int dim = 10;
    GVectorNd v = new GVectorNd(dim);
    assertEquals("GVectorNd constructor : ", dim, v.dimensionality());
    // A freshly sized vector is expected to sum to zero, i.e. to start zero-filled.
    assertEquals("GVectorNd constructor : ", 0, v.sum(), 1.e-3);
  }

  @Test
  public void testGVectorNdIntDouble() {
    int dim = 10;
    double val = 4.2;
    GVectorNd v = new GVectorNd(dim, val);
    assertEquals("GVectorNd constructor : ", dim, v.dimensionality());
    // 4.2 * 10 and the vector's sum must both format to 42.00, not merely lie close.
    assertEquals("GVectorNd constructor : ", String.format(df, val * dim),
        String.format(df, v.sum()));
  }

  @Test
  public void testGVectorNdIntDoubleDouble() {
    int dim = 10;
    double start = 0.5;
    double step = 1.0;
    GVectorNd v = new GVectorNd(dim, start, step);
    assertEquals("GVectorNd constructor : ", dim, v.dimensionality());
    // Element i must equal start + i*step, e.g. index 3 gives 0.5 + 3*1.0 = 3.5.
    for (int i = 0; i < dim; i++)
      assertEquals("GVectorNd constructor: ", start + i * step, v.get(i), tol);
  }

  @Test
  public void testGVectorNdDoubleArray() {
    int dim = 10;
    double start = 0.5;
    double step = 1.0;
    double[] array = new double[dim];
    for (int i = 0; i < dim; i++)
      array[i] = start + i * step;
    GVectorNd v = new GVectorNd(array);
    assertEquals("GVectorNd constructor : ", dim, v.dimensionality());
    // Testing element values
    for (int i = 0; i < dim; i++)
      assertEquals("GVectorNd constructor: ", start + i * step, v.get(i), tol);
    // Testing that the array is shared
    array[5] = 0.0;
    // A copying constructor would still return 0.5 + 5*1.0 = 5.5 here; 0.0 shows the vector reads
    // the caller's array directly.
    assertEquals("GVectorNd constructor: ", 0.0, v.get(5), tol);
  }

  @Test
  public void testGVectorNdListDouble() {
    int dim = 10;
    double start = 0.5;
    double step = 1.0;
    List<Double> array = new ArrayList<Double>();
    for (int i = 0; i < dim; i++)
      array.add(start + i * step);
    GVectorNd v = new GVectorNd(array);
    assertEquals("GVectorNd constructor : ", dim, v.dimensionality());
    // Testing element values
    for (int i = 0; i < dim; i++)
      assertEquals("GVectorNd constructor: ", array.get(i), v.get(i), tol);
  }

  @Test
  public void testGVectorNdGVector2d() {
    double x = rg.nextDouble();
    double y = rg.nextDouble();
    GVector2d v = new GVector2d(x, y);
    GVectorNd u = new GVectorNd(v);
    assertEquals("GVectorNd constructor : ", x, u.get(0), 1.e-3);
    assertEquals("GVectorNd constructor : ", y, u.get(1), 1.e-3);
  }

  @Test
  public void testGVectorNdGVector3d() {
    double x = rg.nextDouble();
    double y = rg.nextDouble();
    double z = rg.nextDouble();
    GVector3d v = new GVector3d(x, y, z);
    GVectorNd u = new GVectorNd(v);
    assertEquals("GVectorNd constructor : ", x, u.get(0), 1.e-3);
    assertEquals("GVectorNd constructor : ", y, u.get(1), 1.e-3);
    assertEquals("GVectorNd constructor : ", z, u.get(2), 1.e-3);
  }

  @Test
  public void testToArray() {
    GVectorNd v = GVectorNd.random(100);
    double[] array = v.getArrayRef();
    double[] arrayCopy = v.toArray();
    // getArrayRef returns the live backing array, so writing index 30 changes v; toArray returns a
    // copy, so writing index 50 of it must leave v untouched, assuming v.get(50) was not already
    // -1.0.
    array[30] = -1.0;
    arrayCopy[50] = -1.0;
    assertEquals("getArray() : ", -1.0, v.get(30), 1.e-3);
    assertFalse("getArrayCopy() : ", v.get(50) == -1.0);
  }

  @Test
  public void testSum2() {
    GVectorNd v = GVectorNd.random(100);
    double[] a = v.toArray();
    double s = 0;
    // The reference is summed from the copy, so the vector itself is only read through sum2.
    for (double element : a) {
      s += element * element;
    }
    assertEquals("sum of squared : ", s, v.sum2(), tol);
  }

  @Test
  public void testSum3() {
    GVectorNd v = GVectorNd.random(100);
    double[] a = v.toArray();
    double s = 0;
    for (double element : a) {
      s += element * element * element;
    }
    assertEquals("sum of cubes : ", s, v.sum3(), tol);
  }

  @Test
  public void testSum4() {
    GVectorNd v = GVectorNd.random(100);
    double[] a = v.toArray();
    double s = 0;
    for (double element : a) {
      s += element * element * element * element;
    }
    assertEquals("sum of fourth powers : ", s, v.sum4(), tol);
  }

  @Test
  public void testAddSubDouble() {
    int size = 100;
    GVectord<?> v1 = GVectorNd.random(100);
    GVectord<?> v2 = GVectorNd.random(100);
    double r = rg.nextDouble();
    v1.add(r);
    v2.sub(r);
    for (int i = 0; i < size; i++) {
      // Both checks assume every element of random lies strictly between 0 and 1, so adding r must
      // land in (r, r+1) and subtracting r in (-r, -r+1); the non-short-circuit & evaluates both
      // comparisons.
      assertTrue("Add(double) : ", (v1.get(i) > r) & (v1.get(i) < r + 1.0));
      assertTrue("Sub(double) : ", (v2.get(i) > -r) & (v2.get(i) < -r + 1.0));
    }
  }

  @Test
  public void testConstructWithCopy() {
    double[] a = { 0.0, 1.0, 2.0, 3.0 };
    GVectorNd c = GVectorNd.constructWithCopy(a);
    GVectorNd v = new GVectorNd(a);
    // c copied a before this write, so c still holds 0.0 at index 0; v and o both wrap the same
    // array a, so they compare equal with 10.0 at index 0.
    a[0] = 10.0;
    GVectorNd o = new GVectorNd(a);
    assertTrue("construct with copy : ", c.get(0) == 0.0);
    assertTrue("normal construction : ", v.equals(o));
  }

  @Test
  public void testClone() {
    int size = 100;
    GVectorNd s = GVectorNd.random(100);
    // The clone must own separate storage, so set on s does not reach it.
    GVectorNd clone = s.clone();
    s.set(0, 10.0);
    assertFalse("testClone : ", clone.get(0) == 10.0);
  }

  @Test
  public void testEqualsGVectord() {
    int dim = 10;
    GVectorNd v = new GVectorNd(dim, 0.0, 1.0);
    GVectorNd u = new GVectorNd(dim, 0.0, 1.0);
    // z is a clone, so the transitivity check also covers a vector with its own storage.
    GVectorNd z = u.clone();
    assertTrue("testEquals reflexivity : ", (v.equals(v)));
    assertTrue("testEquals symmetry : ", v.equals(u) & u.equals(v));
    assertTrue("testEquals transitivity : ", v.equals(u) & u.equals(z)
        & z.equals(v));
  }

  @Test
  public void testMinMaxValue() {
    double[] a = { 1.2, 5.6, 3.1, 9.4 };
    GVectorNd v = new GVectorNd(a);
    assertEquals("testMinMaxValue : ", 9.4, v.maxValue(), 1.e-3);
    assertEquals("testMinMaxValue : ", 1.2, v.minValue(), 1.e-3);
  }

  @Test
  public void testMerge() {
    int dim = 10;
    GVectorNd v = new GVectorNd(dim, 0.0, 3.0);
    GVectorNd u = new GVectorNd(dim, 17.0, 2.0);
    GVectorNd[] a = { v, u };
    // Concatenates in array order: o[0..9] come from v (0, 3, ..., 27) and o[10..19] from u, so
    // o[10] is u's first element 17.0.
    GVectorNd o = GVectorNd.merge(a);
    assertEquals("testMerge : ", dim * 2, o.dimensionality());
    assertEquals("testMerge : ", 0.0, o.get(0), 1.e-3);
    assertEquals("testMerge : ", 17.0, o.get(10), 1.e-3);
  }

  @Test
  public void testGetVectorIntInt() {
    int dim = 10;
    GVectorNd v = new GVectorNd(dim, 0.0, 1.5);
    // The end index acts as exclusive: getVector(1, 9) yields positions 1 to 8, eight elements,
    // which is dim - 2; dimensionality is compared here as a double.
    GVectorNd u = v.getVector(1, 9);
    assertEquals("testGetVectorIntInt : ", v.get(1), u.get(0), 1.e-3);
    assertEquals("testGetVectorIntInt : ", dim - 2, u.dimensionality(), 1.e-3);
  }

  @Test
  public void testGetVectorIntArray() {
    int[] index = { 1, 3, 5, 7 };
    GVectorNd v = GVectorNd.random(10);
    // Picks elements in the order given by index, so u[2] is v[5].
    GVectorNd u = v.getVector(index);
    assertEquals("testGetVectorIntArray : ", index.length, u.dimensionality());
    assertEquals("testGetVectorIntArray : ", v.get(index[2]), u.get(2), 1.e-3);
  }

  @Test
  public void testSetVectorIntIntGVectord() {
    GVectorNd v = new GVectorNd(new double[] { 4.0, 5.0, 6.0, 7.0 });
    GVectorNd u = GVectorNd.random(20);
    // v's four elements go to positions 3 to 6 (end 7 exclusive, as with getVector), so v[2] = 6.0
    // lands at u[5].
    u.setVector(3, 7, v);
    assertEquals("testSetVectorIntIntGVectord : ", u.get(5), v.get(2), 1.e-3);
  }

  @Test
  public void testAddElem() {
    GVectorNd v = new GVectorNd(new double[] { 4.0, 5.0, 6.0, 7.0 });
    // Returns a vector one element longer with the new value at the end, index 4.
    GVectorNd u = v.addElem(8.0);
    assertEquals("testAddElem : ", 5, u.dimensionality());
    assertEquals("testAddElem : ", 8.0, u.get(4), 1.e-3);
  }

  @Test
  public void testSetVectorIntArrayGVectord() {
    int[] index = { 5, 8, 2, 4 };
    GVectorNd v = new GVectorNd(new double[] { 4.0, 5.0, 6.0, 7.0 });
    GVectorNd u = GVectorNd.random(20);
    // Scatter: v[k] is written to u[index[k]], so v[2] = 6.0 goes to u[2]; the index array need
    // not be sorted.
    u.setVector(index, v);
    assertEquals("testSetVectorIntArrayGVectord : ", v.get(2),
        u.get(index[2]), 1.e-3);
  }

  @Test
  public void testSetDoubleArray() {
    double[] a = { 3.4, 2.6, 5.1, 10.4 };
    GVectorNd v = new GVectorNd(4);
    v.set(a);
    // Arrays.equals compares contents, so this passes whether set copies a or adopts it.
    assertTrue("testSetDoubleArray : ", Arrays.equals(a, v.getArrayRef()));
  }

  @Test
  public void testSetGVectord() {
    GVectorNd u = GVectorNd.random(10);
    GVectorNd v = new GVectorNd(10);
    v.set(u);
    assertTrue("testSetGVectord : ", v.equals(u));
  }

  @Test
  public void testNegate() {
    GVectord<?> v = GVectorNd.random(10);
    // u is cloned before either negation, so equality shows negate gives the same result on equal
    // inputs and that negating v did not reach u.
    GVectord<?> u = ((GVectorNd) v).clone();
    u.negate();
    v.negate();
    assertTrue("testNegate : ", v.equals(u));
  }

  @Test
  public void testPow() {
    GVectorNd v = new GVectorNd(10, 0.0, 1.0);
    // The clone keeps v intact as the reference; pow returns the vector so it can be chained,
    // giving u[i] = i squared, e.g. u[3] = 9.0.
    GVectorNd u = v.clone().pow(2.0);
    for (int i = 0; i < 10; i++)
      assertEquals("testPow : ", Math.pow(v.get(i), 2.0), u.get(i), 1.e-3);
  }

  @Test
  public void testAddGVectord() {
    int dim = 10;
    GVectorNd v = new GVectorNd(dim, 0.0, 1.0);
    GVectorNd u = new GVectorNd(dim, 2.0);
    // Cloning first keeps v and u as unchanged reference operands after the in-place add.
    GVectorNd o = v.clone();
    o.add(u);
    for (int i = 0; i < dim; i++)
      assertEquals("testAddGVectord : ", v.get(i) + u.get(i), o.get(i), 1.e-3);
  }

  @Test
  public void testAddDouble() {
    int size = 100;
    GVectorNd v = GVectorNd.random(100);
    double r = 2.5;
    GVectorNd o = v.clone();
    o.add(2.5);
    for (int i = 0; i < size; i++)
      assertEquals("testAddDouble : ", v.get(i) + 2.5, o.get(i), 1.e-3);
  }

  @Test
  public void testScaleDouble() {
    int size = 100;
    GVectorNd v = GVectorNd.random(100);
    double r = 3.2;
    GVectorNd o = v.clone();
    o.scale(3.2);
    for (int i = 0; i < size; i++)
      assertEquals("testScaleDouble : ", v.get(i) * 3.2, o.get(i), 1.e-3);
  }

  @Test
  public void testTimesGVectord() {
    int dim = 10;
    GVectorNd v = new GVectorNd(dim, 0.0, 1.0);
    GVectorNd u = new GVectorNd(dim, 2.3);
    // times with a vector multiplies element by element, not as a dot product, so o[i] = i * 2.3.
    GVectorNd o = v.clone().times(u);
    for (int i = 0; i < dim; i++)
      assertEquals("testTimesDouble : ", v.get(i) * u.get(i), o.get(i), 1.e-3);
  }

  @Test
  public void testTimesGMatrix() {
    GVectorNd v = new GVectorNd(new double[] { 2.0, 3.0, 7.0, 1.0 });
    double[][] a = { { 1.0, 5.0, 9.0 }, { 2.0, 6.0, 10.0 },
        { 3.0, 7.0, 11.0 }, { 4.0, 8.0, 12.0 } };
    GMatrixNd m = new GMatrixNd(a);
    // v acts as a row vector, u[j] = sum over i of v[i]*m[i][j], so 4 elements times a 4x3 matrix
    // gives 3, e.g. u[0] = 2*1 + 3*2 + 7*3 + 1*4 = 33.
    GVectorNd u = v.times(m);
    assertEquals("testTimesGMatrix : ", 3, u.dimensionality());
    assertEquals("testTimesGMatrix : ", 33.0, u.get(0), 1.e-3);
    assertEquals("testTimesGMatrix : ", 85.0, u.get(1), 1.e-3);
    assertEquals("testTimesGMatrix : ", 137.0, u.get(2), 1.e-3);
  }

  @Test
  public void testTimesSquareGMatrix() {
    GVectorNd v = new GVectorNd(new double[] { 2.0, 3.0, 7.0, 1.0 });
    double[][] a = { { 1.0, 5.0, 9.0, 2.0 }, { 2.0, 6.0, 10.0, 1.0 },
        { 3.0, 7.0, 11.0, 5.0 }, { 4.0, 8.0, 12.0, 3.0 } };
    GMatrixNd m = new GMatrixNd(a);
    // The square case adds a fourth column {2,1,5,3}: u[3] = 2*2 + 3*1 + 7*5 + 1*3 = 45; zero
    // tolerance works because every product and sum is a small integer, exact in double.
    GVectorNd u = v.times(m);
    assertEquals(33.0, u.get(0), 0.0);
    assertEquals(85.0, u.get(1), 0.0);
    assertEquals(137.0, u.get(2), 0.0);
    assertEquals(45.0, u.get(3), 0.0);
  }

  @Test
  public void testTimesEqualsGMatrix() {
    GVectorNd v = new GVectorNd(new double[] { 2.0, 3.0, 7.0, 1.0 });
    double[][] a = { { 1.0, 5.0, 9.0 }, { 2.0, 6.0, 10.0 },
        { 3.0, 7.0, 11.0 }, { 4.0, 8.0, 12.0 } };
    GMatrixNd m = new GMatrixNd(a);
    // With a non-square matrix the result has a different length; the second half expects v still
    // to hold {2,3,7,1} after this call, since its results equal that vector times the square
    // matrix.
    GVectorNd u = v.timesEquals(m);
    assertEquals("testTimesGMatrix : ", 3, u.dimensionality());
    assertEquals("testTimesGMatrix : ", 33.0, u.get(0), 1.e-3);
    assertEquals("testTimesGMatrix : ", 85.0, u.get(1), 1.e-3);
    assertEquals("testTimesGMatrix : ", 137.0, u.get(2), 1.e-3);
    a = new double[][] { { 1.0, 5.0, 9.0, 2.0 }, { 2.0, 6.0, 10.0, 1.0 },
        { 3.0, 7.0, 11.0, 5.0 }, { 4.0, 8.0, 12.0, 3.0 } };
    m = new GMatrixNd(a);
    // With a square matrix the return value is ignored and v itself is checked, so the product
    // must be written into v.
    v.timesEquals(m);
    assertEquals("testTimesGMatrix : ", 33.0, v.get(0), 1.e-3);
    assertEquals("testTimesGMatrix : ", 85.0, v.get(1), 1.e-3);
    assertEquals("testTimesGMatrix : ", 137.0, v.get(2), 1.e-3);
    assertEquals("testTimesGMatrix : ", 45.0, v.get(3), 1.e-3);
  }

  @Test
  public void testNorm() {
    GVectorNd v = new GVectorNd(new double[] { 3.0, 4.0, 2.0 });
    // 3^2 + 4^2 + 2^2 = 29, so the norm is the square root of 29, about 5.385.
    assertEquals("testLength : ", Math.sqrt(29.0), v.norm(), 1.e-3);
  }

  @Test
  public void testNormSquared() {
    GVectorNd v = new GVectorNd(new double[] { 3.0, 4.0, 2.0 });
    assertEquals("testLengthSquared : ", 29.0, v.normSquared(), 1.e-3);
  }

  @Test
  public void testDot() {
    int dim = 10;
    GVectorNd v = GVectorNd.random(dim);
    GVectorNd u = GVectorNd.random(dim);
    double s = 0.0;
    for (int i = 0; i < dim; i++)
      s += v.get(i) * u.get(i);
    assertEquals("testDot : ", s, v.dot(u), 1.e-3);
  }

  @Test
  public void testNormalize() {
    int dim = 10;
    GVectorNd v = GVectorNd.random(dim);
    double module = v.norm();
    v.normalize();
    // Assumes the random vector's norm was not already exactly 1; afterwards the norm must be 1
    // within tol.
    assertTrue("testNorm : ", (module != v.norm()));
    assertEquals("testNorm : ", 1.0, v.norm(), tol);
  }

  @Test
  public void testUnit() {
    int dim = 10;
    GVectorNd v = GVectorNd.random(dim);
    // unit is called before normalize, so u comes from the unnormalized v; equality then needs
    // both paths to produce the same values.
    GVectorNd u = v.unit();
    v.normalize();
    assertTrue("testNorm : ", u.equals(v));
  }

  @Test
  public void testMatchDataSet() {
    int size = 1000;
    GVectorNi vi = new GVectorNi(size, 0, 1);
    GVectorNi ui = new GVectorNi(size, 0, 1);
    GVectorNd vx = GVectorNd.random(size);
    GVectorNd vy = GVectorNd.random(size);
    GVectorNd ux = GVectorNd.random(size);
    GVectorNd uy = GVectorNd.random(size);
    double r = 0.1;
    // Each set holds 1000 random points with identity index vectors; the loop expects matchDataSet
    // to reorder the vectors in place so that, for every i below the returned count, point i of
    // the first set and point i of the second lie within r of each other.
    int nMatches = GVectorNd.matchDataSet(vx, vy, vi, ux, uy, ui, r);
    for (int i = 0; i < nMatches; i++) {
      assertTrue(
          "testMatchDataSet : ",
          ((vx.get(i) - ux.get(i)) * (vx.get(i) - ux.get(i)) + (vy.get(i) - uy
              .get(i))
              * (vy.get(i) - uy.get(i)) <= r * r));
    }
  }

  @Test
  public void testMatchDataSetSizesDiffer() {
    GVectorNd x1 = new GVectorNd(new double[] { 0.0, 5.0 });
    GVectorNd y1 = new GVectorNd(new double[] { 0.0, 5.0 });
    GVectorNd x2 = new GVectorNd(new double[] { 9.0, 5.1, 0.1 });
    GVectorNd y2 = new GVectorNd(new double[] { 9.0, 5.1, 0.1 });
    // Radius 0.5: (0,0) pairs with (0.1,0.1) and (5,5) with (5.1,5.1), each about 0.141 apart,
    // while (9,9) is far from both, so 2 matches; x2[1] must be 5.1, the partner of x1[1] = 5.0,
    // at the matching position.
    int nMatches = GVectorNd.matchDataSet(x1, y1, new GVectorNi(2, 0, 1), x2, y2, new GVectorNi(3, 0, 1), 0.5);
    assertEquals("testMatchDataSetSizesDiffer : ", 2, nMatches);
    assertEquals("testMatchDataSetSizesDiffer : ", 5.1, x2.get(1), 0.0);
  }

  @Test
  public void testMap() {
    int size = 100;
    GVectorNd v = GVectorNd.random(100);
    double sum2 = v.sum2();
    // MyFunction squares each element, so after map the plain sum equals the sum of squares taken
    // before.
    v.map(new MyFunction());
    assertEquals("testMap : ", sum2, v.sum(), 1.e-3);
  }

  @Test
  public void testAbs() {
    int size = 100000;
    GVectorNd v = GVectorNd.random(size);
    // The chain spreads values from about (0,1) to (-25,25) so abs has negatives to flip; w is a
    // copy taken first for the baseline loop.
    v.scale(50.).add(-25.0);
    double[] w = v.toArray();
    long start = System.nanoTime();
    // Timing only: nothing compares v with w, so this test fails only if a call throws.
    v.abs();
    long end = System.nanoTime();
    log.info(String.format("GVectorNd.abs() for %e elements : %e sec",
        (double) size, (end - start) / 1.e9));
    start = System.nanoTime();
    for (int i = 0; i < size; i++)
      w[i] = Math.abs(w[i]);
    end = System.nanoTime();
    log.info(String.format("Math.abs() for %e elements : %e sec",
        (double) size, (end - start) / 1.e9));
  }

  /**
   * Class defining x^2 function
   */
  class MyFunction implements Function1d {

    /**
     * Squares its argument; testMap relies on this to compare against sum2.
     */
    @Override
    public double valueAt(double x) {
      return (x * x);
    }

  }

}
