/*
 * Receives each ChartSelectionEvent through its single chartSelection callback.
 */
package gaia.cu1.tools.graphics.jfree.chart.event;

import java.util.EventListener;

public interface ChartSelectionListener extends EventListener
{
    public void chartSelection(ChartSelectionEvent chartSelectionEvent);
}
