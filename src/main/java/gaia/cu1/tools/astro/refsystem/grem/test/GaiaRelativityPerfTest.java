/*
 * Times the full, simple and SD relativity models and logs the results; apart from one comparison,
 * none of these tests checks values. Each test builds a full model and reads the start and end of
 * its observer ephemeris. It sets the model time to the midpoint of that span. It then runs timed
 * loops of about N_TRIALS iterations covering source generation, model construction, and
 * proper-direction computation with and without derivatives. Timer statistics are logged after
 * each loop. Every test disposes the statically shared GaiaRelativityModelConstants in its finally
 * block, so the next test starts without them. The only real check compares the full and SD
 * results to within 0.5 µas.
 */
package gaia.cu1.tools.astro.refsystem.grem.test;

import gaia.cu1.mdb.cu1.auxdata.ephemeris.dm.Body;
import gaia.cu1.mdb.cu1.dm.AstrometricSource;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.astro.refsystem.BarycentricReferenceFrame;
import gaia.cu1.tools.astro.refsystem.ExtendedVector;
import gaia.cu1.tools.astro.refsystem.SolarSystemObject;
import gaia.cu1.tools.astro.refsystem.grem.FullGaiaRelativityModel;
import gaia.cu1.tools.astro.refsystem.grem.GaiaRelativityModelConstants;
import gaia.cu1.tools.astro.refsystem.grem.SetOfRulesImpl;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.Timer;

import java.util.Random;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests the Full and Simple models.
 *
 * These tests are for performance assessment only!
 *
 */
public class GaiaRelativityPerfTest extends GaiaJunit4TestCase {
    private static Logger logger = LoggerFactory.getLogger(GaiaRelativityPerfTest.class);
    /**
     * One microarcsecond in radians, about 4.848e-12; the accuracy sweeps multiply their µas
     * values by this to get radians.
     */
    private static double muas = BasicParam.Nature.ARCSECOND_RADIAN / 1e6;

    /**
     * Iteration count for the timed loops; the alpha sweeps give roughly this many, plus one,
     * depending on floating-point rounding.
     */
    private static int N_TRIALS = 1000;

    private static Random ran = new Random();

    private static final long SEED = 123L;

    @Before
    public void setUp() throws Exception {
        // Reseeded before every test, so each test starts the shared generator from the same
        // sequence.
        ran.setSeed(SEED);
    }

    /**
     * Converts to mas first, then scales by the Julian year in days: 1e-8 rad/day is about 2.063
     * mas/day, times 365.25, or about 753.4 mas/yr.
     */
    private static double radPerDayToMasPerYear(double radPerDay) {

        return GMath.radToMas(radPerDay) * BasicParam.Nature.JULIANYEAR_DAY;
    }

    private static double auRadPerDayToKmPerS(double val, double varPi) {
        // Multiplies by the astronomical unit in metres, divides by the parallax in radians, and
        // converts to km and to seconds. With val 1e-8 and varPi 1e-10 this gives 1e-8 × 1.496e11
        // / 1e-10 / 1000 / 86400, about 1.73e5 km/s.
        return val * BasicParam.Nature.ASTRONOMICALUNIT_METER / varPi / 1000.0 / BasicParam.Nature.DAY_SECOND;
    }

