package gaia.cu1.tools.graphics.jfree.chart.renderer.xy;

import gaia.cu1.tools.graphics.datasetimpl.DatasetUtil;
import gaia.cu1.tools.graphics.datasetimpl.XYZDatasetImpl;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.event.RendererChangeEvent;
import org.jfree.chart.renderer.PaintScale;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.util.PaintList;

/**
 * Line and shape renderer that takes each item's fill paint from a per-series list of paints. Each
 * list is built by mapping the series through a paint scale.
 */
public class XYZLineAndShapeRenderer extends XYLineAndShapeRenderer
{
    private static final long serialVersionUID = 1L;

    protected List<PaintList> fillPaintGradientList = new ArrayList<PaintList>();

    @Override
    public Paint getItemFillPaint(final int seriesIndex, final int itemIndex)
    {

        // Throws an exception for a series with no gradient, or an item past the end
        // of its paint list.
        return this.fillPaintGradientList.get(seriesIndex).getPaint(itemIndex);

    }

    public void setSeriesFillPaintGradient(final int seriesIndex, final XYZDatasetImpl series, final PaintScale myScale)
    {
        setSeriesFillPaintGradient(seriesIndex, series, myScale, true);
    }

    public void setSeriesFillPaintGradient(final int seriesIndex, final XYZDatasetImpl series, final PaintScale myScale, final boolean notify)
    {
        // The list is padded with null up to seriesIndex, then the entry at seriesIndex is replaced.
        // seriesIndex must not be negative.
        while (this.fillPaintGradientList.size() <= seriesIndex)
        {
            this.fillPaintGradientList.add(null);
        }
        this.fillPaintGradientList.set(seriesIndex, DatasetUtil.getColorList(myScale, series));
        if (notify)
        {
            // Pass notify false when setting several series, so that only one change event needs
            // to be fired at the end.
            super.notifyListeners(new RendererChangeEvent(this));
        }
    }

}
