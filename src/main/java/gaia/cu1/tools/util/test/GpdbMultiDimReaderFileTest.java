/*
 * Writes a small FITS binary table into a temporary directory and reads it back through
 * GpdbMultiDimReaderJarImpl. Two system properties point the reader at that directory with source
 * FILE. The test checks the row count and one cell, then checks that an absent path raises
 * GaiaDataAccessException. The finally block clears both properties and deletes the directory, so
 * later tests in the same JVM see neither.
 */
package gaia.cu1.tools.util.test;

import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.GpdbMultiDimReaderJarImpl;

import java.io.File;
import java.nio.file.Files;

import net.ivoa.fits.Fits;
import net.ivoa.fits.hdu.BinaryTableHDU;
import nom.tam.util.BufferedFile;

import org.junit.Assert;
import org.junit.Test;

/**
 * Reads a multi-dimensional parameter FITS file, written here, from the file system.
 */
public class GpdbMultiDimReaderFileTest {

    @Test
    public void testReadFromFileSystem() throws Exception {
        File root = Files.createTempDirectory("gpdb").toFile();
        File file = new File(root, "Nature/Test_Ephemeris.fits");
        // The temporary directory is new, so mkdirs must create "Nature" and return true.
        Assert.assertTrue(file.getParentFile().mkdirs());
        nom.tam.fits.Fits out = new nom.tam.fits.Fits();
        // Each double[] is one column of three rows: column 0 holds 1, 2, 3 and column 1 holds 4,
        // 5, 6.
        nom.tam.fits.BinaryTable table = new nom.tam.fits.BinaryTable(
                new Object[] { new double[] { 1, 2, 3 }, new double[] { 4, 5, 6 } });
        out.addHDU(new nom.tam.fits.BinaryTableHDU(nom.tam.fits.BinaryTableHDU.manufactureHeader(table), table));
        BufferedFile bf = new BufferedFile(file.getPath(), "rw");
        // Writing happens with the nom.tam classes, while the reader hands back the net.ivoa Fits
        // type.
        out.write(bf);
        // Closing writes out the buffered bytes before the reader opens the file.
        bf.close();
        System.setProperty(GpdbMultiDimReaderJarImpl.FS_PATH_PROPERTY, root.getPath());
        System.setProperty(GpdbMultiDimReaderJarImpl.SOURCE_PROPERTY, "FILE");
        try {
            Fits fits = new GpdbMultiDimReaderJarImpl().getFile("Nature/Test_Ephemeris.fits");
            // HDU 1 is read because the primary HDU sits at index 0 and the table comes after it.
            BinaryTableHDU hdu = (BinaryTableHDU) fits.getHDU(1);
            Assert.assertEquals(3, hdu.getNRows());
            // Column 1 is {4, 5, 6}, so element 1 is 5.0, and a delta of 0 demands an exact match.
            Assert.assertEquals(5.0, ((double[]) hdu.getColumn(1))[1], 0.0);
            try {
                new GpdbMultiDimReaderJarImpl().getFile("Nature/Missing.fits");
                Assert.fail("missing file read");
            } catch (GaiaDataAccessException e) {
                // expected
            }
        } finally {
            System.clearProperty(GpdbMultiDimReaderJarImpl.FS_PATH_PROPERTY);
            System.clearProperty(GpdbMultiDimReaderJarImpl.SOURCE_PROPERTY);
            org.apache.commons.io.FileUtils.deleteQuietly(root);
        }
    }
}
