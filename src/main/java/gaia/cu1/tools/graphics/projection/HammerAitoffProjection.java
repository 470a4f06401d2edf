package gaia.cu1.tools.graphics.projection;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.graphics.dataset.XYDataItem;

/**
 * Hammer-Aitoff projection with a movable central longitude; the central latitude is fixed at 0.
 * Projected x lies in [center-PI, center+PI] and y lies in [-PI/2, PI/2].
 */
public class HammerAitoffProjection implements Projection
{

    private final static double PI = BasicParam.Nature.PI_CONSTANT;

    private final static double PRECISION = 1e-07;

    private double xCenter = 0.0;

    private final double yCenter = 0.0;

    private double xmin = -PI;

    private double xmax = PI;

    private double ymin = -0.5 * PI;

    private double ymax = 0.5 * PI;

    public HammerAitoffProjection()
    {
        super();
    }

    /**
     * The bounds move with the center and stay 2*PI wide. For example, c = 1 gives x in [1-PI,
     * 1+PI].
     */
    public void setCenter(final double c)
    {
        this.xCenter = c;
        this.xmin = this.xCenter - PI;
        this.xmax = this.xCenter + PI;
        this.ymin = this.yCenter - 0.5 * PI;
        this.ymax = this.yCenter + 0.5 * PI;
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.graphics.projection.Projection#getXMin()
     */
    @Override
    public double getXMin()
    {
        return this.xmin;
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.graphics.projection.Projection#getXMax()
     */
    @Override
    public double getXMax()
    {
        return this.xmax;
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.graphics.projection.Projection#getYMin()
     */
    @Override
    public double getYMin()
    {
        return this.ymin;
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.graphics.projection.Projection#getYMax()
     */
    @Override
    public double getYMax()
    {
        return this.ymax;
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.graphics.projection.Projection#getType()
     */
    @Override
    public ProjectionType getType()
    {
        return ProjectionType.HAMMERAITOFF;
    }

    /* (non-Javadoc)
     * @see gaia.cu1.tools.graphics.projection.Projection#project(gaia.cu1.tools.graphics.dataset.XYDataItem)
     */
    @Override
    public XYDataItem project(final XYDataItem dataItem)
    {
        double[] xy = null;
        final double x = dataItem.getX();
        final double y = dataItem.getY();
        // A NaN latitude passes through unprojected, so NaN separator items still break the drawn
        // lines.
        if (Double.isNaN(y))
        {
            return dataItem;
        }
        xy = project(x, y);
        // The given item is changed in place and the same instance is returned.
        dataItem.setX(xy[0]);
        dataItem.setY(xy[1]);
        return dataItem;
    }

    /**
     * Hammer-Aitoff equal-area projection of a longitude/latitude pair given in radians.
     * <p>
     * Longitudes are first wrapped into the range centred on the central longitude, then the
     * projected values are scaled by 0.5 pi and shifted by the centre of the map.
     * This class also provides the inverse mapping (see {@link #deproject(double, double)}).
     * </p>
     */
    @Override
    public double[] project(double x, final double y)
    {

        final double two_rad = 2.0 * PI;
        final double half_rad = 0.5 * PI;

        /* Wrap the longitude into the range [xCenter - PI, xCenter + PI] */
        final double right_side = xCenter + PI;
        final double left_side = -PI + xCenter;
        // Only one 2*PI shift is applied, so input more than 2*PI outside the range stays outside.
        // PRECISION keeps a point lying on an edge from jumping to the opposite side. For example,
        // with center 0, x = 4 becomes 4 - 2*PI, about -2.283.
        if ((x - right_side) > HammerAitoffProjection.PRECISION)
        {
            x -= two_rad;
        }
        else if ((left_side - x) > HammerAitoffProjection.PRECISION)
        {
            x += two_rad;
        }

        final double[] xy = new double[2];

        // Before scaling, x lies in [-2, 2] and y in [-1, 1]. Example: (PI, 0) with center 0 gives
        // z = PI/2, d = 1 and x = 2, which scales to PI. (0, PI/2) gives c = 0, d = 1 and y = 1,
        // which scales to PI/2.
        final double c = Math.cos(y);
        final double z = 0.5 * (x - this.xCenter);
        final double d = Math.sqrt(1.0 + c * Math.cos(z));
        xy[0] = 2.0 * c * Math.sin(z) / d;
        xy[1] = Math.sin(y) / d;
        xy[0] *= half_rad;
        xy[1] *= half_rad;

        // Adjust x & y for central longitude & latitude
        xy[0] += this.xCenter;
        xy[1] += this.yCenter;

        return xy;
    }

    /**
     * Returns the longitude and latitude of a point (x, y) of the unscaled Hammer-Aitoff plane.
     *
     * @param x double, in [-2, 2]
     * @param y double, in [-1, 1]
     * @return double[] {longitude, latitude}
     */
    public double[] deproject(double x, double y)
    {
        // Takes the unscaled plane: to invert project, first remove the center and divide by
        // 0.5*PI. The returned longitude is relative to center 0.
        final double[] lonlat = new double[2];

        final double range_x = 2.0;
        final double range_y = 1.0;

        checkRange(x, -range_x, range_x);
        checkRange(y, -range_y, range_y);

        // Halving x makes x*x + y*y <= 1 the test for lying inside the ellipse; outside it the
        // asin arguments exceed 1. Example: (2, 0) gives s = 1, z = 1, latitude 0 and longitude
        // 2*asin(1) = PI.
        x = 0.5 * x;

        //Check for combination of x,y which will yield error
        final double s = x * x + y * y;
        checkMax(s, 1.0);

        /*compute z */
        final double z = Math.sqrt(2 - s);
        lonlat[1] = Math.asin(z * y);
        lonlat[0] = 2.0 * Math.asin((z * x) / Math.cos(lonlat[1]));
        return lonlat;
    }

    private void checkRange(final double v, final double min, final double max)
    {
        // NaN passes both checks, because any comparison with NaN is false.
        if ((v < min) || (v > max))
        {
            throw new IllegalArgumentException("Input values are incompatible with Hammer-Aitoff coordinate representation.");
        }
    }

    private void checkMax(final double v, final double max)
    {
        if (v > max)
        {
            throw new IllegalArgumentException("Input values are incompatible with Hammer-Aitoff coordinate representation.");
        }
    }

}
