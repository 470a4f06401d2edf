/*
 * Checks that GaiaTools.getVersion picks the Implementation-Version of the one class path jar
 * holding the GaiaTools class, whatever its position, and returns null when no jar holds it.
 */
package gaia.cu1.tools.test;

import gaia.cu1.tools.GaiaTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.Assert;
import org.junit.Test;

/**
 * The version of the library is read from the jar of a class path that holds GaiaTools.
 */
public class GaiaToolsVersionTest {

    /**
     * Writes a temporary jar, deleted at exit, whose manifest carries the given version and whose
     * single empty entry is either the GaiaTools class path or an unrelated one.
     */
    private static File jar(String version, boolean withGaiaTools) throws Exception {
        File f = File.createTempFile("gaiatools", ".jar");
        f.deleteOnExit();
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(f), mf)) {
            out.putNextEntry(new ZipEntry(withGaiaTools ? "gaia/cu1/tools/GaiaTools.class" : "other/Other.class"));
            out.closeEntry();
        }
        return f;
    }

    @Test
    public void testGetVersion() throws Exception {
        String tools = jar("15.3.7", true).getPath();
        String other = jar("15.2.5", false).getPath();
        // Both orders must give 15.3.7, so the version of the other jar, 15.2.5, is never taken.
        Assert.assertEquals("15.3.7", GaiaTools.getVersion(other + File.pathSeparator + tools));
        Assert.assertEquals("15.3.7", GaiaTools.getVersion(tools + File.pathSeparator + other));
        Assert.assertNull(GaiaTools.getVersion(other));
    }
}
