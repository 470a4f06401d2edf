package gaia.cu1.tools.satellite.telemetry;

/*******************************************************************************
 * Utility class for parsing ASD2 samples.
 * ASD2 samples consist of two packed components: Binning 4 bits + AC coord 12 bits.
 * 
 * The samples are stored as Java shorts.
 * 
 ******************************************************************************/
public class ASD2SampleParser {

  // Offset of binning bits within a short
  private static final int BINNING_BIT_OFFSET = 12;

  // Offset of AC bits within a short
  private static final int AC_BIT_OFFSET = 0;

  // Bit mask for selecting binning bits in an ASD2 sample
  private static final int BINNING_BIT_MASK = 0x0F;

  // Bit mask for selecting AC bits in an ASD2 sample
  private static final int AC_BIT_MASK = 0x0FFF;

  /**
   * Encodes 2 integer samples to a single short
   * 
   * @param binning Binning value
   * @param AC AC value
   * @return the packed sample
   */
  public static short codeSample(int binning, int AC) {

    // Binning goes to bits 12-15 and AC to bits 0-11. Both inputs are masked first, so
    // out-of-range values wrap silently. Example: binning 3 and AC 100 give 0x3064. Binning 8 or
    // more sets bit 15, so the short comes out negative.
    short shift = (short) (((binning & BINNING_BIT_MASK) << BINNING_BIT_OFFSET)
        + ((AC & AC_BIT_MASK) << AC_BIT_OFFSET));

    return shift;
  }


  /**
   * Extracts 2 integer samples (binning & AC values) from the given short
   * 
   * @param sample Word to be decoded
   * @return int[] with element 0 = binning, 1=AC
   */
  public static int[] decodeSample(int sample) {

    int samples[] = new int[2];
    // Masking after the shift removes sign extension. A negative short such as 0x8000, widened to
    // int, still decodes to binning 8.
    samples[0] = (sample >> BINNING_BIT_OFFSET) & BINNING_BIT_MASK; // binning
    samples[1] = (sample >> AC_BIT_OFFSET) & AC_BIT_MASK; // AC

    return samples;
  }

}
