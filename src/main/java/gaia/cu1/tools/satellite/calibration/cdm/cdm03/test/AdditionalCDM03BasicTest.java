/*
 * Runs the CDM03Basic model on a test image read from a text file and checks its output against a
 * reference image read from a second file. setUp builds the CCD, window, trap-filling and trap
 * parameters. It also loads a gate array and the input image, and flips the input's outer index.
 * testAll hands all of these to the model, runs init and then process, and compares the output
 * element by element with the reference after the same flip. The loadMatrix and loadArray helpers
 * read whitespace tables through AsciiGaiaTable. loadMatrix transposes the rows it reads, and
 * loadArray keeps one value per row.
 */
package gaia.cu1.tools.satellite.calibration.cdm.cdm03.test;

import gaia.cu1.tools.dal.file.AsciiGaiaTable;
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

public class AdditionalCDM03BasicTest extends TestCase {

	private CDM03Basic cdm03;
	private CcdParameters ccdParameters;
	private WindowParameters windowParameters;
	private TrapFillingParameters trapFillingParameters;
	private TrapParameters imageAreaTraps;
	private TrapParameters serialRegisterTraps;
	String testData = "data/test/cdm03Test/";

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
	private int iDur;
	private int iPer;
	private int tCI;
	private double iaBeta;
	private double srBeta;
	private double vth;

	private double[][] undamagedSignalFortran;
	private double[][] undamagedSignal;
	private double[] x;

	@Before
	public void setUp() throws GaiaConfigurationException,
			GaiaInvalidDataException {
		
		// CCD Parameters
		FWC = 190000.0;
		SFWC = 400000.0;
		xmax = 4500;
		y = 1000;
		t = 9.828e-4;
		vg = 1.4e-10;
		st = 1.0e-7;
		svg = 2.25e-10;
		
		// Charge Injection parameters
		dob = 1.0;
		iLevel = 5000.0;
		iDur = 4;
		iPer = 1000;
		tCI = 950;
		
		iaBeta = 0.0;
		srBeta = 0.0;
		
		// thermal velocity
		vth = 1.2175E7;

		// The builder collects the CCD scalars assigned above, so changing a test value means
		// changing the field, not this chain.
		ccdParameters = new CcdParameters.Builder().imageAreaFwc(FWC)
				.serialRegisterFwc(SFWC).parallelTransferPeriod(t)
				.serialTransferPeriod(st).electronThermalVelocity(vth)
				.imageAreaBeta(iaBeta).serialRegisterBeta(srBeta)
				.imageAreaConfinementVolume(vg).serialRegisterConfinementVolume(svg).build();

		windowParameters = new WindowParameters(xmax, y);

		trapFillingParameters = new TrapFillingParameters.Builder().dob(dob).chargeInjectionLevel(iLevel)
						.chargeInjectionDuration(iDur)
						.chargeInjectionPeriod(iPer)
						.timeSinceChargeInjection(tCI).build();

		// Seven image-area species and two serial-register species; the serial pair repeats the
		// last two image-area entries exactly.
		List<TrapSpecies> imageAreaTrapSpecies = new ArrayList<TrapSpecies>();
		imageAreaTrapSpecies.add(new TrapSpecies(5.0E9, 5.E-16, 60.0));
		imageAreaTrapSpecies.add(new TrapSpecies(5.0E8, 5.E-16, 4.5));
		imageAreaTrapSpecies.add(new TrapSpecies(7.0E8, 5.E-16, 0.5));
		imageAreaTrapSpecies.add(new TrapSpecies(1.7E8, 5.E-16, 0.03));
		imageAreaTrapSpecies.add(new TrapSpecies(6.0E7, 5.E-16, 0.002));
		imageAreaTrapSpecies.add(new TrapSpecies(5.0E8, 5.E-16, 0.0004));
		imageAreaTrapSpecies.add(new TrapSpecies(4.0E10, 1.0, 0.00000035));

		List<TrapSpecies> serialRegisterTrapSpecies = new ArrayList<TrapSpecies>();
		serialRegisterTrapSpecies.add(new TrapSpecies(5.0E8, 5.E-16, 0.0004));
		serialRegisterTrapSpecies.add(new TrapSpecies(4.0E10, 1.0, 0.00000035));

		imageAreaTraps = new TrapParameters(imageAreaTrapSpecies);
		serialRegisterTraps = new TrapParameters(serialRegisterTrapSpecies);

		try {
			// A missing gate file stops setUp with an IllegalStateException rather than leaving
			// the gate array null.
			x = loadArray("data/test/cdm03Test/gates_cdm.txt");
		} catch (GaiaException e) {
			throw new IllegalStateException("Cannot load gate array", e);
		}

		undamagedSignalFortran = null;
		try {
			undamagedSignalFortran = loadMatrix("data/test/cdm03Test/test_image_cdm.txt");
		} catch (GaiaException e) {
			e.printStackTrace();
		}

		// The copy takes both sizes from the loaded matrix, whose outer index is the file's column
		// index (see loadMatrix).
		undamagedSignal = new double[undamagedSignalFortran.length][undamagedSignalFortran[0].length];

		// image is from the register (Y = 0) to the writer (the middle row!!)
		for (int i = 0; i < undamagedSignalFortran.length; i++) {
			for (int j = 0; j < undamagedSignalFortran[0].length; j++) {
				// The outer index is reversed, e.g. with 3 outer entries undamagedSignal[0] =
				// undamagedSignalFortran[2] and undamagedSignal[2] = undamagedSignalFortran[0];
				// the inner index is kept.
				undamagedSignal[i][j] = undamagedSignalFortran[undamagedSignalFortran.length
						- i - 1][j];
			}
		}

		cdm03 = new CDM03Basic();

	}

