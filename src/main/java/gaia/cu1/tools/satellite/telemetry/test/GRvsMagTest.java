/*
 * Checks GRvsMag's code decoding, its flux conversion from a code or a magnitude, and the NaN and
 * infinite magnitudes expected for negative and zero flux.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.satellite.telemetry.GRvsMag;

import org.junit.Assert;
import org.junit.Test;

public class GRvsMagTest extends Assert {

	@Test
	public void test(){
		new GRvsMag();
	}
	
	@Test
	public void testDecodeGRvsMagnitude(){
		assertEquals(15.65625, GRvsMag.decodeGRvsMagnitude((short) 342), 1E-3);
	}

	@Test
	public void testGetGRvsFlux(){
		// Code 342 decodes to the same magnitude as in GMag, yet each expected flux here is about
		// 56.09 times smaller than GMag's.
		assertEquals(172.369332569, GRvsMag.getGRvsFlux((short) 342), 1E-9);
		assertEquals(1.255914284, GRvsMag.getGRvsFlux(21.0), 1E-9);
		assertEquals(3154714.050091, GRvsMag.getGRvsFlux(5.0), 1E-6);
	}

	@Test
	public void testGetGRvsMagnitudeNegativeFlux() {
		assertEquals(Double.NaN, GRvsMag.getGRvsMagnitude(-2.0), 1E-3);
	}

	@Test
	public void testGetGRvsMagnitudeZeroFlux() {
		assertEquals(Double.POSITIVE_INFINITY, GRvsMag.getGRvsMagnitude(0.0), 1E-3);
	}
}
