package gaia.cu1.tools.satellite.calibration.bam;

import gaia.cu1.mdb.cdb.optics.dm.BamStatus;
import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.definitions.FOV;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Properties;

/**
 * The instrument and set-up parameters of a BAM pattern (everything the BAM model needs that is not fitted): the
 * sampling of the window, exposure, optics and CCD properties and the detection thresholds of the preprocessing.
 * They come from built-in defaults (each may be overridden by the property
 * <code>gaia.cu1.tools.satellite.calibration.bam.BamParameters.&lt;name&gt;</code>), from a property file, or from
 * the CDB {@link BamStatus} record valid at a given time. Lengths are in metres, times in seconds.
 */
public class BamParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Prefix of the properties that override the defaults. */
    public static final String PREFIX = BamParameters.class.getName() + ".";

    /** AL and AC size of a CCD pixel [m]. */
    private static final double PIXEL_AL = BasicParam.Satellite.CCD_PIXELAREA_AL * 1e-6;
    private static final double PIXEL_AC = BasicParam.Satellite.CCD_PIXELAREA_AC * 1e-6;

    private boolean nominal = true;
    private boolean simulation = true;
    private boolean inOrbit = false;
    private FOV fov = FOV.FOV1;
    private long timeStart = 0L;
    private long timeEnd = Long.MAX_VALUE;
    private double timeBam = 2.85;
    private double baseline = 0.175;
    private int xSamples = 50;
    private int ySamples = 20;
    private double xSizeAl = PIXEL_AL;
    private double ySizeAc = 4 * PIXEL_AC;
    private double yWhiteFringeSample = 9.5;
    private double timeTdi = BasicParam.Satellite.CCD_TDIPERIOD * 1e-3;
    private double quantumEfficiency = 0.9;
    private double focalLength = BasicParam.Satellite.TELESCOPE_FOCALLENGTH;
    private double[][] prnu;
    private double readNoise = 10.0;
    private double gain = 0.25;
    private double[][] bias;
    private double[] background;
    private double biasDetection = 3.0;
    private double backgroundDetection = 3.0;
    private double cosmicsDetection = 5.0;
    private boolean cosmicsRejectionFlag = true;

    /** Default bias level [ADU]. */
    private double biasLevel = 2240.0;

    /**
     * Default parameters, overridden by the loaded properties of the same names.
     */
    public BamParameters() {
        setFrom(PropertyLoader.getProperties());
    }

    /**
     * Parameters read from a property file (class path or file system); missing values keep their defaults.
     * @param propertiesFile the property file
     * @throws GaiaException if the file cannot be read
     */
    public BamParameters(String propertiesFile) throws GaiaException {
        Properties props = new Properties();
        File file = new File(propertiesFile);
        try (InputStream in = file.exists() ? new FileInputStream(file)
                : BamParameters.class.getClassLoader().getResourceAsStream(propertiesFile)) {
            if (in == null) {
                throw new GaiaException("Property file " + propertiesFile + " not found");
            }
            props.load(in);
        } catch (IOException e) {
            throw new GaiaException("Cannot read property file " + propertiesFile, e);
        }
        setFrom(props);
    }

    /**
     * Parameters of the CDB BAM status valid at the given time; those the record lacks keep their defaults.
     * @param nominal true for the nominal BAM, false for the redundant one
     * @param fov field of view
     * @param obmt OBMT [ns]
     * @throws GaiaException if no BAM status covers that time
     */
    public BamParameters(boolean nominal, FOV fov, long obmt) throws GaiaException {
        this();
        BamStatus status = GaiaFactory.getCdbDataManager().getBamStatus(nominal, fov, obmt);
        this.nominal = status.getIsNominal() != 0;
        this.fov = fov;
        simulation = status.getIsSimulation() != 0;
        inOrbit = status.getInOrbit() != 0;
        timeStart = status.getTimeStart();
        timeEnd = status.getTimeEnd();
        timeBam = status.getTimeBam();
        baseline = status.getBaseline();
        xSamples = status.getXSamples();
        ySamples = status.getYSamples();
        xSizeAl = Math.max(1, status.getWindowBinningAl()) * PIXEL_AL;
        ySizeAc = Math.max(1, status.getWindowBinningAc()) * PIXEL_AC;
        quantumEfficiency = status.getQuantumEfficiency();
        focalLength = status.getFocalLength();
        readNoise = status.getReadNoise();
        gain = status.getGain();
        biasDetection = status.getBiasDetection();
        backgroundDetection = status.getBackgroundDetection();
        cosmicsDetection = status.getCosmicsDetection();
        cosmicsRejectionFlag = status.getCosmicsRejectionFlag() != 0;
        prnu = status.getPrnu() != null ? status.getPrnu() : fill(1.0);
        bias = status.getBias() != null ? status.getBias() : fill(biasLevel);
        background = status.getBackground() != null ? status.getBackground() : modelBackground();
    }

    /** Sets the values named in props, then the arrays. */
    private void setFrom(Properties props) {
        nominal = bool(props, "nominal", nominal);
        simulation = bool(props, "simulation", simulation);
        inOrbit = bool(props, "inOrbit", inOrbit);
        fov = FOV.valueOf(props.getProperty(PREFIX + "fov", fov.name()));
        timeStart = (long) num(props, "timeStart", timeStart);
        timeEnd = (long) num(props, "timeEnd", timeEnd);
        timeBam = num(props, "timeBam", timeBam);
        baseline = num(props, "baseline", baseline);
        xSamples = (int) num(props, "xSamples", xSamples);
        ySamples = (int) num(props, "ySamples", ySamples);
        xSizeAl = num(props, "xSizeAl", xSizeAl);
        ySizeAc = num(props, "ySizeAc", ySizeAc);
        yWhiteFringeSample = num(props, "yWhiteFringeSample", yWhiteFringeSample);
        timeTdi = num(props, "timeTdi", timeTdi);
        quantumEfficiency = num(props, "quantumEfficiency", quantumEfficiency);
        focalLength = num(props, "focalLength", focalLength);
        readNoise = num(props, "readNoise", readNoise);
        gain = num(props, "gain", gain);
        biasLevel = num(props, "bias", biasLevel);
        biasDetection = num(props, "biasDetection", biasDetection);
        backgroundDetection = num(props, "backgroundDetection", backgroundDetection);
        cosmicsDetection = num(props, "cosmicsDetection", cosmicsDetection);
        cosmicsRejectionFlag = bool(props, "cosmicsRejectionFlag", cosmicsRejectionFlag);
        prnu = fill(num(props, "prnu", 1.0));
        bias = fill(biasLevel);
        background = modelBackground();
    }

    private static double num(Properties props, String name, double def) {
        String value = props.getProperty(PREFIX + name);
        return value == null ? def : Double.parseDouble(value.trim());
    }

    private static boolean bool(Properties props, String name, boolean def) {
        String value = props.getProperty(PREFIX + name);
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    /** @return an xSamples x ySamples array of one value */
    private double[][] fill(double value) {
        double[][] array = new double[xSamples][ySamples];
        for (double[] row : array) {
            Arrays.fill(row, value);
        }
        return array;
    }

    /**
     * @return the background of each AC sample in electrons: the wings of the two beams of the default
     *         simulation integrated along AL during the TDI period (see
     *         {@link BamFunction#getBackgroundElectronsAndDerivatives(int, boolean, gaia.cu1.mdb.cdb.optics.dm.BamVariableNames)})
     */
    private double[] modelBackground() {
        BamFunction function = new BamFunction(this, new BamSimulation(), false);
        double[] values = new double[ySamples];
        for (int j = 0; j < ySamples; j++) {
            values[j] = function.getBackgroundElectronsAndDerivatives(j * xSamples, false, null);
        }
        return values;
    }

    public boolean isNominal() { return nominal; }
    public boolean isSimulation() { return simulation; }
    public boolean isInOrbit() { return inOrbit; }
    public FOV getFov() { return fov; }
    public long getTimeStart() { return timeStart; }
    public long getTimeEnd() { return timeEnd; }
    public double getTimeBam() { return timeBam; }
    public double getBaseline() { return baseline; }
    public int getxSamples() { return xSamples; }
    public int getySamples() { return ySamples; }
    public double getxSizeAl() { return xSizeAl; }
    public double getySizeAc() { return ySizeAc; }
    public double getyWhiteFringeSample() { return yWhiteFringeSample; }
    public double getTimeTdi() { return timeTdi; }
    public double getQuantumEfficiency() { return quantumEfficiency; }
    public double getFocalLength() { return focalLength; }
    public double[][] getPrnu() { return prnu; }
    public double getReadNoise() { return readNoise; }
    public double getGain() { return gain; }
    public double[][] getBias() { return bias; }
    public double[] getBackground() { return background; }
    public double getBiasDetection() { return biasDetection; }
    public double getBackgroundDetection() { return backgroundDetection; }
    public double getCosmicsDetection() { return cosmicsDetection; }
    public boolean isCosmicsRejectionFlag() { return cosmicsRejectionFlag; }
}
