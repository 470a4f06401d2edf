package gaia.cu1.tools.graphics.jfree.chart.plot;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * The XY plot of the sky projections, which the plotter lays out with hidden axes and a projected
 * grid (see JFreeChartCustomizer.customizePlotForCoordProjection).
 */
public class XYPlot extends org.jfree.chart.plot.XYPlot {
	private static final long serialVersionUID = 1L;

	public XYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
		super(dataset, domainAxis, rangeAxis, renderer);
	}

	/**
	 * @param drawOutline whether the border around the data area is drawn
	 */
	public void setDrawOutline(boolean drawOutline) {
		setOutlineVisible(drawOutline);
	}
}
