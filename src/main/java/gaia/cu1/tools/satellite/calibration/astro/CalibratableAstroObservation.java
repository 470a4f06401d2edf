package gaia.cu1.tools.satellite.calibration.astro;

/**
 * Dummy astrometric observation interface so that this package does not depend
 * on Observation in metacalibration and Observation in R1Library (pipeline) to
 * exist at the same time.
 * 
 * 
 */
public interface CalibratableAstroObservation {

    /**
     * @return gMag
     */
    double getGmag();

    /**
     * @return Apparent effective wave number
     */
    double getNuEff();

    /**
     * 
     * @return Bs-TDB time of observation
     */
    long getTime();

    /**
     * @return Field of view number
     */
    byte getFovNumber();

    /**
     * @return CCD unit row number
     */
    byte getCcdRowNumber();

    /**
     * @return CCD unit strip number
     */
    byte getCcdStripNumber();

    /**
     * @return Gate number
     */
    byte getGateNumber();

    /**
     * @return Gate number a certain transit
     */
    byte getGateNumber(int nTransit);

    /**
     * @return Position angle to an object moving harmonically at a position
     *         specified by the VBAM window class measured in the CCD frame
     *         (i.e. signed from the local CCD Z-axis) in (rad).
     */
    double getMu();

    /**
     * @return Astrometric window class number
     */
    byte getWindowClassNumber();

}
