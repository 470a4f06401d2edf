/*
 * Holds the geometry of one window for a given FOV, CCD row and CCD strip: hardware and software
 * sample counts and sizes in AL and AC, the pixel extents they span, a macrosample size, an AC
 * delta pair and an encoded AF2-9 centring setting. An instance is built either by parsing a
 * parameter string or from an SwsGpdbInfo. processCdbParameters can then refine it in place from
 * CDB values valid at a given obmt, and it returns the time range over which those values hold.
 * The asNewSwsInfo methods return altered copies made by the copy constructor and leave this
 * instance unchanged. The no-argument AL and total getters switch to the acquired extent whenever
 * an AF2-9 window has centring disabled.
 */
package gaia.cu1.tools.satellite.sws;

import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Af29ActiveCentringBias;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.commonalgoparamsforallmodes.dm.Af29DoActiveCentring;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.Af29C12AcDelta;
import gaia.cu1.mdb.cdb.vpu.parameters.algorithmsparameters.operationalmode.dm.AlgoParamId9;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManager;
import gaia.cu1.tools.satellite.calibration.data.CdbDataManagerImpl;
import gaia.cu1.tools.satellite.definitions.CCD_ROW;
import gaia.cu1.tools.satellite.definitions.CCD_STRIP;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.util.GaiaFactory;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.apache.commons.lang3.Range;

public class SwsInfo implements Serializable {

    private static final long   serialVersionUID          = 0L;

    /**
     * Centring value meaning no centring; isTruncated and the no-argument getters test for exactly
     * this value.
     */
    private static final transient byte AF29_CENTRING_DISABLED = 0;
    /**
     * Offset added to or subtracted from the CDB bias so the sign of af29CentringParams can carry
     * the centring mode; the value itself decodes to standard centring with zero bias.
     */
    private static final transient byte AF29_CENTRING_BIAS_SHIFT = 50;

    /**
     * Number of AL software samples removed from the acquired extent while centring is active,
     * e.g. 18 acquired samples leave 12.
     */
    public static final transient int AF_MAX_CENTRING = 6;
    /**
     * Shared zero pair assigned by both public constructors; the copy constructor copies its
     * elements into a new array.
     */
    public static final transient short[] NO_AC_DELTA = { 0, 0 };

    protected FOV               fov;
    protected CCD_ROW           ccdRow;
    protected CCD_STRIP         ccdStrip;

    /**
     * Encoded AF2-9 centring: 0 is disabled, bias+50 (positive) is standard centring and bias-50
     * (negative) is forced centring. getCentringBias only recovers standard biases from -49 to 77
     * and forced biases from -78 to 49, because the byte cast wraps outside them and a result of 0
     * reads as disabled.
     */
    protected byte af29CentringParams;

    protected byte              windowClass;

    protected short             alHwSamples;
    protected short             acHwSamples;
    protected byte              alHwSampleSize;
    protected byte              acHwSampleSize;

    protected short             alSwSamples;
    protected short             acSwSamples;
    protected byte              alSwSampleSize;
    protected byte              acSwSampleSize;

    /**
     * AL and AC extent read out by hardware: hardware samples times hardware sample size.
     */
    protected short             alAcquiredPixels;
    protected short             acAcquiredPixels;

    /**
     * AL and AC extent covered by the software samples; for AL it drops below the acquired extent
     * when centring removes samples, which is what isWide tests.
     */
    protected short             alPixels;
    protected short             acPixels;

    protected byte              alSampleSize;
    protected byte              acSampleSize;

    /**
     * Stays 1 unless the strip is BP, RP or RVS; for RVS it may be reset by
     * processRvsCdbParameters.
     */
    protected byte              macroSampleSize;

    /**
     * AC delta pair shown by toString and tested by isTrimmed; only processAf29CdbParameters loads
     * values from the CDB. It is left out of equals and hashCode.
     */
    private short[] acDelta;

