/*
 * Checks that transforming a field event to SRS angles reads its astrometric calibration from one
 * of two calibration tables, chosen by the event time, and that each read is recorded as input
 * data used. setup selects a mock multi-field calibration server, names both AstroCalibration DM
 * classes and fills an in-memory database with rows for both. testCal transforms one event per
 * time and stores the recorded inputs under solution id 1 and then id 2. It checks the stored rows
 * and the resulting angles after each store. destroy disposes of the database after each test, so
 * every test starts from freshly loaded tables.
 */
package gaia.cu1.tools.satellite.calibration.astro.test;

import gaia.cu1.mdb.cu1.solutionid.dm.InputDataUsed;
import gaia.cu1.mdb.cu3.fl.dm.AstroCalibration;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.coordtrafo.GaiaCoordinateCentral;
import gaia.cu1.tools.satellite.coordtrafo.SrsEvent;
import gaia.cu1.tools.satellite.coordtrafo.WrsEvent;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.solutionid.inputdata.InputDataTracker;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class MultiFieldCalibrationTest extends GaiaJunit4TestCase {

    AstroCalibration astroCalibration;
    /**
     * The two observation times used by testCal, one for each calibration table, filled in setup
     * from the two fields below.
     */
    private long[] time;
    /**
     * Observation time that testCal treats as falling in the first ODAS calibration.
     */
    private long belongToOdas = 15394916168380500l;
    /**
     * Time zero, which testCal treats as falling in the bootstrap calibration.
     */
    private long belongToBootstrap = 0;
    /**
     * Created in setup and disposed in destroy, so no state carries over between tests.
     */
    private TestDatabase testDb;
    
    @Before
    public void setup() throws GaiaException {
        // Set properties for test using dummy astro calibration
        System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer", 
        "gaia.cu1.tools.satellite.calibration.astro.test.MockMultiFieldAstroCalDataServer");
        
        // The value names both calibration DM classes, separated by a space, matching the two
        // tables loaded below.
        System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer.dmCalibrationClass", 
        "gaia.cu1.mdb.cu3.fl.dm.AstroCalibration gaia.cu1.mdb.cdb.bootstrap.dm.AstroCalibration");
        System.setProperty("gaia.cu1.tools.satellite.calibration.astro.AstroCalDataServer.dmCalibrationClass", 
        "gaia.cu1.mdb.cu3.fl.dm.AstroCalibration gaia.cu1.mdb.cdb.bootstrap.dm.AstroCalibration");
        // Routes generic data reads to the JDBC store, so calibration lookups hit the in-memory
        // test database.
        System.setProperty("gaia.cu1.tools.data.GenericDataProvider", "gaia.cu1.tools.data.JdbcStoreDataProvider");
        System.setProperty("gaia.cu1.tools.data.GBinStoreDataProvider.storeLocation", "data/multifield_calibration_old");
        time = new long[] { belongToOdas, belongToBootstrap };
        testDb = TestDatabase.inMemoryDatabase().withDefaultPropertiesSet();
        // Each table is created empty first and then filled by addData for the same class, so
        // lookups see only the loaded rows.
        testDb.withEmptyTable(gaia.cu1.mdb.cu3.fl.dm.AstroCalibration.class);
        testDb.withEmptyTable(gaia.cu1.mdb.cdb.bootstrap.dm.AstroCalibration.class);
        testDb.addData(gaia.cu1.mdb.cu3.fl.dm.AstroCalibration.class);
        testDb.addData(gaia.cu1.mdb.cdb.bootstrap.dm.AstroCalibration.class);
    }

    @Test
    public void testCal() throws GaiaException {
        
        /*
         * time[0] belongs to first odas
         */
        WrsEvent wrs = GaiaCoordinateCentral.get().getWrsEvent(time[0], FOV.FOV2, (byte) 1, (byte) 1, (byte) 0, 500.0);
        // Converting to SRS is the step that uses the calibration for time[0], and so the step
        // that gets tracked as input data.
        SrsEvent srs = wrs.toSrs();

        // Writes what the tracker has recorded so far under solution id 1; the lookup below
        // expects exactly one stored row.
        InputDataTracker.storeRecordedInputDataUsed(1l);
        
        ObjectFactory<InputDataUsed> inpFact = new ObjectFactory<InputDataUsed>(InputDataUsed.class);
        InputDataUsed[] dataUsed = inpFact.lookup();
        Assert.assertEquals(1, dataUsed.length);
        
        for(InputDataUsed i : dataUsed) {
            if (i.getSolutionId() ==1) {
                // The row for solution 1 must point at the FL calibration's solution id and DM
                // type.
                Assert.assertEquals(3247130515706216487l, i.getInputSolutionId());
                Assert.assertEquals(AstroCalibration.class.getCanonicalName(), i.getInputDmType());
            }
        }

        // Angles from the first calibration, checked within 1e-6.
        Assert.assertEquals(0.005831571428571428, srs.getZeta(), 1.e-6);
        Assert.assertEquals(0.012157999237078007, srs.getEta(), 1.e-6);

        /*
         * time[1] belongs to bootstrap
         */
        WrsEvent wrs2 = GaiaCoordinateCentral.get().getWrsEvent(time[1], FOV.FOV2, (byte) 1, (byte) 1, (byte) 0, 500.0);
        SrsEvent srs2 = wrs2.toSrs();

        // The second store adds rows for solution id 2, and the count below rises to two, which
        // shows the row stored under id 1 is still there.
        InputDataTracker.storeRecordedInputDataUsed(2l);
        
        dataUsed = inpFact.lookup();
        Assert.assertEquals(2, dataUsed.length);

        for(InputDataUsed i : dataUsed) {
            if (i.getSolutionId() == 2l) {
                Assert.assertEquals(310532870009520128l, i.getInputSolutionId());
                Assert.assertEquals(gaia.cu1.mdb.cdb.bootstrap.dm.AstroCalibration.class.getCanonicalName(), i.getInputDmType());
            }
        }
        
        // Zeta differs from the first result by about 4.6e-7, inside the 1e-6 tolerance, while eta
        // differs by about 3.2e-6, so the eta check is the one that tells the two calibrations
        // apart.
        Assert.assertEquals(0.005831108554523849, srs2.getZeta(), 1.e-6);
        Assert.assertEquals(0.01216122840369642, srs2.getEta(), 1.e-6);
        

        List<String> inputUsed = new ArrayList<String>();
        inputUsed.add(AstroCalibration.class.getCanonicalName());
        inputUsed.add(gaia.cu1.mdb.cdb.bootstrap.dm.AstroCalibration.class.getCanonicalName());
        // The tracker still returns its recorded inputs after both stores; each known DM type must
        // carry its own calibration's solution id, and other types are not checked.
        for (InputDataUsed d : InputDataTracker.getRecordedInputDataUsed()) {
            if (d.getInputDmType().equals(gaia.cu1.mdb.cdb.bootstrap.dm.AstroCalibration.class.getCanonicalName())) {
                Assert.assertEquals("input solutionId for " + d.getInputDmType(), 310532870009520128l, d.getInputSolutionId());
            } else if (d.getInputDmType().equals(AstroCalibration.class.getCanonicalName())) {
                Assert.assertEquals("input solutionId for " + d.getInputDmType(), 3247130515706216487l, d.getInputSolutionId());
            }
        }
    }
    

    @After 
    public void destroy() throws GaiaDataAccessException {
        // Releases the in-memory database created in setup.
        testDb.dispose();
    }
}
