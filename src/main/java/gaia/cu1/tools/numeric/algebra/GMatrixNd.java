package gaia.cu1.tools.numeric.algebra;

import Jama.CholeskyDecomposition;
import Jama.EigenvalueDecomposition;
import Jama.LUDecomposition;
import Jama.Matrix;
import Jama.QRDecomposition;
import Jama.SingularValueDecomposition;

import gaia.cu1.tools.exception.GaiaNumericException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.Serializable;
import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <code>GMatrixNd</code> is a class for the (internal) representation of
 * matrices in the pipeline. All actual implementation of linear algebra is
 * based on <code>Jama</code>. This class only provides an abstract interface
 * with additional methods needed for java serialization, gaia specific data
 * operations and test functions.
 */
public class GMatrixNd implements Serializable, GMatrix<GMatrixNd, GVectorNd> {

    /**
     * Shared by all instances; only the in-place transpose path logs through it.
     */
    private static Logger logger = LoggerFactory.getLogger(GMatrixNd.class);

    /**
     * Keep this fixed so that serialized matrices stay readable; the Jama matrix is serialized
     * along with the wrapper.
     */
    private static final long serialVersionUID = 1297417119231963980L;

    /**
     * Internal <code>Matrix</code> which stores the matrix information.
     */
    private Matrix me;

    /**
     * Construct an empty matrix.
     */
    public GMatrixNd() {
    }

    /**
     * Construct an M-by-N matrix of zeros.
     * 
     * @param M Number of rows.
     * @param N Number of colums.
     */
    public GMatrixNd(int M, int N) {
        me = new Matrix(M, N);
    }

    /**
     * Construct an M-by-N constant matrix. Elements are all set to the given
     * value.
     * 
     * @param M Number of rows.
     * @param N Number of colums.
     * @param s Fill the matrix with this scalar value.
     */
    public GMatrixNd(int M, int N, double s) {
        me = new Matrix(M, N, s);
    }

    /**
     * Construct a matrix from a 2D array.
     * 
     * @param A Two-dimensional array of doubles.
     */
    public GMatrixNd(double[][] A) {
        me = new Matrix(A);
    }

    /**
     * Construct a matrix quickly without checking arguments.
     * 
     * @param A Two-dimensional <code>double[][]</code>array of doubles.
     * @param m Number of rows.
     * @param n Number of colums.
     */
    public GMatrixNd(double[][] A, int m, int n) {
        me = new Matrix(A, m, n);
    }

    /**
     * Construct a matrix from a one-dimensional packed array.
     * 
     * @param vals One-dimensional <code>double[]</code>array
     *            of <code>double</code>, packed by columns (ala Fortran).
     * @param m Number of rows.
     */
    public GMatrixNd(double[] vals, int m) {
        me = new Matrix(vals, m);
    }

    /**
     * Construct a new <code>GMatrixNd</code> from a
     * <code>Jama.Matrix</code>.
     * 
     * @param in input matrix
     */
    public GMatrixNd(Matrix in) {
        // No copy is made: later changes through either the Jama matrix or this wrapper are seen
        // by both.
        me = in;
    }

    /**
     * Construct a new <code>GMatrixNd</code> sharing the internal matrix of
     * the given one (no copy is made).
     * 
     * @param in input matrix
     */
    public GMatrixNd(GMatrixNd in) {
        // In-place operations on either wrapper act on the same elements. negate, square times and
        // set(double[][]) replace the internal matrix and break the link.
        me = in.me;
    }

    @Override
    public boolean isSquared() {
        return getRowDimension() == getColumnDimension();
    }

    /**
     * Clone the GMatrix object.
     * 
     * @return the clone.
     */
    @Override
    public GMatrixNd clone() {
        // Deep copy of the elements, unlike the copy constructor.
        return new GMatrixNd(this.toJamaMatrix().copy());
    }

    /**
     * Construct a matrix from a copy of a 2-D <code>double</code> array.
     * 
     * @param A Two-dimensional <code>double[][]</code> array of doubles.
     * @exception System.IllegalArgumentException All rows must have the same
     *                length
     * @see Matrix#Matrix(double[][])
     */
    public static GMatrixNd constructWithCopy(double[][] A) {
        return new GMatrixNd(Matrix.constructWithCopy(A));
    }

    /**
     * Returns the corresponding <code>Matrix</code> object (from Jama)
     * 
     * @return matrix (Jama)
     */
    public Matrix toJamaMatrix() {
        return me;
    }

