/*
 * Checks that CombinedAttitudeDataServer reports as start and stop times the smallest getTbeg and
 * the largest getTend over its OGA servers. It also checks that an Oga3 fitted without uncertainty
 * samples still yields attitude. Before each test, system properties select the combined server
 * and set its attitude property to Oga1, and a fresh in-memory database is filled with Oga1 test
 * data. After each test, the database is disposed and the attitude property is restored to its
 * earlier value or cleared.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.mdb.cu3.agis.dm.Oga3;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.attitude.fitting.TimeInterval;
import gaia.cu1.tools.satellite.attitude.impl.analytical.Nsl37;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.OgaAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.utils.AttitudeSplineFitGenerator;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.trafos.test.LinearTimeTransformationsFixture;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests that the getStartTime and getStopTime methods return
 * the expected result.
 * 
 *
 */
public class CombinedAttitudeDataServerTimesTest extends GaiaJunit4TestCase {

    private TestDatabase testDatabase;
    /**
     * Name of the system property that holds the combined server's attitude class.
     */
    private String propKey = CombinedAttitudeDataServer.class.getName() + "."
            + "attitude";
    /**
     * Value of that property before setUp, or null if it was unset, so that tearDown can restore
     * it.
     */
    private String oldValue;

    @Before
    public void setUp() throws GaiaException {
        System.setProperty(
                "gaia.cu1.tools.satellite.attitude.AttitudeDataServer",
                CombinedAttitudeDataServer.class.getName());

        oldValue = System.getProperty(propKey);
        System.setProperty(propKey, "gaia.cu1.mdb.cu3.idt.interm.dm.Oga1");
      
        testDatabase = TestDatabase.inMemoryDatabase()
                .withDefaultPropertiesSet();
        // The Oga1 table is emptied before the test data is added.
        testDatabase.withEmptyTable(Oga1.class);
        testDatabase.addData(Oga1.class);
    }

    @After
    public void tearDown() {
        if (testDatabase != null) {
            testDatabase.dispose();
        }
        if (oldValue != null) {
            System.setProperty(propKey, oldValue);
        } else {
            System.clearProperty(propKey);
        }
    }

    @Test
    public void testGetStartTime() throws GaiaException {
        CombinedAttitudeDataServer combinedServer = new CombinedAttitudeDataServer();

        // Starts at Long.MAX_VALUE so the first server's start replaces it; with no servers, the
        // expected value stays Long.MAX_VALUE.
        long start = Long.MAX_VALUE;
        for (OgaAttitudeDataServer server : combinedServer
                .getOgaAttitudeDataServerList()) {
            long serverStart = server.getTbeg();
            if (serverStart < start) {
                start = serverStart;
            }
        }

        Assert.assertEquals(start, combinedServer.getStartTime());

    }

    @Test
    public void testGetStopTime() throws GaiaException {
        CombinedAttitudeDataServer combinedServer = new CombinedAttitudeDataServer();

        // Starts at Long.MIN_VALUE so the first server's stop replaces it; with no servers, the
        // expected value stays Long.MIN_VALUE.
        long stop = Long.MIN_VALUE;
        for (OgaAttitudeDataServer server : combinedServer
                .getOgaAttitudeDataServerList()) {
            long serverStop = server.getTend();
            if (stop < serverStop) {
                stop = serverStop;
            }
        }

        Assert.assertEquals(stop, combinedServer.getStopTime());
    }

    /** An Oga3 without uncertainty samples (aStatMultiple 0, as AttitudeSplineFitGenerator fits it) gives attitude. */
    @Test
    public void testOga3WithoutUncertaintySamples() throws GaiaException {
        // This test switches to the JDBC store provider and to Oga3 attitude; the attitude
        // property is restored by tearDown.
        System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.JdbcStoreDataProvider");
        System.setProperty(propKey, Oga3.class.getName());
        LinearTimeTransformationsFixture.enable();
        testDatabase.withEmptyTable(Oga3.class);
        // With a 30 s step, 100 steps span 3000 s, and the query at 50 steps falls 1500 s in,
        // halfway between the bounds passed to the fit.
        long step = new Secs(30).asNanoSecs();
        new AttitudeSplineFitGenerator().fittAttitude(new Nsl37(), Oga3.class, 0, 100 * step, step, step, 4,
                new int[] { 4, 0, 4, 0 }, new TimeInterval[0], new TimeInterval[0]).persist();
        Assert.assertNotNull(new CombinedAttitudeDataServer().getAttitude(50 * step));
    }
}
