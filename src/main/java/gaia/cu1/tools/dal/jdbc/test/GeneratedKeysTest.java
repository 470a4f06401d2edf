/*
 * Checks that objects stored through JdbcStore get their nInt value from the database's
 * auto-increment column, in the sequence aii.start, aii.start + aii.increment, and so on, both in
 * the Java objects after addObject and in the rows read back. setup recreates and empties the
 * TcbTcg table for the database type in use, installs an Oracle trigger when needed and sets the
 * where-clause properties, and cleanup restores every property changed. Each test then adds,
 * updates or reloads objects through the shared store. Other tests switch the feature off, or
 * drive it through the generatedKeys property with a valid, bad or blank column name, and check
 * the resulting values or error messages.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.TcbTcg;
import gaia.cu1.gaiatools.test.dmimpl.TcbTcgImpl;
import gaia.cu1.tools.dal.DataModelFactory;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcObjectUpdater;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Assert;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test for the use of generated keys in JDBC databases.
 */
public class GeneratedKeysTest extends GaiaJunit4TestCase {

   private static final Logger logger = LoggerFactory.getLogger(GeneratedKeysTest.class);

   private TestDatabase testDatabase;
   private JdbcStore store;

   /* Names the column that uses the generated-keys feature in Gaia tools */
   private static final String generatedKeysPropertyName = TcbTcg.class.getName() + ".generatedKeys";

   /* Accuracy tests are based on a simple class that looks like this */
   private static final Class<?> testClass = TcbTcg.class;
   /**
    * Java field whose mapped column is filled by the database; its column name is looked up from
    * this field name.
    */
   private static final String testFieldName = "nInt";

   /**
    * Column mapped to nInt, read once per class in initProps and used for the trigger and the
    * where-clause properties.
    */
   private static String testColName = null;

   /**
    * Start and increment of the auto-increment column for the current database type, plus the
    * property key and value used to create the table with it.
    */
   private DbTestUtility.AutoIncrementInfo aii;

   /**
    * Initialize the class names.
    */
   @BeforeClass
   public static void initProps() throws GaiaDataAccessException {
      // The class map is initialised before the mapping property is read, so testColName can be
      // resolved.
      DataModelFactory.instance().getDefaultDataModel().initClassMap();
      testColName = PropertyLoader.getProperty(testClass.getName() + "." + testFieldName);
   }


   private void setupOracle(JdbcStore databaseStore) throws GaiaDataAccessException {
      Assert.assertNotNull(testColName);
      // Oracle gets a trigger starting at 1 with step 1 on the test column to fill it on insert.
      DbTestUtility.createOracleTrigger(databaseStore, testClass, testColName, 1, 1);
   }

   /**
    * Setup the jdbc store.
    * 
    * @throws GaiaException
    */
   @Before
   public void setup() throws GaiaException {
      testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
      // Database-specific properties must be configured before the auto-increment info is fetched
      // for that type.
      PropertyConfiguration.configureProperties(testDatabase.getTestDatabaseType());
      aii = DbTestUtility.getAutoIncrementInfo(testDatabase.getTestDatabaseType(), testClass, testFieldName);
      // The create-table override is set before the store creates the table, so the column is
      // built with auto-increment; putBackOldProperties in cleanup restores it.
      testDatabase.testProperties().backupAndSetProperty(aii.key, aii.newCreateTable);
      store = testDatabase.jdbcStore();
      store.createTableIfMissing(testClass);
      // Truncating and committing leaves the table empty, so only rows added by the current test
      // are loaded back.
      store.truncate(testClass);
      store.commit();
      switch (testDatabase.getTestDatabaseType()) {
      case ORACLE:
         setupOracle(store);
         break;
      default:
         break;
      }
      // Range and equality lookups are expressed on the mapped column name, not the Java field
      // name.
      store.setWhereRangeProperty(testClass, testColName + " between ? and ?");
      store.setWhereProperty(TcbTcg.class, testColName + " = ?");
   }

   /**
    * Clean up.
    */
   @After
   public void cleanup() {
      // Clears the generatedKeys property that the testViaProperties tests set globally, so it
      // cannot leak into later tests.
      PropertyLoader.clearProperty(generatedKeysPropertyName);
      testDatabase.dispose();
      testDatabase.putBackOldProperties();
   }