    /**
     * Make a one-dimensional column packed copy of the internal array.
     * 
     * @return <code>double</code>[n*m], packed by columns ala Fortran.
     * @see Matrix#getColumnPackedCopy()
     */

    public double[] getColumnPackedCopy() {
        return this.toJamaMatrix().getColumnPackedCopy();
    }

    /**
     * Make a one-dimensional row packed copy of the internal array.
     * 
     * @return <code>double</code>[n*m], packed by rows.
     * @see Matrix#getRowPackedCopy()
     */

    public double[] getRowPackedCopy() {
        return this.toJamaMatrix().getRowPackedCopy();
    }

    /**
     * Get a submatrix.
     * 
     * @param i0 Initial row index.
     * @param i1 Final row index.
     * @param j0 Initial column index.
     * @param j1 Final column index.
     * @return <code>GMatrix(i1-i0+1,j1-j0+1)</code>
     * @exception System.ArrayIndexOutOfBoundsException Submatrix indices
     * @see Matrix#getMatrix(int, int, int, int)
     */
    public GMatrixNd getMatrix(int i0, int i1, int j0, int j1) {
        return new GMatrixNd(this.toJamaMatrix().getMatrix(i0, i1, j0, j1));
    }

    /**
     * Get a submatrix.
     * 
     * @param r Array of row indices.
     * @param c Array of column indices.
     * @return GMatrix(r.length,c. length)
     * @exception System.ArrayIndexOutOfBoundsException Submatrix indices
     * @see Matrix#getMatrix(int[], int[])
     */

    public GMatrixNd getMatrix(int[] r, int[] c) {
        return new GMatrixNd(this.toJamaMatrix().getMatrix(r, c));
    }

    /**
     * Get a submatrix.
     * 
     * @param i0 Initial row index.
     * @param i1 Final row index.
     * @param c Array of column indices.
     * @return GMatrix(i1-i0+1,c.length)
     * @exception System.ArrayIndexOutOfBoundsException Submatrix indices
     * @see Matrix#getMatrix(int, int, int[])
     */

    public GMatrixNd getMatrix(int i0, int i1, int[] c) {
        return new GMatrixNd(this.toJamaMatrix().getMatrix(i0, i1, c));
    }

    /**
     * Get a submatrix.
     * 
     * @param r Array of row indices.
     * @param j0 Initial column index.
     * @param j1 Final column index.
     * @return GMatrix(r.length,j1-j0 +1)
     * @exception System.ArrayIndexOutOfBoundsException Submatrix indices
     * @see Matrix#getMatrix(int[], int, int)
     */

    public GMatrixNd getMatrix(int[] r, int j0, int j1) {
        return new GMatrixNd(this.toJamaMatrix().getMatrix(r, j0, j1));
    }

    /**
     * Set a submatrix.
     * 
     * @param i0 Initial row index.
     * @param i1 Final row index.
     * @param j0 Initial column index.
     * @param j1 Final column index.
     * @param X A(i0:i1,j0:j1)
     * @exception System.ArrayIndexOutOfBoundsException Submatrix indices
     * @see Matrix#setMatrix(int, int, int, int, Matrix)
     */

    public void setMatrix(int i0, int i1, int j0, int j1, GMatrixNd X) {
        this.toJamaMatrix().setMatrix(i0, i1, j0, j1, X.toJamaMatrix());
    }

    /**
     * Set a submatrix.
     * 
     * @param r Array of row indices.
     * @param c Array of column indices.
     * @param X A(r(:),c(:))
     * @exception System.ArrayIndexOutOfBoundsException Submatrix indices
     * @see Matrix#setMatrix(int [], int [], Matrix)
     */

    public void setMatrix(int[] r, int[] c, GMatrixNd X) {
        this.toJamaMatrix().setMatrix(r, c, X.toJamaMatrix());
    }

    /**
     * Set a submatrix.
     * 
     * @param r Array of row indices.
     * @param j0 Initial column index.
     * @param j1 Final column index.
     * @param X A(r(:),j0:j1)
     * @exception System.ArrayIndexOutOfBoundsException Submatrix indices
     * @see Matrix#setMatrix(int [], int, int, Matrix)
     */

    public void setMatrix(int[] r, int j0, int j1, GMatrixNd X) {
        this.toJamaMatrix().setMatrix(r, j0, j1, X.toJamaMatrix());
    }

