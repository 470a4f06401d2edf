/*
 * Each test builds a CalibrationManager over the ODB folder, asks it for the calibration of one
 * mnemonic under solution id 0, checks that the result is the expected kind (numerical or
 * textual), and then applies it to sample raw values, comparing each output with the entry at the
 * same index in an expected array. All three tests depend on the data set at that relative path
 * and on the properties loaded once before the class runs.
 */
package gaia.cu1.tools.satellite.hk.calibration.test;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.satellite.hk.calibration.Calibration;
import gaia.cu1.tools.satellite.hk.calibration.CalibrationManager;
import gaia.cu1.tools.satellite.hk.calibration.NumericalCalibration;
import gaia.cu1.tools.satellite.hk.calibration.TextualCalibration;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.io.File;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tests for {@link CalibrationManager} class.
 */
public class CalibrationManagerTest {

	private static final Logger logger = LoggerFactory.getLogger(CalibrationManagerTest.class);
	
	/**
	 * The path is relative to the working directory, so the tests only find their data when run
	 * from the project root.
	 */
	private static File odbfolder = new File("./data/test/odb/GAIA206A/gbin"); 
	private static long odbsolutionid = 0;
	
	/**
	 * Only the first entry is looked up, by numericalCalibrationTest.
	 */
	private static String[] mnemonics = new String[] {
		"NEI00035", 
		"NEI00119", 
		"NEI00213", 
		"NEI00129",
		"NEI00214",
		"NEI00307",
		"NEI00036",
		"NEI00131",
		"NEI00215",
		"NEI00132",
		"NEI00225",
		"NEI00308",
		"NEI00038",
		"NEI00133",
		"NEI00227",
		"NEI00134",
		"NEI00228",
		"NEI00309",
		"NEI00039",
		"NEI00135",
		"NEI00229"
	};
	
	private static String polynomial_mnemonic = "NCD40002";
	
	private static String textual_mnemonic = "NAC22209";
	
	@BeforeClass
	public static void setupBeforeClass() {
		// Loaded once for the whole class, before any CalibrationManager is built.
		PropertyLoader.load();
	}
	
	/**
	 * Test a sequence of values. Some of them are close to the maximum values. 
	 * 
	 * @throws Exception
	 */
	@Test
	public void numericalCalibrationTest() throws Exception {
		
		CalibrationManager manager = new CalibrationManager(odbfolder);
		Calibration c = manager.findCalibration(odbsolutionid, mnemonics[0]);
		
		// The message is the actual class, so a failure shows which calibration kind came back.
		Assert.assertTrue(c.getClass().toString(), c instanceof NumericalCalibration);
		NumericalCalibration calibration = (NumericalCalibration) c;
		
		logger.info("\n\n" + calibration);
		
		// Raw values pair with expected by index, so both arrays must keep the same length. The
		// mapping falls as the input rises, e.g. 0 gives 10000.0 and 4095 gives -10000.0.
		long[] testValues = new long[] { -10, 0, 7, 8, 40, 43, 400, 4000, 4070, 4095, 5000 };
		double[] expected = new double[] { 10001.67, 10000.0, 84.0, 83.89, 80.33, 80.0, 59.41, -44.1, -9999.22, -10000.0, -10028.28 };
		
		// 0.005 is half of the last printed digit of the two-decimal expected values.
		double delta = 0.005;
		int index = 0;
		for (long value : testValues) {
			double calibrated = calibration.apply(value);
			logger.info(String.format("Testing value %10d = %10.2f", value, calibrated));
			Assert.assertEquals(expected[index], calibrated, delta);
			index++;
		}
	}

	@Test
	public void polynomialTest() throws GaiaException {
		
		CalibrationManager manager = new CalibrationManager(odbfolder);
		Calibration c = manager.findCalibration(odbsolutionid, polynomial_mnemonic);
		
		Assert.assertTrue(c.getClass().toString(), c instanceof NumericalCalibration);
		NumericalCalibration calibration = (NumericalCalibration) c;
		
		logger.info("\n\n" + calibration);
		
		// Each expected value is about 0.00053982 times its input, e.g. 4000 gives 2.159292. With
		// delta 0.005, the -100 case accepts anything from about -0.059 to -0.049.
		double[] testValues = new double[] { -100, 0, 700, 800, 4000 };
		double[] expected = new double[] { -.053982, 0, .377876, .431858, 2.159292 };
		
		double delta = 0.005;
		int index = 0;
		for (double value : testValues) {
			double calibrated = calibration.apply(value);
			logger.info(String.format("Testing value %10.2f = %10.2f", value, calibrated));
			Assert.assertEquals(expected[index], calibrated, delta);
			index++;
		}
	}
	
	@Test
	public void textTest() throws GaiaException {
		
		CalibrationManager manager = new CalibrationManager(odbfolder);
		Calibration c = manager.findCalibration(odbsolutionid, textual_mnemonic);
		
		Assert.assertTrue(c.getClass().toString(), c instanceof TextualCalibration);
		TextualCalibration calibration = (TextualCalibration) c;
		
		logger.info("\n\n" + calibration);
		
		// Values with no matching range come back as the raw value text. So -1 and 50 (outside the
		// table) and 1.5 (between entries) expect "-1.0", "50.0" and "1.5".
		double[] testValues = new double[] { -1, 0, 1, 1.5, 2, 3, 50 };
		String[] expected = new String[] { "-1.0", "TO_ZOOM_GATE_M", "TO_OPER_MODE", "1.5", "TO_GATE_MODE", "NO_CMD", "50.0" };
		
		int index = 0;
		for (double value : testValues) {
			String label = calibration.altxt(value);
			logger.info(String.format("Testing value %f = '%s'", value, label));
			Assert.assertEquals(expected[index], label);
			index++;
		}
	}
}
