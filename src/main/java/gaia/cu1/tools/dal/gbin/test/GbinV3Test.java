/*
 * Exercises V3 gbin files end to end through testUtil, which builds the writer and reader, appends
 * data and reports the format version. The writeToFile helper gives each test a fresh temporary
 * file written with a chosen strict flag. Later appends go through testUtil.writeTestData with the
 * append flag set. The tests cover strict-mode type rules, header fields, metadata text, counts
 * and chunk counts after appends, solution ID aggregation, empty files, iteration and partial
 * reads. Factory tests set reader and writer options through PropertyLoader and restore them in
 * finally blocks, so other tests see the previous configuration.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.gaiatools.test.dm.XmInitialGaiaSource;
import gaia.cu1.gaiatools.test.dmimpl.XmInitialGaiaSourceImpl;
import gaia.cu1.gaiatools.wb.dm.SimpleJob;
import gaia.cu1.gaiatools.wb.dmimpl.SimpleJobImpl;
import gaia.cu1.mdb.cu1.basictypes.dm.BSplineFittedAttitudeData;
import gaia.cu1.mdb.cu1.basictypes.dmimpl.BSplineFittedAttitudeDataImpl;
import gaia.cu1.mdb.cu1.dmimpl.BasicSourceImpl;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinReaderV3;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dal.gbin.GbinWriterV3;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.util.DmVersion;
import gaia.cu1.tools.util.GaiaJunit4TestCase;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Test suite for GbinFileV3.
 */
public class GbinV3Test extends GaiaJunit4TestCase {

    /**
     * A field initializer runs before a subclass constructor body. A subclass that assigns its own
     * util in its constructor, as GbinV4Test does, therefore replaces this one for every inherited
     * test, including the version number checked in the metadata tests.
     */
    protected GbinTestSupport.GbinTestUtil testUtil = new GbinTestSupport.GbinTestUtilV3();

    @Test
    public void testDpc() throws Exception {
        GaiaRoot testItem = new SimpleJobImpl();

        // A non-strict write of a DPC-type item must succeed, and the resulting file must open.
        File f = writeToFile(Arrays.asList(testItem), false);

        GbinReaderV3<GaiaRoot> reader = testUtil.createReader(f);
        reader.close();
    }

    @Test
    public void testDpcBad() throws Exception {
        GaiaRoot testItem = new SimpleJobImpl();

        try {
            // In strict mode a SimpleJobImpl must be rejected. Assert.fail throws an
            // AssertionError, which is not a GaiaDataAccessException, so a write that wrongly
            // succeeds still fails the test.
            writeToFile(Arrays.asList(testItem), true);
            Assert.fail("Exception excepted");
        } catch (GaiaDataAccessException e) {
            GbinTestSupport.assertExceptionContains("must contain only mdb", e);
        }
    }

    @Test
    public void testMdb() throws Exception {
        GaiaRoot testItem = new BSplineFittedAttitudeDataImpl();

        // Strict mode accepts an MDB type such as BSplineFittedAttitudeDataImpl.
        File f = writeToFile(Arrays.asList(testItem), true);

        GbinReaderV3<GaiaRoot> reader = testUtil.createReader(f);
        reader.close();
    }

    @Test
    public void testMdbMultiple() throws Exception {
        List<GaiaRoot> list = new ArrayList<GaiaRoot>();
        list.add(new BSplineFittedAttitudeDataImpl());
        list.add(new BasicSourceImpl());
        try {
            // Two different implementation types in one strict write must be rejected.
            writeToFile(list, true);
            Assert.fail("Exception expected");
        } catch (Exception e) {
            // Catching Exception does not swallow the AssertionError from Assert.fail, because
            // that is an Error.
            GbinTestSupport.assertExceptionContains("Only one type of object", e);
        }
    }

