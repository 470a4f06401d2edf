/*
 * Checks that the anomaly conversions, including mean to eccentric through a Kepler solver, each
 * return their input unchanged to within 1e-14 when eccentricity is zero.
 */
package gaia.cu1.tools.astro.twobody.test;

import gaia.cu1.tools.astro.twobody.Anomalies;
import gaia.cu1.tools.astro.twobody.Kepler;

import static org.junit.Assert.assertEquals;
import org.junit.Test;

public class AnomaliesTest {

    /** test of zero eccentricity */
    @Test
    public void testAnomaliesZeroEccentricity() {
        final double tol = 1e-14;
        double r;
        Kepler k = new Kepler();
        // About 400 angles across several turns of either sign. Rounding that builds up in a does
        // not matter, because each result is compared against a itself.
        for (double a = -20.0; a<20.0; a+= 0.1) {
			r = Anomalies.mean2ecc(k,a,0.0);
			assertEquals("a=" + a + " E=" + r, a, r, tol);
			r = Anomalies.ecc2true(a, 0.0);
			assertEquals("a=" + a + " v=" + r, a, r, tol);
			r = Anomalies.true2ecc(a, 0.0);
			assertEquals("a=" + a + " E=" + r, a, r, tol);
			r = Anomalies.ecc2mean(a, 0.0);
			assertEquals("a=" + a + " M=" + r, a, r, tol);
        }
	}
	
}
