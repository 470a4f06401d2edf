package gaia.cu1.tools.graphics;

import com.lowagie.text.Rectangle;

import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.dataset.XYZDataItem;
import gaia.cu1.tools.graphics.datasetimpl.AbstractDataset;
import gaia.cu1.tools.graphics.datasetimpl.Range;
import gaia.cu1.tools.graphics.projection.Projection;
import gaia.cu1.tools.graphics.util.AnnotationAnchor;
import gaia.cu1.tools.graphics.util.ColorScale;
import gaia.cu1.tools.graphics.util.HistogramType;
import gaia.cu1.tools.graphics.util.LatitudeUnit;
import gaia.cu1.tools.graphics.util.LongitudeUnit;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JPanel;

/**
 * This object is used to plot Gaia data sets. Given a GaiaDataset
 * or list of GaiaDatasets are rendered a histogram or scatter plot,
 * etc. as a PNG, JPG, PDF, or shown on the screen.
 */
public interface Plotter
{
    
    /**
     * These are the output formats for the file and stream plot methods. setRenderTarget may
     * reject one with UnsupportedRenderingTarget.
     */
    enum RenderTarget { 
        PNG, 
        JPG, 
        PDF 
    };
    
    /**
     * The abscissa and ordinate types are held as a pair, with index 0 for the abscissa and 1 for
     * the ordinate. The colour axis has its own type, LINEAR by default. Equal axes apply only
     * when both axes are LINEAR, and the aspect ratio is ignored when both are LOGARITHMIC.
     */
    enum AxisType {
        LINEAR,
        LOGARITHMIC,
    };
    
    /**
     * This is declared by setRenderTarget for a target the implementation cannot produce. It
     * carries no message or fields of its own.
     */
    class UnsupportedRenderingTarget extends GaiaException {

        /**
         * Exceptions are Serializable through Throwable, so a fixed id keeps serialized instances
         * compatible across builds.
         */
        private static final long serialVersionUID = 1l;
    }

    /**
     * Hide or show the color scale bar.
     * 
     * @param hideColorBar true to hide, false to show the color scale bar.
     */
    public void hideColorBar(boolean hideColorBar);
    
    /**
     * Clear all text annotations.
     */
    public void clearAllTextAnnotations();
    
    /**
     * Adds a text annotation to the plot using text anchored to a
     * particular point in the plot.
     * 
     * @param x
     * @param y
     * @param anchorAttach 
     * @param text
     */
    public void addTextAnnotation(double x, double y, 
            AnnotationAnchor anchorAttach,
            String text);
    
    /**
     * Adds a text annotation to the plot using text anchored to a
     * particular point in the plot.
     * 
     * @param x
     * @param y
     * @param anchorAttach 
     * @param text
     * @param color
     */
    public void addTextAnnotation(double x, double y, 
            AnnotationAnchor anchorAttach,
            String text, Color color);
    
    /**
     * Adds a text annotation to the plot using text anchored to a
     * particular point in the plot.
     * 
     * @param x
     * @param y
     * @param anchorAttach 
     * @param text
     * @param font
     * @param color    
     */
    public void addTextAnnotation(double x, double y, 
                AnnotationAnchor anchorAttach,
                String text, 
                Font font, Color color);
    
    /**
     * Set the minimum HEALPix size for any HEALPix plots.
     * 
     * @param depth short depth size
     */
    public void setHealpixMinDepth(short depth);

    /**
     * Used with XYDatasets to dispaly lines between data points
     * 
     * @param lines
     */
    public void useLines(boolean lines);
    
    /**
     * Used with XYDatasets to dispaly shapes at each data point
     * 
     * @param shapes
     */
    public void useShapes(boolean shapes);

    /**
     * Used with XYDatasets and set them to random color when overriding
     * the default set of colors in the data sets.
     */
    public void useRandomColors();
    
    /**
     * Add an extra axis on the righthand side of the plot to allow for
     * drawing using a different set of units.
     * NOTE:
     *    This is currently only available when rendering
     *    to the screen and not via the renderXXX methods.
     */
    public void addExtraOrdinateAxis();
    
    /**
     * Add an extra axis on the top of the plot to allow for
     * drawing using a different set of units.
     * NOTE:
     *    This is currently only available when rendering
     *    to the screen and not via the renderXXX methods.
     */
    public void addExtraAbscissaAxis();
    
