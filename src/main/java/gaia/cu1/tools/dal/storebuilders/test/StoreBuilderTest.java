/*
 * Checks that a StandardStoreBuilder created for JdbcStore, once configured from the
 * "gaia.cu1.tools.db" property key, builds a store that is not null and can be closed. Each test
 * gets a fresh temporary database with its default properties set, and the database is disposed of
 * afterwards.
 */
package gaia.cu1.tools.dal.storebuilders.test;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.storebuilders.StandardStoreBuilder;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Unit tests for {@link StandardStoreBuilder}s.
 * <p>
 * Depends on {@link JdbcStore}.
 */
public class StoreBuilderTest extends GaiaJunit4TestCase {

    private TestDatabase tDatabase;

    @Before
    public void setup() throws GaiaDataAccessException {
        tDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
    }

    @After
    public void teardown() throws GaiaDataAccessException {

        tDatabase.dispose();
    }

    /**
     * Test that the base {@link StandardStoreBuilder} can e.g. build a {@link DatabaseStore}.
     * @throws GaiaException
     */
    @Test
    public void test() throws GaiaException {
        
        StandardStoreBuilder builder = new StandardStoreBuilder(JdbcStore.class);
        // Configuration has to come before buildStore, so that the builder knows which property
        // key to take the store settings from.
        builder.configureBuilder("gaia.cu1.tools.db");
        
        DatabaseStore store = (DatabaseStore) builder.buildStore();
        Assert.assertNotNull(store);
        store.close();
    }
}
