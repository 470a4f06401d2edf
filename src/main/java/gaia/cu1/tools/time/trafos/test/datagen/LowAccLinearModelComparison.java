package gaia.cu1.tools.time.trafos.test.datagen;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.time.Days;
import gaia.cu1.tools.time.Duration;
import gaia.cu1.tools.time.GaiaTime;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.TimeFactory;
import gaia.cu1.tools.time.trafos.BasicTimeTransformer;
import gaia.cu1.tools.time.trafos.LinearModelTransformations;
import gaia.cu1.tools.time.trafos.LowAccuracyTimeTransformations;
import gaia.cu1.tools.util.DefaultLoggerConfiguration;
import gaia.cu1.tools.util.props.PropertyLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.StandardTickUnitSource;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.util.ShapeUtilities;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Program that calculates and plots OBMT values from both the low-accuracy and 
 * the linear model time transformation available in the Gaia Tools package.
 * The absolute values as well as the difference is plotted.
 * 
 * The linear model reads its reference offset from the property
 * "gaia.cu1.tools.time.trafos.LinearModelTransformations.reftcb".
 * 
 * If no such property is found, a default of value -80 days is used.
 */
public class LowAccLinearModelComparison {
	private static final Logger logger = LoggerFactory.getLogger(LowAccLinearModelComparison.class);
	
	/** Property key of the reference TCB offset of the linear model */
	private static final String LINEAR_OFFSET_PROP = 
		"gaia.cu1.tools.time.trafos.LinearModelTransformations.reftcb";
	
	/** Reference epoch (zero elapsed time) */
	private final GaiaTime epoch = TimeFactory.newGaiaTime(0L);
	/** The low-accuracy transformations under test */
	private LowAccuracyTimeTransformations lowAccTrafos = new LowAccuracyTimeTransformations();
	/** The linear model transformations under test */
	private LinearModelTransformations linearTrafos = new LinearModelTransformations(); 
	private GaiaTime _from;
	private GaiaTime _to;
	
	/**
	 * Constructs the linear model comparison.
	 * @param from The start time of the plot
	 * @param to The end time of the plot */
	private LowAccLinearModelComparison(GaiaTime from, GaiaTime to) throws GaiaException {
		_from = from;
		_to   = to;
	}
	
	/**
	 * Launch the application.
	 * @param args command line arguments. Must be the start and end times, for instance:
	 * <code>"2010-01-01T00:00:00 TCB" "2012-01-01T00:00:00 TCB"</code>.
	 * All formats for time strings allowed by TimeFactory are allowed here.
	 */
	public static void main(String[] args) throws GaiaException {
		// With any other argument count only the usage text is printed and main returns normally
		// without plotting.
		if (args.length != 2) {
			String className = LowAccLinearModelComparison.class.getName();
			System.err.println("Usage: java -cp GaiaTools.jar " + className + " from to -- for instance:");
			System.err.println("       java -cp GaiaTools.jar " + className + " \"2010-01-01T00:00:00 TCB\" \"2012-01-01T00:00:00 TCB\"");
			System.err.println("All formats for time strings allowed by TimeFactory are allowed here.");
		} else {
			// set defaults
			DefaultLoggerConfiguration.configureProperty();
		    // load properties
			PropertyLoader.load();
			PropertyLoader.loadGtProps();
			PropertyLoader.load("gaiatest.properties", true);
			// The property is set here, before line 105 creates the comparison object and with it
			// both transformer fields.
			String linearOffset = PropertyLoader.getProperty(LINEAR_OFFSET_PROP);
			if (linearOffset == null) {
				double defaultOffset = -80.0;
				logger.info("Linear model OBT-OBMT offset not defined in properties " +
						"(property " + LINEAR_OFFSET_PROP + ").");
				logger.info(String.format("Using default of %.2f days", defaultOffset));
				// The property holds nanoseconds as a decimal string. For example, -80 days is -80
				// * 86400 s, which is -6912000000000000 ns.
				linearOffset = "" + new Days(defaultOffset).asNanoSecs();
				PropertyLoader.setProperty(LINEAR_OFFSET_PROP, linearOffset);
			}

			GaiaTime from = TimeFactory.newGaiaTime(args[0]);
			GaiaTime to   = TimeFactory.newGaiaTime(args[1]);
			
			LowAccLinearModelComparison comp = new LowAccLinearModelComparison(from, to);
			comp.plot();
		}
	}
	
