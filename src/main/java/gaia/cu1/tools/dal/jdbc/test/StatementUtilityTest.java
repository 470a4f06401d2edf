/*
 * Exercises StatementUtility against a temporary database holding an empty XmInitialGaiaSource
 * table: closing a prepared statement, creating one from SQL and a connection, and picking up a
 * query timeout. setUp builds a new database before each test and keeps its JdbcStore, which each
 * test uses for its connection and table name, and tearDown disposes of the database.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.StatementUtility;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 *
 * The unit test for class {@link StatementUtility}.
 */
public class StatementUtilityTest extends GaiaJunit4TestCase {

  private TestDatabase testDatabase;
  private JdbcStore jdbcStore;
  
  @Before
  public void setUp() throws GaiaDataAccessException, GaiaException {
    testDatabase = TestDatabase.temporaryDatabase().withEmptyTable(XmInitialGaiaSource.class);
    jdbcStore = testDatabase.jdbcStore();
  }
  
  @After
  public void tearDown() {
    testDatabase.dispose();
  }
  
  /**
   * Tests whether a statement is closed after closing it using
   * {@link StatementUtility}.
   */
  @Test
  public void testCloseStatement() throws GaiaException, SQLException {
    PreparedStatement stmt = jdbcStore.getConnection().prepareStatement("select * from " + jdbcStore.getTableName(XmInitialGaiaSource.class));
    Assert.assertFalse(stmt.isClosed());
    // The second argument is passed as null, and only the closed state of the statement is
    // checked.
    StatementUtility.closeStatement(stmt, null);
    Assert.assertTrue(stmt.isClosed());
  }

  /**
   * Tests that {@link StatementUtility#createPreparedStatement(String, java.sql.Connection)} gives
   * a non-closed statement. 
   */
  @Test
  public void testPrepareStatement() throws GaiaException, SQLException {
    PreparedStatement stmt = StatementUtility.createPreparedStatement("select * from " + jdbcStore.getTableName(XmInitialGaiaSource.class), jdbcStore.getConnection());
    Assert.assertNotNull(stmt);
    Assert.assertFalse(stmt.isClosed());
    stmt.close();
  }
  
  /**
   * Tests that query timeout values are set correctly.
   */
  @Test
  public void testPrepareStatementWithTimeout() throws GaiaException, SQLException {
    PreparedStatement stmt = StatementUtility.createPreparedStatement("select * from " + jdbcStore.getTableName(XmInitialGaiaSource.class), jdbcStore.getConnection());
    // Before the property is set, the timeout is 0, which JDBC treats as no limit.
    Assert.assertEquals(0, stmt.getQueryTimeout());
    stmt.close();
    
    // This is set as a Java system property, not through PropertyLoader, and only the statement
    // created after it reports 99.
    System.setProperty(JdbcStore.class.getName() + ".queryTimeout", "99");

    stmt = StatementUtility.createPreparedStatement("select * from " + jdbcStore.getTableName(XmInitialGaiaSource.class), jdbcStore.getConnection());
    Assert.assertEquals(99, stmt.getQueryTimeout());
    stmt.close();
   
  }
  
}
