package gaia.cu1.tools.satellite.performance;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.util.SysUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Centroiding accuracy model per CCD strip and scan direction. Sky mapper strips come first, then
 * astro field strips, and they are numbered from 1 across both. All fields are final, and copy()
 * rebuilds the model from the same source.
 */
public class ObservationAccuracy {

    private static final Logger logger = LoggerFactory.getLogger(ObservationAccuracy.class);

    /**Number of sky mapper strips in each direction.*/
    private final int nSmStrips;

    /**Number of astro field strips in each direction (0 if not available).*/
    private final int nAfStrips;

    /**Total number of strips in each direction including AF when available.*/
    private final int nStrips;

    
    
    /** Array with the minimum magnitude of each SM strip to which the model should be applied ([dir][strip no]).
     * <br> dir index:  0 AL, 1 AC
     * <br> strip index: 0 SM1, 1 SM2, ...*/
    private final double[][] smMinMag;

    /** Array with the magnitude separating the two parts of the SM model. The second part is applied for magnitudes
     * larger than this value ([dir][strip no]).
     * <br> dir index:  0 AL, 1 AC
     * <br> strip index: 0 SM1, 1 SM2, ...*/
    private final double[][] smSplMag;

    /** Array with the maximum magnitude of each SM strip to which the model should be applied ([dir][strip no]).
     * <br> dir index:  0 AL, 1 AC
     * <br> strip index: 0 SM1, 1 SM2, ...*/
    private final double[][] smMaxMag;

    /** Array with the minimum magnitude of each AF strip to which the model should be applied ([dir][strip no]).
     * <br> dir index:  0 AL, 1 AC
     * <br> strip index: 0 AF1, 1 AF2, ...*/
    private final double[][] afMinMag;

    /** Array with the maximum magnitude of each AF strip to which the model should be applied ([dir][strip no]).
     * <br> dir index:  0 AL, 1 AC
     * <br> strip index: 0 AF1, 1 AF2, ...*/
    private final double[][] afMaxMag;

    
    
    /** Array with the model values for the SM location estimation precision used in the explicit formula. 
     * These values are for the "case 0" when mag &lt;= splMag.
     * <br>  precision[dir][strip][c] gives the four coefficient model.
     * <br> dir index:  0 ALongScan, 1 ACrossScan
     * <br> strip index: 0 SM1, 1 SM2, ...
     */
    private final double[][][] smLocPrecisionCoef0;

    /** Array with the model values for the AF location estimation precision used in the explicit formula. 
     * <br>  precision[dir][strip][c] gives the three coefficient model.
     * <br> dir index:  0 ALongScan, 1 ACrossScan
     * <br> strip index: 0 AF1, 1 AF2, ...
     */
    private final double[][][] afLocPrecisionCoef;

    /** Array with the model values for the SM location estimation precision used in the explicit formula. 
     * These values are for the "case 1" when mag &gt; splMag.
     * <br>  precision[dir][strip][c] gives the four coefficient model.
     * <br> dir index:  0 ALongScan, 1 ACrossScan
     * <br> strip index: 0 SM1, 1 SM2, ...
     */
    private final double[][][] smLocPrecisionCoef1;

    /** Filename of the properties file with the model data, or null if internal default model is used. */
    private final String configFile;

    /** If set to true a gating scheme is applied to the AF based on the source G (or V) magnitude. */
    private final boolean enableAfGating;

