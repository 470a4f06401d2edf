package gaia.cu1.tools.graphics.util;

import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.dataset.HistogramDataset;
import gaia.cu1.tools.graphics.dataset.PlottableDataset;
import gaia.cu1.tools.graphics.dataset.PlottableXYDataset;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.HistogramDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.Range;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYZDatasetImpl;
import gaia.cu1.tools.graphics.jfree.chart.renderer.xy.XYZLineAndShapeRenderer;
import gaia.cu1.tools.graphics.projection.Projection;
import gaia.cu1.tools.graphics.ui.GtPopUpMenu;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import jparsec.graph.TextLabel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.StandardTickUnitSource;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.PaintScale;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYBlockRenderer;
import org.jfree.chart.renderer.xy.XYErrorRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.PaintScaleLegend;
import org.jfree.chart.title.TextTitle;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;
import org.jfree.ui.TextAnchor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class allowing to customize generated {@link JFreeChart} with various properties. 
 * Handle the conversion to the specific layer classes as needed.
 * @see JFreeChartDatasetConverter
 */
public class JFreeChartCustomizer {	

	private static Logger log = LoggerFactory.getLogger(JFreeChartCustomizer.class);

	// Divine proportion = 2cos(pi / 5) = .5 (Sqrt[5] + 1) Golden ratio
	private static final double DIVINE_PROP = 0.5 * (Math.sqrt(5) + 1);
	/** The default outline color used for customization. */
	private static final Color DEFAULT_OUTLINE_COLOR = Color.gray;
	/** The default axis line width used for customization. */
	protected static final float DEFAULT_AXIS_WIDTH = 1.5f;
	/** The default axis stroke  used for customization . */
	protected static final BasicStroke DEFAULT_AXIS_STROKE = new BasicStroke(DEFAULT_AXIS_WIDTH);
	/** The default annotation font used for customization. */
	private static final Font DEFAULT_ANNOTATION_FONT = new Font("SansSerif", Font.PLAIN, 14);	
	/** The default tick length used for customization. */
	protected static final float DEFAULT_TICK_LENGTH = 4.0f;
	/** The default resolution of the healpix dataset. */
	protected static final int DEFAULT_HEALPIX_DEPTH = 6;
	/** The default width of the healpix dataset. */
	protected static final double DEFAULT_HEALPIX_WIDTH = 0.003;

	/**
	 * Empty private constructor: only static members.
	 */
	private JFreeChartCustomizer() {
	}	

	/**
	 * Adds to the given chart a color bar subtitle.
	 * @param chart The chart to customize.
	 * @param label The color bar label.
	 * @param font The label font to use.
	 * @param format The number format overriding label format. Default is no override.
	 * @param displayIntegerTickUnitsOnly TRUE to display integer ticks only. Default is the decimals automatically calculated.
	 * @param gradient The ColorScale object.
	 * @param axisType The axis type: linear or log for colorBar.
	 */
	public static void addColorBarToChart(JFreeChart chart, String label, Font font, NumberFormat format, boolean displayIntegerTickUnitsOnly, ColorScale gradient, Plotter.AxisType axisType) {
		NumberAxis scaleAxis = null;
		ValueAxis axis;
		// Any type other than LINEAR gives a logarithmic axis; a null type throws here.
		if(axisType.equals(Plotter.AxisType.LINEAR)) axis = new NumberAxis(label);
		else axis = new LogarithmicAxis(label);
		axis.setLabelFont(font);
		axis.setTickLabelFont(font);
		axis.setAxisLinePaint(Color.black);
		axis.setTickMarkPaint(Color.black);
		axis.setRange(gradient.getLowerBound(), gradient.getUpperBound());
		// Both branches create a NumberAxis (LogarithmicAxis extends it), so this cast holds for
		// either axis type.
		if (format != null) ((NumberAxis)axis).setNumberFormatOverride(format);
		axis.setStandardTickUnits(new StandardTickUnitSource());
		// Integer tick units replace the standard ones only when the override format prints 0.1 as
		// "0". new DecimalFormat("0") qualifies, "0.0" does not; without a format the standard
		// units stay.
		if(displayIntegerTickUnitsOnly && format != null && format.format(0.1).equals("0")) ((NumberAxis)axis).setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		// The legend takes colours from the gradient and values from the axis, whose range was set
		// to the gradient bounds above, so both cover the same span.
		PaintScaleLegend legend = new PaintScaleLegend(gradient, axis);
		legend.setAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
		legend.setAxisOffset(5.0);
		legend.setMargin(new RectangleInsets(5, 5, 5, 5));
		legend.setPadding(new RectangleInsets(10, 10, 10, 10));
		legend.setStripWidth(10);
		// On the right edge the strip is vertical; BOTTOM_OR_LEFT then places its axis on the left
		// side of the strip.
		legend.setPosition(RectangleEdge.RIGHT);
		legend.setBackgroundPaint(Color.white);
		chart.addSubtitle(legend);
	}

