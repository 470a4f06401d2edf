/*
 * Tests ClassPath's file search, directory detection, jar-path selection, manifest attribute
 * lookup and class listing. Many tests point the shared ClassPath at a different class loader
 * through setClassLoader. setUp removes any installed security manager and builds a fresh
 * ClassPath before every test, so a loader or manager from one test does not reach the next. The
 * nested security manager lets one test search under restricted file access, and a local HTTP
 * server supplies a jar for a remote-URL search. The private findFiles helpers hold the shared
 * check: one regex must give exactly the expected paths and a second must give none.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaResourceAccessException;
import gaia.cu1.tools.test.dm.AstroElementary;
import gaia.cu1.tools.util.ClassPath;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.MessageDigest;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unit tests for {@link ClassPath}.
 */
public class ClassPathTest extends GaiaJunit4TestCase {
    /**
     * Recreated in setUp, so a loader set with setClassLoader lasts only for the current test.
     */
    private ClassPath cp;

    /**
     * Security manager that permits writes, property access, class-loader creation and most reads.
     * Reads of paths ending in logging.properties, and permissions other than the two named in
     * checkPermission, go to the default checks.
     */
    private static class MySecurityManager extends SecurityManager {
        
        private static final Logger logger = LoggerFactory.getLogger(MySecurityManager.class);

        /**
         * Allow all property access
         */
        @Override
        public void checkPropertyAccess(String key) {
        }

        /**
         * Allow all class loader creation
         */
        @Override
        public void checkCreateClassLoader() {
        }

        /**
         * The two runtime permissions pass unchecked; every other permission is logged and then
         * delegated, so a refusal surfaces as the superclass's SecurityException.
         */
        @Override
        public void checkPermission(Permission perm) {
            Permission setIO = new RuntimePermission("setIO");
            // setIO (used by the logging set-up) and setSecurityManager are allowed; everything else is checked.
            Permission setSecMgr = new RuntimePermission("setSecurityManager");
            if (perm.equals(setIO) || perm.equals(setSecMgr)) { 
                // Logging initialisation sets up IO -- allow this
            }
            else {
                logger.info("Perm: " + perm + "\nname=" + perm.getName() + "\ntype=" + perm.getClass());
                super.checkPermission(perm);
            }
        }

        @Override
        public void checkWrite(String file) {
        }

        /**
         * Only logging-config paths reach the default read check; the security-manager test
         * expects that check to throw SecurityException.
         */
        @Override
        public void checkRead(String file) {
            if (isLoggingConfig(file)) { // Logging setup requires access to the conf file.  
                super.checkRead(file);
            }
            // Allow other reads implicitly
        }

        /**
         * A null path counts as not logging config, so it is allowed without a check.
         */
        private boolean isLoggingConfig(String file) {
            return file != null && file.endsWith("logging.properties");
        }

    }

    /**
     * Runs before each test: a manager left by testFindFileWithSecurityManager would otherwise
     * restrict later tests, and the new ClassPath drops any loader set earlier.
     */
    @Before
    public void setUp() {
        // security management trouble -> reset in case it is used
        // by other tests
        System.setSecurityManager(null);
        cp = new ClassPath();        
    }

    @Test
    public void testFindFiles() throws IOException {
        // Uses the default loader, so conf/mdb.properties must be on the test classpath.
        findFiles("Using classloader:");
    }

    @Test
    public void testFindFilesWithSpaceInDir() throws IOException {
        // Create temp directory with name containing a space
        File tmpDir = File.createTempFile("unittest with space-", "");
        // createTempFile only reserves a unique name; deleting that file and creating a directory
        // in its place gives a unique temporary directory whose name contains a space.
        Assert.assertTrue(tmpDir.delete());
        Assert.assertTrue(tmpDir.mkdir());
        File confDir = new File(tmpDir, "conf");
        Assert.assertTrue(confDir.mkdir());
        // Empty file named to match the conf/mdb\..* regex used by findFiles.
        File confFile = new File(confDir, "mdb.x.class");
        Assert.assertTrue(confFile.createNewFile());

        try {
            URI tmpDirUri = tmpDir.toURI();
            // The loader holds only the temp directory, so the file created above is the single
            // expected match.
            URLClassLoader loader = new URLClassLoader(new URL[] { tmpDirUri.toURL() });
            cp.setClassLoader(loader);
            findFiles("From dir " + tmpDir + ": ", "conf/mdb.x.class");
        } finally {
            // Removes the whole tree even if an assertion failed.
            FileUtils.deleteQuietly(tmpDir);
        }

    }

