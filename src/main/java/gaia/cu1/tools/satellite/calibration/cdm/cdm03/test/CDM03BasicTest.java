/*
 * Tests CDM03Basic, which turns a 2-D window of signal samples into an output signal and
 * trap-state arrays using CCD, window, trap-filling and trap-species parameters. setUp runs before
 * each test and builds a fresh model, the shared parameter objects and a test image loaded from an
 * ASCII table. The numeric tests call the model in a fixed order: reset, setters, init, optional
 * state injection, process, then getters. Each result is compared with hard-coded values to within
 * 1e-10. testConfigurationChecks leaves out or mis-sizes one piece of configuration per block and
 * expects an IllegalStateException with an exact message.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.CDM03Basic;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.CcdParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapFillingParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapSpecies;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.WindowParameters;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CDM03BasicTest extends TestCase {

    private static Logger logger = LoggerFactory.getLogger(CDM03BasicTest.class);

    /**
     * Model under test. setUp replaces it before each test, so settings left by one test never
     * reach another; within a test, reset() is called before each new scenario.
     */
    private CDM03Basic cdm03;

    /**
     * Parameter objects built once in setUp and shared by all tests; the three trap-filling
     * variants differ only in charge-injection level and time since injection.
     */
    private CcdParameters ccdParameters;
    private WindowParameters windowParameters;
    private WindowParameters windowParametersExtra;
    private TrapFillingParameters trapFillingParametersOne;
    private TrapFillingParameters trapFillingParametersTwo;
    private TrapFillingParameters trapFillingParametersThree;

    /**
     * Relative path, so the test data are found only when the tests run from the directory that
     * contains data/test.
     */
    String testData = "data/test/cdm03Test/";

    /**
     * Scalar inputs for the parameter builders; setUp assigns them all before anything else reads
     * them, and their trailing comments give the values used.
     */
    private double FWC;
    private double SFWC; // 400000.0
    private double xmax; // 4500
    private double y; // 0.0
    private double t; // The parallel transfer period
    private double vg; // 1.4e-10
    private double st;
    private double svg;
    private double dob; // 1.0
    private double iLevel; // 0.0
    private int iDur; // 4
    private int iPer; // 1000
    private int tCI; // 50
    private double iaBeta;
    private double srBeta;
    private double vth;

    /**
     * Trap species lists for the two regions; the number of species in each sets the column count
     * of the matching state arrays checked in testAll.
     */
    TrapParameters imageAreaTraps;
    TrapParameters serialRegisterTraps;
    /**
     * Test image as returned by loadMatrix, so its first index runs over the file's columns and
     * its second over the file's rows.
     */
    private double[][] undamagedS;
    private double[][] undamagedSignal;
    private double[] x;

    /**
     * Builds every fixture from scratch; any exception here, including a failed image load wrapped
     * in IllegalStateException, stops the test before it runs.
     */
    @Before
    public void setUp() throws GaiaConfigurationException, GaiaInvalidDataException {
        FWC = BasicParam.Satellite.CCD_PIXELFULLWELLCAPACITY_IMAGESECTION;
        SFWC = 400000;
        xmax = 4500;
        y = 0;
        // The line duration from BasicParam is multiplied by 0.001 before it becomes the parallel
        // transfer period, so a change to that constant shifts every expected number in testAll.
        t = BasicParam.Satellite.CCD_LINEDURATION*0.001;
        vg = 1.4e-10;
        st = 1.e-7;
        svg = 2.25e-10;
        dob = 1.0;
        iLevel = 0;
        iDur = 4;
        iPer = 1000;
        tCI = 50;
        iaBeta = 0;
        srBeta = 0;
        vth = 1.2175e7;

        try {
            // If loading fails, setUp stops here with the loading exception as the cause.
            undamagedS = loadMatrix(testData + "2dTestImage.txt");
        } catch (GaiaException e) {
            throw new IllegalStateException("Could not load test image", e);
        }
        /*
         * Reverse the order of the rows of the test image.
         */
        undamagedSignal = new double[undamagedS.length][undamagedS[0].length];
        for (int i = 0; i < undamagedS.length; i++){
            for (int j = 0; j < undamagedS[0].length; j++){
                undamagedSignal[i][j] = undamagedS[undamagedS.length - i - 1][j];
            }
        }
        x = new double[undamagedS.length];
        for (int i = 0; i < x.length; i++){
            if (i < (x.length/2)){
                x[i] = 4500;
            } else {
                x[i] = 2054;
            }
        }


        cdm03 = new CDM03Basic();

        // Both beta values are 0. The builder must receive the image-area FWC, because the FWC
        // checks in testAll expect clipped samples to equal exactly this FWC.
        ccdParameters = new CcdParameters.Builder()
                        .imageAreaFwc(FWC)
                        .serialRegisterFwc(SFWC)
                        .parallelTransferPeriod(t)
                        .serialTransferPeriod(st)
                        .electronThermalVelocity(vth)
                        .imageAreaBeta(iaBeta)
                        .serialRegisterBeta(srBeta)
                        .imageAreaConfinementVolume(vg)
                        .serialRegisterConfinementVolume(svg)
                        .build();

        // The two windows share xmax = 4500 and differ only in the second argument: 0 for testAll
        // and the configuration checks, 1000 for test1dWindow.
        windowParameters = new WindowParameters(xmax, y);
        windowParametersExtra = new WindowParameters(xmax, 1000);

        // Charge-injection level 0; the FWC cases use this variant, where only clipping is
        // checked.
        trapFillingParametersOne = new TrapFillingParameters.Builder()
                                                .dob(dob)
                                                .chargeInjectionLevel(iLevel)
                                                .chargeInjectionDuration(iDur)
                                                .chargeInjectionPeriod(iPer)
                                                .timeSinceChargeInjection(tCI)
                                                .build();

        // Charge-injection level 10000 with time since injection 50; the expected values in
        // testAll were computed with exactly this variant.
        trapFillingParametersTwo = new TrapFillingParameters.Builder()
                                                .dob(dob)
                                                .chargeInjectionLevel(10000)
                                                .chargeInjectionDuration(iDur)
                                                .chargeInjectionPeriod(iPer)
                                                .timeSinceChargeInjection(tCI)
                                                .build();

        // Level 9000 and time since injection 100 instead of 50; test1dWindow depends on these two
        // values.
        trapFillingParametersThree = new TrapFillingParameters.Builder()
                                                .dob(dob)
                                                .chargeInjectionLevel(9000)
                                                .chargeInjectionDuration(iDur)
                                                .chargeInjectionPeriod(iPer)
                                                .timeSinceChargeInjection(100)
                                                .build();

        // Seven image-area species, matching the seven columns of the expected image-area state
        // arrays in testAll. Each TrapSpecies takes three numbers, and the last species here
        // differs from the others in its second and third values.
        List<TrapSpecies> imageAreaTrapSpecies = new ArrayList<>();
        imageAreaTrapSpecies.add(new TrapSpecies(5.e9, 5.e-16, 60.0));
        imageAreaTrapSpecies.add(new TrapSpecies(5.e8, 5.e-16, 4.5));
        imageAreaTrapSpecies.add(new TrapSpecies(7.e8, 5.e-16, 0.5));
        imageAreaTrapSpecies.add(new TrapSpecies(1.7e8, 5.e-16, 0.03));
        imageAreaTrapSpecies.add(new TrapSpecies(6.e7, 5.e-16, 0.002));
        imageAreaTrapSpecies.add(new TrapSpecies(5.e8, 5.e-16, 0.0004));
        imageAreaTrapSpecies.add(new TrapSpecies(4.e10, 1.0, 3.5e-7));

        // Two serial-register species, copies of the last two image-area ones, matching the two
        // columns of the expected serial-register states.
        List<TrapSpecies> serialRegisterTrapSpecies = new ArrayList<>();
        serialRegisterTrapSpecies.add(new TrapSpecies(5.e8, 5.e-16, 0.0004));
        serialRegisterTrapSpecies.add(new TrapSpecies(4.e10, 1.0, 3.5e-7));

        imageAreaTraps = new TrapParameters(imageAreaTrapSpecies);
        serialRegisterTraps = new TrapParameters(serialRegisterTrapSpecies);

    }

    /**
     * Runs the full model on a 12 x 12 input, checks the output signal and all four state arrays,
     * then replays the run from the captured initial states. It then exercises the flag accessors
     * and finishes with full-well-capacity clipping.
     */
    @Test
    public void testAll() throws GaiaConfigurationException, GaiaInvalidDataException {
        // Square 12 x 12 input, so the acDim and alDim checks in the model both pass with 12; the
        // bright block in rows 4 to 6, columns 5 to 7 gives the strongest trap response.
        double[][] testInput =
            {
                {91.8194, 107.81535, 52.78698, 103.42626, 22.31219, 21.63211, 23.58508, 127.18733, 81.87019, 44.08948, 61.05707, 50.01025},
                {17.811447, 65.015448, 4.1022, 0.9875, 7.77598, 33.166541, 23.6707, 125.59554, 29.43597, 43.83336, 15.54518, 21.72329},
                {1.11807, 60.82511, 30.61506, 108.6779, 4.23806, 60.07526, 120.09126, 11.14754, 16.23421, 97.76869, 64.26361, 37.32578},
                {55.18697, 13.34268, 64.06024, 22.53729, 219.7634, 230.3028, 275.49654, 80.83676, 32.32221, 98.56234, 19.60025, 6.25127},
                {106.86162, 61.98256, 135.32628, 92.832, 115.63629, 1982.02656, 5310.17566, 1956.55627, 181.1822, 2.49049, 22.545685, 74.35767},
                {212.61254, 13.05946, 60.75463, 2.6732, 269.75415, 5345.75431, 14304.45472, 5385.45436, 268.73245, 106.33239, 13.05887, 10.80598},
                {120.12672, 145.781, 23.7468, 10.9425, 112.08, 2019.41, 5260.73, 1938.17, 213.413, 49.0965, 153.92, 41.4443},
                {43.45657, 114.93566, 12.54661, 151.96571, 31.65723, 84.25855, 313.586, 126.821, 85.8738, 20.6596, 67.3301, 41.9247},
                {41.42583, 173.4346, 13.01533, 49.87282, 91.08068, 2.79697, 234.69483, 75.80852, 0.15267, 78.81199, 142.03997, 154.49723},
                {71.05146, 41.03856, 15.66796, 57.2084, 113.98876, 14.32874, 14.7547, 64.4495, 42.0842, 87.22083, 9.018458, 218.52889},
                {19.24471, 72.4837, 20.83743, 53.37628, 40.11966, 118.60991, 3.95035, 61.98132, 68.28793, 21.55036, 34.99679, 145.7993},
                {68.00543, 68.00524, 89.14395, 2.16176, 8.07802, 36.46214, 16.01675, 3.47721, 147.1977, 15.6137, 80.24667, 9.40258}

            };

        // Order matters: every setter comes before init, and init comes before process, because
        // the state getters and setIAStates check for initialisation.
        cdm03.reset();
        cdm03.setInputSignal(testInput);
        cdm03.setIsGates(true);
        // One gate value per AL sample, so its length must equal alDim (12 here); the two 2054
        // entries at positions 8 and 9 change the result for those samples only.
        cdm03.setGateArray(new double[] {4500, 4500, 4500, 4500, 4500, 4500, 4500, 4500, 2054, 2054, 4500, 4500});
        cdm03.setCCDParameters(ccdParameters);
        cdm03.setIATrapParameters(imageAreaTraps);
        cdm03.setSRTrapParameters(serialRegisterTraps);
        cdm03.setTrapFillingParameters(trapFillingParametersTwo);
        cdm03.setWindowParameters(windowParameters);
        cdm03.init();
        cdm03.process();
        double[][] outputDamagedSignal = cdm03.getOutputSignal();
        // The state getters may be called only after init; testConfigurationChecks shows that
        // calling them earlier throws IllegalStateException.
        double[][] initialIAStates = cdm03.getInitialIAStates();
        double[][] initialSRStates = cdm03.getInitialSRStates();
        double[][] finalIAStates = cdm03.getFinalIAStates();
        double[][] finalSRStates = cdm03.getFinalSRStates();
        double[][] expectedSignal =
                {
            {36.9825479396, 53.0217835393, 38.2920726838, 55.5926464715, 32.5238031808, 35.7591174268, 36.8852711994, 77.3850663421, 44.3179731168, 32.1968235837, 67.7003808613, 48.9827626876},
            {20.6267956322, 34.8982794772, 20.6769481128, 19.9337180922, 23.8259141958, 38.9292282754, 39.2877661037, 65.8182901235, 30.2311979234, 31.6850737054, 41.3628724959, 31.9678130654},
            {18.1970486572, 32.5124750797, 31.6544701878, 51.2170354116, 31.9276733112, 58.9698256669, 87.8341157031, 42.3138125987, 29.3964586133, 44.8201992062, 68.4439621986, 44.0779118745},
            {37.8011897259, 23.7619026796, 42.0105051412, 29.0860850877, 111.1888228095, 174.1330479437, 232.3011214797, 108.5723688638, 47.4478160546, 48.4920362208, 70.8099588647, 33.4220039633},
            {52.9749285282, 43.1892527606, 69.7952762705, 58.8286352933, 88.2440841279, 1782.7065495017, 5216.9155955287, 1938.0405125358, 136.3474434679, 30.4119602750, 101.9383787151, 75.3210898397},
            {85.3798208319, 33.1662449538, 41.0205447777, 19.5864190387, 151.8707702702, 5117.8583507621, 14226.3634434038, 5364.2768953155, 173.9683518838, 61.3004556581, 178.3339828671, 43.5838256274},
            {48.2648065718, 78.3362581019, 29.0990913107, 25.7140440403, 65.3980765147, 1768.0659659804, 5154.7571549377, 1903.7500511713, 136.8794233763, 39.3315449387, 236.8654328129, 66.6294167201},
            {25.9004525956, 55.3679283036, 19.6920318108, 75.9206853313, 38.6339732884, 52.3432209680, 207.3159015748, 113.3984920436, 50.6170344407, 24.5760869122, 80.8823927202, 55.0523158369},
            {24.9488442760, 73.3922034296, 21.8677074637, 36.7503859926, 57.9681522640, 17.0354309123, 129.5455013371, 69.8491828022, 18.4397863112, 37.9766651784, 108.3561882773, 129.5394224725},
            {31.9649171938, 28.2429006081, 16.7041985052, 33.0859713172, 58.4630377593, 23.7311456334, 17.0522673471, 40.5349194573, 24.7432861935, 34.2712175521, 39.2968952490, 136.2009649858},
            {14.1796239471, 34.1806942887, 19.0659115248, 29.4152986422, 26.3290441703, 61.2669982519, 13.8651082353, 37.7016148191, 33.4932580434, 13.7415438174, 39.3315072554, 90.8163607131},
            {31.1209089964, 36.2781300995, 49.4003534474, 9.6001976114, 10.0140415010, 24.1134509853, 14.4735448678, 6.2620042992, 53.2701258883, 10.6404873568, 70.8558926271, 21.3903536894}

                };
        // Every one of the 12 rows is identical: with no signal passed through yet, the starting
        // trap occupancy is the same for every AC position. The seven columns match the seven
        // image-area species.
        double[][] expectedInitialIAStates =
                {
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190},
            {6154.3681880605, 623.1501380159, 799.4059579266, 41.6337012133, 0.0270051294, 0.0116040276, 0.9999603190}

                };
        // A single value for the whole array: every initial serial-register occupancy is expected
        // to be zero with these settings.
        double expectedInitialSRStates = 0;
        // Final image-area states differ per row, since each row has seen different signal. The
        // last column is 0 in every row, while its initial value was about 0.99996.
        double[][] expectedFinalIAStates =
                {
                    {6163.8424795416, 625.3013328952, 816.2474460317, 152.5396967065, 21.0545405767, 2.4092932333, 0},
                    {6157.5425863036, 623.3900880452, 797.5097623038, 104.1935324385, 10.3721800193, 0.7239969315, 0},
                    {6161.3430498103, 624.6547375248, 809.6760868437, 139.3024496419, 18.5680981072, 1.7715224174, 0},
                    {6171.6465507719, 626.7555677440, 832.7585448095, 169.6226905401, 16.0392846605, 0.8203973208, 0},
                    {6256.8972280893, 629.3501334194, 872.9667296362, 190.7233491642, 27.0971236293, 4.3553175500, 0},
                    {6287.7368602376, 629.4060619647, 874.1411523196, 191.2697391900, 23.5267555222, 1.9015076109, 0},
                    {6257.4263149055, 629.4069112384, 873.6130314320, 193.4119620859, 27.4517912775, 3.6199612485, 0},
                    {6170.6904650198, 626.6659558366, 831.5152237735, 172.4406134474, 21.7333901976, 2.3502476901, 0},
                    {6170.6217418135, 626.7726784649, 832.5194870736, 179.7044729088, 33.1001467583, 8.2147752026, 0},
                    {6163.5126479305, 625.3050434343, 816.3622044932, 157.0495846025, 31.2476119577, 8.7972455088, 0},
                    {6161.9173726153, 624.8775078742, 811.8907850346, 147.4380116798, 26.0137418861, 5.5435015837, 0},
                    {6160.1377008737, 624.2569363455, 805.8096820766, 129.5480256143, 16.8200565302, 0.9637288343, 0}

                };

        // Final serial-register states, one row per AL sample and one column per serial-register
        // species, as setSRStates later requires a [alDim][numSpecies] shape.
        double[][] expectedFinalSRStates =
                {
                    {0.0009184224, 58.2164283837},
                    {0.0011032989, 71.7789421714},
                    {0.0008810226, 60.6665857715},
                    {0.0010324157, 70.6772441894},
                    {0.0014713900, 59.8435697700},
                    {0.0194277073, 69.7700773031},
                    {0.0531611897, 72.4048737094},
                    {0.0207964002, 90.5743290516},
                    {0.0016345939, 67.6047062061},
                    {0.0009394817, 60.9421727377},
                    {0.0022593270, 83.5817085505},
                    {0.0013937741, 70.7419599249}

                };


        // Absolute tolerance of 1e-10, so even small numeric changes in the model fail these
        // loops; the expected tables must be regenerated whenever the model output changes on
        // purpose.
        for (int i = 0; i < expectedSignal.length; i++){
            for (int j = 0; j < expectedSignal[0].length; j++){
                Assert.assertEquals(expectedSignal[i][j], outputDamagedSignal[i][j], 1.e-10);
            }
        }
        // The loop bounds come from the returned array, so extra returned rows would index past
        // the expected table and throw.
        for (int i = 0; i < initialIAStates.length; i++){
            for (int j = 0; j < initialIAStates[0].length; j++){
                Assert.assertEquals(expectedInitialIAStates[i][j], initialIAStates[i][j], 1.e-10);
            }
        }
        // Each initial serial-register state is compared with the one scalar
        // expectedInitialSRStates, which is 0.
        for (int i = 0; i < initialSRStates.length; i++){
            for (int j = 0; j < initialSRStates[0].length; j++){
                Assert.assertEquals(expectedInitialSRStates, initialSRStates[i][j], 1.e-10);
            }
        }
        // Compares the trap occupancy left after processing against expectedFinalIAStates.
        for (int i = 0; i < finalIAStates.length; i++){
            for (int j = 0; j < finalIAStates[0].length; j++){
                Assert.assertEquals(expectedFinalIAStates[i][j], finalIAStates[i][j], 1.e-10);
            }
        }
        // Compares the final serial-register states, two species per row.
        for (int i = 0; i < finalIAStates.length; i++){
            for (int j = 0; j < finalSRStates[0].length; j++){
                Assert.assertEquals(expectedFinalSRStates[i][j], finalSRStates[i][j], 1.e-10);
            }
        }

        /*
         * Now run the cdm again but inject the initial states so run number two
         * should give identical damaged signal values to run 1
         */
        cdm03.reset();
        // Second run with identical configuration. Here the states captured in the first run are
        // injected after init and before process, so the output must match expectedSignal again.
        cdm03.setInputSignal(testInput);
        cdm03.setIsGates(true);
        cdm03.setGateArray(new double[] {4500, 4500, 4500, 4500, 4500, 4500, 4500, 4500, 2054, 2054, 4500, 4500});
        cdm03.setCCDParameters(ccdParameters);
        cdm03.setWindowParameters(windowParameters);
        cdm03.setTrapFillingParameters(trapFillingParametersTwo);
        cdm03.setIATrapParameters(imageAreaTraps);
        cdm03.setSRTrapParameters(serialRegisterTraps);
        cdm03.init();
        // Must follow init: setIAStates throws "CDM not initialised" before it, and it also checks
        // that the array is [acDim][numSpecies], which the captured 12 x 7 array satisfies.
        cdm03.setIAStates(initialIAStates);
        cdm03.setSRStates(initialSRStates);
        cdm03.process();

        // Same tolerance as the first run; any difference shows that the injected states did not
        // reproduce the default starting occupancy.
        double[][] newOutputDamagedSignal = cdm03.getOutputSignal();

        for (int i = 0; i < expectedSignal.length; i++){
            for (int j = 0; j < expectedSignal[0].length; j++){
                Assert.assertEquals(expectedSignal[i][j], newOutputDamagedSignal[i][j], 1.e-10);
            }
        }
        // After process, the current signal is expected to equal the output signal value for
        // value.
        double[][] currentSignal = cdm03.getCurrentSignal();

        for (int i = 0; i < expectedSignal.length; i++){
            for (int j = 0; j < expectedSignal[0].length; j++){
                Assert.assertEquals(expectedSignal[i][j], currentSignal[i][j], 1.e-10);
            }
        }


        // Default TDI mode is on. After it is switched off, setIsImaging(false) turns it back on,
        // so the two flags are linked inside the model.
        Assert.assertEquals(true, cdm03.getIsTdi());
        cdm03.setIsTdi(false);
        Assert.assertEquals(false, cdm03.getIsTdi());
        cdm03.setIsImaging(false);
        Assert.assertEquals(true, cdm03.getIsTdi());

        // Each remaining flag is read as true first. isGates is true only because it was set
        // earlier in this test, not from a default.
        Assert.assertEquals(true, cdm03.getIsFWC());
        cdm03.setIsFWC(false);
        Assert.assertEquals(false, cdm03.getIsFWC());

        Assert.assertEquals(true, cdm03.getIsGates());
        cdm03.setIsGates(false);
        Assert.assertEquals(false, cdm03.getIsGates());

        Assert.assertEquals(true, cdm03.getIsIA());
        cdm03.setIsIA(false);
        Assert.assertEquals(false, cdm03.getIsIA());

        Assert.assertEquals(true, cdm03.getIsSR());
        cdm03.setIsSR(false);
        Assert.assertEquals(false, cdm03.getIsSR());

        Assert.assertEquals(true, cdm03.getIsAddDob());
        cdm03.setIsAddDob(false);
        Assert.assertEquals(false, cdm03.getIsAddDob());

        /*
         * Test FWC functionality
         *
         * First case: single value
         */
        cdm03.reset();
        // A single 1 x 3 row, with no AC-variable array set, so applyFWC uses the image-area FWC
        // from ccdParameters.
        cdm03.setInputSignal(new double[][] {{1.e6, 1.e7, 4.e6}});
        cdm03.setCCDParameters(ccdParameters);
        cdm03.setWindowParameters(windowParameters);
        cdm03.setTrapFillingParameters(trapFillingParametersOne);
        cdm03.setIATrapParameters(imageAreaTraps);
        cdm03.setSRTrapParameters(serialRegisterTraps);
        cdm03.init();
        // applyFWC runs on its own after init, without process, and needs an input signal; without
        // one it throws, as the configuration checks show.
        cdm03.applyFWC();
        double[][] outSignal = cdm03.getCurrentSignal();
        for (int i = 0; i < outSignal.length; i++){
            for (int j = 0; j < outSignal[0].length; j++){
                // Every sample is expected to come out equal to FWC, so each of the three inputs
                // lies at or above that capacity.
                Assert.assertEquals(outSignal[i][j], FWC, 1.e-10);
            }
        }

        /*
         * Second case: array of values
         */
        cdm03.reset();
        // Two rows of the same three values, so the only difference in the clipped result comes
        // from the per-row capacity.
        cdm03.setInputSignal(new double[][] {{1.e6, 1.e7, 4.e6},{1.e6, 1.e7, 4.e6}});
        cdm03.setCCDParameters(ccdParameters);
        cdm03.setWindowParameters(windowParameters);
        cdm03.setTrapFillingParameters(trapFillingParametersOne);
        cdm03.setIATrapParameters(imageAreaTraps);
        cdm03.setSRTrapParameters(serialRegisterTraps);
        // One capacity per row of the input, that is per AC position. For example, row 0 is
        // clipped to 10 and row 1 to 20.5 in every column.
        double[] acVariableFWC = {10, 20.5};
        // The AC-variable array must be set before init; its length must equal acDim (2 here),
        // otherwise processing fails with the AC-variable FWC message.
        cdm03.setAcVariableFullWellCapacity(acVariableFWC);
        cdm03.init();
        cdm03.applyFWC();
        outSignal = cdm03.getCurrentSignal();
        for (int i = 0; i < outSignal.length; i++){
            for (int j = 0; j < outSignal[0].length; j++){
                Assert.assertEquals(outSignal[i][j], acVariableFWC[i], 1.e-10);
            }
        }
        // A new input signal drops the AC-variable FWC, so the single FWC applies again.
        cdm03.setInputSignal(new double[][] {{1.e6, 1.e7, 4.e6}});
        // No init is needed after the new signal; applyFWC works directly on the new 1 x 3 row,
        // whose middle value 1e7 is expected to clip to FWC.
        cdm03.applyFWC();
        Assert.assertEquals(FWC, cdm03.getCurrentSignal()[0][1], 1.e-10);

    }


    /**
     * Processes a single-row window of six samples using the second window (y = 1000) and
     * trap-filling variant three. There is no reset or init call, so process is expected to
     * succeed on a fresh model with only setters applied.
     */
    @Test
    public void test1dWindow() throws GaiaConfigurationException, GaiaInvalidDataException {
        // One row of six samples; the row is the single AC position and the six values run along
        // AL.
        double[][] inputS = new double [1][6]; // create a 1D window
        double[] tmp = {10.0,56.0,995.0,980.0,70.0,14.0};
        inputS[0] = tmp;
        cdm03.setInputSignal(inputS);
        cdm03.setCCDParameters(ccdParameters);
        cdm03.setWindowParameters(windowParametersExtra);
        cdm03.setTrapFillingParameters(trapFillingParametersThree);
        cdm03.setIATrapParameters(imageAreaTraps);
        cdm03.setSRTrapParameters(serialRegisterTraps);
        double[][] outputS = new double[1][6];
        // The array allocated just above is replaced by the array returned from getOutputSignal.
        cdm03.process();
        outputS = cdm03.getOutputSignal();
        // Each output is well below its input. For example, the peak sample 995 becomes about
        // 185.12 and 980 becomes about 250.53, so charge is moved between samples as well as lost.
        double[] expectedOutputS = { 2.8705481828595207, 7.785262128690341, 185.12076052960379, 250.53178792629922, 28.653917924171395, 9.822088803661934};
        for (int i = 0; i < 6; i++){
            Assert.assertEquals(expectedOutputS[i],outputS[0][i], 1.e-10);
        }
    }


    /**
     * Reads every row of the table at path file into a double array whose first index is the
     * column and whose second is the row. A file of 3 rows of 12 values each therefore gives a 12
     * x 3 array.
     */
    private static double[][] loadMatrix(String file)
    throws GaiaDataAccessException {
       AsciiGaiaTable gt = new AsciiGaiaTable(file);
       // The row count from the table header sizes the second dimension, so the file must hold
       // exactly that many rows.
       int nRows = gt.getNumRows();
       // next() is called before the first getDoubleArray so that the first row is current; that
       // row is read once here only to learn the column count.
       boolean next = gt.next();

       int row = 0;
       double[] line = (double[]) gt.getDoubleArray(0);
       int nCols = line.length;

       // Sized [columns][rows], which transposes the file: file row r, value c lands in
       // data[c][r].
       double[][] data = new double[nCols][nRows];

       try {
           while (next) {
               // The first row is read again here, so row 0 is filled from the same line that gave
               // nCols; every later row must have at least as many values, or the write throws.
               line = (double[]) gt.getDoubleArray(0);

               for (int i = 0; i < line.length; i++) {
                    data[i][row] = line[i];
               }

               row++;
               next = gt.next();
           }
       } finally {
           // close runs in finally so the table is closed even when a row has more values than
           // nCols and the assignment throws.
           if (gt != null) {
               gt.close();
           }
       }

       return data;
    }

    // Currently only supports a vector of x
    private static double[] loadArray(String file) throws GaiaException {
       // Reads a table that holds one value per row into a flat array with one entry per row. The
       // row count again comes from the table header.
       AsciiGaiaTable gt = new AsciiGaiaTable(file);
       int nRows = gt.getNumRows();
       boolean next = gt.next();

       int row = 0;
       double[] line = (double[]) gt.getDoubleArray(0);
       double[] data = new double[nRows];

       try {
           while (next) {
               line = (double[]) gt.getDoubleArray(0);

               for (int i = 0; i < line.length; i++) {
                    // Each value of a row is written to the same slot, so a single-value row
                    // stores that value and a longer row keeps its last value.
                    data[row] = line[i];
               }

               row++;
               next = gt.next();
           }
       } finally {
           if (gt != null) {
               gt.close();
           }
       }

       return data;
    }

    /**
     * Each try block resets the model, sets up a partial configuration and makes the call that
     * must fail. fail() runs only if no exception is thrown, and the catch then compares the exact
     * message. A change to any message in CDM03Basic therefore needs the same change here.
     */
    @Test
    public void testConfigurationChecks() throws GaiaConfigurationException, GaiaInvalidDataException {
       /*
        * calcIAStatesAfterCI -- trying to calculate states when the CDM has not been initialised
        */
        try {
            cdm03.reset();
            cdm03.setCCDParameters(ccdParameters);
            cdm03.setWindowParameters(windowParameters);
            cdm03.setIsIA(false);
            cdm03.setIsSR(false);
            // calcIAStatesAfterCI needs an initialised model, even when both image-area and
            // serial-register modelling are switched off.
            cdm03.calcIAStatesAfterCI(tCI, iDur, iLevel, dob);
            fail("Should have thrown exception but did not!");
        } catch (IllegalStateException e) {
            String msg = ErrorMessageFormat.format("CDM not initialised, cannot calculate states");
            assertEquals("Initialisation configuration check failed",msg, e.getMessage());
            logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
        }

        /*
         * calcIAStatesAfterCI -- trying to calculate states with an input signal set but
         * without initialising the CDM. No CI signal set.
         */
         try {
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIsIA(true);
             cdm03.setIsSR(false);
             cdm03.setInputSignal(undamagedS);
             cdm03.setIATrapParameters(serialRegisterTraps);
             // An input signal and trap parameters are set but init is not called, so the same
             // not-initialised message is expected as in the previous block.
             cdm03.calcIAStatesAfterCI(tCI, iDur, iLevel, dob);
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CDM not initialised, cannot calculate states");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * calcIAStatesAfterBkg -- trying to calculate states when cdm has been initialised in
         * imaging mode but user use method to initialise trap occupancies
         */
         try {
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIsIA(true);
             cdm03.setIsSR(false);
             cdm03.setIsImaging(true);
             cdm03.setIATrapParameters(serialRegisterTraps);
             cdm03.setInputSignal(undamagedS);
             cdm03.init();
             cdm03.setTrapFillingParameters(trapFillingParametersOne);
             // After init and process in imaging mode, calcIAStatesAfterBkg refuses to run. The
             // expected text is compared literally here, not through ErrorMessageFormat.
             cdm03.process();
             cdm03.calcIAStatesAfterBkg(dob);
             fail("Should have thrown exception but did not");
         } catch (IllegalStateException e) {
             String msg = "Does not make sense to initialise trap occupancies in imaging mode. See AS-018.";
             assertEquals("Initialisation configuration check failed","Does not make sense to initialise trap occupancies in imaging mode. See AS-018.", e.getMessage());
             logger.info("Initialisation configuration \"" +"Does not make sense to initialise trap occupancies in imaging mode. See AS-018." +"\" thrown correctly.");
         }
        /*
         * getFinalSRStates -- trying to get states when the CDM has not been initialised
         */
         try {
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIsIA(false);
             cdm03.setIsSR(true);
             // Reading final serial-register states before init fails with the same message as the
             // image-area getter.
             cdm03.getFinalSRStates();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CDM not initialised, cannot get states");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * getFinalIAStates -- trying to get states when the CDM has not been initialised
         */
         try {
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIsIA(true);
             cdm03.setIsSR(false);
             cdm03.getFinalIAStates();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CDM not initialised, cannot get states");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * process -- trying to process with gates but no gate array set
         */
         try {
             // Gates are switched on but no gate array is given. The expected message is the
             // "Failed to initialize {0}" pattern filled with the cause; either init or process
             // may throw, since both are inside the try.
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIsIA(true);
             cdm03.setIsSR(false);
             cdm03.setIATrapParameters(imageAreaTraps);
             cdm03.setInputSignal(undamagedS);
             cdm03.setIsGates(true);
             cdm03.init();
             cdm03.process();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Failed to initialize {0}","Gate array (x[]) not set");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * process -- trying to process with arrayed acVariableFWC and isGates == false
         */
         try {
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIsIA(true);
             cdm03.setIsSR(false);
             cdm03.setIATrapParameters(imageAreaTraps);
             cdm03.setInputSignal(undamagedS);
             cdm03.setIsGates(false);
             // Three AC-variable capacities do not match the acDim of the loaded image, so either
             // init or process is expected to throw.
             cdm03.setAcVariableFullWellCapacity(new double[] {0.0,1.0,2.0});
             cdm03.init();
             cdm03.process();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("AC variable FWC array must be of same length as acDim (1 value per AC sample in the window)");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * process -- trying to process with gate array length not equal to alDim
         */
         try {
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIsIA(true);
             cdm03.setIsSR(false);
             cdm03.setIATrapParameters(imageAreaTraps);
             cdm03.setInputSignal(undamagedS);
             cdm03.setIsGates(true);
             // A gate array of length 2 does not match alDim of the test image, which triggers the
             // gate-length message.
             double[] x = {4500, 2054};
             cdm03.setGateArray(x);
             cdm03.init();
             cdm03.process();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Gate array must be of same length as alDim (1 value per AL sample)");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * init -- trying to init without input signal set
         */
         try {
             // init checks for an input signal first; here all parameter objects except the signal
             // and trap parameters are present.
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIsIA(true);
             cdm03.setIsSR(true);
             cdm03.init();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Input signal not set: cannot initialise");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * init -- trying to init without parameter objects set
         */
         try {
             // With the window parameters missing, init fails with the generic parameters-not-set
             // message before any trap-specific check.
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setIsIA(true);
             cdm03.setIsSR(true);
             cdm03.setInputSignal(undamagedS);
             cdm03.init();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CCD and/or Window and/or Trap Parameters not set.");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         // With the CCD parameters missing, the same generic message is expected.
         try {
             cdm03.reset();
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIATrapParameters(imageAreaTraps);
             cdm03.setSRTrapParameters(imageAreaTraps);
             cdm03.setIsIA(true);
             cdm03.setIsSR(true);
             cdm03.setInputSignal(undamagedS);
             cdm03.init();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CCD and/or Window and/or Trap Parameters not set.");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         // With the CCD parameters present but the window parameters missing, the generic message
         // is expected again.
         try {
             cdm03.reset();
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setIATrapParameters(imageAreaTraps);
             cdm03.setSRTrapParameters(imageAreaTraps);
             cdm03.setIsIA(true);
             cdm03.setIsSR(true);
             cdm03.setInputSignal(undamagedS);
             cdm03.init();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CCD and/or Window and/or Trap Parameters not set.");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         // The same configuration as the block that first omits the CCD parameters, expecting the
         // same generic message.
         try {
             cdm03.reset();
             cdm03.setWindowParameters(windowParameters);
             cdm03.setIATrapParameters(imageAreaTraps);
             cdm03.setSRTrapParameters(imageAreaTraps);
             cdm03.setIsIA(true);
             cdm03.setIsSR(true);
             cdm03.setInputSignal(undamagedS);
             cdm03.init();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CCD and/or Window and/or Trap Parameters not set.");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         // With CCD and window present and image-area modelling on, the missing image-area trap
         // parameters give a specific message rather than the generic one.
         try {
             cdm03.reset();
             cdm03.setWindowParameters(windowParameters);
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setSRTrapParameters(imageAreaTraps);
             cdm03.setIsIA(true);
             cdm03.setIsSR(true);
             cdm03.setInputSignal(undamagedS);
             cdm03.init();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Image Area trap parameters must be set if Image Area CTI is to be modelled.");
             assertEquals(msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         // The serial-register counterpart: isSR is on but only image-area traps were set.
         try {
             cdm03.reset();
             cdm03.setWindowParameters(windowParameters);
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setIATrapParameters(imageAreaTraps);
             cdm03.setIsIA(true);
             cdm03.setIsSR(true);
             cdm03.setInputSignal(undamagedS);
             cdm03.init();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Serial Register trap parameters must be set if Serial Register CTI is to be modelled.");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * setCIArray -- trying to set array with a length other than alDim
         */
         try {
             // setCIArray checks the length of its array against alDim of the current input signal
             // at once, without init; a length of 4 does not match the test image.
             cdm03.reset();
             cdm03.setInputSignal(undamagedS);
             double[] x = {0, 0, 1.0, 1.0};
             cdm03.setCIArray(x);
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CI array must be of same length as alDim (1 value per AL sample)");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * setIAStates -- trying to set states when cdm has not been initialised
         */
         try {
             cdm03.reset();
             cdm03.setInputSignal(undamagedS);
             // setIAStates before init is rejected before its shape is checked.
             cdm03.setIAStates(new double[][] {{1.0,2.0},{1.0,2.0}});
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CDM not initialised");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * setIAStates -- trying to set states with smaller than expected arrays
         */
         try {
             cdm03.reset();
             cdm03.setInputSignal(undamagedS);
             cdm03.setIATrapParameters(imageAreaTraps);
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setSRTrapParameters(imageAreaTraps);
             cdm03.setWindowParameters(windowParameters);
             cdm03.init();
             // After a successful init, a 2 x 2 array does not match [acDim][numSpecies] with
             // seven image-area species, so the shape check fails.
             cdm03.setIAStates(new double[][] {{1.0,2.0},{1.0,2.0}});
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Array of initialStates should be of dimension [acDim][numSpecies]");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * setSRStates -- trying to set states when cdm has not been initialised
         */
         try {
             cdm03.reset();
             cdm03.setInputSignal(undamagedS);
             cdm03.setSRStates(new double[][] {{1.0,2.0},{1.0,2.0}});
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             // Unlike setIAStates, the expected message here is built by applying
             // ErrorMessageFormat.format twice around the "Failed to initialize {0}" pattern.
             String msg = ErrorMessageFormat.format(ErrorMessageFormat.format("Failed to initialize {0}","CDM not initialised"));
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * setSRStates -- trying to set SR states with a wrongly sized array
         */
         try {
             cdm03.reset();
             cdm03.setInputSignal(undamagedS);
             cdm03.setIATrapParameters(imageAreaTraps);
             cdm03.setCCDParameters(ccdParameters);
             cdm03.setSRTrapParameters(imageAreaTraps);
             cdm03.setWindowParameters(windowParameters);
             cdm03.init();
             // The serial-register states must be [alDim][numSpecies]. The serial-register traps
             // here are the seven image-area species, so a 2 x 2 array fails.
             cdm03.setSRStates(new double[][] {{1.0,2.0},{1.0,2.0}});
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Array of initialStates should be of dimension [alDim][numSpecies]");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * getInitialIAStates -- get initial states when cdm has not been initialised
         */
         try {
             cdm03.reset();
             // Even on a fully reset model with no configuration, the initial-state getters report
             // the not-initialised state rather than returning empty arrays.
             cdm03.getInitialIAStates();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CDM not initialised, cannot get states");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * getInitialSRStates -- get initial SR states when cdm has not been initialised
         */
         try {
             cdm03.reset();
             cdm03.getInitialSRStates();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("CDM not initialised, cannot get states");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * addDob -- call addDob before setting an input signal
         */
         try {
             cdm03.reset();
             // addDob, applyFWC and insertCi each need an input signal and name the missing signal
             // in their own message.
             cdm03.addDob(2.0);
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Input signal not set: cannot add dob");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * applyFWC -- call applyFWC before setting an input signal
         */
         try {
             cdm03.reset();
             cdm03.applyFWC();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Input signal not set: cannot apply FWC limitations");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

         /*
         * insertCi -- call insertCi before setting an input signal
         */
         try {
             cdm03.reset();
             cdm03.insertCi(tCI, iLevel, iDur, iPer);
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Input signal not set: cannot insert charge injection lines");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }


         /*
         * getCurrentSignal -- call getCurrentSignal before setting an input signal
         */
         try {
             // getCurrentSignal also throws on a reset model, so it cannot be used to check
             // whether a signal has been set.
             cdm03.reset();
             cdm03.getCurrentSignal();
             fail("Should have thrown exception but did not!");
         } catch (IllegalStateException e) {
             String msg = ErrorMessageFormat.format("Input signal not set");
             assertEquals("Initialisation configuration check failed",msg, e.getMessage());
             logger.info("Initialisation configuration \"" +msg +"\" thrown correctly.");
         }

    }
}