	@Test
	public void testAll() throws GaiaConfigurationException,
			GaiaInvalidDataException {

		// The order used here is reset, then every setter, then init, then process;
		// getOutputSignal is read only after process.
		cdm03.reset();

		// Read in the initialisation methods
		cdm03.setInputSignal(undamagedSignal);
		cdm03.setIsGates(true);
		cdm03.setGateArray(x);
		cdm03.setCCDParameters(ccdParameters);
		cdm03.setWindowParameters(windowParameters);
		cdm03.setIATrapParameters(imageAreaTraps);
		cdm03.setSRTrapParameters(serialRegisterTraps);
		cdm03.setTrapFillingParameters(trapFillingParameters);
		cdm03.init();

		cdm03.process();

		double[][] outputDamagedSignal = cdm03.getOutputSignal();
		double[][] expectedSignalFortran = null;
		try {
			expectedSignalFortran = loadMatrix("data/test/cdm03Test/cdm03_JavaFormat.out");
		} catch (GaiaException e) {
			throw new IllegalStateException("Cannot load reference output", e);
		}

		// The reference gets the same outer-index flip as the input, so its indices line up with
		// the model's output.
		double[][] expectedSignal = new double[expectedSignalFortran.length][expectedSignalFortran[0].length];
		// image is from the register (Y = 0) to the writer (the middle row!!)
		for (int i = 0; i < expectedSignalFortran.length; i++) {
			for (int j = 0; j < expectedSignalFortran[0].length; j++) {
				expectedSignal[i][j] = expectedSignalFortran[expectedSignalFortran.length
						- i - 1][j];
			}
		}

		for (int i = 0; i < expectedSignal.length; i++) {
			for (int j = 0; j < expectedSignal[0].length; j++) {
				// Each element may differ by at most 0.25 in absolute terms, and the loop bounds
				// come from the reference, not from the output.
				Assert.assertEquals(expectedSignal[i][j],
						outputDamagedSignal[i][j], 0.25);
			}
		}

	}

	/**
	 * Reads every row of an ASCII table and returns data[column][row], transposed relative to the
	 * file. A file of 3 rows with 5 values each gives a 5×3 array. The width comes from the first
	 * row, so longer later rows would overrun it.
	 */
	private static double[][] loadMatrix(String file)
			throws GaiaDataAccessException {
		AsciiGaiaTable gt = new AsciiGaiaTable(file);

		double[][] data = null;

		int nRows = gt.getNumRows();
		boolean next = gt.next();
		int row = 0;
		// Only this first row fixes the width; the loop reads the same row again because next() is
		// not called in between.
		double[] line = gt.getDoubleArray(0);
		int nCols = line.length;
		data = new double[nCols][nRows];

		try {
			while (next) {
				line = gt.getDoubleArray(0);
				for (int i = 0; i < line.length; i++) {
					// Writing column value i into data[i][row] is what transposes the file.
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

	/**
	 * Returns one double per table row. Because every value of a row is written to the same slot,
	 * the last value on the line is kept, which for one-value lines is simply that value.
	 */
	private static double[] loadArray(String file) throws GaiaException {
		AsciiGaiaTable gt = new AsciiGaiaTable(file);

		double[] data = null;

		int nRows = gt.getNumRows();
		boolean next = gt.next();
		int row = 0;
		double[] line = gt.getDoubleArray(0);
		data = new double[nRows];

		try {
			while (next) {
				line = gt.getDoubleArray(0);
				for (int i = 0; i < line.length; i++) {
					// For a row "3 7" this stores 7 in data[row].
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

}
