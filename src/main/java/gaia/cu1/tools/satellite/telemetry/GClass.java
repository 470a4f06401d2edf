/*
 * Packs an SM, AF and XP window-class triple into a two-bit G class code, and unpacks the code
 * again. Only four triples are accepted. The code is the ordinal of the matching VALUES constant,
 * and decodeGClass looks up the triple in a table kept in the same order.
 */
package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.tools.exception.GaiaException;

public class GClass {

  /*******************************************************************************
   * G class codes
   ******************************************************************************/
  public static enum VALUES {
    GCLASS_00,
    GCLASS_01,
    GCLASS_10,
    GCLASS_11,
  }

  /**
   * Rows follow VALUES order, each as {sm, af, xp}; decodeGClass returns the row array itself, so
   * callers must not modify it.
   */
  private static final byte[][] DECODED_WINDOW_CLASSES = new byte[][]{
          {0, 0, 0},
          {0, 0, 1},
          {1, 1, 1},
          {1, 2, 1},
  };

  /**
   * For example, (1, 2, 1) takes the second branch and gives GCLASS_11, ordinal 3; (0, 1, 1)
   * matches neither branch and throws.
   */
  public static byte codeGClass(byte smWinClass, byte afWinClass, byte xpWinClass) throws GaiaException {
    if (smWinClass == 0 && afWinClass == 0) {
      if (xpWinClass == 0) {
        return (byte) VALUES.GCLASS_00.ordinal();
      } else if (xpWinClass == 1) {
        return (byte) VALUES.GCLASS_01.ordinal();
      }
    } else if (smWinClass == 1 && xpWinClass == 1) {
      if (afWinClass == 1) {
        return (byte) VALUES.GCLASS_10.ordinal();
      } else if (afWinClass == 2) {
        return (byte) VALUES.GCLASS_11.ordinal();
      }
    }
    throw new GaiaException("Window classes are incompatible: " + smWinClass + " " + afWinClass + " " + xpWinClass);
  }

  /**
   * Any value outside 0 to 3 throws.
   */
  public static byte[] decodeGClass(byte gClass) throws GaiaException {
    if (gClass == VALUES.GCLASS_00.ordinal()) {
      return DECODED_WINDOW_CLASSES[0];
    } else if (gClass == VALUES.GCLASS_01.ordinal()) {
      return DECODED_WINDOW_CLASSES[1];
    } else if (gClass == VALUES.GCLASS_10.ordinal()) {
      return DECODED_WINDOW_CLASSES[2];
    } else if (gClass == VALUES.GCLASS_11.ordinal()) {
      return DECODED_WINDOW_CLASSES[3];
    }
    throw new GaiaException("Telemetry gClass value not supported: " + gClass);
  }
}
