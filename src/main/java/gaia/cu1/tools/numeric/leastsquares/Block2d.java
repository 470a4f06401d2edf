package gaia.cu1.tools.numeric.leastsquares;

import java.io.Serializable;

/**
 * A square blockSize x blockSize matrix stored column by column: element (row i, column j) is at
 * index j * blockSize + i. sqrt replaces it in place by its upper-triangular Cholesky factor and
 * sets factored.
 */
public class Block2d implements Serializable {
    private int blockSize;
    /**
     * Shared by all instances, so setEpsilon changes the pivot threshold of every later sqrt.
     */
    private static double eps = 1e-12;
    private double[] data;
    private int rankDefect;
    private boolean factored = false;
    private static final long serialVersionUID = 1L;

    public Block2d(int size) {
        this.data = new double[size * size];
        this.blockSize = size;

        this.factored = false;
        this.rankDefect = 0;
    }

    public Block2d(Block2d m) {
        this.blockSize = m.getBlockSize();
        this.copy(m);
        // A copy is never marked factored, even when m is.
        this.factored = false;
    }

    /**
     * Builds the outer product l r^T, so element (i, j) is l[i] * r[j]. For example, l {1, 2} and
     * r {3, 4} give column 0 {3, 6} and column 1 {4, 8}.
     */
    public Block2d(Block1d l, Block1d r) {
        assert l.getSize() == r.getSize();

        this.blockSize = l.getSize();
        this.data = new double[this.blockSize * this.blockSize];

        for (int j = 0; j < this.blockSize; ++j) {
            for (int i = 0; i < this.blockSize; ++i) {
                this.data[j * this.blockSize + i] = l.toArray()[i] * r.toArray()[j];
            }
        }
        this.factored = false;
    }

    public void zero() {
        for (int j = 0; j < this.blockSize; ++j) {
            for (int i = 0; i < this.blockSize; ++i) {
                this.data[j * this.blockSize + i] = 0.0;
            }
        }
    }

    public void unit() {
        for (int j = 0; j < this.blockSize; ++j) {

            int i;

            for (i = 0; i < this.blockSize; ++i) {
                this.data[j * this.blockSize + i] = 0.0;
            }

            this.data[j * this.blockSize + j] = 1.0;
        }
    }

    public void copy(Block2d m) {
        assert m.getBlockSize() == this.blockSize;

        // deepCopy gives this block its own array, so later in-place work on either matrix does
        // not affect the other.
        this.data = this.deepCopy(m.toArray());
        this.rankDefect = m.getRankDefect();
    }

    public void sqrt() {
        // The pivot threshold is relative to the trace of the unfactored matrix. With trace 4.0
        // and eps 1e-12, any diagonal pivot at or below 4e-12 becomes zero and counts as a rank
        // defect.
        double sp = this.trace() * eps;
        this.rankDefect = 0;

        // Column-by-column Cholesky A = U^T U, with U written over the upper triangle. Only
        // entries with row <= column are read, so the lower triangle of the input is ignored.
        for (int j = 0; j < this.blockSize; ++j) {

            int i;

            for (i = 0; i <= j; ++i) {

                int k;

                for (k = 0; k < i; ++k) {
                    this.data[j * this.blockSize + i] -= this.data[j * this.blockSize + k]
                        * this.data[i * this.blockSize + k];
                }

                if (i < j) {

                    // When the pivot is zero the entry is set to 0, so that rank-deficient
                    // direction contributes nothing further.
                    if (this.data[i * this.blockSize + i] > 0.0) {
                        this.data[j * this.blockSize + i] /= this.data[i * this.blockSize + i];
                    } else {
                        this.data[j * this.blockSize + i] = 0.0;
                    }
                } else { // j==i

                    if (this.data[j * this.blockSize + j] > sp) {
                        this.data[j * this.blockSize + j] = Math.sqrt(this.data[j * this.blockSize + j]);
                    } else {
                        this.data[j * this.blockSize + j] = 0.0;
                        // rankDefect is cleared at the start of sqrt, so it counts only the zero
                        // pivots of this factorization.
                        ++this.rankDefect;
                    }
                }
            }

            // Clears the strictly lower part of column j, so the stored result is exactly U.
            for (i = j + 1; i < this.blockSize; ++i) {
                this.data[j * this.blockSize + i] = 0.0;
            }
        }
        this.factored = true;
    }

