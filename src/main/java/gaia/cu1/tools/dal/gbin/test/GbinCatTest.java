/*
 * Exercises the GbinCat command-line tool end to end through GbinCat.doMain. Each test writes gbin
 * files into a per-test temporary folder with writeObjects, runs doMain with option flags and
 * paths, then checks the exit code and counts objects with countObjects or countChunkSizes. The
 * input files must keep their counts unchanged, and the output holds the sum of the inputs. The
 * last path given is the output, or the file that is appended to with --append, and no output file
 * is created under --dry-run.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.gaiatools.test.dm.AgisSource;
import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.gbin.GbinCat;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.io.File;
import java.util.ArrayList;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests for GbinCat.
 * 
 */
public class GbinCatTest extends GaiaJunit4TestCase {
    private static final File tempRoot = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
    
    /**
     * A fresh folder is created under tempRoot before each test and deleted after it, so files
     * from one test never reach another.
     */
    @Rule
    public TemporaryFolder tempFolder = new TemporaryFolder(tempRoot);
    
    @BeforeClass
    public static void mkTempDir() {
        // The TemporaryFolder rule creates its folder inside this parent, so the parent has to
        // exist before the first test starts.
        tempRoot.mkdirs();
    }
    
    @Test
    public void test() throws Exception {
        File f1 = writeObjects(XmInitialGaiaSource.class, 10, tempFolder.newFile(), false);
        // Appends a write of zero objects between two non-empty writes, so f1 still has to read
        // back as exactly 10 + 0 + 10 = 20 objects.
        writeObjects(XmInitialGaiaSource.class, 0, f1, true);
        writeObjects(XmInitialGaiaSource.class, 10, f1, true);
        File f2 = writeObjects(XmInitialGaiaSource.class, 5, tempFolder.newFile(), false);
        File f3 = writeObjects(XmInitialGaiaSource.class, 7, tempFolder.newFile(), false);
        File output = tempFolder.newFile("outputfile.gbin");
        
        // The final argument is taken as the output; the three before it are concatenated into it,
        // giving 20 + 5 + 7 = 32 objects.
        int exitCode = GbinCat.doMain(new String[] { f1.getAbsolutePath(), f2.getAbsolutePath(), f3.getAbsolutePath(), output.getAbsolutePath() });
        
        Assert.assertEquals(0, exitCode);
        Assert.assertEquals(20, countObjects(f1));
        Assert.assertEquals(5, countObjects(f2));
        Assert.assertEquals(7, countObjects(f3));
        Assert.assertEquals(20 + 5 + 7, countObjects(output));
    }
    
    @Test
    public void testDryRun() throws Exception {
        File f1 = writeObjects(XmInitialGaiaSource.class, 10, tempFolder.newFile(), false);
        writeObjects(XmInitialGaiaSource.class, 0, f1, true);
        writeObjects(XmInitialGaiaSource.class, 10, f1, true);
        File f2 = writeObjects(XmInitialGaiaSource.class, 5, tempFolder.newFile(), false);
        File f3 = writeObjects(XmInitialGaiaSource.class, 7, tempFolder.newFile(), false);
        File output = tempFolder.newFile("outputfile.gbin");
        // Deleting the file keeps only a unique path, so assertFalse(output.exists()) afterwards
        // can show that --dry-run wrote nothing.
        output.delete(); // we don't need this file (just a name)
        
        int exitCode = GbinCat.doMain(new String[] { "--dry-run", f1.getAbsolutePath(), f2.getAbsolutePath(), f3.getAbsolutePath(), output.getAbsolutePath() });
        
        Assert.assertEquals(0, exitCode);
        Assert.assertEquals(20, countObjects(f1));
        Assert.assertEquals(5, countObjects(f2));
        Assert.assertEquals(7, countObjects(f3));
        Assert.assertFalse(output.exists());
    }
    
