package gaia.cu1.tools.satellite.fieldangles;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.FOV;

/** Compute (eta,zeta) values assuming zero light
 *  and zero Gaia. As such this is really just calculation
 *  of the field angle corresponding to a spacecraft-fixed
 *  location on the focal plane.
 */
public class EtaZetaZeroFthetaImpl implements EtaZetaZero {
    /**
     * Indexed [row][strip][gate], all zero-based.
     */
    private double etaZero[][][] = null;
    /**
     * Indexed [telescope][row][strip]. The mu-dependent term is added in getZeta0.
     */
    private double zetaZeroFixed[][][] = null; //fixed since doesn't depend on mu
    private double focalLength;
    private double rhoAcOverF;
    /**
     * The entry for gate g is FIDUCIAL_LINES[g-1]; gate 0 wraps to the last entry.
     */
    private double[] FIDUCIAL_LINES = BasicParam.Satellite.CCD_TDILINE_NOMINALFIDUCIAL;
    /**
     * One gate per fiducial line, so valid gates are 0..numGates-1.
     */
    private byte numGates = (byte)FIDUCIAL_LINES.length;
    /**
     * Sum over all CCD blocks, recomputed in initialize(). The total must stay below 128 to fit a
     * byte.
     */
    private byte numStrips;

    /**
     * get eta0 for a specific CCD, row and strip
     * 
     * @param ccdRowNumber The CCD row number (1<= ccdRowNumber <= CCD_NUMBER_AC )
     * @param ccdStripNumber The CCD strip number (1<= ccdStripNumber <= number of strips )
     * @param gateNumber The gate number (0<= gateNumber < number of gates )
     * @return the eta value
     * @throws GaiaException if invalid strip or row number supplied
     */
    @Override
    public double getEta0(byte ccdRowNumber, byte ccdStripNumber, byte gateNumber) throws GaiaException {
        checkRowStripNum(ccdRowNumber, ccdStripNumber);
        checkRange("CCD gate number", gateNumber, (byte)0, (byte)(numGates-1));
        // Row and strip are one-based, so shift them to zero-based indices; the gate is already
        // zero-based.
        return etaZero[ccdRowNumber-1][ccdStripNumber-1][gateNumber];
    }

    /**
     * get zeta0 for a given object transit
     * @param fov field of view
     * @param ccdRowNumber The CCD row number (1<= ccdRowNumber <= CCD_NUMBER_AC )
     * @param ccdStripNumber The CCD strip number (1<= ccdStripNumber <= number of strips )
     * @param mu object's across-scan offset
     * @return the zeta value 
     * @throws GaiaException if invalid strip or row number supplied
     */
    @Override
    public double getZeta0(FOV fov, byte ccdRowNumber, byte ccdStripNumber, double mu) throws GaiaException {
        checkRowStripNum(ccdRowNumber, ccdStripNumber);         
        // Linear in mu. Together with the fixed part this gives zeta0 = (FOV_CENTRE_AC - x + (mu -
        // muC)*pixelAc*1e-3)/(1000*f), so mu = muC yields (FOV_CENTRE_AC - x)/(1000*f).
        return zetaZeroFixed[fov.getTelescopeIndex()][ccdRowNumber-1][ccdStripNumber-1] +
            rhoAcOverF * mu;
    }
    
    /**
     * get the across scan offset
     * 
     * @param fov field of view
     * @param ccdRowNumber The CCD row number (1<= ccdRowNumber <= CCD_NUMBER_AC )
     * @param ccdStripNumber The CCD strip number (1<= ccdStripNumber <= number of strips )
     * @param zeta0 the object zeta
     * @return the across scan offset (mu)
     * @throws GaiaException declared by the interface
     */
    @Override
    public double getMu(FOV fov, byte ccdRowNumber, byte ccdStripNumber, double zeta0)
            throws GaiaException {
        checkRowStripNum(ccdRowNumber, ccdStripNumber);
        // Inverse of getZeta0, so getMu(getZeta0(mu)) returns mu up to rounding.
        return  (zeta0 - zetaZeroFixed[fov.getTelescopeIndex()][ccdRowNumber-1][ccdStripNumber-1]) / rhoAcOverF;
    }

    /**
     * Both bounds are inclusive.
     */
    private void checkRange(String name, byte val, byte min, byte max) throws GaiaException {
        if ((val < min) || (val > max)) {
            throw new GaiaException("Passed "+name+" ("+val+") outside valid range ["+min+", "+max+"]");
        }
    }
    private void checkRowStripNum(byte rowNum, byte stripNum) throws GaiaException {        
        checkRange("CCD row number", rowNum, (byte)1, (byte)BasicParam.Satellite.CCD_NUMBER_AC);
        // The upper bound is the instrument-wide strip count, not the strip count of one block.
        checkRange("CCD strip number", stripNum, (byte)1, numStrips);
    }