    /**
     * Set a submatrix.
     * 
     * @param i0 Initial row index.
     * @param i1 Final row index.
     * @param c Array of column indices.
     * @param X A(i0:i1,c(:))
     * @exception System.ArrayIndexOutOfBoundsException Submatrix indices
     * @see Matrix#setMatrix(int, int, int [], Matrix)
     */

    public void setMatrix(int i0, int i1, int[] c, GMatrixNd X) {
        this.toJamaMatrix().setMatrix(i0, i1, c, X.toJamaMatrix());
    }

    /**
     * Matrix 1-norm.
     * 
     * @return ||A||<sub>1</sub>.
     * @see Matrix#norm1()
     */
    public double norm1() {
        return this.toJamaMatrix().norm1();
    }

    /**
     * Matrix 2-norm.
     * 
     * @return ||A||<sub>2</sub> = s<sub>1</sub>
     * @see Matrix#norm2()
     */
    public double norm2() {
        return this.toJamaMatrix().norm2();
    }

    /**
     * Matrix infinity norm.
     * 
     * @return ||A||<sub>inf</sub>
     * @see Matrix#normInf()
     */
    public double normInf() {
        return this.toJamaMatrix().normInf();
    }

    /**
     * Matrix Frobenius norm.
     * 
     * @return ||A||<sub>F</sub> = sqrt(sum(diag(A'*A)))
     * @see Matrix#normF()
     */
    public double normF() {
        return this.toJamaMatrix().normF();
    }

    /**
     * Element-by-element multiplication, C = A.*B
     * 
     * @param B another GMatrix
     * @return A.*B
     * @exception System.IllegalArgumentException Matrix with incompatible
     *                dimensions
     * @see Matrix#arrayTimes(Matrix)
     */
    public GMatrixNd arrayTimes(GMatrixNd B) {
        return new GMatrixNd(this.toJamaMatrix().arrayTimes(B.toJamaMatrix()));
    }

    /**
     * Element-by-element multiplication in place, A = A.*B
     * 
     * @param B another GMatrix
     * @return A.*B
     * @exception System.IllegalArgumentException Matrix with incompatible
     *                dimensions
     * @see Matrix#arrayTimes(Matrix)
     */
    public GMatrixNd arrayTimesEquals(GMatrixNd B) {
        // Modifies this in place and returns it; arrayTimes leaves this unchanged.
        this.toJamaMatrix().arrayTimesEquals(B.toJamaMatrix());
        return this;
    }

    /**
     * Element-by-element right division, C = A./B
     * 
     * @param B another GMatrix
     * @return A./B
     * @exception System.IllegalArgumentException Matrix with incompatible
     *                dimensions
     * @see Matrix#arrayRightDivide(Matrix)
     */
    public GMatrixNd arrayRightDivide(GMatrixNd B) {
        return new GMatrixNd(this.toJamaMatrix().arrayRightDivide(B.toJamaMatrix()));
    }

    /**
     * Element-by-element right division in place, A = A./B
     * 
     * @param B another GMatrix
     * @return A./B
     * @exception System.IllegalArgumentException Matrix with incompatible
     *                dimensions
     * @see Matrix#arrayRightDivide(Matrix)
     */
    public GMatrixNd arrayRightDivideEquals(GMatrixNd B) {
        this.toJamaMatrix().arrayRightDivideEquals(B.toJamaMatrix());
        return this;
    }

    /**
     * Element-by-element left division, C = A.\B
     * 
     * @param B another GMatrix
     * @return A.\B
     * @exception System.IllegalArgumentException Matrix with incompatible
     *                dimensions
     * @see Matrix#arrayLeftDivide(Matrix)
     */
    public GMatrixNd arrayLeftDivide(GMatrixNd B) {
        return new GMatrixNd(this.toJamaMatrix().arrayLeftDivide(B.toJamaMatrix()));
    }

    /**
     * Element-by-element left division in place, A = A.\B
     * 
     * @param B another GMatrix
     * @return A.\B
     * @exception System.IllegalArgumentException Matrix with incompatible
     *                dimensions
     * @see Matrix#arrayLeftDivide(Matrix)
     */
    public GMatrixNd arrayLeftDivideEquals(GMatrixNd B) {
        this.toJamaMatrix().arrayLeftDivideEquals(B.toJamaMatrix());
        return this;
    }

    /**
     * LU Decomposition
     * 
     * @return LUDecomposition
     * @see Jama.LUDecomposition
     * @see LUDecomposition
     */
    public LUDecomposition lu() {
        return this.toJamaMatrix().lu();
    }