   private void assertValues(List<TcbTcg> objectLists, int start) {
      for (int i = start; i < objectLists.size(); i++) {
         // With start 1 and increment 1, object index 10 is expected to hold 11.
         int expected = aii.start + i * aii.increment;
         Assert.assertEquals("Object " + i + " should have value " + expected, expected, objectLists.get(i).getNInt());
      }
   }

   /**
    * Test of generated keys.
    * 
    * @throws GaiaException
    */
   @Test
   public void test() throws GaiaException {
      // Skipped on Oracle; testEnabled calls this method and is therefore skipped there too.
      Assume.assumeFalse(testDatabase.isOracleDatabase());
      addAndCheck();
      updateAndCheck();
   }


   /**
    * Equivalent of {@link #test()} but without the field mapping property.
    * 
    * @throws GaiaException
    */
   @Test
   public void testNoMapping() throws GaiaException {
      Assume.assumeFalse(testDatabase.isOracleDatabase());
      String fieldMappingkey = testClass.getName() + "." + testFieldName;
      String oldValue = PropertyLoader.getProperty(fieldMappingkey);
      // With the nInt mapping cleared and the persistence manager reset, the generated value is
      // not copied back, so every object keeps 0.
      PropertyLoader.clearProperty(fieldMappingkey);
      GaiaRootPersistanceManager.reset();
      ArrayList<TcbTcg> objectLists = new ArrayList<TcbTcg>();
      addObjects(objectLists);
      for (int i = 0; i < objectLists.size(); i++) {
         Assert.assertEquals(0L, objectLists.get(i).getNInt());
      }
      PropertyLoader.setProperty(fieldMappingkey, oldValue);
      // After the mapping is restored, the rows in the table must still hold the generated
      // sequence.
      GaiaRootPersistanceManager.reset();
      assertObjectsInDatabase(0);
   }

   /**
    * When configured to not use the annotation based generated keys an exception is thrown when trying to update a
    * column that has the auto-increment set in the sql create table.
    * 
    * @throws GaiaException a database problem
    */
   @Test
   public void testDisabled() throws GaiaException {
      String key = JdbcObjectUpdater.class.getName() + ".useGeneratedKeys";
      testDatabase.testProperties().backupAndSetProperty(key, "false");
      ArrayList<TcbTcg> objectLists = new ArrayList<TcbTcg>();
      try {
         addObjects(objectLists);
         // Assert.fail throws an AssertionError, which this catch does not handle, so a successful
         // insert fails the test.
         Assert.fail();
      } catch (GaiaDataAccessException ex) {
         // The insert tries to write nInt into an identity column; the database's own message is
         // carried as the cause.
         Assert.assertTrue(ex.getCause().getMessage().contains("modify an identity column"));
      }
   }

   /**
    * When configured to use the annotation based generated keys no exception is thrown when trying to update a column
    * that has the auto-increment set in the sql create table.
    * 
    * @throws GaiaException a database problem
    */
   @Test
   public void testEnabled() throws GaiaException {
      String key = JdbcObjectUpdater.class.getName() + ".useGeneratedKeys";
      testDatabase.testProperties().backupAndSetProperty(key, "true");
      test();
   }

   private void addAndCheck() throws GaiaException {
      ArrayList<TcbTcg> objectLists = new ArrayList<TcbTcg>();
      addObjects(objectLists);
      assertValues(objectLists, 0);
      // second round
      addObjects(objectLists);
      // The second batch is appended to the same list at indices 10 to 19, so only those are
      // checked, and they must continue the sequence.
      assertValues(objectLists, 10);
      // All 20 loaded rows are checked, so the load must return them in generated-key order.
      assertObjectsInDatabase(0);
   }


   private void addObjects(ArrayList<TcbTcg> objectLists) throws GaiaDataAccessException {
      for (int i = 0; i < 10; i++) {
         final TcbTcg xS = new TcbTcgImpl();
         // nOrder is set to 5 and nInt is left unset, so the database supplies the key.
         xS.setNOrder(5);
         store.addObject(xS);
         objectLists.add(xS);
      }
      store.commit();
   }

