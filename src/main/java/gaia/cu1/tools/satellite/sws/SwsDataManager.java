package gaia.cu1.tools.satellite.sws;

import gaia.cu1.tools.data.DataReloader;
import gaia.cu1.tools.data.DataReloaderObserver;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * Shared interface for SWS data management.
 * <ul>
 * <li>Retrieval of all SWS parameter settings applicable to a single transit and/or a single SM,
 * AF, BP, or RP transit segment.
 * <li>Knowledge about how to match parameter codes from the block definitions to parameter values
 * in the AABL.
 * <li>Checking of parameter values against GPDB limits.
 * </ul>
 */
public interface SwsDataManager extends DataReloader, DataReloaderObserver {

    /**
     * @param ccdStrip
     *            the CCD strip
     * @param windowClass
     *            the window class
     * @return a reference to the {@link SwsGpdbInfo} object for this CCD strip and window class
     */
    SwsGpdbInfo getSwsGpdbInfo(CCD_STRIP ccdStrip, byte windowClass) throws GaiaException;

    /**
     * @param obmt
     *            the OBMT time of interest, otherwise unspecified (can be all available data
     *            products)
     * @param fov
     *            the FoV
     * @param ccdRow
     *            the CCD row
     * @param ccdStrip
     *            the CCD strip
     * @param windowClass
     *            the window class
     * @return a reference to the {@link SwsInfo} object for this transit, FoV, row, strip, window
     *         class
     */
    SwsInfo getSwsInfo(long obmt, FOV fov, CCD_ROW ccdRow, CCD_STRIP ccdStrip, byte windowClass)
            throws GaiaException;

    /**
     * @param obmt
     *            the OBMT time of interest, otherwise unspecified (can be all available data
     *            products)
     * @param fov
     *            the FoV
     * @param ccdRow
     *            the CCD row
     * @param ccdStrip
     *            the CCD strip
     * @param windowClass
     *            the window class
     * @param wideWindow
     *            true if we need to create a wide window version of the SwsInfo object, e.g., if
     *            the source is dominated by extraneous flux
     * @return a reference to the {@link SwsInfo} object for this transit, FoV, row, strip, window
     *         class, and wide window option
     */
    SwsInfo getSwsInfo(long obmt, FOV fov, CCD_ROW ccdRow, CCD_STRIP ccdStrip, byte windowClass,
            boolean wideWindow) throws GaiaException;

    /**
     * @param transitId
     *            the transit id
     * @param ccdStrip
     *            the CCD strip
     * @param windowClass
     *            the window class (can be derived from the xMag!)
     * @return a reference to the same {@link SwsInfo} object as would be derived using the other
     *         method
     */
    SwsInfo getTransitSwsInfo(long transitId, CCD_STRIP ccdStrip, byte windowClass)
            throws GaiaException;

    /**
     * @param transitId
     *            the transit id
     * @param ccdStrip
     *            the CCD strip
     * @param windowClass
     *            the window class (can be derived from the xMag!)
     * @param wideWindow
     *            true if we need to create a wide window version of the SwsInfo object, e.g., if
     *            the source is dominated by extraneous flux
     * @return a reference to the same {@link SwsInfo} object as would be derived using the other
     *         method
     */
    SwsInfo getTransitSwsInfo(long transitId, CCD_STRIP ccdStrip, byte windowClass,
            boolean wideWindow) throws GaiaException;

    /**
     * Returns the window class for a source of magnitude mag at time obmt in the given FoV, CCD
     * row and CCD strip. The result is the kind of value taken as windowClass by getSwsInfo and
     * getTransitSwsInfo. It depends on the strip as well as the magnitude, so a class found for
     * one strip is not necessarily valid for another.
     */
    byte getWinClass(long obmt, FOV fov, CCD_ROW ccdRow, CCD_STRIP ccdStrip, double mag)
            throws GaiaException;
}
