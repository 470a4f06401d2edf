/*
 * Checks that JdbcStore detects the database type both from connection metadata and from the
 * driver class name, and that table creation and existence checks work. Class setup registers two
 * GaiaRoot test interfaces through system properties before any test runs. runTest is given an
 * expected type and connection information. It opens a store, runs the create-and-exist check,
 * compares both detected types to the expected one and closes the connection in a finally block.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.sql.SQLException;

import org.junit.Assert;
import org.junit.BeforeClass;

/**
 * Ensure {@link JdbcStore#getDatabaseTypeFromMetaData(java.sql.DatabaseMetaData)} works.
 * Temporary database to test createTable etc.
 *
 */
public class JdbcStoreMetaTestDisabled extends GenericJdbcMetaTestAbstract {
  @BeforeClass
  public static void props() throws GaiaException {
    // Both interfaces get a table name and create statements, but only TestClass1's table is ever
    // created here.
    initClass(TestClass1.class, TestClass1Impl.class);
    initClass(TestClass2.class, TestClass1Imp2.class);

  }

  @Override
  public void runTest(JdbcStore.DatabaseType expectedType, JdbcConnectionInformation jci) throws GaiaException {
    JdbcStore store = jci.createJdbcStore();
    try {
      testCreateExist(store);
      try {
        // A SQLException from reading metadata is wrapped in GaiaDataAccessException, like every
        // other JDBC call in this class.
        Assert.assertEquals(expectedType, JdbcStore.getDatabaseTypeFromMetaData(store.getConnection().getMetaData()));
      } catch (SQLException e) {
        throw new GaiaDataAccessException(e);
      }
      Assert.assertEquals(expectedType, JdbcStore.getDatabaseTypeFromDriverClassName(jci.getDriver()));
    } finally {
      try {
        store.getConnection().close();
      } catch (SQLException e) {
        throw new GaiaDataAccessException(e);
      }
    }
  }

  public void testCreateExist(JdbcStore store) throws GaiaDataAccessException {
    try {
      // Any table left from an earlier run is dropped, so createTableIfNotExists below really has
      // to create it. The dropped name, testclass1table, is the one initClass derives for
      // TestClass1.
      boolean doesExist = JdbcStore.doesTableExist(store.getConnection().getMetaData(), TestClass1.class);
      if (doesExist) {
        try {
          store.executeSQL("DROP TABLE testclass1table");
        } catch (Exception e) {
          throw new GaiaDataAccessException("Failed to drop existing table testclass1table at start of test", e);
        }
      }
    } catch (SQLException e) {
      throw new GaiaDataAccessException(e);
    }

    JdbcStore.createTableIfNotExists(store.getConnection(), TestClass1.class);
    boolean doesExist;
    try {
      doesExist = JdbcStore.doesTableExist(store.getConnection().getMetaData(), TestClass1.class);
    } catch (SQLException e) {
      throw new GaiaDataAccessException(e);
    }
    Assert.assertTrue(doesExist);

    try {
      doesExist = JdbcStore.doesTableExist(store.getConnection().getMetaData(), TestClass2.class);
    } catch (SQLException e) {
      throw new GaiaDataAccessException(e);
    }
    // TestClass2 has a mapped table name but no table is created for it, so it must be reported as
    // absent.
    Assert.assertFalse(doesExist);

  }

  public static class TestClass1Impl extends GaiaRootImpl implements TestClass1 {
    private static final long serialVersionUID = 1L;

    protected int value;

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public void setValue(int value) {
      this.value = value;
    }

  }

  public static class TestClass1Imp2 extends GaiaRootImpl implements TestClass1 {
    private static final long serialVersionUID = 1L;

    protected int value;

    @Override
    public int getValue() {
      return value;
    }

    @Override
    public void setValue(int value) {
      this.value = value;
    }

  }

  public static void initClass(Class<?> defnClass, Class<?> implClass){
    System.setProperty(defnClass.getName(), implClass.getName());
    // Both the binary and the canonical name are mapped because they differ for a nested type, for
    // example JdbcStoreMetaTestDisabled$TestClass1 versus JdbcStoreMetaTestDisabled.TestClass1.
    System.setProperty(defnClass.getCanonicalName(), implClass.getName());
    System.setProperty(defnClass.getName()+".Value", "value");
    // The lower-cased simple name plus "table", giving testclass1table for TestClass1.
    String tblName = defnClass.getSimpleName().toLowerCase() + "table";
    System.setProperty("gaia.cu1.tools.table."+defnClass.getName(), tblName);
    // One create statement per database type is registered, each keyed by the canonical name and
    // the type.
    System.setProperty(defnClass.getCanonicalName()+".Oracle.createTable", "CREATE TABLE "+tblName+"(value NUMBER(37))");
    System.setProperty(defnClass.getCanonicalName()+".MySQL.createTable", "CREATE TABLE "+tblName+"(value BIGINT)");
    System.setProperty(defnClass.getCanonicalName()+".OtherDB.createTable", "CREATE TABLE "+tblName+"(value BIGINT)");
  }

  public interface TestClass2 extends GaiaRoot {
    public abstract void setValue(int value);
    public abstract int getValue();
  }

  public interface TestClass1 extends GaiaRoot {
    public abstract void setValue(int value);
    public abstract int getValue();
  }
}
