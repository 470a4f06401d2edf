/*
 * Checks that StoreBuilders caches builders by key: two lookups of "$default" must return the same
 * instance and leave one cache entry. Each test runs against a temporary database with default
 * properties. Teardown restores the old properties, disposes of the database and empties the
 * cache.
 */
package gaia.cu1.tools.dal.storebuilders.test;

import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.dal.storebuilders.StoreBuilder;
import gaia.cu1.tools.dal.storebuilders.StoreBuilders;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Unit tests for the {@link StoreBuilders} utility class
 */
public class StoreBuildersTest extends GaiaJunit4TestCase {

    private TestDatabase tDatabase; // test database

    @Before
    public void setup() throws GaiaDataAccessException {
        tDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
    }

    @After
    public void teardown() throws GaiaDataAccessException {

        tDatabase.putBackOldProperties();
        tDatabase.dispose();
        // The cache is shared and static, so clearing it stops a builder cached here from leaking
        // into other tests and changing their cache sizes.
        StoreBuilders.getCachedStoreBuilders().clearMap();
    }
    
    @Test
    public void test() throws GaiaDataAccessException, GaiaConfigurationException {
        
        StoreBuilder builder1 = StoreBuilders.getStoreBuilder("$default");
        StoreBuilder builder2 = StoreBuilders.getStoreBuilder("$default");
        
        // Check that the method returned the same cached object.
        Assert.assertSame(builder1, builder2);

        // Check that there's only one element in the cache.
        int size = StoreBuilders.getCachedStoreBuilders().getCachedObjects().size();
        // A size of one shows that the second lookup was served from the cache and did not add
        // another entry.
        Assert.assertEquals(1L, size);
    }
}
