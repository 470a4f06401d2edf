/*
 * Unit tests for GMatrixNd that build matrices of fixed or random size and check each operation
 * against values computed directly from get(). They cover dimensions, copies, identity, row and
 * column extraction, packed vectors, matrix-vector and matrix-matrix products, in-place add,
 * subtract and negate, inversion and scaling. Most element checks allow 1e-3, while round-trip
 * results (subtract after add, product with the inverse) are compared with the tighter TOLERANCE.
 * The tests share only the random generator.
 */
package gaia.cu1.tools.numeric.algebra.test;

import gaia.cu1.tools.exception.GaiaNumericException;
import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVectorNd;

import java.util.Random;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link GMatrixNd} unit tests.
 */
public class GMatrixNdTest
{
  /** Tolerance for the test. */
  private static final double TOLERANCE = 1e-10;

  /** A logger for this object. */
  private static Logger logger = LoggerFactory
      .getLogger(GMatrixNdTest.class);

  /** Quick Random Number Generator for testing purposes. */
  private final Random rg = new Random();

  @Test
  public void testDimensions ()
  {
    // nextInt(99) + 1 gives a size from 1 to 99, so a matrix never has zero rows or columns.
    final int nRow = this.rg.nextInt(99) + 1;
    final int nCol = this.rg.nextInt(99) + 1;
    final GMatrixNd m = new GMatrixNd(nRow, nCol);
    Assert.assertEquals("nRows: ", nRow, m.getRowDimension());
    Assert.assertEquals("nCols: ", nCol, m.getColumnDimension());
    // For example, sizes 7 and 7 must report squared and 7 and 9 must not.
    Assert.assertEquals("is squared? ", nRow == nCol, m.isSquared());
    Assert.assertTrue("This should be squared: ", (new GMatrixNd(nRow, nRow)).isSquared());
  }

  @Test
  public void testConstructWithCopy ()
  {
    final int nRow = this.rg.nextInt(99) + 1;
    final int nCol = this.rg.nextInt(99) + 1;
    final GMatrixNd m = new GMatrixNd(nRow, nCol);
    // The copy is built from the live backing array, so the later set() on m shows whether the
    // data was really copied rather than shared.
    final GMatrixNd copy = GMatrixNd.constructWithCopy(m.getArrayRef());
    Assert.assertTrue("The two matrices should be equal: ", m.equals(copy));
    final int iRow = this.rg.nextInt(nRow);
    final int iCol = this.rg.nextInt(nCol);
    final double val = this.rg.nextDouble();
    m.set(iRow, iCol, val);
    // The copy must keep its old value at the changed cell.
    Assert.assertFalse("These should not be the same: ", copy.get(iRow, iCol) == val);
  }

  @Test
  public void testClone ()
  {
    final int nRow = this.rg.nextInt(99) + 1;
    final int nCol = this.rg.nextInt(99) + 1;
    final GMatrixNd m = new GMatrixNd(nRow, nCol);
    // Same check as the copy test: a change to the original must not reach the clone.
    final GMatrixNd clone = m.clone();
    Assert.assertTrue("The two matrices should be equal: ", m.equals(clone));
    final int iRow = this.rg.nextInt(nRow);
    final int iCol = this.rg.nextInt(nCol);
    final double val = this.rg.nextDouble();
    m.set(iRow, iCol, val);
    Assert.assertFalse("These should not be the same: ", clone.get(iRow, iCol) == val);
  }

  @Test
  public void testIdentity ()
  {
    final int dim = 10;
    final GMatrixNd ident = GMatrixNd.identity(dim);
    for (int i = 0; i < dim; i++)
    {
      for (int j = 0; j < dim; j++)
      {
        if (i == j)
        {
          // A delta of one ulp of 1.0 makes this close to an exact check.
          Assert.assertEquals("Diagonal elements not equal to 1", 1.,
              ident.get(i, j), Math.ulp(1.));
        }
        else
        {
          Assert.assertEquals("Non-diagonal elements not equal to 0", 0.,
              ident.get(i, j), Math.ulp(1.));
        }
      }
    }
  }

