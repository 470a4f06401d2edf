/*
 * Tests the static mapping between a triple of SM, AF and XP window classes and a single G class
 * byte. testCodeGClass walks every triple with SM and XP in 0 to 2 and AF in 0 to 3 and accepts
 * only four of them: (0,0,0), (0,0,1), (1,1,1) and (1,2,1), which must code to 0, 1, 2 and 3.
 * Every other triple must throw GaiaException. testDecodeGClass checks the reverse: codes 0 to 3
 * must decode to those same triples, while all negative codes and codes 4 to 126 must throw.
 */
package gaia.cu1.tools.satellite.telemetry.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.telemetry.GClass;

import org.junit.Assert;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GClassTest extends Assert {

    private static final Logger LOGGER = LoggerFactory.getLogger(GClassTest.class);

    @Test
    public void test() {
        // Only checks that the class can be instantiated; the instance is unused.
        @SuppressWarnings("unused")
        GClass gclazz = new GClass();
    }

    @Test
    public void testCodeGClass() {
        // The loops try 3 × 4 × 3 = 36 triples. AF class 3 appears in none of the accepted
        // triples, so every triple containing it lands in the final branch.
        for (byte smWinClass = 0; smWinClass < 3; smWinClass++) {
            for (byte afWinClass = 0; afWinClass < 4; afWinClass++) {
                for (byte xpWinClass = 0; xpWinClass < 3; xpWinClass++) {
                    // Each accepted triple has its own branch with its expected code; an exception
                    // here is logged with its stack trace and turned into a test failure.
                    if (smWinClass == (byte) 0 && afWinClass == (byte) 0 && xpWinClass == (byte) 0) {
                        try {
                            byte gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
                            assertEquals(0, gClazz);
                            LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass
                                                 + "; xpWinClass=" + xpWinClass + "; ---> gClass=" + gClazz + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        } catch (GaiaException e) {
                            LOGGER.error(e.getMessage(), e);
                            fail();
                        }
                    } else if (smWinClass == (byte) 0 && afWinClass == (byte) 0 && xpWinClass == (byte) 1) {
                        try {
                            byte gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
                            assertEquals(1, gClazz);
                            LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass
                                                 + "; xpWinClass=" + xpWinClass + "; ---> gClass=" + gClazz + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        } catch (GaiaException e) {
                            LOGGER.error(e.getMessage(), e);
                            fail();
                        }
                    } else if (smWinClass == (byte) 1 && afWinClass == (byte) 1 && xpWinClass == (byte) 1) {
                        try {
                            byte gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
                            assertEquals(2, gClazz);
                            LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass
                                                 + "; xpWinClass=" + xpWinClass + "; ---> gClass=" + gClazz + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        } catch (GaiaException e) {
                            LOGGER.error(e.getMessage(), e);
                            fail();
                        }
                    } else if (smWinClass == (byte) 1 && afWinClass == (byte) 2 && xpWinClass == (byte) 1) {
                        try {
                            byte gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
                            assertEquals(3, gClazz);
                            LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass
                                                 + "; xpWinClass=" + xpWinClass + "; ---> gClass=" + gClazz + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        } catch (GaiaException e) {
                            LOGGER.error(e.getMessage(), e);
                            fail();
                        }
                    } else {
                        try {
                            byte gClazz = GClass.codeGClass(smWinClass, afWinClass, xpWinClass);
                            LOGGER.error("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass
                                                 + "; xpWinClass=" + xpWinClass + "; ---> gClass=" + gClazz + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            fail();
                        } catch (GaiaException e) {
                            LOGGER.debug("smWinClass=" + smWinClass + "; afWinClass=" + afWinClass
                                                 + "; xpWinClass=" + xpWinClass + "; ---> GaiaException"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        }
                    }
                }
            }
        }
    }

    @Test
    public void testDecodeGClass() {
        // Every code from -128 to -1 must be rejected; the loop ends when gClazz reaches 0.
        for (byte gClazz = Byte.MIN_VALUE; gClazz < 0; gClazz++) {
            try {
                byte[] winClassArray = GClass.decodeGClass(gClazz);
                // Reaching this line means a negative code was decoded, so the triple is logged
                // first to show which code slipped through.
                LOGGER.error("gClass=" + gClazz + " ---> smWinClass=" + winClassArray[0] + "; afWinClass=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                     + winClassArray[1] + "; xpWinClass=" + winClassArray[2]); //$NON-NLS-1$
                fail();
            } catch (GaiaException e) {
                LOGGER.debug("gClass=" + gClazz + " ---> GaiaException"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        try {
            // decodeGClass returns the classes in the order SM, AF, XP, matching the argument
            // order of codeGClass, so these four checks mirror the accepted cases above.
            byte[] winClassArray = GClass.decodeGClass((byte) 0);
            assertArrayEquals(new byte[] { (byte) 0, (byte) 0, (byte) 0 }, winClassArray);
            LOGGER.debug("gClass=0 ---> smWinClass=" + winClassArray[0] + "; afWinClass=" + winClassArray[1] //$NON-NLS-1$ //$NON-NLS-2$
                    + "; xpWinClass=" + winClassArray[2]); //$NON-NLS-1$
        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail();
        }

        try {
            // Code 1 differs from code 0 only in the XP class, matching the triple (0,0,1) above.
            byte[] winClassArray = GClass.decodeGClass((byte) 1);
            assertArrayEquals(new byte[] { (byte) 0, (byte) 0, (byte) 1 }, winClassArray);
            LOGGER.debug("gClass=1 ---> smWinClass=" + winClassArray[0] + "; afWinClass=" + winClassArray[1] //$NON-NLS-1$ //$NON-NLS-2$
                    + "; xpWinClass=" + winClassArray[2]); //$NON-NLS-1$
        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail();
        }

        try {
            // Codes 2 and 3 share SM and XP class 1 and differ only in the AF class, 1 versus 2.
            byte[] winClassArray = GClass.decodeGClass((byte) 2);
            assertArrayEquals(new byte[] { (byte) 1, (byte) 1, (byte) 1 }, winClassArray);
            LOGGER.debug("gClass=2 ---> smWinClass=" + winClassArray[0] + "; afWinClass=" + winClassArray[1] //$NON-NLS-1$ //$NON-NLS-2$
                    + "; xpWinClass=" + winClassArray[2]); //$NON-NLS-1$
        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail();
        }

        try {
            byte[] winClassArray = GClass.decodeGClass((byte) 3);
            assertArrayEquals(new byte[] { (byte) 1, (byte) 2, (byte) 1 }, winClassArray);
            LOGGER.debug("gClass=3 ---> smWinClass=" + winClassArray[0] + "; afWinClass=" + winClassArray[1] //$NON-NLS-1$ //$NON-NLS-2$
                    + "; xpWinClass=" + winClassArray[2]); //$NON-NLS-1$
        } catch (GaiaException e) {
            LOGGER.error(e.getMessage(), e);
            fail();
        }

        // The bound stops the loop at 126. Testing up to 127 and then incrementing the byte
        // counter would wrap it to -128, and the loop would never end.
        for (byte gClazz = 4; gClazz < Byte.MAX_VALUE; gClazz++) {
            try {
                byte[] winClassArray = GClass.decodeGClass(gClazz);
                LOGGER.error("gClass=" + gClazz + " ---> smWinClass=" + winClassArray[0] + "; afWinClass=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                     + winClassArray[1] + "; xpWinClass=" + winClassArray[2]); //$NON-NLS-1$
                fail();
            } catch (GaiaException e) {
                LOGGER.debug("gClass=" + gClazz + " ---> GaiaException"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

}
