/*
 * Checks that GRvsClass maps RVS window classes 0, 1 and 2 to themselves in both directions and
 * throws GaiaException for every other byte. Each decode of an invalid byte logs and fails if no
 * exception comes, so the two decode loops together cover all 253 invalid byte values.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.GRvsClass;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GRvsClassTest extends Assert {

    /** Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(GRvsClassTest.class);

    @Test
    public void test() {
	new GRvsClass();
    }

    @Test
    public void testCodeGClass() {

	// Codes the three valid classes; any exception here is logged with its stack trace before the
	// test fails.
	for (byte rvsWinClass = 0; rvsWinClass < 3; rvsWinClass++) {

	    try {
		byte gClazz = GRvsClass.codeGRvsClass(rvsWinClass);
		assertEquals(rvsWinClass, gClazz);
		LOGGER.debug("rvsWinClass=" + rvsWinClass + " ---> gClass=" + gClazz + "");
	    } catch (GaiaException e) {
		LOGGER.error(e.getMessage(), e);
		fail();
	    }
	}

	// The values just below and just above the valid range must both be rejected.
	try {
	    GRvsClass.codeGRvsClass((byte) -1);
	    fail();
	} catch (GaiaException e) {
	    // correct
	}

	try {
	    GRvsClass.codeGRvsClass((byte) 3);
	    fail();
	} catch (GaiaException e) {
	    // correct
	}

    }

    @Test
    public void testDecodeGClass() {
	// Walks from -128 up to -1, the whole negative half of the byte range.
	for (byte gClazz = Byte.MIN_VALUE; gClazz < 0; gClazz++) {
	    try {
		byte winClassArray = GRvsClass.decodeGRvsClass(gClazz);
		LOGGER.error("gClass=" + gClazz + " ---> rvsWinClass=" + winClassArray);
		fail();
	    } catch (GaiaException e) {
		LOGGER.debug("gClass=" + gClazz + " ---> GaiaException");
	    }
	}

	// Walks down from 127 to 3; an upward loop bounded by Byte.MAX_VALUE would wrap to -128 and
	// never end, so counting down is what lets this loop finish.
	for (byte gClazz = Byte.MAX_VALUE; gClazz > 2; gClazz--) {
	    try {
		byte winClassArray = GRvsClass.decodeGRvsClass(gClazz);
		LOGGER.error("gClass=" + gClazz + " ---> rvsWinClass=" + winClassArray);
		fail();
	    } catch (GaiaException e) {
		LOGGER.debug("gClass=" + gClazz + " ---> GaiaException");
	    }
	}

	try {
	    byte winClassArray = GRvsClass.decodeGRvsClass((byte) 0);
	    assertEquals(0, winClassArray);
	    LOGGER.debug("gClass=0 ---> rvsWinClass=" + winClassArray);
	} catch (GaiaException e) {
	    LOGGER.error(e.getMessage(), e);
	    fail();
	}

	try {
	    byte winClassArray = GRvsClass.decodeGRvsClass((byte) 1);
	    assertEquals(1, winClassArray);
	    LOGGER.debug("gClass=1 ---> rvsWinClass=" + winClassArray);
	} catch (GaiaException e) {
	    LOGGER.error(e.getMessage(), e);
	    fail();
	}

	try {
	    byte winClassArray = GRvsClass.decodeGRvsClass((byte) 2);
	    assertEquals(2, winClassArray);
	    LOGGER.debug("gClass=2 ---> rvsWinClass=" + winClassArray);
	} catch (GaiaException e) {
	    LOGGER.error(e.getMessage(), e);
	    fail();
	}

    }

}
