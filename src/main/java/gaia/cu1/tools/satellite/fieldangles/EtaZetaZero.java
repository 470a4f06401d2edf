package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.FOV;

/**
 * Instances of the EtaZetaZero interface supply the values of the eta/zeta field
 * angle for a specific pixel assuming zero light and zero gaia.
 */
public interface EtaZetaZero {
    
    /**
     * get eta0 for a specific CCD, row and strip
     * 
     * @param ccdRowNumber The CCD row number (1<= ccdRowNumber <= CCD_NUMBER_AC )
     * @param ccdStripNumber The CCD strip number (1<= ccdStripNumber <= CCD_NUMBER_AL )
     * @param gateNumber The gate number (0<= gateNumber <= CCD_NUMBER_OF_GATES )
     * @return the eta value
     * @throws GaiaException if invalid strip or row number supplied
     */
    public double getEta0(final byte ccdRowNumber, 
            final byte ccdStripNumber, 
            final byte gateNumber) throws GaiaException;
    
    /**
     * get zeta0 for a given object transit:
     * 
     * @param fov field of view
     * @param ccdRowNumber The CCD row number (1<= ccdRowNumber <= CCD_NUMBER_AC )
     * @param ccdStripNumber The CCD strip number (1<= ccdStripNumber <= CCD_NUMBER_AL )
     * @param mu object's across-scan offset
     * @return the zeta value 
     * @throws GaiaException if invalid strip or row number supplied
     */
    public double getZeta0(final FOV fov,
            final byte ccdRowNumber, 
            final byte ccdStripNumber, 
            final double mu) throws GaiaException;

    /**
     * get the across scan offsest
     * 
     * @param fov field of view
     * @param ccdRowNumber The CCD row number (1<= ccdRowNumber <= CCD_NUMBER_AC )
     * @param ccdStripNumber The CCD strip number (1<= ccdStripNumber <= CCD_NUMBER_AL )
     * @param zeta0 the object zeta
     * @return the across scan offset (mu)
     * @throws GaiaException if invalid strip or row number supplied
     */
    public double getMu(final FOV fov,
            final byte ccdRowNumber, 
            final byte ccdStripNumber, 
            final double zeta0) throws GaiaException;
    
    /**
     * Compute corresponding observation time from CCD readout time
     *
     * @param readOutTime   Start of integration time for an object transit
     * @param gateNum       Gate into which charge was injected during CCD transfer
     * @param distFromReadoutNode Distance in number of TDI lines from readout node to position of sample on CCD during TDI
     * @return              Integration/observation time that is nominal for a DataSample
     */
    public long toObsTime(final long readOutTime, final byte gateNum, final double distFromReadoutNode);
      
    /**
     * Set the focal length of the telescope.
     * 
     * @param focalLength focal length of the telescope
     */
    public void setFocalLength(final double focalLength);
    
    /**
     * 
     * @return the telescope focal length
     */
    public double getFocallength();
    
    /**
     * 
     * @return the mean center of the light sensitive area in the across-scan direction
     */
    public double getMuC();

}