  @Test
  public void testGetRowPackedVector ()
  {
    final int m = 100;
    final int n = 200;
    final GMatrixNd mat = GMatrixNd.random(m, n);
    // Row-packed layout puts element (r, c) at n * r + c; with n = 200, element (2, 5) is at index
    // 405.
    final GVectorNd v = mat.getRowPackedVector();
    for (int r = 0; r < m; r++)
    {
      for (int c = 0; c < n; c++)
      {
        Assert.assertEquals("testGetRowPackedVector : ", mat.get(r, c),
            v.get(n * r + c), 1.e-3);
      }
    }
  }

  @Test
  public void testGetColumnPackedVector ()
  {
    final int m = 100;
    final int n = 200;
    final GMatrixNd mat = GMatrixNd.random(m, n);
    // Column-packed layout puts element (r, c) at m * c + r; with m = 100, element (2, 5) is at
    // index 502.
    final GVectorNd v = mat.getColumnPackedVector();
    for (int r = 0; r < m; r++)
    {
      for (int c = 0; c < n; c++)
      {
        Assert.assertEquals("testGetColumnPackedVector : ", mat.get(r, c),
            v.getElementAsDouble(m * c + r), 1.e-3);
      }
    }
  }

  @Test
  public void testGetRowArrayCopy ()
  {
    final int m = 100;
    final int n = 200;
    final GMatrixNd mat = GMatrixNd.random(m, n);
    // Row 13 of a 100 x 200 matrix must hold 200 values matching get(13, c).
    final double[] r13 = mat.getRowArrayCopy(13);
    for (int c = 0; c < n; c++)
    {
      Assert.assertEquals("testGetRowArrayCopy : ", mat.get(13, c), r13[c], 1.e-3);
    }
  }

  @Test
  public void testGetRowVector ()
  {
    final int m = 100;
    final int n = 200;
    final GMatrixNd mat = GMatrixNd.random(m, n);
    final GVectorNd v = mat.getRowVector(13);
    for (int c = 0; c < n; c++)
    {
      Assert.assertEquals("testGetRowVector : ", mat.get(13, c),
          v.getElementAsDouble(c), 1.e-3);
    }
  }

  @Test
  public void testGetRows ()
  {
    final int m = 100;
    final int n = 200;
    final GMatrixNd mat = GMatrixNd.random(m, n);
    final int[] index = new int[] { 53, 92, 98 };
    // Row r of the sub-matrix must equal row index[r] of the source, in the order the indices are
    // given.
    final GMatrixNd sub = mat.getRows(index);
    for (int r = 0; r < index.length; r++)
    {
      for (int c = 0; c < n; c++)
      {
        Assert.assertEquals("testGetRows : " + r + " " + c + " ", mat.get(index[r], c),
            sub.get(r, c), 1.e-3);
      }
    }
  }

  @Test
  public void testGetColumnArrayCopy ()
  {
    final int m = 100;
    final int n = 200;
    final GMatrixNd mat = GMatrixNd.random(m, n);
    final double[] c13 = mat.getColumnArrayCopy(13);
    for (int r = 0; r < m; r++)
    {
      Assert.assertEquals("testGetColumnArrayCopy : ", mat.get(r, 13), c13[r],
          1.e-3);
    }
  }

  @Test
  public void testGetColumnVector ()
  {
    final int m = 100;
    final int n = 200;
    final GMatrixNd mat = GMatrixNd.random(m, n);
    final GVectorNd v = mat.getColumnVector(13);
    for (int r = 0; r < m; r++)
    {
      Assert.assertEquals("testGetColumnVector : ", mat.get(r, 13),
          v.getElementAsDouble(r), 1.e-3);
    }
  }

  @Test
  public void testGetColumns ()
  {
    final int m = 100;
    final int n = 200;
    final GMatrixNd mat = GMatrixNd.random(m, n);
    final int[] index = new int[] { 53, 92, 98 };
    // Column c of the sub-matrix must equal column index[c] of the source.
    final GMatrixNd sub = mat.getColumns(index);
    for (int r = 0; r < m; r++)
    {
      for (int c = 0; c < index.length; c++)
      {
        Assert.assertEquals("testGetRows : ", mat.get(r, index[c]), sub.get(r, c),
            1.e-3);
      }
    }
  }

