/*
 * Tests a field-angle calculator obtained from GaiaFactory. Each test gives it a proper source
 * direction and an attitude quaternion through setProperDirAndAtt, then reads back phi, eta, zeta
 * and their analytic derivatives. The calculator keeps state: each getter and compute call
 * reflects the latest setProperDirAndAtt, so the tests set the state, read what they need at once,
 * and set it again. The derivative tests build plus and minus perturbed inputs and take central
 * differences of the angles. They compare these with computeDetaDq, computeDzetaDq, computeDetaDs
 * and computeDzetaDs. Source directions come from a FullGaiaRelativityModel, after system
 * properties and property files have been loaded.
 */
package gaia.cu1.tools.satellite.fieldangles.test;

import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.mdb.cu1.dmimpl.AstrometricSourceImpl;
import gaia.cu1.mdb.cu1.timetransformations.dm.TimeScale;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.AstroParam;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.GVector2d;
import gaia.cu1.tools.numeric.algebra.GVector3d;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.fieldangles.FieldAngleCalculator;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class <code>FieldAngleCalculatorImplTest</code> contains tests for the
 * {@link FieldAngleCalculator} implementation.
 */
public class FieldAngleCalculatorImplTest extends GaiaJunit4TestCase {

	/**
	 * Source direction built in init; its two spherical coordinates are 0.1 and 0.2, and it
	 * carries a one-element derivative array.
	 */
	private ExtendedVector extSourceDir;
	/**
	 * Unit attitude quaternion, rebuilt by init or initAttitude at the start of every test.
	 */
	private Quaternion attQuat;
	/**
	 * The same direction as extSourceDir, expressed in the frame rotated by attQuat;
	 * testGetPhiEtaZeta checks the calculator's angles against its components.
	 */
	private ExtendedVector extSourceDir2;
	/**
	 * Calculator taken from the thread-local holder, so tests that run on the same thread reuse
	 * one instance and overwrite its state.
	 */
	private FieldAngleCalculator fac;

	private final Logger logger = LoggerFactory.getLogger(FieldAngleCalculatorImplTest.class);
	/**
	 * Default comparison tolerance of 0.1 microarcsecond, converted to radians;
	 * testGetDEtaZetaDattitude replaces it with 1e-08 on its own test instance.
	 */
	private double tol = 0.1 * GMath.microasToRad(1.0);
	/**
	 * Basic angle in radians; testGetPhiEtaZeta uses half of it to map eta back to phi.
	 */
	private double gamma = GMath.degToRad(BasicParam.Satellite.BASICANGLE_DEGREE);

	/**
	 * One calculator per thread, created lazily on the first get().
	 */
	private static ThreadLocal<FieldAngleCalculator> fieldAngleCalculator = 
		new ThreadLocal<FieldAngleCalculator>() {
			@Override protected synchronized FieldAngleCalculator initialValue() {
				FieldAngleCalculator faCalc = null;
				try {
					// The instance is created on the first get() in a thread, so properties() has
					// to run before that first call to choose the implementations the factory
					// builds.
					faCalc = GaiaFactory.getInstance(false, FieldAngleCalculator.class);
				} catch (GaiaException e) {
					// On a GaiaException the stack trace is printed and null is returned, so the
					// test then fails on its first call through fac.
					e.printStackTrace();
				}
				return faCalc;
			}
	};

	/**
	 * Sets system properties that choose the BarycentricReferenceFrame implementation and the
	 * ephemeris class, format and test data file; both init helpers call this before any factory
	 * lookup.
	 */
	private void properties() {
		System.setProperty("gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame",
				"gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel");
		System.setProperty("gaia.cu1.tools.satellite.orbit.GaiaEphemeris",
		"gaia.cu1.tools.satellite.orbit.GaiaEphemeris");
		System.setProperty("gaia.cu1.tools.satellite.orbit.GaiaEphemeris.format",
		"file");
		System.setProperty("gaia.cu1.tools.satellite.orbit.GaiaEphemeris.source",
		"data/test/GaiaOrbit_TESTONLY2.fits");
	}
	/**
	 * Initialize the test case
	 */
	private void init() {
		properties();
		logger.info("Starting Test");
		
		extSourceDir = new ExtendedVector();
		// Sets the direction from spherical coordinates 0.1 and 0.2, which testGetSourceDirection
		// expects to recover through toSphericalCoordinates.
		extSourceDir.fromSphericalCoordinates(0.1, 0.2);		
		GVector3d[] sDeriv = {new GVector3d(1.0)}; //put something there
		extSourceDir.setDerivatives(sDeriv);
		attQuat = new Quaternion();
		attQuat.set(1.0, 1.0, 1.0, 1.0); //put something there
		attQuat.normalize();
		
		// Copies the direction before rotating it, so extSourceDir itself stays in the original
		// frame.
		extSourceDir2 = new ExtendedVector(extSourceDir);
		extSourceDir2.rotateFrameByQuaternion(attQuat);
		
		fac = fieldAngleCalculator.get();
		// Sets the calculator state that both testGetSourceDirection and testGetPhiEtaZeta read
		// through the getters.
		fac.setProperDirAndAtt(extSourceDir, attQuat);
		logger.info("Test Initialized");
	}

