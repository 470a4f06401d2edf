/*
 * Exercises CDM03Standard by building CCD, window, trap-filling and trap parameters in setUp,
 * driving the model through its call sequence and comparing outputs with stored reference numbers
 * to an absolute tolerance of 1e-10. The sequence the tests follow is: reset, set the input
 * signal, optionally add background (addDob) and charge injection (insertCi), set the parameters,
 * call init, then either compute starting trap states with calcIAStatesAfterCI or supply them with
 * setIAStates/setSRStates, and call process before reading any output. testAll runs this on a
 * 12x12 signal twice and expects the same output both times. The second run feeds back the first
 * run's initial states. test1dWindow runs it on a single row of six samples.
 * testConfigurationChecks breaks the sequence one requirement at a time and checks the exact
 * IllegalStateException message. A small loader reads an ASCII table into a transposed matrix, and
 * the configuration checks use that matrix.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.test;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.CDM03Standard;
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

/**
 * Uses JUnit 4 annotations but also extends the JUnit 3 TestCase. Because of that, a JUnit 3
 * runner still finds setUp and the test-prefixed methods by name, so the fixture is rebuilt before
 * each test method.
 */
public class CDM03StandardTest extends TestCase {

	/**
	 * Used only to confirm in the log that each expected configuration exception was thrown.
	 */
	private static Logger logger = LoggerFactory.getLogger(CDM03StandardTest.class);

	/**
	 * Model under test. Every test calls reset on it before configuring, so state left by an
	 * earlier block or test cannot leak into the next one.
	 */
	private CDM03Standard cdm03;
	/**
	 * Built once in setUp from the scalar fields below and shared by all tests.
	 */
	private CcdParameters ccdParameters;
	private WindowParameters windowParameters;
	/**
	 * Built in setUp but never handed to cdm03. The tests pass the injection and background values
	 * directly to insertCi, addDob and calcIAStatesAfterCI instead.
	 */
	private TrapFillingParameters trapFillingParameters;

	/**
	 * Trap lists for the image area and the serial register. The tests check that process refuses
	 * to run when the list for an enabled region is missing.
	 */
	TrapParameters imageAreaTraps;
	TrapParameters serialRegisterTraps;

	/**
	 * Relative path, resolved against the JVM working directory, so the tests must be launched
	 * from the project root for loadMatrix to find the image file.
	 */
	String testData = "data/test/cdm03Test/";

	/**
	 * Image-area full well capacity taken from BasicParam. The FWC clipping check at the end of
	 * testAll compares every clipped sample against this same value.
	 */
	private double FWC;
	private double SFWC;
	private double xmax;
	private double y;
	private double t;
	private double vg;
	private double st;
	private double svg;
	private double dob;
	private double iLevel;
	/**
	 * Injection width, period and time since injection, in the units noted in setUp. tCI is also
	 * reused as the first argument of insertCi and calcIAStatesAfterCI.
	 */
	private int iDur;
	private int iPer;
	private int tCI;
	private double iaBeta;
	private double srBeta;
	private double vth;

	/**
	 * Image loaded from the test data file, stored as [column of file][row of file]. Only the
	 * configuration checks feed it to the model.
	 */
	private double[][] undamagedS;
	/**
	 * Filled in setUp with one value per row of undamagedS: the first half 4500, the rest 2054.
	 */
	private double[] x;