    /**
     * Parses the window description string. The delimiters '!', '(' and ')' split alike, so
     * "W(18x12)(1x4)" yields the tokens W, 18x12 and 1x4. A malformed number throws
     * NumberFormatException, and a part without 'x' throws ArrayIndexOutOfBoundsException.
     */
    public SwsInfo(FOV fov, CCD_ROW ccdRow, CCD_STRIP ccdStrip, byte winClass, String ccdParameterString) {
        this.fov = fov;
        this.ccdRow = ccdRow;
        this.ccdStrip = ccdStrip;
        this.windowClass = winClass;

        /* remove stuff in curly brackets */
        ccdParameterString = ccdParameterString.replaceAll("\\{.*\\}", "");

        // The greedy pattern above has already removed everything from the first '{' to the last
        // '}' on a line.
        StringTokenizer swsParams = new StringTokenizer(ccdParameterString, "!()");
        String[] params;

        /* 1st part is window name which is not used here, for example "CenterSM8") */
        swsParams.nextToken();

        /* 2nd part is the HW window size for AL/AC in pixels (e.g. "1177x12") */
        params = swsParams.nextToken().split("x");
        // For example, "18x12" gives 18 AL and 12 AC hardware samples.
        this.alHwSamples = Short.parseShort(params[0]);
        this.acHwSamples = Short.parseShort(params[1]);

        /* 3rd part is the HW sample size for AL/AC in pixels (e.g. "1x4") */
        params = swsParams.nextToken().split("x");
        this.alHwSampleSize = Byte.parseByte(params[0]);
        this.acHwSampleSize = Byte.parseByte(params[1]);

        // A 4th token implies a 5th; if the 5th is missing, nextToken throws
        // NoSuchElementException.
        if (swsParams.hasMoreTokens()) {
            /* 4th part is the SW window size for AL/AC in pixels (e.g. "4x9") */
            params = swsParams.nextToken().split("x");
            this.alSwSamples = Short.parseShort(params[0]);
            this.acSwSamples = Short.parseShort(params[1]);

            /* 5th part is the SW sample size for AL/AC in pixels (e.g. 16x24") */
            params = swsParams.nextToken().split("x");
            this.alSwSampleSize = Byte.parseByte(params[0]);
            this.acSwSampleSize = Byte.parseByte(params[1]);
        } else {
            /* 4th and 5th optional parts are not there, set them equal to hw ones */
            this.alSwSamples = this.alHwSamples;
            this.acSwSamples = this.acHwSamples;

            // A software sample size of 1 makes each software sample one hardware sample, so the
            // pixel extents derived below equal the acquired ones.
            this.alSwSampleSize = 1;
            this.acSwSampleSize = 1;
        }

        /* Now derive other properties */
        this.alAcquiredPixels = (short)(this.alHwSamples * this.alHwSampleSize);
        this.acAcquiredPixels = (short)(this.acHwSamples * this.acHwSampleSize);
        // Worked example with hardware 18x12, size 1x4 and no software parts: acquired 18 AL by 48
        // AC, pixels 18 AL and 12*1*4 = 48 AC, sample sizes 1 and 4. The products are cast to
        // short or byte and wrap if they exceed those ranges.
        this.alPixels = (short)(this.alSwSamples * this.alSwSampleSize * this.alHwSampleSize);
        this.acPixels = (short)(this.acSwSamples * this.acSwSampleSize * this.acHwSampleSize);
        this.alSampleSize = (byte)(this.alHwSampleSize * this.alSwSampleSize);
        this.acSampleSize = (byte)(this.acHwSampleSize * this.acSwSampleSize);

        this.macroSampleSize = 1;
        // BP and RP strips both take the BP macrosample constant. RVS takes entry 1 of the history
        // array, which processRvsCdbParameters may replace with entry 0.
        if (ccdStrip.isBp()) {
            this.macroSampleSize = (byte)BasicParam.Satellite.BP.SWS_MACROSAMPLE;
        } else if (ccdStrip.isRp()) {
            this.macroSampleSize = (byte)BasicParam.Satellite.BP.SWS_MACROSAMPLE;
        } else if (ccdStrip.isRvs()) {
            this.macroSampleSize = (byte)BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[1];
        }

        this.acDelta = NO_AC_DELTA;

        // Without CDB data, a window whose AL software extent equals its acquired extent starts
        // with centring disabled, and a narrower one starts with standard centring at zero bias;
        // alSwSamples keeps its parsed value.
        if (this.ccdStrip.isAf29()) {
            this.af29CentringParams = isWide() ? AF29_CENTRING_DISABLED : AF29_CENTRING_BIAS_SHIFT;
        }
    }