	/**
	 * Tear Down
	 */
	@After
	public void tearDown() {
		logger.info("Test Finished");
	}

	/**
	 * Initialize the test case
	 */
	private void initAttitude() {
		properties();
		logger.info("Starting Test");
		// Sets up only the quaternion; the derivative tests build their own source directions from
		// astrometric parameters.
		attQuat = new Quaternion();
		attQuat.set(1.0, 1.0, 1.0, 1.0); //put something there
		attQuat.normalize();
		logger.info("Test Initialized");
	}
	
	/**
	 * Test the source direction retrieval
	 */
	@Test
	public void testGetSourceDirection() {
		// expDir below refers to the same object as extSourceDir, so the expected direction is the
		// input given to setProperDirAndAtt.
		init(); // make sure instantiation is OK
		
		//test source direction
		GVector3d expDir = extSourceDir; //since by construction it should match
		// All four values are read before getProperDir is called, from the state that init set.
		double phi = fac.getPhi();
		double eta = fac.getEta();
		double zeta = fac.getZeta();
		// The field index is held as a double and passed back into the four-argument getProperDir.
		double f = fac.getFieldIndex();
		
		//through eta
		GVector3d srcDir = fac.getProperDir(eta, zeta, f, attQuat);
		// The result is compared with the spherical coordinates of the input direction; the
		// assertions need the calculator state to still describe that direction after
		// getProperDir.
		GVector2d alphaDelta = fac.computeProperAlphaDelta();
		GVector2d alphaDeltaExp = expDir.toSphericalCoordinates();
		Assert.assertEquals(expDir.getX(), srcDir.getX(), tol);
		Assert.assertEquals(expDir.getY(), srcDir.getY(), tol);		
		Assert.assertEquals(expDir.getZ(), srcDir.getZ(), tol);		
		Assert.assertEquals(alphaDeltaExp.getX(), alphaDelta.getX(), tol);
		Assert.assertEquals(alphaDeltaExp.getY(), alphaDelta.getY(), tol);
		
		//through phi
		srcDir = fac.getProperDir(phi, zeta, attQuat);		
		// Second round-trip through the three-argument form, which takes phi in place of eta and
		// the field index; the same expected direction must result.
		alphaDelta = fac.computeProperAlphaDelta();		
		alphaDeltaExp = expDir.toSphericalCoordinates();
		Assert.assertEquals(expDir.getX(), srcDir.getX(), tol);
		Assert.assertEquals(expDir.getY(), srcDir.getY(), tol);		
		Assert.assertEquals(expDir.getZ(), srcDir.getZ(), tol);
		Assert.assertEquals(alphaDeltaExp.getX(), alphaDelta.getX(), tol);
		Assert.assertEquals(alphaDeltaExp.getY(), alphaDelta.getY(), tol);
		logger.info("Ending Test");
	}
	
	
	/**
	 * Test the phi, eta and zeta retrieval
	 */
	@Test
	public void testGetPhiEtaZeta() {
		init(); //make sure init is tested as well
				
		// The x component of the rotated direction is the reference value for the
		// cos(phi)cos(zeta) model below.
		double ans = extSourceDir2.getX();

		double phi = fac.getPhi();
		double zeta = fac.getZeta();
		// Math.sqrt(1 - sin^2 zeta) equals cos zeta for zeta in [-pi/2, pi/2], so res is
		// cos(phi)cos(zeta).
		double z = Math.sin(zeta);
		double res = Math.cos(phi)*Math.sqrt(1.0-z*z); // this is the A_1 model for alpha. 
		Assert.assertEquals(ans, res, tol);
		// Zeta must equal the arcsine of the rotated z component.
		Assert.assertEquals(zeta, Math.asin(extSourceDir2.getZ()), tol);

		
		// Rebuilds phi as eta plus or minus half the basic angle, with the sign taken from phi;
		// the assertion below passes only if that offset relates the two angles for this
		// direction.
		phi = fac.getEta() + Math.signum(phi)*(gamma/2.0);
		zeta = fac.getZeta();
		z = Math.sin(zeta);
		res = Math.cos(phi)*Math.sqrt(1.0-z*z); // this is the A_1 model for alpha. 
		Assert.assertEquals(ans, res, tol);
		Assert.assertEquals(zeta, Math.asin(extSourceDir2.getZ()), tol);
		logger.info("Ending Test");
	}

	
    /**
     * Test the fieldAngleCalculator.computeDetaDq method.
     */
    @Test
    public void testGetDEtaZetaDattitude() {
    	initAttitude();
    	// Overrides the default 0.1 microarcsecond tolerance for this test only.
    	tol = 1e-08;
    	
    	try {
			 // Both property loads run before FullGaiaRelativityModel is constructed.
			 PropertyLoader.load("gaiatest.properties");
			 PropertyLoader.load();
			 
			// One pass per quaternion component, in the order x, y, z, w that the attitude array
			// uses below.
			for (int i=0; i<4; i++) {
			 
				 GaiaTime t = new GaiaTime();
				 // Step size for the central difference; each component is moved by plus and minus
				 // eps.
				 double eps = 1.e-07;
				 double alpha = 1.0;
				 double delta = Math.PI/3.0;
				 double varpi = 0.3;
				 double muAlphaStar = 0.4;
				 double muDelta = 0.5;
				 double radialVelocity = 0.6;			 
				 // Builds a source from alpha, delta, parallax, the two proper motions and radial
				 // velocity, each followed by 0.0, plus a six-element array of zeros, with
				 // reference time t.
				 AstrometricSource astroObject = new AstrometricSourceImpl(0L, t, 
						 alpha, 0.0, delta, 0.0, varpi, 0.0, muAlphaStar, 0.0, muDelta, 0.0,
						 radialVelocity, 0.0,new double[] {0,0,0,0,0,0});

				 // A fresh array is built on each pass, so only component i differs from attQuat
				 // in the two perturbed quaternions.
				 double[] attitude = {attQuat.getX(), attQuat.getY(), attQuat.getZ(), attQuat.getW()};

				 Quaternion attQuatP = new Quaternion();
				 // Moves component i up by eps for the plus quaternion.
				 attitude[i] = attitude[i]+eps;
				 attQuatP.set(attitude[0],attitude[1], attitude[2], attitude[3]);

				 Quaternion attQuatM = new Quaternion();
				 // Subtracting 2*eps from the already raised value leaves component i at its
				 // original value minus eps; for eps = 1e-7 the two quaternions differ by 2e-7 in
				 // that component. Neither is renormalized.
				 attitude[i] = attitude[i]-2.*eps;
				 attQuatM.set(attitude[0],attitude[1], attitude[2], attitude[3]);
				 
				 BarycentricReferenceFrame bcrf = null;				 
				 try {
					 // Zero accuracy is passed to the model, and its time is set to the source
					 // epoch t.
					 bcrf = new FullGaiaRelativityModel();
					 bcrf.setAccuracy(0.0);
					 bcrf.setTime(t);
					 // The proper direction depends only on the source and the model, so it is
					 // computed once and reused with the minus quaternion, the plus quaternion and
					 // the reference quaternion.
					 ExtendedVector toSrcDir = bcrf.toProperSourceDirection(astroObject,true);

					 logger.info("---------------------------------------------------------");
					 
					 //  M values
					 fac  = fieldAngleCalculator.get();
					 // Eta and zeta are copied out right away, because the next setProperDirAndAtt
					 // overwrites the calculator state.
					 fac.setProperDirAndAtt(toSrcDir, attQuatM);
					 int length = 2;
					 double[] etaZetaM = new double[length];
					 double[] etaZeta1 = {fac.getEta(),fac.getZeta()};
					 for (int j=0;j<length;j++) {
						 etaZetaM[j]=etaZeta1[j]; 
					 }
					 
					 //  P values
					 fac.setProperDirAndAtt(toSrcDir, attQuatP);
					 double[] etaZetaP = new double[length];
					 double[] etaZeta2 = {fac.getEta(),fac.getZeta()};
					 for (int j=0;j<length;j++) {
						 etaZetaP[j]=etaZeta2[j]; 
					 }

					 // Central difference (f(q+eps) - f(q-eps)) / (2*eps), logged next to the
					 // analytic values.
					 logger.info("Numerical dfds  = "+(etaZetaP[0]-etaZetaM[0])/(2.*eps)+" "+(etaZetaP[1]-etaZetaM[1])/(2.*eps));
					 
					 // Restores the unperturbed attitude, so the analytic derivatives are taken at
					 // the midpoint of the two perturbed states.
					 fac.setProperDirAndAtt(toSrcDir, attQuat);
					 length = attQuat.getAsArray().length;
					 // Each array is indexed by quaternion component, and only element i is
					 // checked on this pass.
					 double[] v1 = fac.computeDetaDq();
					 double[] v2 = fac.computeDzetaDq();
					 logger.info("Analytical dfds = "+v1[i]+" "+v2[i]);

					 // The numerical and analytic derivatives must agree within the 1e-08
					 // tolerance set above.
					 Assert.assertEquals((etaZetaP[0]-etaZetaM[0])/(2.*eps),v1[i],tol);
					 Assert.assertEquals((etaZetaP[1]-etaZetaM[1])/(2.*eps),v2[i],tol);
				 } catch (Exception e) {
					 // Any failure inside the model or the calculator fails the test with the
					 // exception attached.
					 logger.info("Caught exception from bcrf model", e);
					 Assert.fail("Caught exception from bcrf model: " + e);
				 }

			}
		} catch (Exception e) {
			 // Exceptions from outside the inner block, such as the property loads, also fail the
			 // test.
			 e.printStackTrace();
			 Assert.fail(e.getMessage());
		}
    }	    