	@Before
	public void setUp() throws GaiaConfigurationException, GaiaInvalidDataException {

		// FWC is read from a static constant, so the reference results below assume that constant
		// keeps its current value.
		this.FWC = BasicParam.Satellite.CCD_PIXELFULLWELLCAPACITY_IMAGESECTION;

		// the serial register FWC as a fixed value
		this.SFWC = 4.0e5;

		// x position of the visited pixel, in pixels from the heavy precharged end of the CCD
		this.xmax = 4500.0;

		// y position of the visited pixel, in pixels from the AC
		this.y = 0.0;

		// Parallel transfer period
		this.t = BasicParam.Satellite.CCD_LINEDURATION * 1.0e-3;

		// confinement volume of the pixel (m^3)
		this.vg = 1.4e-10;

		// Serial transfer period, passed to the CCD builder alongside the parallel period t.
		this.st = 1.0e-7;

		// confinement volume of the pixel for the serial register (m^3)
		this.svg = 2.25e-10;

		// degree of background (fraction of FWC)
		this.dob = 1.0;

		// level of Charge Injection (fraction of the full well capacity)
		this.iLevel = 0.;

		// CI parameters
		// width of the charge injection (ACs)
		this.iDur = 4;

		// period (mus)
		this.iPer = 1000;

		// Time since charge injection
		this.tCI = 50;

		// some constants
		// impact ionisation coefficient
		this.iaBeta = 0.;
		// Serial-register counterpart of iaBeta. It is also zero, so both regions are configured
		// without impact ionisation.
		this.srBeta = 0.;
		// Electron thermal velocity handed to the CCD builder. The reference numbers in the tests
		// were produced with exactly this value.
		this.vth = 12175000.0;

		// Builder collects every CCD-level constant. The tests rely on the built object being
		// reusable across several reset/configure cycles of the same model.
		this.ccdParameters = new CcdParameters.Builder()
				.imageAreaFwc(this.FWC)
				.serialRegisterFwc(SFWC)
				.parallelTransferPeriod(this.t)
				.serialTransferPeriod(this.st)
				.electronThermalVelocity(this.vth)
				.imageAreaBeta(this.iaBeta)
				.serialRegisterBeta(this.srBeta)
				.imageAreaConfinementVolume(this.vg)
				.serialRegisterConfinementVolume(svg)
				.build();

		// Window placed at xmax along the transfer direction and y across it. test1dWindow builds
		// its own window with a different y.
		this.windowParameters = new WindowParameters(xmax, y);

		// The builder takes the same dob and injection values that the tests also pass straight to
		// the model methods.
		this.trapFillingParameters = new TrapFillingParameters.Builder()
				.dob(this.dob)
				.chargeInjectionLevel(this.iLevel)
				.chargeInjectionDuration(this.iDur)
				.chargeInjectionPeriod(this.iPer)
				.timeSinceChargeInjection(this.tCI)
				.build();


		// build the trap species list
		List<TrapSpecies> imageAreaTrapSpecies = new ArrayList<TrapSpecies>();

		// Seven image-area species. The expected IA state arrays in testAll have seven columns,
		// one per species in this order, so adding, removing or reordering entries changes every
		// reference value.
		imageAreaTrapSpecies.add(new TrapSpecies(5.0E9,5.0E-16,60.0));
		imageAreaTrapSpecies.add(new TrapSpecies(5.0E8,5.0E-16,4.5));
		imageAreaTrapSpecies.add(new TrapSpecies(7.0E8,5.0E-16,0.5));
		imageAreaTrapSpecies.add(new TrapSpecies(1.7E8,5.0E-16,0.03));
		imageAreaTrapSpecies.add(new TrapSpecies(6.0E7,5.0E-16,0.002));
		imageAreaTrapSpecies.add(new TrapSpecies(5.0E8,5.0E-16,0.0004));
		// This entry uses 1.0 as its second argument, unlike the others. In testAll its expected
		// initial state is close to 1 and its final state is exactly 0.
		imageAreaTrapSpecies.add(new TrapSpecies(4.0E10,1.0,0.00000035));

		List<TrapSpecies> serialRegisterTrapSpecies = new ArrayList<TrapSpecies>();
		// Two serial-register species, identical to the last two image-area entries. The expected
		// SR state arrays therefore have two columns.
		serialRegisterTrapSpecies.add(new TrapSpecies(5.0E8,5.0E-16,0.0004));
		serialRegisterTrapSpecies.add(new TrapSpecies(4.0E10,1.0,0.00000035));

		this.imageAreaTraps = new TrapParameters(imageAreaTrapSpecies);
		this.serialRegisterTraps = new TrapParameters(serialRegisterTrapSpecies);

		// Wraps the checked GaiaException in an unchecked one so setUp keeps its declared
		// exceptions. A missing or unreadable file then fails every test during setup rather than
		// only the configuration checks.
		try {
			undamagedS = loadMatrix(testData + "2dTestImage.txt");
		}
		catch (GaiaException e) {
			throw new RuntimeException("Could not load " + testData + "2dTestImage.txt", e);
		}

		// Integer division splits the rows. For five rows, x.length/2 is 2, so indices 0 and 1 get
		// 4500 and indices 2 to 4 get 2054.
		x = new double[undamagedS.length];
		for (int i=0; i<x.length; i++) {
			if (i<(x.length/2)) x[i] = 4500.;
			else x[i] = 2054.;
		}

		// A fresh model instance for each test method, since setUp runs before each one.
		this.cdm03 = new CDM03Standard();
	}

