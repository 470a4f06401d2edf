/*
 * Turns a list of datasets into a JFreeChart chart. The chart goes to an image or PDF stream, a
 * file, a Swing window or a panel. Every output path ends in createChart, which picks a converter
 * and a renderer by the runtime type of each dataset. It then applies the axes, projection, extra
 * axes, annotations, title, colour bar and background from the settings held here and in the base
 * class. Those settings are read only when a chart is built, so a setter takes effect on the next
 * plot call. The overloads without a list plot datasetList; the others plot the list or the single
 * dataset given.
 */
package gaia.cu1.tools.graphics;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.dataset.PlottableDataset;
import gaia.cu1.tools.graphics.dataset.XYZDataItem;
import gaia.cu1.tools.graphics.datasetimpl.AbstractXYDataset;
import gaia.cu1.tools.graphics.datasetimpl.HealpixDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.HistogramDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.MapImpl;
import gaia.cu1.tools.graphics.datasetimpl.Range;
import gaia.cu1.tools.graphics.datasetimpl.XYDatasetImpl;
import gaia.cu1.tools.graphics.datasetimpl.XYZDatasetImpl;
import gaia.cu1.tools.graphics.jfree.chart.JFreeChart;
import gaia.cu1.tools.graphics.projection.Projection;
import gaia.cu1.tools.graphics.util.AnnotationAnchor;
import gaia.cu1.tools.graphics.util.ColorScale;
import gaia.cu1.tools.graphics.util.JFreeChartCustomizer;
import gaia.cu1.tools.graphics.util.JFreeChartDatasetConverter;
import gaia.cu1.tools.graphics.util.RainbowGradient;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

/**
 * The plotter that draws datasets with JFreeChart: XY datasets (with error bars), XYZ datasets
 * and maps coloured by value, histograms, HEALPix sky maps and contours, in an optional sky
 * projection. Plots go to PNG, JPG or PDF files and streams, or to a window.
 */
public class JFreeChartPlotter extends AbstractPlotter {

	private static final Logger logger = LoggerFactory.getLogger(JFreeChartPlotter.class);

	/** width over height when neither an aspect ratio nor a projection sets it */
	private static final float DEFAULT_ASPECT_RATIO = 4f / 3f;

	/**
	 * Used by the two shorter addTextAnnotation overloads.
	 */
	private static final Font DEFAULT_ANNOTATION_FONT = new Font("SansSerif", Font.PLAIN, 12);

	/**
	 * Output format of the stream and file plot methods; stays PNG unless setRenderTarget changes
	 * it.
	 */
	private RenderTarget renderTarget = RenderTarget.PNG;

	/**
	 * HEALPix maps whose NSide index is below this depth are raised to it by createChart before
	 * drawing.
	 */
	private short healpixMinDepth = 0;

	/**
	 * Kept across plots: each chart built later gets all of these annotations until
	 * clearAllTextAnnotations empties the list.
	 */
	private final List<XYTextAnnotation> textAnnotations = new ArrayList<XYTextAnnotation>();

	/**
	 * Only flags; createChart builds the extra axes when they are set, using the label, range,
	 * tick unit and font stored separately.
	 */
	private boolean extraAbscissaAxis = false;

	private boolean extraOrdinateAxis = false;

	private String extraAbscissaLabel = null;

	private String extraOrdinateLabel = null;

	private Range extraAbscissaRange = null;

	private Range extraOrdinateRange = null;

	/**
	 * Null unless set; passed as is to the plot customizer.
	 */
	private NumberTickUnit abscissaTickUnit = null;

	private NumberTickUnit ordinateTickUnit = null;

	private NumberTickUnit extraAbscissaTickUnit = null;

	private NumberTickUnit extraOrdinateTickUnit = null;

	@Override
	public void clearAllTextAnnotations() {
		textAnnotations.clear();
	}

	@Override
	public void addTextAnnotation(double x, double y, AnnotationAnchor anchorAttach, String text) {
		// Black text in the default font.
		addTextAnnotation(x, y, anchorAttach, text, DEFAULT_ANNOTATION_FONT, Color.black);
	}

