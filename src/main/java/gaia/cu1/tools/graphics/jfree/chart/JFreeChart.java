package gaia.cu1.tools.graphics.jfree.chart;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.jfree.chart.block.LengthConstraintType;
import org.jfree.chart.block.RectangleConstraint;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.title.Title;
import org.jfree.data.Range;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.Size2D;
import org.jfree.ui.VerticalAlignment;

/**
 * An overriding of this JFreeChart design "feature". Since we may display text
 * with size greater that the plot area - we allow the plot area to extend the
 * graphics area.
 */
public class JFreeChart extends org.jfree.chart.JFreeChart {

    /**
     * Creates a new chart based on the supplied plot.
     * 
     * @param plot
     *            the plot for the chart.
     */
    public JFreeChart(Plot plot) {
        super(plot);
    }

    /**
     * Expand the plot area to the size of the chart area based on the titles
     * that might be printed on top.
     * 
     * @param g2
     *            the graphics device for the chart drawing.
     * @param plotArea
     *            the plot area before expansion.
     */
    public void expandPlotToChartArea(Graphics2D g2, Rectangle2D plotArea) {

        // Add the area of any subtitles
        for (int ti = getSubtitles().size() - 1; ti >= 0; ti--) {
            // Subtitles are visited from last to first, then the main title. Each visible title
            // widens or heightens plotArea, so later titles are arranged against the already
            // enlarged rectangle.
            Title currentTitle = (Title) getSubtitles().get(ti);
            if (currentTitle.isVisible()) {
                expandWithTitleArea(g2, plotArea, currentTitle);
            }
        }
        if (getTitle() != null && getTitle().isVisible()) {
            expandWithTitleArea(g2, plotArea, getTitle());
        }
        // Padding is added last and only to width and height. x and y stay put, so the area grows
        // right and down. Example: 400x300 with a 20-high top title and padding 4 on every side
        // becomes 408x328.
        plotArea.setRect(plotArea.getX(), plotArea.getY(),
                plotArea.getWidth() + getPadding().getLeft() + getPadding().getRight(),
                plotArea.getHeight() + getPadding().getTop() + getPadding().getBottom());
    }

    /**
     * Enlarges the rectangle by the width (left or right title) or height (top
     * or bottom title) required for the title.
     * 
     * @param g2
     *            the graphics device.
     * @param rect
     *            the chart rectangle.
     * @param title
     *            the title.
     */
    private void expandWithTitleArea(Graphics2D g2, Rectangle2D rect, Title title) {

        Rectangle2D titleArea = new Rectangle2D.Double();

        RectangleEdge position = title.getPosition();
        double ww = rect.getWidth();
        double hh = rect.getHeight();
        double width = rect.getWidth();
        double height = rect.getHeight();
        // The title may take any size from zero up to the current rectangle's width and height.
        RectangleConstraint constraint = new RectangleConstraint(ww, new Range(0.0, ww), LengthConstraintType.RANGE,
                hh, new Range(0.0, hh), LengthConstraintType.RANGE);

        // Access the superclass's non-public method via reflection
        Method createAlignedRectangle2DMethod = null;
        try {
            // createAlignedRectangle2D is not public in the library chart class, so it is looked
            // up by reflection and made accessible. If the lookup or call fails, the failure is
            // rethrown unchecked.
            createAlignedRectangle2DMethod = getClass().getSuperclass().getDeclaredMethod("createAlignedRectangle2D",
                    Size2D.class, Rectangle2D.class, HorizontalAlignment.class, VerticalAlignment.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        }
        createAlignedRectangle2DMethod.setAccessible(true);

        // Top and bottom titles add their arranged height; left and right titles add their width.
        // Any other position leaves the rectangle unchanged.
        if (position == RectangleEdge.TOP) {
            Size2D size = title.arrange(g2, constraint);
            try {
                titleArea = (Rectangle2D) createAlignedRectangle2DMethod.invoke(this, size, rect,
                        title.getHorizontalAlignment(), VerticalAlignment.TOP);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            height += size.height;
        } else if (position == RectangleEdge.BOTTOM) {
            Size2D size = title.arrange(g2, constraint);
            try {
                titleArea = (Rectangle2D) createAlignedRectangle2DMethod.invoke(this, size, rect,
                        title.getHorizontalAlignment(), VerticalAlignment.BOTTOM);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            height += size.height;
        } else if (position == RectangleEdge.RIGHT) {
            Size2D size = title.arrange(g2, constraint);
            try {
                titleArea = (Rectangle2D) createAlignedRectangle2DMethod.invoke(this, size, rect,
                        HorizontalAlignment.RIGHT, title.getVerticalAlignment());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            width += size.width;
        } else if (position == RectangleEdge.LEFT) {
            Size2D size = title.arrange(g2, constraint);
            try {
                titleArea = (Rectangle2D) createAlignedRectangle2DMethod.invoke(this, size, rect,
                        HorizontalAlignment.LEFT, title.getVerticalAlignment());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (IllegalArgumentException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
            width += size.width;
        }
        // The origin is kept, so only the size changes, and the caller's rectangle is modified in
        // place.
        rect.setRect(rect.getX(), rect.getY(), width, height);
    }
}