    /**
     * Keeps the strip, class, acquired extents and sample sizes of the SwsGpdbInfo but derives the
     * software sample counts from the acquired extents. AC pixels are the acquired extent
     * directly, and centring starts disabled.
     */
    public SwsInfo(SwsGpdbInfo other, FOV fov, CCD_ROW ccdRow) throws GaiaException {
        this.fov = fov;
        this.ccdRow = ccdRow;
        this.ccdStrip = other.ccdStrip;
        this.windowClass = other.windowClass;

        this.alAcquiredPixels = other.alAcquiredPixels;
        this.alHwSampleSize = other.alHwSampleSize;
        this.alHwSamples = other.alHwSamples;
        this.alSwSampleSize = other.alSwSampleSize;
        // Integer division truncates: 18 acquired pixels with hardware size 1 and software size 2
        // give 9 samples, and 19 pixels would also give 9.
        this.alSwSamples = (short)(this.alAcquiredPixels / this.alHwSampleSize / this.alSwSampleSize);
        this.af29CentringParams = 0;
        // AF1 windows of a positive class lose AF_MAX_CENTRING samples, e.g. 18 become 12, so
        // alPixels ends below alAcquiredPixels.
        if (ccdStrip.isAf1() && this.windowClass > 0) {
            this.alSwSamples = (short)(this.alAcquiredPixels / this.alHwSampleSize / this.alSwSampleSize - AF_MAX_CENTRING);
        }
        this.alSampleSize = (byte)(this.alHwSampleSize * this.alSwSampleSize);
        this.alPixels = (short)(this.alSwSamples * this.alSwSampleSize * this.alHwSampleSize);

        this.acAcquiredPixels = other.acAcquiredPixels;
        this.acHwSampleSize = other.acHwSampleSize;
        this.acHwSamples = other.acHwSamples;
        this.acSwSampleSize = other.acSwSampleSize;
        this.acSwSamples = (short)(this.acAcquiredPixels / this.acHwSampleSize / this.acSwSampleSize);
        this.acSampleSize = (byte)(this.acHwSampleSize * this.acSwSampleSize);
        this.acPixels = this.acAcquiredPixels;

        this.macroSampleSize = 1;
        if (ccdStrip.isBp()) {
            this.macroSampleSize = (byte)BasicParam.Satellite.BP.SWS_MACROSAMPLE;
        } else if (ccdStrip.isRp()) {
            this.macroSampleSize = (byte)BasicParam.Satellite.BP.SWS_MACROSAMPLE;
        } else if (ccdStrip.isRvs()) {
            this.macroSampleSize = (byte)BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[1];
        }

        this.acDelta = NO_AC_DELTA;
    }

    /**
     * Field-by-field copy used by the asNewSwsInfo methods. The new acDelta array keeps element
     * writes made through getAcDelta on one instance from reaching the other.
     */
    protected SwsInfo(SwsInfo other) {
        this.fov = other.fov;
        this.ccdRow = other.ccdRow;
        this.ccdStrip = other.ccdStrip;
        this.windowClass = other.windowClass;

        this.alAcquiredPixels = other.alAcquiredPixels;
        this.alHwSampleSize = other.alHwSampleSize;
        this.alHwSamples = other.alHwSamples;
        this.alSwSampleSize = other.alSwSampleSize;
        this.alSwSamples = other.alSwSamples;
        this.alSampleSize = other.alSampleSize;
        this.alPixels = other.alPixels;

        this.acAcquiredPixels = other.acAcquiredPixels;
        this.acHwSampleSize = other.acHwSampleSize;
        this.acHwSamples = other.acHwSamples;
        this.acSwSampleSize = other.acSwSampleSize;
        this.acSwSamples = other.acSwSamples;
        this.acSampleSize = other.acSampleSize;
        this.acPixels = other.acPixels;

        this.macroSampleSize = other.macroSampleSize;

        this.acDelta = new short[] { other.acDelta[0], other.acDelta[1] };

        this.af29CentringParams = other.af29CentringParams;
    }