    /**
     * QR Decomposition
     * 
     * @return QRDecomposition
     * @see Jama.QRDecomposition
     * @see QRDecomposition
     */
    public QRDecomposition qr() {
        return this.toJamaMatrix().qr();
    }

    /**
     * Cholesky Decomposition
     * 
     * @return CholeskyDecomposition
     * @see Jama.CholeskyDecomposition
     * @see CholeskyDecomposition
     */
    public CholeskyDecomposition chol() {
        return this.toJamaMatrix().chol();
    }

    /**
     * Singular Value Decomposition
     * 
     * @return SingularValueDecomposition
     * @see Jama.SingularValueDecomposition
     * @see SingularValueDecomposition
     */
    public SingularValueDecomposition svd() {
        return this.toJamaMatrix().svd();
    }

    /**
     * Eigenvalue Decomposition
     * 
     * @return EigenvalueDecomposition
     * @see Jama.EigenvalueDecomposition
     * @see EigenvalueDecomposition
     */
    public EigenvalueDecomposition eig() {
        return this.toJamaMatrix().eig();
    }

    /**
     * Solve this * X = B
     * 
     * @param B right hand side
     * @return solution if GMatrix is square, least squares solution otherwise
     * @see Matrix#solve(Matrix)
     */
    public GMatrixNd solve(GMatrixNd B) {
        // Jama uses LU for a square matrix and QR otherwise. B must have as many rows as this.
        return new GMatrixNd(this.toJamaMatrix().solve(B.toJamaMatrix()));
    }

    /**
     * Solve X*this = B
     * 
     * @param B right hand side
     * @return solution if GMatrix is square, least squares solution otherwise
     * @see Matrix#solveTranspose(Matrix)
     */
    public GMatrixNd solveTranspose(GMatrixNd B) {
        return new GMatrixNd(this.toJamaMatrix().solveTranspose(B.toJamaMatrix()));
    }

    /**
     * Matrix rank.
     * 
     * @return effective numerical rank.
     * @see Matrix#rank()
     */
    public int rank() {
        // Each call runs a fresh singular value decomposition in Jama, as norm2 and cond do.
        return this.toJamaMatrix().rank();
    }

    /**
     * Matrix condition (2 norm).
     * 
     * @return ratio of largest to smallest singular value.
     * @see Matrix#cond()
     */
    public double cond() {
        return this.toJamaMatrix().cond();
    }

    /**
     * Get row dimension.
     * 
     * @return m, the number of rows.
     */
    @Override
    public int getRowDimension() {
        return this.toJamaMatrix().getRowDimension();
    }

    /**
     * Get column dimension.
     * 
     * @return n, the number of columns.
     */
    @Override
    public int getColumnDimension() {
        return this.toJamaMatrix().getColumnDimension();
    }

    /**
     * Access the internal two-dimensional array.
     * 
     * @return Pointer to the two-dimensional array of matrix elements.
     */
    public double[][] getArrayRef() {
        // The returned array is live: writes to it change this matrix and every wrapper sharing
        // it. toArray returns a copy instead.
        return this.toJamaMatrix().getArray();
    }

    @Override
    public double[][] toArray() {
        return this.toJamaMatrix().getArrayCopy();
    }

    /**
     * Get a single element.
     * 
     * @param i Row index.
     * @param j Column index.
     * @return A(i,j)
     * @exception System.ArrayIndexOutOfBoundsException
     */

    @Override
    public double get(int i, int j) {
        return this.toJamaMatrix().get(i, j);
    }

    /**
     * Set a single element.
     * 
     * @param i Row index.
     * @param j Column index.
     * @param s A(i,j).
     * @return this GMatrixNd object.
     * @exception System.ArrayIndexOutOfBoundsException
     */

    @Override
    public GMatrixNd set(int i, int j, double s) {
        this.toJamaMatrix().set(i, j, s);
        return this;
    }

    /**
     * (Over-)writes the content of the given matrix to the instance's matrix by
     * a element wise copy. Only the elements of the given matrix are copied.
     * 
     * @param b Matrix to copy to <i>this</i> matrix.
     * @return a reference to <i>this</i> matrix after the copy with the same
     *         contents as in the given matrix.
     */
    @Override
    public GMatrixNd set(GMatrixNd b) {
        int m = this.getRowDimension();
        int n = this.getColumnDimension();
        // Copies exactly this matrix's m-by-n range. b must have at least m rows and n columns, or
        // Jama throws ArrayIndexOutOfBoundsException; any extra rows or columns of b are ignored.
        // The internal array of this stays the same object.
        this.toJamaMatrix().setMatrix(0, m - 1, 0, n - 1, b.toJamaMatrix());
        return this;
    }

