/*
 * Checks that an attitude server configured from a config file, named by a system property, gives
 * the same attitude as one of three reference servers depending on the time asked, and fails for
 * an early time. The reference servers are built once from XML files on a background thread that
 * setUpOnce starts. That thread sets the shared volatile flag in its finally block. Each setUp
 * busy-waits on the flag, so tests run only after the reference build has finished or failed.
 * Before every test, the server under test is re-initialized after the property is set.
 */
package gaia.cu1.tools.satellite.attitude.rsls.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.analytical.test.TestUtils;
import gaia.cu1.tools.satellite.attitude.rsls.FileScheduledAttitudeDataServer;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.PhysicalTime;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.AdditionalTimeTransformations;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileScheduledAttitudeDataServerTest extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory.getLogger(FileScheduledAttitudeDataServerTest.class);

    /**
     * Written by the setUpOnce thread and polled by setUp; volatile so the poll sees the write. It
     * becomes true even when building fails, and any reference server not yet built then stays
     * null.
     */
    private static volatile boolean initialized = false;

    /**
     * Reference servers, one per XML file; testAttitude expects each to match the server under
     * test in a different 30-day step.
     */
    private static AttitudeDataServer<Attitude> server1;

    private static AttitudeDataServer<Attitude> server2;

    private static AttitudeDataServer<Attitude> server3;

    /**
     * JUnit creates a new test instance per test, so each test gets a fresh object that setUp
     * initializes after setting the config property.
     */
    private FileScheduledAttitudeDataServer server = new FileScheduledAttitudeDataServer();

    private TestUtils util = new TestUtils();

    @BeforeClass
    public static void setUpOnce() throws GaiaException {
        logger.info("SetupOnce start");

        Runnable runner = new Runnable() {
            public void run() {
                logger.info("SetupOnce thread start");

                try {

                    // Built in order; an exception stops the sequence, leaving later servers null,
                    // and the failure is only printed.
                    server1 = buildServer("server1.xml");
                    server2 = buildServer("server2.xml");
                    server3 = buildServer("server3.xml");

                } catch (GaiaException e) {

                    e.printStackTrace();

                } finally {
                    // Set in finally so setUp stops waiting whether or not the build succeeded.
                    initialized = true;
                    logger.info("SetupOnce thread exit");
                }
            }
        };

        Thread t = new Thread(runner);
        t.setName("setUpOnce");
        // setUpOnce returns without joining the thread; the tests synchronise with it only through
        // the flag.
        t.start();

        logger.info("SetupOnce exit");
    }

    /** builds a modelled server from the XML (R)equested (S)can (L)aw (S)cheme file inside 
     * the "data/test/fileconf" directory
     * @param file    name of the xml file
     * @return        object server
     * @throws GaiaException
     */
    public static AttitudeDataServer<Attitude> buildServer(String file) throws GaiaException {
        // Relative path, resolved against the working directory of the test run.
        File dir = new File("data/test/fileconf");
        File xmlFile = new File(dir, file);
        FileScheduledAttitudeDataServer server = new FileScheduledAttitudeDataServer();
        AttitudeDataServer<Attitude> newServer = server.buildServerFromXml(xmlFile);
        return newServer;
    }

    @Before
    public void setUp() throws IOException, GaiaException, InterruptedException {
        logger.info("Setup start");

        String configFile = "data/test/fileconf/test.config";
        // Set before initialize is called, so the property is in place when the server
        // initializes.
        System.setProperty(FileScheduledAttitudeDataServer.CONFIG_PROP, configFile);

        // re-initialize every time
        server.initialize();

        // wait for the reference servers built in setUpOnce
        while (!initialized) {
            // Polls every 100 ms with no timeout, so setUp waits as long as the background thread
            // runs.
            Thread.sleep(100);
        }

        logger.info("Setup exit");
    }

    @Test
    public void testInit() throws GaiaConfigurationException {

        Assert.assertTrue(server.isInitialized());

        // must be initialized
        server.initialize();

        Assert.assertTrue(server.isInitialized());
        // Three segments are expected, the same count as the reference servers compared in
        // testAttitude.
        Assert.assertEquals(3, server.numberOfSegments());
    }

    @Test(expected = GaiaException.class)
    public void testAttitudeTooEarly() throws GaiaException {
        // getAttitude at this instant must throw GaiaException for the test to pass.
        GaiaTime time = TimeFactory.newGaiaTime("2013-12-25T00:00:00.000 (TCB)");
        server.getAttitude(time);
    }

    @Test
    public void testAttitude() throws GaiaException {
        GaiaTime time = TimeFactory.newGaiaTime("2013-12-25T00:00:00.000 (TCB)");
        Duration oneMonth = new Days(30);

        // Each step advances the probe time by 30 days and expects a match with exactly one
        // reference server: server1, then server2, then server3.
        time.plus(oneMonth);

        Attitude att1 = server.getAttitude(time);
        util.assertEqualAttitudes(server1.getAttitude(time), att1);
        util.assertNotEqualAttitudes(server2.getAttitude(time), att1);
        util.assertNotEqualAttitudes(server3.getAttitude(time), att1);

        time.plus(oneMonth);
        Attitude att2 = server.getAttitude(time);
        util.assertNotEqualAttitudes(server1.getAttitude(time), att2);
        util.assertEqualAttitudes(server2.getAttitude(time), att2);
        util.assertNotEqualAttitudes(server3.getAttitude(time), att2);

        time.plus(oneMonth);
        Attitude att3 = server.getAttitude(time);
        util.assertNotEqualAttitudes(server1.getAttitude(time), att3);
        util.assertNotEqualAttitudes(server2.getAttitude(time), att3);
        util.assertEqualAttitudes(server3.getAttitude(time), att3);
    }

    public GaiaTime getGaiaTimeTcbFromUtc(String utcString) throws GaiaInvalidDataException {
        // Removes every 'Z' from the string before parsing; the parsed value's elapsed nanoseconds
        // are then treated as a UTC count.
        GaiaTime g = TimeFactory.newGaiaTime(utcString.replace("Z", ""));
        long nsUTC = g.getElapsedNanoSecs();

        // Converts the UTC count to TCB at the satellite relative to the reference epoch, then
        // builds a GaiaTime from those TCB nanoseconds.
        long nsTCB = AdditionalTimeTransformations.UTC2TCBAtGaia(nsUTC, PhysicalTime.JD_REF_EPOCH);
        return TimeFactory.newGaiaTimeFromNsTcb(nsTCB);
    }

}
