package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dataset.XYDataSet;
import gaia.cu1.tools.exception.GaiaException;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Utility tool for plotting multiple {@link XYDataSet}s
 */
class MultipleDataSetPlot {

    /**
     * Transform an array of XYDataSet into a chart series
     *
     * @param rs
     * @param label
     * @return XYDataSet the chart series
     */
    private static XYDataset createDataset(XYDataSet[] rs, String[] label) {
        // label must hold at least rs.length entries, or label[i] throws
        // ArrayIndexOutOfBoundsException.
        XYSeries[] series = new XYSeries[rs.length];

        // Add the data to the series
        for (int i = 0; i < rs.length; i++) {
            series[i] = new XYSeries(label[i]);
            // The abscissa length drives the loop, so each ordinate array must be at least as
            // long.
            for (int j = 0; j < (rs[i].getAbscissaValues()).length; j++) {
                series[i].add(rs[i].getAbscissaValues()[j], rs[i].getOrdinateValues()[j]);
            }
        }

        // Create a dataset and return it
        XYSeriesCollection dataset = new XYSeriesCollection();
        // Series are added in rs order, so series index i corresponds to rs[i].
        for (int i = 0; i < rs.length; i++) {
            dataset.addSeries(series[i]);
        }
        return dataset;
    }


    /**
     * Creates a plot from XYDataSet.
     * <p/>
     *
     * @param rs    the XYDataSet
     * @param label the titles
     * @return A plot.
     */
    public static XYPlot createPlot(final XYDataSet[] rs, final String[] label) throws GaiaException {

        XYDataset dataset = createDataset(rs, label);
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        NumberAxis domainAxis = new NumberAxis("Grouping Level");
        // Axis titles are fixed whatever data is plotted.
        NumberAxis rangeAxis = new NumberAxis("Size of 10000 Elementaries (MBytes)");
        XYPlot plot = new XYPlot(dataset, domainAxis, rangeAxis, renderer);
        // Line and shape settings are made only for series 0 and 1.
        renderer.setSeriesLinesVisible(0, true);
        renderer.setSeriesShapesVisible(0, true);
        renderer.setSeriesLinesVisible(1, true);
        renderer.setSeriesShapesVisible(1, true);
        plot.setRenderer(renderer);

        return plot;
    }
}
