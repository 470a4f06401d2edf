/*
 * Exercises the incremental combined attitude server, selected through system properties, against
 * an in-memory JDBC test database. Each test starts with a fresh database holding only Oga2 rows
 * plus time-transformation test data, and with a server freshly built by the factory. The tests
 * query attitude types and attitudes at OBMT times given in days, and some insert Oga1 rows
 * partway through. They then check that later queries switch to Oga1 and that the server's list of
 * per-type OGA servers grows as more data is touched. Tear-down clears the store pools and
 * disposes the database so tests do not share state.
 */
package gaia.cu1.tools.satellite.attitude.impl.numerical.test;

import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu3.fl.dm.Oga2;
import gaia.cu1.mdb.cu3.idt.interm.dm.Oga1;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.pool.StorePools;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.TimeContext;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.IncrementalCombinedAttitudeDataServer;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.test.LowAccuracyTimeTransformationsTest;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test class for the {@link IncrementalCombinedAttitudeDataServer}.
 */
public class IncrementalCombinedAttitudeDataServerTest
		extends GaiaJunit4TestCase {

    /**
     * Server under test, obtained from GaiaFactory in setup and cast to the combined type so its
     * internal server list can be inspected.
     */
    private CombinedAttitudeDataServer server;
    private TestDatabase testDatabase;


    @Before
    public void setup() throws Exception {
        // These properties are set before the factory cache is cleared and queried below, so that
        // lookup sees them: the data provider, the server class, and the space-separated attitude
        // types it combines.
        System.setProperty("gaia.cu1.tools.data.GenericDataProvider",
                "gaia.cu1.tools.data.JdbcStoreDataProvider");
        System.setProperty("gaia.cu1.tools.satellite.attitude.AttitudeDataServer",
                IncrementalCombinedAttitudeDataServer.class.getName());
        System.setProperty(IncrementalCombinedAttitudeDataServer.class.getName() + ".attitude",
                "gaia.cu1.mdb.cu3.idt.interm.dm.Oga1 gaia.cu1.mdb.cu3.fl.dm.Oga2");
        
        setUpDatabase();
        // Clearing the cached server forces the next lookup to build a new one bound to this
        // test's database, rather than reusing one from an earlier test.
        GaiaFactory.clear(AttitudeDataServer.class);
        server = (CombinedAttitudeDataServer) GaiaFactory.getAttitudeDataServer();
        Assert.assertNotNull(server);
    }
    
    
    /**
     * Both tables are created empty but only Oga2 is filled, so tests can add Oga1 later and check
     * that the server picks up the new data.
     */
    private void setUpDatabase() throws GaiaException {
        this.testDatabase = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
        testDatabase.withEmptyTable(Oga1.class);
        testDatabase.withEmptyTable(Oga2.class);
        testDatabase.addData(Oga2.class);
        LowAccuracyTimeTransformationsTest.loadTestData(testDatabase);
    }
    
    
    @After
	public void tearDown() throws GaiaDataAccessException {
    	// Store pools are cleared before the database is disposed, so the next test's setup starts
    	// with neither.
    	StorePools.clearAllPools();
    	testDatabase.dispose();
	}    

    
    @Test
    public void testIncrementalLoadAttitudeBasic() throws Exception {
        // Before any query the list of per-type servers is empty; the first lookup at day 810.6,
        // with only Oga2 present, adds exactly one entry.
        Assert.assertEquals(0, server.getOgaAttitudeDataServerList().size());
        Assert.assertEquals(Oga2.class, server.getAttitudeType(new Days(810.6).asNanoSecs()));
        Assert.assertEquals(1, server.getOgaAttitudeDataServerList().size());
        
        // After Oga1 rows are inserted, the same time resolves to Oga1 instead of the earlier Oga2
        // answer, and a second per-type server is listed.
        testDatabase.addData(Oga1.class);
        Class<? extends BSplineFittedAttitudeData> atType = server.getAttitudeType(new Days(810.6).asNanoSecs());
        Assert.assertEquals(atType, Oga1.class);
        Assert.assertEquals(2, server.getOgaAttitudeDataServerList().size());
        
        // Fetching an attitude at day 812.1 raises the list to four entries.
        server.getAttitude(new Days(812.1).asNanoSecs());
        Assert.assertEquals(Oga1.class, server.getAttitudeType(new Days(812.1).asNanoSecs()));
        Assert.assertEquals(4, server.getOgaAttitudeDataServerList().size());
        
        // Day 869.0 is expected to lie outside all loaded attitude; the message must match
        // exactly, including the requested OBMT in nanoseconds.
        GaiaException ex = null;
        try {
            server.getAttitude(new Days(869.0).asNanoSecs());
        } catch (GaiaException e) {
            ex = e;
        }
        
        Assert.assertTrue(ex.getMessage().equals("No attitude available for the given obmt time " + new Days(869.0).asNanoSecs()));
        
        // With Oga1 loaded, all three probed times now report Oga1.
        Assert.assertEquals(Oga1.class, server.getAttitudeType(new Days(810.6).asNanoSecs()));
        Assert.assertEquals(Oga1.class, server.getAttitudeType(new Days(812.1).asNanoSecs()));
        Assert.assertEquals(Oga1.class, server.getAttitudeType(new Days(813.9).asNanoSecs()));
    }

    
    @Test
    public void testIncrementalLoadAttitudeBound() throws Exception {
        // Steps every 30 s from day 810.5 up to, but not including, day 812.1 while only Oga2
        // exists; every step must report Oga2 and return an attitude.
        for (long t = new Days(810.5).asNanoSecs(); t < new Days(812.1).asNanoSecs(); t += new Secs(30.0).asNanoSecs()) {
            Assert.assertTrue(server.getAttitudeType(t) == Oga2.class);
            Assert.assertNotNull(server.getAttitude(t));
        }
    }
    
    
    @Test
    public void testIncrementalLoadAttitude() throws Exception {        
        // Goes through the factory rather than the field; this query at day 812.1 happens before
        // any Oga1 data exists.
        GaiaFactory.getAttitudeDataServer().getAttitude(new Days(812.1).asNanoSecs()).getQuaternion();
        
        Assert.assertTrue(server.getAttitudeType(new Days(810.6).asNanoSecs()) == Oga2.class);
        
        testDatabase.addData(Oga1.class);
        
        // Once Oga1 is inserted, later queries report Oga1 even at day 812.1, which was first
        // served from Oga2.
        Assert.assertTrue(server.getAttitudeType(new Days(811.6).asNanoSecs()) == Oga1.class);
        Assert.assertTrue(server.getAttitudeType(new Days(812.1).asNanoSecs()) == Oga1.class);
    }    

    
    @Test
    public void testIncrementalLoadAttitudeGt() throws Exception {
        AttitudeDataServer<? extends Attitude> attitudeDataServer = GaiaFactory.getAttitudeDataServer();
        Assert.assertTrue(attitudeDataServer instanceof IncrementalCombinedAttitudeDataServer);
        IncrementalCombinedAttitudeDataServer icAds = (IncrementalCombinedAttitudeDataServer) attitudeDataServer;
        // OBMT context means the long arguments passed to getAttitude are OBMT nanoseconds, as
        // checkAttitude assumes.
        Assert.assertEquals(TimeContext.OBMT, icAds.getTimeContext());
        checkAttitude(icAds, new Days(812.1).asNanoSecs());
        checkAttitude(icAds, new Days(810.6).asNanoSecs());
        checkAttitude(icAds, new Days(813.9).asNanoSecs());
    }
    
    
    @Test
    public void testSimple() throws Exception {
        AttitudeDataServer<? extends Attitude> attitudeDataServer = GaiaFactory.getAttitudeDataServer();
        Assert.assertTrue(attitudeDataServer instanceof IncrementalCombinedAttitudeDataServer);
        IncrementalCombinedAttitudeDataServer icAds = (IncrementalCombinedAttitudeDataServer) attitudeDataServer;
        Assert.assertEquals(TimeContext.OBMT, icAds.getTimeContext());
        // Passes as long as none of the three lookups throws.
        icAds.getAttitude(new Days(810.6).asNanoSecs());
        icAds.getAttitude(new Days(812.6).asNanoSecs());
        icAds.getAttitude(new Days(813.6).asNanoSecs());
    }    

    
    /**
     * Fetches the attitude once by OBMT and once by the same instant converted to a TCB GaiaTime.
     * Only the first two small-angle difference components are compared, each within 1e-12.
     */
    private void checkAttitude(IncrementalCombinedAttitudeDataServer icAds, long obmt)
    throws GaiaException {
        Quaternion q1 = icAds.getAttitude(obmt).getQuaternion();
        GaiaTime gt = TimeFactory.newGaiaTimeTcbFromObmt(obmt);
        Quaternion q2 = icAds.getAttitude(gt).getQuaternion();
        double[] smallAngularDifference = q1.smallAngularDifference(q2);
        double tol = 1E-12;
        for (int i = 0; i < 2; i++) {
            double smd = smallAngularDifference[i];
            Assert.assertEquals("angular difference for component " + i + " is "
                    + smd + " but too large", 0.0, smd, tol);
        }
    }
}