    /**
     * Replaces the internal jama matrix by a new one built from a copy of the
     * given double array.
     * 
     * @param A The double array the internal jama matrix should be using.
     * @return a reference to <code>this</code> after the set operation.
     */
    public GMatrixNd set(double[][] A) {
        // Replaces the internal matrix with a copy of A, so the dimensions may change. Wrappers
        // that shared the old internal matrix no longer follow this one.
        me = Matrix.constructWithCopy(A);
        return this;
    }

    @Override
    public GMatrixNd transpose() {
        // Transposing in place happens only when this property is true and the matrix is square.
        // In every other case a new object is returned and this is unchanged, so callers must
        // always use the return value.
        if (PropertyLoader.getPropertyAsBoolean("gaia.cu1.tools.numeric.algebra.inplace")) {
            logger.warn("The in-place use of transpose for this class is deprecated");
            if (this.isSquared()) {
                int m = getRowDimension();
                int n = getColumnDimension();
                // Jama's transpose builds a separate array before the copy back, so reading and
                // writing the same elements cannot mix old and new values.
                this.toJamaMatrix().setMatrix(0, m - 1, 0, n - 1, this.toJamaMatrix().transpose());
                return this;
            } else {
                return new GMatrixNd(this.toJamaMatrix().transpose());
            }
        } else {
            return new GMatrixNd(this.toJamaMatrix().transpose());
        }
    }

    @Override
    public double det() {
        // Jama computes the determinant through LU and throws IllegalArgumentException for a
        // non-square matrix.
        return this.toJamaMatrix().det();
    }

    @Override
    public double trace() {
        // Jama sums the diagonal up to min(m, n), so non-square matrices are accepted.
        return this.toJamaMatrix().trace();
    }

    @Override
    public GMatrixNd negate() {
        // negate swaps in a new Jama matrix instead of changing the array in place, unlike add,
        // sub and scale. Wrappers sharing the old internal matrix keep the old signs.
        this.me = this.toJamaMatrix().uminus();
        return this;
    }

    @Override
    public GMatrixNd add(GMatrixNd B) {
        // Mutates this in place, so sharing wrappers see the sum. B must have the same dimensions,
        // or Jama throws IllegalArgumentException.
        this.toJamaMatrix().plusEquals(B.toJamaMatrix());
        return this;
    }

    @Override
    public GMatrixNd sub(GMatrixNd B) {
        // In place, with the same dimension rule as add.
        this.toJamaMatrix().minusEquals(B.toJamaMatrix());
        return this;
    }

    @Override
    public GMatrixNd scale(double s) {
        // In place; sharing wrappers see the scaled values.
        this.toJamaMatrix().timesEquals(s);
        return this;
    }

    @Override
    public GMatrixNd times(GMatrixNd B) {
        if (this.getColumnDimension() != B.getRowDimension()) {
            throw new IllegalArgumentException("The dimensions of the matrices must agree!");
        } else {
            // Only when both operands are square is the product kept in this. The internal matrix
            // is replaced, not overwritten element-wise, so wrappers that shared the old one keep
            // the old values. Otherwise this is unchanged and a new matrix is returned, e.g. 2x3
            // times 3x2 gives a new 2x2.
            if (this.isSquared() && B.isSquared()) {
                this.me = this.toJamaMatrix().times(B.toJamaMatrix());
                return this;
            } else return new GMatrixNd(this.toJamaMatrix().times(B.toJamaMatrix()));
        }
    }

    @Override
    public GMatrixNd inverse() throws GaiaNumericException {
        // Square matrices are inverted in place. Other shapes get a new n-by-m least squares
        // result from Jama, and this stays unchanged.
        if (this.isSquared()) {
            int m = getRowDimension();
            int n = getColumnDimension();
            try {
                // The inverse is computed in full before it is copied back, so a failure leaves
                // the elements untouched. Copying into the existing array keeps sharing wrappers
                // in step.
                this.toJamaMatrix().setMatrix(0, m - 1, 0, n - 1, this.toJamaMatrix().inverse());
            } catch (RuntimeException e) {
                // Only this square branch turns Jama's runtime failure into the checked
                // GaiaNumericException; in the other branch Jama's exception propagates as it is.
                throw new GaiaNumericException("Matrix is singular - cannot calculate inverse", e);
            }
            return this;
        } else {
            return new GMatrixNd(this.toJamaMatrix().inverse());
        }
    }