    /**
     * Set the extra axis font 
     * 
     * @param font 
     */
    public void setExtraAbscissaAxisFont(Font font);
    
    /**
     * Set the extra ordinate font 
     * 
     * @param font
     */
    public void setExtraOrdinateAxisFont(Font font);
    
    /**
     * Set the label to use for the extra axis
     * 
     * @param label String label
     */
    public void setExtraAbscissaAxisLabel(String label);
    
    /**
     * Set the label to use for the extra axis
     * 
     * @param label String label
     */
    public void setExtraOrdinateAxisLabel(String label);
    
    /**
     * Set the range to use for the extra axis.
     * 
     * @param range Range to display
     */
    public void setExtraAbscissaRange(Range range);
    
    /**
     * Set the range to use for the extra axis.
     * 
     * @param range Range to display
     */
    public void setExtraOrdinateRange(Range range);
    
    /**
     * Get the font for the extra Abscissa axis.
     * 
     * @return Font assigned
     */
    public Font getExtraAbscissaFont();
    
    /**
     * Get the font for the extra Ordinate axis.
     * 
     * @return Font assigned
     */
    public Font getExtraOrdinateFont();
    
    /**
     * Set the font for the extra Abscissa axis.
     * 
     * @param font Font assigned
     */
    public void setExtraAbscissaFont(Font font);
    
    /**
     * Set the font for the extra Ordinate axis.
     * 
     * @param font Font assigned
     */
    public void setExtraOrdinateFont(Font font);
    
    /**
     * Set the unit size used to draw ticks on the Abscissa axis.
     * 
     * @param unitSize unit size
     */
    public void setAbscissaTickUnit(double unitSize);
    
    /**
     * Set the unit size used to draw ticks on the Ordinate axis.
     * 
     * @param unitSize unit size
     */
    public void setOrdinateTickUnit(double unitSize);
    
    /**
     * Set the unit size used to draw ticks on the extra Abscissa axis.
     * 
     * @param unitSize unit size
     */
    public void setExtraAbscissaTickUnit(double unitSize);
    
    /**
     * Set the unit size used to draw ticks on the extra Ordinate axis.
     * 
     * @param unitSize unit size
     */
    public void setExtraOrdinateTickUnit(double unitSize);

    /**
     * Render the histogram bars with an outline
     * 
     * @param draw true to render with an outline, false not outline
     */
    public void setWithHistogramBarOutline(boolean draw);
    
    /**
     * Set histogram bar alpha value
     * 
     * @param alpha
     */
    public void setHistogramBarAlpha(float alpha);
    
    /**
     * Set the font used to display the title, etc.
     * 
     * @param font 
     */
    public void setTitleFont(Font font);

    /**
     * In AbstractPlotter this may return null when no title font has been set. No default font is
     * substituted here, unlike the extra axis fonts.
     */
    public Font getTitleFont();
    
    /**
     * Set the background color to use.
     * 
     * @param color Color to use for background
     */
    public void setBackgroundColor(Color color);
    
    /**
     * Get the current background Color.
     * 
     * @return 
     */
    public Color getBackgroundColor();

    /**
     * Sets the rendering target if using the plot method where the
     * size of the plotted is set. This will reset the default rendering
     * target.
     * 
     * @param renderTarget PNG, JPG, or PDF
     * @throws UnsupportedRenderingTarget 
     */
    public void setRenderTarget(RenderTarget renderTarget) throws UnsupportedRenderingTarget;
    
    /**
     * Get the set rendering target
     * 
     * @return PNG, JPG, or PDF
     */
    public RenderTarget getRenderTarget();
    
    /**
     * Get the histogram type.
     * 
     * @return HistogramType
     */
    public HistogramType getHistogramType();
    
    /**
     * Sets the plot to either use the full range (true) or to 
     * discard data outside of the "core" data range (false).
     * This applies to histograms only.
     * 
     * @param plotFullRange true for full range, false for core range
     */
    public void setFullPlotRange(boolean plotFullRange);
    
    /**
     * Set the units to display only integers in the tick units
     * 
     * @param input - true display only integers, false display any values
     */
    public void setDisplayIntegerTickUnitsOnly(boolean input);

    /**
     * Set the histogram type.
     * 
     * @param histogramType
     */
    public void setHistogramType(HistogramType histogramType);
    
