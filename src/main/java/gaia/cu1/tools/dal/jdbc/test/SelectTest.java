/*
 * Integration test that stores ten randomly filled LsfPsfTest objects in a temporary database
 * table, commits them, and reads back the Coefficients column with a select that qualifies the
 * column by table name. It passes as long as the query runs and the first row's value can be
 * fetched by its unqualified label.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.gaiatools.test.dm.LsfPsfTest;
import gaia.cu1.gaiatools.test.dmimpl.LsfPsfTestImpl;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Test;

public class SelectTest extends GaiaJunit4TestCase {
	
	@Test
	public void trySelect() throws GaiaException {
		
		PropertyLoader.setProperty("gaia.cu1.tools.dal.jdbc.JdbcGaiaTable.useResultSetMetaData", "true");
		PropertyLoader.setProperty("gaia.cu1.gaiatools.test.dm.LsfPsfTest.serializeClsDesc", "false");
		TestDatabase td = TestDatabase.temporaryDatabase().withEmptyTable(LsfPsfTest.class);
		JdbcStore store = td.jdbcStore();
		for (int i=0; i<10; i++) {
			LsfPsfTest xm = new LsfPsfTestImpl();
			xm.fillWithRandomValues();
			store.addObject(xm);
		}
		// The commit comes before the query so that the select sees the ten inserted rows.
		store.commit();
		String t = store.getTableName(LsfPsfTest.class);
		GaiaTable gt = store.executeQueryGT("select " + t + ".Coefficients from " + t);
		gt.next();
		gt.getObject("Coefficients");
	}
}