    /**
     * Test the fieldAngleCalculator.computeDetaDs method.
     */
    @Test
    public void testGetDEtaZetaDsource() {
    	initAttitude();
    	
    	try {
			 PropertyLoader.load("gaiatest.properties");
			 PropertyLoader.load();
			 
			 // Step for each astrometric parameter; the finite difference below always divides by
			 // 2*eps, even when the alpha step is scaled.
			 double eps = 1.e-05;
			 // The source reference epoch is day 0 in TCB and the model time is day 1000, so the
			 // model applies 1000 days of motion.
			 GaiaTime tRef = new GaiaTime(TimeScale.TCB,
					 new Days(0.0).asNanoSecs());
			 GaiaTime t = new GaiaTime(TimeScale.TCB,
					 new Days(1000.0).asNanoSecs());
			 // Tolerances for ds/da
			 double[] dsdaTolerances = {1.0E-6, 1.0E-6, 1.0E-10, 1.0E-10, 1.0E-10, 1.0E-10};

			 //Now loop over the astrometric parameters	
			 int lengthAstro = dsdaTolerances.length;
			 // One pass per astrometric parameter; index i selects the parameter that is perturbed
			 // and the derivative element that is checked.
			 for (int i=0; i<lengthAstro; i++) {
				
				 //given source
				 double[] astro = new double[lengthAstro];
				 // The parameter array is rebuilt on each pass, so only element i is perturbed.
				 astro[0] = 0.26472930240000000;
				 astro[1] = -0.27851289300000000;
				 astro[2] = 7.14;
				 astro[3] = 16.12;
				 astro[4] = -28.07;
				 astro[5] = 100;
				 
				 double epsc = eps;
				 AstrometricSource astroObject = new AstrometricSourceImpl(0L, tRef,
						  astro[0],0.0,astro[1], 0.0, astro[2], 0.0, astro[3], 0.0, astro[4], 0.0,
						  astro[5], 0.0,new double[] {0,0,0,0,0,0});
				 
				 // the alpha step is scaled by cos(delta)
				 if (i==0){
					 // Dividing the alpha step by cos(delta) gives a step in alpha*cos(delta);
					 // with delta about -0.2785, cos is about 0.9615, so the alpha step is about
					 // 1.04e-5.
					 epsc = eps/Math.cos(astro[1]);
				 }
				 // Plus source: parameter i raised by epsc.
				 astro[i]=astro[i]+epsc;
				 AstrometricSource astroObjectP = new AstrometricSourceImpl(0L, tRef,
						 	astro[0],0.0,astro[1], 0.0, astro[2], 0.0, astro[3], 0.0, astro[4], 0.0, astro[5], 0.0,
						 	new double[] {0,0,0,0,0,0});
				 // Minus source: subtracting 2*epsc from the raised value leaves parameter i at
				 // its base value minus epsc.
				 astro[i]=astro[i]-2.0*epsc;
				 AstrometricSource astroObjectM = new AstrometricSourceImpl(0L, tRef,
						 astro[0],0.0,astro[1], 0.0, astro[2], 0.0, astro[3], 0.0, astro[4], 0.0, astro[5], 0.0,
						 new double[] {0,0,0,0,0,0});

				 BarycentricReferenceFrame bcrf = null;				 
				 try {
					 bcrf = new FullGaiaRelativityModel();
					 bcrf.setAccuracy(0.0);
					 bcrf.setTime(t);

					 logger.info("---------------------------------------------------------");
					 
					 //  P values
					 fac  = fieldAngleCalculator.get();
					 // Here the plus state is set before the minus state; each pair of angles is
					 // copied out before the next state is set.
					 ExtendedVector toSrcDirP = bcrf.toProperSourceDirection(astroObjectP,true);
					 fac.setProperDirAndAtt(toSrcDirP, attQuat);
					 int length = 2;
					 double[] etaZetaP = new double[length];
					 double[] etaZeta = {fac.getEta(),fac.getZeta()};
					 for (int j=0;j<length;j++) {
						 etaZetaP[j]=etaZeta[j]; 
					 }
					 
					 //  M values
					 ExtendedVector toSrcDirM = bcrf.toProperSourceDirection(astroObjectM,true);
					 fac.setProperDirAndAtt(toSrcDirM, attQuat);
					 double[] etaZetaM = new double[length];
					 // The etaZeta array is reused for the minus values, which is why they are
					 // copied into etaZetaM right away.
					 etaZeta[0]= fac.getEta();
					 etaZeta[1]= fac.getZeta();
					 for (int j=0;j<length;j++) {
						 etaZetaM[j]=etaZeta[j]; 
					 }
					 
					 logger.info("Numerical dfds  = "+(etaZetaP[0]-etaZetaM[0])/(2.*eps)+" "+(etaZetaP[1]-etaZetaM[1])/(2.*eps)+"\n" );
					 // Logs the numerical derivative of the direction vector itself, next to the
					 // analytic derivative printed below.
					 logger.info("Numerical duds  = "+
							 (toSrcDirP.x() - toSrcDirM.x())/(2.0*eps) +" "+
							 (toSrcDirP.y() - toSrcDirM.y())/(2.0*eps) +" "+
							 (toSrcDirP.z() - toSrcDirM.z())/(2.0*eps)+"\n"
							 );
					 
					 // Direction of the unperturbed source; its derivative array provides element
					 // i, which the analytic eta and zeta derivatives must match.
					 ExtendedVector toSrcDir = bcrf.toProperSourceDirection(astroObject,true);
					 logger.info("Analytical u = "+toSrcDir.x() +" "+ toSrcDir.y() +" "+ toSrcDir.z());
					 logger.info("Analytical duds(i) = "+toSrcDir.getDerivatives()[i].toString());
					 // Resets the calculator to the unperturbed direction before the analytic
					 // derivatives are computed.
					 fac.setProperDirAndAtt(toSrcDir, attQuat);
					 logger.info("Analytical etaZetaPhi =  "+fac.getEta()+" "+fac.getPhi()+" "+ fac.getZeta()+"\n");
					 length = toSrcDir.getDerivatives().length;
					 // Arrays are indexed like the six astrometric parameters, so element i
					 // matches the perturbed parameter.
					 double[] v1 = fac.computeDetaDs();
					 double[] v2 = fac.computeDzetaDs();
					 logger.info("Analytical dfds = "+v1[i]+" "+v2[i]);
					 Assert.assertEquals((etaZetaP[0]-etaZetaM[0])/(2.*eps),v1[i],dsdaTolerances[i]);
					 Assert.assertEquals((etaZetaP[1]-etaZetaM[1])/(2.*eps),v2[i],dsdaTolerances[i]);
				 } catch (Exception e) {
					 logger.info("Caught exception from bcrf model", e);
					 Assert.fail("Caught exception from bcrf model: " + e);
				 }
			 } // loop on astro parms	
		} catch (Exception e) {
			 e.printStackTrace();
			 Assert.fail(e.getMessage());
		}
    }	    
    
    
    /**
     * Test the fieldAngleCalculator.computeDetaDs method with overridden source directions.
     */
    @Test
    public void testGetDEtaZetaDsourceOverride() {
    	initAttitude();
    	
    	try {
			 PropertyLoader.load("gaiatest.properties");
			 PropertyLoader.load();
			 // Fixed step size, with the same central-difference divisor 2*eps as the other tests.
			 double eps = 1.7453292519943297e-07;
			 GaiaTime tRef = new GaiaTime(TimeScale.TCB,
					 new Days(0.0).asNanoSecs());
			 GaiaTime t = new GaiaTime(TimeScale.TCB,
					 new Days(1000.0).asNanoSecs());
			 // Tolerances for ds/da
			 double[] dsdaTolerances = {1.0E-4, 1.0E-4, 1.0E-11, 1.0E-11, 1.0E-11, 1.0E-11};

			 int lengthAstro = dsdaTolerances.length;
			 //Now loop over the astrometric parameters	
			 for (int i=0; i<2; i++) {
				
				 //given source
				 double[] astro = new double[lengthAstro];
				 astro[0] = 1.0; 
				 // Delta of pi/3 gives cos(delta) = 0.5, so the alpha step below is twice eps.
				 astro[1] = Math.PI/3.0;
				 astro[2] = 7.14;
				 astro[3] = 16.12;
				 astro[4] = -28.07;
				 astro[5] = 100;

				 double epsc = eps;
				 AstrometricSource astroObject = new AstrometricSourceImpl(0L, tRef,
						  astro[0],0.0,astro[1], 0.0, astro[2], 0.0, astro[3], 0.0, astro[4], 0.0,
						  astro[5], 0.0,new double[] {0,0,0,0,0,0});

				 // the alpha step is scaled by cos(delta)
				 if (i==0) epsc = eps/Math.cos(astro[1]);
				 // Raises parameter i by the possibly scaled step; the later subtraction of 2*epsc
				 // gives the minus source.
				 astro[i]=astro[i]+epsc;
				 
				 AstrometricSource astroObjectP = new AstrometricSourceImpl(0L, tRef,
						 	astro[0],0.0,astro[1], 0.0, astro[2], 0.0, astro[3], 0.0, 
						 	astro[4], 0.0, astro[5], 0.0,
						 	new double[] {0,0,0,0,0,0});
				 
				 astro[i]=astro[i]-2.0*epsc;
				 AstrometricSource astroObjectM = new AstrometricSourceImpl(0L, tRef,
						 astro[0],0.0,astro[1], 0.0, astro[2], 0.0, 
						 astro[3], 0.0, astro[4], 0.0, astro[5], 0.0,
						 new double[] {0,0,0,0,0,0});
	
				 BarycentricReferenceFrame bcrf = null;				 

				 try {
				 bcrf = new FullGaiaRelativityModel();
				 bcrf.setAccuracy(0.0);
				 bcrf.setTime(t);

				 logger.debug("---------------------------------------------------------");
				 
				 // Test values
				 fac  = fieldAngleCalculator.get(); 
				 // The direction from the model is computed and then replaced by fixed components
				 // for the pass, so the difference below depends on these values and not on the
				 // model's output.
				 ExtendedVector toSrcDirP = bcrf.toProperSourceDirection(astroObjectP,true);
				 if (i==0) {
					 toSrcDirP.setX(0.27015100606966100000000000);
					 toSrcDirP.setY(0.42073558670446500000000000);
					 toSrcDirP.setZ(0.86602540378443900000000000);
				 }
				 if (i==1) {
					 toSrcDirP.setX(0.27015107126740100000000000);
					 toSrcDirP.setY(0.42073536521564700000000000);
					 toSrcDirP.setZ(0.86602549105088800000000000);
				 }
				 // Phi and zeta are read after each state is set and copied out before the next
				 // setProperDirAndAtt.
				 fac.setProperDirAndAtt(toSrcDirP, attQuat);
				 int length = 2;
				 double[] phiZetaP = new double[length];
				 double[] phiZeta = {fac.getPhi(),fac.getZeta()};
				 for (int j=0;j<length;j++) {
					 phiZetaP[j]=phiZeta[j]; 
				 }

				 // The minus direction is also replaced by fixed components for the matching
				 // parameter.
				 ExtendedVector toSrcDirM = bcrf.toProperSourceDirection(astroObjectM,true);
				 if (i==0) {
					 toSrcDirM.setX(0.27015129979844600000000000);
					 toSrcDirM.setY(0.42073539810338100000000000);
					 toSrcDirM.setZ(0.86602540378443900000000000);
				 }
				 if (i==1) {
					 toSrcDirM.setX(0.27015123460073100000000000);
					 toSrcDirM.setY(0.42073561959223700000000000);
					 toSrcDirM.setZ(0.86602531651796300000000000);
				 }
				 fac.setProperDirAndAtt(toSrcDirM, attQuat);
				 double[] phiZetaM = new double[length];
				 phiZeta[0]= fac.getPhi();
				 phiZeta[1]= fac.getZeta();
				 for (int j=0;j<length;j++) {
					 phiZetaM[j]=phiZeta[j]; 
				 }
				 
				 // Numerical derivatives of phi and zeta, and of the direction components, logged
				 // against the analytic values that follow.
				 logger.info("Numerical dfds  = "+(phiZetaP[0]-phiZetaM[0])/(2.*eps)+" "+(phiZetaP[1]-phiZetaM[1])/(2.*eps)+"\n" );
				 logger.info("Numerical duds  = "+
						 (toSrcDirP.x() - toSrcDirM.x())/(2.0*eps) +" "+
						 (toSrcDirP.y() - toSrcDirM.y())/(2.0*eps) +" "+
						 (toSrcDirP.z() - toSrcDirM.z())/(2.0*eps)+"\n"
						 );

				 // reference direction and derivatives
				 ExtendedVector toSrcDir = bcrf.toProperSourceDirection(astroObject,true);
				 // The reference direction is replaced by fixed components as well, so all three
				 // states come from the listed values.
				 toSrcDir.setX(0.27015115293407000000000000);
				 toSrcDir.setY(0.42073549240394800000000000);
				 toSrcDir.setZ(0.86602540378443900000000000);
				 // The first two derivative vectors are replaced by fixed values. The last four
				 // are copied from the model's derivatives through the AstroParam indices, so the
				 // array keeps six entries in parameter order.
				 GVector3d[] derivs = {
						 new GVector3d(-0.84147098480789700000000000, 0.54030230586814, 0.0),
						 new GVector3d(-0.46791552260511900000000000, -0.72873524939114800000000000, 0.5),
						 new GVector3d (toSrcDir.getDerivatives()[AstroParam.VARPI_IDX]),
						 new GVector3d (toSrcDir.getDerivatives()[AstroParam.MUALPHASTAR_IDX]),
						 new GVector3d (toSrcDir.getDerivatives()[AstroParam.MUDELTA_IDX]),
						 new GVector3d (toSrcDir.getDerivatives()[AstroParam.MUR_IDX])				 
						};
				 toSrcDir.setDerivatives(derivs);
				 logger.info("Analytical  u = "+toSrcDir.x() +" "+ toSrcDir.y() +" "+ toSrcDir.z());
				 logger.info("Analytical  duds(i) = "+toSrcDir.getDerivatives()[i].toString());
				 // The calculator is reset to the reference direction with the replaced
				 // derivatives before computeDetaDs and computeDzetaDs run.
				 fac.setProperDirAndAtt(toSrcDir, attQuat);
				 logger.info("Analytical  etaZetaPhi =  "+fac.getEta()+" "+fac.getPhi()+" "+ fac.getZeta()+"\n");
				 length = toSrcDir.getDerivatives().length;
				 double[] v1 = fac.computeDetaDs();
				 double[] v2 = fac.computeDzetaDs();
				 logger.info("Analytical dfds = "+v1[i]+" "+v2[i]);
				 // Element i of each analytic array is checked against the central difference
				 // within that parameter's tolerance.
				 Assert.assertEquals((phiZetaP[0]-phiZetaM[0])/(2.*eps),v1[i],dsdaTolerances[i]);
				 Assert.assertEquals((phiZetaP[1]-phiZetaM[1])/(2.*eps),v2[i],dsdaTolerances[i]);
				 } catch (Exception e) {
					 logger.info("Caught exception from bcrf model", e);
					 Assert.fail("Caught exception from bcrf model: " + e);
				 }
			 } // loop on astro parms					
		} catch (Exception e) {
			 e.printStackTrace();
			 Assert.fail(e.getMessage());
		}
    }	    
    
    
    /**
     * Test the fieldAngleCalculator.computeDetaDs method with overridden source directions.
     * Performance test.
     */
    @Test
    public void testFaPerf() {
    	// Repeats the override test with the same fixed directions and derivatives, logging only
    	// at debug level.
    	initAttitude();
    	
    	try {
			 PropertyLoader.load("gaiatest.properties");
			 PropertyLoader.load();
			 
			 double eps = 1.7453292519943297e-07;
			 GaiaTime tRef = new GaiaTime(TimeScale.TCB,
					 new Days(0.0).asNanoSecs());
			 GaiaTime t = new GaiaTime(TimeScale.TCB,
					 new Days(1000.0).asNanoSecs());
			 // Tolerances for ds/da
			 double[] dsdaTolerances = {1.0E-4, 1.0E-4, 1.0E-11, 1.0E-11, 1.0E-11, 1.0E-11};

			 int lengthAstro = dsdaTolerances.length;
			 //Now loop over the astrometric parameters	
			 for (int xx=0; xx<10000; xx++)
			 for (int i=0; i<2; i++) {
				
				 //given source
				 double[] astro = new double[lengthAstro];
				 astro[0] = 1.0; 
				 // Same source and step as the override test, so every pass must meet the same
				 // tolerances.
				 astro[1] = Math.PI/3.0;
				 astro[2] = 7.14;
				 astro[3] = 16.12;
				 astro[4] = -28.07;
				 astro[5] = 100;

				 double epsc = eps;
				 AstrometricSource astroObject = new AstrometricSourceImpl(0L, tRef,
						  astro[0],0.0,astro[1], 0.0, astro[2], 0.0, astro[3], 0.0, astro[4], 0.0,
						  astro[5], 0.0,new double[] {0,0,0,0,0,0});

				 // the alpha step is scaled by cos(delta)
				 if (i==0) epsc = eps/Math.cos(astro[1]);
				 astro[i]=astro[i]+epsc;
				 
				 AstrometricSource astroObjectP = new AstrometricSourceImpl(0L, tRef,
						 	astro[0],0.0,astro[1], 0.0, astro[2], 0.0, astro[3], 0.0, 
						 	astro[4], 0.0, astro[5], 0.0,
						 	new double[] {0,0,0,0,0,0});
				 
				 astro[i]=astro[i]-2.0*epsc;
				 AstrometricSource astroObjectM = new AstrometricSourceImpl(0L, tRef,
						 astro[0],0.0,astro[1], 0.0, astro[2], 0.0, 
						 astro[3], 0.0, astro[4], 0.0, astro[5], 0.0,
						 new double[] {0,0,0,0,0,0});
	
				 BarycentricReferenceFrame bcrf = null;				 

				 try {
				 bcrf = new FullGaiaRelativityModel();
				 bcrf.setAccuracy(0.0);
				 bcrf.setTime(t);

				 logger.debug("---------------------------------------------------------");
				 
				 // Test values
				 fac  = fieldAngleCalculator.get(); 
				 // Fixed components replace the model output, as in the override test.
				 ExtendedVector toSrcDirP = bcrf.toProperSourceDirection(astroObjectP,true);
				 if (i==0) {
					 toSrcDirP.setX(0.27015100606966100000000000);
					 toSrcDirP.setY(0.42073558670446500000000000);
					 toSrcDirP.setZ(0.86602540378443900000000000);
				 }
				 if (i==1) {
					 toSrcDirP.setX(0.27015107126740100000000000);
					 toSrcDirP.setY(0.42073536521564700000000000);
					 toSrcDirP.setZ(0.86602549105088800000000000);
				 }
				 fac.setProperDirAndAtt(toSrcDirP, attQuat);
				 int length = 2;
				 double[] phiZetaP = new double[length];
				 double[] phiZeta = {fac.getPhi(),fac.getZeta()};
				 for (int j=0;j<length;j++) {
					 phiZetaP[j]=phiZeta[j]; 
				 }

				 ExtendedVector toSrcDirM = bcrf.toProperSourceDirection(astroObjectM,true);
				 if (i==0) {
					 toSrcDirM.setX(0.27015129979844600000000000);
					 toSrcDirM.setY(0.42073539810338100000000000);
					 toSrcDirM.setZ(0.86602540378443900000000000);
				 }
				 if (i==1) {
					 toSrcDirM.setX(0.27015123460073100000000000);
					 toSrcDirM.setY(0.42073561959223700000000000);
					 toSrcDirM.setZ(0.86602531651796300000000000);
				 }
				 fac.setProperDirAndAtt(toSrcDirM, attQuat);
				 double[] phiZetaM = new double[length];
				 phiZeta[0]= fac.getPhi();
				 phiZeta[1]= fac.getZeta();
				 for (int j=0;j<length;j++) {
					 phiZetaM[j]=phiZeta[j]; 
				 }
				 
				 logger.debug("Numerical dfds  = "+(phiZetaP[0]-phiZetaM[0])/(2.*eps)+" "+(phiZetaP[1]-phiZetaM[1])/(2.*eps)+"\n" );
				 logger.debug("Numerical duds  = "+
						 (toSrcDirP.x() - toSrcDirM.x())/(2.0*eps) +" "+
						 (toSrcDirP.y() - toSrcDirM.y())/(2.0*eps) +" "+
						 (toSrcDirP.z() - toSrcDirM.z())/(2.0*eps)+"\n"
						 );

				 // reference direction and derivatives
				 ExtendedVector toSrcDir = bcrf.toProperSourceDirection(astroObject,true);
				 // Reference direction and derivative vectors are overridden as in the override
				 // test, keeping the model's last four derivatives.
				 toSrcDir.setX(0.27015115293407000000000000);
				 toSrcDir.setY(0.42073549240394800000000000);
				 toSrcDir.setZ(0.86602540378443900000000000);
				 GVector3d[] derivs = {
						 new GVector3d(-0.84147098480789700000000000, 0.54030230586814, 0.0),
						 new GVector3d(-0.46791552260511900000000000, -0.72873524939114800000000000, 0.5),
						 new GVector3d (toSrcDir.getDerivatives()[AstroParam.VARPI_IDX]),
						 new GVector3d (toSrcDir.getDerivatives()[AstroParam.MUALPHASTAR_IDX]),
						 new GVector3d (toSrcDir.getDerivatives()[AstroParam.MUDELTA_IDX]),
						 new GVector3d (toSrcDir.getDerivatives()[AstroParam.MUR_IDX])				 
						};
				 toSrcDir.setDerivatives(derivs);
				 logger.debug("Analytical  u = "+toSrcDir.x() +" "+ toSrcDir.y() +" "+ toSrcDir.z());
				 logger.debug("Analytical  duds(i) = "+toSrcDir.getDerivatives()[i].toString());
				 fac.setProperDirAndAtt(toSrcDir, attQuat);
				 logger.debug("Analytical  etaZetaPhi =  "+fac.getEta()+" "+fac.getPhi()+" "+ fac.getZeta()+"\n");
				 length = toSrcDir.getDerivatives().length;
				 double[] v1 = fac.computeDetaDs();
				 double[] v2 = fac.computeDzetaDs();
				 logger.debug("Analytical dfds = "+v1[i]+" "+v2[i]);
				 // Assertions run on every pass, so a failure stops the loop at that repetition.
				 Assert.assertEquals((phiZetaP[0]-phiZetaM[0])/(2.*eps),v1[i],dsdaTolerances[i]);
				 Assert.assertEquals((phiZetaP[1]-phiZetaM[1])/(2.*eps),v2[i],dsdaTolerances[i]);
				 } catch (Exception e) {
					 logger.info("Caught exception from bcrf model", e);
					 Assert.fail("Caught exception from bcrf model: " + e);
				 }
			 } // loop on astro parms					
		} catch (Exception e) {
			 e.printStackTrace();
			 Assert.fail(e.getMessage());
		}
    }	    	

    
    /**
     * Test the fieldAngleCalculator.computeScanPositionAngle method.
     */
    @Test
    public void testScanPositionAngle() {
    	initAttitude();
    	
    	try {
			 PropertyLoader.load("gaiatest.properties");
			 PropertyLoader.load();

			 // Reference epoch day 0 and model time day 1000, both in TCB, as in the derivative
			 // tests.
			 GaiaTime tRef = new GaiaTime(TimeScale.TCB,
					 new Days(0.0).asNanoSecs());
			 GaiaTime t = new GaiaTime(TimeScale.TCB,
					 new Days(1000.0).asNanoSecs());

			 //Now loop over a set of source positions
			 int lengthAstro = 6;
			 for (int i=0; i<lengthAstro; i++) {
				
				 //given source
				 double[] astro = new double[lengthAstro];
				 // Spreads six test positions: pass i adds sin(i/6) to alpha and cos(i/6) to
				 // delta, so pass 0 has alpha about 0.2647 and delta about 0.7215.
				 astro[0] = 0.26472930240000000+Math.sin((double)i/lengthAstro);
				 astro[1] = -0.27851289300000000+Math.cos((double)i/lengthAstro);
				 astro[2] = 7.14;
				 astro[3] = 16.12;
				 astro[4] = -28.07;
				 astro[5] = 100;
				 AstrometricSource astroObject = new AstrometricSourceImpl(0L, tRef,
						  astro[0],0.0,astro[1], 0.0, astro[2], 0.0, astro[3], 0.0, astro[4], 0.0,
						  astro[5], 0.0,new double[] {0,0,0,0,0,0});
				 
				 BarycentricReferenceFrame bcrf = null;				 
				 try {
					 bcrf = new FullGaiaRelativityModel();
					 bcrf.setAccuracy(0.0);
					 bcrf.setTime(t);
					 fac  = fieldAngleCalculator.get(); 
					 ExtendedVector toSrcDir = bcrf.toProperSourceDirection(astroObject,true);
					 // The calculator must hold this source and attitude before both computeDetaDs
					 // and computeScanPositionAngle are called.
					 fac.setProperDirAndAtt(toSrcDir, attQuat);

					 double[] dEtaDs = fac.computeDetaDs();
					 // The angle is atan2 of the first two eta derivatives: element 0 (alpha) as
					 // the sine term and element 1 (delta) as the cosine term.
					 double theta = Math.atan2(dEtaDs[0], dEtaDs[1]);
					 
					 logger.debug("Theta from Derivatives = "+theta);
					 logger.debug("Scan Direction = "+fac.computeScanPositionAngle());
					 // The scan position angle must match that atan2 within 1e-4 radian at each of
					 // the six positions.
					 Assert.assertEquals(theta, fac.computeScanPositionAngle(), 1.0e-4);
				 } catch (Exception e) {
					 logger.info("Caught exception from bcrf model", e);
					 Assert.fail("Caught exception from bcrf model: " + e);
				 }
			 }					
		} catch (Exception e) {
			 e.printStackTrace();
			 Assert.fail(e.getMessage());
		}
    }
}
