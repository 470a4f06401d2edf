/*
 * Checks how GbinReaderV4 resolves stored classes when a custom ClassLoader is set with
 * setResolveClassLoader, and which data model version strings the gbin writer puts into the file
 * header. Classes are loaded from jar files through an OrderedClassLoader whose parent is the
 * system loader. The read tests compare the class loader of each decoded object with the custom
 * loader. The header tests load older model classes reflectively, write one instance, then read
 * "MdbVersion" and "DpcVersion" from the header.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.AstroElementaryImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReaderV4;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.ClassPath;
import gaia.cu1.tools.util.DmVersion;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.OrderedClassLoader;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.Ignore;
import org.junit.Test;

/**
 * This tests the usage of the customizable classloaders with the java serialisation + resolving.
 * 
 */
public class GbinClassLoaderTest extends GaiaJunit4TestCase {
    /**
     * Prebuilt input file whose records need a class that is absent from the test classpath and is
     * found only in GbinClassLoaderTestJar.jar.
     */
    private final File sampleFile = new File(FileUtils.DEFAULT_INPUT_DATA_LOCATION + File.separator + "GbinClassLoaderTestData.gbin");

    @Ignore
    @Test
    public void writeDummy() throws Exception {
        ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
        GbinFactory.getGbinWriter().writeToFile(sampleFile, list, false);
    }

    @Test
    public void testClassLoaderNotOnClassPath() throws Exception {
        ArrayList<GaiaRoot> items = new ArrayList<GaiaRoot>();
        // The cast is needed because setResolveClassLoader is called on the GbinReaderV4 type, not
        // through the GbinReader returned by the factory.
        GbinReaderV4<?> reader = (GbinReaderV4<?>) GbinFactory.getGbinReader(sampleFile);
        try {
            reader.readAllToList(items);
            Assert.fail("Exception expected");
        } catch (GaiaDataAccessException e) {
            // The resolve failure reaches the caller wrapped in a GaiaDataAccessException, with
            // the ClassNotFoundException kept as its cause.
            Assert.assertThat(e.getCause(), CoreMatchers.instanceOf(ClassNotFoundException.class));
        }
        reader.close();

        // load some custom class loader from resource
        URL[] urls =
                new URL[] { new URL("file://" + System.getProperty("user.dir") + "/data/test/GbinClassLoaderTestJar.jar") };
        // The system class loader is the parent, so classes absent from the jar can still come
        // from the normal classpath.
        ClassLoader customClassLoader = new OrderedClassLoader(urls, ClassLoader.getSystemClassLoader());

        reader = (GbinReaderV4<?>) GbinFactory.getGbinReader(sampleFile);
        // Must be called before readAllToList so that deserialisation looks up the stored class
        // names through the custom loader.
        reader.setResolveClassLoader(customClassLoader);
        reader.readAllToList(items);
        reader.close();

        // The decoded class must come from the custom loader, and its simple name must be
        // DummyClass as stored in the sample file.
        Assert.assertEquals(customClassLoader, items.get(0).getClass().getClassLoader());
        Assert.assertEquals("DummyClass", items.get(0).getClass().getSimpleName());
    }

    @Test
    public void testClassLoader() throws Exception {
        // first write a class that can be found by some level in the hierarchy
        XmInitialGaiaSource xm = new XmInitialGaiaSourceImpl();
        ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
        list.add(xm);

        File tmpFile = File.createTempFile("tmp", ".gbin");
        tmpFile.deleteOnExit();
        GbinFactory.getGbinWriter().writeToFile(tmpFile, list, false);

        // load some custom class loader from resource
        URL[] urls = new URL[] { new URL("file://" + new ClassPath().getJarPath("GaiaToolsDm")) };
        // The jar is found at run time through ClassPath, so the class of the written object is
        // present both in this jar and on the system classpath.
        ClassLoader customClassLoader = new OrderedClassLoader(urls, ClassLoader.getSystemClassLoader());

        GbinReaderV4<?> reader = (GbinReaderV4<?>) GbinFactory.getGbinReader(tmpFile);
        reader.setResolveClassLoader(customClassLoader);
        ArrayList<GaiaRoot> items = new ArrayList<GaiaRoot>();
        reader.readAllToList(items);

        // check
        Assert.assertEquals(ClassLoader.getSystemClassLoader(), list.get(0).getClass().getClassLoader());
        // The written object's class comes from the system loader, but the decoded copy must come
        // from the custom loader even though its parent could also supply the class.
        Assert.assertEquals(customClassLoader, items.get(0).getClass().getClassLoader());
    }

