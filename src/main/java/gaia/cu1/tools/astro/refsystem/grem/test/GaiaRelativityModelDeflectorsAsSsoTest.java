/*
 * Checks that each listed Solar System body, wrapped as a solar-system object, gets a proper
 * direction from a full relativity model. The model's time is set once, to the midpoint of its
 * observer ephemeris span. For each body the code looks up that body's maximum deflection among
 * the model constants' deflectors and sets the model accuracy 10% above it. It then computes the
 * direction and logs the maximum deflection and the achieved accuracy, both in mas. The statically
 * shared model constants are disposed in the finally block.
 */
package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.SolarSystemObject;
import gaia.cu1.tools.astro.refsystem.grem.DeflectingBody;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.astro.refsystem.grem.GaiaRelativityModelConstants;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the deflectors as SolarSystemObjects implementation in a GREM
 */
public class GaiaRelativityModelDeflectorsAsSsoTest extends GaiaJunit4TestCase {
    private static Logger logger =
        LoggerFactory.getLogger(GaiaRelativityModelDeflectorsAsSsoTest.class);

    @Before
    public void setUp() throws Exception {
    }

    /**
     * Tests each deflecting body as an SSO at the middle of the ephemeris time span.
     */
    @Test
    public void testDeflectorAsSSO() {
        logger.info("======= test SSO objects that are deflectors");

        // The lookup below matches these against each deflector's ephemeris body with equals; a
        // body with no matching deflector keeps a maximum deflection of 0.
        Body bodies[] = { Body.SUN, Body.VENUS, Body.EARTH, Body.MARS, Body.JUPITER, Body.SATURN, Body.URANUS, Body.NEPTUNE,
                Body.MOON, Body.MERCURY };
        try {
            BarycentricReferenceFrame bcrf = new FullGaiaRelativityModel();

            // Start and end of the ephemeris are read as elapsed nanoseconds so that their
            // midpoint can be built as a TCB time.
            long ts = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
            long te = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs();
            GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb((te + ts) / 2);

            // Time is set once before the loop, so every body is evaluated at the same epoch.
            bcrf.setTime(t);

            double maxDeflection = 0;
            for (int i = 0; i < bodies.length; i++) {
                Body body = bodies[i];
                ExtendedVector toSrcDir = null;
                SolarSystemObject sso = new TestSSODeflector(body);
                // The model was just built as a full model, so this branch is the one taken; the
                // 17 mas constant applies only to other frame types.
                if (bcrf instanceof FullGaiaRelativityModel) {
                    DeflectingBody deflectors[] = ((FullGaiaRelativityModel) bcrf).getModelConstants().getDeflectors();
                    // Reset before each search so that a body with no matching deflector does not
                    // inherit the previous body's value.
                    maxDeflection = 0;
                    for (DeflectingBody b : deflectors) {
                        if (b.getEphemeris().getBody().equals(body)) {
                            maxDeflection = b.getMaxDeflection();
                            break;
                        }
                    }
                } else {
                    maxDeflection = GMath.masToRad(17.0);
                }

                // For example, a maximum deflection of 1 mas gives an accuracy setting of 1.1 mas.
                bcrf.setAccuracy(maxDeflection * 1.1); // 10% above the maximum deflection

                toSrcDir = bcrf.toProperSourceDirection(sso);

                logger.info(body.name() + " :: " + GMath.radToMas(maxDeflection) + " :: "
                        + GMath.radToMas(toSrcDir.getAchievedAccuracy()));

                // A non-null result is the only pass condition.
                Assert.assertTrue("GaiaRelativityModel test failed " + body.name(), toSrcDir != null);

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception fails the test with its message.
            Assert.fail(e.getMessage());
        } finally {
            // The model constants are shared statically, so they are released when the test ends,
            // whether it passes or fails.
            GaiaRelativityModelConstants.dispose();
        }
    }
}
