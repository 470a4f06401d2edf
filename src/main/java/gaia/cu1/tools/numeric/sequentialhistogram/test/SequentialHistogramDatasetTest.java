/*
 * Fills two SequentialHistogramImpl histograms with a million random values each, wraps them in a
 * SequentialHistogramDataset, and shows them as overlapping semi-transparent bars in a JFreeChart
 * window. Nothing is asserted; the test only opens a Swing frame for visual inspection. The
 * histograms are registered with the dataset before they are filled, and refreshLabels runs once
 * after both are full, before charting.
 */
package gaia.cu1.tools.numeric.sequentialhistogram.test;

import gaia.cu1.tools.numeric.sequentialhistogram.SequentialHistogramDataset;
import gaia.cu1.tools.numeric.sequentialhistogram.SequentialHistogramImpl;

import java.awt.Color;
import java.util.Random;

import javax.swing.JFrame;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.IntervalXYDataset;
import org.junit.Test;

public class SequentialHistogramDatasetTest {
    
    /**
     * Seed 0 makes the plotted histograms identical on every run.
     */
    private static Random random = new Random(0);

    @Test
    public void test() throws InterruptedException {

        IntervalXYDataset dataset = createDataset();

        JFreeChart chart = createChart(dataset);
        ChartPanel chartPanel = new ChartPanel(chart);

        JFrame frame = new JFrame("Seq Histo Dataset Test");
        // EXIT_ON_CLOSE ends the whole JVM, including the test runner, when the window is closed.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        frame.add(chartPanel);

        frame.pack();
        // The test method returns right after showing the frame and does not wait for the window.
        frame.setVisible(true);

        
    }
    
    private IntervalXYDataset createDataset() {
        
        SequentialHistogramImpl hist1 = new SequentialHistogramImpl("AC_P", 100); 
        SequentialHistogramImpl hist2 = new SequentialHistogramImpl("AC_F", 100);
        
        SequentialHistogramDataset dataset = new SequentialHistogramDataset();
        dataset.addSequentialHistogram(hist1);
        dataset.addSequentialHistogram(hist2);

        int n = 1000000;
        System.out.println("N: " + n);
        for (int i = 0; i < n; i++) {
            hist1.add(random.nextGaussian() - 1.0);
        }
        for (int i = 0; i < n; i++) {
            // A Gaussian with standard deviation 2 and mean 3 plus a uniform shift in [0, 10)
            // gives a wide series centred near 8, which overlaps the first series centred at -1.
            hist2.add(2.0 * random.nextGaussian() + 3.0 + 10.0 * random.nextDouble());
        }
        
        dataset.refreshLabels();
        
        return dataset;
        
    }
    
    private JFreeChart createChart(IntervalXYDataset dataset) {
        
        
      
        NumberAxis xAxis = new NumberAxis("");
        // The x axis fits the data range instead of always stretching to include zero.
        xAxis.setAutoRangeIncludesZero(false);
        
        NumberAxis rangeAxis = new NumberAxis("");
        
        XYItemRenderer renderer = new XYBarRenderer();
        
        XYPlot plot = new XYPlot(dataset, xAxis, rangeAxis, renderer);
        plot.setOrientation(PlotOrientation.VERTICAL);
        
        JFreeChart chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        final TextTitle title = new TextTitle("Iter 30 AC residuals");
        chart.setTitle(title);
        
        // Alpha 0.65 lets the bars of the red and green series show through each other where they
        // overlap.
        chart.getXYPlot().setForegroundAlpha(0.65f);
        
        renderer.setSeriesPaint(0, Color.RED);
        renderer.setSeriesPaint(1, Color.GREEN);
        
        return chart;
        
    }

}
