package gaia.cu1.tools.numeric.leastsquares;

import java.io.Serializable;

/*
 * Class to manage Block normal matrices and associated common/specific unknown vectors.
 */

public class BlockNormals implements Serializable {
    /**
     * Block normal matrix of size x size blocks, each blockSize square. Only the lower band is
     * kept: matrix[i][j] couples unknown block i with block i - j, so j = 0 is the diagonal. Row i
     * stores profile[i] blocks, from column i + 1 - profile[i] up to i, so each profile[i] must
     * lie between 1 and i + 1.
     */
    private int blockSize;
    private int size;
    private int[] profile;
    private Block1d[] rhs;
    private Block2d[][] matrix;
    private double ssr;
    private int rankDefect;
    private static final long serialVersionUID = 1L;

    public BlockNormals(int bS, int s) {
        this.blockSize = bS;
        this.size = s;
        this.profile = new int[this.size];

        for (int i = 0; i < this.size; ++i) {
            // Full lower triangle: row i keeps all i + 1 blocks.
            this.profile[i] = i + 1;
        }

        this.setUp();
    }

    public BlockNormals(int bS, int s, int p) {
        this.blockSize = bS;
        this.size = s;
        this.profile = new int[this.size];

        for (int i = 0; i < s; ++i) {
            // Band of width p. For example, p = 2 gives profile {1, 2, 2, 2, ...}: the diagonal
            // block and one neighbour.
            this.profile[i] = Math.min(i + 1, p);
        }

        this.setUp();
    }

    public BlockNormals(int bS, int[] p) {
        this.blockSize = bS;
        this.size = p.length;
        // Cloned so that later changes to the caller's array do not alter the layout.
        this.profile = p.clone();

        this.setUp();
    }

    private void setUp() {

        int i, j;

        // Blocks are created lazily by checkMatrix and checkRhs. An index outside the profile
        // throws ArrayIndexOutOfBoundsException there.
        this.matrix = new Block2d[this.size][];
        for (i = 0; i < this.size; ++i) {
            this.matrix[i] = new Block2d[this.profile[i]];

            for (j = 0; j < this.profile[i]; ++j) {
                this.matrix[i][j] = null;
            }
        }

        this.rhs = new Block1d[this.size];
        for (i = 0; i < this.size; ++i) {
            this.rhs[i] = null;
        }

        this.ssr = 0.0;
    }

    /**
     * Every accessor calls this, including the getters and the toString methods, so any of them
     * may allocate a zero block.
     */
    private void checkMatrix(int i, int j) {
        if (this.matrix[i][j] == null) {
            this.matrix[i][j] = new Block2d(this.blockSize);
        }
    }

    private void checkRhs(int i) {
        if (this.rhs[i] == null) {
            this.rhs[i] = new Block1d(this.blockSize);
        }
    }

    /**
     * Zero out the matrix coefficients
     */
    public void zeroMatrix() {

        int i, j;

        for (i = 0; i < this.size; ++i) {
            for (j = 0; j < this.profile[i]; ++j) {
                this.checkMatrix(i, j);
                this.matrix[i][j].zero();
            }
        }
        this.rankDefect = 0;
    }

    /**
     * Zero out the RHS coefficients
     */
    public void zeroRhs() {
        int i;

        for (i = 0; i < this.size; ++i) {
            this.checkRhs(i);
            this.rhs[i].zero();
        }
        // ssr is reset only here and in setUp. addBlockData and addScalarData accumulate into it.
        this.ssr = 0.0;
    }

    /**
     * Set the value of a RHS block
     * 
     * @param index
     *        The index of the block to be set
     * @param value
     *        The value to be given to the RHS
     */
    public void setRhsBlock(int index, double[] value) {
        assert value.length == this.blockSize;
        assert index >= 0 && index < this.size;

        this.checkRhs(index);
        this.rhs[index].set(value);
    }

    /**
     * Set the value of a Matrix block
     * 
     * @param i
     *        The row index of the block
     * @param j
     *        The column index of the block
     * @param value
     *        The value to set to the Matrix block
     */
    public void setMatrixBlock(int i, int j, double[][] value) {
        assert value.length == this.blockSize;
        assert value[0].length == this.blockSize;
        assert i >= 0 && i < this.size;
        assert j >= 0 && j < this.profile[i];

        this.checkMatrix(i, j);
        this.matrix[i][j].set(value);
    }

