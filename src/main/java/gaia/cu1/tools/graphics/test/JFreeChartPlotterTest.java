package gaia.cu1.tools.graphics.test;

import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.util.GaiaJunit4TestCase;

import java.util.Random;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Class for testing the JFreeChartPlotter
 */
public class JFreeChartPlotterTest extends GaiaJunit4TestCase {

	/**
	 * Static datasets are shared by all tests. Each test therefore sets the visibility flags it
	 * checks before asserting.
	 */
	private static int nData = 100;
	private static XYDatasetImpl ds1 = null;
	private static XYDatasetImpl ds2 = null;
	/**
	 * Fixed seed, so the generated points are reproducible.
	 */
	private static Random rg = new Random(2009L);

	/**
	 * @throws java.lang.Exception
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		ds1 = new XYDatasetImpl("Dataset 1");
		ds2 = new XYDatasetImpl("Dataset 2");
		for (int i = 0; i < nData; i++) {
			ds1.add(rg.nextDouble(), rg.nextDouble());
			// Dataset 2 is shifted by 0.5, so its points cover 0.5..1.5 and partly overlap dataset
			// 1's 0..1.
			ds2.add(rg.nextDouble() + .5, rg.nextDouble() + .5);
		}
	}

	/**
	 * Checks that useLines and useShapes apply to datasets already added
	 */
	@Test
	public void testUseLinesAndShapes() {
		JFreeChartPlotter p = new JFreeChartPlotter();
		p.add(ds1);
		p.add(ds2);
		// The flags are set opposite to what useLines(true) and useShapes(false) impose. The
		// assertions then show that the plotter overrode datasets it already holds.
		ds1.setLineVisible(false);
		ds2.setShapeVisible(true);
		p.useLines(true);
		p.useShapes(false);

		Assert.assertEquals(ds2.getShapeVisible(), false);
		Assert.assertEquals(ds1.getLineVisible(), true);
	}// testUseLinesAndShapes

	/**
	 * Checks that a dataset added after useLines and useShapes also gets
	 * those settings
	 */
	@Test
	public void testAdd() {
		JFreeChartPlotter p = new JFreeChartPlotter();
		p.add(ds1);
		ds1.setLineVisible(false);
		ds2.setShapeVisible(true);
		p.useLines(true);
		p.useShapes(false);
		// ds2 is added only after the use calls. It must still pick up the shape setting.
		p.add(ds2);

		Assert.assertEquals(ds2.getShapeVisible(), false);
	}// testAdd

}