    /** Name used to identify the currently used model, "GPDBvalues" if the internal default model is used. */
    private final String name;


    
    /** Loads the default model from the constants defined in {@link BasicParam.Satellite.SM}.
     * Remark: do NOT use this constructor on input limits derived from the model limits,
     *  because they become invalid if a new model is loaded.*/
    public ObservationAccuracy() {		
        // The default model takes every limit and coefficient from BasicParam, so both directions
        // share one magnitude range and one split magnitude.
        name = "GPDBvalues";
        configFile = null;

        double minMag = BasicParam.Satellite.SELECTION_MAGNITUDE_MINIMUM;
        double splMag = BasicParam.Satellite.MAGNITUDE_MAXIMUMSP1CLASS0;
        double maxMag = BasicParam.Satellite.SELECTION_MAGNITUDE_MAXIMUM;
        double[] smLEP_AL_0 = BasicParam.Satellite.SM.LOCATIONESTIMATION_PRECISION_AL_0;
        double[] smLEP_AC_0 = BasicParam.Satellite.SM.LOCATIONESTIMATION_PRECISION_AC_0;
        double[] smLEP_AL_1 = BasicParam.Satellite.SM.LOCATIONESTIMATION_PRECISION_AL_1;
        double[] smLEP_AC_1 = BasicParam.Satellite.SM.LOCATIONESTIMATION_PRECISION_AC_1;


        nSmStrips = BasicParam.Satellite.SM.CCD_NUMBER_AL;
        smMinMag = new double[][]{{minMag, minMag},{minMag, minMag}};
        smLocPrecisionCoef0 = new double[][][]{{smLEP_AL_0, smLEP_AL_0},{smLEP_AC_0, smLEP_AC_0}};

        smSplMag = new double[][]{{splMag, splMag},{splMag, splMag}};
        smLocPrecisionCoef1 = new double[][][]{{smLEP_AL_1, smLEP_AL_1},{smLEP_AC_1, smLEP_AC_1}};

        smMaxMag = new double[][]{{maxMag, maxMag},{maxMag, maxMag}};

        // AF is present
        nAfStrips = BasicParam.Satellite.AF.CCD_NUMBER_AL[0];
        // When the parameters define no AF strips, the AF arrays stay null. inModelRange and
        // getSigma never read them, because nStrips then equals nSmStrips.
        if(nAfStrips > 0) {
            afMinMag = new double[2][nAfStrips];			
            Arrays.fill(afMinMag[0], minMag);
            Arrays.fill(afMinMag[1], minMag);
            afLocPrecisionCoef = new double[2][nAfStrips][];
            // AF1 takes the S1 coefficients and every later strip takes the S2 ones. The arrays
            // are assigned by reference, so those strips share one array per direction.
            afLocPrecisionCoef[0][0] = BasicParam.Satellite.AF.S1.LOCATIONESTIMATION_PRECISION_AL;
            afLocPrecisionCoef[1][0] = BasicParam.Satellite.AF.S1.LOCATIONESTIMATION_PRECISION_AC;

            double[] af29AlprecissionCoef = BasicParam.Satellite.AF.S2.LOCATIONESTIMATION_PRECISION_AL;
            double[] af29AcprecissionCoef = BasicParam.Satellite.AF.S2.LOCATIONESTIMATION_PRECISION_AC;
            for(int i=1; i<nAfStrips; i++) {
                afLocPrecisionCoef[0][i] = af29AlprecissionCoef;
                afLocPrecisionCoef[1][i] = af29AcprecissionCoef;
            }		
            afMaxMag = new double[2][nAfStrips];
            Arrays.fill(afMaxMag[0], maxMag);
            Arrays.fill(afMaxMag[1], maxMag);
        }
        else {// AF is not present
            afMinMag = null;
            afMaxMag = null;
            afLocPrecisionCoef = null;
        }
        nStrips = nSmStrips + nAfStrips;

        // Gating is on in the default model, which matches the value used when a file omits
        // enableAfGating.
        enableAfGating = true;
    }