	@Override
	public void addTextAnnotation(double x, double y, AnnotationAnchor anchorAttach, String text, Color color) {
		addTextAnnotation(x, y, anchorAttach, text, DEFAULT_ANNOTATION_FONT, color);
	}

	@Override
	public void addTextAnnotation(double x, double y, AnnotationAnchor anchorAttach, String text, Font font,
			Color color) {
		// The x and y values are data coordinates of the plot; the anchor chooses which point of
		// the text sits there.
		XYTextAnnotation annotation = new XYTextAnnotation(text, x, y);
		annotation.setTextAnchor(anchorAttach.getTextAnchor());
		annotation.setFont(font);
		annotation.setPaint(color);
		textAnnotations.add(annotation);
	}

	@Override
	public void setHealpixMinDepth(short depth) {
		this.healpixMinDepth = depth;
	}

	@Override
	public void addExtraOrdinateAxis() {
		extraOrdinateAxis = true;
	}

	@Override
	public void addExtraAbscissaAxis() {
		extraAbscissaAxis = true;
	}

	@Override
	public void setExtraAbscissaAxisFont(Font font) {
		// Stored through the base class setter; createChart reads it back with
		// getExtraAbscissaFont.
		setExtraAbscissaFont(font);
	}

	@Override
	public void setExtraOrdinateAxisFont(Font font) {
		setExtraOrdinateFont(font);
	}

	@Override
	public void setExtraAbscissaAxisLabel(String label) {
		extraAbscissaLabel = label;
	}

	@Override
	public void setExtraOrdinateAxisLabel(String label) {
		extraOrdinateLabel = label;
	}

	@Override
	public void setExtraAbscissaRange(Range range) {
		extraAbscissaRange = range;
	}

	@Override
	public void setExtraOrdinateRange(Range range) {
		extraOrdinateRange = range;
	}

	@Override
	public void setAbscissaTickUnit(double unitSize) {
		// The tick unit is built now but used only by charts created afterwards.
		abscissaTickUnit = new NumberTickUnit(unitSize);
	}

	@Override
	public void setOrdinateTickUnit(double unitSize) {
		ordinateTickUnit = new NumberTickUnit(unitSize);
	}

	@Override
	public void setExtraAbscissaTickUnit(double unitSize) {
		extraAbscissaTickUnit = new NumberTickUnit(unitSize);
	}

	@Override
	public void setExtraOrdinateTickUnit(double unitSize) {
		extraOrdinateTickUnit = new NumberTickUnit(unitSize);
	}

	@Override
	public void setRenderTarget(RenderTarget renderTarget) throws UnsupportedRenderingTarget {
		// Null is rejected here so that the switch in the stream plot method never meets it.
		if (renderTarget == null) {
			throw new UnsupportedRenderingTarget();
		}
		this.renderTarget = renderTarget;
	}

	@Override
	public RenderTarget getRenderTarget() {
		return renderTarget;
	}

	@Override
	public void setAspectRatio(float aspectRatio) {
		// heightFor uses this ratio whenever it is a positive number.
		this.aspectRatio = aspectRatio;
		this.isAspectRatioSet = true;
	}

	@Override
	public <T extends GaiaDataset<?>> void plot(File outputFile, int targetImageSize, T dataset)
			throws GaiaException, IOException {
		// Wraps the dataset in a one-element list, so that every single-dataset overload shares
		// the list path.
		plot(outputFile, targetImageSize, single(dataset));
	}

	@Override
	public void plot(File outputFile, int targetImageSize, List<GaiaDataset<?>> datasets)
			throws GaiaException, IOException {
		// The finally block closes the file even when plotting fails; closing also flushes the
		// buffer.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
		try {
			plot(out, targetImageSize, datasets);
		} finally {
			out.close();
		}
	}

	@Override
	public void plot(File outputFile, int targetImageSize) throws GaiaException, IOException {
		plot(outputFile, targetImageSize, datasetList);
	}

