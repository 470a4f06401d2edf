/*
 * Tests Normals, which stores a symmetric matrix and a right-hand side column by column:
 * getMatrixElement(c, k) is the entry k rows above the diagonal of column c, and the profile gives
 * how many such entries each column keeps. Most tests fill one small matrix by hand and call
 * reduceMatrix, which turns the stored values into an upper triangular factor U with N = UᵀU. They
 * then check substitution, solving, inverse, eigenvalue, scaling and clone results against numbers
 * worked out by hand. Calls that need the factor run after reduceMatrix, and calls that need N
 * itself run before it. Constructor checks and round trips through packed and flattened forms
 * complete the set.
 */
package gaia.cu1.tools.numeric.leastsquares.test;

import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.leastsquares.Normals;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.util.Pair;
import org.junit.Assert;
import org.junit.Test;

/**
 * Each test builds its own Normals, so the only state the tests share is the static tolerance.
 */
public class NormalsTest extends GaiaJunit4TestCase {

	/**
	 * Used by testClone and checkCloneCopy. Tests that declare a local tolerance shadow it, with
	 * looser values where eigenvalue estimates or large entries make 1e-15 too tight.
	 */
	static double tolerance = 1e-15;

	/**
	 * The array is a packed upper triangle U, stored column by column from top to bottom, so 1..6
	 * gives U = [[1,2,4],[0,3,5],[0,0,6]]. The constructor rebuilds N = UᵀU: N(1,1) = 2·2+3·3 =
	 * 13, N(1,2) = 2·4+3·5 = 23, N(2,2) = 16+25+36 = 77. The off-diagonal entries N(0,1) = 2 and
	 * N(0,2) = 4 are stored at (1,1) and (2,2).
	 */
	@Test
	public void testNormalsFromDecomposedN() throws GaiaInvalidDataException {
		double[] u = new double[6];
		for (int i = 0; i < u.length; i++) {
			u[i] = i + 1;
		}

		Normals n = new Normals(u);

		// check the values
		Assert.assertEquals(n.getMatrixElement(0, 0), 1, 1e-3);
		Assert.assertEquals(n.getMatrixElement(1, 0), 13, 1e-3);
		Assert.assertEquals(n.getMatrixElement(2, 0), 77, 1e-3);
		Assert.assertEquals(n.getMatrixElement(1, 1), 2, 1e-3);
		Assert.assertEquals(n.getMatrixElement(2, 1), 23, 1e-3);
		Assert.assertEquals(n.getMatrixElement(2, 2), 4, 1e-3);

		// Seven is not n(n+1)/2 for any n (3 gives 6, 4 gives 10), so no triangle fits and the
		// constructor must throw.
		u = new double[7];
		try {
			n = new Normals(u);
			Assert.fail();
		} catch (GaiaInvalidDataException e) {
			// expected
		}

	}

	/**
	 * Builds the same least-squares problem twice. norm1 accumulates observation rows one at a
	 * time. norm2 is built from the full AᵀA plus norm1's solution and post-solve sum of squares.
	 * The assertions require the second construction to reproduce the factor, solution, sums of
	 * squares before and after solving, data count and rank of the first.
	 */
	@Test
	public void testNormalsFromPrior() throws GaiaInvalidDataException {
		// Seed 0 makes xTrue, noise and design the same on every run, so the 1e-12 comparisons
		// below are repeatable.
		final Random ran = new Random(0);
		final int n = 4, // number of parameters
				m = 10;  // number of observations

		// generate true solution
		GVectorNd xTrue = new GVectorNd(n);
		for (int i=0; i < xTrue.dimensionality(); i++) {
			xTrue.set(i, 10 * ran.nextDouble());
		}

		// generate noise for observations
		GVectorNd noise = new GVectorNd(m);
		for (int i=0; i < noise.dimensionality(); i++) {
			noise.set(i, ran.nextGaussian());
		}

		// generate design matrix
		GMatrixNd design = new GMatrixNd(m, n);
		for (int i=0; i < design.getRowDimension(); i++) {
			for (int j=0; j < design.getColumnDimension(); j++) {
				design.set(i, j, ran.nextDouble());
			}
		}

		// generate noisy observations from true solution
		final GVectorNd obs = design.times(xTrue).clone().add(noise);

		// construct Normals from design matrix, right hand side and data count
		Normals norm1 = new Normals(n);
		// Each call adds one observation row: its n coefficients starting at parameter 0, and its
		// observed value. After the loop norm1 holds all m = 10 rows.
		for (int i=0; i < obs.dimensionality(); i++) {
			norm1.addData(0, n, design.getRowArrayCopy(i), obs.get(i));
		}

		// reduce, solve and inspect results
		final double ssr1before = norm1.getSsr();
		norm1.reduceAndSolve();
		final double[] u1 = norm1.getUpperTriangle();
		final GVectorNd x1 = new GVectorNd(norm1.getRhs());
		final double ssr1after = norm1.getSsr();
		final int numData1 = norm1.getNumData();
		final int rank1 = norm1.getRank();

		// construct matrix and rhs from design matrix, right hand side and data count
		final GMatrixNd mat = design.clone().transpose().times(design);
		// The vector passed here is the solution x1, not an accumulated right-hand side. It comes
		// with the post-solve sum of squares and the data count m. The checks below require
		// norm2's sum of squares before the solve, and everything after it, to match norm1.
		Normals norm2 = new Normals(mat, x1, ssr1after, m);

		// reduce, solve and inspect
		final double ssr2before = norm2.getSsr();
		norm2.reduceAndSolve();
		final double[] u2 = norm2.getUpperTriangle();
		final GVectorNd x2 = new GVectorNd(norm2.getRhs());
		final double ssr2after = norm2.getSsr();
		final int numData2 = norm2.getNumData();
		final int rank2 = norm2.getRank();

		// check the results are identical
		final double tol = 1e-12;
		// u1 and u2 are packed factors of 4×4 matrices, so each has 4·5/2 = 10 entries.
		for (int i=0; i < u1.length; i++) {
			Assert.assertEquals(u1[i], u2[i], tol);
		}
		for (int i=0; i < x1.dimensionality(); i++) {
			Assert.assertEquals(x1.get(i), x2.get(i), tol);
		}
		Assert.assertEquals(ssr1before, ssr2before, tol);
		Assert.assertEquals(ssr1after,  ssr2after, tol);
		Assert.assertEquals(numData1, numData2);
		Assert.assertEquals(rank1, rank2);

		// check incompatible use detection
		try {
			// A vector of length n+1 does not match the n×n matrix, so the constructor must throw.
			new Normals(new GMatrixNd(n, n), new GVectorNd(n + 1), 0, m);
			Assert.fail();
		} catch (GaiaInvalidDataException e) {}
		try {
			// A non-square (n+1)×n matrix must also be rejected.
			new Normals(new GMatrixNd(n + 1, n), new GVectorNd(n), 0, m);
			Assert.fail();
		} catch (GaiaInvalidDataException e) {}
	}
	