    @Test
    public void testMdbEmptyList() throws Exception {

        try {
            // A strict write of an empty list fails. testCountZero shows that non-strict empty
            // writes succeed.
            writeToFile(new ArrayList<GaiaRoot>(), true);
            Assert.fail("Exception expected");
        } catch (Exception e) {
            GbinTestSupport.assertExceptionContains("at least one object", e);
        }
    }

    @Test
    public void testHeaderDpc() throws Exception {
        GaiaRoot testItem = new SimpleJobImpl();
        // The expected DPC version is taken from the item itself, before it is written.
        String expectedDpcVersion = DmVersion.getDpcVersion(testItem);

        File f = writeToFile(Arrays.asList(testItem), false);

        GbinReaderV3<SimpleJob> reader = testUtil.createReader(f);
        // Header values are compared with equals, so their types matter: IsStrict must be a
        // Boolean and ResetThreshold a Long. The threshold is the value expected when writeToFile
        // sets none.
        Assert.assertEquals(expectedDpcVersion, reader.getGbinFileHeader().get(
                "DpcVersion"));
        Assert.assertEquals(DmVersion.getMdbVersion(), reader.getGbinFileHeader()
                .get("MdbVersion"));
        Assert.assertEquals(Boolean.FALSE, reader.getGbinFileHeader().get(
                "IsStrict"));
        Assert.assertEquals(Long.valueOf(52428800L),
                reader.getGbinFileHeader().get(
                        "ResetThreshold"));
        // ObjectType records the implementation class name, not the interface name.
        Assert.assertEquals(SimpleJobImpl.class.getName(), reader.getGbinFileHeader()
                .get("ObjectType"));
        reader.close();
    }

    @Test
    public void testHeaderMdb() throws Exception {
        GaiaRoot testItem = new BSplineFittedAttitudeDataImpl();

        File f = writeToFile(Arrays.asList(testItem), false);

        GbinReaderV3<SimpleJob> reader = testUtil.createReader(f);
        // An MDB-only item has no DPC version, so the header lookup must return null.
        Assert.assertNull(reader.getGbinFileHeader().get(
                "DpcVersion"));
        Assert.assertEquals(DmVersion.getMdbVersion(), reader.getGbinFileHeader()
                .get("MdbVersion"));
        Assert.assertEquals(Boolean.FALSE, reader.getGbinFileHeader().get(
                "IsStrict"));
        Assert.assertEquals(Long.valueOf(52428800L),
                reader.getGbinFileHeader().get(
                        "ResetThreshold"));
        Assert.assertEquals(BSplineFittedAttitudeDataImpl.class.getName(),
                reader.getGbinFileHeader().get("ObjectType"));
        reader.close();
    }

    @Test
    public void testHeaderMdbStrict() throws Exception {
        GaiaRoot testItem = new BSplineFittedAttitudeDataImpl();

        // This differs from testHeaderMdb only in the strict flag, and IsStrict follows it.
        File f = writeToFile(Arrays.asList(testItem), true);

        GbinReaderV3<BSplineFittedAttitudeData> reader = testUtil.createReader(f);
        Assert.assertNull(reader.getGbinFileHeader().get(
                "DpcVersion"));
        Assert.assertEquals(DmVersion.getMdbVersion(), reader.getGbinFileHeader()
                .get("MdbVersion"));
        Assert.assertEquals(Boolean.TRUE, reader.getGbinFileHeader().get(
                "IsStrict"));
        Assert.assertEquals(Long.valueOf(52428800L),
                reader.getGbinFileHeader().get(
                        "ResetThreshold"));
        Assert.assertEquals(BSplineFittedAttitudeDataImpl.class.getName(),
                reader.getGbinFileHeader().get("ObjectType"));
        reader.close();
    }