    /**
     * Render the current dataset list to the specified file
     * using the specified image size.
     * 
     * @param outputFile
     * @param targetImageSize image size
     * @param dataset datasets
     * @throws IOException
     * @throws GaiaException 
     */
    public <T extends GaiaDataset<?>> void plot(File outputFile, int targetImageSize, T dataset) throws GaiaException,IOException;
    
    /**
     * Render the current dataset list to the specified file
     * using the specified image size.
     * 
     * @param outputFile
     * @param targetImageSize image size
     * @param datasets 
     * @throws IOException
     * @throws GaiaException 
     */
    public void plot(File outputFile, int targetImageSize, List<GaiaDataset<?>> datasets) throws GaiaException,IOException;
    
    /**
     * Renders the current datasets as a PDF to a file.
     * @param outputFile
     * @throws IOException
     */
    public void plot(File outputFile, int targetImageSize) throws GaiaException,IOException;
            
    /**
     * Renders the current datasets as an image to a stream.
     * @param outputStream stream
     * @param targetImageSize 
     * @param dataset 
     * @throws IOException
     * @throws GaiaException 
     */
    public <T extends GaiaDataset<?>> void plot(OutputStream outputStream, int targetImageSize, T dataset) throws GaiaException,IOException;
    
    /**
     * Renders the current datasets as an image to a stream.
     * @param outputStream stream
     * @param targetImageSize 
     * @param datasets 
     * @throws IOException
     * @throws GaiaException 
     */
    public void plot(OutputStream outputStream, int targetImageSize, List<GaiaDataset<?>> datasets) throws GaiaException,IOException;
    
    /**
     * Renders the current datasets using a specified dataset and a 
     * default image size of 842 (approximately the size of an A4 PDF) 
     * and defaults to an image rendering (i.e., PNG).
     * 
     * @param width image width (height is calculated automatically)
     * @param dataset 
     */
    public <T extends GaiaDataset<?>> void plot(int width, T dataset);

    /**
     * Renders the current datasets using a specified list of datasets and a 
     * default image size of 842 (approximately the size of an A4 PDF) 
     * and defaults to an image rendering (i.e., PNG).
     * 
     * @param width image width (height is calculated automatically)
     * @param datasets 
     */
    public void plot(int width, List<GaiaDataset<?>> datasets);
    
    /**
     * Rendering defaults to PNG for now.
     * 
     * @param width image width (height is calculated automatically)
     * @throws GaiaException 
     */
    public void plot(int width) throws GaiaException;
    
    /**
     * Renders the current datasets using a specified dataset.
     * 
     * @param width - image width
     * @param height - image height
     * @param dataset 
     */
    public <T extends GaiaDataset<?>> void plot(int width, int height, T dataset);
    
    /**
     * Rendering defaults to PNG for now.
     * 
     * @param width - image width
     * @param height - image height
     * @throws GaiaException 
     */
    public <T extends GaiaDataset<?>> void plot(int width, int height) throws GaiaException;
    
    /**
     * Renders the current datasets using a specified list of datasets.
     * 
     * @param width - image width
     * @param height - image height
     * @param datasets 
     */
    public void plot(int width, int height, List<GaiaDataset<?>> datasets);

    /**
     * Displays the current datasets on the screen using the specified dimensions.
     * The method returns immediately.
     * 
     * @param width - screen width
     * @param height - screen height
     */
    public void display(int width, int height);

    /**
     * Displays the current datasets on the screen using a default screen size.
     * The method returns immediately.
     */
    public void display();
    
    /**
     * Add a Gaia dataset to the list to render
     * 
     * @param dataset 
     */
    public <T extends GaiaDataset<?>> void add(T dataset);
    
    /**
     * Get the JPanel used to display the plot on the screen.
     * @param width 
     * @param height
     * 
     * @return JPanel
     */
    public JPanel getPanel(int width, int height);
    
    /**
     * Get the JPanel used to display the plot on the screen.
     * 
     * @return JPanel
     */
    public JPanel getPanel();
    
    /**
     * Get the JPanel used to display the plot on the screen.
     * 
     * @param datasets 
     * @return JPanel
     */
    public JPanel getPanel(List<GaiaDataset<?>> datasets);
    
    /**
     * Set the plot title.
     * 
     * @param title - rendered on plot if not null
     */
    public void setTitle(String title);

    /**
     * Set the longitude unit to use when rendering HEALPixDatasets
     * relative to their validity range
     */
    public void setLongitudeUnit(LongitudeUnit unit);
    