	/**
	 * Parses {@link PlottableDataset} and implement chart title from it. 
	 * <br> - Check null values.
	 * <br> - Customize title font.
	 * @see PlottableDataset
	 * @param chart The {@link JFreeChart} to customize.
	 * @param dataset The dataset used to build the chart.
	 * @param title If not null it will override the title from dataset.
	 * @param font If not null it will override the title font from dataset.
	 */
	public static void setChartTitle(JFreeChart chart, PlottableDataset dataset, String title, Font font) {		
		if(title==null) title = dataset.getTitle();
		if(font==null) font = dataset.getTitleFont();
		TextTitle tt = new TextTitle(title, font);
		chart.setTitle(tt);
	}

	/**
	 * Parses {@link PlottableDataset} series to customize the chart legend.
	 * If legend is hidden for all series it removes it from the chart. 
	 * @see PlottableDataset
	 * @param chart The {@link JFreeChart} to customize.
	 * @param font The legend item font.
	 */
	public static void customizeChartLegend(JFreeChart chart, Font font) {
		// Only the primary renderer and the plot's series count are consulted, so series of added
		// datasets such as a projection grid do not keep the legend.
		XYItemRenderer renderer = chart.getXYPlot().getRenderer();
		int nSeries = chart.getXYPlot().getSeriesCount();
		boolean isAnySeriesVisible = false;
		for (int i = 0; i < nSeries; i++) {
			if (renderer.isSeriesVisibleInLegend(i)){
				isAnySeriesVisible = true;
			}
		}
		// With no series at all the loop never runs and the legend is removed.
		if (!isAnySeriesVisible){
			chart.removeLegend();
		}
		else {
			// Customize appearance of default legend
			chart.getLegend().setItemFont(font);
		}
	}

	/**
	 * Adds extra abscissa axis to {@link XYPlot} and customize it.
	 * @param plot The plot receiving the extra axis.
	 * @param extraAbscissaAxis The NumberAxis to add to the plot.
	 * @param extraAbscissaTickUnit The tick spacing for extra abscissa axis. Default is auto-tick.
	 * @param extraAbscissaFont The tick font for extra abscissa axis.
	 * @see XYPlot 
	 * @see NumberAxis
	 * @see NumberTickUnit
	 * @see Font
	 */
	@SuppressWarnings("unchecked")
	public static <T extends XYPlot> void customizePlotForExtraAbscissa(T plot, NumberAxis extraAbscissaAxis, NumberTickUnit extraAbscissaTickUnit, Font extraAbscissaFont){
		customizeAxis(extraAbscissaAxis, extraAbscissaTickUnit, extraAbscissaFont);
		// The extra axis goes at index 1, leaving the primary axis at index 0; nothing here maps a
		// dataset to it.
		plot.setDomainAxis(1, extraAbscissaAxis);
		plot.setDomainAxisLocation(1, AxisLocation.TOP_OR_RIGHT);
	}
	
	/**
	 * Adds extra ordinate axis to {@link XYPlot} and customize it.
	 * @param plot The plot receiving the extra axis
	 * @param extraOrdinateAxis The NumberAxis to add to the plot
	 * @param extraOrdinateTickUnit The tick spacing for extra ordinate axis. Default is auto-tick
	 * @param extraOrdinateFont The tick font for extra ordinate axis
	 * @see XYPlot 
	 * @see NumberAxis
	 * @see NumberTickUnit
	 * @see Font
	 */
	@SuppressWarnings("unchecked")
	public static <T extends XYPlot> void customizePlotForExtraOrdinate(T plot, NumberAxis extraOrdinateAxis, NumberTickUnit extraOrdinateTickUnit, Font extraOrdinateFont){
		customizeAxis(extraOrdinateAxis, extraOrdinateTickUnit, extraOrdinateFont);
		// Same layout as the extra abscissa: index 1, opposite the primary axis.
		plot.setRangeAxis(1, extraOrdinateAxis);
		plot.setRangeAxisLocation(1, AxisLocation.TOP_OR_RIGHT);
	}

	/**
	 * Sets common values to given axis.
	 * @param axis The axis to set.
	 * @param tickUnit The tick spacing for the axis. Default is auto-tick.
	 * @param font The label and tick font for the axis.
	 * @see NumberAxis
	 * @see NumberTickUnit
	 */
	private static void customizeAxis(NumberAxis axis, NumberTickUnit tickUnit , Font font) {
		axis.setTickMarkPaint(Color.BLACK);
		axis.setTickMarkStroke(DEFAULT_AXIS_STROKE);
		axis.setTickMarkOutsideLength(DEFAULT_TICK_LENGTH);
		axis.setLabelFont(font);
		axis.setTickLabelFont(font);
		// Setting a tick unit turns off automatic tick unit selection; with null the axis keeps
		// choosing its own.
		if (tickUnit!=null) axis.setTickUnit(tickUnit);
	}