   /**
    * Compute corresponding observation time from CCD readout time
    *
    * @param readOutTime   Start of integration time for an object transit
    * @param gateNum       Gate into which charge was injected during CCD transfer
    * @param distFromReadoutNode Distance in number of TDI lines from readout node to position of sample on CCD during TDI
    * @return              Integration/observation time that is nominal for a DataSample
    */
    @Override
    public long toObsTime(long readOutTime, byte gateNum,double distFromReadoutNode) {
        // Uses the same gate-to-fiducial mapping and half-line shift as initialize(), so times and
        // etaZero refer to the same line.
        double tdiDistToSamplePos = FIDUCIAL_LINES[(gateNum+numGates-1)%numGates]-0.5-distFromReadoutNode;
        // Lines times TDI period, scaled by 1.0E6 to readOutTime's units and rounded. A positive
        // distance gives an observation time before readOutTime.
        return readOutTime-Math.round(tdiDistToSamplePos*1.0E6*BasicParam.Satellite.CCD_TDIPERIOD);
    }

    /**
     * 
     * @return the focal length
     */
    @Override
    public double getFocallength() {
        return focalLength;
    }

    /**
     * Set the focal length.
     * @param focalLength focal length
     */
    @Override
    public void setFocalLength(double focalLength) {
        this.focalLength = focalLength;
        // Depends on focalLength, so it must be set before initialize() rebuilds the tables. A
        // focal length of zero gives infinities.
        this.rhoAcOverF = 1.0E-6*BasicParam.Satellite.CCD_PIXELAREA_AC/focalLength;
        // Reallocates and refills both tables, so every call discards the previous arrays.
        initialize();
    }

    /**
     * 
     * @return the mean center of the light sensitive area in the across-scan direction
     */
    @Override
    public double getMuC() {
        // Centre of columns 0..N-1 relative to the zero point, e.g. 4 columns give zero point +
        // 1.5.
        return BasicParam.Satellite.CCD_LIGHTSENSITIVEAREA_AC_ZEROPOINT+(BasicParam.Satellite.CCD_NUMBEROFCOLUMNS-1)/2.0;
    }

   /**
    * Initialize a new instance using the default telescope focal length. 
    */
    public EtaZetaZeroFthetaImpl( ) {
        // Field initializers, including the block tables declared below, run before this body, so
        // initialize() can use them.
        setFocalLength(BasicParam.Satellite.TELESCOPE_FOCALLENGTH);
    }

    /**
     * The first four blocks span every row. The last block is aligned to the highest rows (see
     * rowIdx in initialize).
     */
    private final int[] ROWS_PER_BLOCK = //how many CCD rows in CCD block
            new int[]{BasicParam.Satellite.CCD_NUMBER_AC, BasicParam.Satellite.CCD_NUMBER_AC,
                    BasicParam.Satellite.CCD_NUMBER_AC, BasicParam.Satellite.CCD_NUMBER_AC,
                    BasicParam.Satellite.RVS.CCD_NUMBER_AC};
    private final int N_CCD_BLOCKS = ROWS_PER_BLOCK.length;
    private final int[] STRIPS_PER_BLOCK =
        new int[]{BasicParam.Satellite.SM.CCD_NUMBER_AL, BasicParam.Satellite.AF.CCD_NUMBER_AL[0],
                     BasicParam.Satellite.BP.CCD_NUMBER_AL,
                     BasicParam.Satellite.RP.CCD_NUMBER_AL, BasicParam.Satellite.RVS.CCD_NUMBER_AL};
    //To enable changes to CCD positions
    private double[][] CCD_POSITION_NOMINALX = null;
    private double[][] CCD_POSITION_NOMINALY = null;
    /** single entry point for CCD positions => enables temporary modifications */
    protected double[][][] getCcdPositions() {
        // Outer index 0 holds X (across-scan) and 1 holds Y (along-scan), with one inner array per
        // block. Subclasses override this to move CCDs.
        return new double[][][]{
            {BasicParam.Satellite.SM.CCD_POSITION_NOMINALX,BasicParam.Satellite.AF.CCD_POSITION_NOMINALX,
                BasicParam.Satellite.BP.CCD_POSITION_NOMINALX,BasicParam.Satellite.RP.CCD_POSITION_NOMINALX,
                BasicParam.Satellite.RVS.CCD_POSITION_NOMINALX},
            {BasicParam.Satellite.SM.CCD_POSITION_NOMINALY,BasicParam.Satellite.AF.CCD_POSITION_NOMINALY,
                BasicParam.Satellite.BP.CCD_POSITION_NOMINALY,BasicParam.Satellite.RP.CCD_POSITION_NOMINALY,
                BasicParam.Satellite.RVS.CCD_POSITION_NOMINALY}
                 };
    }