	/**
	 * Plots the time transformations and the difference.
	 */
	private void plot() throws GaiaException {
		// If from is not earlier than to, this list is empty and Collections.min in createChart
		// throws NoSuchElementException.
		List<Double> times = getTimes(_from, _to);
		
		// add the low-accuracy transformations
		List<Double> obmtLowAcc = getObmts(lowAccTrafos, times);	
		ChartPanel chart = createChart("TCB vs. transformed OBMT", "Low Accuracy", "OBMT [days]",
				times, obmtLowAcc);
		XYPlot plot = (XYPlot) chart.getChart().getPlot();
		// Low-accuracy values are drawn as shapes only (lines off, shapes on), each a cross of
		// size 1.
		XYLineAndShapeRenderer renderer0 = new XYLineAndShapeRenderer(false, true);
		float size = 1.0f;
		renderer0.setShape(ShapeUtilities.createRegularCross(size, size));
		plot.setRenderer(0, renderer0);
		
		// adding the linear model transformations
		List<Double> obmtLin  = getObmts(linearTrafos, times);
		// Dataset 1 shares the axes of dataset 0. The range axis was already fixed to the
		// low-accuracy values, so linear-model points outside them fall off the chart.
		plot.setDataset(1, createDataset(times, obmtLin, "Linear Model"));
		XYLineAndShapeRenderer renderer1 = new XYLineAndShapeRenderer(true, false);
		plot.setRenderer(1, renderer1);
		
		// plot difference
		List<Double> diff = getDifference(obmtLowAcc, obmtLin);
		ChartPanel chartDiff = createChart("Difference", "Difference", "Difference [millis]",
				times, diff);
		// The difference chart has a single series, so the legend adds nothing.
		chartDiff.getChart().removeLegend();
		
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(chart);
		panel.add(chartDiff);
		
		JFrame frame = new JFrame("Time transformations");
		// Closing the window ends the JVM.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
	}
	
	/**
	 * Assumes that first.length = second.length. Calculates the difference in each step
	 * and converts it to milliseconds.
	 */
	private List<Double> getDifference(List<Double> first, List<Double> second){
		List<Double> diff = new ArrayList<Double>();
		for (int i = 0; i < first.size(); i++) {
			// The two lists come from getObmts over the same times, so they are equal in length.
			// If second were shorter, get(i) would throw.
			double difference = first.get(i) - second.get(i);
			// This converts a day difference to milliseconds. For example, 1e-6 days is 0.0864 s,
			// which is 86.4 ms.
			diff.add(new Days(difference).asSecs() * 1000.0);
		}
		return diff;
	}
	
	/**
	 * Calculates a list of time values in days for which the plot will be generated. 
	 * First the number of points to be plotted is estimated, then the interval is
	 * sampled with an equal step size.
	 * @param  from start time
	 * @param  to end time
	 * @return Time values [days since epoch] starting with from, all earlier than to
	 */
	private List<Double> getTimes(GaiaTime from, GaiaTime to) {
		Duration step = getStepSize(from, to);
		List<Double> times = new ArrayList<Double>();
		// The clone keeps the caller's from unchanged. The loop discards the result of plus, so it
		// advances only because plus changes current.
		GaiaTime current = from.clone();
		// The end time to is excluded; the start time from is included.
		while (current.isEarlierThan(to)) {
			times.add(getTime(current));
			current.plus(step);
		}
		return times;
	}
	/**
	 * Will calculate the OBMT values for the TCB times for the given transformations.
	 * The resulting list will be of length tcbTimes.size().
	 * @param  trafos The transformations to use for the calculations
	 * @param  tcbTimes Times (from epoch, in days) to be converted to OBMT
	 * @return Same length list with calculated OBMT in days
	 */
	private List<Double> getObmts(BasicTimeTransformer trafos, List<Double> tcbTimes) 
		throws GaiaException {
		
		List<Double> obmtList = new ArrayList<Double>(tcbTimes.size());
		double[] epochJdStruct = epoch.getJulianDayNumber();
		// The Julian day comes as two parts and is summed into one double.
		double epochJd = epochJdStruct[0] + epochJdStruct[1];
		for (Double tcb : tcbTimes) {
			Days tcbDays  = new Days(tcb);
			// Days go back to elapsed nanoseconds through a double. Near 1000 days one double step
			// is about 1.1e-13 days, roughly 10 ns, which is far below the millisecond scale of
			// the difference plot.
			long tcbNs = epoch.plusNew(tcbDays).getElapsedNanoSecs();
			long obmt = trafos.tcbToObmt(tcbNs, epochJd);
			NanoSecs obmtDur = new NanoSecs(obmt);
			obmtList.add(obmtDur.asDays());
		}
		return obmtList;
	}
	
