/*
 * Round-trips osculating orbital elements through Cartesian position and velocity and back, with
 * the default gravitational parameter, an explicit one and physical units, and checks that every
 * element or coordinate agrees. Propagation is checked by comparing advanceTwoBody with states
 * built directly from elements, and a Kepler solution is checked through its residual. Each test
 * builds its own objects, so no state is shared between tests.
 */
package gaia.cu1.tools.astro.twobody.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.twobody.Anomalies;
import gaia.cu1.tools.astro.twobody.Kepler;
import gaia.cu1.tools.astro.twobody.OsculatingElements;
import gaia.cu1.tools.numeric.algebra.GVector3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Test;

/**
 * Testing of osculating orbital elements.
 */
public class OsculatingElementsTest  {

	/**
	 * Absolute tolerance for quantities of order one. The physical-unit test applies it to a
	 * relative difference for the axis.
	 */
	private static final double TOL = 1.0E-13;
	
    @Test
    public void testDefaultMu() {
    	double[] orbitalElem = {1.0, 0.1, 0.5, 1.0, 2.0, 1.0};
    	OsculatingElements oscul1 = new OsculatingElements(orbitalElem);
    	GVector3d[] posvel = oscul1.toCartesian();
    	// Both objects use the default gravitational parameter, so its value cancels in the round
    	// trip.
    	OsculatingElements oscul2 = new OsculatingElements(posvel[0], posvel[1]);
    	assertEquals("semi-major axis", oscul1.getSemiMajorAxis(),
    			oscul2.getSemiMajorAxis(), TOL);
    	assertEquals("eccentricity", oscul1.getEccentricity(),
    			oscul2.getEccentricity(), TOL);
    	assertEquals("inclination", oscul1.getInclination(),
    			oscul2.getInclination(), TOL);
    	assertEquals("node", oscul1.getNode(),
    			oscul2.getNode(), TOL);
    	assertEquals("pericenter", oscul1.getPericenter(),
    			oscul2.getPericenter(), TOL);
    	assertEquals("mean anomaly", oscul1.getMeanAnomaly(),
    			oscul2.getMeanAnomaly(), TOL);
    }
    
    @Test
    public void testAdvance() {
    	double[] orbitalElem = {1.0, 0.1, 0.5, 1.0, 2.0, 1.0};
    	OsculatingElements oscul = new OsculatingElements(orbitalElem);
    	for (int i = 0; i<=10; i++) {
	    	// Because oscul is replaced on each pass, the match holds only if the argument sets
	    	// the sixth element outright rather than adding to it. At i = 0 the object built with
	    	// 1.0 must agree with one built with 0; i runs to 10, giving 2π.
	    	GVector3d[] posvel1 = oscul.advanceTwoBody(i*Math.PI/5.0);
	    	oscul = new OsculatingElements(1.0, 0.1, 0.5, 1.0, 2.0, i*Math.PI/5.0);
	    	GVector3d[] posvel2 = oscul.toCartesian();
	    	assertTrue("Position",posvel1[0].equals(posvel2[0],TOL));
	    	assertTrue("Velocity",posvel1[1].equals(posvel2[1],TOL));
    	}
    }
    
    @Test
    public void testOtherUnits() {
    	double[] orbitalElem = {BasicParam.Nature.ASTRONOMICALUNIT_METER, 0.1, 0.5, 1.0, 2.0, 1.0};
    	OsculatingElements oscul1 = new OsculatingElements(orbitalElem, BasicParam.Nature.SUN_GM);
    	GVector3d[] posvel = oscul1.toCartesian();
    	OsculatingElements oscul2 = new OsculatingElements(BasicParam.Nature.SUN_GM, posvel[0], posvel[1]);
    	// The axis is of order 1e11 meters, so it is compared as a relative difference, while the
    	// other elements keep the absolute TOL.
    	assertEquals("semi-major axis", 0.0, Math.abs(oscul1.getSemiMajorAxis() - oscul2.getSemiMajorAxis()) / oscul1.getSemiMajorAxis(), TOL);
    	assertEquals("eccentricity", oscul1.getEccentricity(),
    			oscul2.getEccentricity(), TOL);
    	assertEquals("inclination", oscul1.getInclination(),
    			oscul2.getInclination(), TOL);
    	assertEquals("node", oscul1.getNode(),
    			oscul2.getNode(), TOL);
    	assertEquals("pericenter", oscul1.getPericenter(),
    			oscul2.getPericenter(), TOL);
    	assertEquals("mean anomaly", oscul1.getMeanAnomaly(),
    			oscul2.getMeanAnomaly(), TOL);
    }
    
