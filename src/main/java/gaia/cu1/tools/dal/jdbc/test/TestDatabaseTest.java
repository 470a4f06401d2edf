/*
 * Smoke test: gets the configured temporary database, opens its store, and disposes it even when
 * opening fails, releasing its used-store registration.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Test;

public class TestDatabaseTest extends GaiaJunit4TestCase {

	@Test
	public void testTemporaryDatabase() throws GaiaException {
		TestDatabase tDb = TestDatabase.temporaryDatabase();
		try {
			// Forces the lazy JdbcStore creation, so dispose() takes the store close-and-shutdown
			// path.
			tDb.databaseStore();
		} finally {
			tDb.dispose();
		}
	}

}
