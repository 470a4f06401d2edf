package gaia.cu1.tools.dmutils.dm1200.raw;

import gaia.cu1.mdb.cu3.idt.raw.dm.GateInfoPhoto;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dmutils.BaseDmUtils;
import gaia.cu1.tools.dmutils.raw.GateInfoPhotoDmUtils;

import java.util.Arrays;

/**
 * Implementation for {@link GateInfoPhotoDmUtils}.
 *
 */
public class GateInfoPhotoDmUtilsImpl 
    extends BaseDmUtils
    implements GateInfoPhotoDmUtils {



    /**
     * Binds these utilities to the GateInfoPhoto interface.
     */
    public GateInfoPhotoDmUtilsImpl() {
        super(GateInfoPhoto.class);
    }
    
    /**
     * Output window length in samples: macro-samples per window times samples per macro-sample. It
     * is computed once per instance from BasicParam.
     */
    int WINDOW_LENGTH = 
        BasicParam.Satellite.VPU.BPRPWINAL4LEN  // number of macro-samples in a window
        * BasicParam.Satellite.BP.SWS_MACROSAMPLE;  // samples per macro-sample

    /**
     * The expanded mask is 2 * SWS_MACROSAMPLE * bpGate.length long. It must hold at least
     * WINDOW_LENGTH + 4 entries, or arraycopy throws IndexOutOfBoundsException.
     */
    @Override
    public byte[] getBpGateSampleMask(GateInfoPhoto obj) {
        // We shall output only the gate for the frames that are in the telemetry
        byte[] bpSampleMask = new byte[WINDOW_LENGTH];
        // Get the sample mask
        byte[] sampleMaskTmp = getGateSampleMask(obj.getBpGate(), BasicParam.Satellite.BP.SWS_MACROSAMPLE);
        // Skip the first 4 samples, which refer to the previous window
        System.arraycopy(sampleMaskTmp, 4,  bpSampleMask, 0,  bpSampleMask.length);

        return bpSampleMask;
    }

    /**
     * Same layout as the BP mask, expanded with the RP macro-sample size.
     */
    @Override
    public byte[] getRpGateSampleMask(GateInfoPhoto obj) {
        // We shall output only the gate for the frames that are in the telemetry
        byte[] rpSampleMask = new byte[WINDOW_LENGTH];
        // Get the sample mask
        byte[] sampleMaskTmp = getGateSampleMask(obj.getRpGate(), BasicParam.Satellite.RP.SWS_MACROSAMPLE);
        // Skip the first 4 samples, which refer to the previous window
        System.arraycopy(sampleMaskTmp, 4,  rpSampleMask, 0,  rpSampleMask.length);

        return rpSampleMask;
    }

    /**
     * All four entries copy element 0 of the expanded mask, which is the high nibble of the first
     * gate byte. An empty bpGate throws.
     */
    @Override
    public byte[] getBpGatePreviousSampleMask(GateInfoPhoto obj) {
        // We shall output only the part of the mask that refers to the window previous to the
        // downlinked one.
        byte[] bpGate = new byte[4];
        // Get the sample mask
        Arrays.fill(bpGate, getGateSampleMask(obj.getBpGate(), BasicParam.Satellite.BP.SWS_MACROSAMPLE)[0]);
        return bpGate;
    }

    /**
     * Element 0 is the high nibble of the first rpGate byte for any positive macro-sample size, so
     * the size used for the expansion does not change the result.
     */
    @Override
    public byte[] getRpGatePreviousSampleMask(GateInfoPhoto obj) {
        // We shall output only the part of the mask that refers to the window previous to the
        // downlinked one.
        byte[] rpGate = new byte[4];
        // Get the sample mask
        Arrays.fill(rpGate, getGateSampleMask(obj.getRpGate(), BasicParam.Satellite.BP.SWS_MACROSAMPLE)[0]);
        return rpGate;
    }



    
    // ==========================================================================
    //                      ===== Utilities =====
    // ==========================================================================
    
    /**
     * Given the value of a gate info (eg sciData.bpGate) returns an array 
     * with the gate pattern info expanded on all the samples of each macro sample.
     * <p>
     * Each input byte holds two gate nibbles: the 4 MSBs are repeated over the first
     * macroSampleSize output bytes, the 4 LSBs over the following macroSampleSize bytes.
     * 
     * @return the expanded gate information, 2 * macroSampleSize bytes per input byte
     */
    private byte[] getGateSampleMask(byte[] gateInfo, int macroSampleSize) {
        final byte GATE_INFO = 0x000f;
        // Each input byte owns a block of 2 * macroSampleSize outputs. With macroSampleSize 2,
        // input {0x3C} gives {3, 3, 12, 12}.
        final int FLAG_EXPANSION_FACTOR = 2 * macroSampleSize;
        // Allocate the output array of bytes
        byte[] value = new byte[FLAG_EXPANSION_FACTOR * gateInfo.length];
        // convenience to hold the gate information
        byte tmpGate;
        // Process input array  
        // Index of the next free position in the output array of bytes 
        int offset;  
        for (int flagIdx = 0; flagIdx < gateInfo.length; flagIdx++) {
            
            // Get flag for the first nominal sample in the macro sample
            tmpGate = (byte) (GATE_INFO & (gateInfo[flagIdx] >> 4));
            offset = flagIdx * FLAG_EXPANSION_FACTOR;
            // Assign it to all the macro samples
            for (int ii = 0; ii < macroSampleSize; ii++) {
                value[offset + ii] = tmpGate;
            }

            // Get flag for the second nominal sample in the macro sample
            tmpGate = (byte) (GATE_INFO & (gateInfo[flagIdx]));
            offset += macroSampleSize;
            // Assign it to all the macro samples
            for (int ii = 0; ii < macroSampleSize; ii++) {
                value[offset + ii] = tmpGate;
            }
           
        }
        
        return value;
    }

}