	@Override
	public <T extends GaiaDataset<?>> void plot(OutputStream outputStream, int targetImageSize, T dataset)
			throws GaiaException, IOException {
		plot(outputStream, targetImageSize, single(dataset));
	}

	/**
	 * Writes the plot in the render target format, targetImageSize wide and as high as the aspect
	 * ratio gives.
	 */
	@Override
	public void plot(OutputStream outputStream, int targetImageSize, List<GaiaDataset<?>> datasets)
			throws GaiaException, IOException {
		// Building the chart first means that an empty list or an unknown dataset type fails with
		// a GaiaException before anything is written.
		JFreeChart chart = createChart(datasets);
		// With width 800 and the default ratio of 4/3, the height is 600.
		int height = heightFor(targetImageSize);
		switch (renderTarget) {
		case PNG:
			ChartUtilities.writeChartAsPNG(outputStream, chart, targetImageSize, height);
			break;
		case JPG:
			ChartUtilities.writeChartAsJPEG(outputStream, chart, targetImageSize, height);
			break;
		case PDF:
			// A DocumentException is rethrown as an IOException that keeps the cause, to fit the
			// method's signature.
			try {
				writeChartAsPdf(outputStream, chart, targetImageSize, height);
			} catch (DocumentException e) {
				throw new IOException("Cannot write the PDF document", e);
			}
			break;
		default:
			// Reached only for a render target that has no case above.
			throw new UnsupportedRenderingTarget();
		}
	}

	@Override
	public <T extends GaiaDataset<?>> void plot(int width, T dataset) {
		// The height follows the aspect ratio, as in the stream output.
		plot(width, heightFor(width), single(dataset));
	}

	@Override
	public void plot(int width, List<GaiaDataset<?>> datasets) {
		plot(width, heightFor(width), datasets);
	}

	@Override
	public void plot(int width) throws GaiaException {
		plot(width, heightFor(width), datasetList);
	}

	@Override
	public <T extends GaiaDataset<?>> void plot(int width, int height, T dataset) {
		plot(width, height, single(dataset));
	}

	@Override
	public <T extends GaiaDataset<?>> void plot(int width, int height) throws GaiaException {
		plot(width, height, datasetList);
	}

	/**
	 * Shows the plot in a window of the given size.
	 */
	@Override
	public void plot(int width, int height, List<GaiaDataset<?>> datasets) {
		// getPanel turns a GaiaException into an IllegalArgumentException, so the window methods
		// declare no checked exception.
		JPanel panel = getPanel(datasets);
		panel.setPreferredSize(new java.awt.Dimension(width, height));
		JFrame frame = new JFrame(getTitle() != null ? getTitle() : "Plot");
		// Closing the window disposes only this frame; it does not end the application.
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setContentPane(panel);
		// pack sizes the frame to the preferred size of the panel set above.
		frame.pack();
		frame.setVisible(true);
	}

	@Override
	public void display(int width, int height) {
		plot(width, height, datasetList);
	}

	@Override
	public void display() {
		// DEFAULT_WIDTH comes from the base class; the height follows from the aspect ratio.
		plot(DEFAULT_WIDTH, datasetList);
	}

	@Override
	public JPanel getPanel(int width, int height) {
		JPanel panel = getPanel(datasetList);
		panel.setPreferredSize(new java.awt.Dimension(width, height));
		return panel;
	}

	@Override
	public JPanel getPanel() {
		return getPanel(datasetList);
	}

