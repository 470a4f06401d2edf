package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This test class checks that transaction are used properly, at least to the
 * extent that it has been tested.
 */
public class JdbcStoreTransactionTest extends GaiaJunit4TestCase {

    private static Logger logger = LoggerFactory.getLogger(JdbcStoreTransactionTest.class);

    private TestDatabase testDatabase;

    /** JdbcStore that handles connections */
    private JdbcStore jdbcStore1;

    /** JdbcStore that handles connections */
    private JdbcStore jdbcStore2;

    protected int doneUpdates;

    /**
     * Creates JdbcStores and clears tables in database
     *
     * @throws Exception
     *  When cleaning database or initializing JdbcStore fails.
     */
    @Before
    public void setUp() throws Exception {
        // Turned off before either store is fetched so that jdbcStore1 and jdbcStore2 are meant to
        // be separate stores; testTransaction2 relies on store 2 committing while store 1 still
        // holds uncommitted work.
        PropertyLoader.setProperty("gaia.util.GaiaFactory.JdbcStore.useSingletons", "false");
        this.testDatabase = TestDatabase.temporaryDatabase()
                .withDefaultPropertiesSet()
                .withEmptyTable(AgisSource.class)
                .withEmptyTable(AstroElementary.class);
        System.setProperty("gaia.cu1.mdb.cu3.agis.dm.Source.commit", "5");
        System.setProperty("gaia.cu1.mdb.cu3.agis.dm.Attitude.commit", "5");

        jdbcStore1 = GaiaFactory.getJdbcStore();
        jdbcStore1.setAutoCommit(false);

        jdbcStore2 = GaiaFactory.getJdbcStore();
        jdbcStore2.setAutoCommit(false);

        // Oracle has no BIGINT type, so number(37) stands in for it there.
        String type = this.testDatabase.isOracleDatabase() ? "number(37)" : "BIGINT";
        // recreate sourceId in the AgisSource table as a primary key column
        jdbcStore1.executeSQL("alter table " + jdbcStore1.getTableName(AgisSource.class) + " DROP column sourceId");
        // A NOT NULL column added to an existing table needs a default for rows already present;
        // the -1 is never used as a real id here.
        jdbcStore1.executeSQL("alter table " + jdbcStore1.getTableName(AgisSource.class) + " ADD sourceId "+type+" DEFAULT -1 NOT NULL  ");
        // This primary key is what makes re-adding sourceId 10 fail in testTransaction1 and
        // testTransaction2.
        jdbcStore1.executeSQL("alter table " + jdbcStore1.getTableName(AgisSource.class) + " add constraint s_pk PRIMARY KEY (sourceId)");
        // lookupRange binds its two bounds to this clause, and SQL BETWEEN includes both ends.
        jdbcStore1.setWhereRangeProperty(AgisSource.class, "sourceId between ? and ?");
        jdbcStore1.setWhereProperty(AgisSource.class, "sourceId=?");
        jdbcStore1.setWhereRangeProperty(AstroElementary.class, "transitId between ? and ?");
        jdbcStore1.setWhereProperty(AstroElementary.class, "transitId=?");
    }


    @After
    public void cleanup () {
        this.testDatabase.dispose();
        // Stores are cleared so that the next test fetches new ones built under its own
        // properties.
        GaiaFactory.clearStores();
    }

    /**
     * <ul>
     * <li> Adds two different objects until commit() is called.
     * <li> Checks if the objects have been commited.
     * </ul>
     *
     * @throws Exception
     *  if something fails with the connection
     */
    @Test
    public void testNormalBehaviour() throws Exception {

        ObjectFactory<AgisSource> sf = new ObjectFactory<AgisSource>(AgisSource.class);
        ObjectFactory<AstroElementary> af = new ObjectFactory<AstroElementary>(AstroElementary.class);

        AgisSource src = sf.getObject();
        AstroElementary ae = af.getObject();

        // Add objects
        for (int i = 0; i < 5; i++) {
            // The same instance is reused with a new id on each pass, so five distinct rows (ids
            // 2..6) are expected.
            src.setSourceId(2 + i);
	    ae.setTransitId(2 + i);
            jdbcStore1.addObject(src);
            jdbcStore1.addObject(ae);
        }
        jdbcStore1.commit();

        // BETWEEN 2 AND 6 is inclusive, which gives 5 rows.
        Assert.assertEquals(5L, sf.lookupRange(jdbcStore1, 2L, 6L).length);
        Assert.assertEquals(5L, af.lookupRange(jdbcStore1, 2L, 6L).length);

    }