    @Test
    public void readWriteMdb() throws Exception {
        // load some old version from resource
        URL[] urls =
                new URL[] { new URL("file://" + System.getProperty("user.dir") + File.separator + "data" + File.separator
                        + "GaiaMdbDm-15.2.5.jar") };
        ClassLoader customClassLoader = new OrderedClassLoader(urls, ClassLoader.getSystemClassLoader());
        // Passing true initialises the class; asSubclass can only succeed if the loaded class sees
        // the same GaiaRoot type as this test.
        Class<? extends GaiaRoot> mdbClass =
                Class.forName(AstroElementaryImpl.class.getName(), true, customClassLoader).asSubclass(GaiaRoot.class);

        // The static dmVersion field is read by reflection because the class is known here only as
        // Class<? extends GaiaRoot>.
        String olderMdbDmVersion = (String) FieldUtils.readStaticField(mdbClass, "dmVersion");
        Assert.assertNotEquals("The class loaded from the jar file should have a different, older dmVersion value", "SB-19.0.2-RC-r18",
                olderMdbDmVersion);

        // write instance to temp gbin file
        File tempFile = File.createTempFile("GbinClassLoaderTest", ".gbin");
        tempFile.deleteOnExit();
        ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
        GaiaRoot o = mdbClass.newInstance();
        list.add(o);
        // The object is created from the jar-loaded class, so its model version differs from the
        // one compiled into this test.
        GbinFactory.getGbinWriter().writeToFile(tempFile, list, false);

        // read header and compare MdbVersion
        GbinReaderV4<?> headerReader = (GbinReaderV4<?>) GbinFactory.getGbinReader(tempFile);
        // Only the header is read, and the reader is closed right away without reading any
        // records.
        HashMap<String, Object> header = headerReader.getGbinFileHeader();
        headerReader.close();
        Object gbinMdbVersion = header.get("MdbVersion");
        // The header's MdbVersion has to equal the dmVersion of the class actually written, not
        // the version on the default classpath.
        Assert.assertEquals(olderMdbDmVersion, (String) gbinMdbVersion);

    }

    @Test
    public void readWriteDpc() throws Exception {

        // load some MDB AND some old DPC version from resource
        URL[] urls =
                new URL[] {
                        new URL("file://" + System.getProperty("user.dir") + File.separator
                                + FileUtils.DEFAULT_INPUT_DATA_LOCATION + File.separator + "GaiaToolsDm-14.0.0.jar"),
                        new URL("file://" + System.getProperty("user.dir") + File.separator + "data" + File.separator
                                + "GaiaMdbDm-15.2.5.jar") };
        // set class loader and get versions from both DPC and MDB
        ClassLoader customClassLoader = new OrderedClassLoader(urls, ClassLoader.getSystemClassLoader());
        // Both jars sit in one loader, so the DPC class and the MDB class are resolved from the
        // older jars in the order of the URL array.
        Class<? extends GaiaRoot> dpcClass =
                Class.forName(SimpleJobImpl.class.getName(), true, customClassLoader).asSubclass(GaiaRoot.class);
        Class<? extends GaiaRoot> mdbClass =
                Class.forName(AstroElementaryImpl.class.getName(), true, customClassLoader).asSubclass(GaiaRoot.class);

        String olderMdbDmVersion = (String) FieldUtils.readStaticField(mdbClass, "dmVersion");
        // The DPC version is taken through DmVersion, while the MDB version is read straight from
        // the static dmVersion field.
        String olderDpcDmVersion = DmVersion.getDpcVersion(dpcClass);

        // check versions are actually different from the latest
        Assert.assertNotEquals("The class loaded from the jar file should have a different, older dmVersion value", "SB-19.0.2-RC-r18",
                olderMdbDmVersion);
        Assert.assertNotEquals("The class loaded from the jar file should have a different, older dmVersion value", "SB-19.0-TR-r102310",
                olderDpcDmVersion);

        // write instance to temp gbin file
        File tempFile = File.createTempFile("GbinClassLoaderTest", ".gbin");
        tempFile.deleteOnExit();
        ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
        // Only a DPC object is written, yet the header check below also expects the MDB version
        // reached through the same custom loader.
        GaiaRoot o = dpcClass.newInstance();
        list.add(o);
        GbinFactory.getGbinWriter().writeToFile(tempFile, list, false);

        // read header and compare MdbVersion AND DpcVersion
        GbinReaderV4<?> headerReader = (GbinReaderV4<?>) GbinFactory.getGbinReader(tempFile);
        HashMap<String, Object> header = headerReader.getGbinFileHeader();
        headerReader.close();
        // Both header entries must match the versions read from the jar-loaded classes; a match
        // with the newer version strings would fail the earlier assertNotEquals checks.
        Assert.assertEquals(olderMdbDmVersion, header.get("MdbVersion"));
        Assert.assertEquals(olderDpcDmVersion, header.get("DpcVersion"));
    }

}
