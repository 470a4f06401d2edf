/*
 * Unpacks the AF gate information of a GateInfoAstro record. The nine release flags share the
 * af19GateRelease short, one bit per strip from bit 0 for AF1 (0x0001) up to bit 8 for AF9
 * (0x0100), each tested through the inherited checkBitMask. Each strip's gate byte array is
 * expanded by the private getGateSampleMask into one nibble per output byte. getAfGateSampleMask
 * selects the strip by a zero-based index, so index 0 is AF1 and index 8 is AF9.
 */
package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoAstro;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.raw.GateInfoAstroDmUtils;

/**
 * Implementation for {@link GateInfoAstroDmUtils}.
 *
 */
public class GateInfoAstroDmUtilsImpl 
    extends BaseDmUtils
    implements GateInfoAstroDmUtils {



    public GateInfoAstroDmUtilsImpl() {
        super(GateInfoAstro.class);
    }
    
    
    /**
     * AFn release uses bit n-1 of af19GateRelease; for example, a stored value of 0x0005 reports
     * release for AF1 and AF3 and no release for the other seven strips.
     */
    @Override
    public boolean getAf1GateRelease(GateInfoAstro obj) {
        final short AF1GATE_RELEASE = 0x0001;
        return checkBitMask(obj.getAf19GateRelease(), AF1GATE_RELEASE);
    }
    
    /**
     * Every call builds a fresh array from the stored gate bytes, so a caller can modify the
     * result without touching the record.
     */
    @Override
    public byte[] getAf1GateSampleMask(GateInfoAstro obj) {
        return getGateSampleMask(obj.getAf1Gate());
    }

    @Override
    public boolean getAf2GateRelease(GateInfoAstro obj) {
        final short AF2GATE_RELEASE = 0x0002;
        return checkBitMask(obj.getAf19GateRelease(), AF2GATE_RELEASE);
    }
    
    @Override
    public byte[] getAf2GateSampleMask(GateInfoAstro obj) {
        return getGateSampleMask(obj.getAf2Gate());
    }

    @Override
    public boolean getAf3GateRelease(GateInfoAstro obj) {
        final short AF3GATE_RELEASE = 0x0004;
        return checkBitMask(obj.getAf19GateRelease(), AF3GATE_RELEASE);
    }
    
    @Override
    public byte[] getAf3GateSampleMask(GateInfoAstro obj) {
        return getGateSampleMask(obj.getAf3Gate());
    }

    @Override
    public boolean getAf4GateRelease(GateInfoAstro obj) {
        final short AF4GATE_RELEASE = 0x0008;
        return checkBitMask(obj.getAf19GateRelease(), AF4GATE_RELEASE);
    }
    
    @Override
    public byte[] getAf4GateSampleMask(GateInfoAstro obj) {
        return getGateSampleMask(obj.getAf4Gate());
    }

    @Override
    public boolean getAf5GateRelease(GateInfoAstro obj) {
        final short AF5GATE_RELEASE = 0x0010;
        return checkBitMask(obj.getAf19GateRelease(), AF5GATE_RELEASE);
    }
    
    @Override
    public byte[] getAf5GateSampleMask(GateInfoAstro obj) {
        return getGateSampleMask(obj.getAf5Gate());
    }

    @Override
    public boolean getAf6GateRelease(GateInfoAstro obj) {
        final short AF6GATE_RELEASE = 0x0020;
        return checkBitMask(obj.getAf19GateRelease(), AF6GATE_RELEASE);
    }
    
    @Override
    public byte[] getAf6GateSampleMask(GateInfoAstro obj) {
        return getGateSampleMask(obj.getAf6Gate());
    }

    @Override
    public boolean getAf7GateRelease(GateInfoAstro obj) {
        final short AF7GATE_RELEASE = 0x0040;
        return checkBitMask(obj.getAf19GateRelease(), AF7GATE_RELEASE);
    }
    
    @Override
    public byte[] getAf7GateSampleMask(GateInfoAstro obj) {
        return getGateSampleMask(obj.getAf7Gate());
    }

    @Override
    public boolean getAf8GateRelease(GateInfoAstro obj) {
        // 0x0080 (128) already fits in a short, so the cast does not change the value; the mask
        // stays positive.
        final short AF8GATE_RELEASE = (short) 0x0080;
        return checkBitMask(obj.getAf19GateRelease(), AF8GATE_RELEASE);
    }
    
    @Override
    public byte[] getAf8GateSampleMask(GateInfoAstro obj) {
        return getGateSampleMask(obj.getAf8Gate());
    }

    @Override
    public boolean getAf9GateRelease(GateInfoAstro obj) {
        final short AF9GATE_RELEASE = (short) 0x0100;
        return checkBitMask(obj.getAf19GateRelease(), AF9GATE_RELEASE);
    }
    
    @Override
    public byte[] getAf9GateSampleMask(GateInfoAstro obj) {
        return getGateSampleMask(obj.getAf9Gate());
    }

    @Override
    public byte[] getAfGateSampleMask(GateInfoAstro obj, int afIndex) {
        byte[] afGate = null;
        switch (afIndex) {
            case 0:
                // The switch index is one less than the strip number, so index 0 reads af1Gate.
                afGate = getAf1GateSampleMask(obj);
                break;            
            case 1:
                afGate = getAf2GateSampleMask(obj);
                break;            
            case 2:
                afGate = getAf3GateSampleMask(obj);
                break;            
            case 3:
                afGate = getAf4GateSampleMask(obj);
                break;            
            case 4:
                afGate = getAf5GateSampleMask(obj);
                break;            
            case 5:
                afGate = getAf6GateSampleMask(obj);
                break;            
            case 6:
                afGate = getAf7GateSampleMask(obj);
                break;            
            case 7:
                afGate = getAf8GateSampleMask(obj);
                break;            
            case 8:
                afGate = getAf9GateSampleMask(obj);
                break;            
            // Any index outside 0 to 8, including negative values, gives null rather than an
            // exception, so callers must check the result before using it.
            default:
                afGate = null;
        }
        return afGate;
    }
    
    
    
    // ==========================================================================
    //                      ===== Utilities =====
    // ==========================================================================
    
    /**
     * Given the value of an AF gate info (eg sciData.af1Gate) returns an array 
     * with the gate pattern info per sample.
     * <p>
     * Each input byte is expanded into two output bytes: the first one holds the
     * 4 MSBs (shifted to the LSBs), the second one holds the 4 LSBs.
     * 
     * @return an array twice as long as the input, holding one gate nibble per byte
     */
    private byte[] getGateSampleMask(byte[] gate) {
        // Keeps the low nibble of each input byte; the high nibble is shifted down separately
        // inside the loop.
        final byte GATE_INFO = 0x000f;
        // Allocate the output array of bytes
        byte[] value = new byte[gate.length * 2];
        // Process input array,  
        int outIdx = 0;
        // Example: an input byte 0xA5 becomes the output pair 0x0A, 0x05. For a negative byte such
        // as (byte) 0xF3, masking with 0x00f0 before the shift drops the sign-extended bits, so
        // the high entry is 15 and not a negative number.
        for (int inIdx = 0; inIdx < gate.length; inIdx++) {

            // Collect the 4 MSBs
            value[outIdx] = (byte) ((gate[inIdx] & 0x00f0) >> 4);
            // outIdx equals 2 * inIdx at the start of each pass, so the two writes fill the output
            // exactly with no gaps or overrun.
            outIdx++;
            // Keep only 4 LSBs
            value[outIdx] = (byte) (gate[inIdx] & GATE_INFO);
            outIdx++;

        }
        
        // An empty gate array yields an empty result; a null one throws NullPointerException when
        // its length is read.
        return value;
    }

}
