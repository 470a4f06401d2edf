package gaia.cu1.tools.numeric.leastsquares;

import java.io.Serializable;

/**
 * A vector of blockSize doubles, used as the right-hand side and solution unit by BlockNormals.
 * Every operation works in place on data. toArray hands out that same array, so writes through it
 * change the block.
 */
public class Block1d implements Serializable {
    private int blockSize;
    private double[] data;
    private static final long serialVersionUID = 1L;

    public Block1d(int size) {
        this.blockSize = size;
        this.data = new double[this.blockSize];
    }

    /**
     * The caller's array becomes the block's storage without a copy, so later writes to either
     * side are seen by both.
     */
    public Block1d(double[] coeff) {
        this.data = coeff;
        this.blockSize = this.data.length;
    }

    public Block1d(Block1d v) {
        // blockSize must be set before copy, because copy's assert and the new array length both
        // read it.
        this.blockSize = v.getSize();
        this.copy(v);
    }

    public void zero() {
        for (int i = 0; i < this.blockSize; ++i) {
            this.data[i] = 0.0;
        }
    }

    /**
     * A fresh array is allocated before copying, so after copy this block never shares storage
     * with v or with an array passed to the constructor.
     */
    public void copy(Block1d v) {
        assert v.getSize() == this.blockSize;

        this.data = new double[this.blockSize];
        System.arraycopy(v.data, 0, this.data, 0, this.blockSize);
    }

    public void add(Block1d v) {
        assert v.getSize() == this.blockSize;

        for (int i = 0; i < this.blockSize; ++i) {
            this.data[i] += v.toArray()[i];
        }
    }

    /**
     * Adds s times v. For example, data {1, 2} with v {3, 4} and s 0.5 becomes {2.5, 4}.
     */
    public void add(Block1d v, double s) {
        assert v.getSize() == this.blockSize;

        for (int i = 0; i < this.blockSize; ++i) {
            this.data[i] += (v.toArray()[i] * s);
        }
    }

    public void sub(Block1d v) {
        assert v.getSize() == this.blockSize;

        for (int i = 0; i < this.blockSize; ++i) {
            this.data[i] -= v.toArray()[i];
        }
    }

    public void mult(double scalar) {
        for (int i = 0; i < this.blockSize; ++i) {
            this.data[i] *= scalar;
        }
    }

    public double dot(Block1d v) {
        double dot = 0.0;
        for (int i = 0; i < this.blockSize; ++i) {
            dot += this.toArray()[i] * v.toArray()[i];
        }
        return dot;
    }

    public void addScaled(Block1d v, double scalar) {
        assert v.getSize() == this.blockSize;
        for (int i = 0; i < this.blockSize; ++i) {
            this.data[i] += (v.toArray()[i] * scalar);
        }
    }

    /**
     * Premultiply a Block1d by the Block2d square root of a symmetric Block2d matrix
     * 
     * @param v
     *        The Block2d square root of the symmetric block2d matrix (must do Choleski before)
     */
    public void preMult(Block2d v) {
        assert v.getBlockSize() == this.blockSize;

        // Computes v times this vector, where element (row i, column j) of v is at index j *
        // blockSize + i. w keeps the old values because every output entry reads all of them.
        double[] w = this.data.clone();
        for (int i = 0; i < this.blockSize; ++i) {
            this.data[i] = 0.0;
            for (int j = 0; j < this.blockSize; ++j) {
                this.data[i] += v.toArray()[j * this.blockSize + i] * w[j];
            }
        }
    }

    /**
     * Premultiply a Block1d by the Block2d transpose of a Block2d square matrix
     * 
     * @param v
     *        The TRANSPOSE of a Block2d square matrix
     */
    public void preMultT(Block2d v) {
        assert v.getBlockSize() == this.blockSize;

        // Same as preMult with row and column swapped, so the result is the transpose of v times
        // this vector.
        double[] w = this.data.clone();
        for (int i = 0; i < this.blockSize; ++i) {
            this.data[i] = 0.0;
            for (int j = 0; j < this.blockSize; ++j) {
                this.data[i] += v.toArray()[i * this.blockSize + j] * w[j];
            }
        }
    }

