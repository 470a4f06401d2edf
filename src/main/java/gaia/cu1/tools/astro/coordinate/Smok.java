package gaia.cu1.tools.astro.coordinate;

import gaia.cu1.tools.astro.AstroParam;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.time.GaiaTime;

/**
 * Source model kinematics in the local plane of a reference point C: the six astrometric
 * parameters (alpha, delta [rad], varpi [mas], muAlphaStar, muDelta, muR [mas/yr], indexed as in
 * {@link AstroParam}) of a source at an epoch are mapped to the gnomonic coordinates (xi, eta)
 * about C, the parallax, the rates of xi and eta and the relative rate of the depth
 * (zetaDot). Small parameter differences are added in this local representation [mas, mas/yr],
 * which keeps them linear over the area around C.
 */
public class Smok {

    private final GVector3d[] triadC;

    private GaiaTime epoch;

    private double[] srcParam = new double[6];

    /**
     * @param alphaC right ascension of the reference point [rad]
     * @param deltaC declination of the reference point [rad]
     */
    public Smok(double alphaC, double deltaC) {
        triadC = GVector3d.localTriad(alphaC, deltaC);
    }

    public GaiaTime getEpoch() {
        return epoch;
    }

    public void setEpoch(GaiaTime epoch) {
        this.epoch = epoch;
    }

    public void setSrcParam(double alpha, double delta, double varpi, double muAlphaStar, double muDelta,
            double muR) {
        setSrcParam(new double[] { alpha, delta, varpi, muAlphaStar, muDelta, muR });
    }

    public void setSrcParam(double[] param) {
        srcParam = param.clone();
    }

    public double[] getSrcParam() {
        return srcParam.clone();
    }

    /** Adds the local-plane differences to the source parameters. */
    public void addDiffParam(double[] dParam) {
        addDiffParam(dParam, 1.0);
    }

    /**
     * Adds factor times the local-plane differences dParam (xi, eta [mas], varpi [mas], xiDot,
     * etaDot, zetaDot [mas/yr]) to the source parameters.
     */
    public void addDiffParam(double[] dParam, double factor) {
        double[] local = toLocal(srcParam);
        for (int i = 0; i < 6; i++) {
            local[i] += factor * (i < 2 ? GMath.masToRad(dParam[i]) : dParam[i]);
        }
        srcParam = fromLocal(local);
    }

    /**
     * @param param other source parameters
     * @return the local-plane differences that turn the current parameters into param
     */
    public double[] getDiffParam(double[] param) {
        double[] l1 = toLocal(srcParam);
        double[] l2 = toLocal(param);
        double[] d = new double[6];
        for (int i = 0; i < 6; i++) {
            d[i] = l2[i] - l1[i];
            if (i < 2) {
                d[i] = GMath.radToMas(d[i]);
            }
        }
        return d;
    }

    /** (alpha, delta, varpi, muAlphaStar, muDelta, muR) to (xi, eta, varpi, xiDot, etaDot, zetaDot). */
    private double[] toLocal(double[] p) {
        GVector3d[] t = GVector3d.localTriad(p[AstroParam.ALPHA_IDX], p[AstroParam.DELTA_IDX]);
        GVector3d mu = new GVector3d(t[0]).scale(p[AstroParam.MUALPHASTAR_IDX])
                .scaleAdd(p[AstroParam.MUDELTA_IDX], t[1]).scaleAdd(p[AstroParam.MUR_IDX], t[2]);
        double w = t[2].dot(triadC[2]);
        double xi = t[2].dot(triadC[0]) / w;
        double eta = t[2].dot(triadC[1]) / w;
        double zetaDot = mu.dot(triadC[2]) / w;
        return new double[] { xi, eta, p[AstroParam.VARPI_IDX], mu.dot(triadC[0]) / w - xi * zetaDot,
                mu.dot(triadC[1]) / w - eta * zetaDot, zetaDot };
    }

    /** Inverse of {@link #toLocal(double[])}. */
    private double[] fromLocal(double[] l) {
        GVector3d u = new GVector3d(triadC[2]).scaleAdd(l[0], triadC[0]).scaleAdd(l[1], triadC[1]);
        double w = 1.0 / u.norm();
        u.scale(w);
        GVector3d mu = new GVector3d(triadC[2]).scale(w * l[5]).scaleAdd(w * (l[3] + l[0] * l[5]), triadC[0])
                .scaleAdd(w * (l[4] + l[1] * l[5]), triadC[1]);
        double alpha = Math.atan2(u.getY(), u.getX());
        if (alpha < 0) {
            alpha += 2 * Math.PI;
        }
        double delta = Math.atan2(u.getZ(), Math.hypot(u.getX(), u.getY()));
        GVector3d[] t = GVector3d.localTriad(alpha, delta);
        double[] p = new double[6];
        p[AstroParam.ALPHA_IDX] = alpha;
        p[AstroParam.DELTA_IDX] = delta;
        p[AstroParam.VARPI_IDX] = l[2];
        p[AstroParam.MUALPHASTAR_IDX] = mu.dot(t[0]);
        p[AstroParam.MUDELTA_IDX] = mu.dot(t[1]);
        p[AstroParam.MUR_IDX] = mu.dot(t[2]);
        return p;
    }
}