    /**
     * Calculate and return new instance of {@link gaia.cu1.tools.satellite.sws.SwsInfo}
     * with {@link #af29CentringParams} parameter set according to the requested width
     * 
     * @param wide flag indicating if window should be wide - corresponding to centring
     *             disabled 
     * @return new instance of {@link gaia.cu1.tools.satellite.sws.SwsInfo}
     */
    public SwsInfo asNewSwsInfo(boolean wide) {
        SwsInfo newSwsInfo = new SwsInfo(this);

        // Only AF2-9 strips change; any other strip gets a plain copy. A narrow request sets
        // standard centring with zero bias, which replaces any bias loaded from the CDB.
        if (this.ccdStrip.isAf29()) {
            newSwsInfo.af29CentringParams = wide ? AF29_CENTRING_DISABLED : AF29_CENTRING_BIAS_SHIFT;
            // Recomputes alSwSamples and alPixels from the acquired extent so that isWide and the
            // getters agree with the new setting.
            newSwsInfo.updateAf29AlParameters();
        }

        return newSwsInfo;
    }

    /**
     * Marks an AF2-9 copy as standard centring at zero bias without recomputing AL samples or
     * pixels, which keep this instance's values.
     */
    public SwsInfo asNewSwsInfoNotTruncated() {
        SwsInfo newSwsInfo = new SwsInfo(this);

        if (this.ccdStrip.isAf29()) {
            newSwsInfo.af29CentringParams = AF29_CENTRING_BIAS_SHIFT;
        }

        return newSwsInfo;
    }

    /**
     * Returns null for any strip other than AF2-9. The copy is marked as centring disabled without
     * recomputing alSwSamples or alPixels; the no-argument getters still report acquired values
     * because isTruncated then holds.
     */
    public SwsInfo asNewSwsInfoTruncated() {
        SwsInfo newSwsInfo = null;

        if (this.ccdStrip.isAf29()) {
            newSwsInfo = new SwsInfo(this);
            newSwsInfo.af29CentringParams = AF29_CENTRING_DISABLED;
        }

        return newSwsInfo;
    }

    /**
     * Compares the enums by identity and compares every geometry and centring field. acDelta is
     * not compared, so windows that differ only in their AC delta are equal, in line with
     * hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SwsInfo other = (SwsInfo)obj;
        if (this.fov != other.fov) {
            return false;
        }
        if (this.ccdRow != other.ccdRow) {
            return false;
        }
        if (this.ccdStrip != other.ccdStrip) {
            return false;
        }
        if (this.windowClass != other.windowClass) {
            return false;
        }
        if (this.acAcquiredPixels != other.acAcquiredPixels) {
            return false;
        }
        if (this.acHwSampleSize != other.acHwSampleSize) {
            return false;
        }
        if (this.acHwSamples != other.acHwSamples) {
            return false;
        }
        if (this.acPixels != other.acPixels) {
            return false;
        }
        if (this.acSampleSize != other.acSampleSize) {
            return false;
        }
        if (this.acSwSampleSize != other.acSwSampleSize) {
            return false;
        }
        if (this.acSwSamples != other.acSwSamples) {
            return false;
        }
        if (this.af29CentringParams != other.af29CentringParams) {
            return false;
        }
        if (this.alAcquiredPixels != other.alAcquiredPixels) {
            return false;
        }
        if (this.alHwSampleSize != other.alHwSampleSize) {
            return false;
        }
        if (this.alHwSamples != other.alHwSamples) {
            return false;
        }
        if (this.alPixels != other.alPixels) {
            return false;
        }
        if (this.alSampleSize != other.alSampleSize) {
            return false;
        }
        if (this.alSwSampleSize != other.alSwSampleSize) {
            return false;
        }
        if (this.alSwSamples != other.alSwSamples) {
            return false;
        }
        if (this.macroSampleSize != other.macroSampleSize) {
            return false;
        }

        return true;
    }

    public int getAcAcquiredPixels() {
        return this.acAcquiredPixels;
    }

    /**
     * Shortcut to get AC coordinate of the window centre
     * 
     * @param acWinCoord AC window coordinate
     * @return AC coordinate of the window centre
     */
    public double getAcCoordCenter(short acWinCoord) {
        // Takes the window coordinate, subtracts one sample and adds half the AC pixels, with the
        // shift flooring odd extents. Coordinate 100, sample size 4 and 48 pixels give 100 - 4 +
        // 24 + 0.5 = 120.5.
        return acWinCoord - acSampleSize + (acPixels >> 1) + 0.5d;
    }

