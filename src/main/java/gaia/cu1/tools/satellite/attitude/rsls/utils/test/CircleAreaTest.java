/*
 * Unit test for CircleArea using a circle of radius 5 degrees centred at right ascension 0,
 * declination 10 degrees. It checks the altitude against a pole moved through several positions,
 * and the weight for normal, negative and over-180-degree radii.
 */
package gaia.cu1.tools.satellite.attitude.rsls.utils.test;

import gaia.cu1.tools.satellite.attitude.rsls.utils.Area;
import gaia.cu1.tools.satellite.attitude.rsls.utils.CircleArea;
import gaia.cu1.tools.satellite.attitude.rsls.utils.Place;

import junit.framework.TestCase;

public class CircleAreaTest extends TestCase {
   
   public void testCircleArea() {
       double deg = Math.PI / 180;

       double tol=1e-15;

       Place c = new Place(0,10*deg), pole = new Place(0,90*deg);
       Area a = new CircleArea( c, 5*deg );
       assertEquals( 5*deg, a.altitude( pole ), tol );
       pole.setAngles(90*deg, 30.12643*deg);
       assertEquals( 0*deg, a.altitude( pole ), tol );
       pole.setAngles(90*deg, 31*deg);
       assertEquals( 0.13112823936320842*deg, a.altitude( pole ), tol );
       // Mirroring the pole's declination from +31 to -31 degrees must give the same altitude.
       pole.setAngles(90*deg, -31*deg);
       assertEquals( 0.13112823936320842*deg, a.altitude( pole ), tol );
       
       assertEquals( 0.00190265095412723, a.getWeight(), tol );

       // test degenerate cases
       a = new CircleArea( c, -0.1 );
       // A negative radius must give zero weight, and a radius beyond 180 degrees a weight of
       // exactly one.
       assertEquals( 0., a.getWeight(), tol );

       a = new CircleArea( c, 100*deg );
       assertEquals( 0.586824088833465, a.getWeight(), tol );
       
       a = new CircleArea( c, 190*deg );
       assertEquals( 1., a.getWeight(), tol );
   }
   
}
