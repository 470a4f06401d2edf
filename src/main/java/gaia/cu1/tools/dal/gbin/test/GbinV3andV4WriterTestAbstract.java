/*
 * Shared write tests for the V3 and V4 writers, run by each subclass after it selects its writer,
 * as GbinV3WriteTest does through the GbinWriter property. Writers come from GbinFactory. testFile
 * and list come from the base class. One test requires that appending to an existing zero-byte
 * file fails with a clear message. The other requires that the two long limits passed to
 * writeToFile cap how many objects are written, and that the return value reports that count.
 */
package gaia.cu1.tools.dal.gbin.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.AstroObservation;
import gaia.cu1.tools.dal.ObjectFactory;
import gaia.cu1.tools.dal.gbin.GbinFactory;
import gaia.cu1.tools.dal.gbin.GbinWriter;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;

import java.util.ArrayList;

import org.hamcrest.CoreMatchers;
import org.junit.Assert;
import org.junit.Test;

/**
 * Test writing by the V3 and V4 writers using abstract test cases defined in
 * GbinWriteTestAbstract. This class should be extended by other tests that run
 * the tests using a specific writer.
 */
public abstract class GbinV3andV4WriterTestAbstract extends GbinWriteTestAbstract {
    /**
     * Appending to an existing empty file must fail.
     */
    @Test
    public void testAppendToZeroByteFile() throws Exception {
        // Precondition: at the start of the test the test file already exists and has length 0.
        Assert.assertEquals(0, testFile.length());
        Assert.assertEquals(true, testFile.exists());

        GbinWriter writer = GbinFactory.getGbinWriter();

        try {
            // The append flag is true, and appending to an empty existing file must be rejected.
            writer.writeToFile(testFile, list, true);
            Assert.fail("Expected exception");
        } catch (GaiaDataAccessException ex) {
            Assert.assertThat(ex.getMessage(), CoreMatchers
                    .containsString("Cannot append to existing 0-byte file"));
        }
    }

    /**
     * Writing a limited number of objects.
     */
    @Test
    public void testThreshold() throws GaiaException {
        ObjectFactory<AstroObservation> aFact = new ObjectFactory<AstroObservation>(
                AstroObservation.class);
        ArrayList<AstroObservation> listObs = new ArrayList<AstroObservation>();
        // The objects are filled with random values, so exact counts vary from run to run and the
        // checks use bounds rather than fixed numbers.
        for (int i = 0; i < 10000; i++) {
            AstroObservation ob = aFact.getObject();
            ob.fillWithRandomValues();
            listObs.add(ob);
        }
        GbinWriter writer = GbinFactory.getGbinWriter();
        // Each call passes append false and rewrites testFile. The return value is the number of
        // objects written. With the first limit at 100000 and the second at -1, the write stops
        // before all 10000 objects, but after more than 10.
        int result = writer.writeToFile(testFile, listObs, false, 100000L, -1);
        Assert.assertTrue(result < listObs.size());
        Assert.assertTrue(result > 10);
        int result2 = writer.writeToFile(testFile, listObs, false, 200000L, -1);
        Assert.assertTrue(result2 < listObs.size());
        Assert.assertTrue(result2 > 50);
        // The second limit alone at 100000 lets through more objects than the first limit alone at
        // the same value.
        int result_c1 = writer.writeToFile(testFile, listObs, false, -1, 100000L);
        Assert.assertTrue(result_c1 < listObs.size());
        Assert.assertTrue(result_c1 > result);
        int result_c2 = writer.writeToFile(testFile, listObs, false, -1, 200000L);
        Assert.assertTrue(result_c2 < listObs.size());
        Assert.assertTrue(result_c2 > result2);
        int result_cb_a = writer.writeToFile(testFile, listObs, false, 100000L, 100000L);
        // With both limits at 100000, the first limit binds, so the count matches the
        // first-limit-only run. Raising the first limit to 200000 makes the second limit bind,
        // matching result_c1. The writer stops at whichever limit is reached first.
        Assert.assertEquals(result, result_cb_a);
        int result_cb_b = writer.writeToFile(testFile, listObs, false, 200000L, 100000L);
        Assert.assertEquals(result_c1, result_cb_b);

        // Check whether all objects were written.
        int result_all_1 = writer.writeToFile(testFile, listObs, false, -1, -1);
        // -1 disables a limit, so all 10000 objects are written; Long.MAX_VALUE for both limits
        // gives the same result.
        Assert.assertEquals(listObs.size(), result_all_1);
        int result_all_2 = writer.writeToFile(testFile, listObs, false, Long.MAX_VALUE,
                Long.MAX_VALUE);
        Assert.assertEquals(listObs.size(), result_all_2);

    }

}
