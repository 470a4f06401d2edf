/*
 * Unit test for ComplexArea built from CircleArea members. It checks how the altitude of a fixed
 * pole at declination 90 degrees changes as circles are added, then prints the solid angles of two
 * circles and of their union, and ten random places drawn from the union.
 */
package gaia.cu1.tools.satellite.attitude.rsls.utils.test;

import gaia.cu1.tools.satellite.attitude.rsls.utils.CircleArea;
import gaia.cu1.tools.satellite.attitude.rsls.utils.ComplexArea;
import gaia.cu1.tools.satellite.attitude.rsls.utils.Place;

import java.util.Random;

import junit.framework.TestCase;

import org.junit.Test;

public class ComplexAreaTest extends TestCase {

    
    @Test 
    public void testComplexArea1() {
        double deg = Math.PI / 180;
        double tol = 1e-15;
        CircleArea a1 = null, a2 = null, a3 = null, a4 = null;
       
        ComplexArea a = new ComplexArea();
        a1 = new CircleArea( new Place(0*deg, 10*deg), 5 * deg );
        a.add( a1 );
        Place pole = new Place( 0, 90*deg );
        // With one circle the expected altitude equals its 5-degree radius; later adds must lower
        // it to 2, 1 and then 0 degrees.
        assertEquals( 5 * deg, a.altitude(pole), tol );
        a2 = new CircleArea( new Place(5*deg, 6*deg), 4 * deg );
        a.add( a2 );
        assertEquals( 2 * deg, a.altitude(pole), tol );
        a3 = new CircleArea( new Place(8*deg, -7*deg), 6 * deg );
        a.add( a3 );
        assertEquals( 1 * deg, a.altitude(pole), tol );
        a4 = new CircleArea( new Place(1*deg, -5*deg), 6 * deg );
        a.add( a4 );
        assertEquals( 0 * deg, a.altitude(pole), tol );
        
        //TODO:  Create tests for getWeight() and getRandomPlace()
        a1 = new CircleArea(new Place(115 * deg, 0 * deg), 10 * deg);
        // From here on the results are only printed, not asserted.
        System.out.println("solid angle of a1 = " + a1.getSquareDegrees());
        a2 = new CircleArea(new Place(135 * deg, 0 * deg), 20 * deg);
        System.out.println("solid angle of a2 = " + a2.getSquareDegrees());
        a = new ComplexArea();
        a.add(a1);
        a.add(a2);
        System.out.println("solid angle of a1+a2 = " + a.getSquareDegrees());
        
        // Seed 0 makes the printed places repeat between runs.
        Random rnd = new Random(0);
        for (int i=0; i<10; i++) {
            Place p = a.getRandomPlace(rnd);
            // Places come back in radians and are printed in degrees.
            System.out.println(((p.getAlpha() * 180 / Math.PI) + " " + (p.getDelta() * 180 / Math.PI)));
        }
        
    }

}
