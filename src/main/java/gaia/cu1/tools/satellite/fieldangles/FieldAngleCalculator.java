package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;

/**
 * A FieldAngleCalculator computes all field angle quantities (eta,zeta,s,time) 
 * related to an object and the gaia spacecraft. Abstract interface to hide the 
 * implementation used, but some of the implementations may require a lot of setup 
 * time or calls to methods in the various setters - so flexibility is traded 
 * versus speed!
 */
public interface FieldAngleCalculator {

    /** Set the basic angle between fields. */
    public void setBaGamma(double baGamma);

    /**
     * sets the proper direction and attitude of the object.
     * @param properDirParallax a vector representing the proper direction 
     *          and parallax. Format: Length (norm) of the vector is the parallax, 
     *          first two components of the vector contain the proper motion, 
     *          i.e., the proper motion in mas per year. Proper motions should
     *          always be much less than 1 mas per century, so in this units we
     *          can directly express the times l*tson/2 in years.
     * @param attitude quaternion of the attitude
     */
    public void setProperDirAndAtt(ExtendedVector properDirParallax, Quaternion attitude);
    
    /**
     * set the parameter direction (sets of two directions) for which to compute the
     * derivative of (eta, zeta) with respect to the corresponding parameter (sin s, cos s)
     * . These parameters are used to transform 
     * the POID parameters to sets of new parameters, while preserving the actual direction 
     * of the POID. Also, see the computation of the derivatives deta/ds, dzeta/ds.
     * @param parameterDir array of size 4 containing the two sets of two directions (all unit vectors) u1, v1, u2, v2.
     */
    public void setParameterDir(GVector3d[] parameterDir);
  
    /**
     * Get the unit vector pointing in the direction given by alpha, delta and parallax
     * for the given attitude.
     * @param alpha right ascension
     * @param delta declination
     * @param parallax parallax of the object
     * @param attitude quaternion of the attitude
     * @return unit vector pointing in specified direction
     */
    public GVector3d getProperDir(double alpha, double delta, double parallax, Quaternion attitude );

    /**
     * Get the unit vector pointing in the direction given by alpha and delta
     * for the given attitude.
     * @param alpha right ascension
     * @param delta declination
     * @param attitude quaternion of the attitude
     * @return unit vector pointing in specified direction
     */
    public GVector3d getProperDir(double alpha, double delta, Quaternion attitude );
    
    
    /**
     * compute the new proper motion of the object given some initial values for the proper motion and distance, and
     * also source and spacecraft location. 
     * Note: in this model, although the new proper direction of the star could also be influenced by the
     * parameter directions, the new proper position remains the same in any other (equivalent) model
     * 
     * @return a vector (alpha, delta in rad, rad/year)
     */
    public GVector2d computeProperAlphaDelta();
    
    /** Return the field index k, which can be 1 or 2. */
    public double getFieldIndex();

    /** Returns the eta field angle. */
    public double getEta();

    /** Returns the phi field angle. */
    public double getPhi();

    /** Returns the zeta field angle. */
    public double getZeta();

    /** Computes the scan position angle s. */
    public double computeScanPositionAngle();
   
    /** Computes the derivative of eta with respect to the (sin s, cos s) parameters and returns the derivative.
     * The parameters (sin s, cos s) are used to influence the POID, without changing the object's actual parallax or 
     * proper motion.
     * For the meaning of this method, see {@link #setParameterDir}
     */
    public double[] computeDetaDs();

    /** Computes the derivative of zeta with respect to the (sin s, cos s) parameters and returns the derivative.
     * The parameters (sin s, cos s) are used to influence the POID, without changing the object's actual parallax or 
     * proper motion.
     * For the meaning of this method, see {@link #setParameterDir}
     */
    public double[] computeDzetaDs();

    /** Computes the derivative of eta with respect to the gamma parameter and returns the derivative.
     * By gamma we mean here the basic angle between the fields of view.
     */
    public double[] computeDetaDg();

    /** Computes the derivative of zeta with respect to the gamma parameter and returns the derivative.
     * By gamma we mean here the basic angle between the fields of view.
     */
    public double[] computeDzetaDg();

    /** Computes the derivative of eta with respect to the quaternion parameters and returns the derivative.
     */
    public double[] computeDetaDq();

    /** Computes the derivative of zeta with respect to the quaternion parameters and returns the derivative.
     */
    public double[] computeDzetaDq();

    /** Computes the derivative of eta with respect to the parallax parameters.
     */
    public double[] computeDetaDv();

    /** Computes the derivative of zeta with respect to the parallax parameters and returns the derivative.
     */
    public double[] computeDzetaDv();

    
}
