/*
 * Gives JUnit 4 tests a shared base. Before each test it loads the default and test property
 * files, installs a fresh DefaultGaiaFactory and drops any solution id factory left from an
 * earlier test. Helpers fill a store with random objects tagged with one solution id, and build a
 * jar that holds only a manifest and add it to the class path property. getSolutionIdFactory
 * builds its factory lazily and hands the same MockClassPath to both the generator and the
 * factory, so a test can steer both through getClassPath.
 */
package gaia.cu1.tools.util.solutionid.test;

import gaia.cu1.tools.dal.DatabaseStore;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.jdbc.JdbcStore;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.DefaultGaiaFactory;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;
import gaia.cu1.tools.util.solutionid.AbstractSolutionIdGenerator;
import gaia.cu1.tools.util.solutionid.SolutionIdFactory;
import gaia.cu1.tools.util.solutionid.SolutionIdFactoryImpl;
import gaia.cu1.tools.util.solutionid.SolutionIdGenerator;
import gaia.cu1.tools.util.test.MockClassPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple infrastructure for test cases where some sample data has to be filled
 * in a database.
 */
public class InfraSetup extends GaiaJunit4TestCase {
    private static final Logger logger = LoggerFactory
            .getLogger(InfraSetup.class);
    public static final String DBNAME = "qtest";
    /**
     * Built by getSolutionIdFactory on first use and set back to null by resetSolutionIdFactory;
     * null means the next call builds a new one.
     */
    private SolutionIdFactoryImpl factory;
    /**
     * Created together with the factory and shared with its generator; null until
     * getSolutionIdFactory first runs and again after a reset.
     */
    private MockClassPath classPath;

    @Before
    public void setUp() throws Exception {
        PropertyLoader.load();
        PropertyLoader.load("gaiatest.properties", true);
        PropertyLoader.load("derbytest.properties", true);
        // The factory is replaced first and the cached solution id factory dropped after, so the
        // next getSolutionIdFactory builds on this test's generator and not on one from an earlier
        // test.
        GaiaFactory.setFactory(new DefaultGaiaFactory());
        resetSolutionIdFactory();
    }

    /**
     * Each class must be a GaiaRoot subtype because the cast below is unchecked and nothing checks
     * it here. For each class the table is created if missing, and nObj random objects stamped
     * with solutionId are added. With nObj of zero, tables are still created and the commit still
     * runs.
     */
    protected void fillInSomeData(DatabaseStore st, Class<?>[] classes,
            long solutionId, int nObj) throws GaiaException {
        for (Class<?> c : classes) {
            @SuppressWarnings("unchecked")
            ObjectFactory<GaiaRoot> fact = new ObjectFactory<GaiaRoot>(
                    (Class<GaiaRoot>) c);
            st.createTableIfMissing(c);
            for (int i = 0; i < nObj; i++) {
                GaiaRoot g = fact.getObject();
                g.fillWithRandomValues();
                g.setSolutionId(solutionId);
                st.addObject(g);
            }
        }
        // One commit after the loop covers the objects of every class at once.
        st.commit();
    }

    /**
     * Same steps as the array overload, but for a single class on a JdbcStore.
     */
    @SuppressWarnings("unchecked")
    protected void fillInSomeData(JdbcStore st, Class<?> dmClass,
            long solutionId, int nObj) throws GaiaException {
        ObjectFactory<GaiaRoot> fact = new ObjectFactory<GaiaRoot>(
                (Class<GaiaRoot>) dmClass);
        st.createTableIfMissing(dmClass);
        for (int i = 0; i < nObj; i++) {
            GaiaRoot g = fact.getObject();
            g.fillWithRandomValues();
            g.setSolutionId(solutionId);
            st.addObject(g);
        }
        st.commit();
    }

    /**
     * Create test jar file and add it to the class path property, unless it
     * is already there.
     * 
     * @param productName
     * @param version
     * @return the created jar file, or null if it was already on the class path
     * @throws IOException
     */
    public File createTestJar(String productName, String version)
            throws IOException {
        // For productName "abc" and version "1.0" this gives "abc-1.0.jar". It is a relative name,
        // so the file is made in the working directory.
        String swfJar = productName + "-" + version + ".jar";
        String oldPath = PropertyLoader.getProperty("java.class.path");
        // This is a substring test on the whole path string, so any entry whose text contains the
        // jar name counts as present and no jar is created.
        if (!oldPath.contains(swfJar)) {
            File dummyJar = new File(swfJar);
            // The jar is removed when the JVM exits, so repeated runs don't leave files behind.
            dummyJar.deleteOnExit();
            createJarArchive(dummyJar, version);
            // The absolute path is appended with the platform separator, for example ":" on Unix.
            // Only the property is changed, not the running class loader.
            String newPath = oldPath + File.pathSeparatorChar
                    + dummyJar.getAbsolutePath();
            PropertyLoader.setProperty("java.class.path", newPath);
            return dummyJar;
        }
        return null;
    }

    /**
     * Create an archive with the provided manifest (version added).
     * 
     * @param archiveFile
     * @param version
     */
    private void createJarArchive(File archiveFile, String version)
            throws IOException {

        // It starts as null so the finally block closes the stream only if it was actually opened.
        JarOutputStream out = null;

        try {
            // Generate the JAR file.

            Manifest manifest = new Manifest();
            // put some attributes
            Attributes attrs = manifest.getMainAttributes();
            attrs.put(Attributes.Name.MANIFEST_VERSION, "1.0");
            attrs.put(new Attributes.Name("mdbSolutionId"), "1.0");
            // Version carries the caller's value. The other attributes are fixed and the same for
            // every jar created here.
            attrs.put(new Attributes.Name("Version"), version);
            attrs.put(new Attributes.Name("productId"), "180");
            attrs.put(new Attributes.Name("dpcSolutionId"), "100077");

            // write the jar file
            FileOutputStream stream = new FileOutputStream(archiveFile);
            // No entries are ever written, so closing the stream leaves a jar that holds only this
            // manifest.
            out = new JarOutputStream(stream, manifest);

            logger.info("JAR created " + archiveFile.getAbsolutePath());

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Error: " + ex.getMessage());
            throw new IOException("Could not create " + archiveFile, ex);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    protected SolutionIdFactory getSolutionIdFactory() throws GaiaException {
        if (factory == null) {
            classPath = new MockClassPath();

            SolutionIdGenerator generator = GaiaFactory.getSolutionIdUtil();
            // Only generators derived from AbstractSolutionIdGenerator get the mock class path.
            // Any other generator is used as it is.
            if (generator instanceof AbstractSolutionIdGenerator) {
                AbstractSolutionIdGenerator abstractGen = (AbstractSolutionIdGenerator) generator;
                abstractGen.setClassPathUtil(classPath);
            }
            factory = new SolutionIdFactoryImpl(generator);
            factory.setClassPathUtil(classPath);
        }
        return factory;
    }

    protected void resetSolutionIdFactory() {
        factory = null;
        classPath = null;
    }

    /**
     * Returns null before getSolutionIdFactory has run or after resetSolutionIdFactory.
     */
    protected MockClassPath getClassPath() {
        return classPath;
    }

}
