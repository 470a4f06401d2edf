/*
 * Stores default JDBC connection settings for several database types in the shared property store
 * and turns them into JdbcConnectionInformation objects. The constructor writes the defaults,
 * prepareConfig reads them back for one type, and cleanup removes the file-based databases
 * afterwards. Defaults never overwrite a setting already in PropertyLoader, so values configured
 * elsewhere win. prepareConfig and cleanup depend on the settings written during construction.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcStore.DatabaseType;
import gaia.cu1.tools.dal.jdbc.properties.PostgresPropertyMaker;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Utility class to manage database information
 */
public class DBCompatabilityUtility {

    public DBCompatabilityUtility() throws GaiaException {
        init();
    }

    /**
     * Registers url, driver, username and password for each type, with fresh temporary paths for
     * the two file-based types on every construction.
     */
    private void init() throws GaiaException {

        File testFile;
        try {
            // createTempFile reserves a unique name; deleting the file at once means the database
            // location starts out absent.
            testFile = File.createTempFile("JdbcTest", "db");
            testFile.delete();
        } catch (IOException e) {
            throw new GaiaException("Exception creating temporary file", e);
        }
        
        File testFile2;
        try {
            testFile2 = File.createTempFile("JdbcTest", "db");
            testFile2.delete();
        } catch (IOException e) {
            throw new GaiaException("Exception creating temporary file", e);
        }
        
        setDbProps(DatabaseType.CACHE, "jdbc:Cache://localhost:1972/GAIATEST", "com.intersys.jdbc.CacheDriver", "gaiatest", "gaiatest");
        setDbProps(DatabaseType.DERBY, "jdbc:derby:" + testFile.getAbsolutePath(), "org.apache.derby.jdbc.EmbeddedDriver", "gaiatest", "gaiatest");

        setDbProps(DatabaseType.MYSQL, "jdbc:mysql://localhost/gaiatest", "com.mysql.jdbc.Driver", "gaiatest", "gaiatest");
        setDbProps(DatabaseType.POSTGRESQL, "jdbc:postgresql://localhost:5432/gaiatest", "org.postgresql.Driver","gaiatest", "gaiatest");
        setDbProps(DatabaseType.ORACLE,"jdbc:oracle:thin:@(DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = dbhost.example)(PORT = 1521))(LOAD_BALANCE = no) (CONNECT_DATA = (SERVER = DEDICATED) (SERVICE_NAME = maindb)))", "oracle.jdbc.driver.OracleDriver", "gtest1", "gtest1");

        setDbProps(DatabaseType.SQLITE, "jdbc:sqlite:" + testFile2.getAbsolutePath(), "org.sqlite.JDBC", "testuser", "testuser");
        
    }

    private void setDbProps(DatabaseType type, String url, String driver, String username, String password) {
        setProp(type, "url", url);
        setProp(type, "driver", driver);
        setProp(type, "username", username);
        setProp(type, "password", password);
    }

    private void setProp(DatabaseType type, String prop, String val) {
        // Key example: for DERBY and prop "url" the key is this class's full name, a dot, the type
        // text in lower case, then ".url".
        String key = DBCompatabilityUtility.class.getName() + "." + type.toString().toLowerCase() + "." + prop;

        // Only fills gaps, so if a url was already set by an earlier instance, the new temporary
        // path from init is ignored.
        if (PropertyLoader.getProperty(key) == null)
            PropertyLoader.setProperty(key, val);
    }

    /**
     * Uses the same key scheme as setProp and gives null when nothing is set.
     */
    private String getProp(DatabaseType type, String name) {
        String keyPrefix = DBCompatabilityUtility.class.getName() + "." + type.toString().toLowerCase() + ".";
        return PropertyLoader.getProperty(keyPrefix + name);
    }

    public JdbcConnectionInformation prepareConfig(DatabaseType type) {
        switch (type) {
        case POSTGRESQL:
            // PostgreSQL also needs PostgresPropertyMaker registered as its setterClass; unlike
            // setProp, this overwrites any existing value.
            PropertyLoader.setProperty(
                    PropertyConfiguration.class.getName() + "."+
                    DatabaseType.POSTGRESQL.name()
                    + "." + "setterClass", PostgresPropertyMaker.class.getName());
            break;

        }

        String url = getProp(type, "url");
        String driver = getProp(type, "driver");
        String username = getProp(type, "username");
        String password = getProp(type, "password");
        // init sets no default for useAutoCommit, so the flag stays null unless the property was
        // set elsewhere; "true" in any case gives TRUE, any other text gives FALSE.
        String autoCommit = getProp(type, "useAutoCommit");
        Boolean autoCommitFlag = null;
        if (autoCommit != null)
            autoCommitFlag = Boolean.valueOf(autoCommit);

        JdbcConnectionInformation connInfo = new JdbcConnectionInformation(url, driver, username, password, autoCommitFlag);
        return connInfo;
    }

    /**
     * Additional steps to clean up testing environment, such as Derby
     *  shutdown and deletion of the temporary database file.
     * @throws GaiaException
     */
    public void cleanup(DatabaseType type) throws GaiaException {
        // Only DERBY and SQLITE have a local file; every other type returns at the default branch
        // and does nothing.
        String url = getProp(type, "url");
        switch (type) {
            case DERBY:
                // shutdown Derby
                try {
                    // Appending ";shutdown=true" asks embedded Derby to close the database before
                    // its file is deleted.
                    DriverManager.getConnection(url + ";shutdown=true");
                } catch (SQLException e) {
                    // Shutting down an embedded Derby database reports an
                    // SQL exception whose message ends with "shutdown.";
                    // that one is expected.
                    if (!e.getMessage().endsWith("shutdown.")) {
                        throw new GaiaException("Exception shutting down Derby database", e);
                    }
                }
                break;
            case SQLITE:
                break;
            default:
                return;
        }

        // delete the database file named at the end of the URL
        int i = url.lastIndexOf(':');
        // Everything after the last colon is the path: "jdbc:sqlite:/tmp/JdbcTest1db" gives
        // "/tmp/JdbcTest1db".
        String fileName = url.substring(i + 1);
        FileUtils.deleteFile(fileName);
    }


}
