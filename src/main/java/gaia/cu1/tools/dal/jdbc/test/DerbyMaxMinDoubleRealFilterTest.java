/*
 * Checks that floating values headed for Derby are clamped to fixed limits. It first calls
 * JdbcUtils.normalizeDerbyReal and normalizeDerbyDouble directly, then stores extreme values
 * through a JdbcStore on a Derby file database with derbyFiltering on and reads them back.
 * Magnitudes above the upper limit come back as that limit, and nonzero magnitudes below the lower
 * floor are raised to it with their sign kept. In-range values come back unchanged.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.mdb.cu3.agis.dm.Source;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests to verify the max/min filtering for Derby
 *
 */
public class DerbyMaxMinDoubleRealFilterTest extends GaiaJunit4TestCase {
    
    private TestDatabase testDatabase;

    /**
     * Round-trip tolerances for the double and float fields read back in testDerbyMinMax.
     */
    private double tol = 1e-11;
    private float tolf = 1e-5f;
    
    @Before
    public void setup() throws GaiaDataAccessException {
        testDatabase = TestDatabase.derbyFileDatabase().withDefaultPropertiesSet();
    }
    
    @After
    public void cleanup() { 
        testDatabase.dispose();
        // Puts back the derbyFiltering property that testDerbyMinMax backed up, once the database
        // is disposed.
        testDatabase.testProperties().putBackOldProperties();
    }
    
    @Test
    public void testFiltering() throws Exception {
        // Float.MAX_VALUE, about 3.4028235E38, is cut to exactly 3.402E38, while the next value, a
        // hundred times smaller, passes through within one ulp.
        Assert.assertEquals(3.402E38f, JdbcUtils.normalizeDerbyReal(Float.MAX_VALUE), 0.0f);
        Assert.assertEquals(3.4028236E36f, JdbcUtils.normalizeDerbyReal(3.4028236E36f), Math.ulp(3.4028236E36f));
        
        // Float.MIN_VALUE, about 1.4E-45, is raised to 1.175e-37; 1e-36 is already above that
        // floor and stays as it is.
        Assert.assertEquals(1.175e-37f, JdbcUtils.normalizeDerbyReal(Float.MIN_VALUE), 0.0f);
        Assert.assertEquals(1e-36f, JdbcUtils.normalizeDerbyReal(1e-36f), Math.ulp(1e-36f));
        // Only the magnitude is raised, so -1e-45 becomes -1.175e-37, not zero or a positive
        // value.
        Assert.assertEquals(-1.175e-37f, JdbcUtils.normalizeDerbyReal(-1e-45f), 0.0f);
        Assert.assertEquals(-1e-36f, JdbcUtils.normalizeDerbyReal(-1e-36f), Math.ulp(-1e-36f));

        Assert.assertEquals(-3.402E38f, JdbcUtils.normalizeDerbyReal(-3.4028235E38f), 0.0f);
        Assert.assertEquals(-3.4028236E36f, JdbcUtils.normalizeDerbyReal(-3.4028236E36f), Math.ulp(-3.4028236E36f));
        
        // Doubles follow the same pattern with the limits 1.79769E308 and 2.225e-307; -5e-324 is
        // the smallest negative subnormal double.
        Assert.assertEquals(1.79769E308, JdbcUtils.normalizeDerbyDouble(Double.MAX_VALUE), 0.0);
        Assert.assertEquals(1.7976931348623156E306, JdbcUtils.normalizeDerbyDouble(1.7976931348623156E306), Math.ulp(1.7976931348623156E306));
        
        Assert.assertEquals(2.225e-307, JdbcUtils.normalizeDerbyDouble(Double.MIN_VALUE), 0.0);
        Assert.assertEquals(1e-300, JdbcUtils.normalizeDerbyDouble(1e-300), Math.ulp(1e-300));
        Assert.assertEquals(-2.225e-307, JdbcUtils.normalizeDerbyDouble(-5e-324), 0.0);
        Assert.assertEquals(-1e-300, JdbcUtils.normalizeDerbyDouble(-1e-300), Math.ulp(-1e-300));

        Assert.assertEquals(-1.79769E308, JdbcUtils.normalizeDerbyDouble(-1.7976931348623157E308), 0.0);
        Assert.assertEquals(-1.7976931348623156E306, JdbcUtils.normalizeDerbyDouble(-1.7976931348623156E306), Math.ulp(-1.7976931348623156E306));
    }
    