    /**
     * Returns the stored array itself, which after either public constructor is the shared
     * NO_AC_DELTA until processAf29CdbParameters replaces it.
     */
    public short[] getAcDelta() {
        return acDelta;
    }

    public int getAcHwSamples() {
        return this.acHwSamples;
    }

    public int getAcHwSampleSize() {
        return this.acHwSampleSize;
    }

    public int getAcPixels() {
        return this.acPixels;
    }

    public int getAcSamples() {
        return this.acSwSamples;
    }

    public int getAcSampleSize() {
        return this.acSampleSize;
    }

    public int getAcSwSampleSize() {
        return this.acSwSampleSize;
    }

    public int getAlAcquiredPixels() {
        return this.alAcquiredPixels;
    }

    public double getAlCoordCenter(long alWinCoord) {
        // AF2-9 windows with centring disabled are measured over the acquired extent.
        boolean forceAcquistion = ccdStrip.isAf29() && af29CentringParams == AF29_CENTRING_DISABLED;

        return getAlCoordCenter(alWinCoord, forceAcquistion);
    }

    public double getAlCoordCenter(long alWinCoord, boolean acquisitionWindow) {
        // With window coordinate 1000 and sample size 1, 18 acquired pixels give 1000 - 1 + 9 +
        // 0.5 = 1008.5, and 12 centred pixels give 1005.5.
        if (acquisitionWindow) {
            // use alAcquiredPixels instead of real number of samples (processing and reading)
            return alWinCoord - alSampleSize + (alAcquiredPixels >> 1) + 0.5d;
        } else {
            // use alPixels instead of real number of samples (processing and reading)
            return alWinCoord - alSampleSize + (alPixels >> 1) + 0.5d;
        }
    }

    public int getAlHwSamples() {
        return this.alHwSamples;
    }

    public int getAlHwSampleSize() {
        return this.alHwSampleSize;
    }

    public int getAlPixels() {
        boolean forceAcquistion = ccdStrip.isAf29() && af29CentringParams == AF29_CENTRING_DISABLED;

        return getAlPixels(forceAcquistion);
    }

    public int getAlPixels(boolean acquisitionWindow) {
        if (acquisitionWindow) {
            return this.alAcquiredPixels;
        } else {
            return alPixels;
        }
    }

    public int getAlSamples() {
        boolean forceAcquistion = ccdStrip.isAf29() && af29CentringParams == AF29_CENTRING_DISABLED;

        return getAlSamples(forceAcquistion);
    }

    public int getAlSamples(boolean acquisitionWindow) {
        if (acquisitionWindow) {
            // Computed from the acquired extent rather than read from a field: 18 pixels with
            // sizes 1 and 1 give 18.
            return this.alAcquiredPixels / this.alHwSampleSize / this.alSwSampleSize;
        } else {
            return this.alSwSamples;
        }
    }

    public int getAlSampleSize() {
        return this.alSampleSize;
    }

    public int getAlSwSampleSize() {
        return this.alSwSampleSize;
    }

    public CCD_ROW getCcdRow() {
        return this.ccdRow;
    }

    public CCD_STRIP getCcdStrip() {
        return this.ccdStrip;
    }

    public int getCentringBias() {
        // Removes the 50 offset according to the sign: 53 gives 3 (standard), -47 gives 3 (forced)
        // and 0 gives 0.
        if (af29CentringParams > 0) {
            return af29CentringParams - AF29_CENTRING_BIAS_SHIFT;
        } else if (af29CentringParams < 0) {
            return af29CentringParams + AF29_CENTRING_BIAS_SHIFT;
        } else {
            return af29CentringParams;
        }
    }

    public FOV getFov() {
        return this.fov;
    }

    public int getMacroSampleSize() {
        return this.macroSampleSize;
    }

    public double[] getPixelCoord(int pixelIndex) {
        double[] coord = new double[2];
        // Splits the index row by row with AC varying fastest, both results 1-based. With 12 AC
        // pixels, index 25 gives AL 3 and AC 2; the integer division happens before conversion to
        // double.
        coord[0] = 1.0 + pixelIndex / acAcquiredPixels;
        coord[1] = 1.0 + pixelIndex % acAcquiredPixels;

        return coord;
    }

