package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcGaiaTable;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.TableTesterImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Test the <code>character</code>-type operations on the {@link JdbcGaiaTable} classes.
 */
public class JdbcGaiaTableCharacterTest extends GaiaJunit4TestCase {
   private TestDatabase testDatabase;
   private JdbcStore store;

   /**
    * Setup.
    */
   @Before
   public void setup() throws GaiaException {
      testDatabase = TestDatabase.temporaryDatabase();
      store = testDatabase.jdbcStore();
      store.createTableIfMissing(TableTester.class);
   }

   /**
    * Cleanup.
    */
   @After
   public void cleanup() {
      testDatabase.dispose();
   }

   /**
    * Testing writes and reads of a 'char'='A'
    * 
    * @throws Exception on failure.
    */
   @Test
   public void test_A() throws Exception {
      writeObject('A');
      readValue('A', "A");
   }

   /**
    * Testing writes and reads of a 'char'='z'
    * 
    * @throws Exception on failure.
    */
   @Test
   public void test_z() throws Exception {
      writeObject('z');
      readValue('z', "z");
   }

   /**
    * Testing writes and reads of a 'char'='\u0000' (character-zero)
    * 
    * @throws Exception on failure.
    */
   @Test
   public void test_Zero() throws Exception {
      writeObject('\u0000');
      readValue('\u0000', "\u0000");
   }


   /**
    * Testing writes and reads of a charVal not set in the java object.
    * 
    * @throws Exception on failure.
    */
   @Test
   public void test_NotSet() throws Exception {
      final TableTester tester = new TableTesterImpl();
      store.addObject(tester);
      store.commit();
      readValue('\u0000', "\u0000");
   }

   /**
    * Testing reads of a charVal that is a null in the database.
    * 
    * @throws Exception on failure.
    */
   @Test
   public void test_NullInDb() throws Exception {
      store.executeSQL("insert into " + store.getTableName(TableTester.class) + "(intVal) VALUES(0)");
      readValue('\u0000', null);
   }

   /**
    * Write the value to the test table.
    * 
    * @param testValue the value to write.
    * @throws Exception on failure.
    */
   private void writeObject(char testValue) throws Exception {
      final TableTester tester = new TableTesterImpl();
      tester.setCharVal(testValue);
      store.addObject(tester);
      store.commit();
   }

   /**
    * Reads the value using the {@link JdbcGaiaTable} and checks the value.
    * 
    * @param testValue value read from java-object
    * @param expectedDbValue value read directly from the database column rather than via java
    * @throws Exception on failure.
    */
   public void readValue(char testValue, String expectedDbValue) throws Exception {
      final String tableName = store.getTableName(TableTester.class);
      final String column = PropertyLoader.getProperty(TableTester.class.getName() + ".charVal");

      // test on the database that the value is as expected.
      final ResultSet rs = store.executeQuerySQL("select * from " + tableName);
      Assert.assertTrue(rs.next());
      final String val = rs.getString(column);
      rs.getStatement().close();

      Assert.assertEquals(expectedDbValue, val);

      // test on the JdbcGaiaTable
      final JdbcGaiaTable gt = (JdbcGaiaTable) store.load(TableTester.class);
      Assert.assertTrue(gt.next());
      Assert.assertEquals(testValue, gt.getCharacter(column));
      final int colIndex = gt.getHeader().getColumnIndex(column);
      Assert.assertEquals(testValue, gt.getCharacter(colIndex));

      // test with the ObjectFactory
      final ObjectFactory<TableTester> oFact = new ObjectFactory<TableTester>(TableTester.class);
      final TableTester object = oFact.getObject(gt);
      Assert.assertEquals(testValue, object.getCharVal());
      gt.close();
   }
}