	/**
	 * @return a chart panel with the pop-up menu that saves the plot
	 */
	@Override
	public JPanel getPanel(List<GaiaDataset<?>> datasets) {
		try {
			ChartPanel panel = new ChartPanel(createChart(datasets));
			JFreeChartCustomizer.customizeChartPanel(panel);
			return panel;
		} catch (GaiaException e) {
			// The cause and its message are kept, so that the panel methods need no checked
			// exception.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	@Override
	public void writeToPdf(String outputFn) {
		writeToPdf(outputFn, DEFAULT_WIDTH, heightFor(DEFAULT_WIDTH));
	}

	@Override
	public void writeToPdf(String outputFn, Rectangle pageSize) {
		// Page sizes in points are truncated to whole numbers; for example, a 595.0 by 842.0 page
		// gives 595 by 842.
		writeToPdf(outputFn, (int) pageSize.getWidth(), (int) pageSize.getHeight());
	}

	/**
	 * Writes the datasets added to this plotter to a PDF page of the given size in points.
	 */
	@Override
	public void writeToPdf(String outputFn, int widthPx, int heightPx) {
		try {
			// Any failure, such as an empty dataset list or a file that cannot be opened, becomes
			// an IllegalStateException that names the file.
			writeChartAsPdf(new File(outputFn), createChart(datasetList), widthPx, heightPx);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write the plot to " + outputFn, e);
		}
	}

	/**
	 * Writes a chart to a one-page PDF file of the given size in points.
	 */
	public static void writeChartAsPdf(File file, org.jfree.chart.JFreeChart chart, int width, int height)
			throws IOException, DocumentException {
		// The finally block closes the file even if the PDF cannot be written.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
		try {
			writeChartAsPdf(out, chart, width, height);
		} finally {
			out.close();
		}
	}

	private static void writeChartAsPdf(OutputStream out, org.jfree.chart.JFreeChart chart, int width, int height)
			throws DocumentException {
		// The page is width by height points with zero margins, so the chart fills it.
		Document document = new Document(new Rectangle(width, height), 0, 0, 0, 0);
		PdfWriter writer = PdfWriter.getInstance(document, out);
		document.open();
		PdfContentByte cb = writer.getDirectContent();
		PdfTemplate tp = cb.createTemplate(width, height);
		// The chart is drawn into a template of the page size, through a Graphics2D that maps AWT
		// fonts to PDF fonts.
		Graphics2D g2 = tp.createGraphics(width, height, new DefaultFontMapper());
		chart.draw(g2, new Rectangle2D.Double(0, 0, width, height));
		// Disposing the graphics ends the drawing into the template before the template is placed
		// at the page origin.
		g2.dispose();
		cb.addTemplate(tp, 0, 0);
		// Closing the document finishes the PDF; the File overload closes the stream afterwards.
		document.close();
	}

	private int heightFor(int width) {
		float ratio = aspectRatio;
		// A NaN or non-positive ratio counts as unset. The axis ratio of the projection is then
		// used if there is one, and 4/3 otherwise.
		if (Float.isNaN(ratio) || ratio <= 0) {
			ratio = getProjection() != null ? getProjection().getType().getAxisRatio() : DEFAULT_ASPECT_RATIO;
		}
		// The float quotient is rounded: width 1000 with ratio 2 gives 500, and width 1001 with
		// ratio 4/3 gives 750.75, so 751.
		return Math.round(width / ratio);
	}

	private static List<GaiaDataset<?>> single(GaiaDataset<?> dataset) {
		// A new mutable list on each call.
		List<GaiaDataset<?>> list = new ArrayList<GaiaDataset<?>>();
		list.add(dataset);
		return list;
	}

	/**
	 * Builds the chart of the datasets: each dataset gets its own renderer, by type; histograms are
	 * drawn together as one bar dataset.
	 */
	@SuppressWarnings("unchecked")
	private JFreeChart createChart(List<GaiaDataset<?>> datasets) throws GaiaException {
		// A null or empty list fails here, before any plot is built.
		if (datasets == null || datasets.isEmpty()) {
			throw new GaiaException("No dataset to plot");
		}
		Projection proj = getProjection();
		// With a projection, the package's own XYPlot subclass is used; the projection step near
		// the end casts the plot to it.
		XYPlot plot = proj != null
				? new gaia.cu1.tools.graphics.jfree.chart.plot.XYPlot(null, new NumberAxis(), new NumberAxis(), null)
				: new XYPlot(null, new NumberAxis(), new NumberAxis(), null);
		// Histograms are gathered and drawn after the loop as one dataset, so they take no index
		// inside the loop.
		List<HistogramDatasetImpl> histograms = new ArrayList<HistogramDatasetImpl>();
		// Only the colour scale of the last HEALPix or XYZ dataset in the list survives, and only
		// that one is drawn as the colour bar.
		ColorScale colorBar = null;
		boolean withMap = false;
		// The renderer slot of the next dataset that is not a histogram; it grows by one for each
		// such dataset.
		int index = 0;
		for (GaiaDataset<?> ds : datasets) {
			if (ds instanceof HistogramDatasetImpl) {
				histograms.add((HistogramDatasetImpl) ds);
				continue;
			}
			if (ds instanceof HealpixDatasetImpl) {
				HealpixDatasetImpl healpix = (HealpixDatasetImpl) ds;
				// For example, a map with NSide index 3 and a minimum depth of 5 is converted to
				// depth 5 before drawing.
				if (healpix.getNSideIndex() < healpixMinDepth) {
					healpix = healpix.toHigherResolution(healpixMinDepth);
				}
				// This check comes after the resolution step, so a map without a projection is
				// converted first and then rejected.
				if (proj == null) {
					throw new GaiaException("A HEALPix map needs a projection");
				}
				// A colour gradient set on the plotter wins over the map's own scale.
				colorBar = getColorGradient() != null ? getColorGradient() : healpix.getColorScale();
				plot.setDataset(index, JFreeChartDatasetConverter.convertHealpixDataset(healpix, proj));
				plot.setRenderer(index, JFreeChartCustomizer.getRendererForHealpixDataset(healpix, proj, colorBar));
			} else if (ds instanceof XYZDatasetImpl) {
				List<XYZDatasetImpl> one = new ArrayList<XYZDatasetImpl>();
				one.add((XYZDatasetImpl) ds);
				colorBar = getColorGradient();
				if (colorBar == null) {
					// Without a gradient, the z range of this dataset alone sets the limits of the
					// rainbow scale.
					Range z = getZRange(one);
					colorBar = new RainbowGradient(z.getLowerBound(), z.getUpperBound());
				}
				// The dataset is wrapped together with the projection, which may be null.
				plot.setDataset(index, new gaia.cu1.tools.graphics.jfree.data.xy.XYZDataset<XYZDataItem>(
						(XYZDatasetImpl) ds, proj));
				// A MapImpl that reaches this branch gets the map renderer and marks the chart for
				// the map plot settings applied later.
				if (ds instanceof MapImpl) {
					withMap = true;
					plot.setRenderer(index, JFreeChartCustomizer.getRendererForMap(colorBar));
				} else {
					plot.setRenderer(index, JFreeChartCustomizer.getRendererForXYZDataset((XYZDatasetImpl) ds,
							getShapeOutlineVisible(), colorBar));
				}
			} else if (ds instanceof XYDatasetImpl && ((XYDatasetImpl) ds).areErrorsSet() && proj == null) {
				plot.setDataset(index, JFreeChartDatasetConverter.convertXYErrorDataset((XYDatasetImpl) ds));
				plot.setRenderer(index, JFreeChartCustomizer.getRendererForXYErrorDataset((XYDatasetImpl) ds,
						getShapeOutlineVisible()));
			} else if (ds instanceof AbstractXYDataset) {
				// Converted with the projection, which may be null.
				plot.setDataset(index, JFreeChartDatasetConverter.convertXYDataset((AbstractXYDataset<?>) ds, proj));
				plot.setRenderer(index, JFreeChartCustomizer.getRendererForXYDataset((AbstractXYDataset<?>) ds,
						getShapeOutlineVisible()));
			} else {
				// Any other dataset type stops the whole chart.
				throw new GaiaException("Cannot plot a dataset of " + ds.getClass().getName());
			}
			index++;
		}
		if (!histograms.isEmpty()) {
			// All histograms share the slot after the last other dataset, as series of one
			// converted dataset.
			plot.setDataset(index,
					JFreeChartDatasetConverter.convertHistogramDataset(histograms, plotFullRange, getHistogramType()));
			// The renderer is built from the first histogram. Each series from index 1 on takes
			// the colour and legend flag of its own histogram.
			XYBarRenderer renderer = JFreeChartCustomizer.getRendererForHistogramDataset(histograms.get(0),
					withHistogramBarOutline);
			for (int i = 1; i < histograms.size(); i++) {
				renderer.setSeriesPaint(i, histograms.get(i).getColor());
				renderer.setSeriesVisibleInLegend(i, histograms.get(i).getVisibleInLegend());
			}
			plot.setRenderer(index, renderer);
		}

		// The first dataset in the list, whatever its type, is the one passed to the plot and
		// title customizers.
		PlottableDataset first = datasets.get(0);
		JFreeChartCustomizer.customizePlot(plot, first, getAxisType(), getAbscissaAxisLabel(),
				getOrdinateAxisLabel(), getAbscissaAxisFormat(), getOrdinateAxisFormat(), getAbscissaAxisFont(),
				getOrdinateAxisFont(), displayIntegerTickUnitsOnly, getAbscissaRange(), getOrdinateRange(),
				getAbscissaAxisInverted(), getOrdinateAxisInverted(), abscissaTickUnit, ordinateTickUnit);
		// Applies the bar alpha, and adds one marker for each histogram.
		if (!histograms.isEmpty()) {
			JFreeChartCustomizer.customizePlotForHistogram(plot, histogramBarAlpha);
			for (HistogramDatasetImpl h : histograms) {
				JFreeChartCustomizer.addMarker(plot, h);
			}
		}
		if (withMap) {
			JFreeChartCustomizer.customizePlotForMap(plot);
		}
		if (proj != null) {
			// The cast holds because a non-null projection made the plot the subclass chosen
			// above.
			JFreeChartCustomizer.customizePlotForCoordProjection(
					(gaia.cu1.tools.graphics.jfree.chart.plot.XYPlot) plot, proj, getLongitudeUnit(), getLatitudeUnit());
		}
		if (extraAbscissaAxis) {
			// An extra axis always gets its label, but gets a range only when one was set.
			NumberAxis axis = new NumberAxis(extraAbscissaLabel);
			if (extraAbscissaRange != null) {
				axis.setRange(extraAbscissaRange);
			}
			JFreeChartCustomizer.customizePlotForExtraAbscissa(plot, axis, extraAbscissaTickUnit,
					getExtraAbscissaFont());
		}
		if (extraOrdinateAxis) {
			// As for the extra abscissa: the range is applied only when one was set.
			NumberAxis axis = new NumberAxis(extraOrdinateLabel);
			if (extraOrdinateRange != null) {
				axis.setRange(extraOrdinateRange);
			}
			JFreeChartCustomizer.customizePlotForExtraOrdinate(plot, axis, extraOrdinateTickUnit,
					getExtraOrdinateFont());
		}
		// Every stored annotation is added to this chart, in the order in which it was added.
		for (XYTextAnnotation annotation : textAnnotations) {
			plot.addAnnotation(annotation);
		}

		JFreeChart chart = new JFreeChart(plot);
		JFreeChartCustomizer.customizeChartLegend(chart, getLegendFont());
		// The title is drawn only when the withTitle flag is set.
		if (withTitle) {
			JFreeChartCustomizer.setChartTitle(chart, first, getTitle(), getTitleFont());
		}
		// The colour bar is shown only when a HEALPix or XYZ dataset produced a scale and the bar
		// is not hidden.
		if (colorBar != null && !hideColorBar) {
			JFreeChartCustomizer.addColorBarToChart(chart, getColorAxisLabel(), getColorAxisFont(),
					getColorAxisFormat(), displayIntegerTickUnitsOnly, colorBar, getColorAxisType());
		}
		// The background is applied after the legend, the title and the colour bar have been
		// added.
		JFreeChartCustomizer.customizeChartBackground(chart, getBackgroundColor());
		logger.debug("Chart of " + datasets.size() + " datasets built");
		return chart;
	}
}