    @Test
    public void testDerbyMinMax() throws Exception {
        // check filtering works.
        testDatabase.testProperties().backupAndSetProperty("gaia.cu1.tools.dal.jdbc.JdbcStore.derbyFiltering", "true");
        
        // The store comes from the factory, so it relies on the default properties that setup
        // installed for the Derby file database.
        JdbcStore store = GaiaFactory.getJdbcStore();
        ObjectFactory<Source> soureFactory = new ObjectFactory<Source>(Source.class);
        store.createTableIfMissing(Source.class);
        
        Source src = soureFactory.getObject();
        src.setAlpha(0.1d);
        src.setRelegationFactor(0.1f);
        
        // basic - normal values
        src.setSourceId(1);
        store.addObject(src);
        store.commit();
        // Each lookup below binds its id to this placeholder and takes the first matching row.
        store.setWhereProperty(Source.class, "sourceId = ?");
        Source s1 = soureFactory.lookup(store, 1l)[0];
        Assert.assertEquals(s1.getAlpha(), 0.1, tol);
        Assert.assertEquals(s1.getRelegationFactor(), 0.1f, tolf);
        
        // largest positive values
        src.setSourceId(2);
        // The same object is reused, with only the id and the two tested fields changed before
        // each addObject, so each id gets one new row.
        src.setAlpha(Double.MAX_VALUE);
        src.setRelegationFactor(Float.MAX_VALUE);
        store.addObject(src);
        store.commit();
        Source s2 = soureFactory.lookup(store, 2l)[0];
        // Double.MAX_VALUE comes back as 1.79769E308 and Float.MAX_VALUE as 3.402E38, the same
        // upper limits checked in testFiltering.
        Assert.assertEquals(s2.getAlpha(), 1.79769E308, tol);
        Assert.assertEquals(s2.getRelegationFactor(), 3.402E38f, tolf);
        
        // largest negative values
        src.setSourceId(3);
        src.setAlpha(-Double.MAX_VALUE);
        src.setRelegationFactor(-Float.MAX_VALUE);
        store.addObject(src);
        store.commit();
        Source s3 = soureFactory.lookup(store, 3l)[0];
        Assert.assertEquals(s3.getAlpha(), -1.79769E308, tol);
        Assert.assertEquals(s3.getRelegationFactor(), -3.402E38f, tolf);
        
        // tiny positive values
        src.setSourceId(4);
        // 2.225e-309 and 1.175e-39f are subnormal, a hundred times below the floors, so they
        // should come back as 2.225e-307 and 1.175e-37f.
        src.setAlpha(2.225e-309);
        src.setRelegationFactor(1.175e-39f);
        store.addObject(src);
        store.commit();
        Source s4 = soureFactory.lookup(store, 4l)[0];
        // Ulp tolerances are used here because the fixed tol of 1e-11 is far larger than the
        // expected values themselves.
        Assert.assertEquals(s4.getAlpha(), 2.225e-307, Math.ulp(2.225e-307));
        Assert.assertEquals(s4.getRelegationFactor(), 1.175e-37f, Math.ulp(1.175e-37f));
        
        // tiny negative values
        src.setSourceId(5);
        src.setAlpha(-2.225e-309);
        src.setRelegationFactor(-1.175e-39f);
        store.addObject(src);
        store.commit();
        Source s5 = soureFactory.lookup(store, 5l)[0];
        Assert.assertEquals(s5.getAlpha(), -2.225e-307, tol);
        Assert.assertEquals(s5.getRelegationFactor(), -1.175e-37f, tolf);
        
        store.commit();
    }
    
}