    public void mult(double scalar) {

        int k;

        for (k = 0; k < this.blockSize; ++k) {

            int i;

            for (i = 0; i < this.blockSize; ++i) {
                this.data[k * this.blockSize + i] *= scalar;
            }
        }
    }

    public void add(Block2d m) {
        assert m.getBlockSize() == this.blockSize;
        int i, j;

        for (j = 0; j < this.blockSize; ++j) {
            for (i = 0; i < this.blockSize; ++i) {
                this.data[j * this.blockSize + i] += m.toArray()[j * this.blockSize + i];
            }
        }
    }

    /**
     * data is not reallocated, so l and r must have this block's size. Unlike the constructor, the
     * product is added to the current values.
     */
    public void add(Block1d l, Block1d r) {
        assert l.getSize() == r.getSize();

        this.blockSize = l.getSize();
        for (int j = 0; j < this.blockSize; ++j) {
            for (int i = 0; i < this.blockSize; ++i) {
                this.data[j * this.blockSize + i] += l.toArray()[i] * r.toArray()[j];
            }
        }
        this.factored = false;
    }

    public void sub(Block2d m) {
        assert m.getBlockSize() == this.blockSize;

        for (int j = 0; j < this.blockSize; ++j) {
            for (int i = 0; i < this.blockSize; ++i) {
                this.data[j * this.blockSize + i] -= m.toArray()[j * this.blockSize + i];
            }
        }
    }

    /**
     * Premultiply this Block2d by the Block2d square root of a symmetric Block2d matrix
     * 
     * @param m
     *        The Block2d square root of the symmetric block2d matrix (must do Choleski before)
     */
    public void preMult(Block2d m) {
        assert m.getBlockSize() == this.blockSize;

        // w holds the old values because every output element reads a whole column of them.
        double[] w = this.deepCopy(this.data);
        double s;
        int i, j, k;

        for (j = 0; j < this.blockSize; ++j) {
            for (i = 0; i < this.blockSize; ++i) {
                s = 0.0;
                for (k = 0; k < this.blockSize; ++k) {
                    // Element (i, k) of m times element (k, j) of the old matrix, so this becomes
                    // m * this.
                    s += m.toArray()[k * this.blockSize + i] * w[j * this.blockSize + k];
                }
                this.data[j * this.blockSize + i] = s;
            }
        }
    }

    /**
     * Premultiply this Block2d by the Block2d transpose of a Block2d matrix
     * 
     * @param m
     *        The Block2d square root of the symmetric block2d matrix (must do Choleski before)
     */
    public void preMultT(Block2d m) {
        assert m.getBlockSize() == this.blockSize;

        double[] w = this.deepCopy(this.data);
        double s;
        int i, j, k;

        for (j = 0; j < this.blockSize; ++j) {
            for (i = 0; i < this.blockSize; ++i) {
                s = 0.0;
                for (k = 0; k < this.blockSize; ++k) {
                    // m[i * blockSize + k] is element (k, i) of m, so this becomes m^T * this.
                    s += m.toArray()[i * this.blockSize + k] * w[j * this.blockSize + k];
                }
                this.data[j * this.blockSize + i] = s;
            }
        }
    }