   private void updateAndCheck() throws GaiaException {
      final ObjectFactory<TcbTcg> oFact = new ObjectFactory<TcbTcg>(TcbTcg.class);
      // The where string uses the field name nInt; the row found is the first one generated.
      GaiaTable gaiaTable = store.search(TcbTcg.class, "nInt = ?", aii.start);
      TcbTcg[] objects = oFact.getObjects(gaiaTable);
      Assert.assertEquals(1, objects.length);
      Assert.assertEquals(aii.start, objects[0].getNInt());
      Assert.assertEquals(5, objects[0].getNOrder());
      objects[0].setNOrder(10);
      // The update must succeed even though nInt is an identity column, and it must keep the same
      // key while nOrder changes to 10.
      store.updateObject(objects[0]);
      store.commit();
      gaiaTable = store.search(TcbTcg.class, "nInt = ?", aii.start);
      objects = oFact.getObjects(gaiaTable);
      Assert.assertEquals(1, objects.length);
      Assert.assertEquals(aii.start, objects[0].getNInt());
      Assert.assertEquals(10, objects[0].getNOrder());
   }

   private void assertObjectsInDatabase(int start) throws GaiaException {
      final ObjectFactory<TcbTcg> oFacot = new ObjectFactory<TcbTcg>(TcbTcg.class);
      final GaiaTable gt = store.load(TcbTcg.class);
      final TcbTcg[] srcs = oFacot.getObjects(gt);
      assertValues(Arrays.asList(srcs), start);
   }

   @Test
   public void testViaProperties() throws GaiaException {
      // Names the column to be treated as generated through a property, mapping it to the test
      // column.
      PropertyLoader.setProperty(generatedKeysPropertyName, testColName);
      addAndCheck();
      updateAndCheck();
   }

   @Test
   public void testViaPropertiesBad() throws GaiaException {
      PropertyLoader.setProperty(generatedKeysPropertyName, "test");//bad column name
      final TcbTcg xS = new TcbTcgImpl();
      xS.setNOrder(5);
      try {
         store.addObject(xS);
         Assert.fail();
      } catch (Exception e) {
         // Catching Exception does not catch the AssertionError from Assert.fail, so the expected
         // message is only checked when addObject throws.
         Assert.assertTrue(e.getMessage().contains("checking the column names [test]"));
      }
   }

   @Test
   public void testViaPropertiesBlank() throws GaiaException {
      Assume.assumeFalse(testDatabase.isOracleDatabase());
      PropertyLoader.setProperty(generatedKeysPropertyName, "");
      final TcbTcg xS = new TcbTcgImpl();
      xS.setNOrder(5);
      // Supplies an explicit key, because a blank property names no generated column.
      xS.setNInt(101);
      try {
         store.addObject(xS);
         store.commit();

         if (JdbcStore.DatabaseType.H2.equals(store.getDbType())) {
            // On H2 the first insert with 101 succeeds, so the same key is inserted again to force
            // a primary key violation.
            store.addObject(xS);//this will fail because the field is the primary key (can have only one)
            store.commit();
         }

         Assert.fail();
      } catch (Exception e) {
         // The expected error depends on the database: Caché rejects the explicit identity value,
         // H2 reports the duplicate key, and the others refuse when the prepared statement is
         // created.
         if (JdbcStore.DatabaseType.CACHE.equals(store.getDbType())) {
            //this is when supplying a value for the identity field
            Assert.assertTrue("Unexpected message: " + e.getMessage(),
                  e.getMessage().contains("An exception occured updating a batch of records"));
            Assert.assertTrue("Unexpected cause message: " + e.getCause().getMessage(),
                  e.getCause().getMessage().contains("INSERT of a value for IDENTITY field"));
         } else if (JdbcStore.DatabaseType.H2.equals(store.getDbType())) {
            //this is for h2's
            Assert.assertTrue("Unexpected message: " + e.getMessage(),
                  e.getMessage().contains("An exception occured updating a batch of records"));
            Assert.assertTrue("Unexpected cause message: " + e.getCause().getMessage(),
                  e.getCause().getMessage().contains("Unique index or primary key violation"));
         } else {
            //this is for the other databases
            Assert.assertTrue("Unexpected message: " + e.getMessage(),
                  e.getMessage().contains("Failed to create a prepared statement"));
            Assert.assertTrue("Unexpected cause message: " + e.getCause().getMessage(),
                  e.getCause().getMessage().contains("Attempt to modify an identity column"));
         }
      }
   }
}