    public double[] getSampleCoord(int sampleIndex) {
        double[] coord = new double[2];
        // Gives sample centres in pixel units, 1-based. With 12 AC samples, AL sample size 1 and
        // AC sample size 4, index 25 gives AL 2*1 + 0.5 + 0.5 = 3.0 and AC 1*4 + 2 + 0.5 = 6.5.
        coord[0] = (sampleIndex / this.acSwSamples) * this.alSampleSize + 0.5d * this.alSampleSize + 0.5d;
        coord[1] = (sampleIndex % this.acSwSamples) * this.acSampleSize + 0.5d * this.acSampleSize + 0.5d;

        return coord;
    }

    public int getTotalAcquiredPixels() {
        // Both factors are shorts, so the int product cannot overflow; the same holds in
        // getTotalPixels.
        return this.alAcquiredPixels * this.acAcquiredPixels;
    }

    public int getTotalPixels() {
        boolean forceAcquistion = ccdStrip.isAf29() && af29CentringParams == AF29_CENTRING_DISABLED;

        return getTotalPixels(forceAcquistion);
    }

    public int getTotalPixels(boolean acquisitionWindow) {
        if (acquisitionWindow) {
            return this.alAcquiredPixels * this.acAcquiredPixels;
        } else {
            return this.alPixels * this.acPixels;
        }
    }

    public int getTotalSamples() {
        boolean forceAcquistion = ccdStrip.isAf29() && af29CentringParams == AF29_CENTRING_DISABLED;

        return getTotalSamples(forceAcquistion);
    }

    public int getTotalSamples(boolean acquisitionWindow) {
        if (acquisitionWindow) {
            // Uses alHwSamples rather than alAcquiredPixels. The result equals getAlSamples(true)
            // times acSwSamples only while alAcquiredPixels equals alHwSamples times
            // alHwSampleSize, and processRvsCdbParameters can change alAcquiredPixels alone.
            return (this.alHwSamples / this.alSwSampleSize) * this.acSwSamples;
        } else {
            return this.alSwSamples * this.acSwSamples;
        }
    }

    public byte getWindowClass() {
        return windowClass;
    }

