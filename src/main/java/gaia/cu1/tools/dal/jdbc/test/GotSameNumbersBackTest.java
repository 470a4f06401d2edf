/*
 * Stores 100000 AgisSource objects filled with random values, each with sourceId equal to its
 * position. It then reads them all back with a range lookup ordered by sourceId and compares eight
 * double fields of each one with the object written at that position. It uses extreme magnitudes
 * for gMag and nuEff to check that very large and very small doubles come back from the database
 * with the same value.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;
import java.util.Random;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GotSameNumbersBackTest extends GaiaJunit4TestCase {

   private static Logger logger;
   static {
      logger = LoggerFactory.getLogger(GotSameNumbersBackTest.class);
   }
   /**
    * Number of objects written and compared; it also sets the range of sourceId values from 0 to
    * 99999.
    */
   private static int NOBJS = 100000;

   private TestDatabase testDatabase;

   @Before
   public void setFirstUp() throws Exception {
      // The Derby filtering flag is set as a system property before the temporary database is
      // created.
      System.setProperty("gaia.cu1.tools.dal.jdbc.JdbcStore.derbyFiltering", "true");
      testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
      testDatabase.jdbcStore().createTableIfMissing(AgisSource.class);
      testDatabase.jdbcStore().commit();
   }

   /**
    * Dispose the {@link TestDatabase} object.
    */
   @After
   public void cleanup() {
      try {
         testDatabase.dispose();
      } catch (Exception e) {
         // A failure while disposing is only logged, so it does not fail the test.
         logger.error("Error disposing testdb, think this is normal" + e.getMessage());
      }
   }

   @Test
   public void testSameNumbers() throws Exception {
      final ObjectFactory<AgisSource> sf = new ObjectFactory<AgisSource>(AgisSource.class);

      JdbcStore st = GaiaFactory.getJdbcStore();

      st.setWhereRangeProperty(AgisSource.class, "sourceId between ? and ?");
      st.setOrderProperty(AgisSource.class, "sourceId"); //crucial to get the agis sources out in the right order

      // Dropping and recreating the table leaves only this run's rows for the full-range lookup.
      st.dropTable(AgisSource.class);
      st.createTableIfMissing(AgisSource.class);

      Random r = new Random();

      ArrayList<AgisSource> sl = new ArrayList<AgisSource>();
      AgisSource s1 = null;
      for (int i = 0; i < NOBJS; i++) {
         if (i % 1000 == 0) {
            logger.info("Testing " + i);
         }
         s1 = sf.getObject();
         s1.fillWithRandomValues();

         s1.setSourceId(i);

         // gMag ranges up to about the largest finite double.
         s1.setGMag(r.nextDouble() * 1.79769E308);
         // nuEff is never below 2.225e-307, which keeps it within the normal double range.
         s1.setNuEff(Math.max(100 * r.nextDouble() * 2.225e-307, 2.225e-307));


         st.addObject(s1);
         sl.add(s1);
      }

      // The full long range returns every row; the ordering property makes index i match sourceId
      // i, so each pair compares the same object.
      AgisSource sl2[] = sf.lookupRange(st, Long.MIN_VALUE, Long.MAX_VALUE); //check the order of the agis sources!!!

      for (int i = 0; i < sl.size(); i++) {
         logger.info("Testing " + i);

         check(sl2[i], sl.get(i), "gMag");
         check(sl2[i], sl.get(i), "nuEff");

         check(sl2[i], sl.get(i), "alpha");
         check(sl2[i], sl.get(i), "delta");
         check(sl2[i], sl.get(i), "varpi");

         check(sl2[i], sl.get(i), "muAlphaStar");
         check(sl2[i], sl.get(i), "muDelta");
         check(sl2[i], sl.get(i), "radialVelocity");
      }

   }

   private static void check(AgisSource s1, AgisSource s2, String colName) throws GaiaException {
      double d1 = (Double) GaiaRootPersistanceManager.getField(s1, colName);
      double d2 = (Double) GaiaRootPersistanceManager.getField(s2, colName);

      // The tolerance is absolute, so gMag values near 1e308 must match almost exactly, while
      // nuEff values near 1e-307 always pass.
      Assert.assertEquals("Same " + colName, d1, d2, 1e-11);
   }

}
