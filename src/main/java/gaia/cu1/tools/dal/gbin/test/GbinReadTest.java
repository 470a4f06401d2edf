/*
 * Runs each read path of the gbin reader against each generated test file and checks that each
 * path returns the expected record count. JUnit's Parameterized runner gets one GbinType per run
 * from params(). The constructor asks TestGbinGenerator for that type's file and expected count.
 * Test methods build a reader through GbinFactory from a File, a buffered stream or a
 * DataInputStream, or load the file with GaiaRootGaiaTable, then count records with the static
 * helpers readAll, readAllInChunks or doIterator, each of which closes the reader.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.tools.dal.file.GaiaRootGaiaTable;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.FileUtils;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The runner builds one instance per element of params(), so every test method runs once for each
 * GbinType.
 */
@RunWith(value = Parameterized.class)
public class GbinReadTest {

    private final static Logger logger = LoggerFactory.getLogger(GbinReadTest.class);
    /**
     * All three fields are set in the constructor and read by each test method of that instance.
     */
    private TestGbinGenerator.GbinType testType;
    private TestGbinGenerator.TestInfo testInfo;
    private String testDesc;

    @BeforeClass
    public static void setup() throws Exception {
        // Loads properties once before the test instances are created, so the generator and
        // readers built in the constructor and tests see them.
        PropertyLoader.load();
    }

    @Parameterized.Parameters
    public static Collection<?> params() {
        TestGbinGenerator.GbinType[] values = TestGbinGenerator.allTests();
        List<Object[]> constructorArgs = new ArrayList<>(values.length);
        for (TestGbinGenerator.GbinType t : values) {
            // Parameterized spreads each array over the constructor's parameters, so each type
            // goes in a one-element array to match the single-argument constructor.
            constructorArgs.add(new Object[] { t });
        }
        return constructorArgs;
    }

    public GbinReadTest(TestGbinGenerator.GbinType t) throws Exception {
        logger.info("Type: " + t);
        this.testType = t;
        // A fresh generator is built for each instance and returns the file and expected element
        // count for this type.
        testInfo = new TestGbinGenerator().getGbin(t);
        // Appended to every assertion message so a failure names the type, file and expected
        // count.
        testDesc = "test " + testType + " file: " + testInfo.file.getPath() + " expectedElements: " + testInfo.expectedNumElements;
    }

    @Test
    public void testReadAll() throws GaiaException, Exception {
        int c = readAll(GbinFactory.getGbinReader(testInfo.file));
        Assert.assertEquals("The number of records read was different to the expected number for test " + testDesc,
                testInfo.expectedNumElements, c);
    }

    @Test
    public void testReadChunk() throws GaiaException, Exception {
        // Same check as testReadAll, but the records are gathered by repeated readChunkToList
        // calls rather than one readAllToList call.
        int c = readAllInChunks(GbinFactory.getGbinReader(testInfo.file));
        Assert.assertEquals("The number of records read was different to the expected number for test " + testDesc,
                testInfo.expectedNumElements, c);
    }

    @Test
    public void testReadAllFromStream() throws Exception {
        InputStream is = new BufferedInputStream(new FileInputStream(testInfo.file));
        // Builds the reader from an open stream rather than a File; readAll closes the reader once
        // it has the count.
        int c = readAll(GbinFactory.getGbinReader(is));
        Assert.assertEquals("The number of records read was different to the expected number for test " + testDesc,
                testInfo.expectedNumElements, c);
    }

    @Test
    public void testReadAllFromDataInputStream() throws Exception {
        // The same stream test, with the buffered stream first wrapped in a DataInputStream.
        DataInputStream is = new DataInputStream(new BufferedInputStream(new FileInputStream(testInfo.file)));
        int c = readAll(GbinFactory.getGbinReader(is));
        Assert.assertEquals("The number of records read was different to the expected number for test " + testDesc,
                testInfo.expectedNumElements, c);
    }

    @Test
    public void testIterator() throws Exception {
        int c = doIterator(GbinFactory.getGbinReader(testInfo.file));
        Assert.assertEquals("The number of records read was different to the expected number for test " + testDesc,
                testInfo.expectedNumElements, c);
    }

    @Test
    public void testReadUsingGaiaRootGaiaTable() throws Exception {
        // Loads the whole file through the table wrapper by absolute path and counts the objects
        // it holds.
        GaiaRootGaiaTable gt = new GaiaRootGaiaTable(testInfo.file.getAbsolutePath());
        Assert.assertEquals("The number of records read was different to the expected number for test " + testDesc,
                testInfo.expectedNumElements, gt.getContents().size());
    }