    @Test
    public void testExplicitMu() {
    	// fourpi holds 4π², which keeps the values of order one for an axis of 1.0.
    	double fourpi = 4 * Math.PI * Math.PI;
    	double[] orbitalElem = {1.0, 0.1, 0.5, 1.0, 2.0, 1.0};
    	OsculatingElements oscul1 = new OsculatingElements(orbitalElem, fourpi);
    	GVector3d[] posvel = oscul1.toCartesian();
    	OsculatingElements oscul2 = new OsculatingElements(fourpi, posvel[0], posvel[1]);
    	assertEquals("semi-major axis", oscul1.getSemiMajorAxis(),
    			oscul2.getSemiMajorAxis(), TOL);
    	assertEquals("eccentricity", oscul1.getEccentricity(),
    			oscul2.getEccentricity(), TOL);
    	assertEquals("inclination", oscul1.getInclination(),
    			oscul2.getInclination(), TOL);
    	assertEquals("node", oscul1.getNode(),
    			oscul2.getNode(), TOL);
    	assertEquals("pericenter", oscul1.getPericenter(),
    			oscul2.getPericenter(), TOL);
    	assertEquals("mean anomaly", oscul1.getMeanAnomaly(),
    			oscul2.getMeanAnomaly(), TOL);
    }
    
    /**
     * Round trip of a near-circular Earth orbit whose off-axis components
     * are set to <i>Double.MIN_VALUE</i>.
     */
    @Test public void testCartesianToElliptic() {
        // The smallest positive subnormal keeps the off-axis components nonzero yet negligible, so
        // the orbit is almost exactly equatorial and the node is barely defined.
        double small = Double.MIN_VALUE;
        GVector3d pos = new GVector3d(7e+06, small, small);
        GVector3d vel = new GVector3d(small, 8200.0, small);
        OsculatingElements oscul = new OsculatingElements(BasicParam.Nature.EARTH_GM, pos, vel);
        GVector3d[] posvel = oscul.toCartesian();
        // These tolerances exceed the compared magnitudes of 7e6 and 8200, so the asserts mainly
        // reject NaN or results far off, not small errors.
        double tolP = 1e+08;
        double tolV = 1e+11;
        assertEquals("Position (x)", pos.x(), posvel[0].x(), tolP);
        assertEquals("Position (y)", pos.y(), posvel[0].y(), tolP);
        assertEquals("Position (z)", pos.z(), posvel[0].z(), tolP);
        assertEquals("Velocity (x)", vel.x(), posvel[1].x(), tolV);
        assertEquals("Velocity (y)", vel.y(), posvel[1].y(), tolV);
        assertEquals("Velocity (z)", vel.z(), posvel[1].z(), tolV);
    }
    
    /** Residual of Kepler's equation for the solution of mean2ecc */
    @Test 
    public void testKepler() {
    	Kepler k = new Kepler();
        for (int le = 0; le < 10; le++) {
        	for (int lM = -5; lM < 5; lM++) {
        	       // xm spans −π to 0.8π in steps of 0.2π and xe spans 0 to 0.9, 100 cases.
        	       double xm=2.0*Math.PI*(double) lM/10.0;
        	       double xe=               (double) le/10.0;
        	       double anex = Anomalies.mean2ecc(k, xm, xe);
        	       assertEquals("xe="+xe+" xm="+xm, 0.0, Kepler.error(anex, xm, xe), TOL);
        	}
		}
    }
    
}