	/**
	 * Adds pop up menu to the JFreeChart display. 
	 * @see GtPopUpMenu
	 * @param panel The ChartPanel to be changed
	 */
	public static void customizeChartPanel(ChartPanel panel) {
		log.debug("Adding custom pop-up menu");		 
		panel.setPopupMenu(new GtPopUpMenu(panel));
	}

	/**
	 * Sets the chart background paint.
	 * @param chart The chart to customize.
	 * @param color The new background paint.
	 * @see JFreeChart#setBackgroundPaint(Paint)
	 */
	public static void customizeChartBackground(JFreeChart chart, Paint color) {
		chart.setBackgroundPaint(color);
	}
	
	/**
	 * Customize plot for map with number axis tick unit having 1/10 of the current domain axis range upper bound.
	 * @see DatasetRenderingOrder
	 * @see NumberTickUnit
	 * @see NumberAxis
	 * @param plot The plot to customize.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends XYPlot> void customizePlotForMap(T plot) {
		// Both axes get a tick of floor(upper / 10) taken from the domain axis. An upper bound of
		// 360 gives 36 on x and y alike; a bound below 10 gives 0.
		double max = ((NumberAxis)plot.getDomainAxis()).getRange().getUpperBound();		
		((NumberAxis) plot.getDomainAxis()).setTickUnit(new NumberTickUnit(Math.floor(max/10)));
		((NumberAxis) plot.getRangeAxis()).setTickUnit(new NumberTickUnit(Math.floor(max/10)));
		// FORWARD draws datasets in index order, so higher indices end up on top.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
	}


	/**
	 * Removes axes and adds 2D projected grid to {@link XYPlot}.
	 * <br> - Removes domain and range axes gridlines
	 * <br> - Adds annotations for coordinates grid surrounding the custom grid
	 * <br> - Customize and add 2D projected grid to XYPlot.
	 * @param plot The plot receiving the grid
	 * @param proj The projection determining grid type
	 * @param lonUnit The unit of longitude as defined in LongitudeUnit enumeration
	 * @param latUnit The unit of latitude as defined in LatitudeUnit enumeration
	 * @see XYPlot 
	 * @see NumberAxis 
	 * @see XYTextAnnotation
	 * @see Font
	 */
	@SuppressWarnings("unchecked")
	public static <T extends gaia.cu1.tools.graphics.jfree.chart.plot.XYPlot> void customizePlotForCoordProjection(T plot, Projection proj, LongitudeUnit lonUnit, LatitudeUnit latUnit) {		
		// proj is dereferenced here, so it must be non-null.
		double xmin = proj.getXMin();
		double xmax = proj.getXMax();
		double ymin = proj.getYMin();
		double ymax = proj.getYMax();
		// Each side gets a margin of a tenth of the extent, and the labels below sit inside these
		// margins. For example, x from -3 to 3 gives xMargin 0.6 and an axis range of -3.6 to 3.6.
		double xMargin = (xmax - xmin) / 10;
		double yMargin = (ymax - ymin) / 10;
		double xcen = (xmax + xmin) * 0.5;
		double ycen = (ymax + ymin) * 0.5;

		// Customize range axis
		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();	
		rangeAxis.setRange(ymin - yMargin, ymax + yMargin);
		// Customize domain axis
		NumberAxis domainAxis = (NumberAxis)plot.getDomainAxis();
		domainAxis.setRange(xmin - xMargin, xmax + xMargin);
		// Inverted, so xmax is drawn at the left edge and xmin at the right.
		domainAxis.setInverted(true);
		plot.setDomainGridlinesVisible(false);
		plot.setRangeGridlinesVisible(false);		
		// The axes are hidden but keep their labels and fonts, which the annotations reuse.
		plot.getDomainAxis().setVisible(false);
		plot.getRangeAxis().setVisible(false);

		XYTextAnnotation annotation = null;
		Font font = DEFAULT_ANNOTATION_FONT;
		// Abscissa axis label
		annotation = new XYTextAnnotation(plot.getDomainAxis().getLabel(), xcen, ymin - .95 * yMargin);
		annotation.setFont(plot.getDomainAxis().getLabelFont());
		annotation.setTextAnchor(TextAnchor.BOTTOM_CENTER);
		plot.addAnnotation(annotation);
		//Ordinate axis label
		annotation = new XYTextAnnotation(plot.getRangeAxis().getLabel(), xmax + 0.75*xMargin, ycen);
		annotation.setFont(plot.getRangeAxis().getLabelFont());
		annotation.setTextAnchor(TextAnchor.TOP_CENTER);
		annotation.setRotationAngle(-Math.PI/2);
		plot.addAnnotation(annotation);
		//Abscissa right limit
		annotation = new XYTextAnnotation(String.format("%4.0f", xmax * lonUnit.radToUnit()), xmax + 0.15*xMargin, ycen);
		annotation.setFont(font);
		annotation.setTextAnchor(TextAnchor.CENTER_RIGHT);
		plot.addAnnotation(annotation);
		//Abscissa left limit
		annotation = new XYTextAnnotation(String.format("%4.0f", xmin * lonUnit.radToUnit()), xmin - 0.05*xMargin, ycen);
		annotation.setFont(font);
		annotation.setTextAnchor(TextAnchor.CENTER_LEFT);
		plot.addAnnotation(annotation);
		//Ordinate down limit
		annotation = new XYTextAnnotation(String.format("%4.0f", ymin * latUnit.radToUnit()), xcen, ymin - 0.07*yMargin);
		annotation.setFont(font);
		annotation.setTextAnchor(TextAnchor.TOP_CENTER);
		plot.addAnnotation(annotation);
		// Ordinate up limit
		annotation = new XYTextAnnotation(String.format("%4.0f", ymax * latUnit.radToUnit()), xcen, ymax + 0.07*yMargin);
		annotation.setFont(font);
		annotation.setTextAnchor(TextAnchor.BOTTOM_CENTER);
		plot.addAnnotation(annotation);

		// Border without space on each side
		plot.setDrawOutline(false);

		if (proj != null) {
			// Reset for the grid
			int gridId = plot.getDatasetCount();
			XYDatasetImpl grid = proj.getType().getGridLines();
			plot.setDataset(gridId, JFreeChartDatasetConverter.convertXYDataset(grid, proj));
			XYLineAndShapeRenderer rr = new XYLineAndShapeRenderer(true, false);

			rr.setSeriesOutlinePaint(0, DEFAULT_OUTLINE_COLOR);
			rr.setSeriesPaint(0, grid.getColor());
			rr.setSeriesFillPaint(0, grid.getColor());
			rr.setSeriesLinesVisible(0, grid.getLineVisible());
			rr.setSeriesStroke(0, grid.getLineStroke());
			rr.setSeriesShapesVisible(0, grid.getShapeVisible());
			rr.setSeriesShape(0, grid.getShape());
			rr.setSeriesVisibleInLegend(0, grid.getVisibleInLegend());
			// Grid need to be rendered after other datasets
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

			// customizePlot sets REVERSE order, so calling it after this method draws the grid
			// beneath the other datasets.
			plot.setRenderer(gridId, rr);
		}
	}

