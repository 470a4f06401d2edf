/*
 * Runs the inherited update-manager tests with class-descriptor serialization switched on
 * store-wide but off for AstroElementary; both properties are set after the inherited setup has
 * built the database.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.util.props.PropertyLoader;

import org.junit.Before;

public class JdbcUpdateManagerOptimizedTest extends JdbcUpdateManagerTestAbstract {

    @Override
    @Before
    public void setFirstUp() throws Exception {
        super.setFirstUp();

        PropertyLoader.setProperty("gaia.cu1.tools.dal.Store.serializeClsDesc", "true");
        PropertyLoader.setProperty("gaia.cu1.tools.test.dm.AstroElementary.serializeClsDesc", "false");
    }
}