    /**
     * <ul>
     * <li> Adds two different objects until a source object with a duplicate id is encountered.
     * <li> Checks if not any objects from current transaction have been commited.
     * </ul>
     *
     * @throws Exception
     *  if something fails with the connection
     */
    @Test
    public void testTransaction1() throws Exception {

        ObjectFactory<AgisSource> sourceFactory = new ObjectFactory<AgisSource>(AgisSource.class);
        ObjectFactory<AstroElementary> elemFactory = new ObjectFactory<AstroElementary>(AstroElementary.class);

        // Get source objects
        AgisSource src = sourceFactory.getObject();
	AstroElementary ae = elemFactory.getObject();
        boolean constraintViolated = false;
        try {
            // Add objects
            for (int i=0; i<10; i++) {
                src.setSourceId(10+i);
		ae.setTransitId(10+i);
                jdbcStore1.addObject(src);
                jdbcStore1.addObject(ae);
            }
            // Produce an error...
            src.setSourceId(10L);
            // Id 10 was already added in the first loop pass, so this duplicates the primary key.
            // The catch covers both addObject and commit, whichever one reports it.
            jdbcStore1.addObject(src);
            jdbcStore1.commit();
        } catch (Exception e) {
            constraintViolated = true;
            logger.info("Constraint violated");
            // With auto-commit off, nothing has reached the database yet, so this rollback
            // discards all 20 pending objects.
            jdbcStore1.rollback();
        }
        Assert.assertTrue("Constraint violated", constraintViolated);

        logger.info("Checking..");
        // The range 10..20 covers ids 10..19, which is every id added above.
        Assert.assertEquals(0L, sourceFactory.lookupRange(jdbcStore1, 10L, 20L).length);
        Assert.assertEquals(0L, elemFactory.lookupRange(jdbcStore1, 10L, 20L).length);
    }


    /**
     * <ul>
     * <li> Adds source and element objects into data store 1, and element objects with other ids into data store 2.
     * <li> Commits data store 2.
     * <li> Adds a source object with an already used id into data store 1, so that its commit fails.
     * <li> Checks that no objects from data store 1 have been committed while those of data store 2 have.
     * </ul>
     *
     * @throws Exception
     *  if something fails with the connection
     */
    @Test
    public void testTransaction2() throws Exception {

        ObjectFactory<AgisSource> sf = new ObjectFactory<AgisSource>(AgisSource.class);
	ObjectFactory<AstroElementary> af = new ObjectFactory<AstroElementary>(AstroElementary.class);

        AgisSource src = sf.getObject();
	AstroElementary ae = af.getObject();

        boolean constraintViolated = false;
        for (int i=0; i<10; i++) {
            src.setSourceId(10+i);
	    ae.setTransitId(10+i);
            jdbcStore1.addObject(src);
            jdbcStore1.addObject(ae);
	    ae.setTransitId(30+i);
            jdbcStore2.addObject(ae);
	}
	// Produce an error...
	src.setSourceId(10L);
	// Store 2 commits its ids 30..39 before store 1 fails, so its data must survive store 1's
	// rollback.
	jdbcStore2.commit();
	jdbcStore1.addObject(src);
	try {
	    jdbcStore1.commit();
	} catch (Exception e) {
	    constraintViolated = true;
	    logger.info("Constraint violated");
            jdbcStore1.rollback();
	}
        Assert.assertTrue("Constraint violated", constraintViolated);

        logger.info("Checking..");
        Assert.assertEquals(0L, sf.lookupRange(jdbcStore1, 10L, 20L).length);
        Assert.assertEquals(0L, af.lookupRange(jdbcStore1, 10L, 20L).length);
        // Read through jdbcStore1, which can only see these rows because store 2 committed them.
        Assert.assertEquals(10L, af.lookupRange(jdbcStore1, 30L, 40L).length);
    }
}
