/*
 * Lists the supported map projections, each with a plot axis ratio and a precomputed graticule
 * dataset; HAMMERAITOFF uses a 2:1 ratio. The graticule is built once when the enum initialises,
 * and the same XYDatasetImpl instance is returned to every caller. It holds meridians and
 * parallels in radians as runs of points separated by NaN latitudes.
 */
package gaia.cu1.tools.graphics.projection;

import gaia.cu1.params.BasicParam;
import gaia.cu1.tools.graphics.datasetimpl.XYDataItemImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.util.DatasetLines;

import java.awt.Color;

public enum ProjectionType
{
    HAMMERAITOFF(2.0f, new GridLines());

    private float axisRatio;

    private XYDatasetImpl gridLines;

    ProjectionType(final float axisRatio, final XYDatasetImpl gridLines)
    {
        this.axisRatio = axisRatio;
        this.gridLines = gridLines;

    }

    public float getAxisRatio()
    {
        return this.axisRatio;
    }

    public XYDatasetImpl getGridLines()
    {
        return this.gridLines;
    }

    static class GridLines extends XYDatasetImpl
    {
        private static final long serialVersionUID = 1L;

        private final double lonStep = 20.0;

        private final double latStep = 10.0;

        public GridLines()
        {
            super("Grid lines");

            // Draw longitude lines every 20 degrees
            for (int i = -180; i < 181; i += lonStep)
            {
                // Each meridian has 181 points, one per degree from -90 to 90; the outer loop's
                // int += double step visits -180, -160, ..., 180, giving 19 meridians.
                for (int j = -90; j < 91; ++j)
                {
                    final double[] xy = { i * BasicParam.Nature.DEGREE_RADIAN,
                            j * BasicParam.Nature.DEGREE_RADIAN };
                    add(new XYDataItemImpl(xy[0], xy[1]));
                }
                // A NaN latitude ends the run, and HammerAitoffProjection.project returns such an
                // item unchanged.
                add(new XYDataItemImpl(i * BasicParam.Nature.DEGREE_RADIAN, Double.NaN));
            }

            // Draw the longitude line just below 360 degrees

            for (int j = -90; j < 91; ++j)
            {
                // Adds one more meridian at 359.9 degrees, sampled the same way.
                final double[] xy = { 359.9 * BasicParam.Nature.DEGREE_RADIAN,
                        j * BasicParam.Nature.DEGREE_RADIAN };
                add(new XYDataItemImpl(xy[0], xy[1]));
            }
            add(new XYDataItemImpl(359.9 * BasicParam.Nature.DEGREE_RADIAN, Double.NaN));


            // Draw latitude lines every 10 degrees
            for (int i = -90; i < 91; i += latStep)
            {
                for (int j = -179; j < 180; ++j)
                {
                    // Longitude 0 becomes a NaN break, so each parallel is stored as two runs,
                    // -179..-1 and 1..179 degrees; there are 19 parallels from -90 to 90.
                    if (j == 0)
                    {
                        add(new XYDataItemImpl(0.0, Double.NaN));
                    }
                    else
                    {
                        final double[] xy = { j * BasicParam.Nature.DEGREE_RADIAN,
                                i * BasicParam.Nature.DEGREE_RADIAN };
                        add(new XYDataItemImpl(xy[0], xy[1]));
                    }
                }
                add(new XYDataItemImpl(0.0, Double.NaN));
            }

            // The lines are drawn thin and light grey, without markers, and are left out of the
            // legend.
            setShapeVisible(false);
            setLineVisible(true);

            setLineStroke(DatasetLines.solidLine(0.7f));
            setColor(Color.lightGray);

            setVisibleInLegend(false);
        }
    };

}
