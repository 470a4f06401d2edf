/*
 * Checks GMag's static conversions between a short magnitude code, a G magnitude and a flux,
 * including the NaN and infinite magnitudes expected for negative and zero flux.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.satellite.telemetry.GMag;

import org.junit.Assert;
import org.junit.Test;

public class GMagTest extends Assert {
	
	@Test
	public void testConstructor(){
		new GMag();
	}

	@Test
	public void testDecodeGMagnitude(){
		assertEquals(15.65625, GMag.decodeGMagnitude((short) 342), 1E-3);
	}

	@Test
	public void testGetGFlux(){
		assertEquals(9668.0747599312, GMag.getGFlux((short) 342), 1E-9);
		assertEquals(70.44334982638, GMag.getGFlux(21.0), 1E-9);
		// The expected 5 and 21 mag fluxes differ by about 2.51 million, which is 10^(0.4 × 16),
		// one factor of 10^0.4 per magnitude.
		assertEquals(176945694.61898, GMag.getGFlux(5.0), 1E-6);
	}
	
	@Test
	public void testGetGMagCod(){
		assertEquals(342, GMag.codeGMagnitude(15.6571f));
		assertEquals(0, GMag.codeGMagnitude(22.0));		
		assertEquals(1023, GMag.codeGMagnitude(4.0));		
	}
	
	@Test
	public void testGetGMagnitudeNegativeFlux() {
		assertEquals(Double.NaN, GMag.getGMagnitude(-2.0), 1E-3);
	}

	@Test
	public void testGetGMagnitudeZeroFlux() {
		assertEquals(Double.POSITIVE_INFINITY, GMag.getGMagnitude(0.0), 1E-3);
	}
}