	/**
	 * Customize plot for histogram: the range axis auto range includes zero and
	 * the foreground alpha is set.
	 * @param plot The plot to customize.
	 * @param histogramBarAlpha The foreground alpha of the plot.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends XYPlot> void customizePlotForHistogram(T plot, float histogramBarAlpha) {
		// The range axis must be a NumberAxis; a LogarithmicAxis also qualifies.
		NumberAxis axis = (NumberAxis) plot.getRangeAxis();
		axis.setAutoRangeIncludesZero(true);
		// Foreground alpha applies to every renderer on the plot, not only to the bars.
		plot.setForegroundAlpha(histogramBarAlpha);
	}

	/**
	 * Customize renderer: color and layer visibility.
	 * @param renderer The renderer to customize.
	 * @param ds The dataset to update the renderer from.
	 */
	public static void customizeRenderer(XYItemRenderer renderer, PlottableDataset ds) {
		// Only series 0 is styled; any further series keep the renderer defaults.
		renderer.setSeriesOutlinePaint(0, DEFAULT_OUTLINE_COLOR);
		renderer.setSeriesOutlineStroke(0, DEFAULT_AXIS_STROKE);
		renderer.setSeriesPaint(0, ds.getColor());
		renderer.setSeriesVisibleInLegend(0, ds.getVisibleInLegend());
	}

	/**
	 * Customize renderer for XY Dataset: shape, line, point visibility and style.
	 * @see #customizeRenderer
	 * @param r The renderer to customize.
	 * @param ds The dataset to update the renderer from.
	 * @param isShapeOutlineVisible If true visible
	 */
	public static void customizeRendererForXYDataset(XYLineAndShapeRenderer r, PlottableXYDataset ds, boolean isShapeOutlineVisible) {
		customizeRenderer(r, ds);
		// When true, shape outlines are drawn in the gray outline paint set by customizeRenderer
		// rather than in the series colour.
		r.setUseOutlinePaint(isShapeOutlineVisible);
		r.setDrawOutlines(isShapeOutlineVisible);
		r.setBaseShapesFilled(true);
		r.setSeriesShape(0, ds.getShape());
		r.setSeriesStroke(0, ds.getLineStroke());
		r.setSeriesShapesVisible(0, ds.getShapeVisible());
		r.setSeriesLinesVisible(0, ds.getLineVisible());
	}