    /**
     * Mixes the same fields that equals compares, so equal windows get equal hashes; null enums
     * count as 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fov == null) ? 0 : fov.hashCode());
        result = prime * result + ((ccdRow == null) ? 0 : ccdRow.hashCode());
        result = prime * result + ((ccdStrip == null) ? 0 : ccdStrip.hashCode());
        result = prime * result + windowClass;
        result = prime * result + acAcquiredPixels;
        result = prime * result + acHwSampleSize;
        result = prime * result + acHwSamples;
        result = prime * result + acPixels;
        result = prime * result + acSampleSize;
        result = prime * result + acSwSampleSize;
        result = prime * result + acSwSamples;
        result = prime * result + af29CentringParams;
        result = prime * result + alAcquiredPixels;
        result = prime * result + alHwSampleSize;
        result = prime * result + alHwSamples;
        result = prime * result + alPixels;
        result = prime * result + alSampleSize;
        result = prime * result + alSwSampleSize;
        result = prime * result + alSwSamples;
        result = prime * result + macroSampleSize;
        return result;
    }

    public boolean is1D() {
        // A single AC software sample makes the window one-dimensional.
        return this.acSwSamples == 1;
    }

    public boolean is2D() {
        return !is1D();
    }

    public boolean isForcedCentringEnabled() {
        // Negative encoded values come only from CDB mode 2 in processAf29CdbParameters.
        if (ccdStrip.isAf29() && af29CentringParams < 0) {
            return true;
        }

        return false;
    }

    public boolean isStandardCentringEnabled() {
        // Positive values come from CDB mode 1 or from the default of 50 set by the string
        // constructor and the copy methods.
        if (ccdStrip.isAf29() && af29CentringParams > 0) {
            return true;
        }

        return false;
    }

    public boolean isTrimmed() {
        return acDelta[0] != 0 || acDelta[1] != 0;
    }
    
    public boolean isTruncated() {
        return ccdStrip.isAf29() && af29CentringParams == AF29_CENTRING_DISABLED;
    }

    public boolean isWide() {
        // True when no AL samples were dropped for centring; the string constructor uses it to
        // choose the initial AF2-9 centring.
        return alAcquiredPixels == alPixels;
    }

    /**
     * Processing AF2-9 strip specific CDB parameters. This method updates
     * the centring parameters, alSwSamples, alPixels and the AC delta.
     */
    private Range<Long> processAf29CdbParameters(long obmt) throws GaiaException {
        // Each CDB parameter read narrows [start, end] to its own validity. The returned range is
        // therefore the span in which the software version and every value used here stay the
        // same.
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();

        CdbDataManagerImpl.VPU_SW_VERSION vpuSwVersion = cdb.getVpuSoftwareVersion(ccdRow, obmt);
        Range<Long> vpuRange = cdb.getIntervalForVpuSwVersion(vpuSwVersion, ccdRow);
        long start = vpuRange.getMinimum();
        long end = vpuRange.getMaximum();

        Af29DoActiveCentring af29DoActiveCentring = cdb.getVpuParameter(Af29DoActiveCentring.class, ccdRow, obmt, true);

        start = Math.max(start, af29DoActiveCentring.getTimeStart());
        end = Math.min(end, af29DoActiveCentring.getTimeEnd());

        Af29ActiveCentringBias af29CentringBias = cdb.getVpuParameter(Af29ActiveCentringBias.class, ccdRow, obmt, true);

        start = Math.max(start, af29CentringBias.getTimeStart());
        end = Math.min(end, af29CentringBias.getTimeEnd());

        // Inhibit flags are read only from VPU 2.7 on; earlier versions leave this at 0, so
        // centring is not inhibited.
        short inhibit = 0;

        // inhibit flag - 0: centring enabled, otherwise disabled
        if (vpuSwVersion.ordinal() >= CdbDataManagerImpl.VPU_SW_VERSION.VPU_2_7.ordinal()) {
            AlgoParamId9 algoParamId9 = cdb.getVpuParameter(AlgoParamId9.class, ccdRow, obmt, true);

            inhibit = algoParamId9.getAlgoParamId9().getInhibitAf29ActiveCentring()[fov.getIndex()];

            start = Math.max(start, algoParamId9.getTimeStart());
            end = Math.min(end, algoParamId9.getTimeEnd());
        }

        // Disabled is the default; it stays so when centring is inhibited or when the strip's mode
        // is neither 1 nor 2.
        af29CentringParams = AF29_CENTRING_DISABLED;

        if (inhibit == 0) {
            // AF2 maps to index 0 of the per-strip CDB arrays.
            int ccdIndex = ccdStrip.getCcdStripNumber() - CCD_STRIP.AF2.getCcdStripNumber();

            if (af29DoActiveCentring.getAf29DoActiveCentring()[ccdIndex] == 1) {
                // Mode 1 stores bias + 50 and mode 2 stores bias - 50, so a bias of 3 becomes 53
                // or -47.
                af29CentringParams = (byte)(af29CentringBias.getAf29ActiveCentringBias()[ccdIndex] + AF29_CENTRING_BIAS_SHIFT);
            } else if (af29DoActiveCentring.getAf29DoActiveCentring()[ccdIndex] == 2) {
                af29CentringParams = (byte)(af29CentringBias.getAf29ActiveCentringBias()[ccdIndex] - AF29_CENTRING_BIAS_SHIFT);
            }
        }

        // Must run after the centring value is set so that AL samples and pixels follow the new
        // mode.
        updateAf29AlParameters();

        // AC delta is available from VPU software 2.8
        if (vpuSwVersion.ordinal() >= CdbDataManagerImpl.VPU_SW_VERSION.VPU_2_8.ordinal()) {
            // Reached only from VPU 2.8 on; earlier versions keep the previous acDelta pair.
            Af29C12AcDelta af29AcDelta = cdb.getVpuParameter(Af29C12AcDelta.class, ccdRow, obmt, true);

            start = Math.max(start, af29AcDelta.getTimeStart());
            end = Math.min(end, af29AcDelta.getTimeEnd());

            short[][][] values = af29AcDelta.getAf29C12AcDelta();

            acDelta = new short[2];
            // Window classes start at 1, so class 1 reads row 0. processCdbParameters calls this
            // method only for positive classes.
            acDelta[0] = values[windowClass - 1][fov.ordinal()][0];
            acDelta[1] = values[windowClass - 1][fov.ordinal()][1];
        }

        return Range.between(start, end);
    }

