/*
 * Measures reading AstroElementary rows through the persistence mapper. Setup fills a temporary
 * table with 120000 rows. The test then times one getRange query, and separately the row-by-row
 * population of fresh objects from the returned table, logging both durations.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootPersistanceManager;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.test.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JUNIT test to check the perf of using the pp mappers
 */
public class JdbcStorePerfTest extends GaiaJunit4TestCase {
	private static final Logger logger = LoggerFactory.getLogger(JdbcStorePerfTest.class);

	private TestDatabase testDatabase;

	@Before
	public void setup() throws GaiaException {
		testDatabase = TestDatabase.temporaryDatabase()
				.withDefaultPropertiesSet()
				.withEmptyTable(AstroElementary.class);

		//populate an empty table with 120000 records
		JdbcStore store = new JdbcStore();
		// Rows get ids 0 to 119999 and are committed once, after all the inserts.
		for(int i=0;i<120000;i++){
			AstroElementary ae = new AstroElementaryImpl();
			ae.setId(i);
			store.addObject(ae);
		}
		store.commit();
	}

	@After
	public void cleanup() {
		testDatabase.dispose();
	}

	@Test
	public void testPerf() throws Exception {

	    Store st = new JdbcStore();
	    long start = System.currentTimeMillis();
	    // The select time covers only getRange; decoding each row happens in the loop below and is
	    // timed separately.
	    GaiaTable tab = st.getRange(AstroElementary.class, 0L, 100000L);
	    long end1 = System.currentTimeMillis();
	    logger.info("testPerf:select took {} ms", end1 - start);

	    int c = 0;
	    while (tab.next()) {
	      GaiaRootPersistanceManager.populate(new AstroElementaryImpl(), tab);
	      c++;
	    }
	    long end2 = System.currentTimeMillis();
      logger.info("testPerf:read took {} ms for {} records", end2 - end1, Integer.valueOf(c));

	    // Only the non-null table is asserted; the timings and the row count are just logged.
	    Assert.assertNotNull(tab);
	}
}
