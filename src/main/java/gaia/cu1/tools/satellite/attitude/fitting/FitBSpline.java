/*
 * Represents a scalar B-spline over a knot sequence and fits its coefficients by least squares.
 * Calls must run fitSetup, then fitAddData once per sample, then fitSolve. fitSolve drops the
 * normal equations, so another fit needs fitSetup again. Before any fit, every coefficient is
 * zero, so value returns 0.
 */
package gaia.cu1.tools.satellite.attitude.fitting;

import gaia.cu1.tools.numeric.leastsquares.Normals;

public class FitBSpline {

    private KnotSequence ks;
    private double[] coeff;
    private Normals ne = null; // only in case of least squares fitting
    private double ssr = 0.;
    private int rankDefect = 0;


    public FitBSpline(KnotSequence ks) {
        this.ks = ks;
        coeff = new double[ks.getNDegsFreedomN()];
    }


    /**
     * Only the M basis values returned for interval left are used. index runs from left-M+1 to
     * left, so M = 4 and left = 10 read coeff[7] to coeff[10].
     */
    public double value(long t) {
        int left = ks.findLeft(t);
        double[] b = ks.bSplines(t, left);
        double v = 0.;
        int index = left - ks.getSplineOrderM();
        for(int k = 0; k < ks.getSplineOrderM(); ++k) {
            ++index;
            v += coeff[index]*b[k];
        }
        return(v);
    }

    /**
     * All three derivatives!
     */
    public double[] valueDerivs(long t) {
        int left = ks.findLeft(t);
        double[][] b = ks.bSplinesDerivs(t, left);
        double[] v = {0., 0., 0.};
        int index = left - ks.getSplineOrderM();
        for(int k = 0; k < ks.getSplineOrderM(); ++k) {
            ++index;
            v[0] += coeff[index]*b[0][k];
            v[1] += coeff[index]*b[1][k];
            v[2] += coeff[index]*b[2][k];
        }
        return(v);
    }


    public double getCoeff(int n) {
        return(coeff[n]);
    }


    public void fitSetup() {
        ne = new Normals(ks.getNDegsFreedomN(), ks.getSplineOrderM());
    }


    /**
     * The start index left+1-M matches the coefficients that value reads, so the fitted spline is
     * evaluated with the same basis it was fitted with.
     */
    public void fitAddData(long t, double value) {
        int left = ks.findLeft(t);
        ne.addData(left+1-ks.getSplineOrderM(), ks.getSplineOrderM(), ks.bSplines(t, left), value);
    }


    /**
     * The rank defect is read after the matrix reduction and before the right-hand side is reduced
     * and solved.
     */
    public void fitSolve() {
        ne.reduceMatrix();
        rankDefect = ne.getRankDefect();
        ne.reduceRhs();
        ne.solveRhs();
        for (int k = 0; k < ks.getNDegsFreedomN(); ++k) {
            coeff[k] = ne.getRhsElement(k);
        }
        ssr = ne.getSsr();
        ne = null;
    }


    public double fitGetSsr() {
        return(ssr);
    }


    public KnotSequence fitGetKnotSequence() {
        return(ks);
    }


    public int fitGetRankDefect() {
        return rankDefect;
    }
}