    /*
     * Ensure things work even when the directory name contains a ':'
     */
    @Test
    public void testFindFilesWithColonInDir() throws IOException {
        // A drive-letter path that need not exist; the search must return an empty array rather
        // than fail on the colon.
        URL url = new URL("file:/C:/code/bin");
        URLClassLoader loader = new URLClassLoader(new URL[] { url });
        cp.setClassLoader(loader);
        String[] result = cp.findFiles("abc");
        Assert.assertEquals(0, result.length);
    }

    @Test
    public void testFindFilesFromHttpUrl() throws Exception {

        int port = 59254;

        HttpServer server = new HttpServer(port);
        server.start();
        InputStream input = null;
        try {
            // Path on the local server; the file with the same name under data/test serves as the
            // reference copy.
            String jarFile = "/GaiaToolsDm-14.0.0.jar";
            URI uri = URI.create("http://localhost:" + port + jarFile);
            input = uri.toURL().openStream();
            File tmpFile = File.createTempFile("unittest", ".jar");

            FileOutputStream fos = new FileOutputStream(tmpFile);

            IOUtils.copy(input, fos);
            fos.close();

            // Equal digests show the server delivered the file unchanged, so a later search
            // failure comes from ClassPath, not from the transfer.
            byte[] md5ori = getMD5(new File("data/test", jarFile));
            byte[] md5check = getMD5(tmpFile);

            // Deleted before the assertion so a mismatch does not leave the file behind.
            tmpFile.delete();

            Assert.assertArrayEquals(md5ori, md5check);

            // Loader whose only source is the remote jar URL.
            URLClassLoader loader = new URLClassLoader(new URL[] { uri.toURL() });
            cp.setClassLoader(loader);

            // The argument is a regex: .* matches any suffix, so the single properties entry under
            // conf with that prefix is the only expected result.
            String[] mdbConf = cp.findFiles("conf/mdict_dm.*");
            String[] expected = new String[] { "conf/mdict_dm_GaiaTools.properties" };
            Assert.assertArrayEquals(expected, mdbConf);

            // Double-check that we do get no results when we do not search for
            // anything in particular
            String badPattern = "conf2/mdb.*";
            String[] testConf = cp.findFiles(badPattern);
            Assert.assertEquals("Should not match " + badPattern + "; got " + Arrays.toString(testConf),
                    testConf.length, 0L);
        } finally {
            server.stop();
            if (input != null) {
                input.close();
            }
        }
    }

    /*
     * Test URLs as returned by HttpUrlConnection.getURL() are determined as not
     * directories
     */
    @Test
    public void testIsPointingToDirectory() throws IOException {

        // Temp directory - get normal URL
        File tmpDir = new File(System.getProperty("java.io.tmpdir"));
        // File.toURI ends the URI of an existing directory with '/'.
        URL tmpDirUrl = tmpDir.toURI().toURL();
        Assert.assertTrue(cp.isPointingToDirectory(tmpDirUrl));

        // Test file - get normal URL
        File tmpFile = File.createTempFile(tmpDir.getAbsolutePath(), "a test file");
        URL tmpFileUrl = tmpFile.toURI().toURL();
        Assert.assertFalse(cp.isPointingToDirectory(tmpFileUrl));

        // Transform test file into directory, retest
        Assert.assertTrue(tmpFile.delete());
        Assert.assertTrue(tmpFile.mkdir());
        // The URI is rebuilt because the path is now a directory, so its URI gains a trailing
        // slash.
        tmpFileUrl = tmpFile.toURI().toURL();
        Assert.assertTrue(cp.isPointingToDirectory(tmpFileUrl));

        // A file URL on a drive letter must not be reported as a directory.
        URL windowsUrl = new URL("file:///Z:/dir/file.txt");
        Assert.assertFalse(cp.isPointingToDirectory(windowsUrl));
    }