	/**
	 * Round trip through the factor. The packed triangle 1..6 already is U with a positive
	 * diagonal, so reduceMatrix recovers it and getUpperTriangle returns it in the same packed
	 * layout. Building from v must therefore give the same N values 1, 13, 77, 2, 23, 4 as
	 * testNormalsFromDecomposedN.
	 */
	@Test
	public void testGetUpperTriangle() throws GaiaInvalidDataException {
		double[] u = new double[6];
		for (int i = 0; i < u.length; i++) {
			u[i] = i + 1;
		}

		Normals n = new Normals(u);
		n.reduceMatrix();
		double[] v = n.getUpperTriangle();

		// create a new matrix from the upper triangle
		n = new Normals(v);

		// check the values
		Assert.assertEquals(n.getMatrixElement(0, 0), 1, 1e-3);
		Assert.assertEquals(n.getMatrixElement(1, 0), 13, 1e-3);
		Assert.assertEquals(n.getMatrixElement(2, 0), 77, 1e-3);
		Assert.assertEquals(n.getMatrixElement(1, 1), 2, 1e-3);
		Assert.assertEquals(n.getMatrixElement(2, 1), 23, 1e-3);
		Assert.assertEquals(n.getMatrixElement(2, 2), 4, 1e-3);

		u = new double[7];
		try {
			n = new Normals(u);
			Assert.fail();
		} catch (GaiaInvalidDataException e) {
			// expected
		}

	}

	/**
	 * Profile {1,2,3,3} keeps three entries in column 3, so N(0,3) lies outside the profile and
	 * counts as zero. The full matrix is [[4,2,-2,0],[2,26,9,5],[-2,9,21,-2],[0,5,-2,11]].
	 */
	@Test
	public void testNormals2() {
		double tolerance = 1e-15;

		Normals n = new Normals(new int[] { 1, 2, 3, 3 });
		n.setMatrixElement(0, 0, 4);
		n.setMatrixElement(1, 0, 26);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 21);
		n.setMatrixElement(2, 1, 9);
		n.setMatrixElement(2, 2, -2);
		n.setMatrixElement(3, 0, 11);
		n.setMatrixElement(3, 1, -2);
		n.setMatrixElement(3, 2, 5);

		n.setRhsElement(0, 1);
		n.setRhsElement(1, 2);
		n.setRhsElement(2, 3);
		n.setRhsElement(3, 4);

		// reduce by hand
		n.reduceMatrix();
		n.reduceRhs();
		n.solveRhs();

		// check the values
		Assert.assertEquals(n.getMatrixElement(0, 0), 2, tolerance);
		Assert.assertEquals(n.getMatrixElement(1, 0), 5, tolerance);
		Assert.assertEquals(n.getMatrixElement(1, 1), 1, tolerance);
		Assert.assertEquals(n.getMatrixElement(2, 0), 4, tolerance);
		Assert.assertEquals(n.getMatrixElement(2, 1), 2, tolerance);
		Assert.assertEquals(n.getMatrixElement(2, 2), -1, tolerance);
		Assert.assertEquals(n.getMatrixElement(3, 0), 3, tolerance);
		Assert.assertEquals(n.getMatrixElement(3, 1), -1, tolerance);
		Assert.assertEquals(n.getMatrixElement(3, 2), 1, tolerance);

