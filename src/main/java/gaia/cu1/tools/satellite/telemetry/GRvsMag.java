package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.params.BasicParam;

/*******************************************************************************
 * Utility class to handle G RVS magnitude codec-decoder conversion.
 * 
 * Coding and decoding use the same rule as GMag.
 * 
 ******************************************************************************/

public class GRvsMag {


  /**
   * Encodes the input G RVS magnitude
   * 
   * @param gRvsMag
   * @return the coded magnitude
   */
  public static short codeGMagnitude(double gRvsMag) {

    // Delegates to GMag, so the same 0..1023 clamp and 1/64 mag step apply.
    return GMag.codeGMagnitude(gRvsMag);
  }
  
  /**
   * Encodes the input G RVS magnitude
   * 
   * @param gRvsMag
   * @return the coded magnitude
   */
  public static short codeGMagnitude(float gRvsMag) {

    return GMag.codeGMagnitude(gRvsMag);
  }


  /**
   * Decodes a coded G magnitude value according to the inverted encoding rule
   * 
   * @param gRvsMagCod
   * @return the G RVS magnitude
   */
  public static double decodeGRvsMagnitude(final short gRvsMagCod) {

    return GMag.decodeGMagnitude(gRvsMagCod);
  }


  /**
   * Convert G RVS from magnitude to flux
   * 
   * g_mag = (ZP - 2.5 * log10(flux))
   * 
   * --> flux = 10^((ZP - g_mag)/2.5)
   * 
   * @param gRvsMag
   * @return the G RVS flux
   */
  public static double getGRvsFlux(double gRvsMag) {

    // Uses the RVS zero point, so the same coded value gives a different flux than GMag.getGFlux.
    return Math.pow(10, (BasicParam.Satellite.RVS.MAGNITUDE_ZEROPOINT - gRvsMag)
            / 2.5);
  }


  /**
   * @see #getGRvsFlux(double)
   */
  public static double getGRvsFlux(short gRvsMagCod) {

    return getGRvsFlux(decodeGRvsMagnitude(gRvsMagCod));
  }


  /**
   * Converts G from flux to magnitude
   * 
   * g_mag = (ZP - 2.5 * log10(flux))
   * 
   * @param gRvsFlux
   * @return g_mag
   */
  public static double getGRvsMagnitude(final double gRvsFlux) {

    // Convert G from flux to magnitude
    return BasicParam.Satellite.RVS.MAGNITUDE_ZEROPOINT - 2.5
            * Math.log10(gRvsFlux);
  }
}