    /**
     * Get a RHS vector
     * 
     * @param i
     *        The index for the requested block
     * @return The RHS vector
     */
    public Block1d getRhsElement(int i) {
        // Returns the live block, so changes made through it alter the system.
        this.checkRhs(i);

        return this.rhs[i];
    }

    /**
     * Get a Matrix block
     * 
     * @param i
     *        The row index
     * @param j
     *        The column index
     * @return The matrix element
     */
    public Block2d getMatrixElement(int i, int j) {
        this.checkMatrix(i, j);

        return this.matrix[i][j];
    }

    /**
     * Add a star observation image contributions to the normal equation: with index firstUidx and relevant Astro index
     * set uindex.
     * 
     * @param firstUidx
     *        The first (common) parameter index for which the obs. has dependencies
     * @param nUidx
     *        The number of (common) parameters with which the observation has dependencies
     * @param coeff
     *        The array of matrix block coefficient, of size [nu]
     * @param value
     *        The rhs value for the contribution
     */
    public void addBlockData(int firstUidx, int nUidx, Block2d[] coeff, Block1d value) {

        // Observation block i maps to unknown block firstUidx + i. firstUidx + nUidx must not
        // exceed size, and coeff needs nUidx entries.
        for (int i = 0; i < nUidx; ++i) {

            final int i_idx = firstUidx + i;
            // Pairs are limited both to blocks inside this observation (i + 1) and to the stored
            // band (profile), and couplings beyond the profile are dropped. For example, with
            // firstUidx 3, nUidx 2 and profile[4] = 3, at i = 1 i_prof is 2: block 4 gets
            // coeff[1]^T coeff[1] on the diagonal and coeff[0]^T coeff[1] at matrix[4][1].
            final int i_prof = Math.min(i + 1, this.profile[i_idx]);

            for (int j = 0; j < i_prof; ++j) {
                // Copied so that preMultT does not overwrite the caller's coeff blocks.
                final Block2d partialMatrix = new Block2d(coeff[i]);
                partialMatrix.preMultT(coeff[i - j]);
                this.checkMatrix(i_idx, j);
                this.matrix[i_idx][j].add(partialMatrix);
            }

            // Copied so that value stays untouched for the ssr update below.
            final Block1d partialRHS = new Block1d(value);
            partialRHS.preMultT(coeff[i]);
            this.checkRhs(i_idx);
            this.rhs[i_idx].add(partialRHS);
        }
        // ssr accumulates y^T y over all observations; reduceRhs later subtracts the reduced rhs
        // norms.
        this.ssr += value.squaredNorm();
    }

    /**
     * Add a star observation image contributions to the normal equation: with index firstUidx and relevant Astro index
     * set uindex.
     * 
     * @param firstUidx
     *        The first (common) parameter index for which the obs. has dependencies
     * @param nUidx
     *        The number of (common) parameters with which the observation has dependencies
     * @param coeff
     *        The array of matrix block coefficient, of size [nu]
     * @param value
     *        The rhs value for the contribution
     */
    public void addScalarData(int firstUidx, int nUidx, Block1d[] coeff, double value) {

        for (int i = 0; i < nUidx; ++i) {
            final int i_idx = firstUidx + i;
            final int i_prof = Math.min(i + 1, this.profile[i_idx]);

            for (int j = 0; j < i_prof; ++j) {

                this.checkMatrix(i_idx, j);
                // Adds the outer product of coeff[i - j] and coeff[i]; the rhs below gets value
                // times coeff[i].
                this.matrix[i_idx][j].add(coeff[i - j], coeff[i]);
            }

            this.checkRhs(i_idx);
            this.rhs[i_idx].add(coeff[i], value);
        }
        this.ssr += value * value;
    }

    /**
     * Print the RHS managed by the object
     * 
     * @return A string with all rhs values
     */
    public String rhsToString() {
        StringBuilder buf = new StringBuilder();
        buf.append("rhs =\n");
        for (int i = 0; i < this.size; ++i) {
            this.checkRhs(i);
            buf.append(this.rhs[i].toString()).append("\n-------\n");//$NON-NLS-1$
        }
        return buf.toString();
    }

