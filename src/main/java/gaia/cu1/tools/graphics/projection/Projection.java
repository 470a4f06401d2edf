package gaia.cu1.tools.graphics.projection;

import gaia.cu1.tools.graphics.dataset.XYDataItem;

/**
 * Maps a longitude/latitude pair in radians to plot coordinates. getXMin..getYMax bound the
 * projected values.
 */
public interface Projection
{
    public double getXMin();

    public double getXMax();

    public double getYMin();

    public double getYMax();

    public XYDataItem project(XYDataItem dataItem);

    /**
     * Project the pair \<longitude-latitude\> so lambda (x=longitude) phi (y=latitude)
     *
     * @param x longitude to project
     * @param y latitude  to project.
     *
     */
    public double[] project(double x, double y);

    /**
     * Return the enum of the projection, to be used when is required a switch in the code
     *
     * @return the {@link ProjectionType}
     */
    public ProjectionType getType();
}
