/*
 * Reads two named columns of an ASCII table file row by row into a scatter dataset, then draws
 * them with equal axes, either in a window or as a PNG next to the input. Read and write failures
 * are rethrown unchecked with the file name.
 */
package gaia.cu1.tools.dal.file.test;

import gaia.cu1.tools.dal.file.AsciiGaiaTable;
import gaia.cu1.tools.graphics.JFreeChartPlotter;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.util.DatasetShape;

import java.awt.Color;
import java.io.File;

public class GaiaTablePlot {

    public static void plot(String fileName, String x, String y, boolean toPng) {
        XYDatasetImpl scatter = new XYDatasetImpl("Random points");

        AsciiGaiaTable tab;
        try {
            tab = new AsciiGaiaTable(fileName);
            // Each row adds one point, so every row must hold both columns as numbers or the whole
            // plot fails.
            while (tab.next()) {
                scatter.add(tab.getDouble(x), tab.getDouble(y));
            }
        } catch (Exception e1) {
            throw new RuntimeException("Cannot read table " + fileName, e1);
        }

        scatter.setShape(DatasetShape.square(2));
        scatter.setAbscissaAxisLabel(x);
        scatter.setOrdinateAxisLabel(y);
        scatter.setColor(Color.black);

        Plotter p = new JFreeChartPlotter();
        p.setTitle("Table filtering with boolean expression");
        p.useEqualAxes(true);
        if (toPng) {
            try {
                p.setRenderTarget(Plotter.RenderTarget.PNG);
                // The image path appends ".png" to the table's path, for example data.txt becomes
                // data.txt.png.
                p.plot(new File(fileName + ".png"), 700, scatter);
            } catch (Exception e1) {
                throw new RuntimeException("Cannot write " + fileName + ".png", e1);
            }
        } else {
            p.plot(700, scatter);
        }

    }

}
