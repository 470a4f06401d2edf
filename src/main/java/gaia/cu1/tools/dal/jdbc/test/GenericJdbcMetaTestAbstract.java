package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.IOException;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

/**
 * Test implementation to test different database versions to add to here if you need to test on different databases.
 */
public abstract class GenericJdbcMetaTestAbstract {

   @BeforeClass
   public static void setup() throws GaiaConfigurationException {
      // Properties are loaded once for the class, before any database is configured.
      PropertyLoader.load();
   }

   @Test
   public void derbyTest() throws GaiaException, IOException, SQLException {
      testIt(JdbcStore.DatabaseType.DERBY);

   }

   /**
    * Ignored, so only Derby runs by default.
    */
   @Ignore
   @Test
   public void oracleTest() throws GaiaException {
      testIt(JdbcStore.DatabaseType.ORACLE);
   }

   @Ignore
   @Test
   public void pgTest() throws GaiaException {
      testIt(JdbcStore.DatabaseType.POSTGRESQL);
   }

   @Ignore
   @Test
   public void mySQLTest() throws GaiaException {
      testIt(JdbcStore.DatabaseType.MYSQL);
   }

   @Ignore
   @Test
   public void cacheTest() throws GaiaException {
      testIt(JdbcStore.DatabaseType.CACHE);
   }


   public void testIt(JdbcStore.DatabaseType type) throws GaiaException {
      DBCompatabilityUtility dbc = new DBCompatabilityUtility();
      JdbcConnectionInformation jci = dbc.prepareConfig(type);
      // Cleanup runs in finally so the configured database is torn down even when runTest throws;
      // it uses the same dbc that prepared it.
      try {
         runTest(type, jci);
      } finally {
         dbc.cleanup(type);
      }
   }

   /**
    * Add methods that are defined in here to be run on different databases.
    * 
    * @param type
    * @param jci
    * @throws GaiaException
    */
   protected abstract void runTest(JdbcStore.DatabaseType type, JdbcConnectionInformation jci) throws GaiaException;
}
