/*
 * Exercises WhiteboardUtil against a temporary test database and a replaced factory. Two tests
 * share a helper that sets the whiteboard auto-commit property, opens a connection from
 * WhiteboardUtil's connection info and compares its auto-commit flag. The third swaps in a factory
 * whose whiteboard breaks and expects updateJob to fail. Each restores the global state it changed
 * (property, factory, database) in finally blocks, so later tests do not see it.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.test.TestDatabase;
import gaia.cu1.tools.infra.exceptions.WhiteboardAccessException;
import gaia.cu1.tools.infra.nodes.test.BreakingWhiteboard;
import gaia.cu1.tools.infra.wb.Whiteboard;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.WhiteboardUtil;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;

import org.junit.Assert;
import org.junit.Test;

/**
 * Checks that the whiteboard auto-commit property is applied to the
 * connections obtained from WhiteboardUtil.
 *
 */
public class WhiteboardUtilTest extends GaiaJunit4TestCase {

    @Test
    public void checkConnectionPropertiesAutoCommitTrue() throws Exception {
        checkConnectionPropertiesAutoCommit(true);
    }

    @Test
    public void checkConnectionPropertiesAutoCommitFalse() throws Exception {
        checkConnectionPropertiesAutoCommit(false);
    }

    @Test(expected = WhiteboardAccessException.class)
    public void updateJobFailureIsThrown() throws Exception {
        // The key names this test's first anonymous class (binary name ending in $1), which is the
        // factory subclass created next.
        PropertyLoader.setProperty(getClass().getName() + "$1.useClassCache", "false");
        GaiaFactory.setFactory(new DefaultGaiaFactory() {
            @Override
            public Whiteboard getWhiteboard() {
                return new BreakingWhiteboard();
            }
        });
        try {
            WhiteboardUtil.updateJob(null);
        } finally {
            // Resetting to null in finally undoes the override even when updateJob throws, as the
            // test expects it to.
            GaiaFactory.setFactory(null);
        }
    }

    public void checkConnectionPropertiesAutoCommit(final boolean value) throws Exception {
        final TestDatabase testDatabase = TestDatabase.temporaryDatabase().withWhiteboardPropertiesSet()
                .ensureDatabaseStarted();
        try {
            // we set the property, now it should make it into the
            // JdbcConnectionInformation
            PropertyLoader.setProperty("gaia.cu1.tools.infra.wb.db.useAutoCommit", Boolean.toString(value));

            // since we set useAutoCommit, the returned setting should match
            // what we set above.
            final JdbcConnectionInformation ci = WhiteboardUtil.getWhiteboardJdbcConnectionInfo();
            final Connection conn = ci.getConnection();
            try {
                Assert.assertEquals("autoCommit should be " + Boolean.toString(value) + " because we set it so in the properties",
                        Boolean.valueOf(value), Boolean.valueOf(conn.getAutoCommit()));
            } finally {
                conn.close();
            }
        } finally {
            testDatabase.dispose();
            PropertyLoader.clearProperty("gaia.cu1.tools.infra.wb.db.useAutoCommit");
        }
    }
}