    /*
     * Utility method to get MD5 hash of a file
     */
    public byte[] getMD5(File file) throws Exception {

        // Reads in 1024-byte blocks until read returns -1, feeding the digest only the bytes
        // actually read; a zero-length read adds nothing.
        try (InputStream fis = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            MessageDigest complete = MessageDigest.getInstance("MD5");
            int numRead;
            do {
                numRead = fis.read(buffer);
                if (numRead > 0) {
                    complete.update(buffer, 0, numRead);
                }
            } while (numRead != -1);

            return complete.digest();
        }
    }

    /**
     * Default expectation when the standard loader is used.
     */
    private void findFiles(String prefix) throws IOException {
        findFiles(prefix, "conf/mdb.properties");
    }

    private void findFiles(String prefix, String... expected) throws IOException {
        // The escaped dot matches only a literal '.', so conf/mdb.properties matches but a name
        // such as conf/mdbX does not.
        String[] mdbConf = cp.findFiles("conf/mdb\\..*");
        Assert.assertArrayEquals(prefix, expected, mdbConf);

        // Double-check that we do get no results when we do not search for
        // anything in particular
        String[] testConf = cp.findFiles("conf2/mdb.*");
        Assert.assertEquals(prefix + ": No match", testConf.length, 0);
    }

    @Test
    public void testFindFileWithSecurityManager() throws MalformedURLException {
        // Installs the restrictive manager; it stays in place until the next setUp removes it.
        System.setSecurityManager(new MySecurityManager());

        // Loader rooted at the working directory, so the search walks the project tree while the
        // manager is active.
        URL[] urls = new URL[] { new File(".").toURI().toURL() };
        URLClassLoader classLoader = new URLClassLoader(urls);
        cp.setClassLoader(classLoader);

        try {
            // exists() triggers checkRead on a path ending in logging.properties, the one read the
            // manager passes to the default check. Reaching fail means that read was not blocked.
            File loggingConf = new File("conf/logging.properties");
            Assert.assertTrue(loggingConf.getAbsolutePath(), loggingConf.exists());
            Assert.fail("No exception thrown -- should have thrown exception on access to file");
        } catch (SecurityException e) {
            logger.info("Caught expected exception"); // fine, the security manager works
        }

        // The search must return an empty array rather than throw while the manager is active.
        String[] files = cp.findFiles("conf/deprecated.properties");
        Assert.assertEquals("Looking for deprecated.properties", 0, files.length);

        String fileName = ClassPath.class.getName().replace('.', '/');
        logger.info("Looking for " + fileName);
        // Slash-separated class name with no extension; under the working-directory loader either
        // one or two matches are accepted.
        files = cp.findFiles(fileName); // should find a class
        Assert.assertTrue(files.length == 1 || files.length == 2);
    }

    @Test
    public void testGetJarPath() throws GaiaResourceAccessException {
        // The first argument is a regex and the second a colon-separated list. '[a-z].test.jar'
        // matches only b.test.jar, since a.jar.b and c.e.f do not end in test.jar.
        String jarPath = cp.getJarPath("[a-z].test.jar", "a.jar.b:b.test.jar:c.e.f");
        Assert.assertTrue("b.test.jar".equals(jarPath));
    }