	/**
	 * Customize the Renderer for the ColorScale theme.
	 * @param gradient The color scale object used for renderer customization.
	 * @see XYBlockRenderer
	 * @see ColorScale
	 */
	public static XYBlockRenderer getRendererForMap(ColorScale gradient) {
		XYBlockRenderer r = new XYBlockRenderer();
		r.setPaintScale(gradient);
		// Blocks are one data unit square, centred on each item.
		r.setBlockHeight(1.0);
		r.setBlockWidth(1.0);
		return r;
	}

	/**
	 * Customize the {@link XYBlockRenderer} for a {@link HealpixDatasetImpl}.
	 * @param ds The dataset to update the renderer from.
	 * @param proj The projection applied to the dataset.
	 * @param gradient If null defaults to colorScale.
	 * @see XYBlockRenderer
	 * @see ColorScale
	 */
	public static XYBlockRenderer getRendererForHealpixDataset(HealpixDatasetImpl ds, Projection proj, PaintScale gradient) {
		XYBlockRenderer r = new XYBlockRenderer();
		r.setSeriesVisibleInLegend(0, ds.getVisibleInLegend());
		double xmin = proj.getXMin();
		double xmax = proj.getXMax();
		// A null gradient falls back to the dataset's own colour scale.
		if(gradient==null) gradient = ds.getColorScale();
		r.setPaintScale(gradient);
		// Block size halves for each level above DEFAULT_HEALPIX_DEPTH and doubles for each level
		// below it: index 6 gives 0.003, 7 gives 0.0015 and 5 gives 0.006.
		int depthDiffWithDef = ds.getNSideIndex() - DEFAULT_HEALPIX_DEPTH;
		double width = DEFAULT_HEALPIX_WIDTH / Math.pow(2, depthDiffWithDef);
		r.setBlockHeight((xmax - xmin) * width);
		// Height is that fraction of the projection's x extent, and width is the golden ratio
		// (about 1.618) times the height. An extent of 4 at index 6 gives 0.012 by about 0.0194.
		r.setBlockWidth((xmax - xmin) * width * DIVINE_PROP);
		return r;
	}

	/**
	 * Customize the renderer for the histogram dataset.
	 * @param ds The dataset to update the renderer from.
	 * @param withHistogramBarOutline TRUE if outlined.
	 * @see XYBarRenderer
	 */
	public static XYBarRenderer getRendererForHistogramDataset(HistogramDataset<?> ds, boolean withHistogramBarOutline) {
		XYBarRenderer r = new XYBarRenderer();
		customizeRenderer(r,ds);
		r.setDrawBarOutline(withHistogramBarOutline);
		r.setBaseFillPaint(ds.getColor());
		r.setShadowVisible(false);
		// StandardXYBarPainter paints flat bars without a gradient; with the shadow off, bars show
		// only the series colour.
		r.setBarPainter(new StandardXYBarPainter());
		return r;
	}

	/**
	 * Customize the {@link XYLineAndShapeRenderer} for a {@link PlottableXYDataset}.
	 * @param ds The dataset to update the renderer from.
	 * @param isShapeOutlineVisible If true visible.
	 * @return r New renderer customized
	 * @see XYLineAndShapeRenderer
	 * @see PlottableXYDataset
	 */
	public static XYLineAndShapeRenderer getRendererForXYDataset(PlottableXYDataset ds, boolean isShapeOutlineVisible) {
		XYLineAndShapeRenderer r = new XYLineAndShapeRenderer();
		customizeRendererForXYDataset(r, ds, isShapeOutlineVisible);
		return r;
	}
	
	/**
	 * Customize the {@link XYErrorRenderer} for a {@link PlottableXYDataset}.
	 * @param ds 			The dataset to update the renderer from
	 * @param isShapeOutlineVisible If true visible
	 * @return r 			New XYErrorRenderer customized
	 * @see XYErrorRenderer
	 * @see PlottableXYDataset
	 */
	public static XYErrorRenderer getRendererForXYErrorDataset(PlottableXYDataset ds, boolean isShapeOutlineVisible) {
		XYErrorRenderer r = new XYErrorRenderer();
		customizeRendererForXYDataset(r, ds, isShapeOutlineVisible);
		return r;
	}