    /**  Loads the configuration from a properties file.
     * <br> The file is searched with 
     * {@link SysUtils#locateFile(String, String[], String, String)}
     * using the key gaia.cu1.tools.util.prop.propdirs, the folders conf/ and . and
     * ":" as splitter; if not found there, it is looked up as a resource.
     * <br>
     * <br> The config file must contain entries SM1AL, SM1AC, SM2AL, SM2AC, ... and
     * optionally AF1AL, AF1AC, ..., each with space separated values.
     * Reading stops at the first number for which the AL or AC entry is missing.
     * @param configFile name of a *.properties file.
     * @throws GaiaException if the file is not found or the format is wrong.*/
    public ObservationAccuracy(String configFile) throws GaiaException {

        // The directories from the property are searched first, then conf and the working
        // directory. The resource lookup is used only when no file is found.
        String foundFile = SysUtils.locateFile("gaia.cu1.tools.util.prop.propdirs", 
                new String[]{"conf","."}, ":", configFile);						
        PropertiesConfiguration config;
        try {
            if(foundFile != null){
                config = new PropertiesConfiguration(foundFile);
                logger.debug("Loading " + foundFile);
            }else{
                URL configUrl = SysUtils.locateResource( new String[]{"conf","."}, configFile);
                if (configUrl == null) {
                    throw new GaiaConfigurationException(ErrorMessageFormat.format("Cannot load configuration from file {0}", configFile));
                }else{
                    config = new PropertiesConfiguration(configUrl);
                    logger.debug("Loading " + configUrl);
                }
            }
        } catch (ConfigurationException e) {
            // A parse failure is reported with the same message as a missing resource, but the
            // cause is kept.
            throw new GaiaConfigurationException(ErrorMessageFormat.format("Cannot load configuration from file {0}", configFile), e);
        }
        this.configFile = configFile;	

        // optional addition of model name
        String modelNameKey = "obsAccModelName"; 
        // Without obsAccModelName, the file name itself identifies the model.
        name = config.getString(modelNameKey, configFile);


        /* Directions: 0 AL, 1 AC  */
        // load the required SM data, abort if not all data is there for a given SM number
        ArrayList<double[]> smAlValues = new ArrayList<double[]>();
        ArrayList<double[]> smAcValues = new ArrayList<double[]>();
        int count = 1;
        String smAlKey;
        String smAcKey;
        // Entries must be numbered without gaps from 1. If SM1, SM2 and SM4 exist, reading stops
        // at SM3 and SM4 is ignored. A number with only its AL or only its AC entry also ends the
        // list.
        while( true ){
            smAlKey = "SM" + count + "AL"; 
            smAcKey = "SM" + count + "AC";		
            if(config.containsKey(smAlKey) && config.containsKey(smAcKey)){
                smAlValues.add(asDoubleArr(config.getString(smAlKey)));
                smAcValues.add(asDoubleArr(config.getString(smAcKey)));
            }else{
                break;
            }
            count++;
        }
        nSmStrips = count-1;
        smMinMag = new double[2][nSmStrips];
        // the precision fit has 4 coeff, and there are two parts
        smLocPrecisionCoef0 = new double[2][nSmStrips][5];
        smSplMag = new double[2][nSmStrips];
        smLocPrecisionCoef1 = new double[2][nSmStrips][5];
        smMaxMag = new double[2][nSmStrips];

        // Each SM entry must hold at least 11 values in this order: minMag, four case-0
        // coefficients, splMag, four case-1 coefficients, maxMag. Further values are ignored, and
        // fewer values raise an ArrayIndexOutOfBoundsException.
        for(int i=0; i<nSmStrips; i++){
            double[] alVal = smAlValues.get(i);
            double[] acVal = smAcValues.get(i);
            smMinMag[0][i] = alVal[0];
            smMinMag[1][i] = acVal[0];

            smLocPrecisionCoef0[0][i] = new double[] {alVal[1], alVal[2], alVal[3], alVal[4]} ;
            smLocPrecisionCoef0[1][i] = new double[] {acVal[1], acVal[2], acVal[3], acVal[4]} ;

            smSplMag[0][i] = alVal[5];
            smSplMag[1][i] = acVal[5];

            smLocPrecisionCoef1[0][i] = new double[] {alVal[6], alVal[7], alVal[8], alVal[9]} ;       
            smLocPrecisionCoef1[1][i] = new double[] {acVal[6], acVal[7], acVal[8], acVal[9]} ;

            smMaxMag[0][i] = alVal[10];
            smMaxMag[1][i] = acVal[10];
        }


        /* Directions: 0 AL, 1 AC  */        
        // load available AF data. 
        ArrayList<double[]> afAlValues = new ArrayList<double[]>();
        ArrayList<double[]> afAcValues = new ArrayList<double[]>();
        count = 1;
        String afAlKey;
        String afAcKey;
        while( true ){
            afAlKey = "AF" + count + "AL"; 
            afAcKey = "AF" + count + "AC";		
            if(config.containsKey(afAlKey) && config.containsKey(afAcKey)){
                afAlValues.add(asDoubleArr(config.getString(afAlKey)));
                afAcValues.add(asDoubleArr(config.getString(afAcKey)));
            }else{
                break;
            }
            count++;
        }
        nAfStrips = count - 1;

        // With no AF entries these arrays are empty rather than null.
        afMinMag = new double[2][nAfStrips];
        // the precision fit has 3 coeff, AF precision is projected on AL and AC
        afLocPrecisionCoef = new double[2][nAfStrips][3];
        afMaxMag = new double[2][nAfStrips];

        // Each AF entry needs at least 5 values in this order: minMag, three coefficients, maxMag.
        for(int i=0; i<nAfStrips; i++){
            double[] alVal = afAlValues.get(i);
            double[] acVal = afAcValues.get(i);
            afMinMag[0][i] = alVal[0];
            afMinMag[1][i] = acVal[0];

            afLocPrecisionCoef[0][i] = new double[] {alVal[1], alVal[2], alVal[3]};
            afLocPrecisionCoef[1][i] = new double[] {acVal[1], acVal[2], acVal[3]};
            afMaxMag[0][i] = alVal[4];
            afMaxMag[1][i] = acVal[4];
        }

        nStrips = nSmStrips + nAfStrips;
        // A file with neither SM nor AF entries is rejected here.
        if(nStrips < 1){
            throw new GaiaInvalidDataException("There must be at least one CCD strip defined.");
        }

        // additional parameter
        String enableAfGatingKey = "enableAfGating"; 
        // A missing key leaves gating enabled, the same as in the default model.
        if(config.containsKey(enableAfGatingKey)){
            if(config.getBoolean(enableAfGatingKey)) {
                enableAfGating = true;
            }else {
                enableAfGating = false;
            }
        } else {
            enableAfGating = true;
        }		
    }

