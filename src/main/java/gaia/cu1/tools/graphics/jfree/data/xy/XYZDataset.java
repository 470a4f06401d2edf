/*
 * Exposes a gaia AbstractDataset to JFreeChart as a one-series XYZ dataset: every series argument
 * is ignored, items are read by index, and x and y pass through the optional Projection while z is
 * returned as stored. The listener and group methods do nothing, so a chart is never told of later
 * changes.
 */
package gaia.cu1.tools.graphics.jfree.data.xy;

import gaia.cu1.tools.graphics.dataset.XYZDataItem;
import gaia.cu1.tools.graphics.datasetimpl.AbstractDataset;
import gaia.cu1.tools.graphics.projection.Projection;

import org.jfree.data.DomainOrder;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XYZDataset<T extends XYZDataItem> implements org.jfree.data.xy.XYZDataset
{
    private static Logger log = LoggerFactory.getLogger(XYZDataset.class);

    private final AbstractDataset<T> myDataset;

    /**
     * When null, x and y are returned as the raw item values.
     */
    private Projection proj = null;

    public XYZDataset(final AbstractDataset<T> dataset, final Projection proj)
    {
        super();
        this.myDataset = dataset;
        this.proj = proj;
    }

    public Number getZ(final int series, final int index)
    {
        return new Double(this.getZValue(series, index));
    }

    public double getZValue(final int series, final int index)
    {
        final T dataItem = this.myDataset.get(index);
        // A null item yields NaN instead of a z value.
        if (dataItem == null)
        {
            return Double.NaN;
        }
        return this.myDataset.get(index).getZ();
    }

    public DomainOrder getDomainOrder()
    {
        // Reported as ascending whatever order the stored x values are in.
        return DomainOrder.ASCENDING;
    }

    public int getItemCount(final int series)
    {
        return this.myDataset.size();
    }

    public Number getX(final int series, final int item)
    {
        return new Double(this.getXValue(series, item));
    }

    public double getXValue(final int series, final int item)
    {
        double[] xy = null;

        if (this.proj == null)
        {
            return this.myDataset.get(item).getX();
        }
        final T dataItem = this.myDataset.get(item);

        final double x = dataItem.getX();
        final double y = dataItem.getY();

        // The projection maps the (x, y) pair jointly, so both coordinates are read and only xy[0]
        // is kept; getYValue projects the same pair again and keeps xy[1].
        xy = this.proj.project(x, y);

        return xy[0];

    }

    public Number getY(final int series, final int item)
    {
        return new Double(this.getYValue(series, item));
    }

    public double getYValue(final int series, final int item)
    {
        double[] xy = null;

        if (this.proj == null)
        {
            return this.myDataset.get(item).getY();
        }

        final double x = this.myDataset.get(item).getX();
        final double y = this.myDataset.get(item).getY();

        xy = this.proj.project(x, y);

        return xy[1];

    }

    public int getSeriesCount()
    {
        return 1;
    }

    public Comparable<?> getSeriesKey(final int series)
    {
        // The wrapped dataset's key is the key of the only series; indexOf matches that key alone,
        // returning 0, and gives -1 for anything else.
        return this.myDataset.getKey();
    }

    public void addChangeListener(final DatasetChangeListener arg0)
    {

    }

    @SuppressWarnings("unchecked")
    public int indexOf(final Comparable arg0)
    {
        if (this.myDataset.getKey().equals(arg0))
        {
            return 0;
        }
        else
        {
            return -1;
        }
    }

    public DatasetGroup getGroup()
    {
        return null;
    }

    public void removeChangeListener(final DatasetChangeListener arg0)
    {

    }

    public void setGroup(final DatasetGroup arg0)
    {

    }

}
