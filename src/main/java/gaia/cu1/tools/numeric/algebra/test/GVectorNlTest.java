/*
 * Unit tests for GVectorNl, a vector of long elements, driven by JUnit 4. Each test builds vectors
 * through one of the constructors or the random factory, applies one operation, and checks the
 * result against values computed by hand from the raw long arrays. Several tests pin down whether
 * an array is shared by reference or copied, by changing the source array after construction. The
 * only state shared across tests is a seeded Random, which is rebuilt before every test. testAbs
 * asserts nothing and only logs how long abs() takes next to a plain Math.abs loop.
 */
package gaia.cu1.tools.numeric.algebra.test;

import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVectorNl;

import java.util.Arrays;
import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GVectorNlTest {
	/**
	 * Absolute tolerance for the assertions that compare double results, sum() and norm(); the
	 * long results are compared exactly.
	 */
	private static final double TOLERANCE = 1.e-12;
	/**
	 * Used only by testAbs to report its timings.
	 */
	private static Logger log = LoggerFactory.getLogger(GVectorNlTest.class);
	
	/**
	 * Replaced before each test, so no test depends on how many values earlier tests drew.
	 */
	private Random rg;
	
	@Before
	public void setUp() {
		// The fixed seed makes the random sizes and values the same on every run, so a failure can
		// be reproduced.
		rg = new Random(123);
	}

	/**
	 * Test method for
	 * {@link gaia.cu1.tools.numeric.algebra.GVectorNl#GVectorNl(int)}.
	 */
	@Test
	public void testGVectorNiInt() {
		// A size of 0 is possible here, and the test then expects an empty vector whose sum is 0.
		final int i = rg.nextInt(10000);
		final GVectorNl v = new GVectorNl(i);
		Assert.assertEquals("GVectorNl constructor : ", i,
				v.dimensionality());
		Assert.assertEquals("GVectorNl constructor : ", 0.0, v.sum(),
				TOLERANCE);
	}

	/**
	 * Test method for
	 * {@link gaia.cu1.tools.numeric.algebra.GVectorNl#GVectorNl(int, long)}.
	 */
	@Test
	public void testGVectorNlIntInt() {
		final int i = rg.nextInt(10000);
		// Drawn as int and widened, so i * val is at most about 10^8 and is exact both as a long
		// and as the double that sum() is compared against.
		final long val = rg.nextInt(10000);
		final GVectorNl v = new GVectorNl(i, val);
		Assert.assertEquals("GVectorNl constructor : ", i,
				v.dimensionality());
		// Filling every element with val should make sum() equal i * val; for example, i = 3 and
		// val = 4 gives 12.
		Assert.assertEquals("GVectorNl constructor : ", i * val, v.sum(),
				TOLERANCE);
	}

	/**
	 * Test method for 
	 * {@link gaia.cu1.tools.numeric.algebra.GVectorNl#GVectorNl(int, long, long)}.
	 */
	@Test
	public void testGVectorNlIntIntInt() {
		final int i = rg.nextInt(100);
		final long start = rg.nextInt(10);
		final long step = rg.nextInt(100);
		// The expected element j is start + j*step; for example, start 2 and step 5 give 2, 7, 12
		// and so on.
		final GVectorNl v = new GVectorNl(i, start, step);
		
		Assert.assertEquals("GVectorNl constructor : ", i,
				v.dimensionality());
		for(int j=0;j<i;++j)
			Assert.assertEquals("GVectorNl constructor: ", start+j*step, v.get(j));
	}
	

	/**
	 * Test method for
	 * {@link gaia.cu1.tools.numeric.algebra.GVectorNl#GVectorNl(long[])}.
	 */
	@Test
	public void testGVectorNlIntArray() {
		// The +1 keeps i at least 1, so array[i-1] below is a valid index.
		final int i = rg.nextInt(100)+1;  // provide a min length
		final long start = rg.nextInt(10);
		final long step = rg.nextInt(100);
		final long[] array = new long[i];
		for(int j=0;j<i;++j)
			array[j] = start+j*step;
		
		final GVectorNl v = new GVectorNl(array);
		Assert.assertEquals("GVectorNl constructor : ", i,
				v.dimensionality());
		for(int j=0;j<i;++j)
			Assert.assertEquals("GVectorNl constructor: ", start+j*step, v.get(j));
		
		/*
		 * check the given array is used by reference
		 */
		array[i-1] = 0;
		// The vector is expected to see the write to the source array, so this constructor must
		// not copy it.
		Assert.assertEquals("GVectorNl constructor: ", 0, v.get(i-1));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#sum2()}.
	 */
	@Test
	public void testSum2() {
		GVectorNl v = GVectorNl.random(100);
		// The reference sum is built from the same elements, so both sides of the assertion use
		// the same wrapping long arithmetic.
		final long[] a = v.toArray();
		long s = 0;
		for (long element : a) {
			s += element*element;
		}
		Assert.assertEquals("sum of squared : ", s, v.sum2());
	
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#sum3()}.
	 */
	@Test
	public void testSum3() {
		GVectorNl v = GVectorNl.random(100);
		final long[] a = v.toArray();
		long s = 0;
		for (long element : a) {
			// Cubes keep the sign of each element, so negative elements lower this sum.
			s += element*element*element;
		}
		Assert.assertEquals("sum of cubes : ", s, v.sum3());
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#sum4()}.
	 */
	@Test
	public void testSum4() {
		GVectorNl v = GVectorNl.random(100);
		final long[] a = v.toArray();
		long s = 0;
		for (long element : a) {
			s += element*element*element*element;
		}
		Assert.assertEquals("sum of fourth powers : ", s, v.sum4());
	}


	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#constructWithCopy(long[])}.
	 */
	@Test
	public void testConstructWithCopy() {
		final long[] a = new long[] {0, 1, 2, 3 };

		// given the same array a, constructWithCopy() has to model the array
		// by cloning it, while the normal constructor uses it just by
		// reference. If we modify the given array, the vectors constructed
		// using constructWithCopy() will differ when constructed using
		// the normal constructor.

		final GVectorNl c = GVectorNl.constructWithCopy(a);
		final GVectorNl v = new GVectorNl(a);
		
		a[0] = 10;
		
		// o wraps the same changed array as v, so v.equals(o) holds only if v shares a rather than
		// holding a copy.
		final GVectorNl o = new GVectorNl(a);
		
		// c was copied before a[0] became 10, so it must still hold the original 0.
		Assert.assertTrue("construct with copy : ", c.get(0) == 0);
		Assert.assertTrue("normal construction : ", v.equals(o));
	}


	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#equals(java.lang.Object)}.
	 */
	@Test
	public void testEqualsObject() {
		final int n = 10;
		final GVectorNl v = new GVectorNl(n, 0, 1);
		final GVectorNl u = new GVectorNl(n, 0, 1);
		// z comes from clone(), so the transitivity check also covers equality between a vector
		// and its copy.
		final GVectorNl z = u.clone();

		Assert.assertTrue("testEquals reflexivity : ", v.equals(v));
		// The non-short-circuit & makes both equals calls run even if the first fails.
		Assert.assertTrue("testEquals symmetry : ",
				v.equals(u) & u.equals(v));
		Assert.assertTrue("testEquals transitivity : ",
				v.equals(u) & u.equals(z) & z.equals(v));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#clone()}.
	 */
	@Test
	public void testClone() {
		final int n = 100;
		final GVectorNl s = GVectorNl.random(n);
		// After this, changing s must not reach clone; that is how the test checks that clone()
		// copies.
		final GVectorNl clone = s.clone();
		
		s.set(0, 10L);
		Assert.assertFalse("testClone : ", clone.get(0) == 10);
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#maxValue()}
	 * and {@link gaia.cu1.tools.numeric.algebra.GVectorNl#minValue()}.
	 */
	@Test
	public void testMinMaxValue() {
		final long[] a = new long[] {1,5,3,9};
		final GVectorNl v = new GVectorNl(a);
		
		// The extremes are at positions 3 and 0, so a search that skips the first or last element
		// would fail here.
		Assert.assertEquals("testMinMaxValue : ", 9, v.maxValue());
		Assert.assertEquals("testMinMaxValue : ", 1, v.minValue());
	}



	/**
	 * Test method for
	 * {@link gaia.cu1.tools.numeric.algebra.GVectorNl#toArray()}.
	 */
	@Test
	public void testToArray() {
		final GVectorNl v = GVectorNl.random(100);
		// getArrayRef() is expected to return the backing array, so the write at index 30 must
		// show up in v.
		final long[] array = v.getArrayRef();
		// toArray() is expected to return a copy, so the write at index 50 must not reach v.
		final long[] arrayCopy = v.toArray();
		array[30] = -1;
		arrayCopy[50] = -2;
		Assert.assertEquals("getArray() : ", -1, v.get(30));
		Assert.assertNotSame("getArrayCopy() : ", -2L, v.get(50));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#getVector(int, int)}.
	 */
	@Test
	public void testGetVectorIntInt() {
		final int n = 10;
		final GVectorNl v = new GVectorNl(n, 0, 1);
		// With elements 0..9, getVector(1, 9) is expected to give 8 elements starting at the value
		// 1, so the upper bound is exclusive.
		final GVectorNl u = v.getVector(1, 9);
		
		Assert.assertEquals("testGetVectorIntInt : ", v.get(1), u.get(0));
		Assert.assertEquals("testGetVectorIntInt : ", 8, u.dimensionality());
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#getVector(int[])}.
	 */
	@Test
	public void testGetVectorLongArray() {
		final int[] index = new int[] {1,3,5,7};
		final GVectorNl v = GVectorNl.random(10);
		
		final GVectorNl u = v.getVector(index);
		Assert.assertEquals("testGetVectorIntArray : ", index.length, u.dimensionality());
		// index[2] is 5, so element 2 of the result must equal element 5 of v.
		Assert.assertEquals("testGetVectorIntArray : ", v.get(index[2]), u.get(2));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#setVector(int, int, gaia.cu1.tools.numeric.algebra.GVectorNl)}.
	 */
	@Test
	public void testSetVectorIntIntGVectorNl() {
		final GVectorNl v = new GVectorNl(new long[]{4,5,6,7});
		final GVectorNl u = GVectorNl.random(20);
		// Copying v into positions 3..6 of u puts v.get(2) = 6 at u index 5, which is what the
		// assertion checks.
		u.setVector(3, 7, v);

		Assert.assertEquals("testSetVectorIntIntGVectorNl : ", u.get(5), v.get(2));		
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#setVector(int[], gaia.cu1.tools.numeric.algebra.GVectorNl)}.
	 */
	@Test
	public void testSetVectorIntArrayGVectorNl() {
		final int[] index = new int[] {5, 8, 2, 4};
		final GVectorNl v = new GVectorNl(new long[]{4,5,6,7});
		final GVectorNl u = GVectorNl.random(20);
		u.setVector(index, v);

		// index[2] is 2, so u at position 2 must now hold v.get(2) = 6.
		Assert.assertEquals("testSetVectorIntArrayGVectorNl : ", v.get(2), u.get(index[2]));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#set(long[])}.
	 */
	@Test
	public void testSetIntArray() {
		final long[] a = new long[] {3,2,5,10};
		final GVectorNl v = new GVectorNl(4);
		// Arrays.equals compares contents, so this passes whether set(long[]) copies a or keeps
		// it.
		v.set(a);
		Assert.assertTrue("testSetIntArray : ", Arrays.equals(a, v.getArrayRef()));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#set(gaia.cu1.tools.numeric.algebra.GVectorNl)}.
	 */
	@Test
	public void testSetGVectorNl() {
		final GVectorNl u = GVectorNl.random(10);
		GVectorNl v = new GVectorNl(10); 
		v.set(u);
		Assert.assertTrue("testSetGVectorNl : ", v.equals(u));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#negate()}.
	 */
	@Test
	public void testNegate() {
		final GVectorNl v = GVectorNl.random(10);
		final GVectorNl u = v.clone();
		u.negate();
		// u is a clone negated the same way, so the two vectors must still be equal.
		v.negate();
		
		Assert.assertTrue("testNegate : ", v.equals(u));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#add(long)}.
	 * {@link gaia.cu1.tools.numeric.algebra.GVectorNl#sub(long)}.
	 */
	@Test
	public void testAddSubInt()
	{
		final int n=100;
		final GVectorNl v1 = GVectorNl.random(n);
		final GVectorNl v2 = v1.clone();
		// The elements are captured before add and sub run, so they serve as the reference values.
		long[] elem = v1.toArray();
		// r can be any long, and elem[i] + r wraps the same way as the vector's own long
		// arithmetic, so overflow does not break the comparison.
		final long r = rg.nextLong();
		v1.add(r);
		v2.sub(r);
		
		for(int i=0;i<n;++i) {
			Assert.assertTrue("Add(int) : ", v1.get(i) == elem[i] + r);
			Assert.assertTrue("Sub(int) : ", v2.get(i) == elem[i] - r);
		}
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#add(gaia.cu1.tools.numeric.algebra.GVectorNl)}.
	 */
	@Test
	public void testAddGVectorNl() {
		final int n = 10;
		final GVectorNl v = new GVectorNl(n, 0, 1);
		// u is the constant vector of 2s, so element i of o should be i + 2.
		final GVectorNl u = new GVectorNl(n, 2);
		GVectorNl o = v.clone();
		o.add(u);
		for(int i=0;i<n;++i)
			Assert.assertEquals("testAddGVectorNl : ", v.get(i)+u.get(i), o.get(i));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#times(gaia.cu1.tools.numeric.algebra.GVectorNl)}.
	 */
	@Test
	public void testTimesGVectorNl() {
		final int n=10;
		final GVectorNl v = new GVectorNl(n,0,1);
		final GVectorNl u = new GVectorNl(n,2);
		
		// times is called on a clone, so v keeps its values as the reference for the check.
		GVectorNl o = v.clone().times(u);
		for(int i=0;i<n;++i)
			Assert.assertEquals("testTimesDouble : ", v.get(i)*u.get(i), o.get(i));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#times(gaia.cu1.tools.numeric.algebra.GMatrixNd)}.
	 */
	@Test
	public void testTimesGMatrix() {
		final GVectorNl v = new GVectorNl(new long[]{2,3,7,1});
		double[][] a = new double[][]{
				{1,5,9},
				{2,6,10},
				{3,7,11},
				{4,8,12} 
		};
		GMatrixNd m = new GMatrixNd(a);
		
		// Row vector times a 4x3 matrix: element 0 is 2*1 + 3*2 + 7*3 + 1*4 = 33, and in the same
		// way 85 and 137 for the other two columns.
		GVectorNl u = v.times(m);
		Assert.assertEquals("testTimesGMatrix : ", 3, u.dimensionality());
		Assert.assertEquals("testTimesGMatrix : ", 33, u.get(0));
		Assert.assertEquals("testTimesGMatrix : ", 85, u.get(1));
		Assert.assertEquals("testTimesGMatrix : ", 137, u.get(2));
	}
	




	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#timesEquals(gaia.cu1.tools.numeric.algebra.GMatrixNd)}.
	 */
	@Test
	public void testTimesEquals() {
		final GVectorNl v = new GVectorNl(new long[]{2,3,7,1});
		double[][] a = new double[][]{
				{1,5,9},
				{2,6,10},
				{3,7,11},
				{4,8,12} 
		};
		GMatrixNd m = new GMatrixNd(a);
		
		// Because the matrix is not square, the result has 3 elements, and the test reads it from
		// the returned vector.
		GVectorNl u = v.timesEquals(m);
		Assert.assertEquals("testTimesGMatrix : ", 3, u.dimensionality());
		Assert.assertEquals("testTimesGMatrix : ", 33, u.get(0));
		Assert.assertEquals("testTimesGMatrix : ", 85, u.get(1));
		Assert.assertEquals("testTimesGMatrix : ", 137, u.get(2));

		
		// test for equal sized vectors
		a = new double[][]{
				{1,5,9,2},
				{2,6,10,1},
				{3,7,11,5},
				{4,8,12,3} 
		};
		m = new GMatrixNd(a);
		// These expected values match the original elements 2, 3, 7 and 1, so the test expects v
		// to still hold them here; the fourth column gives 2*2 + 3*1 + 7*5 + 1*3 = 45.
		v.timesEquals(m);
		Assert.assertEquals("testTimesGMatrix : ", 33, v.get(0));
		Assert.assertEquals("testTimesGMatrix : ", 85, v.get(1));
		Assert.assertEquals("testTimesGMatrix : ", 137, v.get(2));
		Assert.assertEquals("testTimesGMatrix : ", 45, v.get(3));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#scale(long)}.
	 */
	@Test
	public void testScaleInt() {
		final int n=100;
		final GVectorNl v = GVectorNl.random(n);
		final long r = 3;
		GVectorNl o = v.clone();
		// With r = 3, every element of o should be three times the same element of v.
		o.scale(r);
		
		for(int i=0;i<n;++i)
			Assert.assertEquals("testScaleDouble : ", v.get(i)*r, o.get(i));
	}
	

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#dot(gaia.cu1.tools.numeric.algebra.GVectorNl)}.
	 */
	@Test
	public void testDot() {
		final int n = 10;
		final GVectorNl v = GVectorNl.random(n);
		final GVectorNl u = GVectorNl.random(n);
	
		long s = 0;
		for(int i=0;i<n;++i)
			s += v.get(i)*u.get(i);
		
		// The reference dot product is summed in long, the same type dot() is compared as.
		Assert.assertEquals("testDot : ", s, v.dot(u));
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#unit()}.
	 */
	@Test
	public void testUnit() {
		final int n = 10;
		final GVectorNl v = GVectorNl.random(n);
		// u is computed before normalize() runs, so the test checks that unit() gives the same
		// result as normalizing in place.
		final GVectorNl u = v.unit();
		v.normalize();
		
		Assert.assertTrue("testNorm : ", u.equals(v)); 
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#normSquared()}.
	 */
	@Test
	public void testNormSquared() {
		GVectorNl v = new GVectorNl(new long[]{3,4,2});  // norm squared == 29
		// The cast makes assertEquals compare two longs exactly, without a tolerance.
		Assert.assertEquals("testNormSquared : ", 29L, (long) v.normSquared());
	}

	/**
	 * Test method for {@link gaia.cu1.tools.numeric.algebra.GVectorNl#norm()}.
	 */
	@Test
	public void testNorm() {
		GVectorNl v = new GVectorNl(new long[]{3,4,2});  // norm = sqrt(29)
		Assert.assertEquals("testNorm : ", Math.sqrt(29), v.norm(), TOLERANCE);
	}

	
	@Test
	public void testAbs() {
		// test Math.abs on vectors
		final int n = 100000;
		GVectorNl v = GVectorNl.random(n);
		// Scaling by 50 and then subtracting 25 spreads the values so that some are negative and
		// abs() has work to do.
		v.scale(50).add(-25);
		// Taken before abs() runs, so the Math.abs loop below times the same input.
		final long[] w = v.toArray();
		long start = System.nanoTime();
		v.abs();
		long end = System.nanoTime();
		// The elapsed nanoseconds are divided by 1e9 to report seconds; nothing is asserted, so
		// this test fails only on an exception.
		log.info(String.format("GVectorNl.abs() for %e elements : %e sec", (double)n, (end-start)/1.e9));
	
		start = System.nanoTime();
		for(int i=0;i<n;++i)
			w[i] = Math.abs(w[i]);
		end = System.nanoTime();
		log.info(String.format("Math.abs() for %e elements : %e sec", (double)n, (end-start)/1.e9));		
	}


	

}