    /**
     * Generate matrix with random elements
     * 
     * @param m Number of rows.
     * @param n Number of colums.
     * @return An m-by-n matrix with uniformly distributed random elements.
     */
    public static GMatrixNd random(int m, int n) {
        return new GMatrixNd(Matrix.random(m, n));
    }

    /**
     * Generate identity matrix
     * 
     * @param n Number of rows and columns.
     * @return An n-by-n matrix with ones on the diagonal and zeros elsewhere.
     */
    public static GMatrixNd identity(int n) {
        return new GMatrixNd(Matrix.identity(n, n));
    }

    /**
     * <code>getRowPackedVector</code> returns the row packed internal data
     * array of the matrix as a <code>GVectorNd</code>. This is done by an
     * element wise copy of the internal array `row after row`.
     * 
     * @return the internal double array in a vector.
     */
    public GVectorNd getRowPackedVector() {
        int m = this.getRowDimension();
        int n = this.getColumnDimension();
        GVectorNd out = new GVectorNd(m * n);
        // Row-major index i*n + j. In a 2x3 matrix, element (1, 0) lands at 3 and (1, 2) at 5.
        for (int i = 0; i < m; i++) for (int j = 0; j < n; j++) out.set((i * n) + j, this.get(i, j));
        return out;
    }

    /**
     * <code>getColumnPackedVector</code> returns the column packed internal
     * data array of the matrix as a <code>GVectorNd</code>. This is done by
     * an element wise copy of the internal array `column after column`.
     * 
     * @return the internal double array in a vector.
     */
    public GVectorNd getColumnPackedVector() {
        int m = this.getRowDimension();
        int n = this.getColumnDimension();
        GVectorNd out = new GVectorNd(m * n);
        // Column-major index i + j*m. In a 2x3 matrix, element (1, 0) lands at 1 and (0, 1) at 2.
        for (int i = 0; i < m; i++) for (int j = 0; j < n; j++) out.set(i + (j * m), this.get(i, j));
        return out;
    }

    /**
     * Returns a copy of the selected row of the matrix as a
     * <code>double[]</code>.
     * 
     * @return the elements of the given row.
     */
    public double[] getRowArrayCopy(int l) {
        int n = this.getColumnDimension();
        double[] C = new double[n];
        for (int i = 0; i < n; i++) C[i] = this.get(l, i);
        return C;
    }

    /**
     * <code>getRowVector</code> returns the selected row of the internal
     * array. This is done by an element wise copy to the new
     * <code>GVectorNd</code>
     * 
     * @return the vector of the given row number.
     */
    @Override
    public GVectorNd getRowVector(int c) {
        int n = this.getColumnDimension();
        GVectorNd out = new GVectorNd(n);
        for (int i = 0; i < n; i++) out.set(i, this.get(c, i));
        return out;
    }

    /**
     * <code>getRows</code> returns an extracted GMatrix with the given rows
     * of this GMatrix.
     * 
     * @return the GMatrix containing the extracted rows.
     */
    public GMatrixNd getRows(int[] l) {
        int n = this.getColumnDimension();
        GMatrixNd out = new GMatrixNd(l.length, n);
        double[][] C = out.getArrayRef();
        // Row indices may repeat or come in any order. Output row i is a copy of row l[i], written
        // straight into the new matrix's array.
        for (int i = 0; i < l.length; i++) {
            for (int j = 0; j < n; j++) {
                C[i][j] = this.get(l[i], j);
            }
        }
        return out;
    }

    /**
     * Returns a copy of the selected column of the matrix as a
     * <code>double[]</code>.
     * 
     * @return the elements of the given column.
     */
    public double[] getColumnArrayCopy(int c) {
        int m = this.getRowDimension();
        double[] C = new double[m];
        for (int i = 0; i < m; i++) C[i] = this.get(i, c);
        return C;
    }

    /**
     * <code>getColumnVector</code> returns the selected column of the
     * internal array. This is done by an element wise copy to the new
     * <code>GVectorNd</code>
     * 
     * @return the vector of the given column number.
     */
    @Override
    public GVectorNd getColumnVector(int c) {
        int m = this.getRowDimension();
        GVectorNd out = new GVectorNd(m);
        for (int i = 0; i < m; i++) out.set(i, this.get(i, c));
        return out;
    }