		// Back substitution from y = (0.5, 0.3, 0.725, 1.475): x3 = 1.475/3 = 0.49167, x2 =
		// (0.725+x3)/4 = 0.30417, x1 = (0.3−2·x2−x3)/5 = −0.16, x0 = (0.5−x1+x2)/2 = 0.48208.
		Assert.assertEquals(n.getRhsElement(0), 0.48208333333333336, tolerance);
		Assert.assertEquals(n.getRhsElement(1), -0.16, tolerance);
		Assert.assertEquals(n.getRhsElement(2), 0.30416666666666664, tolerance);
		Assert.assertEquals(n.getRhsElement(3), 0.4916666666666667, tolerance);
	}

	/**
	 * Columns 0–5 get distinct values, so each entry kept by a parameter-dropping clone can be
	 * traced back to its source. Column 6 and right-hand side element 6 are never set and stay
	 * zero.
	 */
	@Test
	public void testClone() {
		// create a normals
		Normals n = new Normals(new int[] { 1, 2, 3, 4, 2, 2, 4 });

		// set the matrix
		n.setMatrixElement(0, 0, 0);
		n.setMatrixElement(1, 0, 1);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 3);
		n.setMatrixElement(2, 1, 4);
		n.setMatrixElement(2, 2, 5);
		n.setMatrixElement(3, 0, 6);
		n.setMatrixElement(3, 1, 7);
		n.setMatrixElement(3, 2, 8);
		n.setMatrixElement(3, 3, 9);
		n.setMatrixElement(4, 0, 10);
		n.setMatrixElement(4, 1, 11);
		n.setMatrixElement(5, 0, 12);
		n.setMatrixElement(5, 1, 13);

		n.setRhsElement(0, 1.1);
		n.setRhsElement(1, 2.2);
		n.setRhsElement(2, 3.3);
		n.setRhsElement(3, 4.4);
		n.setRhsElement(4, 5.5);
		n.setRhsElement(5, 6.6);

		// create a clone by constraining parameters
		Normals copy = n.clone(4, 1, 3, 5);

		// check the result
		checkCloneCopy(copy);

		// create a clone by constraining parameters in a different way
		Normals copy2 = n.clone(new int[] { 1, 3 }, new int[] { 2, 6 });
		checkCloneCopy(copy2);

		// do the usual clone
		copy = n.clone();
		// check the dimensionality
		Assert.assertEquals(7, copy.getSize());

		// check the profile
		Assert.assertEquals(1, copy.getProfile(0));
		Assert.assertEquals(2, copy.getProfile(1));
		Assert.assertEquals(3, copy.getProfile(2));
		Assert.assertEquals(4, copy.getProfile(3));
		Assert.assertEquals(2, copy.getProfile(4));
		Assert.assertEquals(2, copy.getProfile(5));
		Assert.assertEquals(0, copy.getProfile(6));

		// check the matrix values
		Assert.assertEquals(0, copy.getMatrixElement(0, 0), tolerance);
		Assert.assertEquals(1, copy.getMatrixElement(1, 0), tolerance);
		Assert.assertEquals(2, copy.getMatrixElement(1, 1), tolerance);
		Assert.assertEquals(3, copy.getMatrixElement(2, 0), tolerance);
		Assert.assertEquals(4, copy.getMatrixElement(2, 1), tolerance);
		Assert.assertEquals(5, copy.getMatrixElement(2, 2), tolerance);
		Assert.assertEquals(6, copy.getMatrixElement(3, 0), tolerance);
		Assert.assertEquals(7, copy.getMatrixElement(3, 1), tolerance);
		Assert.assertEquals(8, copy.getMatrixElement(3, 2), tolerance);
		Assert.assertEquals(9, copy.getMatrixElement(3, 3), tolerance);
		Assert.assertEquals(10, copy.getMatrixElement(4, 0), tolerance);
		Assert.assertEquals(11, copy.getMatrixElement(4, 1), tolerance);
		Assert.assertEquals(12, copy.getMatrixElement(5, 0), tolerance);
		Assert.assertEquals(13, copy.getMatrixElement(5, 1), tolerance);

		// check the right hand side
		Assert.assertEquals(1.1, copy.getRhsElement(0), tolerance);
		Assert.assertEquals(2.2, copy.getRhsElement(1), tolerance);
		Assert.assertEquals(3.3, copy.getRhsElement(2), tolerance);
		Assert.assertEquals(4.4, copy.getRhsElement(3), tolerance);
		Assert.assertEquals(5.5, copy.getRhsElement(4), tolerance);
		Assert.assertEquals(6.6, copy.getRhsElement(5), tolerance);
		Assert.assertEquals(0.0, copy.getRhsElement(6), tolerance);

		// check the other values
		Assert.assertEquals(7, copy.getRank());
		Assert.assertEquals(0, copy.getRankDefect());

		// Builds a banded profile 1, 2, 3, 3, 3, … over 100000 columns, so copy time and
		// element-by-element equality are exercised on a large matrix.
		int width = 3;
		int l = 100000;
		int[] prof = new int[l];
		for (int i = 0; i < prof.length; i++) {
			if (i < width) {
				prof[i] = i + 1;
			} else {
				prof[i] = width;
			}
		}
		Timer copyTimer = new Timer();
		double[] coeff = new double[l];
		Arrays.fill(coeff, 123);
		Normals bigN = new Normals(prof);
		// A single observation with coefficient 123 on all l parameters and value 1 touches every
		// stored element. The checks below only require each element to be at least 123.
		bigN.addData(0, l, coeff, 1);

		copyTimer.start();
		Normals bigNCopy = bigN.clone();
		copyTimer.stop();
		// The copy time is printed, not asserted.
		System.out.println("New: Copy timer" + copyTimer.avg());

		Assert.assertEquals(bigN.getSize(), bigNCopy.getSize(), tolerance);
		for (int c = 0; c < l; c++) {
			Assert.assertEquals(bigN.getProfile()[c], bigNCopy.getProfile()[c], tolerance);
			Assert.assertTrue(bigNCopy.getProfile(c) > 0);
			Assert.assertTrue(bigNCopy.getProfile(c) < width + 1);

			// Only the first prof[c] entries of each column exist, so p stays inside the profile.
			for (int p = 0; p < prof[c]; p++) {
				Assert.assertTrue(bigN.getMatrixElement(c, p) >= 123);
				Assert.assertEquals(bigN.getMatrixElement(c, p), bigNCopy.getMatrixElement(c, p), tolerance);
			}
		}
	}

	/**
	 * Expected result of dropping parameters 0, 2 and 6: four columns taken from old columns 1, 3,
	 * 4 and 5, with profiles 1, 2, 2, 2. The right-hand side becomes 2.2, 4.4, 5.5, 6.6 from the
	 * same old indices.
	 */
	private void checkCloneCopy(Normals copy) {
		// check again the dimensionalty after first clone
		Assert.assertEquals(4, copy.getSize());

		// check again the profile, not very easy
		Assert.assertEquals(1, copy.getProfile(0));
		Assert.assertEquals(2, copy.getProfile(1));
		Assert.assertEquals(2, copy.getProfile(2));
		Assert.assertEquals(2, copy.getProfile(3));

		// check again the matrix values
		Assert.assertEquals(1, copy.getMatrixElement(0, 0), tolerance);
		// New column 1 is old column 3: its diagonal 6, plus its coupling 8 to old parameter 1,
		// which now sits one row above instead of two.
		Assert.assertEquals(6, copy.getMatrixElement(1, 0), tolerance);
		Assert.assertEquals(8, copy.getMatrixElement(1, 1), tolerance);
		// Old columns 4 and 5 keep both of their entries because their upper neighbours 3 and 4
		// are also kept.
		Assert.assertEquals(10, copy.getMatrixElement(2, 0), tolerance);
		Assert.assertEquals(11, copy.getMatrixElement(2, 1), tolerance);
		Assert.assertEquals(12, copy.getMatrixElement(3, 0), tolerance);
		Assert.assertEquals(13, copy.getMatrixElement(3, 1), tolerance);

		// check again the right hand side
		Assert.assertEquals(2.2, copy.getRhsElement(0), tolerance);
		Assert.assertEquals(4.4, copy.getRhsElement(1), tolerance);
		Assert.assertEquals(5.5, copy.getRhsElement(2), tolerance);
		Assert.assertEquals(6.6, copy.getRhsElement(3), tolerance);

		// check again the values
		Assert.assertEquals(4, copy.getRank());
		Assert.assertEquals(0, copy.getRankDefect());
	}

	/**
	 * A full profile {1,2,3,4} means (3,3) = 4 stores N(0,3). After reduceMatrix, getInverseMatrix
	 * returns the full symmetric N⁻¹. The expected entries are scaled by 9, and the mirrored pairs
	 * such as (0,1) and (1,0) check symmetry.
	 */
	@Test
	public void testGetInverseMatrix() {
		double tolerance = 1e-15;

		Normals n = new Normals(new int[] { 1, 2, 3, 4 });
		n.setMatrixElement(0, 0, 4);
		n.setMatrixElement(1, 0, 26);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 21);
		n.setMatrixElement(2, 1, 9);
		n.setMatrixElement(2, 2, -2);
		n.setMatrixElement(3, 0, 15);
		n.setMatrixElement(3, 1, -4);
		n.setMatrixElement(3, 2, 7);
		n.setMatrixElement(3, 3, 4);

		n.reduceMatrix();

		// get the inverse, no rank defect so expect inverse[n] = n^-1
		GMatrixNd inverse = n.getInverseMatrix();

		Assert.assertEquals(inverse.get(0, 0) * 9, 3.14125, tolerance);
		Assert.assertEquals(inverse.get(0, 1) * 9, -0.12, tolerance);
		Assert.assertEquals(inverse.get(0, 2) * 9, 0.2125, tolerance);
		Assert.assertEquals(inverse.get(0, 3) * 9, -0.725, tolerance);
		Assert.assertEquals(inverse.get(1, 0) * 9, -0.12, tolerance);
		Assert.assertEquals(inverse.get(1, 1) * 9, 0.54, tolerance);
		Assert.assertEquals(inverse.get(1, 2) * 9, -0.3, tolerance);
		Assert.assertEquals(inverse.get(1, 3) * 9, -0.3, tolerance);
		Assert.assertEquals(inverse.get(2, 0) * 9, 0.2125, tolerance);
		Assert.assertEquals(inverse.get(2, 1) * 9, -0.3, tolerance);
		Assert.assertEquals(inverse.get(2, 2) * 9, 0.625, tolerance);
		Assert.assertEquals(inverse.get(2, 3) * 9, 0.25, tolerance);
		Assert.assertEquals(inverse.get(3, 0) * 9, -0.725, tolerance);
		Assert.assertEquals(inverse.get(3, 1) * 9, -0.3, tolerance);
		Assert.assertEquals(inverse.get(3, 2) * 9, 0.25, tolerance);
		Assert.assertEquals(inverse.get(3, 3) * 9, 1.0, tolerance);

	}

	/**
	 * Both output objects are created by the caller and filled by getMatrixAndRhs, so they must
	 * already have size npar.
	 */
	@Test
	public void testMatrixAndRhs() {
		int npar = 4;
		double tolerance = 1e-15;
		// init the return objects, which are user owned
		GVectorNd vector = new GVectorNd(npar);
		GMatrixNd matrix = new GMatrixNd(npar, npar);

		// create the normals
		Normals n = new Normals(new int[] { 1, 2, 3, 4 });

		// set the elements
		n.setMatrixElement(0, 0, 4);
		n.setMatrixElement(1, 0, 26);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 21);
		n.setMatrixElement(2, 1, 9);
		n.setMatrixElement(2, 2, -2);
		n.setMatrixElement(3, 0, 15);
		n.setMatrixElement(3, 1, -4);
		n.setMatrixElement(3, 2, 7);
		n.setMatrixElement(3, 3, 4);

		// set rhs
		n.setRhsElement(0, 1);
		n.setRhsElement(1, 2);
		n.setRhsElement(2, 3);
		n.setRhsElement(3, 4);

		// get the matrix and the right hand side
		n.getMatrixAndRhs(npar, vector, matrix);

		// check the matrix
		Assert.assertEquals(matrix.get(0, 0), 4, tolerance);
		Assert.assertEquals(matrix.get(0, 1), 2, tolerance);
		Assert.assertEquals(matrix.get(0, 2), -2, tolerance);
		Assert.assertEquals(matrix.get(0, 3), 4, tolerance);

		Assert.assertEquals(matrix.get(1, 0), 2, tolerance);
		Assert.assertEquals(matrix.get(1, 1), 26, tolerance);
		Assert.assertEquals(matrix.get(1, 2), 9, tolerance);
		Assert.assertEquals(matrix.get(1, 3), 7, tolerance);

		Assert.assertEquals(matrix.get(2, 0), -2, tolerance);
		Assert.assertEquals(matrix.get(2, 1), 9, tolerance);
		Assert.assertEquals(matrix.get(2, 2), 21, tolerance);
		Assert.assertEquals(matrix.get(2, 3), -4, tolerance);

		Assert.assertEquals(matrix.get(3, 0), 4, tolerance);
		Assert.assertEquals(matrix.get(3, 1), 7, tolerance);
		Assert.assertEquals(matrix.get(3, 2), -4, tolerance);
		Assert.assertEquals(matrix.get(3, 3), 15, tolerance);

		// check the rhs
		Assert.assertEquals(vector.get(0), 1, tolerance);
		Assert.assertEquals(vector.get(1), 2, tolerance);
		Assert.assertEquals(vector.get(2), 3, tolerance);
		Assert.assertEquals(vector.get(3), 4, tolerance);

		// zero the matrix
		n.zeroMatrix();
		n.zeroRhs();

		// check the matrix and the rhs
		Assert.assertEquals(n.getMatrixElement(3, 3), 0, tolerance);
		Assert.assertEquals(n.getRhsElement(3), 0, tolerance);

		// set the matrix again
		n.setMatrix(matrix);
		n.setRhs(vector);

		// check the matrix and the rhs again
		Assert.assertEquals(n.getMatrixElement(0, 0), 4, tolerance);
		Assert.assertEquals(n.getMatrixElement(1, 0), 26, tolerance);
		Assert.assertEquals(n.getMatrixElement(1, 1), 2, tolerance);
		Assert.assertEquals(n.getMatrixElement(2, 0), 21, tolerance);
		Assert.assertEquals(n.getMatrixElement(2, 1), 9, tolerance);
		Assert.assertEquals(n.getMatrixElement(2, 2), -2, tolerance);
		Assert.assertEquals(n.getMatrixElement(3, 0), 15, tolerance);
		Assert.assertEquals(n.getMatrixElement(3, 1), -4, tolerance);
		Assert.assertEquals(n.getMatrixElement(3, 2), 7, tolerance);
		Assert.assertEquals(n.getMatrixElement(3, 3), 4, tolerance);

		Assert.assertEquals(n.getRhsElement(0), 1, tolerance);
		Assert.assertEquals(n.getRhsElement(1), 2, tolerance);
		Assert.assertEquals(n.getRhsElement(2), 3, tolerance);
		Assert.assertEquals(n.getRhsElement(3), 4, tolerance);
	}

	/**
	 * Same matrix as testNormals2. reduceVector performs the forward substitution Uᵀy = b on a
	 * separate vector instead of the stored right-hand side.
	 */
	@Test
	public void testReduceVector() {
		double tolerance = 1e-15;

		Normals n = new Normals(new int[] { 1, 2, 3, 3 });
		n.setMatrixElement(0, 0, 4);
		n.setMatrixElement(1, 0, 26);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 21);
		n.setMatrixElement(2, 1, 9);
		n.setMatrixElement(2, 2, -2);
		n.setMatrixElement(3, 0, 11);
		n.setMatrixElement(3, 1, -2);
		n.setMatrixElement(3, 2, 5);

		n.reduceMatrix();

		// create the vector to reduce
		GVectorNd vectorIn = new GVectorNd(new double[] { 1, 2, 3, 4 });
		GVectorNd vectorOut = n.reduceVector(vectorIn);

		// check the result
		Assert.assertEquals(0.5, vectorOut.getElementAsDouble(0), tolerance);
		Assert.assertEquals(0.3, vectorOut.getElementAsDouble(1), tolerance);
		Assert.assertEquals(0.725, vectorOut.getElementAsDouble(2), tolerance);
		Assert.assertEquals(1.475, vectorOut.getElementAsDouble(3), tolerance);

		// check the solution
		GVectorNd vectorSolved = n.solveVector(vectorOut);
		Assert.assertEquals(0.48208333333333336, vectorSolved.getElementAsDouble(0), tolerance);
		Assert.assertEquals(-0.16, vectorSolved.getElementAsDouble(1), tolerance);
		Assert.assertEquals(0.30416666666666664, vectorSolved.getElementAsDouble(2), tolerance);
		Assert.assertEquals(0.4916666666666667, vectorSolved.getElementAsDouble(3), tolerance);

		// test reduceVector with startRowIdx != 0    --  we expect only the nonzero parts to differ
		GVectorNd vectorInRef = new GVectorNd(new double[] { 0, 0, 3, 4 });
		GVectorNd vectorOutRef = n.reduceVector(vectorInRef);

		int startRowIdx = 2;  // and equal to first non-zero element of vectorInRef
		// The short form covers only the rows from startRowIdx onward. Forward substitution keeps
		// leading zeros at zero, so element i of this result must equal element i+2 of the
		// reference.
		GVectorNd vectorOut2 = n.reduceVector(startRowIdx, new GVectorNd(new double[] { 3, 4 }));

		for (int i = 0; i < vectorOutRef.dimensionality(); i++) {
			if (i < startRowIdx)  // elements before the start row stay zero
				Assert.assertEquals(0.0, vectorOutRef.get(i), Math.ulp(0.0));
			else                  // the remaining part must match the shorter reduced vector
				Assert.assertEquals(vectorOutRef.get(i), vectorOut2.get(i - startRowIdx), Math.ulp(vectorOutRef.get(i)));
		}
	}

	/**
	 * Checks N·v = Uᵀ(U·v) for v = (1,2,3,4), using N from testNormals2 and its factor U =
	 * [[2,1,−1,0],[0,5,2,1],[0,0,4,−1],[0,0,0,3]].
	 */
	@Test
	public void testUpperTimesVector() {
		double tolerance = 1e-5;  // due to large numbers in normals

		Normals n = new Normals(new int[] { 1, 2, 3, 3 });
		n.setMatrixElement(0, 0, 4);
		n.setMatrixElement(1, 0, 26);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 21);
		n.setMatrixElement(2, 1, 9);
		n.setMatrixElement(2, 2, -2);
		n.setMatrixElement(3, 0, 11);
		n.setMatrixElement(3, 1, -2);
		n.setMatrixElement(3, 2, 5);

		GVectorNd vector = new GVectorNd(new double[] { 1, 2, 3, 4 });

		// N * vector
		GVectorNd result0 = n.matrixTimesVector(vector);

		// reduce
		n.reduceMatrix();

		// U * vector
		GVectorNd result1 = n.upperTimesVector(vector);

		// U^t * result1
		GVectorNd result2 = n.upperTransposeTimesVector(result1);

		// Ref: NB.  result2 should = result0
		Assert.assertEquals(2, result0.get(0), tolerance);
		Assert.assertEquals(101, result0.get(1), tolerance);
		Assert.assertEquals(71, result0.get(2), tolerance);
		Assert.assertEquals(48, result0.get(3), tolerance);

		// check u*vector
		Assert.assertEquals(1, result1.get(0), tolerance);
		Assert.assertEquals(20, result1.get(1), tolerance);
		Assert.assertEquals(8, result1.get(2), tolerance);
		Assert.assertEquals(12, result1.get(3), tolerance);

		// check result2
		Assert.assertEquals(2, result2.get(0), tolerance);
		Assert.assertEquals(101, result2.get(1), tolerance);
		Assert.assertEquals(71, result2.get(2), tolerance);
		Assert.assertEquals(48, result2.get(3), tolerance);

	}

	/**
	 * Test the transfer of Normals <--> compressed form via a <code>Pair<double[],int[]></code>.
	 * Also, tests {@link Normals#getNumberOfElements()}.
	 * 
	 */
	@Test
	public void testGetLinearisedMatrix() throws GaiaInvalidDataException {

		// Profile {1,1,2,3,3,2} stores 1+1+2+3+3+2 = 12 elements. The loop numbers them 1..12
		// column by column with k ascending, and the flattened array must reproduce that order.
		final Normals n = new Normals(new int[] {1, 1, 2, 3, 3, 2});
		int di = 1;
		for (int iCol = 0; iCol < n.getSize(); iCol++) {
			for (int iRow = 0; iRow < n.getProfile(iCol); iRow++) {
				n.setMatrixElement(iCol, iRow, di++);
			}
		}
		
		// This is the compressed profile that getLinearisedMatrix is expected to return for these
		// six columns. The two-array constructor below takes it back.
		final int[] compProfExp = new int[] {0,2,  1,2,  0,2,  3,2};
		final Pair<double[], int[]> diPair = n.getLinearisedMatrix();
		final double[] elemsAct = diPair.getFirst();
		final int[] compProfAct = diPair.getSecond();
		Assert.assertArrayEquals(compProfExp, compProfAct);
		
		// elemsAct[i] == i+1 shows the flattened order matches the fill order above.
		for (int i = 0; i < n.getNumberOfElements(); i++) {
			double dExp = i+1;
			Assert.assertEquals(dExp, elemsAct[i], Math.ulp(dExp));
		}
		
		// Rebuilding from the flattened elements and the compressed profile must give the same
		// size, element count and stored entries.
		final Normals nReconst = new Normals(elemsAct, compProfAct);
		
		Assert.assertEquals(n.getSize(), nReconst.getSize());
		Assert.assertEquals(n.getNumberOfElements(), nReconst.getNumberOfElements());
		for (int iCol = 0; iCol < n.getSize(); iCol++) {
			for (int k = 0; k < n.getProfile(iCol); k++) {
				final double dRef = n.getMatrixElement(iCol, k);
				Assert.assertEquals(dRef, nReconst.getMatrixElement(iCol, k), Math.ulp(dRef));
			}
		}
	}

	/**
	 * getDiagonal reads each column's (c, 0) entry, which here gives 4, 26, 21, 11.
	 */
	@Test
	public void testGetDiagonal() {
		double tolerance = 1e-5;

		Normals n = new Normals(new int[] { 1, 2, 3, 3 });
		n.setMatrixElement(0, 0, 4);
		n.setMatrixElement(1, 0, 26);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 21);
		n.setMatrixElement(2, 1, 9);
		n.setMatrixElement(2, 2, -2);
		n.setMatrixElement(3, 0, 11);
		n.setMatrixElement(3, 1, -2);
		n.setMatrixElement(3, 2, 5);

		GVectorNd diag = n.getDiagonal();
		Assert.assertEquals(4, diag.get(0), tolerance);
		Assert.assertEquals(26, diag.get(1), tolerance);
		Assert.assertEquals(21, diag.get(2), tolerance);
		Assert.assertEquals(11, diag.get(3), tolerance);

		// get the scaling
		GVectorNd scaleValues = n.getScalingFromUnreduced();

		// check scale factors
		Assert.assertEquals((1. / Math.sqrt(4)), scaleValues.get(0), tolerance);
		Assert.assertEquals((1. / Math.sqrt(26)), scaleValues.get(1), tolerance);
		Assert.assertEquals((1. / Math.sqrt(21)), scaleValues.get(2), tolerance);
		Assert.assertEquals((1. / Math.sqrt(11)), scaleValues.get(3), tolerance);

		// after reduction
		n.reduceMatrix();
		scaleValues = n.getScalingFromReduced();

		// check scale factors
		Assert.assertEquals((1. / Math.sqrt(4)), scaleValues.get(0), tolerance);
		Assert.assertEquals((1. / Math.sqrt(26)), scaleValues.get(1), tolerance);
		Assert.assertEquals((1. / Math.sqrt(21)), scaleValues.get(2), tolerance);
		Assert.assertEquals((1. / Math.sqrt(11)), scaleValues.get(3), tolerance);

		// check covariance matrix
		GMatrixNd cov = n.getInverseMatrix();
		// Element-wise inverse access must agree with the full inverse matrix at every (i, j).
		for (int i = 0; i < n.getSize(); i++) {
			for (int j = 0; j < n.getSize(); j++) {
				double covIJ = n.getInverseMatrixElement(i, j);
				Assert.assertEquals(cov.get(i, j), covIJ, tolerance);
			}
		}

		// get the covariance matrix and sqrt its diagonal elements
		cov = n.getInverseMatrix();
		// std holds √ of the inverse's diagonal. The last entry is 1/U(3,3) = 1/3, which is
		// √(1/9).
		double[] std = n.getStd();

		Assert.assertEquals(Math.sqrt(0.2990277777777778), std[0], tolerance);
		Assert.assertEquals(Math.sqrt(0.06), std[1], tolerance);
		Assert.assertEquals(Math.sqrt(0.06944444444444445), std[2], tolerance);
		Assert.assertEquals(Math.sqrt(0.1111111111111111), std[3], tolerance);

		// compute correlations
		double[] corr = n.getCorr();

		Assert.assertEquals(-0.348397788072126, corr[0], tolerance);
		Assert.assertEquals(0.356610976779838, corr[1], tolerance);
		Assert.assertEquals(-0.516397779494322, corr[2], tolerance);
		Assert.assertEquals(0.167631515914308, corr[3], tolerance);
		Assert.assertEquals(-0.408248290463863, corr[4], tolerance);
		Assert.assertEquals(0.316227766016838, corr[5], tolerance);

	}

	/**
	 * The largest eigenvalue of N is about 33.21, whether taken from the unreduced matrix or from
	 * the factor; with the 1/√diagonal scale values it is about 1.43. The plain variants are
	 * called before reduceMatrix and the FromReduced variants after it.
	 */
	@Test
	public void testLagestEigenvalue() {
		// due to inaccuracy in the estimation of the EV be less precise
		double tolerance = 0.002;

		Normals n = new Normals(new int[] { 1, 2, 3, 3 });
		n.setMatrixElement(0, 0, 4);
		n.setMatrixElement(1, 0, 26);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 21);
		n.setMatrixElement(2, 1, 9);
		n.setMatrixElement(2, 2, -2);
		n.setMatrixElement(3, 0, 11);
		n.setMatrixElement(3, 1, -2);
		n.setMatrixElement(3, 2, 5);

		// check result
		double eigenvalue = n.largestEigenvalue();

		Assert.assertEquals(33.21235322915586, eigenvalue, tolerance);

		// get the scaling
		GVectorNd scaleValues = n.getScalingFromUnreduced();
		eigenvalue = n.largestEigenvalue(scaleValues);

		Assert.assertEquals(1.429565956064873, eigenvalue, tolerance);

		// reduce first
		n.reduceMatrix();

		eigenvalue = n.largestEigenvalueFromReduced();

		Assert.assertEquals(33.21235322915586, eigenvalue, tolerance);

		eigenvalue = n.largestEigenvalueFromReduced(scaleValues);

		Assert.assertEquals(1.429565956064873, eigenvalue, tolerance);

	}

	/**
	 * smallestEigenvalue works on the factor, so the scale values are taken before reduceMatrix
	 * replaces N with U. The expected results are 3.04 unscaled and 0.343 scaled.
	 */
	@Test
	public void testSmallestEigenvalue() {
		double tolerance = 1e-8;

		Normals n = new Normals(new int[] { 1, 2, 3, 3 });
		n.setMatrixElement(0, 0, 4);
		n.setMatrixElement(1, 0, 26);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 21);
		n.setMatrixElement(2, 1, 9);
		n.setMatrixElement(2, 2, -2);
		n.setMatrixElement(3, 0, 11);
		n.setMatrixElement(3, 1, -2);
		n.setMatrixElement(3, 2, 5);

		// reduced
		GVectorNd scaleValues = n.getScalingFromUnreduced();
		n.reduceMatrix();

		double eigenvalue = n.smallestEigenvalue();
		Assert.assertEquals(3.040051163898016, eigenvalue, tolerance);

		eigenvalue = n.smallestEigenvalue(scaleValues);
		Assert.assertEquals(0.34311394195845, eigenvalue, tolerance);

	}

	/**
	 * The expected 0.24001 equals the scaled smallest eigenvalue over the scaled largest one from
	 * the two tests above: 0.34311 / 1.42957.
	 */
	@Test
	public void testInverseConditionNumber() {
		// due to inaccuracy in large numbers in the normals and the estimation of the EV be less precise
		double tolerance = 0.0004;

		Normals n = new Normals(new int[] { 1, 2, 3, 3 });
		n.setMatrixElement(0, 0, 4);
		n.setMatrixElement(1, 0, 26);
		n.setMatrixElement(1, 1, 2);
		n.setMatrixElement(2, 0, 21);
		n.setMatrixElement(2, 1, 9);
		n.setMatrixElement(2, 2, -2);
		n.setMatrixElement(3, 0, 11);
		n.setMatrixElement(3, 1, -2);
		n.setMatrixElement(3, 2, 5);

		// reduced, get the condition
		n.reduceMatrix();

		double invCond = n.getInverseConditionNumber();

		Assert.assertEquals(0.2400126699316, invCond, tolerance);
	}

	/**
	 * A diagonal matrix with diagonal (1, 0, 1, 1). Reduction meets one zero pivot, so the rank is
	 * 3.
	 */
	@Test
	public void testRankDefect() {
		double tolerance = 0.0004;

		// diagonal matrix with one zero on the diagonal
		Normals n = new Normals(new int[] { 1, 1, 1, 1 });
		n.setMatrixElement(0, 0, 1);
		n.setMatrixElement(1, 0, 0);
		n.setMatrixElement(2, 0, 1);
		n.setMatrixElement(3, 0, 1);

		n.reduceMatrix();

		Assert.assertTrue(n.getRank() == 3);  // which, for test purposes, indirectly => rank defect > 0.

		// reduce a short rhs starting at different rows
		GVectorNd rhs = new GVectorNd(new double[] { 1, 1 });
		// The two entries occupy rows 0 and 1. Row 0 gives 1/1 = 1, and row 1, the zero pivot, is
		// expected to give 0.
		GVectorNd res0 = n.reduceVector(0, rhs);
		Assert.assertEquals(1, res0.get(0), tolerance);
		Assert.assertEquals(0, res0.get(1), tolerance);

		// Starting at row 1, the zero pivot comes first, so the results flip to (0, 1).
		GVectorNd res1 = n.reduceVector(1, rhs);
		Assert.assertEquals(0, res1.get(0), tolerance);
		Assert.assertEquals(1, res1.get(1), tolerance);

		// Rows 2 and 3 both have unit pivots, so both entries stay 1.
		GVectorNd res2 = n.reduceVector(2, rhs);
		Assert.assertEquals(1, res2.get(0), tolerance);
		Assert.assertEquals(1, res2.get(1), tolerance);

	}

	/**
	 * Reduce right hand sides shorter than the matrix, starting at row 0, and print the results.
	 */
	@Test
	public void testReduceVector2() {
		double tolerance = 0.0004;

		// Tridiagonal N with 2 on the diagonal and 1 in each (c,1) entry. Its eigenvalues
		// 2+2cos(kπ/5) are all positive, so full rank 4 is expected.
		Normals n = new Normals(new int[] { 1, 2, 2, 2 });
		n.setMatrixElement(0, 0, 2);
		n.setMatrixElement(1, 0, 2);
		n.setMatrixElement(2, 0, 2);
		n.setMatrixElement(3, 0, 2);
		n.setMatrixElement(1, 1, 1);
		n.setMatrixElement(2, 1, 1);
		n.setMatrixElement(3, 1, 1);

		n.reduceMatrix();

		Assert.assertTrue(n.getRank() == 4);

		GVectorNd rhs0 = new GVectorNd(new double[] { 1, 1 });
		// The results are only printed. A length-2 vector starting at row 0 covers rows 0 and 1.
		GVectorNd res0 = n.reduceVector(0, rhs0);
		System.out.println("[" + res0.get(0) + "," + res0.get(1) + "]");

		// Same two leading entries plus an explicit zero for row 2, to compare with the shorter
		// vector above.
		GVectorNd rhs1 = new GVectorNd(new double[] { 1, 1, 0 });
		GVectorNd res1 = n.reduceVector(0, rhs1);
		System.out.println("[" + res1.get(0) + "," + res1.get(1) + "," + res1.get(2) + "]");

	}

}