    /** Creates a copy of this model by loading it again from the same source.
     * @return a new instance of this model.
     * @throws GaiaException exception.
     */
    public ObservationAccuracy copy() throws GaiaException {
        // A null configFile marks the default model. A file-based copy reads the file again, so
        // edits made since this instance was built appear in the copy.
        if(configFile == null){
            return new ObservationAccuracy();
        } else {
            return new ObservationAccuracy(configFile);
        }
    }

    /** 
     * Is the magnitude and strip combination in the validity range of the model.
     * This method can be used e.g. in constructing random numbers.
     * @param mag the V or G magnitude of the observation (V before commissioning, G after).
     * @param fprsDir direction
     * @param ccdStripNo 1=SM1, ..., nSmStrips=last SM, followed by the AF strips up to nStrips
     * @return true if is the magnitude * strip combination in the validity range of the model, false otherwise.
     */
    public boolean inModelRange(double mag, FprsDirection fprsDir, int ccdStripNo) {

        // Select correct ranges (SM or AF)
        if(ccdStripNo > nSmStrips) {
            // Strip numbers are 1-based across SM then AF. With 2 SM and 9 AF strips, 3 is AF1, 11
            // is AF9 and 12 is rejected here. Without AF strips every number above nSmStrips ends
            // here, so the AF arrays are never read.
            if(ccdStripNo > nStrips){
                return false; // AF is not present
            }
            int afStripNo = ccdStripNo-nSmStrips;
            // Just check mag, do not apply class separation for AF.
            if(mag > afMaxMag[fprsDir.getIndex()][afStripNo-1]) {
                return false;
            }
            if(mag < afMinMag[fprsDir.getIndex()][afStripNo-1]) {
                return false;
            }
        } else	{	
            if(ccdStripNo < 1){
                return false; // only positive number
            }
            int smStripNo = ccdStripNo;
            // Both bounds are inclusive, so a magnitude equal to the minimum or maximum counts as
            // in range.
            if(mag > smMaxMag[fprsDir.getIndex()][smStripNo-1]) {
                return false;
            }
            if(mag < smMinMag[fprsDir.getIndex()][smStripNo-1]) {
                return false;
            }
        }	
        return true;
    }

    /**
     * Gets the accuracy of the one dimensional centroid for
     * the specified magnitude, direction and strip location.
     *@param mag the V or G magnitude of the source (V before commissioning, G after).
     *@param fprsDir direction
     *@param ccdStripNo strip no, 1=SM1, ...
     *@return sigma from the SM or AF model, depending on the strip.
     * @throws GaiaInvalidDataException if the strip number is out of range
     **/
    public double getSigma(double mag, FprsDirection fprsDir, int ccdStripNo) throws GaiaInvalidDataException {

        // Unlike inModelRange, an out-of-range strip number throws instead of returning false. The
        // magnitude is not checked against the model limits here.
        double sigma;

        // Select correct ranges (SM or AF)
        if(ccdStripNo > nSmStrips) {
            if(ccdStripNo > nStrips){
                throw new GaiaInvalidDataException("ccdStripNo=" + ccdStripNo + ", but it must be <=" + nStrips);
            }
            int afStripNo =  ccdStripNo-nSmStrips;
            sigma = getSigmaAf(mag, fprsDir, afStripNo);
        } else {			
            if(ccdStripNo < 1){
                throw new GaiaInvalidDataException("ccdStripNo=" + ccdStripNo + ", but it must be >0");
            }
            int smStripNo =  ccdStripNo;
            sigma = getSigmaSm(mag, fprsDir, smStripNo);
        }

        return sigma;
    }