    @Test
    public void testGetAttributeFromJar() throws Exception {
        // Prints main and per-section manifest attributes; none of this printing feeds an
        // assertion.
        String jarFilePath = "data/test/Test.jar";
        JarFile jfile = new JarFile(jarFilePath);
        Manifest manifest = jfile.getManifest();
        // print attributes
        System.out.println("====Main Attributes====");
        Attributes ats = manifest.getMainAttributes();
        for (Object a : ats.keySet())
            System.out.println("      Attribute:" + a.toString() + " Value:" + ats.getValue((Attributes.Name) a));
        Map<String, Attributes> mattr = manifest.getEntries();
        System.out.println("====All Attributes====");
        for (Object e : mattr.keySet()) {
            System.out.println("Entry:" + e.toString() + " Attributes:");
            ats = mattr.get(e);
            for (Object a : ats.keySet())
                System.out.println("      Attribute:" + a.toString() + " Value:" + ats.getValue((Attributes.Name) a));
        }
        System.out.println("=======================");

        // Closed before ClassPath opens the same jar itself.
        jfile.close();
        String entryFromJar = cp.getAttributeFromJar(jarFilePath, "productId");
        System.err.println("productId=" + entryFromJar);
        Assert.assertEquals("110", entryFromJar);
        // Module-Title appears in more than one section (see the next test), so either value is
        // accepted.
        entryFromJar = cp.getAttributeFromJar(jarFilePath, "Module-Title");
        System.err.println("Module-Title=" + entryFromJar);
        boolean entryIsGaiaTools = entryFromJar.equals("GaiaTools");
        boolean entryIsTestModule = entryFromJar.equals("TestModule");
        Assert.assertTrue("Unexpected Module-Title from entry: " + entryFromJar, entryIsGaiaTools || entryIsTestModule);
    }

    @Test
    public void testGetAtttributeFromEntry() throws GaiaResourceAccessException {
        String jarFilePath = "data/test/Test.jar";
        // The third argument names a manifest section; the second call shows that attribute and
        // section names are matched regardless of case.
        String title = cp.getAttributeFromJar(jarFilePath, "Module-Title", "dpac");
        Assert.assertEquals("GaiaTools", title);

        title = cp.getAttributeFromJar(jarFilePath, "mOdUlE-Title", "dPaC");
        Assert.assertEquals("GaiaTools", title);

        // A different section gives that section's own value for the same attribute.
        title = cp.getAttributeFromJar(jarFilePath, "Module-Title", "anotherSection");
        Assert.assertEquals("TestModule", title);
    }

    /**
     * Fails if reading the large manifest takes longer than ten seconds.
     */
    @Test(timeout = 10000L)
    public void testGetAttributeFromJar_bigManifest() throws GaiaResourceAccessException {
        String jarFilePath = "data/test/MDBExplorerStandalone.manifestOnly.jar";
        String svnRevision = cp.getAttributeFromJar(jarFilePath, "Svn-Revision");
        String expected = "339592M";
        Assert.assertEquals(expected, svnRevision);
    }

    @Test
    public void testGetClasses() throws ClassNotFoundException {
        Class<AstroElementary> interfaceClass = AstroElementary.class;
        List<Class<?>> classes = cp.getClasses(interfaceClass.getName());
        // For an interface name the result must contain exactly one class, the interface itself.
        Assert.assertEquals(1, classes.size());
        Assert.assertTrue(classes.contains(interfaceClass));
    }

    /*
     * Test findFiles(..) when the requested file is in a JAR.
     * 
     * Note: This code depends on GaiaTools for classes in the DM.
     */
    @Test
    public void testFindFilesFromJAR() {
        Class<GaiaException> jarClass = GaiaException.class;
        // A class packaged in a library jar, so the search has to look inside jar entries.
        checkFindFiles(jarClass);

        // Check for a class that is just an interface
        Class<AstroElementary> interfaceClass = AstroElementary.class;

        checkFindFiles(interfaceClass);
    }

    /**
     * Each class name must resolve to exactly one file on the default classpath.
     */
    private void checkFindFiles(Class<?> clz) {
        String fileName = clz.getName().replace('.', '/');
        logger.info("Looking for " + fileName);
        String[] found = cp.findFiles(fileName);
        Assert.assertEquals(clz.getName(), 1, found.length);
    }

    /*
     * Checks that a class file path matches the class-file pattern
     */
    @Test
    public void testPattern() {
        String dir = "/home/user/eclipse/gaia-2013-04/GaiaTools_trunk/classes/";
        String pattern = "gaia/cu1/tools/graphics/util/SimpleTooltipGeneratorImpl";
        // Any prefix ending in '/', then the slash path; the unescaped dot before "class" matches
        // any character.
        Pattern patternObj = Pattern.compile(".*/" + pattern + ".class");
        String file = dir + pattern + ".class";
        Assert.assertTrue(file + "\ndoes not match: " + patternObj, patternObj.matcher(file).matches());
    }
}