    /**
     * <code>getColumns</code> returns an extracted GMatrix with the given
     * columns of this GMatrix.
     * 
     * @return the GMatrix containing the extracted columns.
     */
    public GMatrixNd getColumns(int[] c) {
        int m = this.getRowDimension();
        GMatrixNd out = new GMatrixNd(m, c.length);
        double[][] C = out.getArrayRef();
        // Column indices may repeat or come in any order. Output column j is a copy of column
        // c[j].
        for (int j = 0; j < c.length; j++) {
            for (int i = 0; i < m; i++) {
                C[i][j] = this.get(i, c[j]);
            }
        }
        return out;
    }

    /**
     * Multiply the GMatrixNd by a vector. If the GMatrixNd is squared, the
     * given vector will be overwritten. Otherwise a new vector will be
     * allocated.
     */
    @Override
    public GVectorNd times(GVectorNd b) {
        int m = this.getRowDimension();
        int n = this.getColumnDimension();
        if (b.dimensionality() != n) throw new IllegalArgumentException("Matrix and vector dimensions must agree."); else {
            // For a square matrix the product is written back into b's own storage and b itself is
            // returned, so the caller's vector is overwritten. Only the non-square branch leaves b
            // unchanged and returns a new vector of length m.
            if (this.isSquared()) {
                double[] ref = b.getArrayRef();
                // ref aliases b's storage, so a snapshot is taken first: row j zeroes ref[j] while
                // later rows still need the original value there. With b = (1, 2) and rows (0, 1),
                // (1, 0) the result is (2, 1); reading ref instead would give (2, 2).
                double[] copy = b.toArray();
                for (int j = 0; j < m; j++) {
                    ref[j] = 0;
                    for (int i = 0; i < n; i++) {
                        ref[j] += this.get(j, i) * copy[i];
                    }
                }
                return b;
            } else {
                GVectorNd out = new GVectorNd(m);
                double[] ref = out.getArrayRef();
                for (int j = 0; j < m; j++) for (int i = 0; i < n; i++) ref[j] += this.get(j, i) * b.get(i);
                return out;
            }
        }
    }

    /**
     * <code>incrementRows</code> creates a matrix of a given dimension with
     * rows filled from top to bottom with numbers which are incremented in a
     * column major order. The first element is filled with <code>begin</code>
     * and the following elements are incremented by <code>pitch</code>.
     * 
     * @param m number of rows of the output matrix.
     * @param n number of columns of the output matrix.
     * @param begin offset of the first entry.
     * @param pitch increment of the entries.
     * @return the filled matrix.
     */
    public static GMatrixNd incrementRows(int m, int n, double begin, double pitch) {
        GMatrixNd out = new GMatrixNd(m, n);
        double[][] C = out.getArrayRef();
        // The value depends on the row index only, so every row is constant. m=2, n=3, begin=1,
        // pitch=0.5 gives rows (1, 1, 1) and (1.5, 1.5, 1.5).
        for (int i = 0; i < m; i++) for (int j = 0; j < n; j++) C[i][j] = begin + (i * pitch);
        return out;
    }

    /**
     * <code>incrementColumns</code> creates a matrix of a given dimension
     * with columns filled from left to right with numbers which are
     * incremented in a row major order. The first element is filled with
     * <code>begin</code> and the following elements are incremented by
     * <code>pitch</code>.
     * 
     * @param m number of rows of the output matrix.
     * @param n number of columns of the output matrix.
     * @param begin offset of the first entry.
     * @param pitch increment of the entries.
     * @return the filled matrix.
     */
    public static GMatrixNd incrementColumns(int m, int n, double begin, double pitch) {
        GMatrixNd out = new GMatrixNd(m, n);
        double[][] C = out.getArrayRef();
        // The value depends on the column index only, so every column is constant. m=2, n=3,
        // begin=0, pitch=2 gives both rows as (0, 2, 4).
        for (int i = 0; i < m; i++) for (int j = 0; j < n; j++) C[i][j] = begin + (j * pitch);
        return out;
    }

