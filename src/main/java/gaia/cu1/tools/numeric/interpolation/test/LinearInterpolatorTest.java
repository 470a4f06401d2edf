/*
 * Exercises LinearInterpolator on samples taken from straight lines, where linear interpolation is
 * exact, so expected values can be worked out by hand. Tests cover the instance path (setSample
 * from vectors or from a table, then getValue), the static two-point and batch forms, and a timing
 * comparison of per-point versus batch calls that also checks both give the same results.
 */
package gaia.cu1.tools.numeric.interpolation.test;

import gaia.cu1.tools.dal.file.MemoryGaiaTable;
import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dal.table.GaiaTableHeader;
import gaia.cu1.tools.exception.GaiaDataAccessException;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.exception.GaiaInvalidDataException;
import gaia.cu1.tools.numeric.algebra.GVectorNd;
import gaia.cu1.tools.numeric.interpolation.LinearInterpolator;
import gaia.cu1.tools.util.Timer;

import java.util.Arrays;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

public class LinearInterpolatorTest {

	@Test
	/**
	 * Test getValue(double x) method
	 * @throws GaiaInvalidDataException 
	 */
	public void testGetValueDouble() throws GaiaInvalidDataException {
	
		final double[] x = {1, 2, 3, 4, 6, 7};
		final double[] y = {1.5, 3, 4.5, 6, 9, 10.5};
		
		LinearInterpolator interpolator = new LinearInterpolator();
		interpolator.setSample(new GVectorNd(x), new GVectorNd(y));
		
		// Samples lie on y = 1.5x; x = 5 falls between (4, 6) and (6, 9), giving 6 + 3 * (5 - 4) /
		// 2 = 7.5.
		Assert.assertEquals("getValue() : ", interpolator.getValue(5.), 7.5, 1e-3);

	}

	@Test
	/**
	 * Test static method getValue(double x1, double y1, double x2, double y2, double x)
	 * @throws GaiaInvalidDataException 
	 */
	public void testGetValueDoubleDoubleDoubleDoubleDouble() throws GaiaInvalidDataException {
		
		// Arguments are two points then x: the line through (4, 6) and (6, 9) evaluated at x = 5
		// gives 7.5.
		Assert.assertEquals("getValue() : ", LinearInterpolator.getValue(4., 6., 6., 9., 5.), 7.5, 1e-3);

	}

	@Test
	/**
	 * Test setSample(double[] x, double[] y) method and getter methods
	 */
	public void testSetSampleDoubleArrayDoubleArray() {
		
		final double[] x = {1, 2, 3, 4, 6, 7};
		final double[] y = {1.5, 3, 4.5, 6, 9, 10.5};

		// set the sample with two arrays (vectors in right order)
		LinearInterpolator interpolator = new LinearInterpolator();
		interpolator.setSample(new GVectorNd(x),new GVectorNd(y));
		
		// Arrays.equals compares element by element, so the getters must return the sample values
		// in ascending x order.
		Assert.assertTrue("x sample : ", Arrays.equals(interpolator.getX(), x));
		Assert.assertTrue("y sample : ", Arrays.equals(interpolator.getY(), y));
		Assert.assertTrue("sample : ", interpolator.getSampleStatus());
		Assert.assertTrue("order : ", interpolator.getOrderStatus());
		
		// set the sample with two arrays (vectors in wrong order)
		final double[] x1 = {1, 3, 2, 4, 6, 7};
		// Same pairs with the second and third swapped; the asserts below expect setSample to sort
		// by x while keeping each y with its x, and still report the order status as true.
		final double[] y1 = {1.5, 4.5, 3, 6, 9, 10.5};
		interpolator.setSample(new GVectorNd(x1),new GVectorNd(y1));
		Assert.assertTrue("sample : ", interpolator.getSampleStatus());
		Assert.assertTrue("order : ", interpolator.getOrderStatus());
		Assert.assertTrue("x sample : ", Arrays.equals(interpolator.getX(), x));
		Assert.assertTrue("y sample : ", Arrays.equals(interpolator.getY(), y));
		
	}