    /**
     * Premultiply this Block2d by the inverse Block2d of a symmetric Block2d matrix
     * 
     * @param m
     *        The Block2d square root of the symmetric block2d matrix (must do Choleski before)
     */
    public void preMultInv(Block2d m) {
        assert m.getBlockSize() == this.blockSize;

        int i, j, k;

        // Solves U X = B one column k at a time by back substitution against the upper-triangular
        // factor in m, overwriting B. A zero pivot sets the entry to 0.
        for (k = 0; k < this.blockSize; ++k) {
            for (i = this.blockSize - 1; i >= 0; --i) {

                for (j = this.blockSize - 1; j > i; --j) {
                    this.data[k * this.blockSize + i] -= m.toArray()[j * this.blockSize + i]
                        * this.data[k * this.blockSize + j];
                }

                if (m.toArray()[i * this.blockSize + i] > 0.0) {
                    this.data[k * this.blockSize + i] /= m.toArray()[i * this.blockSize + i];
                } else // singular solution
                {
                    this.data[k * this.blockSize + i] = 0.0;
                }
            }
        }
    }

    /**
     * Premultiply this Block2d by the transpose inverse Block2d of a symmetric Block2d matrix
     * 
     * @param m
     *        The Block2d square root of the symmetric block2d matrix (must do Choleski before)
     */
    public void preMultInvT(Block2d m) {
        assert m.getBlockSize() == this.blockSize;

        int i, j, k;

        // Solves U^T X = B one column at a time by forward substitution, overwriting B. A zero
        // pivot sets the entry to 0.
        for (k = 0; k < this.blockSize; ++k) {
            for (j = 0; j < this.blockSize; ++j) {

                for (i = 0; i < j; ++i) {
                    this.data[k * this.blockSize + j] -= m.toArray()[j * this.blockSize + i]
                        * this.data[k * this.blockSize + i];
                }

                if (m.toArray()[j * this.blockSize + j] > 0.0) {
                    this.data[k * this.blockSize + j] /= m.toArray()[j * this.blockSize + j];
                } else // singular solution
                {
                    this.data[k * this.blockSize + j] = 0.0;
                }
            }
        }
    }

    /**
     * Set the value of a Block2d matrix
     * 
     * @param m
     *        The new matrix element
     */
    public void set(double[][] m) {
        // m[k] is taken as column k. Only m.length is checked, so each m[k] must hold at least
        // blockSize values. The factored flag is left unchanged.
        assert m.length == this.blockSize;

        for (int k = 0; k < this.blockSize; ++k) {
            for (int i = 0; i < this.blockSize; ++i) {
                this.data[k * this.blockSize + i] = m[k][i];
            }
        }
    }

    /**
     * Print the Block2d matrix
     * 
     * @return A string with all values of the block.
     */
    @Override
    public String toString() {
        // Prints one matrix row per line, with each value followed by a space.
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < this.blockSize; ++i) {
            for (int j = 0; j < this.blockSize; ++j) {
                buf.append(this.data[j * this.blockSize + i]).append(" ");
            }
            if (i < this.blockSize - 1) {
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    /**
     * Get the Block2d values
     * 
     * @return The values
     */
    public double[] toArray() {
        return this.data;
    }

    public boolean isFactored() {
        return this.factored;
    }

    /**
     * Get the block size of the Block2d matrix
     * 
     * @return The block size
     */
    public int getBlockSize() {
        return this.blockSize;
    }

    /**
     * Provide a deep copy of a double[] array
     * 
     * @param a
     *        The input array
     * @return The copy of the array
     */
    public double[] deepCopy(double[] a) {
        return a.clone();
    }

    /**
     * Calculate the trace of the Block2d matrix
     * 
     * @return The trace of the matrix
     */
    public double trace() {
        double t = 0.0;
        int i;

        for (i = 0; i < this.blockSize; ++i) {
            t += this.data[i * this.blockSize + i];
        }

        return t;
    }

    public int getRankDefect() {
        return this.rankDefect;
    }

    /**
     * Static, so it affects every Block2d, including blocks already in use.
     */
    public static void setEpsilon(double e) {
        eps = e;
    }
}
