/*
 * Checks a banded, block-structured symmetric system in three stages: reduceMatrix replaces the
 * stored blocks with their Cholesky factor, reduceRhs applies forward substitution to the
 * right-hand side, and solveRhs applies back substitution to give the solution. The expected
 * values assume that order of calls, and each stage is compared with hand-computed numbers. The
 * first case uses scalar blocks and the second uses 2x2 blocks.
 */
package gaia.cu1.tools.numeric.leastsquares.test;

import gaia.cu1.tools.numeric.leastsquares.BlockNormals;

import org.junit.Assert;
import org.junit.Test;

public class BlockNormalsTest {
	/**
	 * Checks reduction and solution of blocked normals with 1x1 blocks.
	 */
	@Test
	public void testBlockedNormals1() {
		double tolerance = 1e-15;

		BlockNormals bn = new BlockNormals(1, 4);
		bn.zeroRhs();
		bn.zeroMatrix();
		// The second block index is the offset left of the diagonal: (i,0) holds A[i][i] and (i,j)
		// holds A[i][i-j]. The values set here form the same 4x4 matrix as in BlockTest, whose
		// Cholesky factor has rows (2), (1,5), (-1,2,4) and (2,1,-1,3).
		bn.setMatrixBlock(0, 0, new double[][] { { 4.0 } });
		bn.setMatrixBlock(1, 0, new double[][] { { 26.0 } });
		bn.setMatrixBlock(1, 1, new double[][] { { 2.0 } });
		bn.setMatrixBlock(2, 0, new double[][] { { 21.0 } });
		bn.setMatrixBlock(2, 1, new double[][] { { 9.0 } });
		bn.setMatrixBlock(2, 2, new double[][] { { -2.0 } });
		bn.setMatrixBlock(3, 0, new double[][] { { 15.0 } });
		bn.setMatrixBlock(3, 1, new double[][] { { -4.0 } });
		bn.setMatrixBlock(3, 2, new double[][] { { 7.0 } });
		bn.setMatrixBlock(3, 3, new double[][] { { 4.0 } });
		bn.setRhsBlock(0, new double[] { 1.0 });
		bn.setRhsBlock(1, new double[] { 2.0 });
		bn.setRhsBlock(2, new double[] { 3.0 });
		bn.setRhsBlock(3, new double[] { 4.0 });

		// Each block is overwritten with the matching factor entry in the same offset layout, so
		// (1,0) becomes the diagonal L[1][1] = sqrt(26 - 1*1) = 5, and (1,1) becomes L[1][0] = 2/2
		// = 1.
		bn.reduceMatrix();

		Assert.assertEquals(bn.getMatrixElement(0, 0).toArray()[0], 2.0, tolerance);

		Assert.assertEquals(bn.getMatrixElement(1, 1).toArray()[0], 1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(1, 0).toArray()[0], 5.0, tolerance);

		Assert.assertEquals(bn.getMatrixElement(2, 2).toArray()[0], -1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(2, 1).toArray()[0], 2.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(2, 0).toArray()[0], 4.0, tolerance);

		Assert.assertEquals(bn.getMatrixElement(3, 3).toArray()[0], 2.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(3, 2).toArray()[0], 1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(3, 1).toArray()[0], -1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(3, 0).toArray()[0], 3.0, tolerance);

		// Forward substitution with the factor: y0 = 1/2 = 0.5, y1 = (2 - 1*0.5)/5 = 0.3 and y2 =
		// (3 + 0.5 - 2*0.3)/4 = 0.725.
		bn.reduceRhs();

		Assert.assertEquals(bn.getRhsElement(0).toArray()[0], 0.5, tolerance);
		Assert.assertEquals(bn.getRhsElement(1).toArray()[0], 0.3, tolerance);
		Assert.assertEquals(bn.getRhsElement(2).toArray()[0], 0.725, tolerance);
		Assert.assertEquals(bn.getRhsElement(3).toArray()[0], 1.1416666666666666, tolerance);

		// Back substitution with the transposed factor starts from the last row, so x3 =
		// 1.1416666/3 = 0.3805555, and the earlier entries follow from it.
		bn.solveRhs();

		Assert.assertEquals(bn.getRhsElement(0).toArray()[0], 0.07097222222222223, tolerance);
		Assert.assertEquals(bn.getRhsElement(1).toArray()[0], -0.12666666666666668, tolerance);
		Assert.assertEquals(bn.getRhsElement(2).toArray()[0], 0.27638888888888885, tolerance);
		Assert.assertEquals(bn.getRhsElement(3).toArray()[0], 0.38055555555555554, tolerance);

	}