    /**
     * Premultiply a Block1d by the inverse Block2d of a symmetric Block2d matrix
     * 
     * @param v
     *        The Block2d square root of the symmetric block2d matrix (must do Choleski before)
     */
    public void preMultInv(Block2d v) {
        assert v.getBlockSize() == this.blockSize;
        assert v.isFactored();

        // Back substitution against the upper-triangular factor left by Block2d.sqrt, solving U x
        // = b in place. Walking from the last entry down, each step reads only entries above i,
        // which are already final, so no copy is needed.
        for (int i = this.blockSize - 1; i >= 0; --i) {

            int j;

            for (j = this.blockSize - 1; j > i; --j) {
                this.data[i] -= v.toArray()[j * this.blockSize + i] * this.data[j];
            }

            // A zero pivot marks a rank-defect direction from sqrt. That component is set to 0
            // instead of divided, which also removes it from the entries solved after it.
            if (v.toArray()[i * this.blockSize + i] > 0.0) {
                this.data[i] /= v.toArray()[i * this.blockSize + i];
            } else // singular solution
            {
                this.data[i] = 0.0;
            }
        }
    }

    /**
     * Premultiply a Block1d by the transpose inverse Block2d of a symmetric Block2d matrix
     * 
     * @param v
     *        The Block2d square root of the symmetric block2d matrix (must do Choleski before)
     */
    public void preMultInvT(Block2d v) {
        assert v.getBlockSize() == this.blockSize;
        assert v.isFactored();

        // Forward substitution solving U^T x = b in place. Entries below i are already final when
        // they are read.
        for (int i = 0; i < this.blockSize; ++i) {

            int j;

            for (j = 0; j < i; ++j) {
                this.data[i] -= v.toArray()[i * this.blockSize + j] * this.data[j];
            }

            if (v.toArray()[i * this.blockSize + i] > 0.0) {
                this.data[i] /= v.toArray()[i * this.blockSize + i];
            } else // singular solution
            {
                this.data[i] = 0.0;
            }
        }
    }

    /**
     * Set the value of a Block1d vector
     * 
     * @param v
     *        The new value
     */
    public void set(double[] v) {
        assert v.length == this.blockSize;

        System.arraycopy(v, 0, this.data, 0, this.blockSize);
    }

    /**
     * Set the value of a Block1d vector
     * 
     * @param v
     *        The new value
     */
    public void set(Block1d v) {
        assert v.getSize() == this.blockSize;

        for (int i = 0; i < this.blockSize; ++i) {
            this.data[i] = v.toArray()[i];
        }
    }

    /**
     * Print the Block1d vector
     * 
     * @return A string with all values of this block.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < this.blockSize; ++i) {
            buf.append(this.data[i]);
            if (i < this.blockSize - 1) {
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    /**
     * Get the Block1d vector
     * 
     * @return The values
     */
    public double[] toArray() {
        return this.data;
    }

    /**
     * Get the Block1d vector size
     * 
     * @return The block size
     */
    public int getSize() {
        return this.blockSize;
    }

    /**
     * Get the squared norm of the block (scalar product with itself)
     * 
     * @return The squared norm
     */
    public double squaredNorm() {
        double s = 0.0;
        for (int i = 0; i < this.blockSize; ++i) {
            s += this.data[i] * this.data[i];
        }
        return s;
    }

    /**
     * Normalize the block to norm 1
     */
    public void normalize() {
        // A zero vector gives s = Infinity, and every entry becomes NaN.
        final double s = 1.0 / Math.sqrt(this.squaredNorm());
        this.mult(s);
    }
}
