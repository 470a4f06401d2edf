/*
 * Checks the CDM03Basic instance returned by CDM03BasicFactory.getAs018Cdm03Model against
 * hard-coded expectations for a 12×12 image. setUp reads a test image from file, flips its outer
 * index and builds a half-and-half gate array. It also prepares two window settings and three
 * trap-filling settings. testAll uses only its own inline input and gate array,
 * trapFillingParametersTwo and windowParameters. It runs process and then compares five results to
 * 1e-10: the output signal and the initial and final image-area and serial-register states.
 * loadMatrix is the same transposing table reader used elsewhere in the package.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.test;

import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.CDM03Basic;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.CDM03BasicFactory;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.CcdParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.TrapFillingParameters;
import gaia.cu1.tools.satellite.calibration.cdm.cdm03.utils.WindowParameters;

import junit.framework.TestCase;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CDM03BasicFactoryTest extends TestCase {
	
	private static Logger logger = LoggerFactory.getLogger(CDM03BasicFactoryTest.class);

	private CDM03Basic cdm03;
	private CcdParameters ccdParameters;
	private WindowParameters windowParameters;
	private WindowParameters windowParametersExtra;
	private TrapFillingParameters trapFillingParametersOne;
	private TrapFillingParameters trapFillingParametersTwo;
	private TrapFillingParameters trapFillingParametersThree;

	String testData = "data/test/cdm03Test/";

	private double xmax;
	private double y;
	private double dob;
	private double iLevel;
	private int iDur;
	private int iPer;
	private int tCI;

	private double[][] undamagedS;
	private double[][] undamagedSignal;
	private double[] x;

	@Before
	public void setUp() throws GaiaConfigurationException,
			GaiaInvalidDataException {

		// Window Parameters
		xmax = 4500;
		// The main window uses y = 0; windowParametersExtra below differs only by y = 1000.
		y = 0;

		dob = 1.0;
		iLevel = 0;
		iDur = 4;
		iPer = 1000;
		// Together with iLevel = 0 this is the first trap-filling set: no injection, 50 units
		// after injection.
		tCI = 50;

		try {
			// An unreadable image stops setUp with an IllegalStateException naming the full path.
			undamagedS = loadMatrix(testData + "2dTestImage.txt");
		} catch (GaiaException e) {
			throw new IllegalStateException("Cannot load test data " + testData + "2dTestImage.txt", e);
		}

		undamagedSignal = new double[undamagedS.length][undamagedS[0].length];
		for (int i = 0; i < undamagedS.length; i++) {
			for (int j = 0; j < undamagedS[0].length; j++) {
				// Same outer-index reversal as the other tests: with 4 outer entries, row 0 takes
				// loaded row 3.
				undamagedSignal[i][j] = undamagedS[undamagedS.length - i - 1][j];
			}
		}

		// One gate value per outer index of the loaded image. The first half by integer division
		// gets 4500 and the rest 2054, e.g. length 5 gives 4500, 4500, 2054, 2054, 2054.
		x = new double[undamagedS.length];
		for (int i = 0; i < x.length; i++) {
			if (i < x.length / 2) {
				x[i] = 4500;
			} else {
				x[i] = 2054;
			}
		}

		windowParameters = new WindowParameters(xmax, y);

		windowParametersExtra = new WindowParameters(xmax, 1000);

		// The three sets share dob, duration and period and differ only in injection level (0,
		// 10000, 9000) and time since injection (50, 50, 100).
		trapFillingParametersOne = new TrapFillingParameters.Builder().dob(dob)
				.chargeInjectionLevel(iLevel).chargeInjectionDuration(iDur)
				.chargeInjectionPeriod(iPer).timeSinceChargeInjection(tCI).build();

		trapFillingParametersTwo = new TrapFillingParameters.Builder().dob(dob)
				.chargeInjectionLevel(10000.0).chargeInjectionDuration(iDur)
				.chargeInjectionPeriod(iPer).timeSinceChargeInjection(tCI).build();

		trapFillingParametersThree = new TrapFillingParameters.Builder().dob(dob)
				.chargeInjectionLevel(9000.0).chargeInjectionDuration(iDur)
				.chargeInjectionPeriod(iPer).timeSinceChargeInjection(100).build();

	}

	@Test
	public void testAll() throws GaiaConfigurationException,
			GaiaInvalidDataException {

		// Inline 12×12 input with a bright 3×3 core in rows 4–6, columns 5–7. The peak at [5][6]
		// is 14304.45472, and expectedSignal holds 14226.3634434038 there, about 78.09 lower.
		// Faint pixels such as [1][3] (0.9875 → 19.9337) are expected to rise.
		double[][] testInput = { { 91.81940, 107.81535, 52.78698, 103.42626,
				22.31219, 21.63211, 23.58508, 127.18733, 81.87019, 44.08948,
				61.05707, 50.01025 }, 
				{ 17.811447, 65.015448,	4.1022, 0.9875, 7.77598, 33.166541, 23.6707, 125.59554, 29.43597,	43.83336, 15.54518, 21.72329 },
				{1.11807, 60.82511, 30.61506, 108.6779, 4.23806, 60.07526, 120.09126, 11.14754, 16.23421, 97.76869, 64.26361, 37.32578},
				{55.18697, 13.34268, 64.06024, 22.53729, 219.7634, 230.3028, 275.49654, 80.83676, 32.32221, 98.56234, 19.60025, 6.25127},
				{106.86162, 61.98256, 135.32628, 92.83200, 115.63629, 1982.02656, 5310.17566, 1956.55627, 181.18220, 2.49049, 22.5456850000000, 74.35767},
				{212.61254, 13.05946, 60.75463, 2.67320, 269.75415,	5345.75431, 14304.45472, 5385.45436, 268.73245, 106.33239, 13.05887, 10.80598},
				{120.12672, 145.78100, 23.74680, 10.94250, 112.08000, 2019.41000, 5260.73000, 1938.17000, 213.41300, 49.09650, 153.92000, 41.44430},
				{43.45657, 114.93566, 12.54661, 151.96571, 31.65723, 84.25855, 313.58600, 126.82100, 85.87380, 20.65960, 67.33010, 41.92470},
				{41.42583, 173.43460, 13.01533,	49.87282, 91.08068, 2.79697, 234.69483, 75.80852, 0.152670,	78.81199, 142.03997, 154.49723},
				{71.05146, 41.03856, 15.66796, 57.20840, 113.98876, 14.32874, 14.7547, 64.4495, 42.0842, 87.22083, 9.018458, 218.52889},
				{19.24471, 72.4837, 20.83743, 53.37628, 40.11966, 118.60991, 3.95035, 61.98132, 68.28793, 21.55036, 34.99679, 145.7993},
				{68.00543, 68.00524, 89.14395, 2.16176, 8.07802, 36.46214, 16.01675, 3.47721, 147.1977, 15.61370, 80.24667, 9.40258},
				};

		// This test calls only the signal, gate, trap-filling and window setters, and process
		// follows them directly with no explicit init or reset call.
		cdm03 = CDM03BasicFactory.getAs018Cdm03Model();

		cdm03.setInputSignal(testInput);
		cdm03.setIsGates(true);
		// Twelve gate values, one per row of testInput; only indices 8 and 9 use 2054, the rest
		// 4500.
		cdm03.setGateArray(new double[] { 4500, 4500, 4500, 4500, 4500, 4500, 4500, 4500, 2054, 2054, 4500, 4500});

		// Injection level 10000 with 50 since injection; the other two sets built in setUp are not
		// passed to the model here.
		cdm03.setTrapFillingParameters(trapFillingParametersTwo);
		cdm03.setWindowParameters(windowParameters);

		cdm03.process();

		double[][] outputDamagedSignal = cdm03.getOutputSignal();
		// All four state arrays are read after process, from the same run that produced
		// outputDamagedSignal.
		double[][] initialIAStates = cdm03.getInitialIAStates();
		double[][] initialSRStates = cdm03.getInitialSRStates();
		double[][] finalIAStates = cdm03.getFinalIAStates();
		double[][] finalSRStates = cdm03.getFinalSRStates();

		/*
		 * expected values
		 */
		double[][] expectedSignal = { 
				{36.9825479396,      53.0217835393,      38.2920726838,      55.5926464715,     32.5238031808,      35.7591174268,      36.8852711994,      77.3850663421,      44.3179731168,      32.1968235837,      67.7003808613,      48.9827626876},
				{20.6267956322,      34.8982794772,      20.6769481128,      19.9337180922,      23.8259141958,      38.9292282754,      39.2877661037,      65.8182901235,      30.2311979234,      31.6850737054,      41.3628724959,      31.9678130654},
				{18.1970486572,      32.5124750797,     31.6544701878,      51.2170354116,      31.9276733112,      58.9698256669,      87.8341157031,      42.3138125987,      29.3964586133,      44.8201992062,      68.4439621986,      44.0779118745},
				{37.8011897259,      23.7619026796,     42.0105051412,      29.0860850877,      111.1888228095,      174.1330479437,      232.3011214797,      108.5723688638,      47.4478160546,      48.4920362208,      70.8099588647,      33.4220039633},
				{52.9749285282,      43.1892527606,     69.7952762705,      58.8286352933,      88.2440841279,      1782.7065495017,      5216.9155955287,      1938.0405125358,      136.3474434679,      30.411960275,      101.9383787151,      75.3210898397},
				{85.3798208319,      33.1662449538,     41.0205447777,      19.5864190387,      151.8707702702,      5117.8583507621,      14226.3634434038,      5364.2768953155,      173.9683518838,      61.3004556581,      178.3339828671,      43.5838256274},
				{48.2648065718,      78.3362581019,     29.0990913107,      25.7140440403,      65.3980765147,      1768.0659659804,      5154.7571549377,      1903.7500511713,      136.8794233763,      39.3315449387,      236.8654328129,      66.6294167201},
				{25.9004525956,      55.3679283036,     19.6920318108,      75.9206853313,      38.6339732884,      52.343220968,      207.3159015748,      113.3984920436,      50.6170344407,      24.5760869122,      80.8823927202,      55.0523158369},
				{24.948844276,      73.3922034296,     21.8677074637,      36.7503859926,      57.968152264,      17.0354309123,      129.5455013371,      69.8491828022,      18.4397863112,      37.9766651784,      108.3561882773,      129.5394224725},
				{31.9649171938,      28.2429006081,     16.7041985052,      33.0859713172,      58.4630377593,      23.7311456334,      17.0522673471,      40.5349194573,      24.7432861935,      34.2712175521,      39.296895249,      136.2009649858},
				{14.1796239471,      34.1806942887,     19.0659115248,      29.4152986422,      26.3290441703,      61.2669982519,      13.8651082353,      37.7016148191,      33.4932580434,      13.7415438174,      39.3315072554,      90.8163607131},
				{31.1209089964,      36.2781300995,     49.4003534474,      9.6001976114,      10.014041501,      24.1134509853,      14.4735448678,      6.2620042992,      53.2701258883,      10.6404873568,      70.8558926271,      21.3903536894},
		};

		// Every row holds the same seven values, so each row of the initial image-area state is
		// expected to start identical.
		double[][] expectedInitialIAStates = {
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319},
				{6154.3681880605,      623.1501380159,      799.4059579266,      41.6337012133,      0.0270051294,      0.0116040276,      0.999960319}
		};

		// A single scalar, compared with every element of the returned initial serial-register
		// array.
		double expectedInitialSRStates = 0.0;

		// Seven values per row as in the initial states. The last column ends at 0.0 in every row,
		// against 0.999960319 at the start.
		double[][] expectedFinalIAStates = {
				{6163.8424795416,      625.3013328952,      816.2474460317,      152.5396967065,      21.0545405767,      2.4092932333,      0.0},
				{6157.5425863036,      623.3900880452,      797.5097623038,      104.1935324385,      10.3721800193,      0.7239969315,      0.0},
				{6161.3430498103,      624.6547375248,      809.6760868437,      139.3024496419,      18.5680981072,      1.7715224174,      0.0},
				{6171.6465507719,      626.755567744,      832.7585448095,      169.6226905401,      16.0392846605,      0.8203973208,      0.0},
				{6256.8972280893,      629.3501334194,      872.9667296362,      190.7233491642,      27.0971236293,      4.35531755,      0.0},
				{6287.7368602376,      629.4060619647,      874.1411523196,      191.26973919,      23.5267555222,      1.9015076109,      0.0},
				{6257.4263149055,      629.4069112384,      873.613031432,      193.4119620859,      27.4517912775,      3.6199612485,      0.0},
				{6170.6904650198,      626.6659558366,      831.5152237735,      172.4406134474,      21.7333901976,      2.3502476901,      0.0},
				{6170.6217418135,      626.7726784649,      832.5194870736,      179.7044729088,      33.1001467583,      8.2147752026,      0.0},
				{6163.5126479305,      625.3050434343,      816.3622044932,      157.0495846025,      31.2476119577,      8.7972455088,      0.0},
				{6161.9173726153,      624.8775078742,      811.8907850346,      147.4380116798,      26.0137418861,      5.5435015837,      0.0},
				{6160.1377008737,      624.2569363455,      805.8096820766,      129.5480256143,      16.8200565302,      0.9637288343,      0.0}
		};

		// Two values per row. The middle rows 5–7, under the bright core, have first-column values
		// one to two orders larger than the others.
		double[][] expectedFinalSRStates = {
				{0.0009184224,   58.2164283837},
				{0.0011032989,   71.7789421714},
				{0.0008810226,   60.6665857715},
				{0.0010324157,   70.6772441894},
				{0.00147139,   59.84356977},
				{0.0194277073,   69.7700773031},
				{0.0531611897,   72.4048737094},
				{0.0207964002,   90.5743290516},
				{0.0016345939,   67.6047062061},
				{0.0009394817,   60.9421727377},
				{0.002259327,   83.5817085505},
				{0.0013937741,   70.7419599249}
				};				

		// The tolerance 1e-10 is far tighter than the 0.25 used in AdditionalCDM03BasicTest. Here
		// the bounds come from the expected table.
		for (int i = 0; i < expectedSignal.length; i++) {
			for (int j = 0; j < expectedSignal[0].length; j++) {
				
					Assert.assertEquals(expectedSignal[i][j],
							outputDamagedSignal[i][j], 1.e-10);

			}
		}
		
		// For the state checks the bounds come from the arrays returned by the model, so each
		// expected table must be at least that large.
		for (int i = 0; i < initialIAStates.length; i++) {
			for (int j = 0; j < initialIAStates[0].length; j++) {
				
					Assert.assertEquals(expectedInitialIAStates[i][j],
							initialIAStates[i][j], 1.e-10);

			}
		}
		
		for (int i = 0; i < initialSRStates.length; i++) {
			for (int j = 0; j < initialSRStates[0].length; j++) {
				
					Assert.assertEquals(expectedInitialSRStates,
							initialSRStates[i][j], 1.e-10);

			}
		}
		
		for (int i = 0; i < finalIAStates.length; i++) {
			for (int j = 0; j < finalIAStates[0].length; j++) {
				
					Assert.assertEquals(expectedFinalIAStates[i][j],
							finalIAStates[i][j], 1.e-10);

			}
		}
		
		for (int i = 0; i < finalSRStates.length; i++) {
			for (int j = 0; j < finalSRStates[0].length; j++) {
				
					Assert.assertEquals(expectedFinalSRStates[i][j],
							finalSRStates[i][j], 1.e-10);

			}
		}

	}

	/**
	 * Transposing reader: returns data[column][row] for an ASCII table, sized from the row count
	 * and the first row's width. The first row is read twice, once for the width and again inside
	 * the loop.
	 */
	private static double[][] loadMatrix(String file)
			throws GaiaDataAccessException {
		AsciiGaiaTable gt = new AsciiGaiaTable(file);

		double[][] data = null;

		int nRows = gt.getNumRows();
		boolean next = gt.next();
		int row = 0;
		double[] line = gt.getDoubleArray(0);
		int nCols = line.length;
		data = new double[nCols][nRows];

		try {
			while (next) {
				line = gt.getDoubleArray(0);
				for (int i = 0; i < line.length; i++) {
					data[i][row] = line[i];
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

}
