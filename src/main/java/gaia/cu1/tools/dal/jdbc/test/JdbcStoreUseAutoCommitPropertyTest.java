package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

/**
 * Checks if the auto-commit property is respected.
 */
public class JdbcStoreUseAutoCommitPropertyTest extends GaiaJunit4TestCase {

    /**
     * Without this, GaiaFactory could hand a later test a store created under an earlier test's
     * auto-commit properties.
     */
    @After
    public void clear () {
        GaiaFactory.clearStores();
    }

    /**
     * Checks that, if no property is set, auto-commit is set to true.
     *
     * @throws GaiaDataAccessException
     *             In case there is some problem
     * @throws SQLException
     *             In case there is some problem
     */
    @Test
    public void testNotSet() throws GaiaDataAccessException, SQLException {
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        // No useAutoCommit key is set here, so this checks the fallback value.
        JdbcStore jdbcStore = GaiaFactory.getJdbcStore ();
        Assert.assertTrue ("Auto-commit should be true by default",
                jdbcStore.getConnection().getAutoCommit());
        testDatabase.dispose();
    }

    /**
     * We set the auto-commit property to false in the jdbcStore.
     *
     * @throws GaiaDataAccessException
     *             In case there is some problem
     * @throws SQLException
     *             In case there is some problem
     */
    @Test
    public void testSetByMethod() throws GaiaDataAccessException, SQLException {
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        JdbcStore jdbcStore = GaiaFactory.getJdbcStore ();
        Assert.assertTrue ("Auto-commit should be true by default",
                jdbcStore.getConnection().getAutoCommit());
        jdbcStore.setAutoCommit (false);
        Assert.assertFalse ("Auto-commit should be false because we changed it",
                jdbcStore.getConnection().getAutoCommit());
        // A connection opened after setAutoCommit(false) must also start with auto-commit off, not
        // only the store's current connection.
        Connection conn = jdbcStore.getNewConnection ();
        Assert.assertFalse ("Auto-commit should be false because we changed it",
                conn.getAutoCommit());
        conn.close();
        testDatabase.dispose();
    }

    /**
     * We set the auto-commit property to false in the general properties.
     *
     * @throws GaiaDataAccessException
     *             In case there is some problem
     * @throws SQLException
     *             In case there is some problem
     */
    @Test
    public void testSetByGeneralPropertyFalse() throws GaiaDataAccessException, SQLException {
        String key = JdbcStore.class.getName() + ".useAutoCommit";
        // The previous value is kept so it can be restored at the end. setOrClearProperty removes
        // the key when no value was set before, so later tests still see the default.
        String oldValue = PropertyLoader.setProperty(key, "false");
        // The property is set before the store is created, because the store picks up auto-commit
        // when it is built.
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        JdbcStore jdbcStore = GaiaFactory.getJdbcStore ();
        Assert.assertFalse ("Auto-commit should be false because we set it so by a property",
                jdbcStore.getConnection().getAutoCommit());
        testDatabase.dispose();
        PropertyLoader.setOrClearProperty(key, oldValue);
    }

    /**
     * We set the auto-commit property to true in the general properties.
     *
     * @throws GaiaDataAccessException
     *             In case there is some problem
     * @throws SQLException
     *             In case there is some problem
     */
    @Test
    public void testSetByGeneralPropertyTrue() throws GaiaDataAccessException, SQLException {
        String key = JdbcStore.class.getName () + ".useAutoCommit";
        String oldValue = PropertyLoader.setProperty(key, "true");
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        JdbcStore jdbcStore = GaiaFactory.getJdbcStore();
        Assert.assertTrue("Auto-commit should be true because we set it so by a property",
                jdbcStore.getConnection().getAutoCommit());
        testDatabase.dispose();
        PropertyLoader.setOrClearProperty(key, oldValue);
    }

    /**
     * We set the auto-commit property to true in the database-specific properties.
     *
     * @throws GaiaDataAccessException
     *             In case there is some problem
     * @throws SQLException
     *             In case there is some problem
     */
    @Test
    public void testSetByStorePropertyTrue() throws GaiaDataAccessException, SQLException {
        // The prefix matches the one passed to connectionInformationFromProperties, so this key is
        // scoped to that database's settings rather than to JdbcStore in general.
        String key = "gaia.cu1.tools.db" + ".useAutoCommit";
        String oldValue = PropertyLoader.setProperty(key, "true");
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        JdbcStore jdbcStore = GaiaFactory.getJdbcStore ();
        Assert.assertTrue ("Auto-commit should be true because we set it so by a property",
                jdbcStore.getConnection().getAutoCommit());
        testDatabase.dispose();
        PropertyLoader.setOrClearProperty(key, oldValue);
    }

    /**
     * We set the auto-commit property to true in the general properties, and to false in the database-specific properties.
     * This affects the behaviour of jdbcStore
     * 
     * @throws GaiaException
     *             In case there is some problem
     * @throws SQLException
     *             In case there is some problem
     */
    @Test
    public void testSetByStorePropertyFalseOveridesGeneral() throws SQLException, GaiaException {
        String key1 = JdbcStore.class.getName () + ".useAutoCommit";
        String old1 = PropertyLoader.setProperty(key1, "true");
        String key2 = "gaia.cu1.tools.db" + ".useAutoCommit";
        // The general key says true and the database key says false, and the assertion expects
        // false, so the database key must take precedence.
        String old2 = PropertyLoader.setProperty(key2, "false");
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        JdbcConnectionInformation jci = JdbcUtils.connectionInformationFromProperties("gaia.cu1.tools.db");
        // The store is built directly from the connection information instead of through
        // GaiaFactory.
        JdbcStore jdbcStore = new JdbcStore (jci);
        Assert.assertFalse ("Auto-commit should be false because we set it so by a property",
                jdbcStore.getConnection().getAutoCommit());
        testDatabase.dispose();
        PropertyLoader.setOrClearProperty(key1, old1);
        PropertyLoader.setOrClearProperty(key2, old2);
    }

    /**
     * We set the auto-commit property to false in the general properties, and to true in the database-specific properties.
     * This affects the behaviour of jdbcStore
     * 
     * @throws GaiaException
     *             In case there is some problem
     * @throws SQLException
     *             In case there is some problem
     */
    @Test
    public void testSetByStorePropertyFalseOveridesGeneralInverted() throws SQLException, GaiaException {
        String key1 = JdbcStore.class.getName () + ".useAutoCommit";
        String old1 = PropertyLoader.setProperty(key1, "false");
        String key2 = "gaia.cu1.tools.db" + ".useAutoCommit";
        // This is the reverse of the previous test: the general key says false, the database key
        // says true, and true is expected.
        String old2 = PropertyLoader.setProperty(key2, "true");
        TestDatabase testDatabase = TestDatabase.temporaryDatabase().withDefaultPropertiesSet();
        JdbcConnectionInformation jci = JdbcUtils.connectionInformationFromProperties("gaia.cu1.tools.db");
        JdbcStore jdbcStore = new JdbcStore (jci);
        Assert.assertTrue ("Auto-commit should be true because we set it so by a property",
                jdbcStore.getConnection().getAutoCommit());
        testDatabase.dispose();
        PropertyLoader.setOrClearProperty(key1, old1);
        PropertyLoader.setOrClearProperty(key2, old2);
    }
}
