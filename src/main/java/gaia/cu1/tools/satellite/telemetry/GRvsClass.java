package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.tools.exception.GaiaException;

/*******************************************************************************
 * Utilities for coding/decoding the RVS window class available from telemetry data.
 * 
 * Coding rule:
 * gRvsClassCod = rvsWinClass
 * 
 * Decoding rule:
 * rvsWinClass = gRvsClassCod
 *
 ******************************************************************************/
public class GRvsClass {

  /*******************************************************************************
   * RVS window class codes
   ******************************************************************************/
  public static enum VALUES {
    GCLASS_00,
    GCLASS_01,
    GCLASS_10;
  }

  public static byte codeGRvsClass(byte rvsWinClass) throws GaiaException {

    // The code is identical to the class. Only 0..2 are accepted, matching the three VALUES codes.
    if (rvsWinClass > -1 && rvsWinClass < 3)
      return rvsWinClass;
    throw new GaiaException("Window class is incompatible: " + rvsWinClass);
  }

  public static byte decodeGRvsClass(byte gRvsClass) throws GaiaException {

    // Same accepted range as codeGRvsClass, so decoding inverts coding exactly.
    if(gRvsClass > -1 && gRvsClass < 3)
      return gRvsClass;
    throw new GaiaException("Telemetry gRvsClass value not supported: " + gRvsClass);
  }
}