    @Test
    public void testRecursive() throws Exception {
        // A folder is passed as an input argument in place of files, so doMain has to accept a
        // directory and still exit with 0.
        File subFolder = tempFolder.newFolder();
        File f1 = File.createTempFile("tmp1", ".gbin", subFolder);
        File f2 = File.createTempFile("tmp1", ".gbin", subFolder);
        writeObjects(XmInitialGaiaSource.class, 10, f1, false);
        writeObjects(XmInitialGaiaSource.class, 10, f1, true);
        writeObjects(XmInitialGaiaSource.class, 5, f2, false);
        File f3 = writeObjects(XmInitialGaiaSource.class, 7, tempFolder.newFile(), false);
        File output = tempFolder.newFile("outputfile.gbin");
        output.delete(); // we don't need this file (just a name)
        
        int exitCode = GbinCat.doMain(new String[] { "--dry-run", subFolder.getAbsolutePath(), f3.getAbsolutePath(), output.getAbsolutePath() });
        
        Assert.assertEquals(0, exitCode);
        Assert.assertEquals(20, countObjects(f1));
        Assert.assertEquals(5, countObjects(f2));
        Assert.assertEquals(7, countObjects(f3));
        Assert.assertFalse(output.exists());
    }

    @Test
    public void testMixed() throws Exception {
        File f1 = writeObjects(XmInitialGaiaSource.class, 10, tempFolder.newFile(), false);
        File f2 = writeObjects(XmInitialGaiaSource.class, 5, tempFolder.newFile(), false);
        // This input holds a different data model class from the other two, so the output mixes
        // types and must still hold 10 + 5 + 7 objects.
        File f3 = writeObjects(AgisSource.class, 7, tempFolder.newFile(), false);
        File output = tempFolder.newFile("outputfile.gbin");
        
        int exitCode = GbinCat.doMain(new String[] { f1.getAbsolutePath(), f2.getAbsolutePath(), f3.getAbsolutePath(), output.getAbsolutePath() });
        
        Assert.assertEquals(0, exitCode);
        Assert.assertEquals(10, countObjects(f1));
        Assert.assertEquals(5, countObjects(f2));
        Assert.assertEquals(7, countObjects(f3));
        Assert.assertEquals(10 + 5 + 7, countObjects(output));
    }

    @Test
    public void testAppend() throws Exception {
        File f1 = writeObjects(XmInitialGaiaSource.class, 10, tempFolder.newFile(), false);
        File f2 = writeObjects(XmInitialGaiaSource.class, 5, tempFolder.newFile(), false);
        
        // With --append there is no separate output, and the last path receives the earlier ones:
        // f2 grows from 5 to 10 + 5 objects while f1 stays at 10.
        int exitCode = GbinCat.doMain(new String[] { "--append", f1.getAbsolutePath(), f2.getAbsolutePath() });
        
        Assert.assertEquals(0, exitCode);
        Assert.assertEquals(10, countObjects(f1));
        Assert.assertEquals(10 + 5, countObjects(f2));
    }

    @Test
    public void testRechunk() throws Exception {
        File f1 = writeObjects(XmInitialGaiaSource.class, 10, tempFolder.newFile(), false);
        File f2 = writeObjects(XmInitialGaiaSource.class, 5, tempFolder.newFile(), false);
        File output = tempFolder.newFile("outputfile.gbin");
        
        // The same output file is reused across the four runs below, so each run must replace the
        // previous contents instead of appending to them; each count stays 15.
        int exitCode = GbinCat.doMain(new String[] { "--rechunk-size", "3", f1.getAbsolutePath(), f2.getAbsolutePath(), output.getAbsolutePath() });
        
        Assert.assertEquals(0, exitCode);
        Assert.assertEquals(10, countObjects(f1));
        Assert.assertEquals(5, countObjects(f2));
        Assert.assertEquals(10 + 5, countObjects(output));
        // 15 objects in chunks of 3 split evenly into five full chunks, with no trailing partial
        // chunk.
        Assert.assertArrayEquals(new int[] { 3, 3, 3, 3, 3 }, countChunkSizes(output));
        
        exitCode = GbinCat.doMain(new String[] { "--rechunk-size", "7", f1.getAbsolutePath(), f2.getAbsolutePath(), output.getAbsolutePath() });
        
        Assert.assertEquals(0, exitCode);
        Assert.assertEquals(10, countObjects(f1));
        Assert.assertEquals(5, countObjects(f2));
        Assert.assertEquals(10 + 5, countObjects(output));
        // 15 objects in chunks of 7 give 7 and 7, and the remaining 15 - 14 = 1 object goes into a
        // last chunk.
        Assert.assertArrayEquals(new int[] { 7, 7, 1 }, countChunkSizes(output));
        
        exitCode = GbinCat.doMain(new String[] { "--rechunk-size", "1", f1.getAbsolutePath(), f2.getAbsolutePath(), output.getAbsolutePath() });
        
        Assert.assertEquals(0, exitCode);
        Assert.assertEquals(10, countObjects(f1));
        Assert.assertEquals(5, countObjects(f2));
        Assert.assertEquals(10 + 5, countObjects(output));
        Assert.assertArrayEquals(new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, countChunkSizes(output));

        exitCode = GbinCat.doMain(new String[] { "--rechunk-size", "100", f1.getAbsolutePath(), f2.getAbsolutePath(), output.getAbsolutePath() });
        
        Assert.assertEquals(0, exitCode);
        Assert.assertEquals(10, countObjects(f1));
        Assert.assertEquals(5, countObjects(f2));
        Assert.assertEquals(10 + 5, countObjects(output));
        // A chunk size above the total object count puts all 15 objects into one chunk.
        Assert.assertArrayEquals(new int[] { 15 }, countChunkSizes(output));
    }

