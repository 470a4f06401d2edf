/*
 * Wraps a chart selection notice as an AWT event: the chart is the event source, SELECTION_STARTED
 * or SELECTION_FINISHED is stored as the AWT id, and the selected dataset is carried along.
 */
package gaia.cu1.tools.graphics.jfree.chart.event;

import gaia.cu1.tools.graphics.dataset.Dataset;

import java.awt.AWTEvent;

import org.jfree.chart.JFreeChart;

public class ChartSelectionEvent extends AWTEvent
{
    private static final long serialVersionUID = 1L;

    public static final int SELECTION_STARTED = 1;

    public static final int SELECTION_FINISHED = 2;

    private final Dataset<?> selectedDataset;

    public ChartSelectionEvent(final JFreeChart chart, final int type, final Dataset<?> selectedDataset)
    {
        super(chart, type);
        this.selectedDataset = selectedDataset;
    }

    public JFreeChart getChart()
    {
        return (JFreeChart)this.source;
    }

    public void setChart(final JFreeChart chart)
    {
        this.source = chart;
    }

    public int getType()
    {
        return this.id;
    }

    /**
     * Overwrites the AWT id that getType returns; any int is accepted, not only the two constants.
     */
    public void setType(final int type)
    {
        this.id = type;
    }

    public Dataset<?> getSelectedEntities()
    {
        return this.selectedDataset;
    }
}