  @Test
  public void testTimesGVectorNd ()
  {
    int m = 100;
    int n = 200;
    GMatrixNd mat = GMatrixNd.random(m, n);
    // A row has length n = 200, which matches the column count, so the 100 x 200 by 200 product is
    // allowed and yields 100 values.
    GVectorNd v = mat.getRowVector(13);
    GVectorNd u = mat.times(v);
    final double[] uu = new double[m];
    // Reference product: uu[i] is the dot product of row i with v, summed term by term.
    for (int i = 0; i < m; i++)
    {
      uu[i] = 0.0;
      for (int j = 0; j < n; j++)
      {
        uu[i] += mat.get(i, j) * v.get(j);
      }
    }
    for (int c = 0; c < m; c++)
      Assert.assertEquals("testTimesGVector [general case] : ", uu[c], u.get(c),
          1.e-3);

    // square matrix:
    m = 5;
    n = 5;
    mat = GMatrixNd.random(m, n);
    v = mat.getRowVector(3);
    // u is fetched on its own before the product, so the reference sum uses the row as it was
    // before times(v) ran.
    u = mat.getRowVector(3);
    v = mat.times(v);
    // uu still has length 100 from the first case; only its first 5 entries are refilled and
    // checked here.
    for (int i = 0; i < m; i++)
    {
      uu[i] = 0.0;
      for (int j = 0; j < n; j++)
      {
        uu[i] += mat.get(i, j) * u.get(j);
      }
    }
    for (int c = 0; c < m; c++)
      Assert.assertEquals("testTimesGVector [squared matrix] : ", uu[c], v.get(c),
          1.e-3);

    // non allowed matrix-vector product:
    m = 100;
    n = 200;
    mat = GMatrixNd.random(m, n);
    // A column has length m = 100, which does not match the 200 columns, so the product must
    // throw.
    v = mat.getColumnVector(56);
    try
    {
      u = mat.times(v);
      Assert.fail("An exception should have been thrown and caught.");
    }
    // an exception should occur here 
    catch (final IllegalArgumentException e)
    {
      Assert.assertTrue("Expected exception", true);
    }
  }

  @Test
  public void testAddSubNegate ()
  {
    final int m = 100;
    final int n = 200;
    final GMatrixNd mat1 = GMatrixNd.random(m, n);
    final GMatrixNd mat2 = GMatrixNd.random(m, n);
    final GMatrixNd mat3 = mat1.clone();
    Assert.assertTrue("Before operating : ", mat1.equals(mat3));
    // add() changes mat1 in place, so mat1 now holds mat1 + mat2 while mat3 keeps the old values.
    mat1.add(mat2);
    Assert.assertFalse("After operating : ", mat1.equals(mat3));
    final int i = this.rg.nextInt(m);
    final int j = this.rg.nextInt(n);
    Assert.assertEquals("Checking on a random element: ", mat1.get(i, j),
        mat2.get(i, j) + mat3.get(i, j), 1.e-3);
    mat1.sub(mat2);
    // Subtracting mat2 should restore the old values up to rounding, hence the tolerance form of
    // equals.
    Assert.assertTrue("After subtraction : ", mat1.equals(mat3, TOLERANCE));
    Assert.assertEquals("Checking on a random element: ", mat1.get(i, j),
        mat3.get(i, j), TOLERANCE);
    mat1.add(mat2);
    // Adding mat2 and then its negation should again leave mat3's values.
    mat1.add(mat2.negate());
    Assert.assertTrue("After addition of negation : ", mat1.equals(mat3, TOLERANCE));
  }

