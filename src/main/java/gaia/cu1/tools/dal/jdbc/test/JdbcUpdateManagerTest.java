/*
 * Runs the inherited update-manager tests with class-descriptor serialization switched on for both
 * AstroElementary and TableTester, set after the inherited setup has run.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.util.props.PropertyLoader;

public class JdbcUpdateManagerTest extends JdbcUpdateManagerTestAbstract {

    @Override
    public void setFirstUp() throws Exception {
        super.setFirstUp();

        PropertyLoader.setProperty("gaia.cu1.tools.test.dm.AstroElementary.serializeClsDesc", "true");
        PropertyLoader.setProperty("gaia.cu1.tools.test.dm.TableTester.serializeClsDesc", "true");
    }

}