    /**
     * Set the latitude unit to use when rendering HEALPixDatasets
     * relative to their validity range
     */
    public void setLatitudeUnit(LatitudeUnit unit);
    
    /**
     * Get the latitude unit to use when with rendering coordinate
     * 
     * @return The unit to use.
     */
    public LatitudeUnit getLatitudeUnit();
    
    /**
     * Get the longitude unit to use when with rendering coordinate
     * 
     * @return The unit to use.
     */
    public LongitudeUnit getLongitudeUnit();
    
    /**
     * Get the plot title.
     * 
     * @return Plot title
     */
    public String getTitle();
    
    /**
     * Set the abscissa axis type
     * 
     * @param axisType
     */
    public void setAbscissaAxisType(AxisType axisType);
    
    /**
     * Set the color axis type
     * 
     * @param axisType
     */
    public void setColorAxisType(AxisType axisType);
    
    /**
     * Get color axis type that was set.  The default
     * is AxisType.LINEAR
     * 
     * @return color axis type
     */
    public AxisType getColorAxisType();
    
    /**
     * Set the ordinate axis type
     * 
     * @param axisType
     */
    public void setOrdinateAxisType(AxisType axisType);
    
    /**
     * Get the abscissa and ordinate axis types, or null if none were set
     * 
     * @return abscissa and ordinate axis types
     */
    public AxisType [] getAxisType();
    
    /**
     * Set the X-axis label.
     * 
     * @param axisName  - name of axis
     * @param axisUnit  - axis units
     */
    public void setAbscissaAxisLabel(String axisName, String axisUnit);

    /**
     * Set the Y-axis label.
     * 
     * @param axisName  - name of axis
     * @param axisUnit  - axis units
     */
    public void setOrdinateAxisLabel(String axisName, String axisUnit);
    
    /**
     * Set the X-axis label.
     * 
     * @param axisLabel  - the axis label
     */
    public void setAbscissaAxisLabel(String axisLabel);

    /**
     * Set the Y-axis label.
     * 
     * @param axisLabel - the axis label
     */
    public void setOrdinateAxisLabel(String axisLabel);
    
    /**
     * Get the current abscissa axis label
     * 
     * @return abscissa axis label
     */
    public String getAbscissaAxisLabel();
    
    /**
     * Get the current ordinate axis label
     * 
     * @return ordinate axis label
     */
    public String getOrdinateAxisLabel();
            
    /**
     * Get the abscissa range to be plotted.
     * 
     * @return abscissa range
     */
    public Range getAbscissaRange();
    
    /**
     * True if the abscissa axis is inverted, false if not
     * 
     * @return true or false
     */
    public boolean getAbscissaAxisInverted();
    
    /**
     * Get the ordinate range to be plotted.
     * 
     * @return ordinate range
     */
    public Range getOrdinateRange();
    
    /**
     * True if the ordinate axis is inverted, false if not
     * 
     * @return true or false
     */
    public boolean getOrdinateAxisInverted();
        
    /**
     * Set the abscissa range to be plotted.
     * 
     * @param range - range of the X axis
     */
    public void setAbscissaRange(Range range);
    
    /**
     * Set the abscissa axis inverted
     * 
     * @param isInverted - true if abscissa axis is inverted, false if not
     */
    public void setAbscissaAxisInverted(boolean isInverted);
    
    /**
     * Set the ordinate range to be plotted.
     * 
     * @param ordinateRange - range of the Y axis
     */
    public void setOrdinateRange(Range ordinateRange);
    
    /**
     * Set the ordinate axis inverted
     * 
     * @param isInverted - true if ordinate axis is inverted, false if not
     */
    public void setOrdinateAxisInverted(boolean isInverted);
    
    /**
     * Get the abscissa axis format being used.
     * 
     * @return abscissa axis format
     */
    public NumberFormat getAbscissaAxisFormat();
    
    /**
     * Get the ordinate axis format being used.
     * 
     * @return ordinate axis format
     */
    public NumberFormat getOrdinateAxisFormat();
    
    /**
     * Set the abscissa axis format.
     * 
     * @param abscissaFormat - abscissa axis format
     */
    public void setAbscissaAxisFormat(NumberFormat abscissaFormat);
    
    /**
     * Set the ordinate axis format
     * 
     * @param ordinateFormat - ordinate axis format
     */
    public void setOrdinateAxisFormat(NumberFormat ordinateFormat);
    
    /**
     * Determine if the outline of a shape is displayed or not
     * 
     * @return true or false
     */
    public boolean getShapeOutlineVisible();
    