	@Test
	public void testAll() throws GaiaConfigurationException, GaiaInvalidDataException {

		// Twelve rows by twelve AL samples. The gate array and expected output both have twelve
		// entries per row to match, and the bright block around rows 4 to 6, columns 5 to 7, is
		// where the largest residual signals appear.
		double[][] testInput = new double[][]
     {
 		{ 91.8194, 107.81535, 52.78698, 103.42626, 22.31219, 21.63211, 23.58508, 127.18733, 81.87019, 44.08948, 61.05707, 50.01025 },
		{ 17.811447, 65.015448, 4.1022, 0.9875, 7.77598, 33.166541, 23.6707, 125.59554, 29.43597, 43.83336, 15.54518, 21.72329 },
		{ 1.11807, 60.82511, 30.61506, 108.6779, 4.23806, 60.07526, 120.09126, 11.14754, 16.23421, 97.76869, 64.26361, 37.32578 },
		{ 55.18697, 13.34268, 64.06024, 22.53729, 219.7634, 230.3028, 275.49654, 80.83676, 32.32221, 98.56234, 19.60025, 6.25127 },
		{ 106.86162, 61.98256, 135.32628, 92.832, 115.63629, 1982.02656, 5310.17566, 1956.55627, 181.1822, 2.49049, 22.545685, 74.35767 },
		{ 212.61254, 13.05946, 60.75463, 2.6732, 269.75415, 5345.75431, 14304.45472, 5385.45436, 268.73245, 106.33239, 13.05887, 10.80598 },
		{ 120.12672, 145.781, 23.7468, 10.9425, 112.08, 2019.41, 5260.73, 1938.17, 213.413, 49.0965, 153.92, 41.4443 },
		{ 43.45657, 114.93566, 12.54661, 151.96571, 31.65723, 84.25855, 313.586, 126.821, 85.8738, 20.6596, 67.3301, 41.9247 },
		{ 41.42583, 173.4346, 13.01533, 49.87282, 91.08068, 2.79697, 234.69483, 75.80852, 0.15267, 78.81199, 142.03997, 154.49723 },
		{ 71.05146, 41.03856, 15.66796, 57.2084, 113.98876, 14.32874, 14.7547, 64.4495, 42.0842, 87.22083, 9.018458, 218.52889 },
		{ 19.24471, 72.4837, 20.83743, 53.37628, 40.11966, 118.60991, 3.95035, 61.98132, 68.28793, 21.55036, 34.99679, 145.7993 },
		{ 68.00543, 68.00524, 89.14395, 2.16176, 8.07802, 36.46214, 16.01675, 3.47721, 147.1977, 15.6137, 80.24667, 9.40258 }
     };

		// Fills the second argument of insertCi and the third of calcIAStatesAfterCI, the same
		// positions test1dWindow fills with its injection level.
		double tCIThisTest = 10000.;

		/* ========================= TEST 1: Full CDM run ========================= */

		cdm03.reset();
		// The input signal must be set before addDob and insertCi, because both throw "Input
		// signal not set" otherwise, as testConfigurationChecks shows.
		cdm03.setInputSignal(testInput);
		cdm03.setIsGates(true);
		// One gate value per AL sample. Columns 8 and 9 use 2054 and all others use 4500. A length
		// different from the signal's AL dimension makes process throw.
		cdm03.setGateArray(new double[]{4500.0, 4500.0, 4500.0, 4500.0, 4500.0, 4500.0, 4500.0, 4500.0, 2054.0, 2054.0, 4500.0, 4500.0});
		cdm03.setCCDParameters(ccdParameters);
		cdm03.setWindowParameters(windowParameters);
		cdm03.setIATrapParameters(imageAreaTraps);
		cdm03.setSRTrapParameters(serialRegisterTraps);
		cdm03.addDob(dob);
		cdm03.insertCi(tCI, tCIThisTest, iDur, iPer);
		// init must come after the signal and all parameter setters. It validates them and is
		// required before any state can be computed, set or read.
		cdm03.init();
		// Computes the starting trap occupancies. In test 2 this call is replaced by
		// setIAStates/setSRStates with this run's recorded initial states.
		cdm03.calcIAStatesAfterCI(tCI, iDur, tCIThisTest, dob);
		// Runs the transfer. Afterwards the output signal and the initial and final state arrays
		// can be read, and the getters below throw if init has not run.
		cdm03.process();

		double[][] outputDamagedSignal = cdm03.getOutputSignal();
		double[][] initialIAStates = cdm03.getInitialIAStates();
		double[][] initialSRStates = cdm03.getInitialSRStates();
		double[][] finalIAStates = cdm03.getFinalIAStates();
		double[][] finalSRStates = cdm03.getFinalSRStates();

		// reference results
		double[][] expectedSignal = {
				{36.9825479396,53.0217835393,38.2920726838,55.5926464715,32.5238031808,35.7591174268,36.8852711994,77.3850663421,44.3179731168,32.1968235837,67.7003808613,48.9827626876},
				{20.6267956322,34.8982794772,20.6769481128,19.9337180922,23.8259141958,38.9292282754,39.2877661037,65.8182901235,30.2311979234,31.6850737054,41.3628724959,31.9678130654},
				{18.1970486572,32.5124750797,31.6544701878,51.2170354116,31.9276733112,58.9698256669,87.8341157031,42.3138125987,29.3964586133,44.8201992062,68.4439621986,44.0779118745},
				{37.8011897259,23.7619026796,42.0105051412,29.0860850877,111.1888228095,174.1330479437,232.3011214797,108.5723688638,47.4478160546,48.4920362208,70.8099588647,33.4220039633},
				{52.9749285282,43.1892527606,69.7952762705,58.8286352933,88.2440841279,1782.7065495017,5216.9155955287,1938.0405125358,136.3474434679,30.411960275,101.9383787151,75.3210898397},
				{85.3798208319,33.1662449538,41.0205447777,19.5864190387,151.8707702702,5117.8583507621,14226.3634434038,5364.2768953155,173.9683518838,61.3004556581,178.3339828671,43.5838256274},
				{48.2648065718,78.3362581019,29.0990913107,25.7140440403,65.3980765147,1768.0659659804,5154.7571549377,1903.7500511713,136.8794233763,39.3315449387,236.8654328129,66.6294167201},
				{25.9004525956,55.3679283036,19.6920318108,75.9206853313,38.6339732884,52.3432209680,207.3159015748,113.3984920436,50.6170344407,24.5760869122,80.8823927202,55.0523158369},
				{24.9488442760,73.3922034296,21.8677074637,36.7503859926,57.9681522640,17.0354309123,129.5455013371,69.8491828022,18.4397863112,37.9766651784,108.3561882773,129.5394224725},
				{31.9649171938,28.2429006081,16.7041985052,33.0859713172,58.4630377593,23.7311456334,17.0522673471,40.5349194573,24.7432861935,34.2712175521,39.2968952490,136.2009649858},
				{14.1796239471,34.1806942887,19.0659115248,29.4152986422,26.3290441703,61.2669982519,13.8651082353,37.7016148191,33.4932580434,13.7415438174,39.3315072554,90.8163607131},
				{31.1209089964,36.2781300995,49.4003534474,9.6001976114,10.0140415010,24.1134509853,14.4735448678,6.2620042992,53.2701258883,10.6404873568,70.8558926271,21.3903536894},
		};

		// All twelve rows are identical. This is expected because every AC row starts from the
		// same injection and background history before any signal has passed.
		double[][] expectedInitialIAStates = {
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
				{6154.3681880605,623.1501380159,799.4059579266,41.6337012133,0.0270051294,0.0116040276,0.9999603190},
		};

		//Check TEST 1 - Initial SR states
		double expectedInitialSRStates = 0.0;

		// One row per AC line and one column per image-area species. The last species is fully
		// emptied (0.0) in every row after processing.
		double [][] expectedFinalIAStates = {
				{6163.8424795416,625.3013328952,816.2474460317,152.5396967065,21.0545405767,2.4092932333,0.0},
				{6157.5425863036,623.3900880452,797.5097623038,104.1935324385,10.3721800193,0.7239969315,0.0},
				{6161.3430498103,624.6547375248,809.6760868437,139.3024496419,18.5680981072,1.7715224174,0.0},
				{6171.6465507719,626.7555677440,832.7585448095,169.6226905401,16.0392846605,0.8203973208,0.0},
				{6256.8972280893,629.3501334194,872.9667296362,190.7233491642,27.0971236293,4.3553175500,0.0},
				{6287.7368602376,629.4060619647,874.1411523196,191.2697391900,23.5267555222,1.9015076109,0.0},
				{6257.4263149055,629.4069112384,873.6130314320,193.4119620859,27.4517912775,3.6199612485,0.0},
				{6170.6904650198,626.6659558366,831.5152237735,172.4406134474,21.7333901976,2.3502476901,0.0},
				{6170.6217418135,626.7726784649,832.5194870736,179.7044729088,33.1001467583,8.2147752026,0.0},
				{6163.5126479305,625.3050434343,816.3622044932,157.0495846025,31.2476119577,8.7972455088,0.0},
				{6161.9173726153,624.8775078742,811.8907850346,147.4380116798,26.0137418861,5.5435015837,0.0},
				{6160.1377008737,624.2569363455,805.8096820766,129.5480256143,16.8200565302,0.9637288343,0.0},
		};

		// Serial-register occupancies after processing, one column per serial species. The first
		// species column rises in rows 5 to 7, the rows carrying the brightest signal.
		double [][] expectedFinalSRStates = {
				{0.0009184224,58.2164283837},
				{0.0011032989,71.7789421714},
				{0.0008810226,60.6665857715},
				{0.0010324157,70.6772441894},
				{0.0014713900,59.8435697700},
				{0.0194277073,69.7700773031},
				{0.0531611897,72.4048737094},
				{0.0207964002,90.5743290516},
				{0.0016345939,67.6047062061},
				{0.0009394817,60.9421727377},
				{0.0022593270,83.5817085505},
				{0.0013937741,70.7419599249}
		};

		//Check TEST 1 - Damaged Signal
		for (int i = 0; i < expectedSignal.length; i++) {
			for (int j = 0; j < expectedSignal[0].length; j++) {
				// Absolute tolerance of 1e-10, so any change in arithmetic order inside the model
				// can fail this comparison even when results are physically equivalent.
				Assert.assertEquals(expectedSignal[i][j], outputDamagedSignal[i][j], 1e-10);
			}
		}

		//Check Test 1 - Initial IA states
		for (int i = 0; i < initialIAStates.length; i++) {
			for (int j = 0; j < initialIAStates[0].length; j++) {
				Assert.assertEquals(expectedInitialIAStates[i][j], initialIAStates[i][j], 1e-10);
			}
		}

		//Check TEST 1 - Initial SR States
		for (int i = 0; i < initialSRStates.length; i++) {
			for (int j = 0; j < initialSRStates[0].length; j++) {
				// Every serial-register starting state is checked against the single scalar 0.0.
				Assert.assertEquals(expectedInitialSRStates, initialSRStates[i][j], 1e-10);
			}
		}

		//Check TEST 1 - Final IA States
		for (int i = 0; i < finalIAStates.length; i++) {
			for (int j = 0; j < finalIAStates[0].length; j++) {
				Assert.assertEquals(expectedFinalIAStates[i][j], finalIAStates[i][j], 1e-10);
			}
		}

		//Check TEST 1 - Final SR States
		for (int i = 0; i < finalIAStates.length; i++) {
			// The row bound comes from finalIAStates.length, which equals the twelve rows of
			// finalSRStates here.
			for (int j = 0; j < finalSRStates[0].length; j++) {
				Assert.assertEquals(expectedFinalSRStates[i][j], finalSRStates[i][j], 1e-10);
			}
		}


		/* =========================== TEST 2: Start at state ========================= */
		cdm03.reset();
		cdm03.setInputSignal(testInput);
		cdm03.setIsGates(true);
		cdm03.setGateArray(new double[]{4500.0, 4500.0, 4500.0, 4500.0, 4500.0, 4500.0, 4500.0, 4500.0, 2054.0, 2054.0, 4500.0, 4500.0});
		cdm03.setCCDParameters(ccdParameters);
		cdm03.setWindowParameters(windowParameters);
		cdm03.setIATrapParameters(imageAreaTraps);
		cdm03.setSRTrapParameters(serialRegisterTraps);
		cdm03.addDob(dob);
		cdm03.insertCi(tCI, tCIThisTest, iDur, iPer);
		cdm03.init();

		// Replays test 1's initial states in place of calcIAStatesAfterCI. setIAStates throws
		// before init and also throws when the array is not [acDim][numSpecies], so it must follow
		// init and keep test 1's shape.
		cdm03.setIAStates(initialIAStates);
		cdm03.setSRStates(initialSRStates);
		// Set to zero before process so this run reproduces test 1's output. test1dWindow also
		// sets it to zero before init.
		cdm03.setDeltaNumberPrescanPix(0);
		cdm03.process();
		double[][] newOutputDamagedSignal = cdm03.getOutputSignal();

		//Check TEST 2 - Damaged Signal
		for (int i = 0; i < expectedSignal.length; i++) {
			for (int j = 0; j < expectedSignal[0].length; j++) {
				// Matching test 1 exactly shows that supplying the recorded initial states is
				// equivalent to computing them from the injection history.
				Assert.assertEquals(expectedSignal[i][j], newOutputDamagedSignal[i][j], 1e-10);
			}
		}

		//Check TEST 2 - Current Signal
		double[][] currentSignal = cdm03.getCurrentSignal();
		for (int i = 0; i < expectedSignal.length; i++) {
			for (int j = 0; j < expectedSignal[0].length; j++) {
				Assert.assertEquals(expectedSignal[i][j], currentSignal[i][j], 1e-10);
			}
		}

		//Test flag setters/getters for CDM
		Assert.assertEquals(true, cdm03.getIsTdi());
		cdm03.setIsTdi(false);
		Assert.assertEquals(false, cdm03.getIsTdi());
		cdm03.setIsImaging(false);
		Assert.assertEquals(true, cdm03.getIsTdi());

		//Test FWC flag
		Assert.assertEquals(true, cdm03.getIsFWC());
		// The clipping check further down runs after this flag is cleared and still expects
		// clipping. This shows that a direct call to applyFWC clips regardless of the flag.
		cdm03.setIsFWC(false);
		Assert.assertEquals(false, cdm03.getIsFWC());

		//Test gating flag
		Assert.assertEquals(true, cdm03.getIsGates());
		cdm03.setIsGates(false);
		Assert.assertEquals(false, cdm03.getIsGates());

		//Test IA CTI flag
		Assert.assertEquals(true, cdm03.getIsIA());
		cdm03.setIsIA(false);
		Assert.assertEquals(false, cdm03.getIsIA());

		//Test SR CTI flag
		Assert.assertEquals(true, cdm03.getIsSR());
		cdm03.setIsSR(false);
		Assert.assertEquals(false, cdm03.getIsSR());

		// A single row whose three values the assertion expects all to exceed the image-area FWC,
		// since each must come back equal to it.
		cdm03.setInputSignal(new double[][]{{1.0e6, 1.0e7, 4.0e6}});
		cdm03.applyFWC();
		double[][] outSignal = cdm03.getCurrentSignal();
		for (int i = 0; i < outSignal.length; i++) {
			for (int j = 0; j < outSignal[0].length; j++) {
				// Arguments are in actual-then-expected order, which only affects the failure
				// message, not the outcome.
				Assert.assertEquals(outSignal[i][j], FWC, 1e-10);
			}
		}

	}