    /** Gets the centroiding accuracy according to the SM model.
     * @param magnitude magnitude
     * @param fprsDir direction
     * @param smStripNo strip no., 1..nSmStrips
     * @return sigma
     */
    private double getSigmaSm(double magnitude, FprsDirection fprsDir, int smStripNo) {

        // A magnitude exactly at splMag still uses the case-0 coefficients.
        if(magnitude > smSplMag[fprsDir.getIndex()][smStripNo-1]) {
            return getSigmaSm(magnitude, smLocPrecisionCoef1[fprsDir.getIndex()][smStripNo-1]);
        } else {
            return getSigmaSm(magnitude, smLocPrecisionCoef0[fprsDir.getIndex()][smStripNo-1]);			
        }		
    }

    /**Evaluates the SM model: 10 raised to a cubic polynomial in the magnitude.
     * @param magnitude magnitude
     * @param precissionCoef precission coeff
     * @return sigma
     */
    private double getSigmaSm(double magnitude, double[] precissionCoef) {
        // Example: coefficients {1, 0.2, 0, 0} at magnitude 10 give 10^(1 + 2) = 1000. Each
        // coefficient array needs at least four entries.
        return Math.pow(10.0,
                precissionCoef[0] + 
                precissionCoef[1] * magnitude +
                precissionCoef[2] * magnitude * magnitude + 
                precissionCoef[3] * magnitude * magnitude * magnitude);
    }    

    /**Return the number of SM strips in each FPRS direction.
     * @return number of SM strips in each FPRS direction
     */
    public int getNumSmStrips() {
        return nSmStrips;
    }

    /** Gets the centroiding accuracy according to the AF model.
     * @param magnitude magnitude
     * @param fprsDir direction
     * @param afStripNo strip no., 1..nAfStrips
     * @return sigma
     */
    private double getSigmaAf(double magnitude, FprsDirection fprsDir, int afStripNo) {
        return getSigmaAf(magnitude, afLocPrecisionCoef[fprsDir.getIndex()][afStripNo-1]);
    }    

    /**Evaluates the AF model, a quadratic polynomial in 1/N (N the number of electrons) under a square root.
     * @param magnitude magnitude
     * @param precissionCoef precission coeff
     * @return sigma
     */
    private double getSigmaAf(double magnitude, double[] precissionCoef) {
        // The electron count uses the gated exposure time only when enableAfGating is set, and the
        // magnitude enters only through N. Example: coefficients {0, 100, 0} with N = 100 give
        // 1000 * sqrt(1) = 1000.
        double oneOverN = 1.0/ObservationQuantity.getAfNelectrons(magnitude, enableAfGating);
        // the square root of the model is scaled by 1000
        return 1000.0*Math.sqrt(precissionCoef[0]+ 
                precissionCoef[1]*oneOverN + 
                precissionCoef[2]*oneOverN*oneOverN);
    }