	/**
	 * Customize the {@link XYZLineAndShapeRenderer} for a {@link XYZDatasetImpl}.
	 * @param ds The dataset to update the renderer from
	 * @param isShapeOutlineVisible If true visible
	 * @param gradient The paint scale used for the fill paint
	 * @return r New XYZLineAndShapeRenderer customized
	 * @see XYZLineAndShapeRenderer
	 */
	public static XYZLineAndShapeRenderer getRendererForXYZDataset(XYZDatasetImpl ds, boolean isShapeOutlineVisible, PaintScale gradient) {
		XYZLineAndShapeRenderer r = new XYZLineAndShapeRenderer();
		customizeRendererForXYDataset(r, ds, isShapeOutlineVisible);
		// Called after customizeRendererForXYDataset so the fill gradient is added on top of the
		// series style. With useFillPaint on, shapes take their fill from it instead of the series
		// paint.
		r.setSeriesFillPaintGradient(0, ds, gradient);
		r.setUseFillPaint(true);
		return r;		
	}

	/**
	 * Adds a domain marker at the median of the histogram dataset.
	 * @param plot The plot receiving the marker.
	 * @param ds The dataset providing the median and the color.
	 */
	public static void addMarker(XYPlot plot, HistogramDatasetImpl ds) {
		// The marker goes on the primary domain axis at the dataset median, in the dataset colour.
		Marker marker = new ValueMarker(ds.getMedian());
		marker.setPaint(ds.getColor());
		plot.addDomainMarker(marker);
	}


	/**
	 * This method allows to override {@link PlottableDataset} parameters with the given ones
	 * when they are not null; otherwise the dataset parameters are used.
	 * @see Plotter
	 * Can handle multi axis and plot format.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends XYPlot> void customizePlot(T plot, PlottableDataset ds, Plotter.AxisType[] types,
			String abscissaLabel, String ordinateLabel, NumberFormat abscissaFormat, NumberFormat ordinateFormat,
			Font abscissaFont, Font ordinateFont, boolean displayIntegerTickUnitsOnly,
			Range abscissaRange, Range ordinateRange,
			boolean abscissaInverted, boolean ordinateInverted,
			NumberTickUnit abscissaTickUnit, NumberTickUnit ordinateTickUnit) { 
		// Re-ensure last is on the top
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);
		
		// Rebuild the axis as some properties cannot be modified otherwise        
		setAxis(plot, ds, types, abscissaLabel, ordinateLabel, abscissaFormat, ordinateFormat, abscissaFont, ordinateFont, 
				displayIntegerTickUnitsOnly,
				abscissaTickUnit, ordinateTickUnit);
		// setAxis puts new axis objects on the plot, so ranges, inversion and the tick mark
		// styling below must come after it or they would be lost with the old axes.
		setAxisRange(plot, abscissaRange, ordinateRange,
				abscissaInverted, ordinateInverted);

		// Tick marks and gridline strokes
		plot.getDomainAxis().setTickMarkPaint(Color.BLACK);
		plot.getDomainAxis().setTickMarkStroke(DEFAULT_AXIS_STROKE);
		plot.getDomainAxis().setTickMarkOutsideLength(DEFAULT_TICK_LENGTH);
		plot.getRangeAxis().setTickMarkPaint(Color.BLACK);
		plot.getRangeAxis().setTickMarkStroke(DEFAULT_AXIS_STROKE);
		plot.getRangeAxis().setTickMarkOutsideLength(DEFAULT_TICK_LENGTH);
		// The gridline stroke must be a BasicStroke. Only its width changes; cap, join and dash
		// pattern are kept.
		BasicStroke saveStroke = (BasicStroke) plot.getDomainGridlineStroke();
		BasicStroke newStroke = new BasicStroke(DEFAULT_AXIS_WIDTH, saveStroke.getEndCap(), saveStroke.getLineJoin(), saveStroke.getMiterLimit(), saveStroke.getDashArray(), saveStroke.getDashPhase());
		plot.setDomainGridlineStroke(newStroke);
		saveStroke = (BasicStroke) plot.getRangeGridlineStroke();
		newStroke = new BasicStroke(DEFAULT_AXIS_WIDTH, saveStroke.getEndCap(), saveStroke.getLineJoin(), saveStroke.getMiterLimit(), saveStroke.getDashArray(), saveStroke.getDashPhase());
		plot.setRangeGridlineStroke(newStroke);
	} 

	/**
	 * Sets the axis parameters from the overrides when they are enabled or from the dataset otherwise.
	 * <br> - Checks null input values.
	 * <br> - Checks integer NumberFormat.
	 * @param plot The XYPlot to customize.
	 * @param types Contains type for x and y axis.
	 * @param abscissaLabel The abscissa axis label.
	 * @param ordinateLabel The ordinate axis label.
	 * @param abscissaFormat The number format used for x axis.
	 * @param ordinateFormat The number format used for y axis.
	 * @param abscissaFont The x axis label font.
	 * @param ordinateFont The y axis label font.
	 * @param abscissaTickUnit The x axis tick unit override.
	 * @param ordinateTickUnit The y axis tick unit override.
	 * @see XYPlot
	 * @see Plotter.AxisType
	 * @see NumberFormat
	 * @see Font
	 */
	private static void setAxis(XYPlot plot, PlottableDataset ds, Plotter.AxisType[] types,
			String abscissaLabel, String ordinateLabel,
			NumberFormat abscissaFormat, NumberFormat ordinateFormat,
			Font abscissaFont, Font ordinateFont,
			boolean displayIntegerTickUnitsOnly,
			NumberTickUnit abscissaTickUnit, NumberTickUnit ordinateTickUnit) {
		// MANAGE NULL OR EMPTY INPUT STRING		
		if (abscissaLabel == null) abscissaLabel = ds.getAbscissaAxisLabel();
		if (ordinateLabel == null) ordinateLabel = ds.getOrdinateAxisLabel();		
		// types must hold at least two entries: [0] for x, [1] for y. Only LOGARITHMIC gives a log
		// axis; any other value gives a linear one.
		if (types == null) types = ds.getAxisType();
		if (abscissaFormat == null) abscissaFormat = ds.getAbscissaAxisFormat();
		if (ordinateFormat == null) ordinateFormat = ds.getOrdinateAxisFormat();
		if (abscissaFont == null) abscissaFont = ds.getAbscissaAxisFont();
		if (ordinateFont == null) ordinateFont = ds.getOrdinateAxisFont();
		if(types[0] == Plotter.AxisType.LOGARITHMIC) plot.setDomainAxis(new LogarithmicAxis((new TextLabel(abscissaLabel).getText())));
		else plot.setDomainAxis(new NumberAxis((new TextLabel(abscissaLabel).getText())));
		if(types[1] == Plotter.AxisType.LOGARITHMIC) plot.setRangeAxis(new LogarithmicAxis((new TextLabel(ordinateLabel).getText())));
		else plot.setRangeAxis(new NumberAxis((new TextLabel(ordinateLabel).getText())));
		// Both axis classes created above are NumberAxis instances (LogarithmicAxis extends it),
		// so these casts hold.
		if (abscissaFormat != null) {
			((NumberAxis)plot.getDomainAxis()).setNumberFormatOverride(abscissaFormat);
			// Integer ticks are used only when the format prints 0.1 as "0", meaning it shows no
			// decimals.
			if(displayIntegerTickUnitsOnly && abscissaFormat.format(0.1).equals("0")) ((NumberAxis)plot.getDomainAxis()).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		}
		if (ordinateFormat != null) {
			((NumberAxis)plot.getRangeAxis()).setNumberFormatOverride(ordinateFormat);
			if(displayIntegerTickUnitsOnly && ordinateFormat.format(0.1).equals("0")) ((NumberAxis)plot.getRangeAxis()).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		}
		// An explicit tick unit turns off automatic tick selection, so any integer tick units
		// chosen above no longer apply.
		if (abscissaTickUnit != null) ((NumberAxis)plot.getDomainAxis()).setTickUnit(abscissaTickUnit);
		if (ordinateTickUnit != null) ((NumberAxis)plot.getRangeAxis()).setTickUnit(ordinateTickUnit);
		plot.getDomainAxis().setLabelFont(abscissaFont);
		plot.getDomainAxis().setTickLabelFont(abscissaFont);
		plot.getRangeAxis().setLabelFont(ordinateFont);
		plot.getRangeAxis().setTickLabelFont(ordinateFont);
	}

