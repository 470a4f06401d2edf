package gaia.cu1.tools.satellite.calibration.astro;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.FprsDirection;

/**
 * Astrometric server calibration data methods available via this server are
 * 
 * <ul>
 * <li>getAstroCalibration( FprsDirection )
 * <li>getAstroCalObject()
 * <li>getUpdateAstroCalObject()
 * </ul>
 * 
 * <p>
 */
public interface AstroCalDataServer {

    /**
     * Returns an astrometric calibration model based on the data server's
     * currently set time.
     * 
     * @param fprsDir
     *            forward/post Astrometric
     * @throws gaia.cu1.tools.exception.GaiaException
     */
    public AstroCalibration getAstroCalibration(FprsDirection fprsDir) throws GaiaException;

    /**
     * Returns an AstroCalibration DM object for the currently set time of the
     * data server.
     * 
     * @throws gaia.cu1.tools.exception.GaiaException
     */
    public gaia.cu1.mdb.cu1.dm.AstroCalibration getAstroCalObject() throws GaiaException;

    /**
     * Returns an AstroCalibration DM object containing all calibration
     * parameters (mean and uncertainties) given in an update, at the time of
     * the data server's currently set time.
     * 
     * @throws gaia.cu1.tools.exception.GaiaException
     */
    public gaia.cu1.mdb.cu1.dm.AstroCalibration getUpdateAstroCalObject() throws GaiaException;
}