	/**
	 * Checks reduction and solution of blocked normals with 2x2 blocks.
	 */
	@Test
	public void testBlockedNormals2() {
		double tolerance = 1e-15;

		// The array entries match the number of blocks set in each row below (1, 2, 3 and 3), so
		// row 3 has blocks only at offsets 0 to 2. Unlike the first test, nothing is zeroed before
		// filling.
		BlockNormals bn = new BlockNormals(2, new int[] { 1, 2, 3, 3 });
		bn.setMatrixBlock(0, 0, new double[][] { { 4.0, 2.0 }, { 2.0, 10.0 } });
		bn.setMatrixBlock(1, 0, new double[][] { { 21.0, 5.0 }, { 5.0, 7.0 } });
		bn.setMatrixBlock(1, 1, new double[][] { { -2.0, 5.0 }, { 2.0, 4.0 } });
		bn.setMatrixBlock(2, 0, new double[][] { { 18.0, -1.0 }, { -1.0, 20.0 } });
		bn.setMatrixBlock(2, 1, new double[][] { { 10.0, 2.0 }, { 1.0, -1.0 } });
		bn.setMatrixBlock(2, 2, new double[][] { { -4.0, -2.0 }, { 2.0, -2.0 } });
		bn.setMatrixBlock(3, 0, new double[][] { { 6.0, 4.0 }, { 4.0, 30.0 } });
		bn.setMatrixBlock(3, 1, new double[][] { { 2.0, 9.0 }, { 0.0, 4.0 } });
		bn.setMatrixBlock(3, 2, new double[][] { { 4.0, 1.0 }, { 0.0, 0.0 } });
		bn.setRhsBlock(0, new double[] { 1.0, 2.0 });
		bn.setRhsBlock(1, new double[] { 3.0, 4.0 });
		bn.setRhsBlock(2, new double[] { 5.0, 6.0 });
		bn.setRhsBlock(3, new double[] { 7.0, 8.0 });

		// The printed blocks are for inspection only, and no assertion depends on them.
		System.out.println(bn.matrixToString());
		System.out.println(bn.rhsToString());

		bn.reduceMatrix();

		System.out.println(bn.matrixToString());

		bn.reduceRhs();

		System.out.println(bn.rhsToString());

		bn.solveRhs();

		System.out.println(bn.rhsToString());

		// Diagonal blocks become lower triangular factors read in row-major order, so index 1 is
		// not checked. For [[4,2],[2,10]] the factor entries are 2, then 2/2 = 1, then sqrt(10 -
		// 1*1) = 3.
		Assert.assertEquals(bn.getMatrixElement(0, 0).toArray()[0], 2.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(0, 0).toArray()[2], 1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(0, 0).toArray()[3], 3.0, tolerance);

		Assert.assertEquals(bn.getMatrixElement(1, 0).toArray()[0], 4.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(1, 0).toArray()[2], 1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(1, 0).toArray()[3], 2.0, tolerance);

		// Off-diagonal blocks are full matrices, so all four entries are checked.
		Assert.assertEquals(bn.getMatrixElement(1, 1).toArray()[0], -1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(1, 1).toArray()[1], 2.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(1, 1).toArray()[2], 1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(1, 1).toArray()[3], 1.0, tolerance);

		Assert.assertEquals(bn.getMatrixElement(3, 0).toArray()[0], 1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(3, 0).toArray()[2], 2.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(3, 0).toArray()[3], 5.0, tolerance);

		Assert.assertEquals(bn.getMatrixElement(3, 2).toArray()[0], 1.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(3, 2).toArray()[1], 0.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(3, 2).toArray()[2], 0.0, tolerance);
		Assert.assertEquals(bn.getMatrixElement(3, 2).toArray()[3], 0.0, tolerance);

		Assert.assertEquals(bn.getRhsElement(0).toArray()[0], 0.9682834201388889, tolerance);
		Assert.assertEquals(bn.getRhsElement(0).toArray()[1], 0.17032118055555556, tolerance);
		Assert.assertEquals(bn.getRhsElement(1).toArray()[0], -0.4862890625, tolerance);
		Assert.assertEquals(bn.getRhsElement(1).toArray()[1], -0.16994791666666667, tolerance);
		Assert.assertEquals(bn.getRhsElement(2).toArray()[0], 0.3958333333333333, tolerance);
		Assert.assertEquals(bn.getRhsElement(2).toArray()[1], -1.1315625, tolerance);
		Assert.assertEquals(bn.getRhsElement(3).toArray()[0], 3.08, tolerance);
		Assert.assertEquals(bn.getRhsElement(3).toArray()[1], 0.006875, tolerance);

	}
}
