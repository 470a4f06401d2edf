/*
 * Block-valued counterpart of the scalar spline fit: each coefficient is a Block1d of blockSize
 * entries. Observations enter either as whole blocks or as scalar combinations. The flow is
 * fitSetup, then any mix of fitAddBlockData and fitAddScalarData. It ends with fitSolve, for fresh
 * coefficients, or fitUpdate, to add a correction to existing ones. Both end steps drop the normal
 * equations, so each round needs a new fitSetup.
 */
package gaia.cu1.tools.satellite.attitude.fitting;

import gaia.cu1.tools.numeric.leastsquares.Block1d;
import gaia.cu1.tools.numeric.leastsquares.Block2d;
import gaia.cu1.tools.numeric.leastsquares.BlockNormals;

import java.io.Serializable;

public class FitBSplineBlock implements Serializable {

    private static final long serialVersionUID = 1L;

    private int blockSize = 0;
    private KnotSequence ks;
    /**
     * Entries stay null until fitSolve fills them. addCoeff and fitUpdate call methods on these
     * entries, so they need a prior fitSolve.
     */
    private Block1d[] coeff;
    private BlockNormals ne = null; // only in case of least squares fitting
    private double ssr = 0.;
    private double ssu = 0.;
    private int rankDefect = 0;


    public FitBSplineBlock(int blockSize, KnotSequence ks) {
        this.ks = ks;
        this.blockSize = blockSize;
        coeff = new Block1d[ks.getNDegsFreedomN()];
    }


    public Block1d value(long t) {
        int left = ks.findLeft(t);
        double[] b = ks.bSplines(t, left);
        Block1d v = new Block1d(blockSize);
        int index = left - ks.getSplineOrderM();
        for(int k = 0; k < ks.getSplineOrderM(); ++k) {
            ++index;
            v.addScaled(coeff[index], b[k]);
        }
        return(v);
    }

    /**
     * All three derivatives!
     */
    public Block1d[] valueDerivs(long t) {
        int left = ks.findLeft(t);
        double[][] b = ks.bSplinesDerivs(t, left);
        Block1d[] v = {new Block1d(blockSize), new Block1d(blockSize), new Block1d(blockSize)};
        int index = left - ks.getSplineOrderM();
        for(int k = 0; k < ks.getSplineOrderM(); ++k) {
            ++index;
            v[0].addScaled(coeff[index], b[0][k]);
            v[1].addScaled(coeff[index], b[1][k]);
            v[2].addScaled(coeff[index], b[2][k]);
        }
        return(v);
    }


    public Block1d getCoeff(int n) {
        return(coeff[n]);
    }


    /**
     * Returns the array itself, so entries the caller replaces are replaced in this spline too.
     */
    public Block1d[] getCoeff() {
        return(coeff);
    }


    public void addCoeff(int dofIdx, Block1d bsCoeff) {
        coeff[dofIdx].add(bsCoeff);
    }


    public void fitSetup() {
        ne = new BlockNormals(blockSize, ks.getNDegsFreedomN(), ks.getSplineOrderM());
    }


    /**
     * Each of the M active basis functions contributes a block built by unit() and scaled by its
     * basis value. For example, a basis value of 0.25 scales that block by 0.25.
     */
    public void fitAddBlockData(long t, Block1d value) {
        int left = ks.findLeft(t);
        double[] bsc = ks.bSplines(t, left);
        Block2d[] c = new Block2d[ks.getSplineOrderM()];
        for (int i = 0; i < ks.getSplineOrderM(); ++i) {
            c[i] = new Block2d(blockSize);
            c[i].unit();
            c[i].mult(bsc[i]);
        }
        ne.addBlockData(left+1-ks.getSplineOrderM(), ks.getSplineOrderM(), c, value);
    }


    /**
     * Here the observation is one scalar, a linear combination of the block given by a. Each basis
     * row is a copy of a scaled by its basis value: a value of 0.5 halves every entry of a.
     */
    public void fitAddScalarData(long t, Block1d a, double value) {
        int left = ks.findLeft(t);
        double[] bsc = ks.bSplines(t, left);
        Block1d[] c = new Block1d[ks.getSplineOrderM()];
        for (int i = 0; i < ks.getSplineOrderM(); ++i) {
            c[i] = new Block1d(a);
            c[i].mult(bsc[i]);
        }
        ne.addScalarData(left+1-ks.getSplineOrderM(), ks.getSplineOrderM(), c, value);
    }


    /**
     * Replaces every coefficient with the solution. Here ssu sums the squared norms of the full
     * coefficients.
     */
    public void fitSolve() {
        ne.reduceMatrix();
        rankDefect = ne.getRankDefect();
        ne.reduceRhs();
        ne.solveRhs();
        ssu = 0.;
        for (int k = 0; k < ks.getNDegsFreedomN(); ++k) {
            coeff[k] = ne.getRhsElement(k);
            ssu += coeff[k].squaredNorm();
        }
        ssr = ne.getSsr();
        ne = null;
    }


    /**
     * Adds the solution to the current coefficients as a correction. Here ssu sums the squared
     * norms of the corrections only.
     */
    public void fitUpdate() {
        ne.reduceMatrix();
        rankDefect = ne.getRankDefect();
        ne.reduceRhs();
        ne.solveRhs();
        ssu = 0.;
        for (int k = 0; k < ks.getNDegsFreedomN(); ++k) {
            Block1d update = ne.getRhsElement(k);
            coeff[k].add(update);
            ssu += update.squaredNorm();
        }
        ssr = ne.getSsr();
        ne = null;
    }


    public double fitGetSsr() {
        return(ssr);
    }


    public double fitGetSsu() {
        return(ssu);
    }


    public int fitGetRankDefect() {
        return rankDefect;
    }


    public KnotSequence fitGetKnotSequence() {
        return(ks);
    }


    public int getBlockSize() {
        return(blockSize);
    }
}