    /**
     * Tests the timing of generation of sources, and of the predictions of each
     * model.
     */
    @Test
    public void testTimingFullAndSimple() {
        logger.info("======= testTimingFullAndSimple: timing tests of Simple and Full models");

        try {
            BarycentricReferenceFrame bcrf = new FullGaiaRelativityModel();
            // Accuracy 0.0 is also the first value of the accuracy sweeps, so these timings serve
            // as the baseline.
            bcrf.setAccuracy(0.0);

            long ts = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
            long te = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs();
            // The midpoint is computed in long nanoseconds and then turned into a TCB GaiaTime
            // that all loops share.
            GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb((ts + te) / 2L);

            bcrf.setTime(t);

            // where to put results from toProperDirection
            ExtendedVector toSrcDir = null;

            Timer timer = new Timer();

            // Source generation is timed on its own, twice, so that it can be told apart from the
            // later loops, which include generation.
            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
            }
            timer.stop();
            logger.info("time to generate " + N_TRIALS + " TestSources: timer info: " + timer.stats());

            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
            }
            timer.stop();
            logger.info("2 attempt: time to generate " + N_TRIALS + " TestSources: timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                AstrometricSource src = Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
                // setTime is repeated inside the loop, so its cost is part of every timed trial.
                bcrf.setTime(t);
                // The true flag selects the computation with derivatives, as the log text below
                // records.
                toSrcDir = bcrf.toProperSourceDirection(src, true);
            }
            timer.stop();
            logger.info("Full model with derivatives: timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                AstrometricSource src = Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
                bcrf.setTime(t);
                toSrcDir = bcrf.toProperSourceDirection(src, false);
            }
            timer.stop();
            logger.info("Full model without derivatives: timer info: " + timer.stats());

            // test Simple GREM
            BarycentricReferenceFrame sbcrf = new SimpleGaiaRelativityModel();
            // The simple model gets the same accuracy and time as the full model so that the two
            // sets of timings are comparable.
            sbcrf.setAccuracy(0.0);
            sbcrf.setTime(t);

            ExtendedVector stoSrcDir = null;

