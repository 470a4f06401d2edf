/*
 * Compares two attitude sources by sampling both at a fixed step over a time range and plotting
 * how far apart they are. Each public generatePlot fills the shared static quatMissAngle array
 * with per-axis small-angle differences in microarcseconds against time in days. It then logs the
 * RSE of each axis and opens a Swing frame with a JFreeChart line plot. Calls must follow that
 * order, because computeRSE and plotQuatError read the datasets that the sampling loop just
 * rebuilt.
 */
package gaia.cu1.tools.satellite.attitude.utils;

import gaia.cu1.tools.dataset.OrderedXYDataSet;
import gaia.cu1.tools.dataset.XYDataSet;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.numeric.GMath;
import gaia.cu1.tools.numeric.algebra.Quaternion;
import gaia.cu1.tools.numeric.stats.StatisticsGenerator;
import gaia.cu1.tools.satellite.attitude.Attitude;
import gaia.cu1.tools.satellite.attitude.AttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.BSplineAttitude;
import gaia.cu1.tools.satellite.attitude.SplineFittedAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.fitting.TimeInterval;
import gaia.cu1.tools.satellite.attitude.impl.numerical.BSplineAttitudeDataServer;
import gaia.cu1.tools.satellite.attitude.impl.numerical.CombinedAttitudeDataServer;
import gaia.cu1.tools.time.NanoSecs;
import gaia.cu1.tools.time.Secs;
import gaia.cu1.tools.time.TimeFactory;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plots the Quaternion difference between a BSpline attitude and a reference attitude.
 *
 */
public class PlotAttitudeMisalignment {
	/**
	 * Index 0, 1 and 2 hold the X, Y and Z misalignment series; the field is static, so every
	 * instance shares it and each generatePlot call replaces it.
	 */
	private static OrderedXYDataSet quatMissAngle[];
	private static Logger logger = LoggerFactory
			.getLogger(PlotAttitudeMisalignment.class);
	/**
	 * Stays null until plotQuatError runs; plotVisible reads it.
	 */
	private JFrame af;

	/**
	 * Generate a comparison plot for two attituded servers.
	 * 
	 * @param serv1
	 *            The server outputting Quaternions
	 * @param serv2
	 *            The server outputting Quaternions
	 * @param plotInterval
	 * 			The interval between plotted points
	 * @throws GaiaException
	 * 			If the calculation couldn't be performed
	 */
	public void generatePlot(BSplineAttitudeDataServer serv1,
			AttitudeDataServer<BSplineAttitude> serv2, double plotInterval)
			throws GaiaException {
		// Fresh datasets per call, so samples from an earlier comparison never mix into this one.
		quatMissAngle = new OrderedXYDataSet[3];
		for (int i=0; i < quatMissAngle.length; i++) {
			quatMissAngle[i] = new OrderedXYDataSet();
		}
		// The interval is in seconds and the step in nanoseconds, e.g. 60 s gives 60,000,000,000
		// ns; the step must be positive for the loop to advance.
		long stepTime = new Secs(plotInterval).asNanoSecs();
		// Samples the half-open span from the first knot time up to, but not including, the last
		// knot time.
		for (long t = serv1.getKnotTimes()[0]; t < serv1.getKnotTimes()[serv1
				.getKnotTimes().length - 1]; t += stepTime) {
			if (!AttitudeUtils.insideGap(serv1, t)) {
				Quaternion q1 = serv1.getAttitude(t).getQuaternion();
				Quaternion q2 = serv2.getAttitude(t).getQuaternion();
				// The abscissa is the sample time converted to days, which is the unit of the
				// plot's time axis.
				addError(new NanoSecs(t).asDays(), q1, q2);
			}
		}
		computeRSE();
		plotQuatError();
	}
	
