/*
 * Compares the Kepler solver reached through Anomalies.mean2ecc with a local Newton-iteration
 * reference and times both solvers and the eccentric-to-true conversion. It also checks that
 * eccentricities of 1 and below 0 are rejected, that eccentric-to-true-to-eccentric round trips
 * hold, and that a one-iteration limit raises IterationLimitException. Each test creates its own
 * Kepler, so a setting such as setIterMax does not carry over to other tests.
 */
package gaia.cu1.tools.astro.twobody.test;

import gaia.cu1.tools.astro.twobody.Anomalies;
import gaia.cu1.tools.astro.twobody.Kepler;
import gaia.cu1.tools.exception.IterationLimitException;

import static org.junit.Assert.assertTrue;
import org.junit.Test;

/** 
 * test to assess performance of Kepler solver
 */
public class KeplerTest {

	/** maximum allowable difference to the reference calculation */
	static final double MAX_DIFF = 1.0E-14;
	/** number runs for the timing test */
	static final double NRUNS = 100.0;
	/** two Pi */
	static final double TWO_PI = 2.0 * Math.PI;

	/** reference solution of Kepler's equation */
	private double kepler(double mA, double ecc) {
		double f,an,sM,cM,ae,aM;
		// flag g indicates which hemisphere aM is in (need to convert aM to
		// between 0-180 deg to avoid non-convergence of iterative solution)
		boolean g = false;
		// Uses the symmetry E(2π − M) = 2π − E(M): M above π is solved as 2π − M and the result is
		// reflected back at the end, so M = 1.2π is solved as 0.8π.
		if ( mA > Math.PI ) {
			mA = TWO_PI - mA;
			g = true;
		}
		cM = Math.cos(mA);
		sM = Math.sin(mA);
		aM = Math.atan2(sM, cM);
		// An initial guess for an = aM + e sin(aM)/sqrt(1 - 2 e cos(aM) + e^2)
		an = aM+ecc*sM/Math.sqrt(1-2*ecc*cM+ecc*ecc);
		// Find root of f(ae) = ae - e sin(ae) - aM.
		// Newton method: next guess x_{i+1} = x_i - f(x_i)/f'(x_i)
		do {
			f = an-ecc*Math.sin(an) - aM;
			ae = an - f / (1.0-ecc*Math.cos(an));
			an = ae; // next guess for root
		} while ((f*f) > 1.0E-30);
		if ( g ) ae = TWO_PI - ae;
		return ae;
	}
	
	@Test
	public void testEquality() {
		int data = 0;
		int failure = 0;
		int mismatch = 0;
		Kepler k = new Kepler();
		for (int le = 0; le < 10; ++le) {
			for (int lM = -10; lM < 10; ++lM) {
				++data;
				// Covers M from −2π to 1.8π in steps of 0.2π and e from 0 to 0.9, 200 cases.
				final double mA = TWO_PI*lM/10.0;
				final double ecc = le/10.0;
				try {
					double tE = Anomalies.mean2ecc(k,mA,ecc);
					double rE = kepler(mA,ecc);
					final double error = tE-rE;
					if (Math.abs(error) > MAX_DIFF) {
						// A difference that is a whole number of turns is not counted as a
						// mismatch; shifting by ±ulp(1.0) lets a remainder just below 2π wrap to
						// near zero.
						if (Math.abs((error + Math.ulp(1.0)) % (TWO_PI)) > MAX_DIFF &&
								Math.abs((error - Math.ulp(1.0)) % (TWO_PI)) > MAX_DIFF) {
							++mismatch;
							System.out.println("M=" + mA + " e=" + ecc + " E(ref)=" + rE + " E=" + tE + " error=" + error);
						}
					}
				}
				catch (IterationLimitException e) {
					++failure;
				}
			}
		}
		assertTrue("Failure: " + failure + "/" + data, failure == 0);
		assertTrue("Mismatch: " + mismatch + "/" + data, mismatch == 0);
	}
	@Test
	public void testReferencePerformance() {
		// With the /100.0 divisors, e runs 0 to 0.99 and M 0 to 1.98π. These timing loops assert
		// nothing and fail only if a call throws.
		for (int le = 0; le < NRUNS; ++le) {
			for (int lM = 0; lM < NRUNS; ++lM) {
				final double e = le/100.0;
				final double M = TWO_PI*lM/100.0;
				kepler(M,e);
			}
		}
	}
	
	@Test
	public void testPerformance() {
		Kepler k = new Kepler();
		for (int le = 0; le < NRUNS; ++le) {
			for (int lM = 0; lM < NRUNS; ++lM) {
				final double e = le/100.0;
				final double M = TWO_PI*lM/100.0;
				k.eccAnom(M,e);
			}
		}
	}
	@Test
	public void testPerformanceIndirect() {
		Kepler k = new Kepler();
		for (int le = 0; le < NRUNS; ++le) {
			for (int lM = 0; lM < NRUNS; ++lM) {
				final double e = le/100.0;
				final double M = TWO_PI*lM/100.0;
				Anomalies.mean2ecc(k,M,e);
			}
		}
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void testUnitEccentricity() {
		Kepler k = new Kepler();
		double e = 1.0;
		for (int lM = 0; lM < NRUNS; ++lM) {
			final double M = TWO_PI*lM/100.0;
			k.eccAnom(M,e);
		}
	}
	@Test(expected = IllegalArgumentException.class)
	public void testNegativeEccentricity() {
		Kepler k = new Kepler();
		double e = -0.5;
		for (int lM = 0; lM < NRUNS; ++lM) {
			final double M = TWO_PI*lM/100.0;
			k.eccAnom(M,-0.5);
		}
	}

	@Test
	public void testPerformanceTrueAnomaly() {
		for (int le = 0; le < NRUNS; ++le) {
			for (int lM = 0; lM < NRUNS; ++lM) {
				final double e = le/100.0;
				final double M = TWO_PI*lM/100.0;
				Anomalies.ecc2true(M,e);
			}
		}
	}

	@Test
	public void testConsistencyTrueAnomaly() {
		double eA,eA2;
		int data = 0;
		int mismatch = 0;
		for (double e = 0.0; e < 1.0; e+=0.2) {
			// The angles reach beyond ±2π, so the round trip must restore the full angle, not only
			// its value modulo 2π.
			for (eA = -7.0; eA < 7.0; eA +=0.5) {
				++data;
	            eA2 = Anomalies.true2ecc(Anomalies.ecc2true(eA,e),e);
	            if (Math.abs(eA-eA2) > MAX_DIFF) ++mismatch;
			}
		}
		assertTrue("Mismatch: " + mismatch + "/" + data, mismatch==0);
    }
	
	@Test(expected = IterationLimitException.class)
	public void testExceptionFormat() {
		Kepler k = new Kepler();
		// With one iteration allowed, solving M = 0.5, e = 0.4 is expected to stop with
		// IterationLimitException.
		k.setIterMax(1);
		Anomalies.mean2ecc(k,0.5,0.4);
	}
}