    private void updateAf29AlParameters() {
        // Works from the acquired extent every time, so repeated calls give the same result: 18
        // acquired samples give 18 when centring is disabled and 12 otherwise, and alPixels
        // follows.
        if (af29CentringParams == AF29_CENTRING_DISABLED) {
            this.alSwSamples = (short)(this.alAcquiredPixels / this.alHwSampleSize / this.alSwSampleSize);
        } else {
            this.alSwSamples = (short)(this.alAcquiredPixels / this.alHwSampleSize / this.alSwSampleSize - AF_MAX_CENTRING);
        }

        this.alPixels = (short)(this.alSwSamples * this.alSwSampleSize * this.alHwSampleSize);
    }

    /**
     * Changes this instance in place. AF2-9 windows of class 0 and strips other than AF2-9 and RVS
     * read no CDB data and report validity from 0 to Long.MAX_VALUE.
     */
    protected Range<Long> processCdbParameters(long obmt) throws GaiaException {
        if (ccdStrip.isAf29() && windowClass > 0) {
            return processAf29CdbParameters(obmt);
        } else if (ccdStrip.isRvs()) {
            return processRvsCdbParameters(obmt);
        }

        return Range.between(0L, Long.MAX_VALUE);
    }

    /**
     * Processing RVS strip specific CDB parameters. This method updates
     * macroSampleSize, alAcquiredPixels, alPixels and alSwSamples.
     */
    private Range<Long> processRvsCdbParameters(long obmt) throws GaiaException {
        CdbDataManager cdb = GaiaFactory.getCdbDataManager();

        CdbDataManagerImpl.VPU_SW_VERSION vpuSwVersion = cdb.getVpuSoftwareVersion(this.ccdRow, obmt);
        Range<Long> vpuRange = cdb.getIntervalForVpuSwVersion(vpuSwVersion, this.ccdRow);
        long start = vpuRange.getMinimum();
        long end = vpuRange.getMaximum();

        // if software version is older than 2.8, use the historical
        // macrosample configuration, otherwise keep the SWS value
        if (vpuSwVersion.ordinal() < CdbDataManagerImpl.VPU_SW_VERSION.VPU_2_8.ordinal()) {
            // Before VPU 2.8, the AL extent is rebuilt from the historical macrosample size and
            // count, and the window is treated as fully acquired. Software samples are then
            // recomputed from alSampleSize.
            this.macroSampleSize = (byte)BasicParam.Satellite.RVS.SWS_MACROSAMPLE_WITHHISTORY[0];
            this.alAcquiredPixels = (short)(this.macroSampleSize * BasicParam.Satellite.RVS.WINDOW_NUMBEROFMACROSAMPLES_WITHHISTORY[0]);
            this.alPixels = this.alAcquiredPixels;
            this.alSwSamples = (short)(this.alPixels / this.alSampleSize);
        }

        // Only the VPU version interval bounds this range, since no other CDB parameter is read.
        return Range.between(start, end);
    }

    @Override
    public String toString() {
        String winGeom;
        // The header is FOV:row:strip:class. The geometry shows hardware samples, then the
        // hardware size in brackets, then the AL samples from getAlSamples(), so truncated AF2-9
        // windows show the acquired count, then AC samples and the software size in brackets.
        String header = String.format("%s:%s:%s:%d", fov.name(), ccdRow.name(), ccdStrip.name(), windowClass); 

        winGeom = String.format("%dx%d(%dx%d)%dx%d(%dx%d)",
                                alHwSamples, acHwSamples,
                                this.alHwSampleSize, this.acHwSampleSize,
                                this.getAlSamples(), this.acSwSamples,
                                this.alSwSampleSize, this.acSwSampleSize);

        // SM strips add nothing, AF strips add the AC delta pair, and every other strip adds the
        // macrosample size.
        if (ccdStrip.isSm()) {
            return String.format("%s:%s", header, winGeom);
        } else {
            if (ccdStrip.isAf()) {
                return String.format("%s:%d,%d:%s", header, this.acDelta[0], this.acDelta[1], winGeom);
            } else {
                return String.format("%s:%d:%s", header, this.macroSampleSize, winGeom);
            }
        }
    }
}
