/*
 * Serves a fixed tooltip string per item index for an XY chart: addTooltip stores strings in an
 * array sized from the dataset at construction, and generateToolTip ignores the dataset and series
 * and returns the string at the item index, or null if none was added.
 */
package gaia.cu1.tools.graphics.util;

import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;

import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;

public class SimpleTooltipGeneratorImpl extends StandardXYToolTipGenerator implements
        XYToolTipGenerator, BasicTooltipGenerator {
    private XYDatasetImpl ds;
    private static final long serialVersionUID = -8560978631698698448L;
    private String[] tooltip;

    public SimpleTooltipGeneratorImpl(XYDatasetImpl dsTime) {
        this.ds = dsTime;
        // The dataset's size when this runs limits which indices can hold a tooltip.
        tooltip = new String[ds.size()];
    }

    public String generateToolTip(XYDataset ds, int xItem, int yItem) {
        // Looks up only the second int argument, so every series shares the same string at a given
        // item.
        return tooltip[yItem];
    }

    @Override
    public void addTooltip(String tt, int nthItem) {
        tooltip[nthItem] = tt;
    }
}
