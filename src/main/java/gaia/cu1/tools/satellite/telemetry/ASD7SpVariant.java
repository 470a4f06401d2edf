/*
 * Reads single flag bits from an SP variant byte. The flags tell whether the standard BP and RP
 * windows are present, whether additional SMO BP and RP windows are present, and whether those SMO
 * windows are up or down. Each test masks one bit and compares the result with the mask, so the
 * other bits never change the answer.
 */
package gaia.cu1.tools.satellite.telemetry;

/*******************************************************************************
 * Bitmasks utils to inspect the sp15_variant.
 * 
 ******************************************************************************/
public class ASD7SpVariant {

  // Bit positions counted from 1 at the LSB of variant
  // "variant:5" --> RP_STANDARD_WINDOW
  // "variant:4" --> BP_STANDARD_WINDOW
  // "variant:3" --> RP_SMO_WINDOW
  // "variant:2" --> BP_SMO_WINDOW
  // "variant:1" --> SMO_WINDOW_UP

  protected static final byte RP_STANDARD_WINDOW = 16;
  /**
   * The flags are distinct powers of two, bits 1 to 5 counting from the LSB; no test reads bits 6
   * to 8.
   */
  protected static final byte BP_STANDARD_WINDOW = 8;
  protected static final byte RP_SMO_WINDOW = 4;
  protected static final byte BP_SMO_WINDOW = 2;
  protected static final byte SMO_WINDOW_UP = 1;

  public static boolean hasStandardBpWindow(final byte spVariant) {
    return (spVariant & BP_STANDARD_WINDOW) == BP_STANDARD_WINDOW;
  }

  public static boolean hasStandardRpWindow(final byte spVariant) {
    return (spVariant & RP_STANDARD_WINDOW) == RP_STANDARD_WINDOW;
  }

  /**
   * True if either standard window flag is set; for example, variant 8 (BP only) gives true.
   */
  public static boolean hasStandardWindows(final byte spVariant) {
    return hasStandardBpWindow(spVariant) || hasStandardRpWindow(spVariant);
  }

  public static boolean hasAdditionalSmoWindows(final byte spVariant) {
    return hasAdditionalSmoBpWindow(spVariant) || hasAdditionalSmoRpWindow(spVariant);
  }

  public static boolean hasAdditionalSmoBpWindow(final byte spVariant) {
    return (spVariant & BP_SMO_WINDOW) == BP_SMO_WINDOW;
  }

  public static boolean hasAdditionalSmoRpWindow(final byte spVariant) {
    return (spVariant & RP_SMO_WINDOW) == RP_SMO_WINDOW;
  }

  public static boolean areAdditionalSmoWindowUp(final byte spVariant) {
    return (spVariant & SMO_WINDOW_UP) == SMO_WINDOW_UP;
  }

  /**
   * Exact complement of areAdditionalSmoWindowUp, so it returns true even when no SMO window flag
   * is set, as with variant 0.
   */
  public static boolean areAdditionalSmoWindowDown(final byte spVariant) {
    return (spVariant & SMO_WINDOW_UP) != SMO_WINDOW_UP;
  }

}
