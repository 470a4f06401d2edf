package gaia.cu1.tools.satellite.telemetry;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.sws.SwsDataManager;
import gaia.cu1.tools.util.GaiaFactory;

/*******************************************************************************
 * Utility class to extract AFxx samples from a SP15 vector.
 *
 ******************************************************************************/

public class AfSamplesParser {

  /**
   * Check whether the number of samples is correct
   * 
   * @param transitId
   * @param samples
   * @param windowClass 0/1/2
   * @param smoWindows True if SMO samples included
   * @return true if the number of samples matches the expected one
   * @throws GaiaException 
   */
  public static boolean checkAfSamples(final long transitId, final int samples[],
      final byte windowClass, boolean smoWindows) throws GaiaException {

    // A window class outside 0..2 throws instead of returning false.
    if (windowClass >= 0 && windowClass <= 2) {
      int totalSamples = 0;
      SwsDataManager dataManager = GaiaFactory.getSwsDataManager();

      // First strip
      totalSamples = dataManager.getTransitSwsInfo(transitId, CCD_STRIP.AF1, windowClass)
          .getTotalSamples();

      // Other strips
      for (byte ccdStrip = 1; ccdStrip < CCD_ROW.getNominalAfStripsCount(); ccdStrip++) {
        // AF1 is counted without the smoWindows flag and the other strips with it, so the vector
        // holds AF1 first and then AF2 onwards, contiguously. The loop starts at 1 because AF1 is
        // already counted.
        totalSamples += dataManager.getTransitSwsInfo(transitId,
            CCD_STRIP.getAfStrip(ccdStrip), windowClass).getTotalSamples(smoWindows);
      }

      if (samples.length != totalSamples) {
        return false;
      }
    } else {
      throw new GaiaException("Invalid windowClass: " + windowClass);
    }
    return true;
  }

  /**
   * Extract samples for the selected CCD AF strip from the global samples vector
   * 
   * @param transitId
   * @param samples Global samples vector
   * @param ccdStrip Range 0-AF1, 1-AF2 ... 8-AF9
   * @param windowClass 0/1/2
   * @param smoWindows True if extracting SMO window as well
   * @return the samples of the selected strip
   * @throws GaiaException
   */
  public static int[] getAfSamples(final long transitId, final int samples[], final byte ccdStrip,
      final byte windowClass, boolean smoWindows) throws GaiaException {

    if (ccdStrip >= 0 && ccdStrip < CCD_ROW.getNominalAfStripsCount()) {

      if (windowClass >= 0 && windowClass <= 2) {

        int startSampleIdx = 0;
        int length = 0;
        SwsDataManager dataManager = GaiaFactory.getSwsDataManager();

        // The start index is the sum of all earlier strip lengths, counted the same way as in
        // checkAfSamples so offsets match that layout. Example: if AF1 has 10 samples and AF2 has
        // 12, AF3 starts at index 22.
        if (ccdStrip > 0) {
          // First strip = AF1
          startSampleIdx = dataManager.getTransitSwsInfo(transitId, CCD_STRIP.AF1, windowClass)
              .getTotalSamples();

          // Add other strips
          for (byte strip = 1; strip < ccdStrip; strip++) {
            startSampleIdx += dataManager.getTransitSwsInfo(transitId,
                CCD_STRIP.getAfStrip(strip), windowClass).getTotalSamples(smoWindows);
          }
        }

        if (ccdStrip == 0) {
          // First strip is counted without the smoWindows flag
          length = dataManager.getTransitSwsInfo(transitId, CCD_STRIP.getAfStrip(ccdStrip),
              windowClass).getTotalSamples();
        } else {
          length = dataManager.getTransitSwsInfo(transitId, CCD_STRIP.getAfStrip(ccdStrip),
              windowClass).getTotalSamples(smoWindows);
        }

        int[] afSamples = new int[length];

        // Throws IndexOutOfBoundsException if samples is shorter than startSampleIdx + length.
        System.arraycopy(samples, startSampleIdx, afSamples, 0, length);

        return afSamples;

      } else {
        throw new GaiaException("Invalid windowClass: " + windowClass);
      }
    } else {
      throw new GaiaException("Invalid ccdStrip: " + ccdStrip);
    }
  }
}
