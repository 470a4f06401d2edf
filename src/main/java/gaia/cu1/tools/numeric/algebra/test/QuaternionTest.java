/*
 * Tests the Quaternion class with JUnit. It covers construction from components, arrays, copies,
 * rotation vectors and axis–angle pairs, and the conjugate, negate, normalize, inverse and product
 * operations in both their in-place and argument forms. It also covers scaling and addition,
 * agreement with DirectionCosineMatrix products, and conversion to arrays, strings and
 * angle-plus-axis form. Components are read in x, y, z, w order, with w the scalar part. Each test
 * builds its own quaternions, so the tests share only the logger. Two tests draw unseeded random
 * unit quaternions, so their inputs change from run to run.
 */
package gaia.cu1.tools.numeric.algebra.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.numeric.algebra.DirectionCosineMatrix;
import gaia.cu1.tools.numeric.algebra.GMatrix3d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;

import java.util.Random;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuaternionTest {
	
	/**
	 * Used only to log intermediate norms and step markers; no assertion depends on it.
	 */
	private static Logger logger = LoggerFactory.getLogger(QuaternionTest.class);
	
	  /**
	   * Checks that a single vector is taken as a rotation vector. Its direction is the axis and
	   * its length is the angle, so the vector part is sin(angle/2) along the axis and w is
	   * cos(angle/2).
	   */
	  @Test
      public void testQuaternionGVector3d() {
		  
		  final double absTol = 1.0e-15;
		  

		  // With angle 1e-10 the half angle h is 5e-11, so the expected sine and cosine are
		  // written as short Taylor series. The tolerances come to about 3.9e-43 for the vector
		  // part and 9.8e-54 for w. Both are far below one rounding unit of the values compared,
		  // so the components must match the series almost to the last bit.
		  double angle = 1.e-10; 
		  GVector3d vec1 = new GVector3d(0., 0., angle);
		  Quaternion  q1 = new Quaternion(vec1);
		  double halfangle = angle / 2;
		  double absTolsin = Math.pow(halfangle/2, 4); // assuming an error of order x**4 as function of the absolute error tolerance
		  double absTolcos = Math.pow(halfangle/2, 5); // assuming an error of order x**5 as function of the absolute error tolerance
		  Assert.assertEquals("Mismatch in q1.x=" + q1.getX(), 0. , q1.getX(), absTolsin);
		  Assert.assertEquals("Mismatch in q1.y=" + q1.getY(), 0. , q1.getY(), absTolsin);
		  Assert.assertEquals("Mismatch in q1.z=" + q1.getZ(), halfangle - Math.pow(halfangle, 3)/6  , q1.getZ(), absTolsin);
		  Assert.assertEquals("Mismatch in q1.w=" + q1.getW(), 1. - halfangle*halfangle/2 + Math.pow(halfangle, 4)/24, q1.getW(), absTolcos);
		  
		  // For a finite angle of 2 radians, the rotation-vector constructor must agree component
		  // by component with the axis–angle constructor given the unit z axis and the same angle.
		  angle = 2; 
		  GVector3d vec2 = new GVector3d(0., 0., angle);
		  Quaternion  q10 = new Quaternion(vec2);
		  Quaternion  q20 = new Quaternion(new GVector3d(0., 0., 1),angle);
		  halfangle = angle / 2;
		  absTolsin = Math.pow(halfangle/2, 4); // assuming an error of order x**4 as function of the absolute error tolerance
		  absTolcos = Math.pow(halfangle/2, 5); // assuming an error of order x**5 as function of the absolute error tolerance
		  Assert.assertEquals("Mismatch in q10.x=" + q10.getX(), q20.getX() , q10.getX(), 1.0e-15);
		  Assert.assertEquals("Mismatch in q10.y=" + q10.getY(), q20.getY() , q10.getY(), 1.0e-15);
		  Assert.assertEquals("Mismatch in q10.z=" + q10.getZ(), q20.getZ() , q10.getZ(), 1.0e-15);
		  Assert.assertEquals("Mismatch in q10.w=" + q10.getW(), q20.getW() , q10.getW(), 1.0e-15);
	  }
	
	  /**
	   * Checks the plain constructors and clone. Components are stored as given in x, y, z, w
	   * order, and the no-argument form yields all zeros rather than the identity rotation.
	   */
	  @Test
	  public void testQuaternion() {

		  final double absTol = 1.0e-15;

		  Quaternion q1 = new Quaternion();
		  Assert.assertEquals("Mismatch in q1.x=" + q1.getX(), 0. , q1.getX(), 1e-15);
		  Assert.assertEquals("Mismatch in q1.y=" + q1.getY(), 0. , q1.getY(), 1e-15);
		  Assert.assertEquals("Mismatch in q1.z=" + q1.getZ(), 0. , q1.getZ(), 1e-15);
		  Assert.assertEquals("Mismatch in q1.w=" + q1.getW(), 0. , q1.getW(), 1e-15);
		  
		  Quaternion q2 = new Quaternion(1., 2., 3., 4.);
		  Assert.assertEquals("Mismatch in q2.x=" + q2.getX(), 1. , q2.getX(), 1e-15);
		  Assert.assertEquals("Mismatch in q2.y=" + q2.getY(), 2. , q2.getY(), 1e-15);
		  Assert.assertEquals("Mismatch in q2.z=" + q2.getZ(), 3. , q2.getZ(), 1e-15);
		  Assert.assertEquals("Mismatch in q2.w=" + q2.getW(), 4. , q2.getW(), 1e-15);
		  
		  // The array elements are taken in the same x, y, z, w order as the four-argument
		  // constructor.
		  Quaternion q3 = new Quaternion(new double[] {1, 2, 3, 4});
		  Assert.assertEquals("Mismatch in q3.x=" + q3.getX(), 1., q3.getX(), 1e-15);
		  Assert.assertEquals("Mismatch in q3.y=" + q3.getY(), 2., q3.getY(), 1e-15);
		  Assert.assertEquals("Mismatch in q3.z=" + q3.getZ(), 3., q3.getZ(), 1e-15);
		  Assert.assertEquals("Mismatch in q3.w=" + q3.getW(), 4., q3.getW(), 1e-15);
		  
		  Quaternion q4 = new Quaternion(q2);
		  Assert.assertEquals("Mismatch in q4.x=" + q4.getX(), 1. , q4.getX(), 1e-15);
		  Assert.assertEquals("Mismatch in q4.y=" + q4.getY(), 2. , q4.getY(), 1e-15);
		  Assert.assertEquals("Mismatch in q4.z=" + q4.getZ(), 3. , q4.getZ(), 1e-15);
		  Assert.assertEquals("Mismatch in q4.w=" + q4.getW(), 4. , q4.getW(), 1e-15);
		  
		  // Axis (1,1,1) is not unit length, so this also checks that the axis is normalized. Half
		  // of 2π/3 is π/3, giving each vector component (1/√3)(√3/2) = 0.5 and w = cos(π/3) =
		  // 0.5.
		  Quaternion q41 = new Quaternion(new GVector3d(1,1,1),2.*Math.PI/3.);
		  double normvec = 1/Math.sqrt(3);
		  // Holds the reciprocal of the quaternion's length, so a value of 1 means unit length;
		  // later tests use the same pattern.
		  double norm = 1/Math.sqrt(q41.getX() * q41.getX() + q41.getY() * q41.getY() + q41.getZ() * q41.getZ() + q41.getW() * q41.getW());
		  Assert.assertEquals("Norm in q41 =" + norm, 1. , norm, 1e-15);
		  Assert.assertEquals("Mismatch in q41.x=" + q41.getX(), normvec*Math.sqrt(3)/2 , q41.getX(), 1e-15);
		  Assert.assertEquals("Mismatch in q41.y=" + q41.getY(), normvec*Math.sqrt(3)/2 , q41.getY(), 1e-15);
		  Assert.assertEquals("Mismatch in q41.z=" + q41.getZ(), normvec*Math.sqrt(3)/2 , q41.getZ(), 1e-15);		
		  Assert.assertEquals("Mismatch in q41.w=" + q41.getW(), 0.5  , q41.getW(), 1e-15);	
		  
		  Quaternion q5 = q2.clone();
		  Assert.assertEquals("Mismatch in q5.x=" + q5.getX(), q2.getX() , q5.getX(), 1e-15);
		  Assert.assertEquals("Mismatch in q5.y=" + q5.getY(), q2.getY() , q5.getY(), 1e-15);
		  Assert.assertEquals("Mismatch in q5.z=" + q5.getZ(), q2.getZ() , q5.getZ(), 1e-15);
		  Assert.assertEquals("Mismatch in q5.w=" + q5.getW(), q2.getW() , q5.getW(), 1e-15);

	  }

  /**
   * Uses q = (1,2,3,4), whose squared norm is 1+4+9+16 = 30, to check conjugate, negate, normalize
   * and inverse. Each is tested in its in-place form and in the form that writes the result for an
   * argument into the receiver.
   */
  @Test
  public void testBasic() {

	  final double absTol = 1.0e-15;

	  Quaternion q2 = new Quaternion(1, 2, 3, 4);
	  double normq2 = Math.sqrt(30.);
	  // q3 and q5 are copied before q2 is conjugated, so they keep the original components that
	  // the later steps rely on.
	  Quaternion q3 = new Quaternion(q2);   
	  Quaternion q5 = new Quaternion(q2);  
	  

	  q2.conjugate();		  
	  // q times its conjugate is the pure scalar |q|² = 30, so x, y and z vanish and w is 30. The
	  // check that w is not 1 confirms that mult does not normalize its result.
	  q5.mult(q2);  
      

	  double norm = 1/Math.sqrt(q5.getX() * q5.getX() + q5.getY() * q5.getY() + q5.getZ() * q5.getZ() + q5.getW() * q5.getW());
	  logger.info("Norm in q5=" + norm);
	  Assert.assertEquals("Mismatch in q5.x=" + q5.getX(), 0. , q5.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q5.y=" + q5.getY(), 0. , q5.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q5.z=" + q5.getZ(), 0. , q5.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q5.w=" + q5.getW(), normq2*normq2  , q5.getW(), 1e-15);
	  Assert.assertFalse("q5 is not normalized, q5.w should not be 1." + q5.getW(),Math.abs(q5.getW()-1.0) < 1e-15 );

	  Quaternion q6 = new Quaternion();
	  // conjugate(q3) writes the conjugate of q3 into q6 instead of conjugating q6. Multiplying by
	  // q3 afterwards again gives (0,0,0,30).
	  q6.conjugate(q3);
	  q6.mult(q3);

	  Assert.assertEquals("Mismatch in q6.x=" + q6.getX(), 0. , q6.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q6.y=" + q6.getY(), 0. , q6.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q6.z=" + q6.getZ(), 0. , q6.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q6.w=" + q6.getW(), normq2*normq2  , q6.getW(), 1e-15);
	  Assert.assertFalse("q6 is not normalized, q6.w should not be 1." + q6.getW(),Math.abs(q6.getW()-1.0) < 1e-15 );

	  Quaternion q7 = new Quaternion(q3);
	  q7.negate();
	  Assert.assertEquals("Mismatch in q7.x=" + q7.getX(), -q3.getX() , q7.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q7.y=" + q7.getY(), -q3.getY() , q7.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q7.z=" + q7.getZ(), -q3.getZ() , q7.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q7.w=" + q7.getW(), -q3.getW() , q7.getW(), 1e-15);

	  Quaternion q8 = new Quaternion();
	  // negate(q3) fills the receiver with -q3. The assertions below check that -q8 equals q3,
	  // which is the same condition.
	  q8.negate(q3);
	  Assert.assertEquals("Mismatch in q8.x=" + q8.getX(), -q8.getX() , q3.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q8.y=" + q8.getY(), -q8.getY() , q3.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q8.z=" + q8.getZ(), -q8.getZ() , q3.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q8.w=" + q8.getW(), -q8.getW() , q3.getW(), 1e-15);

	  Quaternion q9 = new Quaternion(q3);
	  // q9 is not normalized: its reciprocal length is 1/√30 ≈ 0.183. The check that this is not 1
	  // shows that the normalize calls below really change the length.
	  double norm2 = 1/Math.sqrt(q9.getX() * q9.getX() + q9.getY() * q9.getY() + q9.getZ() * q9.getZ() + q9.getW() * q9.getW());
	  logger.info("Norm in q9=" + norm2);
	  Assert.assertFalse(" q9 is not normalized, norm shouldn't be 1.0" + norm2,Math.abs(norm2-1.0) < 1e-15 );

	  Quaternion q91 = new Quaternion(q3);
	  q91.normalize();
	  norm = 1/Math.sqrt(q91.getX() * q91.getX() + q91.getY() * q91.getY() + q91.getZ() * q91.getZ() + q91.getW() * q91.getW());
	  Assert.assertEquals("Norm in q91 after normalization=" + norm , 1.0 , norm, 1e-15);

	  Quaternion q92 = new Quaternion();
	  // The argument form stores the unit version of q3 in q92, which starts as all zeros.
	  q92.normalize(q3);
	  norm = 1/Math.sqrt(q92.getX() * q92.getX() + q92.getY() * q92.getY() + q92.getZ() * q92.getZ() + q92.getW() * q92.getW());
	  Assert.assertEquals("Norm in q92 after normalization=" + norm , 1.0 , norm, 1e-15);


	  Quaternion q10 = new Quaternion(q9); 			   

	  Quaternion q13 = new Quaternion();
	  Quaternion q14 = new Quaternion(q9); 
	  // By the checks below, inverse yields conjugate/|q|². Its reciprocal length is √30 ≈ 5.48,
	  // not 1, yet multiplying it by the original gives exactly (0,0,0,1). This differs from the
	  // conjugate product above, which left w = 30.
	  q14.inverse();
	  norm2 = 1/Math.sqrt(q14.getX() * q14.getX() + q14.getY() * q14.getY() + q14.getZ() * q14.getZ() + q14.getW() * q14.getW());
	  logger.info("Norm in q14=" + norm2);
	  Assert.assertFalse("Norm in q14=" + norm2 , Math.abs(norm2-1.0)<1e-15);
	  q14.mult(q10);
	  Assert.assertEquals("Mismatch in q14.x=" + q14.getX(), 0. , q14.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q14.y=" + q14.getY(), 0. , q14.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q14.z=" + q14.getZ(), 0. , q14.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q14.w=" + q14.getW(), 1. , q14.getW(), 1e-15);

	  Quaternion q15 = new Quaternion(q9); 			   
	  // Argument form: the inverse of q9 is written into the all-zero q13, then multiplied by a
	  // copy of q9 to give the identity again.
	  q13.inverse(q9);				  
	  q13.mult(q15);  
	  Assert.assertEquals("Mismatch in q13.x=" + q13.getX(), 0. , q13.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q13.y=" + q13.getY(), 0. , q13.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q13.z=" + q13.getZ(), 0. , q13.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q13.w=" + q13.getW(), 1. , q13.getW(), 1e-15);


  }

  /**
   * Checks that quarter turns about z, y, x and back about y compose to the identity. The product
   * is built both with the two-argument mult(a, b) and with repeated in-place mult from the
   * identity. multInverse is checked afterwards.
   */
  @Test
  public void testMul() {

	  final double absTol = 1.0e-15;
	  
	  
	  // Half of a quarter turn is π/4, so each of these quaternions has two nonzero components,
	  // ±√2/2 on its axis and √2/2 in w.
	  Quaternion q1 = new Quaternion(new GVector3d(0, 0, 1), 0.5*BasicParam.Nature.PI_CONSTANT);
	  Quaternion q2 = new Quaternion(new GVector3d(0, 1, 0), -0.5*BasicParam.Nature.PI_CONSTANT);
	  Quaternion q3 = new Quaternion(new GVector3d(1, 0, 0), -0.5*BasicParam.Nature.PI_CONSTANT);
	  Quaternion q4 = new Quaternion(new GVector3d(0, 1, 0), 0.5*BasicParam.Nature.PI_CONSTANT);


	  // A zero angle about any axis gives (0,0,0,1), the identity, which serves as the expected
	  // value for qint2.
	  Quaternion q5 = new Quaternion(new GVector3d(0, 0, 1), 0.0);
	  	  
	  Quaternion qint = new Quaternion();
	  qint.mult(q1,q2);
	  // The receiver is also the first operand here, so mult(a, b) must read both operands before
	  // writing its result for this chain to hold.
	  qint.mult(qint,q3);
	  qint.mult(qint,q4);

	  // Since w is the scalar part, (0,0,0,1) is the identity, and each in-place mult then
	  // accumulates the same product as qint.
	  Quaternion qint2 = new Quaternion(0., 0., 0., 1.);
	  qint2.mult(q1);
	  qint2.mult(q2);
	  qint2.mult(q3);
	  qint2.mult(q4);

	  logger.info("2nd step");

	  Assert.assertEquals("Mismatch in qint.x=" + qint.getX() , 0. , qint.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in qint.y=" + qint.getY() , 0. , qint.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in qint.z=" + qint.getZ() , 0. , qint.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in qint.w=" + qint.getW() , 1. , qint.getW(), 1e-15);
	  
	  Assert.assertEquals("Mismatch in qint2.x=" + qint2.getX() , q5.getX() , qint2.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in qint2.y=" + qint2.getY() , q5.getY() , qint2.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in qint2.z=" + qint2.getZ() , q5.getZ() , qint2.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in qint2.w=" + qint2.getW() , q5.getW() , qint2.getW(), 1e-15);

	  Quaternion q9 = new Quaternion(1, 2, 3, 4);

	  Quaternion q7 = new Quaternion(q9);
	  // multInverse combines the receiver with the inverse of its argument. A quaternion combined
	  // with its own inverse gives the identity, of unit length, even though q9 has squared norm
	  // 30.
	  q7.multInverse(q9);
	  double norm = 1/Math.sqrt(q7.getX() * q7.getX() + q7.getY() * q7.getY() + q7.getZ() * q7.getZ() + q7.getW() * q7.getW());
	  logger.info("Norm in q7=" + norm);
	  Assert.assertTrue("Norm in q7=" + norm , Math.abs(norm-1.0)<1e-15 );
	  Assert.assertEquals("Mismatch in q7.x=" + q7.getX() , 0. , q7.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q7.y=" + q7.getY() , 0. , q7.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q7.z=" + q7.getZ() , 0. , q7.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q7.w=" + q7.getW() , 1. , q7.getW(), 1e-15);

	  Quaternion q8 = new Quaternion();
	  // The two-argument form stores the same identity result in the zero-initialised q8.
	  q8.multInverse(q9, q9);
	  Assert.assertEquals("Mismatch in q8.x=" + q8.getX() , 0. , q8.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q8.y=" + q8.getY() , 0. , q8.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q8.z=" + q8.getZ() , 0. , q8.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q8.w=" + q8.getW() , 1. , q8.getW(), 1e-15);

  }

  
  
  /**
   * Checks componentwise scale, add and scaleAdd. Each runs on a clone, so q1, q2 and q3 keep the
   * values the expected results are built from. Each call returns a quaternion, so it can be
   * chained after clone.
   */
  @Test
  public void testAdd() {
	  
	  final double absTol = 1.0e-15;
	  
	  Quaternion q1 = new Quaternion(1.0, 2.0, 3.0, 4.0);
	  Quaternion q2 = new Quaternion(10.0, 20.0, 30.0, 40.0);
	  Quaternion q3 = new Quaternion(11.0, 22.0, 33.0, 44.0);
	  Quaternion q4 = new Quaternion(2.1, 4.2, 6.3, 8.4);
	  

	  Quaternion q5 = q2.clone().scale(0.1);
	  Assert.assertEquals("Mismatch in q5.x=" + q5.getX() , q1.getX() , q5.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q5.y=" + q5.getY() , q1.getY() , q5.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q5.z=" + q5.getZ() , q1.getZ() , q5.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q5.w=" + q5.getW() , q1.getW() , q5.getW(), 1e-15);
	  
	  Quaternion q6 = q1.clone().add(q2);
	  Assert.assertEquals("Mismatch in q6.x=" + q6.getX() , q3.getX() , q6.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q6.y=" + q6.getY() , q3.getY() , q6.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q6.z=" + q6.getZ() , q3.getZ() , q6.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q6.w=" + q6.getW() , q3.getW() , q6.getW(), 1e-15);
	  
	  // scaleAdd(q3, 0.1) adds 0.1·q3 to the receiver: 1+1.1 = 2.1, 2+2.2 = 4.2, 3+3.3 = 6.3 and
	  // 4+4.4 = 8.4, which is q4.
	  Quaternion q7 = q1.clone().scaleAdd(q3,0.1);
	  Assert.assertEquals("Mismatch in q7.x=" + q7.getX() , q4.getX() , q7.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in q7.y=" + q7.getY() , q4.getY() , q7.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in q7.z=" + q7.getZ() , q4.getZ() , q7.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in q7.w=" + q7.getW() , q4.getW() , q7.getW(), 1e-15);
  }

  /**
   * Checks that quaternion products match DirectionCosineMatrix products of the same rotations. It
   * also checks that rotating a vector with a quaternion matches multiplying the vector by the
   * corresponding matrix.
   */
  @Test
  public void testConv() {

	  final double absTol = 1.0e-15;

	  
	  Quaternion q1 = new Quaternion(new GVector3d(0, 0, 1), 0.5*BasicParam.Nature.PI_CONSTANT);
	  Quaternion q2 = new Quaternion(new GVector3d(0, 1, 0), -0.5*BasicParam.Nature.PI_CONSTANT);
	  Quaternion q3 = new Quaternion(new GVector3d(1, 0, 0), -0.5*BasicParam.Nature.PI_CONSTANT);
	  Quaternion q4 = new Quaternion(new GVector3d(0, 1, 0), 0.5*BasicParam.Nature.PI_CONSTANT);

	  Quaternion qint = new Quaternion();
	  qint.mult(q1,q2);
	  qint.mult(qint,q3);
	  qint.mult(qint,q4);

	  Quaternion qint2 = new Quaternion();
	  qint2.mult(q2,q1);
	  qint2.mult(q3,qint2);
	  qint2.mult(q4,qint2);

	  logger.info("2nd step");
	  
	  Assert.assertEquals("Mismatch in qint.x=" + qint.getX() , 0. , qint.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in qint.y=" + qint.getY() , 0. , qint.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in qint.z=" + qint.getZ() , 0. , qint.getZ(), 1e-15);
	  Assert.assertEquals("Mismatch in qint.w=" + qint.getW() , 1. , qint.getW(), 1e-15);

	  DirectionCosineMatrix DCM1 = new DirectionCosineMatrix(q1);
	  DirectionCosineMatrix DCM2 = new DirectionCosineMatrix(q2);
	  DirectionCosineMatrix DCM3 = new DirectionCosineMatrix(q3);
	  DirectionCosineMatrix DCM4 = new DirectionCosineMatrix(q4);
	  
	  DirectionCosineMatrix DCM5 = new DirectionCosineMatrix(); 		   
      // The matrices multiply in the reverse order of the quaternions. qint = q1·q2·q3·q4
      // corresponds to DCM4·DCM3·DCM2·DCM1, which must therefore also be the identity matrix.
      DCM5 = DCM4.timesNew(DCM3.timesNew(DCM2.timesNew(DCM1)));
	  
      Assert.assertEquals("Mismatch in DCM5[0,0]=" + DCM5.get(0,0) , 1. , DCM5.get(0,0), 1e-15);
	  Assert.assertEquals("Mismatch in DCM5[0,1]=" + DCM5.get(0,1) , 0. , DCM5.get(0,1), 1e-15);
	  Assert.assertEquals("Mismatch in DCM5[0,2]=" + DCM5.get(0,2) , 0. , DCM5.get(0,2), 1e-15);
	  Assert.assertEquals("Mismatch in DCM5[1,0]=" + DCM5.get(1,0) , 0. , DCM5.get(1,0), 1e-15);
	  Assert.assertEquals("Mismatch in DCM5[1,1]=" + DCM5.get(1,1) , 1. , DCM5.get(1,1), 1e-15);
	  Assert.assertEquals("Mismatch in DCM5[1,2]=" + DCM5.get(1,2) , 0. , DCM5.get(1,2), 1e-15);
	  Assert.assertEquals("Mismatch in DCM5[2,0]=" + DCM5.get(2,0) , 0. , DCM5.get(2,0), 1e-15);
	  Assert.assertEquals("Mismatch in DCM5[2,1]=" + DCM5.get(2,1) , 0. , DCM5.get(2,1), 1e-15);
	  Assert.assertEquals("Mismatch in DCM5[2,2]=" + DCM5.get(2,2) , 1. , DCM5.get(2,2), 1e-15);

	  logger.info("3nd step");
	  
	  // compare the rotation of vector and unit Quaternion 
	  double[] uinit = {1.,0.,0.};
	  GVector3d guinit   = new GVector3d(uinit);
	  // The vector (1,0,0) written as a pure quaternion with w = 0, so a quaternion product can
	  // act on it.
	  Quaternion quinit  = new Quaternion(1.,0.,0.,0.);
	  
	  
	  GVector3d gufin = new GVector3d();
	  Quaternion qufin = new Quaternion();
	  
	  
	  // Rotates the vector by the product conj(qrot)·v·qrot, with qrot = q1·q2. With the conjugate
	  // on the left, this matches the matrix DCM2·DCM1 below, again in reverse order. Only x, y
	  // and z of the result are compared.
	  Quaternion qrot = new Quaternion();
	  qrot.mult(q1,q2);
	  Quaternion qrotStar = new Quaternion(qrot);
	  qrotStar.conjugate();
	  Quaternion qtemp = new Quaternion();
	  qtemp.mult(qrotStar,quinit); 
	  qufin.mult(qtemp,qrot);
	  
	  // A DirectionCosineMatrix is rebuilt from the matrix product, then copied into a GMatrix3d
	  // whose times method applies it to the initial vector.
	  DirectionCosineMatrix DCMrot = new DirectionCosineMatrix((GMatrix3d)DCM2.timesNew(DCM1));
	  
	  GMatrix3d test = new GMatrix3d(DCMrot);
	  gufin=test.times(guinit);
	  	  
	  Assert.assertEquals("Mismatch in qufin.x=" + qufin.getX() , gufin.get(0) , qufin.getX(), 1e-15);
	  Assert.assertEquals("Mismatch in qufin.y=" + qufin.getY() , gufin.get(1) , qufin.getY(), 1e-15);
	  Assert.assertEquals("Mismatch in qufin.z=" + qufin.getZ() , gufin.get(2) , qufin.getZ(), 1e-15);
	  
	  
	    
  }

  @Test
  public void testSet() {

	  final double absTol = 1.0e-15;

	  Quaternion q = new Quaternion(1, 2, 3, 4);
	  // set overwrites all four components in x, y, z, w order. The assertions below pass the
	  // expected value last, which gives the same check.
	  q.set(0.1, 0.2, 0.3, 0.4);
	  
	  Assert.assertEquals("Mismatch in q.x=" + q.getX() , q.getX() , 0.1, 1e-15);
	  Assert.assertEquals("Mismatch in q.x=" + q.getY() , q.getY() , 0.2, 1e-15);
	  Assert.assertEquals("Mismatch in q.x=" + q.getZ() , q.getZ() , 0.3, 1e-15);
	  Assert.assertEquals("Mismatch in q.x=" + q.getW() , q.getW() , 0.4, 1e-15);

  }

  @Test
  public void testToString() {

	  Quaternion q = new Quaternion(1, 2, 3, 4);
	  // Only a non-null, non-empty result is required; the format of the string is not checked.
	  String s = q.toString();
	  
	  logger.info("quaternion q=" + s); 

	  Assert.assertTrue("String conversion failed", (s != null && s.length() > 0));
  }

  @Test
  public void testToArray() {
	final double[] c = new double[]{1.,2.,3.,4.};
    Quaternion q = new Quaternion(c[0],c[1],c[2],c[3]);
    // getAsArray must return x, y, z, w in that order. The tolerance Math.ulp(c[n]) allows one
    // unit in the last place, about 8.9e-16 for 4.0.
    double[] cc = q.getAsArray();
  
    for(int n=0; n<c.length; n++)
    	Assert.assertEquals("Component " + (n+1) + " incorrect",c[n],cc[n],Math.ulp(c[n]));
  }
  
  
  @Test
  public void testToAngleAndTrivector() {

	  // toAngleAndTrivector returns the angle at index 0 and the unit axis at indices 1 to 3. The
	  // cases are a general angle, zero, π, and small angles whose sign may move from the angle to
	  // the axis.
	  final double absTol = 1.0e-13;

	  double angle = 2.;
	  GVector3d e0 = new GVector3d(0.3,0.5,1.);
	  Quaternion q0 = new Quaternion(e0,angle);
	  // The axis is normalized only after q0 is built. The constructor therefore receives (0.3,
	  // 0.5, 1), while the expected components are those of the unit axis.
	  e0.normalize();
	  
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for angle", q0.toAngleAndTrivector()[0] , angle, absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component x", q0.toAngleAndTrivector()[1] , e0.getX(), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component y", q0.toAngleAndTrivector()[2] , e0.getY(), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component z", q0.toAngleAndTrivector()[3] , e0.getZ(), absTol);

	  // At zero angle the axis is undefined, and the method must return a zero axis rather than
	  // the input direction.
	  angle = 0;
	  Quaternion q1 = new Quaternion(e0,angle);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for angle", q1.toAngleAndTrivector()[0] , angle, absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component x", q1.toAngleAndTrivector()[1] , 0.0, absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component y", q1.toAngleAndTrivector()[2] , 0.0, absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component z", q1.toAngleAndTrivector()[3] , 0.0, absTol);

	  // At π the scalar part cos(π/2) is essentially zero, yet the angle must still come back as π
	  // with the same axis.
	  angle = Math.PI;
	  Quaternion q2 = new Quaternion(e0,angle);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for angle", q2.toAngleAndTrivector()[0] , angle, absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component x", q2.toAngleAndTrivector()[1] , e0.getX(), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component y", q2.toAngleAndTrivector()[2] , e0.getY(), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component z", q2.toAngleAndTrivector()[3] , e0.getZ(), absTol);

	  // A negative angle about e0 is the same rotation as the positive angle about -e0, so only
	  // absolute values are compared. The dot product below then checks that the signs agree: +1
	  // if the angle kept its sign, -1 if the sign moved to the axis.
	  angle = -0.1;
	  Quaternion q3 = new Quaternion(e0,angle);
	  e0.normalize();
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for angle", Math.abs(q3.toAngleAndTrivector()[0]) , Math.abs(angle), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component x", Math.abs(q3.toAngleAndTrivector()[1]) , Math.abs(e0.getX()), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component y", Math.abs(q3.toAngleAndTrivector()[2]) , Math.abs(e0.getY()), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component z", Math.abs(q3.toAngleAndTrivector()[3]) , Math.abs(e0.getZ()), absTol);

	  double scal = q3.toAngleAndTrivector()[1]*e0.getX() + q3.toAngleAndTrivector()[2]*e0.getY() + q3.toAngleAndTrivector()[3]*e0.getZ();
	  if (Math.signum(angle) == Math.signum(q3.toAngleAndTrivector()[0]) )
	  {
		  Assert.assertEquals("frame mismatch1" ,scal , 1.0, absTol);
	  }
	  else
	  {
		  Assert.assertEquals("frame mismatch2" ,scal , -1.0, absTol);
	  }

	  angle = 0.1;
	  // The reversed axis with a positive angle describes the same rotation as q3, and is checked
	  // the same way.
	  GVector3d e1 = new GVector3d(-0.3,-0.5,-1.);
	  Quaternion q4 = new Quaternion(e1,angle);
	  e1.normalize();
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for angle", Math.abs(q4.toAngleAndTrivector()[0]) , Math.abs(angle), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component x", Math.abs(q4.toAngleAndTrivector()[1]) , Math.abs(e1.getX()), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component y", Math.abs(q4.toAngleAndTrivector()[2]) , Math.abs(e1.getY()), absTol);
	  Assert.assertEquals("ToAngleAndTrivector() mismatch for component z", Math.abs(q4.toAngleAndTrivector()[3]) , Math.abs(e1.getZ()), absTol);

	  scal = q4.toAngleAndTrivector()[1]*e1.getX() + q4.toAngleAndTrivector()[2]*e1.getY() + q4.toAngleAndTrivector()[3]*e1.getZ();
	  if (Math.signum(angle) == Math.signum(q4.toAngleAndTrivector()[0]) )
	  {
		  Assert.assertEquals("frame mismatch1" ,scal , 1.0, absTol);
	  }
	  else
	  {
		  Assert.assertEquals("frame mismatch2" ,scal , -1.0, absTol);
	  }    
  }
  
  /**
   * Uses random unit quaternions. a.mult(b) and b.preMult(a) must give the same product, and
   * likewise the inverse of a combined with b.
   */
  @Test
  public void testPreMult()
  {
	 double absTol = 1.0e-13;

	 Quaternion a = qRand();
	 Quaternion b = qRand();
	 
     Quaternion q1 = a.clone().mult(b);
     Quaternion q2 = b.clone().preMult(a);
     
     Assert.assertEquals("preMult(Quaternion) mismatch for component x", q1.getX(), q2.getX(), absTol);
	 Assert.assertEquals("preMult(Quaternion) mismatch for component y", q1.getY(), q2.getY(), absTol);
     Assert.assertEquals("preMult(Quaternion) mismatch for component z", q1.getZ(), q2.getZ(), absTol);
	 Assert.assertEquals("preMult(Quaternion) mismatch for component w", q1.getW(), q2.getW(), absTol);
	 
	 a = qRand();
	 b = qRand();
	 
     // inverse() returns the receiver after inverting it. The chain therefore yields inverse(a)
     // combined with b in the same operand order as mult.
     q1 = a.clone().inverse().mult(b);
     q2 = b.clone().preMultInverse(a);
     
     Assert.assertEquals("preMultInverse(Quaternion) mismatch for component x", q1.getX(), q2.getX(), absTol);
	 Assert.assertEquals("preMultInverse(Quaternion) mismatch for component y", q1.getY(), q2.getY(), absTol);
     Assert.assertEquals("preMultInverse(Quaternion) mismatch for component z", q1.getZ(), q2.getZ(), absTol);
	 Assert.assertEquals("preMultInverse(Quaternion) mismatch for component w", q1.getW(), q2.getW(), absTol);
  }
  
  /**
   * Turns a random unit quaternion by a small rotation of 1e-4 radians about a random unit
   * direction. smallAngularDifference must recover that rotation as a vector, to within 1e-4
   * squared = 1e-8 per component.
   */
  @Test
  public void testSmallAngleDifference()
  {
	  double angle = 0.0001;
	  double absTol = angle * angle; // max. accuracy = square of angle
	  GVector3d dir = GVector3d.random().normalize();
	  Quaternion rot = new Quaternion(dir, angle);
	  
	  // The expected result is the rotation vector dir·angle, the same form the rotation-vector
	  // constructor takes.
	  double[] soll = dir.scale(angle).toArray();
	  
	  Quaternion a = qRand();
	  // b = a·rot, so the difference taken from a to b is the small rotation rot itself.
	  Quaternion b = a.clone().mult(rot);	  
	  double[] ist = a.smallAngularDifference(b);
	  
	  Assert.assertEquals("smallAngleDifference(b) mismatch for component x", soll[0], ist[0], absTol);
	  Assert.assertEquals("smallAngleDifference(b) mismatch for component y", soll[1], ist[1], absTol);
	  Assert.assertEquals("smallAngleDifference(b) mismatch for component z", soll[2], ist[2], absTol);
	  
	  // -b should make no difference
	  ist = a.smallAngularDifference(b.negate());
	  
	  Assert.assertEquals("smallAngleDifference(-b) mismatch for component x", soll[0], ist[0], absTol);
	  Assert.assertEquals("smallAngleDifference(-b) mismatch for component y", soll[1], ist[1], absTol);
	  Assert.assertEquals("smallAngleDifference(-b) mismatch for component z", soll[2], ist[2], absTol);	  
  }
  
  /**
   * Normalizing four independent Gaussian components gives a unit quaternion spread uniformly over
   * the unit sphere in four dimensions. Each call creates a new unseeded Random, so values differ
   * between runs, and a failure may not repeat.
   */
  private Quaternion qRand()
  {
	  Random rg = new Random();
	  Quaternion q = new Quaternion(rg.nextGaussian(), rg.nextGaussian(), rg.nextGaussian(), rg.nextGaussian());
	  return q.normalize();
  }

}