    /** Computes the eta zero and zeta zero tables.
     * Called on construction and when the focal length is set.
     */
    protected void initialize() {
        // Reset first so repeated calls do not accumulate.
        numStrips=0;
        for (int i : STRIPS_PER_BLOCK) {
            numStrips += i;
        }
        //--
        double[][][] ccdPos = getCcdPositions();
        // Taken from the overridable getCcdPositions(), so subclass offsets feed both tables.
        CCD_POSITION_NOMINALX = ccdPos[0];
        CCD_POSITION_NOMINALY = ccdPos[1];
        this.etaZero = new double[BasicParam.Satellite.CCD_NUMBER_AC][][];
        this.zetaZeroFixed = new double[BasicParam.Satellite.TELESCOPE_NUMBER][BasicParam.Satellite.CCD_NUMBER_AC][];
        for (int rowIndex=0;rowIndex < BasicParam.Satellite.CCD_NUMBER_AC;rowIndex++) {
            this.etaZero[rowIndex] = new double[numStrips][FIDUCIAL_LINES.length];
            for (int telIndex=0;telIndex < BasicParam.Satellite.TELESCOPE_NUMBER;telIndex++) {
                this.zetaZeroFixed[telIndex][rowIndex] = new double[numStrips];
            }
        }
        double muCentre = getMuC();
        for (short gateNum=0;gateNum < numGates;gateNum++) {
            // Gate g uses fiducial line g-1, with wrap-around, minus half a TDI line.
            double FIDUCIAL_LINE_POS = FIDUCIAL_LINES[(gateNum+numGates-1)%numGates]-0.5;
            for (int fovIdx=0;fovIdx < BasicParam.Satellite.TELESCOPE_NUMBER;fovIdx++) {
                for (int fpaRowIdx=0;fpaRowIdx < BasicParam.Satellite.CCD_NUMBER_AC;fpaRowIdx++) {
                    int fpaStripIdx=0; //instrument-wide strip number
                    for (int ccdBlockIdx=0;ccdBlockIdx < N_CCD_BLOCKS;ccdBlockIdx++) {
                        // Negative when the block has fewer rows than the focal plane. For
                        // example, with 7 rows and a 4-row block, rows 0-2 are skipped and row 3
                        // maps to block row 0.
                        int rowIdx = fpaRowIdx-BasicParam.Satellite.CCD_NUMBER_AC+ROWS_PER_BLOCK[ccdBlockIdx];
                        if (rowIdx >= 0) {
                            for (int stripIndex=0;stripIndex < STRIPS_PER_BLOCK[ccdBlockIdx];stripIndex++) {
                                // Positions are row-major within a block, e.g. 9 strips per row,
                                // block row 2, strip 3 -> index 21.
                                int i = rowIdx*STRIPS_PER_BLOCK[ccdBlockIdx]+stripIndex;
                                    // Along-scan CCD position moved from the CCD midpoint (half of
                                    // CCD_NUMBEROFTDILINES) to the fiducial line.
                                    double yMm = CCD_POSITION_NOMINALY[ccdBlockIdx][i] +
                                    (0.5*BasicParam.Satellite.CCD_NUMBEROFTDILINES -FIDUCIAL_LINE_POS)*1.0E-3*BasicParam.Satellite.CCD_PIXELAREA_AL;
                                // Sign flipped: larger y gives smaller eta. FOV_CENTRE_AL[0] is
                                // used for every telescope, so etaZero has no telescope index.
                                this.etaZero[fpaRowIdx][fpaStripIdx+stripIndex][gateNum] =
                                    -1.0E-3*(yMm-BasicParam.Satellite.FOV_CENTRE_AL[0])/focalLength;
                                // Depends on the telescope only through FOV_CENTRE_AC[fovIdx].
                                // Subtracting muCentre makes mu = muC the reference across-scan
                                // position.
                                this.zetaZeroFixed[fovIdx][fpaRowIdx][fpaStripIdx+stripIndex] =
                                   (BasicParam.Satellite.FOV_CENTRE_AC[fovIdx] -CCD_POSITION_NOMINALX[ccdBlockIdx][i]
                                   -muCentre*1.0E-3*BasicParam.Satellite.CCD_PIXELAREA_AC)/(1000.0*focalLength);
                             }
                            // Advanced only for blocks present in this row. A skipped last block
                            // leaves its strip entries for that row at 0.0.
                            fpaStripIdx += STRIPS_PER_BLOCK[ccdBlockIdx];
                        }
                    }
                }
            }
        }
    }
}
