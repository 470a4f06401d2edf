/*
 * Covers reader edge cases: a file naming a class that cannot be loaded, a partial iterator read
 * followed by readAllToList, and alternating partial and chunk reads over files written by the V2,
 * V3 and V4 writers. Files come from TestGbinGenerator, and counts are checked with GbinReadTest's
 * static helpers.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinMetaData;
import gaia.cu1.tools.dal.gbin.GbinReader;
import gaia.cu1.tools.dal.gbin.GbinReaderV2;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.dal.gbin.GbinWriterV2;
import gaia.cu1.tools.dal.gbin.GbinWriterV3;
import gaia.cu1.tools.dal.gbin.GbinWriterV4;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.Test;

public class GbinReaderMiscTest extends GaiaJunit4TestCase {
    
    @Test
    public void testReadMetaDataForNonExistent() throws GaiaException {
        TestGbinGenerator.TestInfo ti = new TestGbinGenerator().getGbinWithNonExistantClass();
        GbinReader reader = GbinFactory.getGbinReader(ti.file);
        try {
            // Reading the records must fail because their class cannot be loaded, and the message
            // must begin by naming that class.
            GbinReadTest.readAll(reader);
            Assert.fail("Exception expected - class not existing");
        } catch (GaiaDataAccessException ex) {
            Assert.assertTrue(ex.getMessage().startsWith("Class gaia.cu1.tools.dal.gbin.test.GbinNotExists not found"));
        }
        reader.close();
        // A fresh reader is opened so the metadata is read from the start of the file after the
        // failed read.
        reader = GbinFactory.getGbinReader(ti.file);
        GbinMetaData meta = reader.getGbinMetaData();
        // Version and element count still come out of the metadata although the record class is
        // absent.
        Assert.assertEquals("Gbin version not detected correctly", 2L, meta.getGbinVersionNumber());
        Assert.assertEquals("Gbin item count not detected correctly", ti.expectedNumElements, meta.getTotalElementCount());
        String summary = meta.toString();
        // The summary must mark the unloadable class instead of failing.
        Assert.assertTrue(summary.contains("gaia.cu1.tools.dal.gbin.test.GbinNotExists (class not found)"));
        reader.close();
    }

    @Test
    public void testPartialReadThenReadAll() throws Exception {
        TestGbinGenerator.TestInfo gbinAppended = new TestGbinGenerator().getGbin2Appended();
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(gbinAppended.file);
        long count = 0;
        // Consumes exactly five records by iteration; the appended file must hold at least five.
        for (int i = 0; i < 5; i++) {
            if (reader.hasNext()) {
                reader.next();
                count++;
            }
        }
        Assert.assertEquals(5L, count);
        ArrayList<GaiaRoot> others = new ArrayList<GaiaRoot>();
        // readAllToList continues from the current position, so the five iterated records plus the
        // rest must add up to the expected total.
        reader.readAllToList(others);
        reader.close();
        Assert.assertEquals(gbinAppended.expectedNumElements, count + others.size());
    }
    
    @Test
    public void testPartialReadsAndReadChunks2() throws Exception {
        // Each of the three tests runs the shared scenario on a file made by a different writer
        // version.
        testPartialReadsAndReadChunks(new GbinWriterV2());
    }
    
    @Test
    public void testPartialReadsAndReadChunks3() throws Exception {
        testPartialReadsAndReadChunks(new GbinWriterV3());
    }
    
    @Test
    public void testPartialReadsAndReadChunks4() throws Exception {
        testPartialReadsAndReadChunks(new GbinWriterV4());
    }

    public void testPartialReadsAndReadChunks(GbinWriter writer) throws Exception {
        // chunk of 10, partial read of 2, read chunk of 8, partial read of 10, read chunk of 10
        TestGbinGenerator.TestInfo sampleFile = new TestGbinGenerator().getGbinWithChunks(writer, 10, 10, 10);
        GbinReader<GaiaRoot> reader = GbinFactory.getGbinReader(sampleFile.file);
        GbinReadTest.assertReadUpTo(reader, 2);
        // In chunks of 10, 10 and 10: two records are iterated, this call returns the remaining 8
        // of the first chunk with true, ten are iterated from the second chunk, and the last call
        // returns all of the third chunk with false.
        GbinReadTest.assertReadChunk(reader, 8, true);
        GbinReadTest.assertReadUpTo(reader, 10);
        GbinReadTest.assertReadChunk(reader, 10, false);
        reader.close();
        
        // chunks of 1 and 2 between empty chunks; readers other than v2 need a further empty read
        // before needReadAgain returns false
        sampleFile = new TestGbinGenerator().getGbinWithChunks(writer, 0, 1, 0, 0, 2, 0, 0);
        reader = GbinFactory.getGbinReader(sampleFile.file);
        // The leading empty chunk is passed over, so the first chunk read returns the single
        // record.
        GbinReadTest.assertReadChunk(reader, 1, true);
        // Compares exact classes, so a subclass of GbinReaderV2 would take the else branch.
        if (GbinReaderV2.class.equals(reader.getClass())) {
            GbinReadTest.assertReadChunk(reader, 2, false);
        } else {
            GbinReadTest.assertReadChunk(reader, 2, true);
            GbinReadTest.assertReadChunk(reader, 0, false);
        }
        reader.close();
    }
    
}