	@Test
	/**
	 * Test setSample(GaiaTable gt, String xColName, String yColName) method and getter methods
	 */
	public void testSetSampleGaiaTableStringString() {
		
		final double[] x = {1, 2, 3, 4, 6, 7};
		final double[] y = {1.5, 3, 4.5, 6, 9, 10.5};
		
		GaiaTableHeader gth = new GaiaTableHeader();
		gth.addColumn("x", GaiaTable.DataType.DOUBLE, 0);
		gth.addColumn("y", GaiaTable.DataType.DOUBLE, 0);
		
		MemoryGaiaTable gt = null;
		try {
			gt = new MemoryGaiaTable(gth);
		} catch (GaiaException e) {
			Assert.fail("This should not have happened");
		}
		for (int i=0; i<x.length; i++){
			// One row per sample pair, added as boxed Doubles matching the two DOUBLE columns.
			gt.addRow(new Double(x[i]),new Double(y[i]));
		}
		
		LinearInterpolator interpolator = new LinearInterpolator();
		try {
			// Columns are looked up by the names given to the header above.
			interpolator.setSample(gt, "x", "y");
		} catch (GaiaDataAccessException e) {
			Assert.fail("This should not have happened");
		}
		
		Assert.assertTrue("x sample : ", Arrays.equals(interpolator.getX(), x));
		Assert.assertTrue("y sample : ", Arrays.equals(interpolator.getY(), y));
		Assert.assertTrue("sample : ", interpolator.getSampleStatus());
		Assert.assertTrue("order : ", interpolator.getOrderStatus());
		
	}
	
	@Test
	/**
	 * Performance tests
	 * @throws GaiaException 
	 */
	public void testPerformances() throws GaiaException {
		
		// simulation of the sample to be interpolated
		int nSample = 23260;
		// The 16384 query points stay below the last sample x of 23259, so every xp lies inside
		// the sampled range.
		int nInterpolation = 16384;
		final double[] x = new double[nSample];
		final double[] y = new double[nSample];
		for(int i = 0;i<nSample ; i++){
			x[i]=i;
			// Each y is (i + 5) / 2, a straight line, so any correct linear interpolation returns
			// (xp + 5) / 2.
			y[i]=(i+5)/2.;
		}
		
		// performs Toolbox implementation
		LinearInterpolator interpolator = new LinearInterpolator();
		interpolator.setSample(new GVectorNd(x), new GVectorNd(y));
		
		// simulation of parameters xp at which interpolation is performed
		double[] xp = new double[nInterpolation];
		// Unseeded, so query points differ between runs; the checks below hold for any values in
		// range.
		Random rg = new Random(); 
		for(int i = 0;i<nInterpolation;i++){
			// Each xp[i] lies in [i, i + 1), one query per unit interval.
			xp[i]=rg.nextDouble()+i;
		}
		
		
		// interpolating with Toolbox implementation
		double[] outToolbox = new double[nInterpolation];
		Timer t = new Timer();
		// 100 repetitions accumulate timing statistics in t; each pass overwrites outToolbox with
		// the same values.
		for(int j=0;j<100;j++){
			t.start();
			for(int i = 0;i<nInterpolation;i++){
				outToolbox[i] = interpolator.getValue(xp[i]);
			}
			t.stop();
		}
		System.out.println("Toolbox implementation : " + t.stats());
		t.reset();
		
		// interpolating with provided implementation
		double[] out = null;
		for(int i=0;i<100;i++){
			t.start();
			// Batch static form that interpolates all xp at once from the raw arrays.
			out = LinearInterpolator.getValue(x,y,xp); 
			t.stop();
		}
		System.out.println("Provided implementation : " + t.stats());
		t.reset();
		
		// checked results
		Assert.assertEquals("The length of the two results are not the same! ", outToolbox.length, out.length);
		// Per-point and batch results must agree within 1e-3 at every query.
		for(int i = 0;i<nInterpolation;i++){
			Assert.assertEquals("i = " + i + ", xp[i] = " + xp[i] + ": ", outToolbox[i], out[i], 1e-3); 
		}
		
	}
	
	
	@Test
	/**
	 * GVectorNd interpolation method
	 * @throws GaiaInvalidDataException 
	 */
	public void testInterpolateGVectorNd() throws GaiaInvalidDataException {
		final double factor = 2.0;
		GVectorNd x = new GVectorNd(new double[]{1.0, 2.0, 3.0});
		// y = 2x at x = 1, 2, 3; the query 1.5 lies between samples and should give 3.0.
		GVectorNd y = x.clone().scale(factor);
		GVectorNd xx = new GVectorNd(new double[]{1.0, 1.5, 2.0, 3.0});
		GVectorNd yy = xx.clone().scale(factor);
		GVectorNd yyT = LinearInterpolator.getValue(x, y, xx);
		// The tolerance is one ulp of 1.0, so results must match almost exactly, which a straight
		// line allows.
		Assert.assertTrue(yyT + "!=" + yy, yyT.equals(yy, Math.ulp(1.0)));		
	}
}