            timer.reset();
            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                // Sources still come from the full model's observer ephemeris, so both models are
                // fed sources generated the same way.
                AstrometricSource src = Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
                sbcrf.setTime(t);
                stoSrcDir = sbcrf.toProperSourceDirection(src, true);

            }
            timer.stop();
            logger.info("Simple model with derivatives: timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                AstrometricSource src = Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
                sbcrf.setTime(t);
                stoSrcDir = sbcrf.toProperSourceDirection(src, false);
            }
            timer.stop();
            logger.info("Simple model without derivatives: timer info: " + timer.stats());

        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            GaiaRelativityModelConstants.dispose();
        }

        // Always true; the test fails only through the catch block.
        Assert.assertTrue(true);

    }

    /**
     * Tests the timing of the Full model and the Simple model created at every
     * trial, using different accuracies.
     */
    @Test
    public void testTimingFullAndSimpleConstructor() {
        logger.info("======= testTimingFullAndSimpleConstructor: timing of Simple and Full with constructors");

        try {
            BarycentricReferenceFrame bcrf = new FullGaiaRelativityModel();
            bcrf.setAccuracy(0.0);

            long ts = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
            long te = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs();
            GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb((ts + te) / 2L);

            bcrf.setTime(t);

            // where to put results from toProperDirection
            ExtendedVector toSrcDir = null;

            Timer timer = new Timer();

            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
            }
            timer.stop();
            logger.info("time to generate " + N_TRIALS + " TestSources: timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                // A full model was already built at the start of the test, so this loop times
                // repeat construction, as the log message states.
                bcrf = new FullGaiaRelativityModel();
                bcrf.setAccuracy(0.0);
                bcrf.setTime(t);

            } // i
            timer.stop();
            logger.info("Full model constructor (model has been constructed before): timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                bcrf = new SimpleGaiaRelativityModel();
                bcrf.setAccuracy(0.0);
                bcrf.setTime(t);
            }
            timer.stop();
            logger.info("Simple model constructor: timer info: " + timer.stats());

            // Accuracies in µas; for example, 50e3 becomes 50e3 × muas, about 2.42e-7 rad.
            double acc[] = { 0, 1, 10, 100, 1e3, 1e4, 50e3, 100e3 };

            // model constructor - same accuracy way
            for (int k = 0; k < acc.length; k++) {
                timer.reset();
                timer.start();
                for (int i = 0; i < N_TRIALS; i++) {
                    // The source is drawn from the ephemeris of the model left by the previous
                    // trial; a fresh model then replaces it, so construction is part of each timed
                    // trial.
                    AstrometricSource src = Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
                    bcrf = new FullGaiaRelativityModel();
                    bcrf.setAccuracy(acc[k] * muas);
                    bcrf.setTime(t);
                    toSrcDir = bcrf.toProperSourceDirection(src, true);

                }
                timer.stop();
                logger.info(
                        "Full model with derivatives and constructor ( " + acc[k] + " muas): timer info: " + timer.stats());
            }

            // model constructor - same accuracy way
            for (int k = 0; k < acc.length; k++) {
                timer.reset();
                timer.start();
                for (int i = 0; i < N_TRIALS; i++) {
                    AstrometricSource src = Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
                    // The same sweep is repeated with a simple model built on each trial.
                    bcrf = new SimpleGaiaRelativityModel();
                    bcrf.setAccuracy(acc[k] * muas);
                    bcrf.setTime(t);
                    toSrcDir = bcrf.toProperSourceDirection(src, true);

                }
                timer.stop();
                logger.info(
                        "Simple model with derivatives and constructor ( " + acc[k] + " muas): timer info: " + timer.stats());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            GaiaRelativityModelConstants.dispose();
        }

        // Always holds; failure comes only from the catch block.
        Assert.assertEquals(0.0, 0.0, 0.5);
    }

    /**
     * Tests the timing of the model when it is created with a given accuracy.
     */
    @Test
    public void testTimingFullCreatedWithAccuracy() {
        logger.info("======= testTimingFullCreatedWithAccuracy: timing of the model created with reduced accuracy");

        try {
            BarycentricReferenceFrame bcrf = new FullGaiaRelativityModel();
            bcrf.setAccuracy(0.0);

            long ts = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
            long te = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs();
            GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb((ts + te) / 2L);

            bcrf.setTime(t);

            Timer timer = new Timer();

            timer.start();
            for (int i = 0; i < N_TRIALS; i++) {
                Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
            }
            timer.stop();
            logger.info("time to generate " + N_TRIALS + " TestSources: timer info: " + timer.stats());

            // model constructed at every trial

            GaiaRelativityModelConstants.dispose();

            double acc[] = { 0, 1, 10, 100, 1e3, 1e4, 50e3, 100e3 };

            for (int k = 0; k < acc.length; k++) {

                // Untimed construction with the accuracy given to the constructor, so the timed
                // loop below measures construction after the constants exist.
                bcrf = new FullGaiaRelativityModel(acc[k] * muas);
                timer.reset();
                timer.start();
                for (int i = 0; i < N_TRIALS; i++) {

                    bcrf = new FullGaiaRelativityModel(acc[k] * muas);
                    // The accuracy is passed both to the constructor and to setAccuracy, with the
                    // same value.
                    bcrf.setAccuracy(acc[k] * muas);
                    bcrf.setTime(t);

                }
                timer.stop();
                logger.info("Full model constructor (model has been constructed before) for " + acc[k] + " muas: timer info: "
                        + timer.stats());

                timer.reset();
                timer.start();
                for (int i = 0; i < N_TRIALS; i++) {

                    // Generation uses the ephemeris of the model from the previous trial, before
                    // it is replaced.
                    AstrometricSource src = Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
                    bcrf = new FullGaiaRelativityModel(acc[k] * muas);
                    bcrf.setAccuracy(acc[k] * muas);
                    bcrf.setTime(t);
                    // derivatives
                    bcrf.toProperSourceDirection(src, true);
                }
                timer.stop();
                logger.info(
                        "Full model with derivatives and constructor ( " + acc[k] + " muas): timer info: " + timer.stats());

                timer.reset();
                timer.start();
                for (int i = 0; i < N_TRIALS; i++) {

                    AstrometricSource src = Catalog.generateStellarObject(0, bcrf.getObserverEphemeris(), t);
                    bcrf = new FullGaiaRelativityModel(acc[k] * muas);
                    bcrf.setAccuracy(acc[k] * muas);
                    bcrf.setTime(t);
                    // no derivatives
                    bcrf.toProperSourceDirection(src, false);
                }
                timer.stop();
                logger.info("Full model WITHOUT derivatives and constructor ( " + acc[k] + " muas): timer info: "
                        + timer.stats());

                // Disposing at the end of each accuracy makes the next accuracy's warm-up
                // construction start without shared constants.
                GaiaRelativityModelConstants.dispose();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            GaiaRelativityModelConstants.dispose();
        }

        Assert.assertTrue(true);
    }

    /**
     * Tests the timing of the Full and Simple (only quadrupole bodies)
     * including constructor.
     */
    @Test
    public void testTimingFullAndSimpleConstructorQuadrupoleOnly() {
        logger.info("======= testTimingFullAndSimpleConstructorQuadrupoleOnly: Full and Simple for quadrupole only");

        try {

            // FIRST all bodies are given only monopole terms
            SetOfRulesImpl rulesMono = new SetOfRulesImpl();
            // First rule set: the catch-all "ANY" with false, which the comment above describes as
            // monopole only for every body.
            rulesMono.addRule("ANY", false);

            // SECOND, the giant planets are given quadrupole terms
            SetOfRulesImpl rulesQuad = new SetOfRulesImpl();
            rulesQuad.addRule(Body.JUPITER.toString(), true);
            rulesQuad.addRule(Body.SATURN.toString(), true);
            rulesQuad.addRule(Body.URANUS.toString(), true);
            rulesQuad.addRule(Body.NEPTUNE.toString(), true);
            // THIRD (last) ALL others are given monopole terms
            rulesQuad.addRule("ANY", false);

            // The model is built from both rule sets; its ephemeris gives the time span used for
            // the midpoint below.
            BarycentricReferenceFrame bcrf = new FullGaiaRelativityModel(rulesMono, rulesQuad);
            bcrf.setAccuracy(0.0);

            long ts = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
            long te = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs();
            GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb((ts + te) / 2L);

            bcrf.setTime(t);

            // where to put results from toProperDirection
            ExtendedVector toSrcDir = null;

            Timer timer = new Timer();

            timer.start();
            // Parallax of 1e-10 rad, passed to TestSource in mas, about 0.0206 mas.
            double varPi = 1e-10;
            // Alpha runs from 0 to 6.28 rad in steps of 6.28/N_TRIALS (0.00628 rad for 1000),
            // placing the sources along delta 0.
            for (double alpha = 0; alpha <= 6.28; alpha += 6.28 / N_TRIALS) {
                // Proper motions of 1e-8 rad/day become about 753.4 mas/yr. The radial velocity
                // comes out at about 1.73e5 km/s at this parallax.
                TestSource src = new TestSource(alpha, // alpha
                        0, // delta
                        GMath.radToMas(varPi), // varpi
                        radPerDayToMasPerYear(1e-8), // mualphacosdelta
                        radPerDayToMasPerYear(1e-8), // mudelta
                        auRadPerDayToKmPerS(1e-8, varPi), // radial velocity
                        t);
            }
            timer.stop();
            logger.info("time to generate " + N_TRIALS + " TestSources: timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (double alpha = 0; alpha <= 6.28; alpha += 6.28 / N_TRIALS) {
                // Times construction plus setup alone, to compare with the next loop, which adds
                // the direction computation.
                bcrf = new FullGaiaRelativityModel();
                bcrf.setAccuracy(0.0);
                bcrf.setTime(t);

            }
            timer.stop();

            logger.info("Full model (quadrupole only) constructor: timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (double alpha = 0; alpha <= 6.28; alpha += 6.28 / N_TRIALS) {
                TestSource src = new TestSource(alpha, // alpha
                        0, // delta
                        GMath.radToMas(varPi), // varpi
                        radPerDayToMasPerYear(1e-8), // mualphacosdelta
                        radPerDayToMasPerYear(1e-8), // mudelta
                        auRadPerDayToKmPerS(1e-8, varPi), // radial velocity
                        t);

                bcrf = new FullGaiaRelativityModel();
                bcrf.setAccuracy(0.0);
                bcrf.setTime(t);
                toSrcDir = bcrf.toProperSourceDirection(src, true);

            }
            timer.stop();
            logger.info("Full model (quadrupole) only) with derivatives and constructor: timer info: " + timer.stats());

        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            GaiaRelativityModelConstants.dispose();
        }

        // Always holds; failure comes only from the catch block.
        Assert.assertEquals(0.0, 0.0, 0.5);

    }

    /**
     * Tests how much slower the SD algorithm for the derivatives is, and
     * compares its result with the Full model.
     */
    @Test
    public void testTimingFullAndFullSD() {
        logger.info("======= testTimingFullAndFullSD: testing how much slower the new algorithms for the deriuvatives are");

        try {
            BarycentricReferenceFrame bcrf = new FullGaiaRelativityModel();
            bcrf.setAccuracy(0.0);

            long ts = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
            long te = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs();
            GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb((ts + te) / 2L);

            bcrf.setTime(t);

            // where to put results from toProperDirection
            ExtendedVector toSrcDir = null;

            Timer timer = new Timer();

            timer.start();
            double varPi = 1e-10;
            for (double alpha = 0; alpha <= 6.28; alpha += 6.28 / N_TRIALS) {
                // The result is discarded, so this loop times only TestSource construction.
                new TestSource(alpha, // alpha
                        0, // delta
                        GMath.radToMas(varPi), // varpi
                        radPerDayToMasPerYear(1e-8), // mualphacosdelta
                        radPerDayToMasPerYear(1e-8), // mudelta
                        auRadPerDayToKmPerS(1e-8, varPi), // radial velocity
                        t);
            }
            timer.stop();
            logger.info("time to generate " + N_TRIALS + " TestSources: timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (double alpha = 0; alpha <= 6.28; alpha += 6.28 / N_TRIALS) {
                TestSource src = new TestSource(alpha, // alpha
                        0, // delta
                        GMath.radToMas(varPi), // varpi
                        radPerDayToMasPerYear(1e-8), // mualphacosdelta
                        radPerDayToMasPerYear(1e-8), // mudelta
                        auRadPerDayToKmPerS(1e-8, varPi), // radial velocity
                        t);
                // The same full model is reused across trials, so only setTime and the direction
                // computation are timed on top of source creation.
                bcrf.setTime(t);
                toSrcDir = bcrf.toProperSourceDirection(src, true);
            }
            timer.stop();
            logger.info("Full model with derivatives: timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (double alpha = 0; alpha <= 6.28; alpha += 6.28 / N_TRIALS) {
                TestSource src = new TestSource(alpha, // alpha
                        0, // delta
                        GMath.radToMas(varPi), // varpi
                        radPerDayToMasPerYear(1e-8), // mualphacosdelta
                        radPerDayToMasPerYear(1e-8), // mudelta
                        auRadPerDayToKmPerS(1e-8, varPi), // radial velocity
                        t);
                bcrf.setTime(t);
                toSrcDir = bcrf.toProperSourceDirection(src, false);
            }
            timer.stop();
            logger.info("Full model without derivatives: timer info: " + timer.stats());

            // test Full SD GREM
            FullGaiaRelativityModelSD sbcrf = new FullGaiaRelativityModelSD();
            // The SD model gets the same accuracy and time, so its results and timings line up
            // with the full model's.
            sbcrf.setAccuracy(0.0);
            sbcrf.setTime(t);

            ExtendedVector stoSrcDir = null;

            timer.reset();
            timer.start();
            for (double alpha = 0; alpha <= 6.28; alpha += 6.28 / N_TRIALS) {
                // The sources are rebuilt from the same alpha sweep, so each SD trial sees the
                // same source as the matching full-model trial.
                TestSource src = new TestSource(alpha, // alpha
                        0, // delta
                        GMath.radToMas(varPi), // varpi
                        radPerDayToMasPerYear(1e-8), // mualphacosdelta
                        radPerDayToMasPerYear(1e-8), // mudelta
                        auRadPerDayToKmPerS(1e-8, varPi), // radial velocity
                        t);

                sbcrf.setTime(t);
                stoSrcDir = sbcrf.toProperSourceDirection(src, true);

            }
            timer.stop();
            logger.info("Full model SD with derivatives: timer info: " + timer.stats());

            timer.reset();
            timer.start();
            for (double alpha = 0; alpha <= 6.28; alpha += 6.28 / N_TRIALS) {
                TestSource src = new TestSource(alpha, // alpha
                        0, // delta
                        GMath.radToMas(varPi), // varpi
                        radPerDayToMasPerYear(1e-8), // mualphacosdelta
                        radPerDayToMasPerYear(1e-8), // mudelta
                        auRadPerDayToKmPerS(1e-8, varPi), // radial velocity
                        t);
                sbcrf.setTime(t);
                stoSrcDir = sbcrf.toProperSourceDirection(src, false);
            }
            timer.stop();
            logger.info("Full model SD without derivatives: timer info: " + timer.stats());

            // Both vectors hold the last trial of their without-derivatives loops, for the same
            // final alpha. Dividing the angle by ARCSECOND_RADIAN and multiplying by 1e6 expresses
            // it in µas.
            logger.info("full vs. full SD " + stoSrcDir.angleTo(toSrcDir) / BasicParam.Nature.ARCSECOND_RADIAN * 1e6);

            // This is the only value check in the class: the SD and full results must agree to
            // within 0.5 µas.
            Assert.assertEquals(stoSrcDir.smallAngleTo(toSrcDir) / BasicParam.Nature.ARCSECOND_RADIAN * 1e6, 0.0, 0.5);

        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            GaiaRelativityModelConstants.dispose();
        }

    }

    /**
     * Tests the SSOs predictions.
     */
    @Test
    public void testTimingSSO() {
        logger.info("======= testTimingSSO: timing of the GREM predictor for SSOs");

        int nSources = N_TRIALS;

        try {
            BarycentricReferenceFrame bcrf = new FullGaiaRelativityModel();
            bcrf.setAccuracy(0.0);

            long ts = bcrf.getObserverEphemeris().getStartTime().getElapsedNanoSecs();
            long te = bcrf.getObserverEphemeris().getEndTime().getElapsedNanoSecs();
            // The midpoint is kept as a long, and a GaiaTime is created from it inside each loop,
            // so time creation is part of every timing.
            long tns = (ts + te) / 2L;

            // One solar-system object is reused for all trials.
            SolarSystemObject src = new TestSSO();

            Timer timer = new Timer();

            timer.start();
            // Baseline loop that times only time creation and setTime, to set against the
            // processing loops below.
            for (int i = 0; i < nSources; i++) {

                GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb(tns);
                bcrf.setTime(t);
            }
            timer.stop();
            logger.info("time to generate " + N_TRIALS + " test SSO obhjects: timer info: " + timer.stats());

            double acc[] = { 0, 1, 10, 100, 1e3, 1e4, 50e3, 100e3 };

            for (int k = 0; k < acc.length; k++) {

                timer.reset();
                timer.start();
                for (int i = 0; i < nSources; i++) {

                    GaiaTime t = TimeFactory.newGaiaTimeFromNsTcb(tns);
                    // The accuracy is set on every trial, so its cost is included for each value
                    // in µas.
                    bcrf.setAccuracy(acc[k] * muas);
                    bcrf.setTime(t);
                    // The single-argument call used for solar-system objects has no derivatives
                    // flag.
                    bcrf.toProperSourceDirection(src);

                }
                timer.stop();
                logger.info("time to generate and process " + N_TRIALS + " test SSO objects ( " + acc[k] + " muas): timer info: "
                        + timer.stats());

            }

            // Always true; failure comes only from the catch block.
            Assert.assertTrue(true);

        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail(e.getMessage());
        } finally {
            GaiaRelativityModelConstants.dispose();
        }

    }

}