    /**
     * merges the stack of <code>GMatrixNd</code> elementwise into the
     * resulting <code>GMatrixNd</code>. All matrices have to have the same
     * number of columns.
     * 
     * @param Xs the stack of matrices which should be merged.
     * @return the merged <code>GMatrixNd</code>
     */
    public static GMatrixNd mergeRows(GMatrixNd[] Xs) {
        // The first matrix fixes the column count, so Xs must not be empty. A later matrix with
        // fewer columns makes get throw; one with more has its extra columns dropped.
        int n = Xs[0].getColumnDimension();
        int M = 0;
        for (GMatrixNd element : Xs) {
            M += element.getRowDimension();
        }
        GMatrixNd out = new GMatrixNd(M, n);
        double[][] C = out.getArrayRef();
        int ind = 0;
        for (GMatrixNd element : Xs) {
            for (int i = 0; i < element.getRowDimension(); i++) for (int j = 0; j < n; j++) C[i + ind][j] = element.get(i, j);
            // ind is the output row where the next block starts. Stacking a 2x3 over a 1x3 puts
            // the second block at row 2 of a 3x3 result.
            ind += element.getRowDimension();
        }
        return out;
    }

    /**
     * merges the stack of <code>GMatrixNd</code> elementwise into the
     * resulting <code>GMatrixNd</code>. All matrices have to have the same
     * number of rows.
     * 
     * @param Xs the stack of matrices which should be merged.
     * @return the merged <code>GMatrixNd</code>
     */
    public static GMatrixNd mergeColumns(GMatrixNd[] Xs) {
        // The first matrix fixes the row count, so Xs must not be empty. A later matrix with fewer
        // rows makes get throw; one with more has its extra rows dropped.
        int m = Xs[0].getRowDimension();
        int N = 0;
        for (GMatrixNd element : Xs) {
            N += element.getColumnDimension();
        }
        GMatrixNd out = new GMatrixNd(m, N);
        double[][] C = out.getArrayRef();
        int ind = 0;
        for (GMatrixNd element : Xs) {
            for (int i = 0; i < m; i++) for (int j = 0; j < element.getColumnDimension(); j++) C[i][j + ind] = element.get(i, j);
            // ind is the output column where the next block starts. Joining a 2x2 and a 2x1 puts
            // the second block at column 2 of a 2x3 result.
            ind += element.getColumnDimension();
        }
        return out;
    }

    /**
     * Transform <code>GMatrixNd</code> into String
     * 
     * @return <code>String</code> data of <code>GMatrixNd</code>
     */
    @Override
    public String toString() {
        String out = "";
        for (int iRow = 0; iRow < getRowDimension(); iRow++) {
            for (int iCol = 0; iCol < getColumnDimension(); iCol++) {
                // Each element is followed by two spaces and each row by a newline; a matrix with
                // no rows gives an empty string.
                out += get(iRow, iCol) + "  ";
            }
            out += "\n";
        }
        return out;
    }

    @Override
    public String toString(DecimalFormat df) {
        String out = "";
        for (int iRow = 0; iRow < getRowDimension(); iRow++) {
            for (int iCol = 0; iCol < getColumnDimension(); iCol++) {
                out += df.format(get(iRow, iCol)) + "  ";
            }
            out += "\n";
        }
        return out;
    }

    @Override
    public boolean equals(Object m) {
        if (!(m instanceof GMatrixNd)) return false;
        if (this.getRowDimension() == ((GMatrixNd) m).getRowDimension() && this.getColumnDimension() == ((GMatrixNd) m).getColumnDimension()) {
            // Exact comparison: a NaN element makes a matrix unequal even to itself, while 0.0 and
            // -0.0 compare equal.
            for (int i = 0; i < this.getRowDimension(); i++) for (int j = 0; j < this.getColumnDimension(); j++) if (this.get(i, j) != ((GMatrixNd) m).get(i, j)) return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 31 * this.getRowDimension() + this.getColumnDimension();
        for (int i = 0; i < this.getRowDimension(); i++) {
            for (int j = 0; j < this.getColumnDimension(); j++) {
                // 0.0 and -0.0 are equal under equals, so both hash alike.
                double v = this.get(i, j);
                long bits = Double.doubleToLongBits(v == 0.0 ? 0.0 : v);
                h = 31 * h + (int) (bits ^ (bits >>> 32));
            }
        }
        return h;
    }

    @Override
    public boolean equals(GMatrixNd m, double tolerance) {
        if (this.getRowDimension() == m.getRowDimension() && this.getColumnDimension() == m.getColumnDimension()) {
            for (int i = 0; i < this.getRowDimension(); i++) {
                for (int j = 0; j < this.getColumnDimension(); j++) {
                    double diff = this.get(i, j) - m.get(i, j);
                    // Differences whose absolute value is up to and including tolerance are
                    // accepted.
                    if (diff > tolerance || diff < -tolerance) return false;
                }
            }
            return true;
        } else return false;
    }
}
