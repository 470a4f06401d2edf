/*
 * Checks that closing a JdbcStore with queued but unflushed adds or updates throws
 * GaiaDataAccessException. The message must name each affected class, show the pending SQL and
 * give the number of pending operations. Each test queues work without flushing and then calls
 * close. Cleanup rolls back before disposing the database, because every test leaves that work
 * queued.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AstroElementary;
import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.apache.commons.lang.StringUtils;
import org.hamcrest.CoreMatchers;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloseStoreTest extends GaiaJunit4TestCase {

    private static final Logger logger = LoggerFactory.getLogger(CloseStoreTest.class);

    private TestDatabase testDatabase;
    private JdbcStore store;

    @Before
    public void setup() throws GaiaException {

        // Both tables exist and are empty, so the queued inserts can only fail on close and not on
        // a missing table.
        testDatabase = TestDatabase.temporaryDatabase()
                                       .withEmptyTable(XmInitialGaiaSource.class)
                                       .withEmptyTable(AstroElementary.class);
        
        store = testDatabase.jdbcStore();
        // Gives XmInitialGaiaSource a WHERE clause with one bound parameter; singleClassSeveral's
        // updateObject on that class relies on it.
        store.setWhereProperty(XmInitialGaiaSource.class, "idxm = ?");
    }
    
    @After 
    public void cleanup() throws GaiaDataAccessException{
        store.rollback();
        testDatabase.dispose();
    }
    
    @Test
    public void singleClassSimple() throws GaiaDataAccessException {
        
        // Two inserts of the same class form a single pending group, so the message must contain
        // "2 pending operations" exactly once.
        store.addObject(new XmInitialGaiaSourceImpl());
        store.addObject(new XmInitialGaiaSourceImpl());
        
        try {
        store.close();
        Assert.fail("Expecting exception about unflushed changes");
        }catch(GaiaDataAccessException e) {
            logger.info( "The following exception is expected", e);
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("There are unflushed changes pending for " + XmInitialGaiaSource.class.getName()) );
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("SQL: insert into")  );
            Assert.assertEquals(1L,StringUtils.countMatches(e.getMessage(), "2 pending operations") );
        }
    }
    
    @Test
    public void singleClassSeveral() throws GaiaDataAccessException {
        
        store.addObject(new XmInitialGaiaSourceImpl());
        // An update of column alpha is a different SQL statement from the insert. It forms its own
        // group, giving two entries of "1 pending operations", one for the insert and one for the
        // update.
        store.updateObject(new String[] {"alpha"}, new XmInitialGaiaSourceImpl());
        
        try {
        store.close();
        Assert.fail("Expecting exception about unflushed changes");
        }catch(GaiaDataAccessException e) {
            logger.info( "The following exception is expected", e);
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("There are unflushed changes pending for " + XmInitialGaiaSource.class.getName()) );
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("SQL: insert into") );
            Assert.assertThat(e.getMessage(), CoreMatchers.containsString("SQL: update") );
            Assert.assertEquals(2L,StringUtils.countMatches(e.getMessage(), "1 pending operations") );
        }
    }
    
    @Test
    public void severalClasses() throws GaiaDataAccessException {
        
        store.addObject(new XmInitialGaiaSourceImpl());
        // One insert for each of two classes, so the message names both classes, each with "1
        // pending operations".
        store.addObject(new AstroElementaryImpl());
                
        try {
        store.close();
        Assert.fail("Expecting exception about unflushed changes");
        }catch(GaiaDataAccessException e) {
            logger.info( "The following exception is expected", e);
            String msg = e.getMessage();
            Assert.assertThat(msg, CoreMatchers.containsString("There are unflushed changes pending for " + XmInitialGaiaSource.class.getName()) );
            Assert.assertThat(msg, CoreMatchers.containsString("There are unflushed changes pending for " + AstroElementary.class.getName()) );
            Assert.assertThat(msg, CoreMatchers.containsString("SQL: insert into") );
            Assert.assertEquals(2L,StringUtils.countMatches(msg, "1 pending operations") );
        }
    }
}