    @Test
    public void testMetaDataDpc() throws Exception {
        GaiaRoot testItem = new SimpleJobImpl();
        // Here the expected DPC version comes from evaluating a fixed implementation version
        // string, not from the item as in testHeaderDpc. The metadata text must contain exactly
        // that evaluated value.
        String expectedDpcVersion = DmVersion.evaluateVersionFromImpl("SB-19.0-TR-r102310", true);

        File f = writeToFile(Arrays.asList(testItem), false);

        GbinReaderV3<SimpleJob> reader = testUtil.createReader(f);

        GbinMetaData meta = reader.getGbinMetaData();

        Assert.assertEquals(testUtil.getVersionNumber(), meta.getGbinVersionNumber());
        // One item written in one call gives a total of 1, and a single data chunk at the check
        // below.
        Assert.assertEquals(1, meta.getTotalElementCount());

        String desc = meta.toString();

        // Careful - these checks are NOT intended to check the formatting of the
        // text, only that the expect values are reported somewhere in the text
        Assert.assertTrue(desc.contains(" Gbin format: v" + testUtil.getVersionNumber()));
        Assert.assertTrue(desc.contains(" Mdb data model version: "
                + DmVersion.getMdbVersion()));
        Assert.assertTrue(desc.contains(" Dpc data model version: " + expectedDpcVersion));
        Assert.assertTrue(desc.contains(" Object type: " + SimpleJobImpl.class.getName()));
        Assert.assertTrue(desc.contains(" Number of data chunks: 1"));
        Assert.assertTrue(desc.contains(" Total number of objects: 1"));
        // None of the files written here produce an attribute chunk line.
        Assert.assertFalse(desc.contains(" Number of attribute chunks:"));
        reader.close();
    }

    @Test
    public void testMetaDataMdb() throws Exception {
        GaiaRoot testItem = new BSplineFittedAttitudeDataImpl();

        // Create with two items
        File f = writeToFile(Arrays.asList(testItem, testItem), false);

        // Add in some more
        for (int i = 0; i < 5; i++) {
            // Each appending call adds one item. Worked count: the initial write of 2, plus 5
            // appends of 1, gives 7 objects in 6 data chunks, one chunk per write call here.
            testUtil.writeTestData(f, Arrays.asList(testItem), true);
        }

        GbinReaderV3<BSplineFittedAttitudeData> reader = testUtil.createReader(f);

        GbinMetaData meta = reader.getGbinMetaData();
        String desc = meta.toString();
        System.out.println(desc);

        Assert.assertEquals(testUtil.getVersionNumber(), meta.getGbinVersionNumber());
        Assert.assertEquals(7, meta.getTotalElementCount());

        // Careful - these checks are NOT intended to check the formatting of the
        // text, only that the expect values are reported somewhere in the text
        Assert.assertTrue(desc.contains(" Gbin format: v" + testUtil.getVersionNumber()));
        Assert.assertTrue(desc.contains(" Mdb data model version: "
                + DmVersion.getMdbVersion()));
        // Concatenating null yields the text "null", so the description must contain "Dpc data
        // model version: null".
        Assert.assertTrue(desc.contains(" Dpc data model version: " + null));
        Assert.assertTrue(desc.contains(" Object type: "
                + BSplineFittedAttitudeDataImpl.class.getName()));
        Assert.assertTrue(desc.contains(" Number of data chunks: 6"));
        Assert.assertTrue(desc.contains(" Total number of objects: 7"));
        Assert.assertFalse(desc.contains(" Number of attribute chunks:"));
        reader.close();
    }

    @Test
    public void testCount() throws Exception {
        GaiaRoot testItem = new BSplineFittedAttitudeDataImpl();

        // Create with two items
        File f = writeToFile(Arrays.asList(testItem, testItem), false);

        // Add in some more
        for (int i = 0; i < 5; i++) {
            testUtil.writeTestData(f, Arrays.asList(testItem), true);
        }

        GbinReaderV3<BSplineFittedAttitudeData> reader = testUtil.createReader(f);
        // getCount sums all chunks: 2 + 5 × 1 = 7.
        Assert.assertEquals(7, reader.getCount());
        reader.close();
    }