    @Test
    public void testGetCount() throws Exception {
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(testInfo.file);
        // Takes the count reported by the reader without reading any records.
        long c = reader.getCount();
        reader.close();
        Assert.assertEquals("The returned count was different to the expected number for test " + testDesc,
                testInfo.expectedNumElements, c);
    }

    @Test
    public void testMetaData() throws Exception {
        // Only prints the metadata summary and the detailed description; the test fails only if
        // one of these calls throws.
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(testInfo.file);
        GbinMetaData meta = reader.getGbinMetaData();
        reader.close();
        System.out.println(meta.toString());
        System.out.println("=======");
        System.out.println(meta.buildDescription(true));
    }
    
    @Test
    public void testReadWriteRead() throws Exception {
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(testInfo.file);
        ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
        // The full contents are kept in memory so they can be written back out below.
        reader.readAllToList(list);
        reader.close();
        File outputFolder = new File(FileUtils.DEFAULT_TEMP_DATA_LOCATION);
        outputFolder.mkdirs();
        File outputFile = new File(outputFolder, "test.gbin");
        try {
            // The reader is already closed, but writerForReader uses only its class, so closing it
            // first does no harm.
            GbinWriter writer = writerForReader(reader);
            writer.writeToFile(outputFile, list, false);
            list.clear();
            // Reads the written file back through the factory, which must parse it without
            // throwing.
            readAll(GbinFactory.getGbinReader(outputFile));
        } finally {
            // Runs even when writing or re-reading throws, so the temporary file is removed in
            // either case.
            outputFile.delete();
        }
    }

    /**
     * Derives the writer class from the reader's class name. For example, GbinReaderV3 becomes
     * GbinWriterV3, while GbinReaderV1 becomes GbinWriterV1 and then GbinWriterV2. Any failure to
     * load or instantiate the class, including a missing public no-argument constructor, is
     * rethrown as GaiaDataAccessException.
     */
    private static GbinWriter writerForReader(GbinReader<GaiaRoot> reader) throws GaiaDataAccessException {
        String clazzName = reader.getClass().getName();
        // String.replace changes every occurrence in the fully qualified name, not just the one in
        // the simple class name.
        clazzName = clazzName.replace("Reader", "Writer");
        if (clazzName.endsWith("V1"))
            clazzName = clazzName.replace("V1", "V2"); // V1 data is written with the V2 writer
        try {
            return Class.forName(clazzName).asSubclass(GbinWriter.class).newInstance();
        } catch (Exception e) {
            throw new GaiaDataAccessException(e);
        }
    }

    // ===================================
    // Helper assertion and utility methods

    public static void assertReadUpTo(GbinReader<GaiaRoot> reader, int expectedTotal) throws GaiaDataAccessException {
        // Calls next() at most expectedTotal times and only while hasNext() is true. If only 7
        // records remain when 10 are expected, count ends at 7 and the assertion fails; extra
        // records are left unread and the reader stays open.
        long count = 0;
        for (int i = 0; i < expectedTotal; i++) {
            if (reader.hasNext()) {
                reader.next();
                count++;
            }
        }
        logger.debug("readupTo read {} items", count);
        Assert.assertEquals(expectedTotal, count);
    }

    public static void assertReadChunk(GbinReader<GaiaRoot> reader, long expectedCount, boolean expectedNeedReadAgain)
            throws GaiaDataAccessException {
        // A fresh list means its size counts only the items returned by this one chunk read.
        ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
        // The return value says whether another chunk read is needed; both it and the item count
        // are asserted.
        boolean result = reader.readChunkToList(list);
        logger.debug("readChunk read {} items, readAgain = {}", list.size(), result);
        Assert.assertEquals("number of items read not as expected", expectedCount, list.size());
        Assert.assertEquals("needReadAgain return value not as expected", expectedNeedReadAgain, result);
    }

    public static int readAll(GbinReader<GaiaRoot> reader) throws GaiaDataAccessException {
        ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
        reader.readAllToList(list);
        reader.close();
        logger.debug("readAll read {} items", list.size());
        return list.size();
    }

    /**
     * Each call appends to the same list, so the list ends up holding every record read. The items
     * of the final call are added even though that call returns false.
     */
    public static int readAllInChunks(GbinReader<GaiaRoot> reader) throws GaiaDataAccessException {
        ArrayList<GaiaRoot> list = new ArrayList<GaiaRoot>();
        while (true) {
            if (!reader.readChunkToList(list))
                break;
        }
        reader.close();
        logger.debug("readAllInChunks read {} items", list.size());
        return list.size();
    }

    public static int doIterator(GbinReader<GaiaRoot> reader) throws Exception {
        int c = 0;
        // Counts one record per next() call until the reader reports no more.
        while (reader.hasNext()) {
            reader.next();
            c++;
        }
        reader.close();
        logger.debug("{}", c);
        return c;
    }

}
