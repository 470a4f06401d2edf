/*
 * Checks how JdbcUtils.initDerby treats embedded Derby URLs: with no create attribute, with
 * create=false, with create=true, and on a database that already exists. Each test reserves a
 * unique path under the default temp location, deletes it so nothing exists there, and points the
 * URL at it. checkDerbyDirectory then judges whether a database was set up by looking for the
 * db.lck file inside that path.
 */
package gaia.cu1.tools.dal.jdbc.test;

import gaia.cu1.tools.dal.jdbc.JdbcConnectionInformation;
import gaia.cu1.tools.dal.jdbc.JdbcUtils;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.derby.jdbc.EmbeddedDriver;
import org.junit.Assert;
import org.junit.Test;

public class JdbcUtilsTest extends GaiaJunit4TestCase {

    @Test
    public void testInitDerby_DefaultAction() throws IOException, GaiaDataAccessException {
        File derbyTemp = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
        // createTempDirectory yields a unique name; deleting it straight away leaves a free path,
        // so any directory found there later was made by Derby.
        Path tmpDir = Files.createTempDirectory(derbyTemp.toPath(), null);
        Files.delete(tmpDir);

        // With no create attribute the test expects initDerby to create the database anyway.
        String url = "jdbc:derby:" + tmpDir.toAbsolutePath().toString();
        JdbcConnectionInformation jci = new JdbcConnectionInformation(url, EmbeddedDriver.class.getName(), "gaiatest", "gaiatest");
        JdbcUtils.initDerby(jci);
        checkDerbyDirectory(tmpDir);
    }

    @Test
    public void testInitDerby_DoNotCreate() throws IOException, GaiaDataAccessException {
        File derbyTemp = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
        Path tmpDir = Files.createTempDirectory(derbyTemp.toPath(), null);
        Files.delete(tmpDir);

        String url = "jdbc:derby:" + tmpDir.toAbsolutePath().toString();
        // With create=false and nothing at the path, the directory must stay absent.
        url = url + ";create=false";
        JdbcConnectionInformation jci = new JdbcConnectionInformation(url, EmbeddedDriver.class.getName(), "gaiatest", "gaiatest");
        JdbcUtils.initDerby(jci);
        String[] contents = tmpDir.toFile().list();
        // File.list returns null when the path is not a directory, so null shows no database
        // directory was created.
        Assert.assertNull("Database should not have been initialised", contents);
    }

    @Test
    public void testInitDerby_CreateExplicit() throws IOException, GaiaDataAccessException {
        File derbyTemp = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
        Path tmpDir = Files.createTempDirectory(derbyTemp.toPath(), null);
        Files.delete(tmpDir);

        String url = "jdbc:derby:" + tmpDir.toAbsolutePath().toString();
        url = url + ";create=true";
        JdbcConnectionInformation jci = new JdbcConnectionInformation(url, EmbeddedDriver.class.getName(), "gaiatest", "gaiatest");
        JdbcUtils.initDerby(jci);
        checkDerbyDirectory(tmpDir);
    }

    @Test
    public void testInitDerby_AlreadyExists() throws IOException, GaiaDataAccessException {
        File derbyTemp = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
        Path tmpDir = Files.createTempDirectory(derbyTemp.toPath(), null);
        Files.delete(tmpDir);

        String url = "jdbc:derby:" + tmpDir.toAbsolutePath().toString();
        url = url + ";create=true";
        JdbcConnectionInformation jci = new JdbcConnectionInformation(url, EmbeddedDriver.class.getName(), "gaiatest", "gaiatest");
        JdbcUtils.initDerby(jci);
        checkDerbyDirectory(tmpDir);

        // The second URL drops the create attribute and targets the database the first call just
        // made; the test expects initDerby to complete and db.lck to still be present.
        url = "jdbc:derby:" + tmpDir.toAbsolutePath().toString();
        jci = new JdbcConnectionInformation(url, EmbeddedDriver.class.getName(), "gaiatest", "gaiatest");
        JdbcUtils.initDerby(jci);
        checkDerbyDirectory(tmpDir);
    }

    private void checkDerbyDirectory(Path path) {
        // list() returns null for a missing directory; ArrayUtils.contains then returns false, so
        // that case fails the test too.
        String[] contents = path.toFile().list();
        if (!ArrayUtils.contains(contents, "db.lck"))
            Assert.fail("Derby database should have been initialised");
    }
}