    @Test
    public void testSolutionId() throws Exception {
        ArrayList<BSplineFittedAttitudeDataImpl> list = new ArrayList<BSplineFittedAttitudeDataImpl>();
        int size = 100;
        int size1 = 56;
        int size2 = size - size1;
        for (int i = 0; i < size1; ++i) {
            BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
            item.setSolutionId(7788990L);
            list.add(item);
        }
        for (int i = 0; i < size2; ++i) {
            BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
            item.setSolutionId(2211225L);
            list.add(item);
        }

        // The first write is strict and holds 56 items with 7788990 and 44 with 2211225.
        File f = writeToFile(list, true);

        size1 = 12;
        size2 = size - size1;
        for (int i = 0; i < size1; ++i) {
            BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
            item.setSolutionId(11001100L);
            list.add(item);
        }
        for (int i = 0; i < size2; ++i) {
            BSplineFittedAttitudeDataImpl item = new BSplineFittedAttitudeDataImpl();
            item.setSolutionId(7788990L);
            list.add(item);
        }
        // The list was not cleared, so this append rewrites the first 100 items along with 12
        // items with 11001100 and 88 more with 7788990.
        testUtil.writeTestData(f, list, true);

        GbinReaderV3<BSplineFittedAttitudeData> reader = testUtil.createReader(f);
        GbinMetaData meta = reader.getGbinMetaData();
        long[] solutionIdList = meta.getSolutionIdList();

        reader.close();

        // Duplicates within and across both writes collapse to three distinct IDs, expected in
        // ascending order: 2211225 < 7788990 < 11001100.
        Assert.assertArrayEquals(new long[] { 2211225L, 7788990L, 11001100L },
                solutionIdList);
    }

    @Test
    public void testCountZero() throws Exception {
        // A non-strict empty write succeeds and produces a file, and five empty appends follow.
        // The printed size and path are for inspection only.
        File f = writeToFile(new ArrayList<GaiaRoot>(), false);

        // Add in some more
        for (int i = 0; i < 5; i++) {
            testUtil.writeTestData(f, new ArrayList<GaiaRoot>(), true);
        }
        System.out.println(f.length());
        System.out.println(f.getAbsolutePath());

        GbinReaderV3<BSplineFittedAttitudeData> reader = testUtil.createReader(f);
        // There is no assertion on the contents; the test passes if reading this file of empty
        // writes does not throw.
        reader.readAllToList(new ArrayList<BSplineFittedAttitudeData>());
        reader.close();
    }

    @Test
    public void testReadSimple() throws Exception {
        GaiaRoot testItem = new BSplineFittedAttitudeDataImpl();

        // Create with two items
        File f = writeToFile(Arrays.asList(testItem, testItem), false);

        // Add in some more
        for (int i = 0; i < 5; i++) {
            testUtil.writeTestData(f, Arrays.asList(testItem), true);
        }

        List<BSplineFittedAttitudeData> list = new ArrayList<BSplineFittedAttitudeData>();
        GbinReaderV3<BSplineFittedAttitudeData> reader = testUtil.createReader(f);
        // hasNext and next walk across all six write calls' data. The items are collected but not
        // checked.
        while (reader.hasNext()) {
            list.add(reader.next());
        }
        reader.close();
    }