	/**
	 * Tests the same functionality as {@link #testAll()} but on a signal with 
	 * dimensions [1, alDim]. 
	 */
	@Test
	public void test1dWindow() throws GaiaConfigurationException, GaiaInvalidDataException {

		// Local values shadow the fields of the same name. Only this test sees y = 1000, dob = 1,
		// an injection level of 9000 and tCI = 100.
		double y = 1.0e3;
		double dob = 1;
		double iLevel = 9.0e3;
		int tCI = 100;

		double[][] inputS = new double[1][6];
		double[] tmp = {10,56,995,980,70, 14};
		inputS[0] = tmp;

		// Second window at the same x but y = 1000, so only the AC position differs from the
		// shared window.
		WindowParameters windowParametersTwo = new WindowParameters(xmax, y);

		cdm03.reset();
		cdm03.setInputSignal(inputS);
		cdm03.addDob(dob);
		// Called before any parameters are set. Only the input signal has to be present for
		// insertCi, which makes this order acceptable.
		cdm03.insertCi(tCI, iLevel, iDur, iPer);
		cdm03.setCCDParameters(ccdParameters);
		cdm03.setWindowParameters(windowParametersTwo);
		cdm03.setIATrapParameters(imageAreaTraps);
		cdm03.setSRTrapParameters(serialRegisterTraps);
		cdm03.setDeltaNumberPrescanPix(0);
		cdm03.init();
		// Receives the injection level in the third position and dob last, matching the insertCi
		// call above.
		cdm03.calcIAStatesAfterCI(tCI, iDur, iLevel, dob);
		cdm03.process();

		double[][] outputS = new double[1][6];
		outputS = cdm03.getOutputSignal();

		// Six damaged values, one per AL sample. The two bright inputs, 995 and 980, drop to about
		// 185 and 251.
		double[] expectedOutputS = {2.8705481828595207,7.785262128690341,185.12076052960379,250.53178792629922,28.653917924171395, 9.822088803661934};

		// Only the single row is checked, each sample to 1e-10.
		for (int i = 0; i < 6; i++) Assert.assertEquals(expectedOutputS[i], outputS[0][i], 1e-10);

	}

