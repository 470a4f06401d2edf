/*
 * Checks that the per-database property makers turn a character-large-object column into each
 * target database's own text type. A class-level setup seeds Oracle and MySQL create-table
 * statements for TestClass into the shared PropertyLoader store. Each test then runs one maker
 * directly under that database's DDL prefix. It reads back the generated create-table property for
 * that prefix and looks for the expected column type. The tests depend on the seeded statements
 * being present before any maker runs.
 */
package gaia.cu1.tools.dal.jdbc.properties.test;

import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dal.jdbc.properties.CachePropertyMaker;
import gaia.cu1.tools.dal.jdbc.properties.DerbyPropertyMaker;
import gaia.cu1.tools.dal.jdbc.properties.PostgresPropertyMaker;
import gaia.cu1.tools.dal.jdbc.properties.PropertyConfiguration;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Class to test that the DDL creation works correctly for all DB types.
 */
public class ClobTest extends GaiaJunit4TestCase {

    /**
     * Runs once before all tests, so the seeded statements stay in the global property store for
     * every maker run in this class.
     */
    @BeforeClass
    public static void setClobExample() {
        String oracleKey = "gaia.cu1.gaiatools.TestClass.Oracle.createTable";
        String oracleProperty = "CREATE TABLE testclass(id NUMBER(37),"
                + "solutionId NUMBER(37),rawDataAl BLOB,metaData CLOB,"
                + "rawDataAlError BLOB,rawDataAcError BLOB,rawDataAc BLOB,"
                + "startTime NUMBER(37),endTime NUMBER(37));";

        String mysqlKey = "gaia.cu1.gaiatools.TestClass.MySQL.createTable";
        String mysqlProperty = "CREATE TABLE mdbcu1astrocalibration(id BIGINT,"
                + "solutionId BIGINT,rawDataAl BLOB,metaData LONGTEXT,"
                + "rawDataAlError BLOB,rawDataAcError BLOB,rawDataAc BLOB,"
                + "startTime BIGINT,endTime BIGINT);";

        PropertyLoader.setProperty(oracleKey, oracleProperty);
        PropertyLoader.setProperty(mysqlKey, mysqlProperty);
    }

    @Test
    public void checkDerbyClobChange() throws GaiaException {
        PropertyConfiguration.configurePropertiesDirect(DerbyPropertyMaker.class,
                PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.DERBY));
        // Derby's DDL prefix is OtherDb, so its generated statement is stored under that key
        // rather than under a Derby-named one.
        String derbyKey = "gaia.cu1.gaiatools.TestClass.OtherDb.createTable";
        String derbyProperty = PropertyLoader.getProperty(derbyKey);
        // The generated statement is expected to name the column in upper case, so the
        // case-sensitive match is on METADATA and not on the seeded metaData spelling.
        Assert.assertThat(derbyProperty, CoreMatchers.containsString("METADATA CLOB"));
    }


    @Test
    public void checkCacheClobChange() throws GaiaException {
        PropertyConfiguration.configurePropertiesDirect(CachePropertyMaker.class,
                PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.CACHE));
        String cacheKey = "gaia.cu1.gaiatools.TestClass.Cache.createTable";
        String cacheProperty = PropertyLoader.getProperty(cacheKey);
        // Cache is expected to turn the metadata column into LONGVARCHAR, PostgreSQL below into
        // TEXT, while Derby keeps CLOB.
        Assert.assertThat(cacheProperty, CoreMatchers.containsString("METADATA LONGVARCHAR"));
    }

    @Test
    public void checkPostgresqlClobChange() throws GaiaException {
        PropertyConfiguration.configurePropertiesDirect(PostgresPropertyMaker.class,
                PropertyConfiguration.getDDLPrefix(JdbcStore.DatabaseType.POSTGRESQL));
        String postgresKey = "gaia.cu1.gaiatools.TestClass.Postgres.createTable";
        String postgresProperty = PropertyLoader.getProperty(postgresKey);
        Assert.assertThat(postgresProperty, CoreMatchers.containsString("METADATA TEXT"));
    }
}
