package gaia.cu1.tools.dmutils.dm1200.id.test;

import gaia.cu1.mdb.cu3.idt.interm.dm.PhotoElementary;
import gaia.cu1.mdb.cu3.idt.interm.dmimpl.PhotoElementaryImpl;
import gaia.cu1.tools.dmutils.DmUtilsFactory;
import gaia.cu1.tools.dmutils.id.PhotoElementaryDmUtils;
import gaia.cu1.tools.dmutils.test.BaseDmUtilsTester;

import org.junit.Test;

/**
 * Checks the procFlags decoding in PhotoElementaryDmUtils for the 12.0.0 data model against fixed
 * bit patterns. If a flag bit moves in the utilities, these literals must move with it.
 */
public class PhotoElementaryDmUtilsTest extends BaseDmUtilsTester {
    
    // a convenient pointer to the dm utilities factory class
    DmUtilsFactory dmParserFac = DmUtilsFactory.getInstance();
        
        
    /**
     * Uses two separate instances so that rewriting the flags of obj2 can be shown not to affect
     * obj.
     */
    @Test
    public void procFlagsTest() {
        // Aliases for frequently used classes.
        PhotoElementaryDmUtils parser = dmParserFac.getPhotoElementaryDmUtils();
        
        // Check that the version of the parser corresponds to the test version
        assertEquals("Error retrieving DM version", "12.0.0", parser.getDmVersion());
        
        // Check that the DM corresponds to the one implemented in the test class
        assertEquals("Error retrieving DM interface", PhotoElementary.class, parser.getDmInterface());

        // Creates a dummy item, with proper procFlags set for everything successful
        PhotoElementary obj = new PhotoElementaryImpl();
        
        /* 0b0010_0010_0100_0000_0000_1000_0000_0001: success flags set, with no error flags
         */
        int allSuccessfulValue = 0b0010_0010_0100_0000_0000_1000_0000_0001;
        // This pattern holds only the bits read by the success accessors, so every error accessor
        // below must find its bits clear.
        obj.setProcFlags(allSuccessfulValue);
        
        // Test every success flags methods, everything should be true
        assertTrue(parser.isBpSuccessful(obj));
        assertTrue(parser.isRpSuccessful(obj));
        assertTrue(parser.isRvsSuccessful(obj));
        assertTrue(parser.isSscSuccessful(obj));
        assertTrue(parser.isNuEffSuccessful(obj));
        
        // Test every error flags methods, everything should be false
        assertFalse(parser.hasBpProcErrors(obj));
        assertFalse(parser.hasRpProcErrors(obj));
        assertFalse(parser.hasRvsProcErrors(obj));
        assertFalse(parser.hasSSCProcErrors(obj));
        assertFalse(parser.hasRpSSCProcErrors(obj));
        assertFalse(parser.hasBpSSCProcErrors(obj));
        assertFalse(parser.hasNuEffProcErrors(obj));
        
        
        // Creates a dummy item, with proper procFlags set for everything bad
        PhotoElementary obj2 = new PhotoElementaryImpl();
        
        /* 0b1001_1001_1000_1000_0000_0001_0000_0000: all procFlags set, with error
         */
        int allErrorValue = 0b1001_1001_1000_1000_0000_0001_0000_0000;
        // This pattern is meant to turn every success accessor false and every error accessor
        // true, so no success bit may be shared with it.
        obj2.setProcFlags(allErrorValue);
        
        // Test every error flags methods, everything should be true
        assertTrue(parser.hasBpProcErrors(obj2));
        assertTrue(parser.hasRpProcErrors(obj2));
        assertTrue(parser.hasRvsProcErrors(obj2));
        assertTrue(parser.hasRpSSCProcErrors(obj2));
        assertTrue(parser.hasBpSSCProcErrors(obj2));
        assertTrue(parser.hasSSCProcErrors(obj2));
        assertTrue(parser.hasNuEffProcErrors(obj2));
        
        // Test every success flags methods, everything should be false
        assertFalse(parser.isBpSuccessful(obj2));
        assertFalse(parser.isRpSuccessful(obj2));
        assertFalse(parser.isRvsSuccessful(obj2));
        assertFalse(parser.isSscSuccessful(obj2));
        assertFalse(parser.isNuEffSuccessful(obj2));
        
        /* 0b0011_0010_1000_0000_0000_1111_1111_1110: procFlags set for a "standard" object,
         * with mixed errors and successes, default flux and gating
         */
        int newValue = 0b0011_0010_1000_0000_0000_1111_1111_1110;
        // setProcFlags replaces the whole word, so the asserts on obj2 below see only the bits of
        // newValue and nothing left over from allErrorValue.
        obj2.setProcFlags(newValue);
        
        // BP errors are still reported
        assertTrue(parser.hasBpProcErrors(obj2));
        
        // obj is unchanged, so RP is still successful
        assertTrue(parser.isRpSuccessful(obj));
        
        // Default flux flag is true
        assertTrue(parser.hasBpDefaultFlux(obj2));
        assertTrue(parser.hasBpDefaultFlux(obj2));
        
        // obj is unchanged, so NuEff is still successful
        assertTrue(parser.isNuEffSuccessful(obj));
        
        // hasRpSSCProcErrors is now true
        assertTrue(parser.hasRpSSCProcErrors(obj2));
        
        // obj is unchanged, so there are still no SSC errors
        assertFalse(parser.hasSSCProcErrors(obj));
        
        // obj is unchanged, so there are still no BP SSC errors
        assertFalse(parser.hasBpSSCProcErrors(obj));
    
        // Check some values that should be set
        assertTrue(parser.isBpInterpolated(obj2));
        // These BP accessors are independent bits. This pattern sets the more-than-five and
        // less-than-five missing-sample flags at the same time, and both must read true.
        assertTrue(parser.isBpProcPartial(obj2));
        assertTrue(parser.isBpDiscardedByCi(obj2));
        assertTrue(parser.hasBpGateCi(obj2));
        assertTrue(parser.hasBpMoreThanFiveMissingSampes(obj2));
        assertTrue(parser.hasBpLessThanFiveMissingSamples(obj2));
        
    }
}