    @Test
    public void testFactoryReader() throws Exception {
        GaiaRoot testItem = new SimpleJobImpl();

        File f = writeToFile(Arrays.asList(testItem), false);

        // Swaps "Reader" in the fully qualified GbinReader name for "ReaderV" plus the version.
        // Version 3, for example, gives ...GbinReaderV3. Settings are keyed as that class name, a
        // dot, and the setting name.
        String readerClass = GbinReader.class.getName().replace("Reader",
                "ReaderV" + testUtil.getVersionNumber());
        // Saved so that finally can put back whatever was configured before this test.
        String oldInflateInputBufferSize = PropertyLoader.getProperty(readerClass
                + ".inflateInputBufferSize");
        String oldInflateBlockSize = PropertyLoader.getProperty(readerClass
                + ".inflateBlockSize");
        try {
            PropertyLoader.setProperty(readerClass + ".inflateInputBufferSize", "300");
            PropertyLoader.setProperty(readerClass + ".inflateBlockSize", "500");

            // Create with the factory
            GbinReaderV3<SimpleJob> reader = (GbinReaderV3<SimpleJob>) GbinFactory
                    .getGbinReader(f);

            // A reader created by the factory must pick up both per-class properties: 300 and 500.
            Assert.assertEquals(300L, reader.getInflateInputBufferSize());
            Assert.assertEquals(500L, reader.getInflateBlockSize());

            // Reads everything with the small configured sizes. A HashSet is accepted as the
            // target collection.
            reader.readAllToList(new HashSet<SimpleJob>());

            reader.close();
        } finally {
            PropertyLoader.setProperty(readerClass + ".inflateInputBufferSize",
                    oldInflateInputBufferSize);
            PropertyLoader.setProperty(readerClass + ".inflateBlockSize",
                    oldInflateBlockSize);
        }
    }

    @Test
    public void testFactoryWriter() throws Exception {
        // The 100000 items are written later with the small buffer and threshold values configured
        // below.
        LinkedList<BSplineFittedAttitudeData> link = new LinkedList<BSplineFittedAttitudeData>();
        for (int i = 0; i < 100000; i++) {
            link.add(new BSplineFittedAttitudeDataImpl());
        }
        String formatKey = GbinFactory.class.getName() + ".defaultGbinWriteFormat";
        String writerClass = GbinWriter.class.getName().replace("Writer",
                "WriterV" + testUtil.getVersionNumber());
        String oldGbinWriter = PropertyLoader.getProperty(GbinWriter.class.getName());
        String oldDefault = PropertyLoader.getProperty(formatKey);

        try {
            // With the explicit writer class property cleared, the factory must choose the writer
            // from the default format key, set here to "V" plus the version, for example "V3". The
            // cast to GbinWriterV3 below depends on that choice.
            PropertyLoader.clearProperty(GbinWriter.class.getName());

            PropertyLoader.setProperty(formatKey, "V"
                    + String.valueOf(testUtil.getVersionNumber()));
            PropertyLoader.setProperty(writerClass + ".compressionLevel", "2");
            PropertyLoader.setProperty(writerClass + ".resetThreshold", "1000");

            PropertyLoader.setProperty(writerClass + ".outputBufferSize", "499");
            PropertyLoader.setProperty(writerClass
                    + ".justTestFirstObjectForStaticAttributes", "false");
            PropertyLoader.setProperty(writerClass + ".strict", "true");

            GbinWriterV3 writer = (GbinWriterV3) GbinFactory
                    .getGbinWriter();

            // Each per-class property must appear on the factory-created writer, including the
            // Boolean flags.
            Assert.assertEquals(2, writer.getCompressionLevel());
            Assert.assertEquals(1000L, writer.getResetThreshold());

            Assert.assertEquals(499L, writer.getOutputBufferSize());
            Assert.assertEquals(Boolean.valueOf(false),
                    writer.isJustTestFirstObjectForStaticAttributes());
            Assert.assertEquals(Boolean.valueOf(true), writer.isStrict());

            // The temporary file is removed when the JVM exits.
            File tempFile = File.createTempFile("temp", ".gbin");
            tempFile.deleteOnExit();

            // The written file is read back through the factory, so the configured settings
            // produce a readable file.
            writer.writeToFile(tempFile, link, false);
            GbinReaderV3<SimpleJob> reader = (GbinReaderV3<SimpleJob>) GbinFactory
                    .getGbinReader(tempFile);
            reader.readAllToList(new HashSet<SimpleJob>());
            reader.close();
        } finally {
            // The per-class writer settings are cleared rather than restored. The writer class
            // property is reset to its saved value, and the default format key is restored if it
            // was set before or cleared if it was not.
            PropertyLoader.clearProperty(writerClass + ".compressionLevel");
            PropertyLoader.clearProperty(writerClass + ".resetThreshold");
            PropertyLoader.clearProperty(writerClass + ".outputBufferSize");
            PropertyLoader.clearProperty(writerClass
                    + ".justTestFirstObjectForStaticAttributes");
            PropertyLoader.clearProperty(writerClass + ".strict");
            PropertyLoader.setProperty(GbinWriter.class.getName(), oldGbinWriter);
            if (oldDefault != null) {
                PropertyLoader.setProperty(formatKey, oldDefault);
            } else {
                PropertyLoader.clearProperty(formatKey);
            }
        }
    }