	/**
	 * Converts a GaiaTime to days since the epoch.
	 * @param time A TCB calendar time
	 * @return the time as days since the epoch
	 */
	private double getTime(GaiaTime time) {
		return time.getElapsedDurationSince(epoch).asDays();
	}
	
	/**
	 * Will create an XY plot of times & absolute values.
	 * @param title The plots title
	 * @param datasetName The name of the dataset
	 * @param yAxisLabel The y-Axis label
	 * @param times The list of times
	 * @param values Absolute values corresponding to the times list
	 * @return A plottable chart panel
	 */
	private ChartPanel createChart(String title, String datasetName,
			String yAxisLabel, List<Double> times, List<Double> values) {
		XYDataset dataset = createDataset(times, values, datasetName);
		String xAxisLabel = "Time [days since J2010]";
	    PlotOrientation orientation = PlotOrientation.VERTICAL;
	    boolean show = true;
	    boolean toolTips = false;
	    boolean urls = false;
	    JFreeChart chart = ChartFactory.createXYLineChart(title, xAxisLabel, yAxisLabel, dataset, orientation, show, toolTips, urls);
	    XYPlot plot = chart.getXYPlot();
	    ValueAxis axis = plot.getRangeAxis();
	    axis.setStandardTickUnits(new StandardTickUnitSource());
	    // The range is fitted exactly to these values instead of auto-ranging. Empty values throw
	    // here.
	    double min = Collections.min(values);
	    double max = Collections.max(values);
	    axis.setRange(min, max);
	    
	    return new ChartPanel(chart);
	}
	
	/**
	 * Creates a data set that can be plotted.
	 */
	private XYDataset createDataset(List<Double> times, List<Double> values, String name) {
		double[][] plotData = new double[2][times.size()];
		for (int i = 0; i < times.size(); i++) {
			plotData[0][i] = times.get(i);
			plotData[1][i] = values.get(i);
		}
		DefaultXYDataset data = new DefaultXYDataset();
		data.addSeries(name, plotData);
		return data;
	}
	
	/**
	 * Returns number of points that will be plotted from from to to.
	 */
	private int getNumberOfPoints(GaiaTime from, GaiaTime to) {
		// Up to 1000 points are used, and more for long spans. Over 1000 days there is one point
		// per day; over 1000 hours, one per hour. A 731-day span gives 731 points, a 10-day span
		// 240 hours, so 1000 points.
		Duration dur = to.getElapsedDurationSince(from);
		int nLimit = 1000;
		if (dur.asDays() > nLimit) {
			// The cast truncates, so 1500.7 days gives 1500 points.
			return (int) dur.asDays();
		} else if (dur.asHours() > nLimit) {
			return (int) dur.asHours();
		}
		// A zero or negative duration also lands here, which makes the step size zero or negative.
		return nLimit;
	}

	/**
	 * Calculates the step size needed to sample the number of points to be plotted
	 * between from and to.
	 */
	private Duration getStepSize(GaiaTime from, GaiaTime to) {
		Duration dur = to.getElapsedDurationSince(from);		
		int nPoints = getNumberOfPoints(from, to);
		// Because the count was truncated, the step is at least one day or one hour in the first
		// two cases. For 10 days over 1000 points the step is 0.01 days, which is 14.4 min.
		return new Days(dur.asDays() / nPoints);
	}
}
