package gaia.cu1.tools.astro.refsystem;

import gaia.cu1.tools.numeric.algebra.GVector3d;

/**
 * A direction together with its derivatives by the astrometric parameters and the accuracy [rad]
 * with which it was computed.
 */
public class ExtendedVector extends GVector3d {

    private static final long serialVersionUID = 1L;

    private GVector3d[] derivatives;

    private double achievedAccuracy;

    public ExtendedVector() {
        super();
    }

    public ExtendedVector(GVector3d v) {
        super(v);
    }

    public ExtendedVector(ExtendedVector v) {
        super(v);
        set(v);
    }

    /** Copies the direction, the derivatives and the accuracy of v. */
    public ExtendedVector set(ExtendedVector v) {
        super.set(v);
        derivatives = v.derivatives == null ? null : v.derivatives.clone();
        achievedAccuracy = v.achievedAccuracy;
        return this;
    }

    public GVector3d[] getDerivatives() {
        return derivatives;
    }

    public void setDerivatives(GVector3d[] derivatives) {
        this.derivatives = derivatives;
    }

    public double getAchievedAccuracy() {
        return achievedAccuracy;
    }

    public void setAchievedAccuracy(double achievedAccuracy) {
        this.achievedAccuracy = achievedAccuracy;
    }

    @Override
    public ExtendedVector clone() {
        return new ExtendedVector(this);
    }
}