    @Test
    public void testCommandLine() throws Exception {
        // An empty argument list, a single path, --help alone, and two paths of files that are
        // never created all end with exit code 1.
        int exitCode = GbinCat.doMain(new String[] {});
        Assert.assertEquals(1, exitCode);

        exitCode = GbinCat.doMain(new String[] { "foo.bar" });
        Assert.assertEquals(1, exitCode);

        exitCode = GbinCat.doMain(new String[] { "--help" });
        Assert.assertEquals(1, exitCode);

        exitCode = GbinCat.doMain(new String[] { "foo.bar", "fee.bar" });
        Assert.assertEquals(1, exitCode);
    }

    /**
     * Builds count new objects of clazz through an ObjectFactory and writes them in one
     * writeToFile call; appendFlag chooses between adding to outputFile and starting it over. The
     * same File is returned so creation and writing fit in one expression. A count of 0 still
     * makes the write call, with an empty list.
     */
    public static <E extends GaiaRoot> File writeObjects(Class<E> clazz, int count, File outputFile, boolean appendFlag) throws GaiaDataAccessException, GaiaException {
        ObjectFactory<E> fact = new ObjectFactory<E>(clazz);
        ArrayList<E> list = new ArrayList<E>();
        for (int i = 0; i < count; ++i) {
            E object = fact.getObject();
            list.add(object);
        }
        GbinFactory.getGbinWriter().writeToFile(outputFile, list, appendFlag);
        return outputFile;
    }

    /**
     * Counts records by stepping hasNext/next through the whole file; the finally block closes the
     * reader even when reading throws.
     */
    public static long countObjects(File file) throws GaiaException {
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(file);
        long c = 0;
        try {
            while (reader.hasNext()) {
                reader.next();
                c++;
            }
        } finally {
            reader.close();
        }
        return c;
    }
    
    /**
     * Returns the number of objects in each chunk, in file order, by reading one chunk at a time
     * into a reused list.
     */
    public static int[] countChunkSizes(File file) throws GaiaException {
        ArrayList<Integer> ints = new ArrayList<Integer>();
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(file);
        try {
            ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
            boolean hasMore = false;
            // A do-while runs at least once, so the result always has at least one entry,
            // including a single 0 entry if the first read adds nothing.
            do {
                // The return value says whether another chunk follows; the list is cleared after
                // its size is recorded so the sizes of different chunks do not add up.
                hasMore = reader.readChunkToList(list);
                ints.add(list.size());
                list.clear();
            } while(hasMore);
        } finally {
            reader.close();
        }
        // Copies the boxed list into an int array, because assertArrayEquals compares it with an
        // int[] literal.
        int[] result = new int[ints.size()];
        for(int i=0; i<ints.size();++i) {
            result[i] = ints.get(i);
        }
        return result;
    }
}