	/**
	 * Sets the given ranges as user-specified bounds on the axes, or switches auto-range on when not given.
	 * @param plot The XYPlot to customize.
	 * @param abscissaRange The x axis range, or null for auto-range.
	 * @param ordinateRange The y axis range, or null for auto-range.
	 * @param abscissaInverted TRUE to invert the x axis.
	 * @param ordinateInverted TRUE to invert the y axis.
	 * @see XYPlot
	 * @see Range
	 */
	private static void setAxisRange(XYPlot plot, 
			Range abscissaRange, Range ordinateRange,
			boolean abscissaInverted, boolean ordinateInverted) {
		ValueAxis axis = plot.getRangeAxis();        
		if(ordinateRange != null) {
			log.debug("Setting Y axis range");
			axis.setRange(ordinateRange.getLowerBound(), ordinateRange.getUpperBound());
		}
		else {
			log.debug("Switching Y axis auto-range on");
			// Auto-range without forced zero fits the axis to the data alone. The catch skips this
			// for axes that are not a NumberAxis.
			axis.setAutoRange(true);
			try {
				((NumberAxis)axis).setAutoRangeIncludesZero(false);
			}
			catch (java.lang.ClassCastException e) {/* Nothing to do when not a NumberAxis */}
		}
		// Auto-range is switched off so the axis keeps its current bounds while inverted instead
		// of recalculating them from the data.
		if(ordinateInverted) {
			log.debug("Inverting Y axis");
			axis.setAutoRange(false);
			axis.setInverted(true);
		}
		axis = plot.getDomainAxis();
		if(abscissaRange != null) {
			log.debug("Setting X axis range");
			axis.setRange(abscissaRange.getLowerBound(), abscissaRange.getUpperBound());
			// Specific pretty settings in case the range is one
			if(abscissaRange.getLength() == 1) {
				// For length 1: 0.1 floors to 0, and one loop pass gives 1.0, i = 1 and format
				// "0.00". The tick then becomes 0.5 * 10^-1 = 0.05, with two-decimal labels.
				double uglyTick = abscissaRange.getLength() / 10;
				double tick = Math.floor(uglyTick);
				int i = 0;
				String format = "0.0";
				// Each pass shifts one decimal place and adds one digit to the format until a
				// non-zero leading digit appears.
				while(tick == 0) {
					uglyTick *= 10;
					tick = Math.floor(uglyTick);
					format += "0";
					i++;
				}
				tick = .5 * Math.pow(10d, -i);
				// The LogAxis branch runs only for a domain axis that is not a NumberAxis.
				try {
					((NumberAxis)axis).setTickUnit(new NumberTickUnit(tick));
					((NumberAxis)axis).setNumberFormatOverride(new DecimalFormat(format));
				}
				catch (java.lang.ClassCastException e) {
					((LogAxis)axis).setTickUnit(new NumberTickUnit(tick));
					((LogAxis)axis).setNumberFormatOverride(new DecimalFormat(format));
				}
			}
		}
		else {
			log.debug("Switching X axis auto-range on");
			axis.setAutoRange(true);
			try {
				((NumberAxis)axis).setAutoRangeIncludesZero(false);
			}
			catch (java.lang.ClassCastException e) {/* Nothing to do when not a NumberAxis */}
		}
		if(abscissaInverted) {
			log.debug("Inverting X axis");
			axis.setAutoRange(false);
			axis.setInverted(true);
		}
	}

