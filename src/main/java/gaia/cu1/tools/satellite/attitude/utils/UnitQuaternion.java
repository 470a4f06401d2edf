package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;

/**
 * Constructors leave the quaternion at unit norm with w as the scalar part. preMult and postMult
 * do not renormalise.
 */
public class UnitQuaternion extends Quaternion {
    
    /**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = 1246514986283562690L;

	/**
     * The unit quaternion (0,0,0,1).
     */
    public UnitQuaternion() {
        set(0.0, 0.0, 0.0, 1.0);
    }

    public UnitQuaternion(UnitQuaternion q) {
        set(q.getX(), q.getY(), q.getZ(), q.getW());
    }
    
    /**
     * Normalises the given Quaternion; a zero Quaternion gives (0,0,0,1).
     * @param q
     */
    public UnitQuaternion(Quaternion q) {
    	// For example, (0,0,3,4) has normSquared 25, so s=0.2 and the result is (0,0,0.6,0.8).
    	double s2 = q.normSquared();
        if (s2 == 0.0 ) {
            set(0.0, 0.0, 0.0, 1.0);
        } else {
            double s = 1.0 / Math.sqrt(s2);
            set(q.getX() * s, q.getY() * s, q.getZ() * s, q.getW() * s);
        }
    }

    /**
     * Normalised Quaternion representing a rotation about one of the
     * coordinate axes by the given angle in rad.
     * It can alternatively be used to construct the Quaternion of one of the 
     * three axes.
     * @param axis 
     * 				Index of the axis in the Quaternion: x=0, y=1, z=2
     * @param angle in [rad] 
     * 				Angle of the rotation
     */
    public UnitQuaternion(final int axis, double angle) {
        // Uses half angles: a rotation of π about z gives (0,0,1,0). An axis below 0 acts as x,
        // and above 2 as z.
        double s = Math.sin(0.5 * angle);
        double c = Math.cos(0.5 * angle);
        if (axis <= 0) {
            set(s, 0.0, 0.0, c);
        } else if (axis == 1) {
            set(0.0, s, 0.0, c);
        } else if (axis >= 2) {
            set(0.0, 0.0, s, c);
        }
    }
    
	@Override
	public UnitQuaternion clone() {
		return new UnitQuaternion(this);
	}
    
    /**
     * Small-angle rotation vector from q0 to q1.
     */
    public GVector3d differentialRotation(final UnitQuaternion q0, final UnitQuaternion q1) {
        // The vector part of conj(q0)·q1 times 2w approximates the rotation vector in rad for
        // small angles. The method does not read this.
        Quaternion d = q0.clone().conjugate().mult(q1);
        return new GVector3d(2.0*d.getX()*d.getW(),2.0*d.getY()*d.getW(),2.0*d.getZ()*d.getW());
    }
    
    /**
     * Left-multiplies by q. Hence, mutates itself (does not
     * mutate q and does not return a new UnitQuaternion). Does not do a length
     * check for q.
     * 
     * @param q The multiplier
     * @see #postMult(UnitQuaternion)
     */
    public void preMult(UnitQuaternion q) {
		// The product is in the order q·this.
		Quaternion tmp = q.clone().mult(this);
		set(tmp.getX(), tmp.getY(), tmp.getZ(), tmp.getW());
	}
    
    /**
     * Right-multiplies by q. Hence, mutates itself (does not
     * mutate q and does not return a new UnitQuaternion). Does not do a length
     * check for q.
     * 
     * @see #preMult(UnitQuaternion)
     * @param q The multiplier
     */
    public void postMult(UnitQuaternion q) {
		// The product is in the order this·q.
		Quaternion tmp = this.clone().mult(q);
		set(tmp.getX(), tmp.getY(), tmp.getZ(), tmp.getW());
	}
}
