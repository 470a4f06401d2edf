/*
 * JUnit tests for ObservationAccuracy, a model that gives a sigma for a G magnitude, a direction
 * (AL or AC) and a CCD strip number, checked against tabulated values. Two models are built once
 * in setUpBeforeCl and shared by most tests: the default one from the no-arg constructor, and a
 * smaller one read from a properties file written to a temp path. The tests check how the
 * constructor fails on bad files, the magnitude range per strip and direction, sigma values within
 * a relative tolerance, strip counts, the model name, and that plots of the sigma curves render to
 * PNG files. The tests number strips from 1, with SM strips first and AF strips after, so AF1 is
 * strip 3 in the default model and strip 2 in the manual one.
 */
package gaia.cu1.tools.satellite.performance.test;

import gaia.cu1.tools.exception.GaiaConfigurationException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.datasetimpl.XYDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.util.DatasetLines;
import gaia.cu1.tools.satellite.definitions.FprsDirection;
import gaia.cu1.tools.satellite.performance.ObservationAccuracy;
import gaia.cu1.tools.util.FileUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class ObservationAccuracyTest{

	/**
	 * Shared helper that hands out temp file paths for the property and image files written by the
	 * tests.
	 */
	private static FileUtils fileUtils;
	/**
	 * Model from the no-arg constructor; the tests expect it to have 2 SM and 9 AF strips and the
	 * name GPDBvalues.
	 */
	private static ObservationAccuracy obsAccDefault;
	/**
	 * Model read from the file written in setUpBeforeCl: 1 SM and 3 AF strips, named
	 * testCaseModel, with AF gating on.
	 */
	private static ObservationAccuracy obsAccManual;
	/**
	 * When true, the tests that check it remove the temp files they wrote; setting it false leaves
	 * the property files and PNG plots on disk for inspection.
	 */
	private static boolean deleteFiles = true;
	
	/**
	 * Runs once before all tests, so both models are shared across test methods and a test that
	 * altered one would affect the others.
	 */
	@BeforeClass
	public static void setUpBeforeCl() throws IOException, GaiaException {
		obsAccDefault = new ObservationAccuracy();
		
		fileUtils = new FileUtils();
		String testConfigFile = fileUtils.getTempFileName("test_ObservationAccuracy.properties");
		BufferedWriter propFile = new BufferedWriter(new FileWriter(testConfigFile));
		// Each SM line holds eleven numbers; testInModelRange treats the first (5.7) and the last
		// (20) as the magnitude bounds of strip 1.
		propFile.write("SM1AL  =  5.7      0.425320  0.247951 -0.024833  0.001301   13        8.255198 -1.252796  0.079734 -0.001307   20\n");
		propFile.write("SM1AC  =  5.7      0.611459  0.165731 -0.004050  0.000306   13       14.655263 -2.323908  0.143581 -0.002572   20\n");
		// Each AF line holds five numbers, with the first and last again acting as the range; AF1
		// through AF3 become strips 2 to 4 because this model has a single SM strip.
		propFile.write("AF1AL  =  5.7       0       5314      24108122    20\n");
		// The AC lines for AF end at 13, which is why testInModelRange expects 13.5 to fall
		// outside and 12.5 inside for AF strips in the AC direction.
		propFile.write("AF1AC  =  5.7       0       138244    824891717   13\n");
		propFile.write("AF2AL  =  5.7       0       4325      1910267     20\n");
		propFile.write("AF2AC  =  5.7       0       116745    472086702   13\n");
		propFile.write("AF3AL  =  5.7       0         4325      1910267     20\n");
		propFile.write("AF3AC  =  5.7       0         116745    472086702   13\n");
		// Gating is on here; testAfGatingDisabled writes the same SM1 and AF1 entries with gating
		// off and compares the result against this model.
		propFile.write("enableAfGating = true\n");
		// Read back by getName in testGetName.
		propFile.write("obsAccModelName = testCaseModel\n");
		propFile.close();
		
		obsAccManual = new ObservationAccuracy(testConfigFile);
		
		// The file is deleted right after construction, so the manual model must take everything
		// it needs from the file inside the constructor.
		if(deleteFiles){
			new File(testConfigFile).delete();
		}
	}

	/**
	 * Checks the three ways the file constructor is expected to fail: a missing path gives
	 * GaiaConfigurationException, while an empty file and a file with bad values give
	 * GaiaInvalidDataException. Assert.fail throws an AssertionError, not a GaiaException, so the
	 * catch blocks never swallow it, and a constructor that returns normally fails the test.
	 */
	@Test
	public void testObservationAccuracyString() throws IOException{
		// Try creating with a file which does not exist - exception should be
		// thrown
		try {
			// The empty string is used as a path that does not name a file.
			new ObservationAccuracy("");
			Assert.fail("A GaiaConfigurationException should have been thrown! ");
		} catch (GaiaConfigurationException e) {
			// OK
		} catch (GaiaException e) {
			Assert.fail("A GaiaConfigurationException should have been thrown instead! "+e);
		}
		// Create a file with missing values - exception should be thrown
		String tempPropFile = fileUtils.getTempFileName("test_ObservationAccuracyIncomplete.properties");
		File file = new File(tempPropFile);
		// createNewFile leaves a zero-length file, so the constructor finds the file but no
		// entries in it.
		file.createNewFile();
		try {
			new ObservationAccuracy(tempPropFile);
			Assert.fail("A GaiaInvalidDataException should have been thrown!");
		} catch (GaiaInvalidDataException e) {
			// OK
		} catch (GaiaException e) {
			Assert.fail("A GaiaInvalidDataException should have been thrown instead! " + e);
		}
		if(deleteFiles){
			file.delete();
		}
		// Create a file with wrong number of values - exception should be thrown
		tempPropFile = fileUtils.getTempFileName("test_ObservationAccuracyWrongNumber.properties");
		BufferedWriter propFile = new BufferedWriter(new FileWriter(tempPropFile));
		// Both lines carry three values, where the SM entries in setUpBeforeCl carry eleven, and
		// the first also holds the token 1.2blabla; the test only asserts that this combination is
		// rejected.
		propFile.write("SM1AL  =  5.7 1.2blabla 4.6 \n");
		propFile.write("SM1AC  =  5.7 1.2 4.6 \n");
		propFile.close();
		try {
			new ObservationAccuracy(tempPropFile);
			Assert.fail("A GaiaInvalidDataException should have been thrown!");
		} catch (GaiaInvalidDataException e) {
			// OK
		} catch (GaiaException e) {
			Assert.fail("A GaiaInvalidDataException should have been thrown instead! " + e);
		}
		if(deleteFiles){
			new File(tempPropFile).delete();
		}
	}
	
	/**
	 * Pins the magnitude window of each strip and direction: 5.5 and 20.5 fall outside, while 6.5
	 * and 19.5 fall inside. Strip 0, and the first number past the last strip (12 for the default
	 * model's 11 strips), return false even at magnitude 10, which lies inside every range.
	 */
	@Test
	public void testInModelRange(){
		Assert.assertEquals(false, obsAccDefault.inModelRange(10., FprsDirection.AL, 0));
		Assert.assertEquals(false, obsAccDefault.inModelRange(10., FprsDirection.AL, 12));
		Assert.assertEquals(false, obsAccDefault.inModelRange(5.5, FprsDirection.AL, 1));
		Assert.assertEquals(false, obsAccDefault.inModelRange(5.5, FprsDirection.AC, 1));
		Assert.assertEquals(false, obsAccDefault.inModelRange(5.5, FprsDirection.AL, 2));
		Assert.assertEquals(false, obsAccDefault.inModelRange(5.5, FprsDirection.AC, 2));
		Assert.assertEquals(false, obsAccDefault.inModelRange(20.5, FprsDirection.AL, 1));
		Assert.assertEquals(false, obsAccDefault.inModelRange(20.5, FprsDirection.AC, 1));
		Assert.assertEquals(false, obsAccDefault.inModelRange(20.5, FprsDirection.AL, 2));
		Assert.assertEquals(false, obsAccDefault.inModelRange(20.5, FprsDirection.AC, 2));
		Assert.assertEquals(true, obsAccDefault.inModelRange(6.5, FprsDirection.AL, 1));
		Assert.assertEquals(true, obsAccDefault.inModelRange(6.5, FprsDirection.AC, 1));
		Assert.assertEquals(true, obsAccDefault.inModelRange(6.5, FprsDirection.AL, 2));
		Assert.assertEquals(true, obsAccDefault.inModelRange(6.5, FprsDirection.AC, 2));
		Assert.assertEquals(true, obsAccDefault.inModelRange(19.5, FprsDirection.AL, 1));
		Assert.assertEquals(true, obsAccDefault.inModelRange(19.5, FprsDirection.AC, 1));
		Assert.assertEquals(true, obsAccDefault.inModelRange(19.5, FprsDirection.AL, 2));
		Assert.assertEquals(true, obsAccDefault.inModelRange(19.5, FprsDirection.AC, 2));
		Assert.assertEquals(false, obsAccDefault.inModelRange(5.5, FprsDirection.AL, 3));
		Assert.assertEquals(false, obsAccDefault.inModelRange(5.5, FprsDirection.AC, 3));
		Assert.assertEquals(false, obsAccDefault.inModelRange(5.5, FprsDirection.AL, 9));
		Assert.assertEquals(false, obsAccDefault.inModelRange(5.5, FprsDirection.AC, 9));
		Assert.assertEquals(false, obsAccDefault.inModelRange(20.5, FprsDirection.AL, 3));
		Assert.assertEquals(false, obsAccDefault.inModelRange(20.5, FprsDirection.AC, 3));
		Assert.assertEquals(false, obsAccDefault.inModelRange(20.5, FprsDirection.AL, 9));
		Assert.assertEquals(false, obsAccDefault.inModelRange(20.5, FprsDirection.AC, 9));
		Assert.assertEquals(true, obsAccDefault.inModelRange(6.5, FprsDirection.AL, 3));
		Assert.assertEquals(true, obsAccDefault.inModelRange(6.5, FprsDirection.AC, 3));
		Assert.assertEquals(true, obsAccDefault.inModelRange(6.5, FprsDirection.AL, 9));
		Assert.assertEquals(true, obsAccDefault.inModelRange(6.5, FprsDirection.AC, 9));
		Assert.assertEquals(true, obsAccDefault.inModelRange(19.5, FprsDirection.AL, 3));
		Assert.assertEquals(true, obsAccDefault.inModelRange(19.5, FprsDirection.AC, 3));
		Assert.assertEquals(true, obsAccDefault.inModelRange(19.5, FprsDirection.AL, 9));
		Assert.assertEquals(true, obsAccDefault.inModelRange(19.5, FprsDirection.AC, 9));
		// Check manually created model
		Assert.assertEquals(false, obsAccManual.inModelRange(10., FprsDirection.AL, 0));
		// Strip 5 is one past the manual model's four strips.
		Assert.assertEquals(false, obsAccManual.inModelRange(10., FprsDirection.AL, 5));
		Assert.assertEquals(false, obsAccManual.inModelRange(5.5, FprsDirection.AL, 1));
		Assert.assertEquals(false, obsAccManual.inModelRange(5.5, FprsDirection.AC, 1));
		Assert.assertEquals(false, obsAccManual.inModelRange(20.5, FprsDirection.AL, 1));
		Assert.assertEquals(false, obsAccManual.inModelRange(20.5, FprsDirection.AC, 1));
		Assert.assertEquals(true, obsAccManual.inModelRange(6.5, FprsDirection.AL, 1));
		Assert.assertEquals(true, obsAccManual.inModelRange(6.5, FprsDirection.AC, 1));
		Assert.assertEquals(true, obsAccManual.inModelRange(19.5, FprsDirection.AL, 1));
		Assert.assertEquals(true, obsAccManual.inModelRange(19.5, FprsDirection.AC, 1));
		Assert.assertEquals(false, obsAccManual.inModelRange(5.5, FprsDirection.AL, 2));
		Assert.assertEquals(false, obsAccManual.inModelRange(5.5, FprsDirection.AC, 2));
		Assert.assertEquals(false, obsAccManual.inModelRange(5.5, FprsDirection.AL, 4));
		Assert.assertEquals(false, obsAccManual.inModelRange(5.5, FprsDirection.AC, 4));
		Assert.assertEquals(false, obsAccManual.inModelRange(20.5, FprsDirection.AL, 2));
		// For AF strips in AC the manual model stops at 13, so 13.5 is used here instead of 20.5,
		// and 12.5 replaces 19.5 below.
		Assert.assertEquals(false, obsAccManual.inModelRange(13.5, FprsDirection.AC, 2));
		Assert.assertEquals(false, obsAccManual.inModelRange(20.5, FprsDirection.AL, 4));
		Assert.assertEquals(false, obsAccManual.inModelRange(13.5, FprsDirection.AC, 4));
		Assert.assertEquals(true, obsAccManual.inModelRange(6.5, FprsDirection.AL, 2));
		Assert.assertEquals(true, obsAccManual.inModelRange(6.5, FprsDirection.AC, 2));
		Assert.assertEquals(true, obsAccManual.inModelRange(6.5, FprsDirection.AL, 4));
		Assert.assertEquals(true, obsAccManual.inModelRange(6.5, FprsDirection.AC, 4));
		Assert.assertEquals(true, obsAccManual.inModelRange(19.5, FprsDirection.AL, 2));
		Assert.assertEquals(true, obsAccManual.inModelRange(12.5, FprsDirection.AC, 2));
		Assert.assertEquals(true, obsAccManual.inModelRange(19.5, FprsDirection.AL, 4));
		Assert.assertEquals(true, obsAccManual.inModelRange(12.5, FprsDirection.AC, 4));
	}

	/**
	 * @throws GaiaException
	 * @throws IOException
	 */
	@Test
	public void testGetSigma() throws GaiaException, IOException {
		// Each assertion allows a difference of 7 % of the expected value; for the first SM AL
		// entry, 4.61, any result from about 4.29 to 4.93 passes.
		double relTol = 0.07;
		// t = 0 runs the default model and t = 1 the manual one against the same tables. Only the
		// AF strip numbers move, from 3 and 4 to 2 and 3, because the default model has two SM
		// strips ahead of AF1 and the manual model has one.
		for(int t = 0; t < 2; t++){
			// Build the list of input values
			int sm1CcdStripNo = 1;
			int af1CcdStripNo;
			int af2CcdStripNo;
			ObservationAccuracy obsAcc;
			if(t==0){
				af1CcdStripNo = 3;
				af2CcdStripNo = 4;
				obsAcc = obsAccDefault;
			} else {
				af1CcdStripNo = 2;
				af2CcdStripNo = 3;
				obsAcc = obsAccManual;
			}
			// Magnitudes below 5.7 are included, so getSigma is expected to return values outside
			// the range that inModelRange reports as valid.
			double[] gMagArr = {1.07, 2.07, 3.07, 4.07, 5.07, 5.51, 5.76, 6.07, 6.51, 7.07, 7.51, 8.07, 8.51, 9.07, 9.51, 10.07, 10.51, 11.07, 11.51, 12.07, 12.51, 12.99, 13.07, 14.07, 15.07, 16.07, 17.08, 18.08, 19.08};
			double[] smAlVal = {4.61, 6.98, 9.78, 12.91, 16.36, 18.00, 18.98, 20.25, 22.19, 24.94, 27.42, 31.11, 34.59, 40.02, 45.35, 54.05, 62.94, 78.02, 94.09, 122.58, 154.32, 203.30, 384.06, 593.5, 1027.1, 1954.91, 4049.44, 8835.91, 20083.19};
			double[] smAcVal = {6.09, 8.71, 12.33, 17.36, 24.40, 28.37, 30.91, 34.40, 40.10, 48.84, 57.17, 70.12, 82.60, 102.25, 121.42, 152.04, 182.37, 231.55, 281.06, 362.71, 446.34, 563.95, 1167.47, 1655.01, 2756.86, 5207.87, 10849.44, 23702.01, 52765.46};
			for (int i = 0; i < gMagArr.length ; i++){
				Assert.assertEquals(smAlVal[i], obsAcc.getSigma(gMagArr[i], FprsDirection.AL, sm1CcdStripNo), relTol*smAlVal[i]);
				Assert.assertEquals(smAcVal[i], obsAcc.getSigma(gMagArr[i], FprsDirection.AC, sm1CcdStripNo), relTol*smAcVal[i]);
			}
			// This grid reaches 21, past the upper bound of 20, and the AC checks go well past 13,
			// so values outside the model range are asserted here too.
			gMagArr = new double[]{6.0, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0, 13.0, 14.0, 15.0, 16.0, 17.0, 18.0, 19.0, 20.0, 21.0};
			// The expected AF sigma rises from 6 to 8, drops at 9 and again at 12, then grows;
			// these drops are pinned as well, so a monotonic curve would fail.
			double[] af1AlVal = {67.27, 106.92, 170.68, 66.95, 75.07, 84.18, 63.60, 101.06, 161.21, 259.57, 427.17, 736.12, 1374.05, 2840.24, 6421.80, 15360.32};
			double[] af1AcVal = {343.31, 546.18, 873.81, 341.68, 383.16, 429.75, 324.57, 516.17, 824.99, 1334.69, 2219.80, 3903.16, 7503.08, 15973.78, 36860.07, 89114.35 };
			for (int i = 0; i < gMagArr.length ; i++){
				Assert.assertEquals(af1AlVal[i], obsAcc.getSigma(gMagArr[i], FprsDirection.AL, af1CcdStripNo), relTol*af1AlVal[i]);
				Assert.assertEquals(af1AcVal[i], obsAcc.getSigma(gMagArr[i], FprsDirection.AC, af1CcdStripNo), relTol*af1AcVal[i]);
			}
			// The AF2 strip is checked against a separate, lower table; in the default model strip
			// 4 is the first of the strips labelled AF2-9 in the plots.
			double[] af29AlVal = {60.58, 96.04, 152.33, 60.29, 67.58, 75.74, 57.29, 90.82, 144.03, 228.64, 363.82, 582.32, 945.26, 1583.62, 2821.61, 5521.37};
			double[] af29AcVal = {315.23, 500.90, 798.98, 313.74, 351.75, 394.42, 298.05, 473.47, 754.73, 1213.22, 1989.07, 3401.96, 6276.03, 12807.82, 28684.61, 68253.17};
			for (int i = 0; i < gMagArr.length ; i++){
				Assert.assertEquals(af29AlVal[i], obsAcc.getSigma(gMagArr[i], FprsDirection.AL, af2CcdStripNo), relTol*af29AlVal[i]);
				Assert.assertEquals(af29AcVal[i], obsAcc.getSigma(gMagArr[i], FprsDirection.AC, af2CcdStripNo), relTol*af29AcVal[i]);
			}
		}
	}

	/**
	 * Builds a model with one SM and one AF strip and gating off, so AF1 is strip 2 as in
	 * obsAccManual, and asserts that at G = 8 its AL sigma is below the gated one.
	 */
	@Test
	public void testAfGatingDisabled() throws IOException, GaiaException {
		// Without gating a bright source gets the full exposure, so more electrons and a smaller AF sigma.
		String f = fileUtils.getTempFileName("test_ObservationAccuracyNoGating.properties");
		BufferedWriter w = new BufferedWriter(new FileWriter(f));
		w.write("SM1AL = 5.7 0.425320 0.247951 -0.024833 0.001301 13 8.255198 -1.252796 0.079734 -0.001307 20\n");
		w.write("SM1AC = 5.7 0.611459 0.165731 -0.004050 0.000306 13 14.655263 -2.323908 0.143581 -0.002572 20\n");
		// Three property lines go out in one write call; only AF1 is given, so this model has no
		// AF2 or AF3 strips.
		w.write("AF1AL = 5.7 0 5314 24108122 20\nAF1AC = 5.7 0 138244 824891717 13\nenableAfGating = false\n");
		w.close();
		ObservationAccuracy noGating = new ObservationAccuracy(f);
		// The file is removed before getSigma is called, so the comparison relies only on what the
		// constructor kept.
		new File(f).delete();
		Assert.assertTrue(noGating.getSigma(8.0, FprsDirection.AL, 2) < obsAccManual.getSigma(8.0, FprsDirection.AL, 2));
	}

	/**
	 * Only prints sigmas at G = 20 for SM1 (strip 1), AF1 (strip 3) and AF2 (strip 4) of the
	 * default model; it has no assertions and fails only if getSigma throws.
	 */
	@Test
	public void testPrintSigmaMag13() throws GaiaException, IOException {
		ObservationAccuracy obsAcc = obsAccDefault;
		double mag = 20.;
		System.out.println("Accuracy values for mag: " + mag);
		System.out.println("SM AL [uas]: " + obsAcc.getSigma(mag, FprsDirection.AL, 1));
		System.out.println("SM AC [uas]: " + obsAcc.getSigma(mag, FprsDirection.AC, 1));
		System.out.println("AF1 AL [uas]: " + obsAcc.getSigma(mag, FprsDirection.AL, 3));
		System.out.println("AF1 AC [uas]: " + obsAcc.getSigma(mag, FprsDirection.AC, 3));
		System.out.println("AF2-9 AL [uas]: " + obsAcc.getSigma(mag, FprsDirection.AL, 4));
		System.out.println("AF2-9 AC [uas]: " + obsAcc.getSigma(mag, FprsDirection.AC, 4));
	}

	@Test
	public void testGetNumSmStrips() {
		// The default model has two SM and nine AF strips; the manual file has one SM line pair
		// and three AF pairs.
		Assert.assertEquals(2, obsAccDefault.getNumSmStrips());
		Assert.assertEquals(1, obsAccManual.getNumSmStrips());
	}

	@Test
	public void testGetNumAfStrips() {
		Assert.assertEquals(9, obsAccDefault.getNumAfStrips());
		Assert.assertEquals(3, obsAccManual.getNumAfStrips());
	}

	@Test
	public void testGetNumStrips() {
		// The total equals the SM count plus the AF count: 2 + 9 = 11 and 1 + 3 = 4.
		Assert.assertEquals(11, obsAccDefault.getNumStrips());
		Assert.assertEquals(4, obsAccManual.getNumStrips());
	}

	@Test
	public void testGetName() {
		// GPDBvalues is the default model's name, while the manual model takes obsAccModelName
		// from its file.
		Assert.assertEquals("GPDBvalues", obsAccDefault.getName());
		Assert.assertEquals("testCaseModel", obsAccManual.getName());
	}

	/**
	 * Prints both toString forms of each model for inspection; nothing is asserted.
	 */
	@Test
	public void testToString() {
		System.out.println(obsAccDefault.toString());
		System.out.println(obsAccDefault.toString(true));
		System.out.println(obsAccManual.toString());
		System.out.println(obsAccManual.toString(true));
	}

	/**
	 * 
	 * @throws GaiaException
	 * @throws IOException
	 */
	@Test
	public void testPlotSigma() throws GaiaException, IOException {
		// Samples the default model at 1000 magnitudes from 5.7 to 20 for SM1, AF1 and AF2 in both
		// directions. It renders one PNG per strip, with AL in red and AC in blue.
		int nPlotPoints = 1000;
		double plotMin = 5.7;
		double plotMax = 20.;
		ObservationAccuracy obsAcc = obsAccDefault;
		Plotter.RenderTarget rt = Plotter.RenderTarget.PNG;
		Color colors [] = {Color.RED, Color.BLUE};

		// Dividing by nPlotPoints - 1 makes the last sample land on plotMax: the step is 14.3 /
		// 999, about 0.01431, and i = 999 gives 5.7 + 14.3 = 20.
		double plotStep = (plotMax-plotMin)/(nPlotPoints-1);
		XYDatasetImpl smAl = new XYDatasetImpl("SM AL model");
		XYDatasetImpl smAc = new XYDatasetImpl("SM AC model");
		XYDatasetImpl af1Al = new XYDatasetImpl("AF1 AL model"); 
		XYDatasetImpl af1Ac = new XYDatasetImpl("AF1 AC model"); 
		XYDatasetImpl af29Al = new XYDatasetImpl("AF2-9 AL model"); 
		XYDatasetImpl af29Ac = new XYDatasetImpl("AF2-9 AC model"); 
		smAl.setColor(colors[0]);
		smAl.setShapeVisible(false);
		smAl.setLineStroke(DatasetLines.solidLine(1.1f));
		smAl.setLineVisible(true);
		smAc.setColor(colors[1]);
		smAc.setShapeVisible(false);
		smAc.setLineStroke(DatasetLines.solidLine(1.1f));
		smAc.setLineVisible(true);
		af1Al.setColor(colors[0]);
		af1Al.setShapeVisible(false);
		af1Al.setLineStroke(DatasetLines.solidLine(1.1f));
		af1Al.setLineVisible(true);
		af1Ac.setColor(colors[1]);
		af1Ac.setShapeVisible(false);
		af1Ac.setLineStroke(DatasetLines.solidLine(1.1f));
		af1Ac.setLineVisible(true);
		af29Al.setColor(colors[0]);
		af29Al.setShapeVisible(false);
		af29Al.setLineStroke(DatasetLines.solidLine(1.1f));
		af29Al.setLineVisible(true);
		af29Ac.setColor(colors[1]);
		af29Ac.setShapeVisible(false);
		af29Ac.setLineStroke(DatasetLines.solidLine(1.1f));
		af29Ac.setLineVisible(true);
		for (int i=0; i<nPlotPoints; i++){
			double mag = plotMin + i * plotStep;
			// Strips 1, 3 and 4 are SM1, AF1 and AF2 in the default model; sampling obsAccManual
			// instead would need strips 1, 2 and 3.
			smAl.add(new XYDataItemImpl(mag, obsAcc.getSigma(mag, FprsDirection.AL, 1)));		
			smAc.add(new XYDataItemImpl(mag, obsAcc.getSigma(mag, FprsDirection.AC, 1)));		
			af1Al.add(new XYDataItemImpl(mag, obsAcc.getSigma(mag, FprsDirection.AL, 3)));		
			af1Ac.add(new XYDataItemImpl(mag, obsAcc.getSigma(mag, FprsDirection.AC, 3)));		
			af29Al.add(new XYDataItemImpl(mag, obsAcc.getSigma(mag, FprsDirection.AL, 4)));		
			af29Ac.add(new XYDataItemImpl(mag, obsAcc.getSigma(mag, FprsDirection.AC, 4)));		
		}

		List<GaiaDataset<?>> smSeries = new ArrayList<GaiaDataset<?>>(1);
		smSeries.add(smAl);
		smSeries.add(smAc);
		List<GaiaDataset<?>> af1Series = new ArrayList<GaiaDataset<?>>(1);
		af1Series.add(af1Al);
		af1Series.add(af1Ac);
		List<GaiaDataset<?>> af29Series = new ArrayList<GaiaDataset<?>>(1);
		af29Series.add(af29Al);
		af29Series.add(af29Ac);

		// The enum constant's name supplies the file extension, so the files end in .PNG.
		String rtExt = rt.name();
		File smFile = new File(fileUtils.getTempFileName("test_ObservationAccuracySM."+rtExt));
		File af1File = new File(fileUtils.getTempFileName("test_ObservationAccuracyAF1."+rtExt));
		File af29File = new File(fileUtils.getTempFileName("test_ObservationAccuracyAF29."+rtExt));

		// Prepare the plotter
		Plotter plotter = new JFreeChartPlotter();
		plotter.setRenderTarget(rt);
		plotter.setAbscissaAxisLabel("G [mag]");
		// A log ordinate keeps the curves readable, since the sigmas span several orders of
		// magnitude, for example about 18 to 20000 for SM AL in testGetSigma's table.
		plotter.setOrdinateAxisType(Plotter.AxisType.LOGARITHMIC);
		plotter.setOrdinateAxisFont(new Font("SansSerif", Font.PLAIN, 14));
		plotter.setLegendFont(new Font("SansSerif" , Font.PLAIN, 14));

		// Do plotting
		plotter.setOrdinateAxisLabel("SM CCD-level location-estimation error [uas]");
		// Each plot call uses the ordinate label set just before it, because one plotter is shared
		// by all three charts.
		plotter.plot(smFile, 900, smSeries);
		plotter.setOrdinateAxisLabel("AF1 CCD-level location-estimation error [uas]");
		plotter.plot(af1File, 900, af1Series);
		plotter.setOrdinateAxisLabel("AF2-9 CCD-level location-estimation error [uas]");
		plotter.plot(af29File, 900, af29Series);

		// A size above 1000 bytes is taken as a sign that an image was actually written, not just
		// an empty file.
		Assert.assertTrue(smFile.exists());
		Assert.assertTrue(smFile.length()>1000);
		Assert.assertTrue(af1File.exists());
		Assert.assertTrue(af1File.length()>1000);
		Assert.assertTrue(af29File.exists());
		Assert.assertTrue(af29File.length()>1000);
		
		if (deleteFiles){
			smFile.delete();
			af1File.delete();
			af29File.delete();
		}
	}
}