  @Test
  public void testTimesGMatrixNd ()
  {
    int m = 100;
    int n = 200;
    GMatrixNd mat1 = GMatrixNd.random(m, n);
    GMatrixNd mat2 = GMatrixNd.random(n, m);
    GMatrixNd mat3 = mat1.clone();
    Assert.assertTrue("Before operating : ", mat1.equals(mat3));
    // A 100 x 200 by 200 x 100 product is 100 x 100; mat1 itself must stay unchanged.
    GMatrixNd res = mat1.times(mat2);
    Assert.assertTrue("After operating : ", mat1.equals(mat3));
    int i = this.rg.nextInt(m);
    // Both indices range over m because the result has m rows and m columns.
    int j = this.rg.nextInt(m);
    Assert.assertEquals("Checking on the row dimension: ", res.getRowDimension(), m);
    Assert.assertEquals("Checking on the column dimension: ",
        res.getColumnDimension(), m);
    // Each result element is row i of the left factor dotted with column j of the right.
    Assert.assertEquals("Checking on a random element: ", res.get(i, j),
        mat3.getRowVector(i).dot(mat2.getColumnVector(j)), 1.e-3);

    // square matrix:
    m = 100;
    n = 100;
    mat1 = GMatrixNd.random(m, n);
    mat2 = GMatrixNd.random(n, m);
    mat3 = mat1.clone();
    Assert.assertTrue("Before operating : ", mat1.equals(mat3));
    // For two square factors the test expects times() to write the product into mat1, so the
    // returned value is not kept.
    mat1.times(mat2);
    Assert.assertFalse("After operating : ", mat1.equals(mat3));
    // i and j came from the 100 x 100 result above, so they are still valid for these 100 x 100
    // matrices.
    Assert.assertEquals("Checking on a random element: ", mat1.get(i, j),
        mat3.getRowVector(i).dot(mat2.getColumnVector(j)), 1.e-3);

    // not allowed square matrix:
    m = 100;
    n = 200;
    mat1 = GMatrixNd.random(m, n);
    // A 100 x 200 matrix times a 200 x 200 matrix is the case this block expects to throw.
    mat2 = GMatrixNd.random(n, n);
    try
    {
      res = mat1.times(mat2);
    }
    // an exception should occur here 
    catch (final IllegalArgumentException e)
    {
      Assert.assertTrue("Expected exception", true);
    }
  }

  @Test
  public void testInverse ()
  {
    final int m = this.rg.nextInt(99) + 1; // size of requested matrix (square)
    final GMatrixNd mat1 = GMatrixNd.random(m, m);
    final GMatrixNd mat2 = mat1.clone();
    // singular matrices are skipped
    if (mat1.det() != 0.)
    {
      try
      {
        Assert.assertTrue("Before operating the inversion : ", mat2.equals(mat1));
        // inverse() replaces mat1 with its inverse, so mat1 must now differ from the clone.
        mat1.inverse();
        Assert.assertFalse("After operating the inversion : ", mat2.equals(mat1));
        // Multiplying the untouched clone by the inverse should give the identity, which the check
        // after the try block tests.
        mat2.times(mat1);
      }
      catch (final GaiaNumericException e)
      {
        // TODO what should we really check ???
      }
      Assert.assertTrue("After multiplying by the inverse : ", mat2.equals(
          GMatrixNd.identity(m), TOLERANCE));
    }
  }

  /**
   * Tests that inverting a singular matrix returns a GaiaNumericException.
   */
  @Test
  public void testInverseOfSingularMatrix ()
  {
    // The zero first row makes the determinant exactly zero, so no inverse exists.
    final GMatrixNd mat1 = new GMatrixNd(new double[][] {
        {0., 0., 0., 0.},
        {0., 1., 0., 0.},
        {0., 0., 1., 0.},
        {0., 0., 0., 1.}});
    Assert.assertEquals(0., mat1.det(), TOLERANCE);
    try
    {
      mat1.inverse();
      // Reached only if inverse() returned normally, which this test counts as a failure.
      Assert.fail("An exception should have been thrown and caught.");
    }
    catch (final GaiaNumericException e)
    {
      Assert.assertTrue("Success!", true);
    }
  }

  @Test
  public void testScale ()
  {
    final int m = this.rg.nextInt(99) + 1;
    final GMatrixNd mat1 = GMatrixNd.random(m, m);
    final GMatrixNd mat2 = mat1.clone();
    // nextDouble() gives a factor in [0, 1), so every element should shrink or become zero.
    final double fac = this.rg.nextDouble();
    mat1.scale(fac);
    final int i = this.rg.nextInt(m);
    final int j = this.rg.nextInt(m);
    // One random element stands in for the whole matrix: it must equal the old value times the
    // factor.
    Assert.assertEquals("Checking on a random element: ", mat1.get(i, j),
        mat2.get(i, j) * fac, 1.e-3);
  }
}
