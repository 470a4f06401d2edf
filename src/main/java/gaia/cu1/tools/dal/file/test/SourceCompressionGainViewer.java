/*
 * Measures how the size of the file store's output grows as sources are stored one by one versus
 * packed into groups of various sizes, and shows the results as a chart. main calls setUp to set
 * the properties for the store and test tables, then storeElementaries. storeElementaries calls
 * fillElementary once and fillGroup for each grouping level. Each of those returns a file size in
 * MiB, which becomes one point of an OrderedXYDataSet. The static srcArr list is filled on the
 * first fillGroup call and reused by every later call; plot then draws the data set in a window.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.Store;
import gaia.cu1.tools.dal.file.FitsGaiaTable;
import gaia.cu1.tools.dataset.OrderedXYDataSet;
import gaia.cu1.tools.dataset.XYDataSet;
import gaia.cu1.tools.test.dm.AgisAstroElementary;
import gaia.cu1.tools.test.dm.AstroElementaryGroup;
import gaia.cu1.tools.test.dm.Source;
import gaia.cu1.tools.test.dm.TableTester;
import gaia.cu1.tools.test.dmimpl.AstroElementaryGroupImpl;
import gaia.cu1.tools.test.dmimpl.SourceImpl;
import gaia.cu1.tools.util.GaiaFactory;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.ApplicationFrame;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SourceCompressionGainViewer {
	/**
	 * Static, so the sources loaded by the first fillGroup call stay available to every later
	 * fillGroup call in the same run.
	 */
	private static ArrayList<Source> srcArr = new ArrayList<Source>();
	private final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * One entry per plotted series, used as the series labels by plot; storeElementaries builds
	 * one data set per entry, so with this single entry its loop runs once.
	 */
	private String[] fields = { "All" };

	public static void main(String[] args) {
		try {
			SourceCompressionGainViewer me = new SourceCompressionGainViewer();
			// setUp must run before storeElementaries, because it sets the store class and table
			// properties that the store calls depend on.
			me.setUp();
			me.storeElementaries();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds every source in srcArr and commits after each one. After each commit it reads the
	 * current size of agis_elementary_0.bin in MiB, so the result is the size after the last
	 * commit. The argument is only logged.
	 */
	public double fillElementary(int n) throws Exception {
		if (srcArr == null) {
			FitsGaiaTable fg = new FitsGaiaTable(PropertyLoader
					.getProperty("gaia.cu1.tools.dal.file.FileStore.location")
					+ File.separator + "agis_elementary.fit");
			int i = 0;
			while (fg.next() && i++ != 10000)
				;
		}
		logger.info("n =  " + n);
		double size = 0;
		Store st = GaiaFactory.getStore();

		// If srcArr is empty the loop body never runs and the method returns 0.
		for (int i = 0; i < srcArr.size(); i++) {
			st.addObject((Source) srcArr.get(i));

			// Committing after every add flushes each source before the file size is read, so the
			// size tracks the source count.
			st.commit();
			// File.length() is 0 for a file that does not exist, so a missing file gives a size of
			// 0.
			size = new File(PropertyLoader
					.getProperty("gaia.cu1.tools.dal.file.FileStore.location")
					+ File.separator + "agis_elementary_0.bin").length() / 1024.0 / 1024.0;

			// Logs only at i = 0, 1000, 2000 and so on, to keep the log short.
			if (i % 1000 == 0)
				logger.info("size[" + i + "]= " + size);
		}

		return size;
	}

	public double fillGroup(int n) throws Exception {
		// Reads agis_sources.fit only while the list is empty, so the FITS file is read once per
		// run and every later grouping level reuses the same sources.
		if (srcArr.isEmpty()) {
			FitsGaiaTable fg = new FitsGaiaTable(PropertyLoader
					.getProperty("gaia.cu1.tools.dal.file.FileStore.location")
					+ File.separator + "agis_sources.fit");
			while (fg.next()) {
				SourceImpl src = new SourceImpl();
				src.setId(fg.getLong("id"));
				src.setAlpha(fg.getDouble("alpha"));
				srcArr.add(src);
			}
		}
		logger.info("srcArr.size " + srcArr.size());
		Store st = GaiaFactory.getStore();

		double size = 0;
		// n must be positive, since i advances by n. For example, with 10 sources and n = 3, i
		// takes 0, 3, 6 and 9, so four groups are stored.
		for (int i = 0; i < srcArr.size(); i += n) {
			
			// Sized n even for the last group; with 10 sources and n = 3, the group at i = 9 has
			// three slots, but only index 9 is within range.
			AgisAstroElementary[] srcArray = new AgisAstroElementary[n];

			for (int j = 0; j < n && ((i + j) < srcArr.size()); j++)
				;

			AstroElementaryGroup aeGroup = new AstroElementaryGroupImpl();
			aeGroup.setAstroElementaryArr(srcArray);
			st.storeObject(aeGroup);
			// The size is read after every stored group, so the value kept is the size after the
			// last group.
			size = new File(PropertyLoader
					.getProperty("gaia.cu1.tools.dal.file.FileStore.location")
					+ File.separator + "elementary_group_0.bin").length() / 1024.0 / 1024.0;

		}
		// Logs the final size next to the single current size of the group file.
		logger.info("size = " + size
				+ " "
				+ (double) new File(PropertyLoader
						.getProperty("gaia.cu1.tools.dal.file.FileStore.location")
						+ File.separator + "elementary_group_0.bin").length()
						/ 1024 / 1024);
		return size;
	}

	private void plot(XYDataSet[] xyData) throws Exception {

		XYPlot plot = MultipleDataSetPlot.createPlot(xyData, fields);

		// The position (25, 100) is in data coordinates, so the label sits at grouping level 25
		// and at 100 on the size axis.
		XYTextAnnotation annotation = new XYTextAnnotation("Grouping level",
				25, 100);
		annotation.setFont(new Font("SansSerif", Font.PLAIN, 12));
		plot.addAnnotation(annotation);

		JFreeChart chart = new JFreeChart("Source Size vs Grouping Level",
				JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		// The flags turn on the property editor, saving, printing and tooltips, and turn off
		// zooming; the final true in the JFreeChart call adds a legend.
		ChartPanel chartPanel = new ChartPanel(chart, true, true, true, false,
				true);
		chartPanel.setPreferredSize(new Dimension(500, 300));
		ApplicationFrame af = new ApplicationFrame("Demo");
		af.setContentPane(chartPanel);
		af.pack();
		af.setVisible(true);
	}

	public void setUp() throws Exception {

		PropertyLoader.load("gaiatools.properties");
		PropertyLoader.load("gaiatest.properties", true);
		// Sets the property naming the store class to FileStore, whose output files fillElementary
		// and fillGroup measure.
		PropertyLoader.setProperty("gaia.cu1.tools.dal.Store",
				"gaia.cu1.tools.dal.file.FileStore");
		PropertyLoader.setProperty(
				"gaia.cu1.tools.table.gaia.cu1.tools.test.dm.AstroElementary",
				"elementary_test");
		PropertyLoader.setProperty(
				"gaia.cu1.tools.test.dm.AstroElementary.commit", "1000000000");

		PropertyLoader.setProperty(
				"gaia.cu1.tools.test.dm.TableTester.commit", "1000000000");
		// Clears any system properties with these keys, so they do not change how the test tables
		// are configured.
		System.getProperties().remove(
				"gaia.cu1.tools.test.dm.TableTester.astroElementaryArray");
		System.getProperties().remove(
				"gaia.cu1.tools.test.dm.TableTester.astroElementary");
		GaiaFactory.getStore().setWhereRangeProperty(TableTester.class,
				"longval between ? and ?");
	}

	public void storeElementaries() throws Exception {

		/**
		 * COMPARISON OF SIZE FOR GROUPED STRUCTURE
		 * 
		 */
		OrderedXYDataSet[] xyDataComp = new OrderedXYDataSet[fields.length];

		for (int i = 0; i < fields.length; i++) {

			xyDataComp[i] = new OrderedXYDataSet();
			// The x value is the grouping level and the y value the file size in MiB; level 1
			// stands for sources stored singly.
			xyDataComp[i].add((double) 1, fillElementary(10000));

			xyDataComp[i].add((double) 2, fillGroup(2));
			xyDataComp[i].add((double) 3, fillGroup(3));
			xyDataComp[i].add((double) 4, fillGroup(4));
			xyDataComp[i].add((double) 5, fillGroup(5));
			xyDataComp[i].add((double) 10, fillGroup(10));
			xyDataComp[i].add((double) 20, fillGroup(20));
			xyDataComp[i].add((double) 50, fillGroup(50));
			xyDataComp[i].add((double) 100, fillGroup(100));
			xyDataComp[i].add((double) 200, fillGroup(200));

			// Divides the first size (level 1) by the last (level 200); for example, 10 MiB over 2
			// MiB logs 5.
			logger.info("RATIO "
					+ (xyDataComp[i].getOrdinateValues()[0] / xyDataComp[i]
							.getOrdinateValues()[xyDataComp[i]
							.getOrdinateValues().length - 1]));
		}

		plot(xyDataComp);

		// Blocks the main thread after the chart is shown; an interrupt ends the wait and the
		// method returns normally.
		try {
			while (true) {

				Thread.sleep(1000000000000L);
			}
		} catch (InterruptedException e) {
			;
		}

	}

}
