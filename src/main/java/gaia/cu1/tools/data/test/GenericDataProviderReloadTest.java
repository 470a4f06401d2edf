/*
 * Checks that GaiaFactory hands out one AttitudeDataServer instance. Repeated calls return the
 * same object, and still do after clearing that type and after clearAll.
 */
package gaia.cu1.tools.data.test;

import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test reload of data.
 * 
 */
public class GenericDataProviderReloadTest extends GaiaJunit4TestCase {

    /**
     * Test reload of attitude data.
     * 
     * @throws Exception
     *             if test fails
     */
    @Test
    public void testGenericDataReload() throws Exception {
        AttitudeDataServer<? extends Attitude> att = GaiaFactory.getAttitudeDataServer();
        AttitudeDataServer<? extends Attitude> att2 = GaiaFactory.getAttitudeDataServer();

        Assert.assertTrue(att == att2);

        // The assertions after each clear require identity, not equality, so any new instance
        // returned by the factory fails the test.
        GaiaFactory.clear(AttitudeDataServer.class);

        att2 = GaiaFactory.getAttitudeDataServer();

        Assert.assertTrue(att == att2);

        att = GaiaFactory.getAttitudeDataServer();
        Assert.assertTrue(att == att2);

        GaiaFactory.clearAll();

        att = GaiaFactory.getAttitudeDataServer();
        Assert.assertTrue(att == att2);
    }

}