	/** 
	 * Create a logarithmic axis to replace the given one keeping its properties.
	 * @param oldAxis The axis object to replace.
	 * @return newAxis The new axis.
	 */
	public static LogarithmicAxis makeLogAxis(ValueAxis oldAxis) {
		// Only the label, fonts, tick label paint, tick mark stroke and tick mark length are
		// carried over; range, inversion, tick unit and number format start from defaults. The
		// tick mark stroke must be a BasicStroke.
		String saveLabel = oldAxis.getLabel();
		Font saveLabelFont = oldAxis.getLabelFont();
		Font saveTickLabelFont = oldAxis.getTickLabelFont();		
		Paint savePaintLabel = oldAxis.getTickLabelPaint();
		Paint savePaintMark = oldAxis.getTickMarkPaint();
		BasicStroke saveStroke = (BasicStroke) oldAxis.getTickMarkStroke();
		float saveLength = oldAxis.getTickMarkOutsideLength();
		LogarithmicAxis newAxis = new LogarithmicAxis(saveLabel);
		newAxis.setLabelFont(saveLabelFont);
		newAxis.setTickLabelFont(saveTickLabelFont);
		newAxis.setTickLabelPaint(savePaintLabel);
		newAxis.setTickMarkPaint(savePaintMark);
		newAxis.setTickMarkStroke(saveStroke);
		newAxis.setTickMarkOutsideLength(saveLength);
		return newAxis;
	}

	/** 
	 * Create a number axis to replace the given one keeping its properties.
	 * @param oldAxis The axis object to replace.
	 * @return newAxis The new axis.
	 */
	public static NumberAxis makeLinAxis(ValueAxis oldAxis) {
		// Same copy as makeLogAxis, producing a linear axis.
		String saveLabel = oldAxis.getLabel();
		Font saveLabelFont = oldAxis.getLabelFont();
		Font saveTickLabelFont = oldAxis.getTickLabelFont();		
		Paint savePaintLabel = oldAxis.getTickLabelPaint();
		Paint savePaintMark = oldAxis.getTickMarkPaint();
		BasicStroke saveStroke = (BasicStroke) oldAxis.getTickMarkStroke();
		float saveLength = oldAxis.getTickMarkOutsideLength();
		NumberAxis newAxis = new NumberAxis(saveLabel);
		newAxis.setLabelFont(saveLabelFont);
		newAxis.setTickLabelFont(saveTickLabelFont);
		newAxis.setTickLabelPaint(savePaintLabel);
		newAxis.setTickMarkPaint(savePaintMark);
		newAxis.setTickMarkStroke(saveStroke);
		newAxis.setTickMarkOutsideLength(saveLength);
		return newAxis;
	}

}