    /**Return the number of AF strips in each FPRS direction.
     * @return number of AF strips in each FPRS direction
     */
    public int getNumAfStrips() {
        return nAfStrips;
    }
    /**Return the number of strips in each FPRS direction including AF.
     * @return  number of strips in each FPRS direction including AF
     */
    public int getNumStrips() {
        return nStrips;
    }
    /**Get the name used for the model
     * @return the name used for the model*/
    public String getName() {
        return name;
    }	
    @Override
    public String toString() {
        // Without details only the header line is produced.
        return toString(false);
    }    
    /** Shows the internal values.
     * @param detailed if true the model is printed in full, if false only a header is shown.
     * @return internal data */
    public String toString(boolean detailed){
        StringBuilder strBld = new StringBuilder();

        strBld.append("-> ObservationAccuracy info: ");
        // The file part is left out for the default model.
        strBld.append("using model: " + name + (configFile==null ? "" : " in file: '" + configFile + "'")+ " model.");

        if(detailed){
            String[] alAc = new String[] {"AL", "AC"};

            // SM section
            strBld.append("\n   # ___ SM (4 coefficient model for two parts)______________________________________________________________________\n");
            strBld.append("   #     |        |           mag < splMag                 |        |           mag > splMag                 |       \n");
            strBld.append("   # CCD | minMag | C1        C2        C3        C4       | splMag | C1        C2        C3        C4       | maxMag\n");
            // Rows are grouped by direction: all AL strips, a blank line, then all AC strips.
            for(int d=0; d<2; d++) {
                for(int i=0; i<nSmStrips; i++){
                    strBld.append(String.format(
                            "   SM%d%s = %6.2f  %9.6f %9.6f %9.6f %9.6f  %6.2f   %9.6f %9.6f %9.6f %9.6f  %6.2f\n", 
                            i+1, alAc[d],
                            smMinMag[d][i], 
                            smLocPrecisionCoef0[d][i][0], smLocPrecisionCoef0[d][i][1], smLocPrecisionCoef0[d][i][2], smLocPrecisionCoef0[d][i][3],
                            smSplMag[d][i],
                            smLocPrecisionCoef1[d][i][0], smLocPrecisionCoef1[d][i][1], smLocPrecisionCoef1[d][i][2], smLocPrecisionCoef1[d][i][3],
                            smMaxMag[d][i]));
                }
                strBld.append("\n");
            }

            // AF section
            strBld.append("   # ___ AF (3 coefficient model in one part)_______________\n");
            strBld.append("   # C0 is a constant offset [uas], not present in the JDB-053-01 model.\n");
            strBld.append("   # CCD |  minMag |    C0        C1       C2     | maxMag\n");
            for(int d=0; d<2; d++) {
                for(int i=0; i<nAfStrips; i++){
                    // C1 and C2 are printed without decimals, so small coefficients show as 0
                    // here.
                    strBld.append(String.format("   AF%d%s = %6.2f  %8.1f %10.0f %10.0f  %6.2f\n",
                            i+1, alAc[d], 
                            afMinMag[d][i], 
                            afLocPrecisionCoef[d][i][0], afLocPrecisionCoef[d][i][1], afLocPrecisionCoef[d][i][2],
                            afMaxMag[d][i]));
                }
                strBld.append("\n");
            }

            strBld.append("   # Use AF gating scheme\n");
            strBld.append("   enableAfGating  = " + enableAfGating + "\n");
            strBld.append("   obsAccModelName = " + name + "\n");
        }        
        return(strBld.toString());
    }

    /** Loads a properties file after checking that it is readable. */
    private static AbstractConfiguration load(String configFile) throws GaiaException {
        // Readability is checked first, so a missing or unreadable file gives a
        // GaiaDataAccessException rather than a configuration error. The cause of a parse failure
        // is not kept.
        if (!new File(configFile).canRead()) {
            throw new GaiaDataAccessException(ErrorMessageFormat.format("Cannot read file {0}", configFile));
        }
        AbstractConfiguration retConfig;
        try {
            retConfig = new PropertiesConfiguration(configFile);
        } catch (ConfigurationException e) {
            throw new GaiaConfigurationException(ErrorMessageFormat.format("Cannot load configuration from file {0}", configFile));
        }
        return retConfig;
    }

    /**
     * Cut the properties value, which is a list of doubles separated by spaces or tabs.
     * <br> e.g. key= 2.1       0.71  46.03   -7.51 14.00 -&gt; [2.1, 0.71,  46.03,  -7.51, 14.00] Double array
     * @param keyValue Properties value with doubles separated by spaces or tabs.
     * @return Double array with the configuration
     * @throws GaiaException if the value is null or a part is not a number.
     * */
    private static double[] asDoubleArr(String keyValue) throws GaiaException{

        if(keyValue == null){ throw new GaiaInvalidDataException("value is not allowed to be null");}
        // Tabs become spaces so that a single split handles both separators.
        keyValue = keyValue.replace('\t', ' ');

        // allow for multiple spaces around the values.
        String[] rawValues = keyValue.split(" ");
        ArrayList<String> strValues = new ArrayList<String>();
        for(String str : rawValues){
            // Splitting on a single space leaves empty pieces between repeated or leading spaces,
            // and dropping them allows any spacing. An empty or blank value gives a zero-length
            // array, not an error.
            if(!str.equals("")){ strValues.add(str);}
        }		

        int nValues = strValues.size();
        double[] retValues = new double[nValues];
        for(int i=0; i<nValues; i++){
            try {
                retValues[i] = Double.parseDouble(strValues.get(i));
            } catch (NumberFormatException e) {
                throw new GaiaInvalidDataException("'" + strValues.get(i) + "' cannot be converted into a double (in keyvalue: '" + keyValue +"')");
            }
        }
        return retValues;
    }	
}