	/**
	 * Generate a comparison plot for two attituded servers.
	 * 
	 * @param serv1
	 *            The server outputting Quaternions
	 * @param serv2
	 *            The server outputting Quaternions
	 * @param plotInterval
	 * 			The interval between plotted points
	 * @param nslAttTimeOffset
	 * 			The time offset to be added to each sampled time to get attitude data 
	 * 			from serv2
	 * @throws GaiaException
	 * 			If the calculation couldn't be performed
	 */
	public void generatePlot(SplineFittedAttitudeDataServer serv1,
			AttitudeDataServer<Attitude> serv2, TimeInterval[] gaps, double plotInterval, long nslAttTimeOffset)
	throws GaiaException {
		int pos = serv1.getSplineOrder();
		long knotSeparation = (serv1.getKnotTimes()[pos+1]-serv1.getKnotTimes()[pos]);
		while (knotSeparation != (serv1.getKnotTimes()[pos + 2] - serv1.getKnotTimes()[pos + 1])) {
			pos++;
			knotSeparation = (serv1.getKnotTimes()[pos+1]-serv1.getKnotTimes()[pos]);
		}			
		// Compares over the whole knot span, from the first to the last knot time.
		generatePlot(serv1,serv2,serv1.getKnotTimes()[0],serv1.getKnotTimes()[serv1.getKnotTimes().length-1],gaps,plotInterval,nslAttTimeOffset);
	}

	public void generatePlot(CombinedAttitudeDataServer serv1,
			AttitudeDataServer<Attitude> serv2, TimeInterval[] gaps, double plotInterval, long nslAttTimeOffset) 
	throws GaiaException {
		// The comparison range is the combined server's own start and stop time.
		generatePlot(serv1, serv2, serv1.getStartTime(), serv1.getStopTime(), gaps, plotInterval, nslAttTimeOffset);
	}
	
	/**
	 * Generate a comparison plot for two attituded servers.
	 * 
	 * @param serv1
	 *            The first server outputting Quaternions.
	 * @param serv2
	 *            The second server outputting Quaternions.
	 * @param startTime
	 * 			  Start time of the comparison.
	 * @param endTime
	 * 			  Stop time of the comparison.
	 * @param plotInterval
	 * 			The interval between plotted points.
	 * @throws GaiaException
	 * 			If the calculation couldn't be performed
	 */
	public void generatePlot(AttitudeDataServer<BSplineAttitude> serv1,
			AttitudeDataServer<Attitude> serv2, long startTime, long endTime, TimeInterval[] gaps, 
			double plotInterval, long nslAttTimeOffset)
			throws GaiaException {
		quatMissAngle = new OrderedXYDataSet[3];
		for (int i=0; i < quatMissAngle.length; i++) {
			quatMissAngle[i] = new OrderedXYDataSet();
		}	
		long stepTime = new Secs(plotInterval).asNanoSecs();
		// Half-open range: endTime itself is never sampled.
		for (long t = startTime; t < endTime; t += stepTime) {
			if (!(inSideGap(serv1, t))) {
				BSplineAttitude q = null;
				// Any failure from serv1 is logged and that time is skipped, while failures from
				// serv2 still propagate to the caller.
				try {
					q = serv1.getAttitude(t);
				} catch (Exception e) {
					logger.info("Error getting attitude for time "+new NanoSecs(t).asDays());
				}
				if (q != null) {
					Quaternion q1 = q.getQuaternion();
					// serv2 is read at t shifted by nslAttTimeOffset, but the point is plotted at
					// the unshifted t, so both curves share serv1's time base.
					Attitude att = serv2.getAttitude(TimeFactory.newGaiaTimeFromNsTcb(t+nslAttTimeOffset));
					Quaternion q2 = att.getQuaternion();
					addError(new NanoSecs(t).asDays(), q1, q2);
				} else {
					logger.debug("No attitude for time "+new NanoSecs(t).asDays());
				}
			}
		}
		computeRSE();
		plotQuatError();
	}

	/**
	 * Gap checks only apply to BSplineAttitudeDataServer; for any other server type this returns
	 * false and every sample time is tried.
	 */
	private boolean inSideGap(AttitudeDataServer<BSplineAttitude> serv1, long t) {
		if (serv1 instanceof BSplineAttitudeDataServer) {
			return AttitudeUtils.insideGap((BSplineAttitudeDataServer)serv1, t);		
		} else {
			return false;
		}
	}

	/**
	 * Logs the RSE of each axis's ordinate values, which are in microarcseconds as added by
	 * addError; with no samples the statistics are computed on empty arrays.
	 */
	private void computeRSE() {
		boolean isSorted = false;
		StatisticsGenerator statGenX = new StatisticsGenerator(quatMissAngle[0].getOrdinateValues(),
				isSorted);
		StatisticsGenerator statGenY = new StatisticsGenerator(quatMissAngle[1].getOrdinateValues(),
				isSorted);		
		StatisticsGenerator statGenZ = new StatisticsGenerator(quatMissAngle[2].getOrdinateValues(),
				isSorted);
		logger.info("RSE X [muas] "+statGenX.getRse());
		logger.info("RSE Y [muas] "+statGenY.getRse());
		logger.info("RSE Z [muas] "+statGenZ.getRse());		
	}