    @Test
    public void testReadToList() throws Exception {
        GaiaRoot testItem = new BSplineFittedAttitudeDataImpl();

        // Create with two items
        File f = writeToFile(Arrays.asList(testItem, testItem), false);

        // Add in some more
        for (int i = 0; i < 5; i++) {
            testUtil.writeTestData(f, Arrays.asList(testItem), true);
        }

        List<BSplineFittedAttitudeData> list = new ArrayList<BSplineFittedAttitudeData>();
        GbinReaderV3<BSplineFittedAttitudeData> reader = testUtil.createReader(f);
        reader.readAllToList(list);
        reader.close();
    }

    @Test
    public void testPartialReadThenReadAll() throws Exception {
        List<GaiaRoot> list = new ArrayList<GaiaRoot>();
        for (int i = 0; i < 10; i++) {
            XmInitialGaiaSource item = new XmInitialGaiaSourceImpl();
            list.add(item);
        }

        File f = writeToFile(list, false);

        // Add in some more
        for (int i = 0; i < 5; i++) {
            testUtil.writeTestData(f, list, true);
        }

        // 10 items written once, plus 5 appends of the same 10, gives 60.
        long totalWritten = 6 * list.size();

        GbinReaderV3<XmInitialGaiaSource> reader = testUtil.createReader(f);

        long count = 0L;
        // Five items are taken through iteration.
        for (int i = 0; i < 5; i++) {
            if (reader.hasNext()) {
                reader.next();
                count++;
            }
        }
        Assert.assertEquals(5L, count);

        List<GaiaRoot> others = new ArrayList<GaiaRoot>();
        reader.readAllToList(others);
        reader.close();

        // 5 + others.size() must equal 60. readAllToList must therefore continue from the current
        // position, returning the remaining 55, rather than restarting or skipping.
        Assert.assertEquals(totalWritten, count + others.size());
    }

    @Test
    public void testDefaultOutputBufferSize() throws Exception {
        // A fresh writer comes from the util. With the default buffer size, writing one item must
        // still give a count of 1.
        GbinWriterV3 writer = testUtil.createWriter();
        // -1 stands for the default buffer size.
        writer.setOutputBufferSize(-1);
        File f = File.createTempFile("test", ".gbin");
        f.deleteOnExit();
        writer.writeToFile(f, Arrays.asList(new BSplineFittedAttitudeDataImpl()), false);

        GbinReaderV3<BSplineFittedAttitudeData> reader = testUtil.createReader(f);
        Assert.assertEquals(1L, reader.getCount());
        reader.close();
    }

    /**
     * Each call makes a new writer and applies the strict flag. createTempFile makes an empty
     * file, and writing with append false fills it from scratch; the appending write in
     * testAppendToZeroByteFile is rejected on such a file. The returned file is then read or
     * appended to by the caller.
     */
    public File writeToFile(List<? extends GaiaRoot> list, boolean strict)
            throws Exception {
        GbinWriterV3 writer = testUtil.createWriter();
        writer.setStrict(strict);

        File f = File.createTempFile("test", ".gbin");
        f.deleteOnExit();

        writer.writeToFile(f, list, false);
        return f;
    }

}