	/**
	 * Tests the configuration checks of the CDM.
	 */
	@Test
	public void testConfigurationChecks() throws GaiaConfigurationException, GaiaInvalidDataException {
		// Each block resets the model, builds a deliberately incomplete setup and expects an
		// IllegalStateException with an exact message. fail throws an AssertionFailedError, which
		// this catch does not intercept, so a missing exception fails the test.
		try {
			this.cdm03.reset();
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setIsIA(false);
			this.cdm03.setIsSR(false);
			// Only CCD parameters are set, both regions are off and init was never called, so
			// computing states must fail as uninitialised.
			this.cdm03.calcIAStatesAfterCI(tCI, iDur, iLevel, dob);
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CDM not initialised, cannot calculate states");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setIATrapParameters(imageAreaTraps);
			this.cdm03.setSRTrapParameters(serialRegisterTraps);
			this.cdm03.setInputSignal(undamagedS);
			// Every parameter and the signal are present, but init was skipped. The same
			// uninitialised message is expected, showing that init itself, not just the setters,
			// is required.
			this.cdm03.calcIAStatesAfterCI(tCI, iDur, iLevel, dob);
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CDM not initialised, cannot calculate states");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(false);
			this.cdm03.setIsImaging(true);
			// Serial-register traps are passed as the image-area list here. The test expects the
			// failure from calcIAStatesAfterBkg in imaging mode, not from the trap list.
			this.cdm03.setIATrapParameters(serialRegisterTraps);
			this.cdm03.setInputSignal(undamagedS);
			this.cdm03.init();
			// Background-based state initialisation is refused when imaging is enabled. The exact
			// message text is compared below.
			this.cdm03.calcIAStatesAfterBkg(dob);
			fail("Should have thrown exception but did not");
		} catch (IllegalStateException e) {
			String msg = "Does not make sense to initialise trap occupancies in imaging mode. See AS-018.";
			assertEquals("Does not make sense to initialise trap occupancies in imaging mode. See AS-018.", e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setIsIA(false);
			this.cdm03.setIsSR(true);
			// Final serial states cannot be read before init, even with the serial register
			// enabled.
			this.cdm03.getFinalSRStates();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CDM not initialised, cannot get states");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(false);
			this.cdm03.getFinalIAStates();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CDM not initialised, cannot get states");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(false);
			this.cdm03.setIATrapParameters(imageAreaTraps);
			this.cdm03.setInputSignal(undamagedS);
			// Gating is on but no gate array was given. init succeeds, and the missing array is
			// reported only when process runs.
			this.cdm03.setIsGates(true);
			this.cdm03.init();
			this.cdm03.process();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Failed to initialize {0}", "Gate array (x[]) not set");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(false);
			this.cdm03.setIATrapParameters(imageAreaTraps);
			this.cdm03.setInputSignal(undamagedS);
			this.cdm03.setIsGates(true);
			// Two gate values, which the test expects not to match the loaded image's AL length,
			// so process rejects the array.
			this.cdm03.setGateArray(new double[]{4500.0, 2054.0});
			this.cdm03.init();
			this.cdm03.process();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Gate array must be of same length as alDim (1 value per AL sample)");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(true);
			// No input signal, so init fails before checking any parameter.
			this.cdm03.init();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Input signal not set: cannot initialise");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(true);
			// Neither trap list is set while both regions are enabled. init reports the same
			// combined message used for a missing window or CCD.
			this.cdm03.setInputSignal(undamagedS);
			this.cdm03.init();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CCD and/or Window and/or Trap Parameters not set.");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			// Window parameters are the only thing missing in this block.
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setIATrapParameters(imageAreaTraps);
			this.cdm03.setSRTrapParameters(serialRegisterTraps);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(true);
			this.cdm03.setInputSignal(undamagedS);
			this.cdm03.init();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CCD and/or Window and/or Trap Parameters not set.");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			// CCD parameters are the only thing missing in this block.
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setIATrapParameters(imageAreaTraps);
			this.cdm03.setSRTrapParameters(serialRegisterTraps);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(true);
			this.cdm03.setInputSignal(undamagedS);
			this.cdm03.init();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CCD and/or Window and/or Trap Parameters not set.");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setCCDParameters(ccdParameters);
			// Only the image-area trap list is missing while image-area modelling is on, which
			// yields a message specific to that region.
			this.cdm03.setSRTrapParameters(serialRegisterTraps);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(true);
			this.cdm03.setInputSignal(undamagedS);
			this.cdm03.init();
			this.cdm03.process();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Image Area trap parameters must be set if Image Area CTI is to be modelled.");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}
		try {
			this.cdm03.reset();
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.setCCDParameters(ccdParameters);
			// The mirror case: the serial-register trap list is missing while serial modelling is
			// on.
			this.cdm03.setIATrapParameters(imageAreaTraps);
			this.cdm03.setIsIA(true);
			this.cdm03.setIsSR(true);
			this.cdm03.setInputSignal(undamagedS);
			this.cdm03.init();
			this.cdm03.process();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Serial Register trap parameters must be set if Serial Register CTI is to be modelled.");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setInputSignal(undamagedS);
			// Four CI values, which the test expects to differ from the loaded image's AL length.
			// setCIArray rejects the array immediately without needing init.
			this.cdm03.setCIArray(new double[]{0.0, 0.0, 1.0, 1.0});
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CI array must be of same length as alDim (1 value per AL sample)");
			assertEquals(msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setInputSignal(undamagedS);
			// Rejected because init has not run. The shape of the array is not checked at this
			// point.
			this.cdm03.setIAStates(new double[][]{{1.0,2.0},{1.0,2.0}});
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CDM not initialised");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setInputSignal(undamagedS);
			this.cdm03.setIATrapParameters(imageAreaTraps);
			this.cdm03.setCCDParameters(ccdParameters);
			this.cdm03.setSRTrapParameters(serialRegisterTraps);
			this.cdm03.setWindowParameters(windowParameters);
			this.cdm03.init();
			// After init the shape is checked. A 2x2 array does not match [acDim][seven image-area
			// species].
			this.cdm03.setIAStates(new double[][]{{1.0,2.0},{1.0,2.0}});
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Array of initialStates should be of dimension [acDim][numSpecies]");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.setInputSignal(undamagedS);
			// The serial counterpart of the check at 645. Its message is wrapped in the "Failed to
			// initialize" pattern.
			this.cdm03.setSRStates(new double[][]{{1.0,2.0},{1.0,2.0}});
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Failed to initialize {0}", "CDM not initialised");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			// Both initial-state getters require init, even straight after reset.
			this.cdm03.getInitialIAStates();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CDM not initialised, cannot get states");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			this.cdm03.getInitialSRStates();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("CDM not initialised, cannot get states");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			// addDob needs an input signal, and the value 2.0 is never examined.
			this.cdm03.addDob(2.0);
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Input signal not set: cannot add dob");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			// applyFWC likewise needs an input signal before it can clip.
			this.cdm03.applyFWC();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Input signal not set: cannot apply FWC limitations");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			// insertCi checks for a signal first, before its arguments are used.
			this.cdm03.insertCi(tCI, iLevel, iDur, iPer);
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Input signal not set: cannot insert charge injection lines");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

		try {
			this.cdm03.reset();
			// Reading the current signal before any input is set throws rather than returning
			// null.
			this.cdm03.getCurrentSignal();
			fail("Should have thrown exception but did not!");
		} catch (IllegalStateException e) {
			String msg = ErrorMessageFormat.format("Input signal not set");
			assertEquals("Initialisation configuration check failed", msg, e.getMessage());
			logger.info("Initialisation configuration \"" + msg + "\" thrown correctly.");
		}

	}

	/* ========================= utils ========================= */

	private static double[][] loadMatrix(String file) throws GaiaDataAccessException {

		// Opens the ASCII table. The closing finally only covers the row loop, so the first reads
		// below happen outside it.
		AsciiGaiaTable gt = new AsciiGaiaTable(file);

		int nRows = gt.getNumRows();
		// Advances to the first row. Its array is read once to size the matrix and read again as
		// row 0 in the loop, so no row is skipped.
		boolean next = gt.next();
		int row = 0;

		double[] line = (double[]) gt.getDoubleArray(0);
		int nCols = line.length;
		// Transposed layout: each text line becomes a column. A file with 12 lines of 10 values
		// gives data[10][12].
		double[][] data = new double[nCols][nRows];

		try {
			while (next) {
				line = (double[]) gt.getDoubleArray(0);
				for (int i = 0; i < line.length; i++) {
					// Assumes every line has as many values as the first. A longer line would
					// overrun the first dimension.
					data[i][row] = line[i];
				}
				row++;
				// The loop ends when next returns false, so the number of filled columns follows
				// the rows actually read rather than nRows.
				next = gt.next();
			}
		} finally {
			if (gt != null) {
				gt.close();
			}
		}
		// Returned as [value index][line index]. This orientation is what the configuration checks
		// pass to setInputSignal.
		return data;
	}

}