    /**
     * Set the shape drawn for an item visible. Default is true
     * 
     * @param isShapeOutlineVisible if true displays shape outline, otherwise not.
     */
    public void setShapeOutlineVisible(boolean isShapeOutlineVisible);
    
    /**
     * Get the assigned color axis gradient, or null if not assigned
     * 
     * @return
     */
    public ColorScale getColorGradient();
    
    /**
     * Get the plotable z range as 3% larger than the actual. 
     * If not set, the range is computed from the lower and upper
     * bound of the z values of all datasets in the list.
     * 
     * @return
     */
    public Range getZRange(List<? extends AbstractDataset<? extends XYZDataItem>> list);
        
    /**
     * Get the label to use for the color gradient axis label
     * 
     * @return label to use
     */
    public String getColorAxisLabel();
    
    /**
     * Set the color gradient axis label
     * 
     * @param label
     */
    public void setColorAxisLabel(String label);
    
    /**
     * Set the color gradient for the color axis label
     * @param gradient color gradient
     */
    public void setColorGradient(ColorScale gradient);
    
    /**
     * Set the projection used for coordinates levels.
     * @param proj 
     */
    public void setProjection(Projection proj);
    
    /**
     * Get the projection in use
     * @return Projection
     */
    public Projection getProjection();
    
    /**
     * Draw equal X/Y axes. This is only valid when the 
     * abscissa and ordinate axis types are linear.
     * @param equalAxes if true, the aspect ratio of the X/Y axes is set to 1
     */
    public void useEqualAxes(boolean equalAxes);

    /**
     * Sets the font used on the color axis.
     * @param colorAxisFont color axis font
     */
    public void setColorAxisFont(Font colorAxisFont);
    
    /**
     * Sets the format used to display the color axis values.
     * @param format numeric format
     */
    public void setColorAxisFormat(NumberFormat format);
    
    /**
     * Get the color axis font.
     */
    public Font getColorAxisFont();
    
    /**
     * Get the color axis number format.
     */
    public NumberFormat getColorAxisFormat();
    
    /**
     * Set the aspect ratio of the plot. Aspect = height/width
     * (default is NaN, i.e. not set)
     * This method is ignored if both axes are log scaled.
     * Attention: This method can only be called before the plot() method is called for the first time. 
     * Cannot be set from the constructor because the 
     *   plotter object needs to be constructed before the setter methods so we can call setters
     *   (this eases integration with XML binding)
     * @param aspectRatio aspect rato
     */
    public void setAspectRatio(float aspectRatio);

    /**
     * Sets the font in use on the abscissa axis.
     * @param font font
     */
    public void setAbscissaAxisFont(Font font);
    
    /**
     * Sets the font in use on the Ordinate axis.
     * @param font font
     */
    public void setOrdinateAxisFont(Font font);
    
    /**
     * In AbstractPlotter this may be null until setAbscissaAxisFont is called. Callers must supply
     * their own default, as getExtraAbscissaFont does internally.
     */
    public Font getAbscissaAxisFont();
    
    /**
     * In AbstractPlotter this may be null until setOrdinateAxisFont is called. The caller must
     * handle null.
     */
    public Font getOrdinateAxisFont();
    
    /**
     * Set the font of the legend text
     *  
     * @param font font
     */
    public void setLegendFont(Font font);
    
    /**
     * In AbstractPlotter this defaults to 12pt plain SansSerif, so it is non-null unless null was
     * set explicitly.
     */
    public Font getLegendFont();
    
    /**
     * Sets whether a title should be drawn at all (if the title text string is too long or the 
     *  plot is too small title might not fit anyway, default true). However no check is performed here. 
     * @param withTitle if true, draw title text
     */
    public void setWithTitle(boolean withTitle);
    
    /**
     * If true Title text is drawn (default true).
     * @return true if the title text is drawn
     */
    public boolean getWithTitle();
    
    /**
     * AbstractPlotter does not implement the PDF writers, so each concrete plotter must.
     */
    public void writeToPdf(String outputFn);
    /**
     * The page size uses the lowagie iText Rectangle type, so this dependency is part of the
     * interface.
     */
    public void writeToPdf(String outputFn, Rectangle pageSize);
    /**
     * The width and height are given in pixels instead of as a page Rectangle.
     */
    public void writeToPdf(String outputFn, int widthPx, int heightPx);

}
