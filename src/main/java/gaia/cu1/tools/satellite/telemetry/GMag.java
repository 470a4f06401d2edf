package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.params.BasicParam;

/*******************************************************************************
 * Utility class to handle G-Magnitude codec-decoder conversion
 * 
 ******************************************************************************/
public class GMag {
  
  /**
   * Magnitude decreases with brightness, so the brightest limit (5) is numerically below the
   * faintest (21).
   */
  public static final double MAX_G_MAG = 5;
  public static final double MIN_G_MAG = 21;
  public static final short MAX_CODED_G_MAG = 1023; // 10 bit
  public static final short MIN_CODED_G_MAG = 0;
  private static final double G_MAG_FACTOR = 64.0;


  /**
   * Encodes the input G magnitude
   * 
   * @param gMag
   * @return the coded magnitude
   */
  public static short codeGMagnitude(double gMag) {

    return codeGMagnitude((float) gMag);
  }


  /**
   * Encodes the input G magnitude
   * 
   * gMagCod = round(64*(21-gMag))
   * 
   * @param gMag
   * @return the coded magnitude
   */
  public static short codeGMagnitude(float gMag) {
    
    // Example: gMag 15 gives round(64*6) = 384. The result is clamped to 0..1023. Fainter than 21
    // codes to 0; brighter than about 5.016 codes to 1023.
    short gMagCod = (short) Math.round((MIN_G_MAG - gMag) * G_MAG_FACTOR);
    
    if(gMagCod>MAX_CODED_G_MAG){
      gMagCod=MAX_CODED_G_MAG;
    }
    
    if (gMagCod < MIN_CODED_G_MAG) {
      gMagCod = MIN_CODED_G_MAG;
    }

    return gMagCod;
  }

  
  /**
   * Decodes a coded G magnitude value according to the inverted encoding rule
   * 
   * @param gMagCod
   * @return the G magnitude
   */
  public static double decodeGMagnitude(final short gMagCod) {

    // Decoding is in steps of 1/64 mag: 384 gives 15.0, and the clamped ends give 21 and about
    // 5.016.
    return MIN_G_MAG - gMagCod / G_MAG_FACTOR;
  }

  
  /**
   * Convert G from magnitude to flux
   * 
   * g_mag = (ZP - 2.5 * log10(flux)) 
   * 
   * --> flux = 10^((ZP - g_mag)/2.5)
   * 
   * @param gMag
   * @return the G flux
   */
  public static double getGFlux(double gMag) {

    // A magnitude equal to the zero point gives flux 1.
    return Math.pow(10, (BasicParam.Satellite.MAGNITUDE_ZEROPOINT - gMag) / 2.5);
  }

  
  /**
   * @see GMag#getGFlux(double)
   */
  public static double getGFlux(short gMagCod) {

    return getGFlux(decodeGMagnitude(gMagCod));
  }
  
  
  /**
   * Converts G from flux to magnitude
   * 
   * g_mag = (ZP - 2.5 * log10(flux)) 
   * 
   * @param gFlux
   * @return g_mag
   */
  public static double getGMagnitude(final double gFlux) {

    // Convert G from flux to magnitude
    return BasicParam.Satellite.MAGNITUDE_ZEROPOINT - 2.5
                * Math.log10(gFlux);
  }
}
