/*
 * Accumulates, factorises and solves a symmetric least-squares normal system N x = b, storing the
 * upper triangle of N as a column profile (skyline) in which column c keeps profile[c] entries
 * running upward from the diagonal, so matrix[c][k] is element (c-k, c). Observations enter
 * through addData/addUnScaledData, whole systems through setMatrix/setRhs and the constructors,
 * and merge and the clone variants combine or extract parameter subsets. reduceMatrix must run
 * first and overwrites the profile in place with the upper Cholesky factor R (R^T R = N);
 * reduceRhs then forward-substitutes b while lowering ssr, and solveRhs back-substitutes to leave
 * the solution in rhs. The inverse, standard deviations, correlations and eigenvalue estimates all
 * read that factor, and getInverseMatrix and getCorr use rhs as workspace, discarding any solution
 * held there.
 */
package gaia.cu1.tools.numeric.leastsquares;

import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GMatrixNd;
import gaia.cu1.tools.numeric.algebra.GVectorNd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.math3.util.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Normals implements Serializable {
  private static final long serialVersionUID = -3290555268694406316L;
  private static final Logger logger = LoggerFactory.getLogger(Normals.class);
                                                        // Tolerance for detecting singularity
  protected static double eps = 1e-12;                   // relative to the diagonal elem in column
  /**
   * Number of parameters, the dimension of N.
   */
  protected int size;
  /**
   * profile[c] is how many entries column c stores from the diagonal upward: 1 means diagonal
   * only, c+1 a full column.
   */
  protected int[] profile;
  /**
   * Holds b while accumulating, R^-T b after reduceRhs and the solution after solveRhs.
   */
  protected double[] rhs;
  /**
   * matrix[c][k] is N(c-k, c) before reduceMatrix and R(c-k, c) after; column arrays stay null
   * until checkMatrix allocates them.
   */
  protected double[][] matrix;
  protected int numData;
  /**
   * Sum of weighted squared observed values; reduceRhs subtracts the squared reduced rhs from it,
   * leaving the residual sum of squares.
   */
  protected double ssr;
  /**
   * rank starts at size in setUp and is lowered by reduceMatrix for each zeroed pivot.
   */
  protected int rank;
  protected int rankDefect;
  /**
   * Gate flags: reduceRhs refuses to run unless matrixReduced, solveRhs unless rhsReduced.
   */
  protected boolean matrixReduced = false;
  protected boolean rhsReduced = false;



  /**
   * Leaves every array null, so setSize or setMatrix must be called before any other use;
   * clone(target, ...) relies on this.
   */
  public Normals() {
  }

  /**
   * Full upper triangle: column c stores all c+1 rows.
   */
  public Normals(int rows) {
    setSize(rows);
  }

  /**
   * Band of at most width rows per column.
   */
  public Normals(int rows, int width) {
    setSize(rows, width);
  }

  public Normals(int[] profile) {
    setSize(profile);
  }

  /**
   * Set normal matrix as the main diagonal and the upper triangle.
   *
   * It can be used for dense matrices only defined as linearised upper-triangular pyramid. For full specification of sparse
   * matrices, use {@link Normals(final double[] elems, final int[] compactProfile)}
   *
   * @param upperTriangle
   *          linearised (upper) triangle of normal matrix including the diagonal
   * @throws GaiaInvalidDataException
   *           if length of u does not correspond to that of a (n x n) upper triangle matrix
   */
  public Normals(double[] upperTriangle) throws GaiaInvalidDataException {
    // Recompute size assuming a dense matrix
    int n = (int) ((sqrt(8 * upperTriangle.length + 1) - 1) / 2);
    // Inverts L = n(n+1)/2: length 6 gives sqrt(49) = 7 and n = 3, while a length such as 7 also
    // gives n = 3 and fails this check.
    if ((n * (n + 1)) / 2 != upperTriangle.length) {
      throw new GaiaInvalidDataException(
              "Length of u = " + upperTriangle.length
              + " does not correspond to the number of elements expected for the upper-triangle of a square matrix (best guess of size n = " + n + ")");
    }
    // The array is read as a triangular factor U filled column by column, rows 0..c of column c,
    // and the stored matrix is U^T U rather than U; rhs, ssr and numData stay zero.
    GMatrixNd uMatrix = new GMatrixNd(n, n);
    // Fill up upper matrix
    int k = 0;
    for (int c = 0; c < n; c++) {
      for (int r = 0; r <= c; r++) {
        uMatrix.set(r, c, upperTriangle[k++]);
      }
    }
    // Calculate normals(n)=transpose(upperMatrix)*(upperMatrix), i.e. n = A^T*A
    setMatrix(uMatrix.transpose().times(uMatrix));
  }

  /**
   * Constructor from (full storage compacted) profile matrix
   *
   * @param elems
   *          array of doubles containing the matrix elements within the profile
   * @param compactProfile
   *          array of integers containing the compact profile scheme as defined in method {@link #getLinearisedMatrix()})
   * @throws GaiaInvalidDataException
   */
  public Normals(double[] elems, int[] compactProfile) throws GaiaInvalidDataException {
    // First pass counts columns: a nonzero entry is one column of that width, and a 0 opens a
    // triple (0, count, width) for count columns of equal width; e.g. {1, 0, 3, 2} gives 4 columns
    // with profile [1, 2, 2, 2].
    int nCols = 0, i = 0;
    while (i < compactProfile.length) {
      if (compactProfile[i] != 0) {
        nCols++;
        i++;
      } else {
        nCols += compactProfile[i + 1];
        i += 3;
      }
    }
    size = nCols;
    // setUp allocates rhs and the null column array for the counted size; it does not read
    // profile, which is filled afterwards.
    setUp();
    profile = new int[size];
    i = 0;
    int iCol = 0, j = 0;
    // Second pass expands the same encoding into one width per column.
    while (i < compactProfile.length) {
      if (compactProfile[i] != 0) {
        profile[iCol++] = compactProfile[i++];
      } else {
        int count = compactProfile[i + 1], width = compactProfile[i + 2];
        for (j = 0; j < count; j++) {
          profile[iCol++] = width;
        }
        i += 3;
      }
    }
    // The element array must hold exactly the sum of the widths, 7 in the example above.
    if (elems.length != getNumberOfElements()) {
      throw new GaiaInvalidDataException("Number of matrix elements computed from compacted column profiles ("
                                         + getNumberOfElements()
                                         + ") is inconsistent with the size of the linearised elements ("
                                         + elems.length + ")");
    }
    i = 0;
    // Elements are consumed column by column, diagonal first and then upward, the order
    // getLinearisedMatrix writes them.
    for (iCol = 0; iCol < size; iCol++) {
      checkMatrix(iCol);
      for (int k = 0; k < profile[iCol]; k++) {
        matrix[iCol][k] = elems[i++];
      }
    }
  }

  /**
   * Constructor from (full storage compacted) profile matrix
   * @param elems array of floats containing the matrix elements within the profile
   * @param compactProfile array of integers containing the compact profile scheme as defined in method {@link
   * #getLinearisedMatrix()})
   * @throws GaiaInvalidDataException
   */
  public Normals(float[] elems, int[] compactProfile) throws GaiaInvalidDataException {
    // Same decoding and filling as the double version; each float is widened on assignment.
    int nCols = 0, i = 0;
    while (i < compactProfile.length) {
      if (compactProfile[i] != 0) {
        nCols++;
        i++;
      } else {
        nCols += compactProfile[i + 1];
        i += 3;
      }
    }
    size = nCols;
    setUp();
    profile = new int[size];
    i=0;
    int iCol = 0, j = 0;
    while (i < compactProfile.length) {
      if (compactProfile[i] != 0) {
        profile[iCol++] = compactProfile[i++];
      } else {
        int count = compactProfile[i + 1], width = compactProfile[i + 2];
        for (j = 0; j < count; j++) {
          profile[iCol++] = width;
        }
        i += 3;
      }
    }
    if (elems.length != getNumberOfElements()) {
      throw new GaiaInvalidDataException("Number of matrix elements computed from compacted column profiles ("
                                         + getNumberOfElements()
                                         + ") is inconsistent with the size of the linearised elements ("
                                         + elems.length + ")");
    }
    i = 0;
    for (iCol = 0; iCol < size; iCol++) {
      checkMatrix(iCol);
      for (int k = 0; k < profile[iCol]; k++) {
        matrix[iCol][k] = elems[i++];
      }
    }
  }

  /**
   * Constructor with normal matrix and partial solution
   * @param n
   *          normal matrix
   * @param x
   *          partial solution
   * @param initialSsr
   *          initial sum of squared residuals
   * @param nObs
   *          number of observations
   * @throws GaiaInvalidDataException
   */
  public Normals(GMatrixNd n, GVectorNd x, double initialSsr, int nObs) throws GaiaInvalidDataException {
    // Only the upper triangle of n is later read by setMatrix.
    if (!n.isSquared()) {
      throw new GaiaInvalidDataException("Normal matrix is not square: rows = " + n.getRowDimension()
                                         + ", columns = " + n.getColumnDimension());
    } else if (n.getColumnDimension() != x.dimensionality()) {
      throw new GaiaInvalidDataException("Length of x = " + x.dimensionality()
                                         + " does not match the number of columns in norm = " + n.getColumnDimension());
    }
    setSize(x.dimensionality());
    setUp();
    GVectorNd b = x.clone();
    // b = N x, so the normal equations are built to have x as their solution.
    b = n.times(b);
    // setMatrix resizes and clears rhs and ssr through setUp, so setRhs and the ssr assignment
    // must come after it.
    setMatrix(n);
    setRhs(b);
    // Adding x^T N x means reduceRhs, which subtracts y^T y with y = R x, brings ssr back to
    // initialSsr.
    ssr = initialSsr + b.dot(x);
    numData = nObs;
  }

  public boolean isMatrixReduced() {

    return matrixReduced;
  }

  public boolean isRhsReduced() {
    return rhsReduced;
  }

  /**
   * Packed column by column, rows 0..c of column c, from the values as currently stored (N or R);
   * entries outside the profile come out as zero.
   */
  public double[] getUpperTriangle() {
    double[] v = new double[getSize() * (getSize() + 1) / 2];
    int k = 0;
    for (int c = 0; c < getSize(); c++) {
      for (int r = 0; r <= c; r++) {
        v[k++] = getMatrix().get(r, c);
      }
    }
    return v;
  }

  /**
   * Create linearised matrix.
   * <p/>
   * Additional pre-processing is done to understand the profile structure and re-build the full storage compacted matrix.
   * The latter to be passed to the constructor {@link Normals(double[], int[])}
   *
   * @return pair representing vector (given as a double array) and compact matrix profile
   */
  public Pair<double[], int[]> getLinearisedMatrix() {
    // Runs of equal consecutive widths are encoded as 0, count, width and single columns as the
    // width alone; profile [1, 2, 2, 2] gives {1, 0, 3, 2} and 7 elements.
    ArrayList<Integer> linProfile = new ArrayList<Integer>();
    int iCol = 0, jCol, nElem = 0;
    for (iCol = 0; iCol < size; iCol = jCol) {
      // Scan the profile
      int nElemIcol = profile[iCol];
      // Empty body: only advances jCol to the end of the run of equal widths.
      for (jCol = iCol + 1; jCol < size && profile[jCol] == nElemIcol; jCol++) ;
      int count = jCol - iCol;
      if (count > 1) {
        linProfile.add(0);
        linProfile.add(count);
      }
      linProfile.add(nElemIcol);
      nElem += count * nElemIcol;
    }
    // Copy matrix elements in single dimension array
    int[] iArr = ArrayUtils.toPrimitive(linProfile.toArray(new Integer[0]));
    double[] dArr = new double[nElem];
    int j = 0;
    // Unallocated columns are created here, so they contribute zeros.
    for (iCol = 0; iCol < size; iCol++) {
      checkMatrix(iCol);
      for (int iRow = 0; iRow < profile[iCol]; iRow++) {
        dArr[j++] = matrix[iCol][iRow];
      }
    }
    return new Pair<double[], int[]>(dArr, iArr);
  }

  /**
   * Resets rhs and the scalar statistics and drops every column array; profile is not touched, so
   * callers set or replace it around this call.
   */
  protected void setUp() {
    matrix = new double[size][];
    for (int col = 0; col < size; col++) {
      matrix[col] = null;
    }
    rhs = new double[size];
    ssr = 0;
    rank = size;
    rankDefect = 0;
    numData = 0;
  }

  /**
   * Allocates column col with its current profile width on first access. Readers such as
   * getScalingFromReduced and upperTimesVector index matrix directly and need the columns already
   * allocated, as they are after reduceMatrix.
   */
  protected void checkMatrix(int col) {
    if (matrix[col] == null) {
      matrix[col] = new double[profile[col]];
    }
  }

  public void setSize(int rows) {
    size = rows;
    profile = new int[size];
    for (int col = 0; col < size; col++) {
      profile[col] = col + 1;
    }
    setUp();
  }

  /**
   * Column c stores min(c+1, width) rows; width 2 gives [1, 2, 2, ...].
   */
  public void setSize(int rows, int width) {
    size = rows;
    profile = new int[size];
    for (int col = 0; col < rows; col++) {
      profile[col] = min(col + 1, width);
    }
    setUp();
  }

  /**
   * The profile is copied, so later changes to the caller's array do not alter the stored layout.
   */
  public void setSize(int[] profile) {
    size = profile.length;
    this.profile = profile.clone();
    setUp();
  }

  /**
   * Allocates any missing column and zeroes every stored entry; rhs and ssr are left as they are.
   */
  public void zeroMatrix() {
    int k;
    for (int col = 0; col < size; col++) {
      checkMatrix(col);
      for (k = 0; k < profile[col]; k++) {
        matrix[col][k] = 0.0;
      }
    }
    rank = size;
    rankDefect = 0;
    numData = 0;
  }

  /**
   * ssr is cleared with rhs because both are accumulated together.
   */
  public void zeroRhs() {
    for (int row = 0; row < size; row++) {
      rhs[row] = 0.0;
    }
    ssr = 0;
  }

  public void setRhsElement(int row, double value) {
    assert row >= 0 && row < size;
    rhs[row] = value;
  }

  /**
   * k counts rows upward from the diagonal, so this sets element (col-k, col).
   */
  public void setMatrixElement(int col, int k, double value) {
    assert col >= 0 && col < size;
    assert k >= 0 && k < profile[col];
    checkMatrix(col);
    matrix[col][k] = value;
  }

  public double getRhsElement(int row) {
    return rhs[row];
  }

  public double getMatrixElement(int col, int k) {
    checkMatrix(col);
    return matrix[col][k];
  }

  /**
   * Element 0 of each column is the diagonal; after reduceMatrix this is the diagonal of R, not of
   * N.
   */
  public GVectorNd getDiagonal() {
    double[] diag = new double[size];
    for (int i=0;i<size; i++) {
      checkMatrix(i);
      diag[i] = matrix[i][0];
    }
    return new GVectorNd(diag);
  }

  /**
   * 1/sqrt(N_cc) per column, e.g. a diagonal of 4 gives 0.5; non-positive diagonals are returned
   * unchanged. Meaningful only before reduceMatrix.
   */
  public GVectorNd getScalingFromUnreduced() {
    double[] scaleValues = new double[size];
    for (int i = 0; i < size; i++) {
      checkMatrix(i);
      scaleValues[i] = matrix[i][0];
      if (scaleValues[i] > 0) {
        scaleValues[i] = 1. / sqrt(scaleValues[i]);
      }
    }
    return new GVectorNd(scaleValues);
  }

  /**
   * The squared norm of column c of R equals N_cc, so this gives the scaling of
   * getScalingFromUnreduced from the factor; an all-zero column gives 0.
   */
  public GVectorNd getScalingFromReduced() {
    double[] scaleValues = new double[size];
    for (int i = 0; i < size; i++) {
      for (int k = 0; k < profile[i]; k++) {
        scaleValues[i] += pow(matrix[i][k], 2);
      }
      if (scaleValues[i] > 0) {
        scaleValues[i] = 1. / sqrt(scaleValues[i]);
      }
    }
    return new GVectorNd(scaleValues);
  }

  /**
   * Expands the profile into a full symmetric matrix, mirroring each stored (c-k, c) entry to (c,
   * c-k); entries beyond the profile are zero.
   */
  public GMatrixNd getMatrix() {
    double val = 0.0;
    GMatrixNd matrixOut = new GMatrixNd(size, size);
    for (int i = 0; i < size; i++) {
      checkMatrix(i);
      for (int j = 0; j <= i; j++) {
        val = (j < profile[i]) ? matrix[i][j] : 0.0;
        matrixOut.set(i - j, i, val);
        matrixOut.set(i, i - j, val);
      }
    }
    return matrixOut;
  }

  /**
   * Same expansion limited to the leading npar parameters; the outputs must already have at least
   * npar rows, columns and elements.
   */
  public void getMatrixAndRhs(int npar, GVectorNd vectorOut, GMatrixNd matrixOut) {
    double val = 0.0;
    for (int i = 0; i < npar; i++) {
      checkMatrix(i);
      for (int j = 0; j <= i; j++) {
        val = (j < profile[i]) ? matrix[i][j] : 0.0;
        matrixOut.set(i - j, i, val);
        matrixOut.set(i, i - j, val);
      }
      vectorOut.set(i, rhs[i]);
    }
  }

  /**
   * Uses the leading square block of the smaller dimension and reads only its upper triangle;
   * setSize gives a full profile and clears rhs and ssr, so the rhs must be set afterwards.
   */
  public void setMatrix(GMatrixNd matrixIn) {
    int n = min(matrixIn.getRowDimension(), matrixIn.getColumnDimension());
    setSize(n);
    for (int i = 0; i < n; i++) {
      checkMatrix(i);
      for (int j = 0; j <= i; j++) {
        matrix[i][j] = matrixIn.get(i - j, i);
      }
    }
  }

  /**
   * Extra entries of vectorIn are ignored and missing ones become zero.
   */
  public void setRhs(GVectorNd vectorIn) {
    int nSet = min(size, vectorIn.dimensionality());
    for (int i = 0; i < nSet; i++) {
      rhs[i] = vectorIn.get(i);
    }
    for (int i = nSet; i < size; i++) {
      rhs[i] = 0.0;
    }
  }

  /**
   * When the size already equals npar the existing profile and columns are kept, so every column i
   * needs room for i+1 entries; resizing instead clears ssr and numData, while rhs is refilled
   * below.
   */
  public void setMatrixAndRhs(int npar, GVectorNd vectorIn, GMatrixNd matrixIn) {
    if (getSize() != npar) {
      setSize(npar);
    }
    for (int i = 0; i < npar; i++) {
      checkMatrix(i);
      for (int j = 0; j <= i; j++) {
        matrix[i][j] = matrixIn.get(i - j, i);
      }
      rhs[i] = vectorIn.get(i);
    }
  }

  /**
   * Unit weight, sigma = 1.
   */
  public void addData(int firstCol, int nCol, double[] coeff, double value) {
    addUnScaledData(firstCol, nCol, coeff, value, 1);
  }

  /**
   * Adds one observation value = sum of coeff[i] x(firstCol+i) with standard deviation sigma: each
   * product coeff[i] coeff[i-k]/sigma^2 goes to (col-k, col), capped by both the observation span
   * and the column profile. E.g. firstCol 3, coeff {a, b}: (3,3) += a^2, (4,4) += b^2, and (3,4)
   * += a b when profile[4] >= 2.
   */
  public void addUnScaledData(int firstCol, int nCol, double[] coeff, double value, double sigma) {
    for (int i = 0; i < nCol; i++) {
      int col = firstCol + i;
      int maxK = min(i + 1, profile[col]);
      checkMatrix(col);
      for (int k = 0; k < maxK; k++) {
        matrix[col][k] += coeff[i] * coeff[i - k] / (sigma * sigma);
      }
      rhs[col] += coeff[i] * value / (sigma * sigma);
    }
    // Only ssr and numData are updated under the instance lock; the matrix and rhs updates above
    // happen outside it.
    synchronized (this) {
      ssr += value * value / (sigma * sigma);
      numData++;
    }
  }

  public String rhsToString() {
    StringBuilder buf = new StringBuilder("rhs =\n");
    for (int row = 0; row < size; row++) {
      buf.append(rhs[row]).append("\n-------\n");
    }
    return buf.toString();
  }

  public String diagonalToString() {
    StringBuilder buf = new StringBuilder("diagonal =\n");
    for (int row = 0; row < size; row++) {
      checkMatrix(row);
      buf.append(row).append(" ").append(matrix[row][0]).append("\n");
    }
    return buf.toString();
  }

  public String matrixToString() {
    StringBuilder buf = new StringBuilder();
    for (int col = 0; col < size; col++) {
      checkMatrix(col);
      buf.append("matrix col ").append(col).append(" =\n");
      // Printed from the top stored row down to the diagonal.
      for (int k = profile[col] - 1; k >= 0; k--) {
        buf.append(matrix[col][k]).append("\n----------------\n");
      }
    }
    return buf.toString();
  }

  /**
   * In-place column Cholesky restricted to the profile: each column is processed from its top
   * stored row (preCol = col+1-profile[col]) down to the diagonal, so every R(m, col) with m <
   * preCol is final before it is used.
   */
  public void reduceMatrix() {
    int col, k, n, preCol, dk;
    double limit;
    rank = size;
    for (col = 0; col < size; col++) {
      checkMatrix(col);
      // The singularity limit uses the diagonal as accumulated, before this column is reduced.
      limit = matrix[col][0] * eps;
      for (preCol = col + 1 - profile[col]; preCol <= col; preCol++) {
        // k is the offset of row preCol from the diagonal, and n the number of rows both columns
        // store from preCol upward; the loop subtracts the sum over those shared rows of
        // R(preCol-dk, preCol) R(preCol-dk, col).
        k = col - preCol;
        n = min(profile[col] - k, profile[preCol]);
        if (n > 0) {
          for (dk = 1; dk < n; dk++) {
            matrix[col][k] -= matrix[preCol][dk] * matrix[col][k + dk];
          }
          // Off-diagonal: divide by the pivot of row preCol; a zeroed pivot zeroes the entry, so a
          // dropped parameter does not couple to later ones.
          if (k > 0) {
            if (matrix[preCol][0] > 0.0) {
              matrix[col][k] /= matrix[preCol][0];
            } else {
              matrix[col][k] = 0.0;
            }
          } else {
            // Diagonal: square root if the remainder exceeds eps times the original diagonal;
            // otherwise the column is treated as dependent, its pivot set to 0 and the rank
            // lowered by one.
            if (matrix[col][0] > limit) {
              matrix[col][0] = sqrt(matrix[col][0]);
            } else {
              matrix[col][0] = 0.0;
              rankDefect++;
              rank--;
            }
          }
        }
      }
    }
    matrixReduced = true;
  }

  /**
   * Reduces RHS vector. When calling for a full parameter subset, the first element in the row is 0.
   * @param firstNonZeroElemInRow index of first non empty element in row
   */
  public void reduceRhs(int firstNonZeroElemInRow) {
    // Forward substitution with R^T on a vector whose element 0 is row firstNonZeroElemInRow, so a
    // shorter rhs can cover only the trailing rows; e.g. first 3, size 5 and rhs length 2 process
    // rows 3 and 4 into rhs[0] and rhs[1]. Without the factor, rhs and the flag stay unchanged.
    if (!matrixReduced) {
      logger.error("Cannot reduce RHS unless the Normals matrix has been reduced.");
      return;
    }
    for (int row = firstNonZeroElemInRow; row < min(firstNonZeroElemInRow + rhs.length,size); row++) {

      int rhsIdx = row - firstNonZeroElemInRow;

      checkMatrix(row);
      // k is capped by rhsIdx so only entries inside the vector are used.
      for (int k = 1; k < min((row - firstNonZeroElemInRow) + 1, profile[row]); k++) {
        if (rhsIdx - k>=0) {
          rhs[rhsIdx] -= matrix[row][k] * rhs[rhsIdx - k];
        }
      }
      if (matrix[row][0] > 0.0) {
        rhs[rhsIdx] /= matrix[row][0];
        // Each squared reduced value is removed from ssr, so after all rows ssr = sum of
        // value^2/sigma^2 minus y^T y, the weighted residual sum of squares at the solution.
        ssr -= (rhs[rhsIdx] * rhs[rhsIdx]);
      } else {
        // A zero pivot yields a zero component, so a dependent parameter ends up with zero in the
        // solution.
        rhs[rhsIdx] = 0.0;
      }
    }
    rhsReduced = true;
  }

  public void reduceRhs() {
    reduceRhs(0);
  }

  /**
   * Column-oriented back substitution with R: once x[row] is known, R(row-k, row) x[row] is
   * removed from each row above it in the profile. Only the flag is checked, so this also runs on
   * a vector swapped in by solveVector once reduceVector has set the flag.
   */
  public void solveRhs() {
    if (!rhsReduced) {
      logger.error("Cannot solve RHS unless the Normals matrix has been reduced.");
      return;
    }
    for (int row = size - 1; row >= 0; row--) {
      checkMatrix(row);
      if (matrix[row][0] > 0.0) {
        rhs[row] /= matrix[row][0];
      } else {
        rhs[row] = 0.0;
      }
      for (int k = 1; k < profile[row]; k++) {
        rhs[row - k] -= matrix[row][k] * rhs[row];
      }
    }
  }

  public double getSsr() {
    return ssr;
  }

  public int getNumData() {
    return numData;
  }

  public int getSize() {
    return size;
  }

  /**
   * Sum of the column widths, the number of stored entries.
   */
  public int getNumberOfElements() {
    int iCol = 0, n = 0;
    for (; iCol < size; iCol++) {
      n += profile[iCol];
    }
    return n;
  }

  public int getRank() {
    return rank;
  }

  public int getRankDefect() {
    return rankDefect;
  }

  /**
   * Solves N x = e_col for each column from the factor, so reduceMatrix must have run; rhs and ssr
   * serve as workspace and end holding the last column's result.
   */
  public GMatrixNd getInverseMatrix() {
    GMatrixNd inverse = new GMatrixNd(size, size);
    for (int col = 0; col < size; col++) {
      zeroRhs();
      setRhsElement(col, 1.0);
      reduceRhs();
      solveRhs();
      for (int row = 0; row < size; row++) {
        inverse.set(col, row, getRhsElement(row));
      }
    }
    return inverse;
  }

  public GMatrixNd calculateInverse() {
    return getInverseMatrix();
  }

  /**
   * @return Copy of right-hand side
   */
  public double[] getRhs() {
    return rhs.clone();
  }

  /**
   * Retrieve the dimension of the profile matrix at column i
   *
   * @param i
   *          required column of matrix (i=0 is the first column)
   * @return the dimension of the matrix at column i
   */
  public int getProfile(int i) {
    return profile[i];
  }

  /**
   * Merge a Normals class with this one
   *
   * @param n
   */
  public void merge (Normals n) {
    // Adds another system term by term (rhs, matrix entries, ssr, numData); n must have at least
    // this size. Where n stores a longer column, the column is widened to n's width and the extra
    // rows are copied from n.
    for (int i = 0; i < size; i++) {
      rhs[i] += n.getRhsElement(i);
      if (this.getProfile(i) < n.getProfile(i)) {
        checkMatrix(i);
        // The old entries are kept so they can be added after the column array is replaced.
        double[] store = matrix[i].clone();
        matrix[i] = new double[n.getProfile(i)];
        profile[i] = n.getProfile(i);
        for (int j = 0; j < store.length; j ++) {
          matrix[i][j] = store[j] + n.getMatrixElement(i, j);
        }
        for (int j = store.length; j < this.getProfile(i); j++) {
          matrix[i][j] = n.getMatrixElement(i, j);
        }
      } else {
        checkMatrix(i);
        for (int j = 0; j < n.getProfile(i); j++) {
          matrix[i][j] = matrix[i][j] + n.getMatrixElement(i, j);
        }
      }
    }
    ssr = ssr + n.getSsr();
    numData = numData + n.getNumData();
  }

  /**
   * Computes N v from the unreduced profile: the diagonal is used once and each off-diagonal entry
   * contributes to both its row and its column.
   */
  public GVectorNd matrixTimesVector(GVectorNd vectorIn) {
    double[] vectorOut = new double[size];
    for (int col = 0; col < size; col++) {
      checkMatrix(col);
      vectorOut[col] += matrix[col][0] * vectorIn.get(col);
      for (int k = 1; k < profile[col]; k++) {
        vectorOut[col] += matrix[col][k] * vectorIn.get(col - k);
        vectorOut[col - k] += matrix[col][k] * vectorIn.get(col);
      }
    }
    return new GVectorNd(vectorOut);
  }

  /**
   * Computes R v from the factor; columns must already be allocated.
   */
  public GVectorNd upperTimesVector(GVectorNd vectorIn) {
    double[] vectorOut = new double[size];
    for (int col = 0; col < size; col++) {
      for (int k = 0; k < profile[col]; k++) {
        vectorOut[col - k] += matrix[col][k] * vectorIn.get(col);
      }
    }
    return new GVectorNd(vectorOut);
  }

  /**
   * Computes R^T v; applying it after upperTimesVector gives N v from the factor.
   */
  public GVectorNd upperTransposeTimesVector(GVectorNd vectorIn) {
    double[] vectorOut = new double[size];
    for (int col = 0; col < size; col++) {
      for (int k = 0; k < profile[col]; k++) {
        vectorOut[col] += matrix[col][k] * vectorIn.get(col - k);
      }
    }
    return new GVectorNd(vectorOut);
  }

  /**
   * Runs reduceRhs on a copy of vectorIn while saving and restoring the system's rhs and ssr; the
   * vector length sets how many rows are reduced, and rhsReduced stays set afterwards.
   */
  public GVectorNd reduceVector(int firstNonZeroElemInRow, GVectorNd vectorIn) {
    double[] rhsOrig = rhs;
    double ssrOrig = ssr;
    rhs = vectorIn.toArray();
    reduceRhs(firstNonZeroElemInRow);
    GVectorNd res = new GVectorNd(rhs);
    rhs = rhsOrig;
    ssr = ssrOrig;
    return res;
  }

  public GVectorNd reduceVector(GVectorNd vectorIn) {
    return reduceVector(0, vectorIn);
  }

  /**
   * Back substitution on a copy of vectorIn; solveRhs does not change ssr, so only rhs is
   * restored. The vector must have size elements.
   */
  public GVectorNd solveVector(GVectorNd vectorIn) {
    double[] rhsOrig = rhs;
    rhs = vectorIn.toArray();
    solveRhs();
    GVectorNd res = new GVectorNd(rhs);
    rhs = rhsOrig;
    return res;
  }

  /**
   * Power iteration with a fixed 10 steps on the unreduced N, starting from the all-ones vector
   * whose norm is sqrt(size); each step divides by the previous norm, so the last norm estimates
   * the largest eigenvalue. Convergence is not checked.
   */
  public double largestEigenvalue() {
    int nit = 10;
    GVectorNd eigenvectorOld = new GVectorNd(size);
    GVectorNd eigenvectorNew = new GVectorNd(size, 1.0);
    double eigenvalue = sqrt(size);
    for (int it = 0; it < nit; it++) {
      eigenvectorOld = eigenvectorNew.div(eigenvalue);
      eigenvectorNew = matrixTimesVector(eigenvectorOld);
      eigenvalue = eigenvectorNew.norm();
    }
    return eigenvalue;
  }

  /**
   * Same iteration with N applied as R^T (R v), so it runs after reduceMatrix.
   */
  public double largestEigenvalueFromReduced() {
    int nit = 10;
    GVectorNd eigenvectorOld = new GVectorNd(size);
    GVectorNd eigenvectorNew = new GVectorNd(size, 1.0);
    double eigenvalue = sqrt(size);
    for (int it = 0; it < nit; it++) {
      eigenvectorOld = eigenvectorNew.div(eigenvalue);
      eigenvectorNew = upperTimesVector(eigenvectorOld);
      eigenvectorNew = upperTransposeTimesVector(eigenvectorNew);
      eigenvalue = eigenvectorNew.norm();
    }
    return eigenvalue;
  }

  /**
   * Iterates on the scaled matrix D N D, with scaleValues applied before and after each product.
   */
  public double largestEigenvalue(GVectorNd scaleValues) {
    int nit = 10;
    GVectorNd eigenvectorOld = new GVectorNd(size);
    GVectorNd eigenvectorNew = new GVectorNd(size, 1.0);
    double eigenvalue = sqrt(size);
    for (int it = 0; it < nit; it++) {
      eigenvectorOld = eigenvectorNew.mult(scaleValues).div(eigenvalue);
      eigenvectorNew = matrixTimesVector(eigenvectorOld);
      eigenvectorNew = eigenvectorNew.mult(scaleValues);
      eigenvalue = eigenvectorNew.norm();
    }
    return eigenvalue;
  }

  /**
   * Scaled iteration using the factor.
   */
  public double largestEigenvalueFromReduced(GVectorNd scaleValues) {
    int nit = 10;
    GVectorNd eigenvectorOld = new GVectorNd(size);
    GVectorNd eigenvectorNew = new GVectorNd(size, 1.0);
    double eigenvalue = sqrt(size);
    for (int it = 0; it < nit; it++) {
      eigenvectorOld = eigenvectorNew.mult(scaleValues).div(eigenvalue);
      eigenvectorNew = upperTimesVector(eigenvectorOld);
      eigenvectorNew = upperTransposeTimesVector(eigenvectorNew);
      eigenvectorNew = eigenvectorNew.mult(scaleValues);
      eigenvalue = eigenvectorNew.norm();
    }
    return eigenvalue;
  }

  /**
   * Inverse iteration: each step solves N x = v through the factor, so the norm tends to the
   * largest eigenvalue of N^-1 and its reciprocal is returned. Needs reduceMatrix; with a rank
   * defect it returns 0.
   */
  public double smallestEigenvalue() {
    double eigenvalue = 0;
    if (rankDefect == 0) {
      int nit = 10;
      GVectorNd eigenvectorOld = new GVectorNd(size);
      GVectorNd eigenvectorNew = new GVectorNd(size, 1.0);
      eigenvalue = sqrt(size);
      for (int it = 0; it < nit; it++) {
        eigenvectorOld = eigenvectorNew.div(eigenvalue);
        eigenvectorNew = reduceVector(eigenvectorOld);
        eigenvectorNew = solveVector(eigenvectorNew);
        eigenvalue = eigenvectorNew.norm();
      }
      eigenvalue = 1. / eigenvalue;
    }
    return eigenvalue;
  }

  /**
   * Dividing by scaleValues before and after the solve iterates on (D N D)^-1, matching the scaled
   * largest-eigenvalue estimate.
   */
  public double smallestEigenvalue(GVectorNd scaleValues) {
    double eigenvalue = 0;
    if (rankDefect == 0) {
      int nit = 10;
      GVectorNd eigenvectorOld = new GVectorNd(size);
      GVectorNd eigenvectorNew = new GVectorNd(size, 1.0);
      eigenvalue = sqrt(size);
      for (int it = 0; it < nit; it++) {
        eigenvectorOld = eigenvectorNew.div(eigenvalue);
        eigenvectorOld = eigenvectorOld.div(scaleValues);
        eigenvectorNew = reduceVector(eigenvectorOld);
        eigenvectorNew = solveVector(eigenvectorNew);
        eigenvectorNew = eigenvectorNew.div(scaleValues);
        eigenvalue = eigenvectorNew.norm();
      }
      eigenvalue = 1. / eigenvalue;
    }
    return eigenvalue;
  }

  /**
   * Ratio of smallest to largest eigenvalue of the unit-diagonal scaled matrix, both from the
   * factor, so reduceMatrix must have run; 0 with a rank defect, near 1 when well conditioned.
   */
  public double getInverseConditionNumber() {
    GVectorNd scaleValues = getScalingFromReduced();
    double evMax = largestEigenvalueFromReduced(scaleValues);
    double evMin = smallestEigenvalue(scaleValues);
    return evMin / evMax;
  }

  /**
   * Square root of each diagonal element of N^-1 from the factor, without using rhs as workspace.
   */
  public double[] getStd() {
    double[] std = new double[size];
    for (int i = 0; i < size; i++) {
      double[] columnI = getInverseFactorColumn(i);
      std[i] = sqrt(partialDotProduct(columnI, columnI));
    }
    return std;
  }

  /**
   * Correlations from N^-1, packed column by column above the diagonal: for size 3 the order is
   * (0,1), (0,2), (1,2). std[row] comes from an earlier column, so columns must go in ascending
   * order. rhs and ssr are used as workspace as in getInverseMatrix.
   */
  public double[] getCorr() {
    double[] std = new double[size];
    double[] corr = new double[size * (size - 1) / 2];
    int k = 0;
    for (int col = 0; col < size; col++) {
      zeroRhs();
      setRhsElement(col, 1.0);
      reduceRhs();
      solveRhs();
      std[col] = sqrt(getRhsElement(col));
      for (int row = 0; row < col; row++) {
        corr[k++] = getRhsElement(row) / (std[col] * std[row]);
      }
    }
    return corr;
  }

  /**
   * Covariance (N^-1)ij as the overlap of the solutions of R^T z = e_i and R^T z = e_j.
   */
  public double getInverseMatrixElement(int i, int j) {
    double[] columnI = getInverseFactorColumn(i);
    double covIJ;
    if (i == j) {
      covIJ = partialDotProduct(columnI, columnI);
    } else {
      double[] columnJ = getInverseFactorColumn(j);
      covIJ = partialDotProduct(columnI, columnJ);
    }
    return covIJ;
  }

  /**
   * The order is required: each step checks the flag set by the previous one.
   */
  public void reduceAndSolve() {
    reduceMatrix();
    reduceRhs();
    solveRhs();
  }

  /**
   * Adds lambda = epsilon times the largest diagonal to every diagonal; epsilon 1e-6 with largest
   * diagonal 2e4 gives 0.02. It must precede reduceMatrix, since it changes the stored diagonal.
   */
  public void applyRidgeRegression(double epsilon) {
    // getLambda also allocates every column, which the loop below indexes directly.
    double lambda = getLambda(epsilon);
    for (int i = 0; i < size; i++) {
      matrix[i][0] += lambda;
    }
  }

  private double getLambda(double epsilon) {
    double maxDiagElem = Double.NEGATIVE_INFINITY;

    for(int i=0; i < size; i++) {
      checkMatrix(i);
      maxDiagElem = Math.max(maxDiagElem, matrix[i][0]);
    }
    // With no positive diagonal the scale falls back to 1, so lambda = epsilon.
    if (maxDiagElem <= 0.0) { maxDiagElem = 1.0; }

    return epsilon * maxDiagElem;
  }

  /**
   * Get part of column i of the inverse of the upper-triangular matrix obtained through Cholesky decomposition of the normal
   * matrix
   *
   * @param col
   *          column of the matrix
   *
   * @return the non-null part of the column
   */
  protected double[] getInverseFactorColumn(int col) {
    // Forward-substitutes R^T z = e_col; z is zero above row col, so only rows col..size-1 are
    // kept, row r at vector[r-col].
    double[] vector = new double[size - col];
    vector[0] = 1.0;
    for (int row = col; row < size; row++) {
      checkMatrix(row);
      for (int k = 1; k < min(profile[row], row - col + 1); k++) {
        vector[row - col] -= matrix[row][k] * vector[row - col - k];
      }
      if (matrix[row][0] > 0) {
        vector[row - col] /= matrix[row][0];
      } else {
        vector[row - col] = 0.0;
      }
    }
    return vector;
  }

  /**
   * Both arguments hold the trailing rows of a length-size vector, so aligning from the end pairs
   * equal rows; e.g. size 5 with lengths 4 (rows 1..4) and 2 (rows 3..4) sums rows 4 and 3.
   */
  protected double partialDotProduct(double[] vector1, double[] vector2) {
    double sum = 0.0;
    int n1 = vector1.length;
    int n2 = vector2.length;
    for (int i = 1; i <= min(n1, n2); i++) {
      sum += vector1[n1 - i] * vector2[n2 - i];
    }
    return sum;
  }

  /**
   * @return copy of the column profile
   */
  public int[] getProfile() {
    return profile.clone();
  }

  /**
   * All columns as the single range [0, size).
   */
  @Override
  public Normals clone() {
    int[] colsStart = {0};
    int[] colsEnd = {size};
    return clone(colsStart, colsEnd);
  }

  public Normals clone(int[] colsStart, int[] colsEnd) {
    Normals temp = new Normals();
    return clone(temp, colsStart, colsEnd);
  }

  /**
   * Each index becomes a one-column range [c, c+1).
   */
  public Normals clone(int... cols){
    int[] cStart = new int[cols.length];
    int[] cEnd = new int[cols.length];
    for(int i=0; i<cols.length; i++){
      cStart[i] = cols[i];
      cEnd[i] = cols[i]+1;
    }
    return clone(cStart,cEnd);
  }

  /**
   * Creates a partial copy of the normal matrix containing only a subset of the parameters
   *
   * @param target
   *          the instance to fill
   * @param colsStart
   *          starts of columns of param subsets (inclusive)
   * @param colsEnd
   *          ends of columns of param subsets (not inclusive)
   * @return Normals
   */
  public Normals clone(Normals target, int[] colsStart, int[] colsEnd) {
    if (colsStart == null || colsStart.length == 0 || colsEnd == null || colsEnd.length == 0) {
      return target; // No parameters selected, the target is returned unchanged
    }

    // Both arrays are sorted in place, changing the caller's arrays, and starts and ends are then
    // paired by rank.
    Arrays.sort(colsStart);
    Arrays.sort(colsEnd);

    int resultSize = 0;
    for (int i = 0; i < colsStart.length; i++) {
      resultSize += (colsEnd[i] - colsStart[i]);
    }
    // setSize gives full profiles and clears rhs, ssr and numData before the copy.
    target.setSize(resultSize);

    int c;
    int cn = 0; // Index of current c target column

    for (int i = 0; i < colsStart.length; i++) {
      for (c = colsStart[i]; c < colsEnd[i]; c++) {
        if (c>=this.size || c < 0) {
          continue;
        }
        int rn = 0; // Max index of target row
        // The source width is set first so checkMatrix allocates enough room; it is replaced below
        // by the number of entries actually copied.
        target.profile[cn] = this.profile[c];
        target.checkMatrix(cn);

        // Need some careful handling if matrix[c] has not been initialised
        int profC = this.matrix[c] != null ? min(this.profile[c], this.matrix[c].length) : 0;

        // Ranges are visited last to first, from rows nearest the diagonal upward, matching the
        // target's storage order. E.g. ranges [0,2) and [3,5) of a full 5-parameter matrix: for c
        // = 3, [3,5) copies r = 0 (row 3), then [0,2) copies r = 2, 3 (rows 1, 0), giving target
        // column [N33, N13, N03].
        for (int j = colsEnd.length - 1; j >= 0; j--) {
          int lcs = colsStart[j];
          if (lcs <= c) { // Triangular structure, only lower left part is checked
            int lce = min(colsEnd[j] - 1, c);
            // lce is the range's last row not below the diagonal, loops its row count and startR
            // its offset from the diagonal; copying stops at the stored width.
            int loops = lce + 1 - lcs;
            int startR = min(c - lce, profC);
            for (int r = startR; r - startR < loops && profC > r; r++) {
              target.matrix[cn][rn++] = this.matrix[c][r];
            }
          }
        }
        target.profile[cn] = rn;
        target.rhs[cn++] = this.rhs[c];
      } // end loop over c (col index)
    }

    // Copy global scalar quantities as is
    target.ssr = this.ssr;
    target.numData = this.numData;

    // The reduced flags are copied as they are rather than recomputed for the subset.
    target.rhsReduced = this.rhsReduced;
    target.matrixReduced = this.matrixReduced;

    return target;
  }
}