    /**
     * Print the triangular matrix managed by the object
     * 
     * @return A string with all matrix block values
     */
    public String matrixToString() {
        StringBuilder buf = new StringBuilder();
        int i, j;

        for (i = 0; i < this.size; ++i) {
            buf.append("matrix col ").append(i).append(" =\n");
            // Blocks are printed from the leftmost stored column to the diagonal.
            for (j = this.profile[i] - 1; j >= 0; --j) {
                this.checkMatrix(i, j);
                buf.append(this.matrix[i][j].toString()).append("\n----------------\n");//$NON-NLS-1$
            }
        }
        return buf.toString();
    }

    /**
     * Block Cholesky decomposition to reduce the block triangular matrix
     */

    public void reduceMatrix() {
        int i, j, k, n, l;
        int ii;
        Block2d p = new Block2d(this.blockSize);

        // Rows are reduced in increasing order, and within a row the columns go left to right. So
        // row j's diagonal block and row i's blocks left of column j are already final when they
        // are used.
        for (i = 0; i < this.size; ++i) {
            // ii is the leftmost stored column of row i. k is the distance from the diagonal, and
            // n counts the columns stored in both row i and row j.
            ii = i + 1 - this.profile[i];
            for (j = ii; j <= i; ++j) {
                k = i - j;
                n = Math.min(this.profile[i] - k, this.profile[j]);
                if (n > 0) {
                    // Removes the contributions of each column j - l that both rows store.
                    for (l = 1; l < n; ++l) {
                        this.checkMatrix(i, k + l);
                        p.copy(this.matrix[i][k + l]);
                        p.preMultT(this.matrix[j][l]);
                        this.checkMatrix(i, k);
                        this.matrix[i][k].sub(p);
                    }
                    // Off-diagonal block: solved against the transposed factor of row j's diagonal
                    // block.
                    if (k > 0) {
                        this.checkMatrix(i, k);
                        this.matrix[i][k].preMultInvT(this.matrix[j][0]);
                    } else { // k==0
                        this.checkMatrix(i, 0);
                        // Diagonal block: factored in place, and its zero pivots add to
                        // this.rankDefect.
                        this.matrix[i][0].sqrt();
                        this.rankDefect += this.matrix[i][0].getRankDefect();
                    }
                }
            }
        }
    }

    /**
     * Reduce the rhs in the matrix.
     */
    public void reduceRhs() {

        int i, j;
        // p is scratch space; copy gives it a fresh array each time, so it never aliases an rhs
        // block.
        Block1d p = new Block1d(this.blockSize);

        for (i = 0; i < this.size; ++i) {
            this.checkRhs(i);
            // Forward substitution over the block band. It must follow reduceMatrix, since
            // preMultInvT asserts that the diagonal block is factored.
            for (j = 1; j < this.profile[i]; ++j) {
                this.checkRhs(i - j);
                p.copy(this.rhs[i - j]);
                this.checkMatrix(i, j);
                p.preMultT(this.matrix[i][j]);
                this.rhs[i].sub(p);
            }
            this.checkMatrix(i, 0);
            this.rhs[i].preMultInvT(this.matrix[i][0]);
            // Each call subtracts the reduced rhs norms again, so run it once per accumulation.
            // ssr then equals y^T y minus the squared norm of the reduced rhs.
            this.ssr -= this.rhs[i].squaredNorm();
        }
    }

    /**
     * Solve for RHS
     */
    public void solveRhs() {

        int i, j;
        Block1d p = new Block1d(this.blockSize);

        // Back substitution from the last block down, overwriting rhs with the solution. rhs[i] is
        // final before it is pushed into rows i - j. It must follow reduceRhs.
        for (i = this.size - 1; i >= 0; --i) {
            this.checkMatrix(i, 0);
            this.checkRhs(i);
            this.rhs[i].preMultInv(this.matrix[i][0]);
            for (j = 1; j < this.profile[i]; ++j) {
                p.copy(this.rhs[i]);
                this.checkMatrix(i, j);
                p.preMult(this.matrix[i][j]);
                this.checkRhs(i - j);
                this.rhs[i - j].sub(p);
            }
        }
    }

    /**
     * Get the sum of the square of the residuals
     * 
     * @return The sum of the squared residuals
     */
    public double getSsr() {
        return this.ssr;
    }

    /** Get the rank defect */
    public int getRankDefect() {
        return this.rankDefect;
    }
}
