/*
 * Checks the GateInfoPhoto parser obtained from the shared factory. The parser must report data
 * model version 12.0.0 and the GateInfoPhoto interface. It must then expand two packed eight-byte
 * BP and RP gate arrays into per-sample and previous-sample masks, which are compared entry by
 * entry with expectations built by hand.
 */
package gaia.cu1.tools.dmutils.dm1200.raw.test;

import gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoPhoto;
import gaia.cu1.mdb.cu3.idt.raw.dmimpl.GateInfoPhotoImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.raw.GateInfoPhotoDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import java.util.Arrays;

import org.junit.Test;

public class GateInfoPhotoDmUtilsTest extends BaseDmUtilsTester {

    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();

    @Test
    public void test() {
        GateInfoPhotoDmUtils parser = dmParserFac.getGateInfoPhotoDmUtils();
        assertEquals("Error retrieving DM version", "12.0.0",
            parser.getDmVersion());
        assertEquals("Error retrieving DM interface",
            GateInfoPhoto.class, parser.getDmInterface());

        GateInfoPhoto obj = new GateInfoPhotoImpl();
        // These two packed arrays are the only input, and the masks returned for them must match
        // the arrays built below, so changing any byte here means rebuilding those expectations.
        byte [] aBpGate = {18, 7, 0, 0, 0, 0, 0, 0};
        byte [] aRpGate = {7, 0, 0, 0, 0, 0, 0, 0};
        
        obj.setBpGate(aBpGate);
        obj.setRpGate(aRpGate);
        
        byte [] decompressedBpGate =  parser.getBpGateSampleMask(obj);
        byte [] decompressedRpGate =  parser.getRpGateSampleMask(obj);
        byte [] decompressedBpPreGate =  parser.getBpGatePreviousSampleMask(obj);
        byte [] decompressedRpPreGate =  parser.getRpGatePreviousSampleMask(obj);
        
        byte [] decompressedPreviousSamples1 = new byte[4];
        Arrays.fill(decompressedPreviousSamples1,(byte)1);
        // Eight mask entries per packed byte gives 64 entries. The BP expectation is 2 for samples
        // 0-3, 7 for samples 8-11 and 0 elsewhere, and the BP previous-sample expectation is 1 in
        // all four entries.
        byte [] decompressedSamples1 = new byte[aBpGate.length*8];
        Arrays.fill(decompressedSamples1,0,4,(byte)2);
        Arrays.fill(decompressedSamples1,8,12,(byte)7);
        
        byte [] decompressedPreviousSamples2 = new byte[4];
        // For RP only samples 0-3 carry 7, and the previous-sample expectation stays all zero, the
        // default of a new byte array.
        byte [] decompressedSamples2 = new byte[aBpGate.length*8];
        Arrays.fill(decompressedSamples2,0,4,(byte)7);
        
        // The loop bound is the length the parser returns, so a BP mask longer than 64 entries
        // would run past the expected arrays, while a shorter one leaves the trailing expectations
        // unchecked.
        for (int ii=0; ii<decompressedBpGate.length; ii++) {
            assertEquals("BpGate check failed for sample #" + ii, decompressedSamples1[ii], decompressedBpGate[ii]);
            assertEquals("RpGate check failed for sample #" + ii, decompressedSamples2[ii], decompressedRpGate[ii]);
        }
        
        for (int ii=0; ii<decompressedPreviousSamples1.length; ii++) {
            assertEquals(decompressedPreviousSamples1[ii], decompressedBpPreGate[ii]);
            assertEquals(decompressedPreviousSamples2[ii], decompressedRpPreGate[ii]);
        }
    }    
}