	private void addError(double time, Quaternion fittedQuat,
			Quaternion nslQuat) throws GaiaException {
		// The three small rotation angles come in radians and are stored per axis after conversion
		// to microarcseconds.
		double[] angleUpdtDiff = fittedQuat.smallAngularDifference(nslQuat);
		quatMissAngle[0].add(time, GMath.radToMicroas(angleUpdtDiff[0]));
		quatMissAngle[1].add(time, GMath.radToMicroas(angleUpdtDiff[1]));
		quatMissAngle[2].add(time, GMath.radToMicroas(angleUpdtDiff[2]));
		double[] dq = new double[4];
		for (int i = 0; i < 4; i++) {
			dq[i] = fittedQuat.getAsArray()[i] - nslQuat.getAsArray()[i];
		}
	}

	private void plotQuatError() throws GaiaException {
		// Series order matches the label order, so the X, Y and Z angles get their matching legend
		// entries.
		XYPlot plot = createPlot(new OrderedXYDataSet[] { quatMissAngle[0],
				quatMissAngle[1], quatMissAngle[2]}, new String[] { "Attitude difference around X-axis",
				"Attitude difference around Y-axis",
				"Attitude difference around Z-axis" }, "Time (days)",
				"missalignment Angle[muas]");
		JFreeChart chart = new JFreeChart("Attitude Comparison",
				JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		ChartPanel chartPanel = new ChartPanel(chart, true, true, true, false,
				true);
		chartPanel.setPreferredSize(new Dimension(800, 600));
		af = new JFrame("Attitude Comparison");
		af.setContentPane(chartPanel);
		af.pack();
		// Hides the frame once it has been closed, so plotVisible then reports false.
		af.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosed(WindowEvent arg0) {
				af.setVisible(false);
			}

		});
		af.setVisible(true);
	}
	
	/**
	 * False before any plot has been made, and after the frame is hidden.
	 */
	public boolean plotVisible() {
		return (af!=null && af.isVisible());
	}

	/**
	 * Creates the JFreeChart plot object in memory
	 */
	public XYPlot createPlot(XYDataSet[] rs, String[] label, String xLabel,
			String yLabel) throws GaiaException {
		XYDataset dataset = createDataset(rs, label);
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		// The domain axis carries the time in days and the range axis carries the angle.
		NumberAxis domainAxis = new NumberAxis(xLabel);
		NumberAxis rangeAxis = new NumberAxis(yLabel);
		domainAxis.setAutoRange(true);
		// Time values in days lie far from zero, so auto-ranging without zero keeps the data
		// filling the plot.
		domainAxis.setAutoRangeIncludesZero(false);
		XYPlot plot = new XYPlot(dataset, domainAxis, rangeAxis, renderer);
		// Each series index is drawn with both connecting lines and point shapes.
		for (int n = 0; n < rs.length; n++) {
			renderer.setSeriesLinesVisible(n, true);
			renderer.setSeriesShapesVisible(n, true);
		}
		plot.setRenderer(renderer);
		return plot;
	}

	/**
	 * Creates the dataset to be used
	 */
	private XYDataset createDataset(XYDataSet[] rs, String[] label) {
		// One series per input dataset, named by the label at the same index, so label needs at
		// least rs.length entries.
		final XYSeries[] series = new XYSeries[rs.length];
		for (int i = 0; i < rs.length; i++) {
			series[i] = new XYSeries(label[i]);
			// Pairs abscissa j with ordinate j, so both arrays of each dataset must be the same
			// length.
			for (int j = 0; j < rs[i].getAbscissaValues().length; j++) {
				series[i].add(rs[i].getAbscissaValues()[j], rs[i]
						.getOrdinateValues()[j]);
			}
		}
		final XYSeriesCollection dataset = new XYSeriesCollection();
		for (int i = 0; i < rs.length; i++) {
			dataset.addSeries(series[i]);
		}
		return dataset;
	}

}
