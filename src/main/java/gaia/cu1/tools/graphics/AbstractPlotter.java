/*
 * Shared state and default behaviour for Plotter implementations: it holds the dataset list and
 * the axis, font, format, colour and histogram settings that a concrete subclass reads while
 * rendering. Style choices for lines, shapes and random colours are stored and pushed to the
 * datasets already in the list. Because add re-applies them, each dataset added later gets the
 * same treatment. The colour-axis z range is computed lazily from the data, padded by 3%, and then
 * cached. The axis-type array is also created lazily, with both entries starting as LINEAR.
 */
package gaia.cu1.tools.graphics;

import gaia.cu1.tools.graphics.dataset.GaiaDataset;
import gaia.cu1.tools.graphics.dataset.PlottableXYDataset;
import gaia.cu1.tools.graphics.dataset.XYZDataItem;
import gaia.cu1.tools.graphics.datasetimpl.AbstractDataset;
import gaia.cu1.tools.graphics.datasetimpl.Range;
import gaia.cu1.tools.graphics.projection.Projection;
import gaia.cu1.tools.graphics.util.ColorScale;
import gaia.cu1.tools.graphics.util.HistogramType;
import gaia.cu1.tools.graphics.util.LatitudeUnit;
import gaia.cu1.tools.graphics.util.LongitudeUnit;
import gaia.cu1.tools.graphics.util.TekColor;

import java.awt.Color;
import java.awt.Font;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public abstract class AbstractPlotter implements Plotter 
{
    protected boolean hideColorBar = false;
    
    @Override
    public void hideColorBar(boolean hideColorBar)
    {
        this.hideColorBar = hideColorBar;
    }
    
    /**
     * Stays null until the first add, so every method that walks the list checks for null first.
     */
    protected List<GaiaDataset<?>> datasetList = null;
    protected boolean withHistogramBarOutline = false;
    protected float histogramBarAlpha = (float) 0.55;
    protected static final int DEFAULT_WIDTH = 842;
    private String title = null;
    protected boolean withTitle = true;
    private String abscissaAxisLabel = null;
    private String ordinateAxisLabel = null;
    /**
     * Index 0 holds the abscissa type and index 1 the ordinate type; the array stays null until
     * one of the two setters runs.
     */
    protected AxisType [] axisType = null;
    private Range abscissaRange = null;
    private boolean abscissaAxisInverted = false;
    private Range ordinateRange = null;
    private boolean ordinateAxisInverted = false;
    private NumberFormat abscissaFormat = null;
    private NumberFormat ordinateFormat = null;
    private NumberFormat colorAxisFormat = null;
    private boolean isShapeOutlineVisible = true;
    private String colorAxisLabel = "";
    private ColorScale gradient = null;
    private AxisType colorAxisType = AxisType.LINEAR;
    private Font colorAxisFont = new Font("SansSerif", Font.PLAIN, 8);
    private Font abscissaAxisFont = null;
    private Font ordinateAxisFont = null;
    private Font legendFont = new Font("SansSerif", Font.PLAIN, 12);
    private static final Font DEFAULT_AXIS_FONT = new Font("SansSerif", Font.PLAIN, 12);
    private Font extraAbscissaFont = null;
    private Font extraOrdinateFont = null;
    private Range zRange = null;
    private Projection proj = null;
    /**
     * NaN means no aspect ratio was chosen. isAspectRatioSet is kept in step with it by
     * useEqualAxes.
     */
    protected float aspectRatio = Float.NaN;
    protected boolean isAspectRatioSet = false;
    private LongitudeUnit lonUnit = LongitudeUnit.DEGREES;
    private LatitudeUnit latUnit = LatitudeUnit.DEGREES;
    private HistogramType histogramType = HistogramType.FREQUENCY;
    private Color backgroundColor = Color.white;
    private Font titleFont = null;
    protected boolean plotFullRange = true;
    protected boolean displayIntegerTickUnitsOnly = false;
    /**
     * The Boolean wrappers use null to mean no preference. While either is null, add leaves that
     * visibility setting of new datasets untouched.
     */
    protected Boolean drawShapes = null;
    protected Boolean drawLines = null;
    protected boolean useRandomTekColors = false;
    
    @Override
    public Font getExtraAbscissaFont() {
        // Falls back to the shared 12-point plain SansSerif font when no extra abscissa font was
        // set.
        return extraAbscissaFont != null ? extraAbscissaFont : DEFAULT_AXIS_FONT; 
    }

    @Override
    public Font getExtraOrdinateFont() {
        return extraOrdinateFont != null ? extraOrdinateFont : DEFAULT_AXIS_FONT; 
    }

    @Override
    public void setExtraAbscissaFont(Font font) {
        this.extraAbscissaFont = font;
    }

    @Override
    public void setExtraOrdinateFont(Font font) {
        this.extraOrdinateFont = font;
    }    

    @Override
    public void useRandomColors() {
        useRandomTekColors = true;
        
        if (datasetList != null) {
            // Colours start at TekColor index 1, so index 0 is never used here. With three
            // datasets they get values()[1], [2] and [3]. The enum must therefore have more
            // constants than there are datasets.
            int i= 1;
            ListIterator<GaiaDataset<?>> itr = datasetList.listIterator();
            while(itr.hasNext()) {
                GaiaDataset<?> ds = itr.next();
                ds.setColor(TekColor.values()[i].getAwtColor());
                i++;
            }
        }
    }
    
    @Override
    public void useLines(boolean lines) {
        this.drawLines = lines;
        
        if (datasetList != null) {
            ListIterator<GaiaDataset<?>> itr = datasetList.listIterator();
            while(itr.hasNext()) {
                GaiaDataset<?> ds = itr.next();
                // Only PlottableXYDataset instances have line visibility, so any other dataset
                // type is skipped.
                if (ds instanceof PlottableXYDataset)
                    ((PlottableXYDataset)ds).setLineVisible(this.drawLines);
            }
        }
    }
    
    @Override
    public void useShapes(boolean shapes) {
        this.drawShapes = shapes;
        
        if (datasetList != null) {
            ListIterator<GaiaDataset<?>> itr = datasetList.listIterator();
            while(itr.hasNext()) {
                GaiaDataset<?> ds = itr.next();
                // As in useLines, datasets that are not PlottableXYDataset keep their own shape
                // setting.
                if (ds instanceof PlottableXYDataset)
                    ((PlottableXYDataset)ds).setShapeVisible(this.drawShapes);
            }
        }
    }
    
    @Override
    public <T extends GaiaDataset<?>> void add(T set) {
        if (datasetList == null) {
            datasetList = new ArrayList<GaiaDataset<?>>();
        }
       
        datasetList.add(set);
        
        // These calls re-apply the stored choice to every dataset in the list, not just the new
        // one.
        if (drawLines != null)
            useLines(drawLines);
        
        if (drawShapes != null)
            useShapes(drawShapes);
        
        // datasetList.size() is taken after the add, so the third dataset gets values()[3]. That
        // matches the numbering useRandomColors would give it.
        if (useRandomTekColors)
            set.setColor(TekColor.values()[datasetList.size()].getAwtColor());
    }
    
    /* (non-Javadoc)
     * @see gaia.cu1.tools.graphics.Plotter#setFullPlotRange(boolean)
     */
    @Override
    public void setFullPlotRange(boolean plotFullRange) {
        this.plotFullRange = plotFullRange;
    }
    
    @Override
    public void setDisplayIntegerTickUnitsOnly(boolean input) {
        this.displayIntegerTickUnitsOnly = input;
    }
    
    @Override
    public void setWithHistogramBarOutline(boolean draw) {
        withHistogramBarOutline = draw;
    }
    
    @Override
    public void setHistogramBarAlpha(float alpha) {
        this.histogramBarAlpha = alpha;
    }

    @Override
    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }
    
    @Override
    public Color getBackgroundColor() {
        return backgroundColor;
    }
    
    @Override
    public void setHistogramType(HistogramType histogramType) {
        this.histogramType = histogramType;
    }
    
    @Override
    public HistogramType getHistogramType() {
        return histogramType;
    }

    @Override
    public LatitudeUnit getLatitudeUnit() {
        return latUnit;
    }

    @Override
    public LongitudeUnit getLongitudeUnit() {
        return lonUnit;
    }

    @Override
    public void setLatitudeUnit(LatitudeUnit unit) {
        latUnit = unit;
    }

    @Override
    public void setLongitudeUnit(LongitudeUnit unit) {
        lonUnit = unit;
    }

    @Override
    public void useEqualAxes(boolean equalAxes) {
        // Passing false resets the ratio to NaN and clears the flag, which returns the plot to the
        // unset state rather than keeping any earlier ratio.
        aspectRatio = equalAxes ? 1.0f : Float.NaN;
        isAspectRatioSet = equalAxes;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    
    }
    
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public NumberFormat getAbscissaAxisFormat() {
        return abscissaFormat;
    }
        
    @Override
    public NumberFormat getColorAxisFormat() {
        return colorAxisFormat;
    }
    
    @Override
    public String getAbscissaAxisLabel() {
        return abscissaAxisLabel;
    }
    
    @Override
    public Range getAbscissaRange() {
        return abscissaRange;
    }
    
    @Override
    public boolean getAbscissaAxisInverted() {
        return abscissaAxisInverted;
    }
    
    @Override
    public AxisType[] getAxisType() {
        return axisType;
    }
    
    @Override
    public NumberFormat getOrdinateAxisFormat() {
        return ordinateFormat;
    }
    
    @Override
    public String getOrdinateAxisLabel() {
        return ordinateAxisLabel;
    }
    
    @Override
    public Range getOrdinateRange() {
        return ordinateRange;
    }
    
    @Override
    public boolean getOrdinateAxisInverted() {
        return ordinateAxisInverted;
    }
    
    @Override
    public void setAbscissaAxisFormat(NumberFormat format) {
        abscissaFormat = format;
    }
        
    @Override
    public void setColorAxisFormat(NumberFormat format) {
        colorAxisFormat = format;
    }
    
    @Override
    public void setAbscissaAxisLabel(String axisName, String axisUnit)  {
        abscissaAxisLabel = getAxisLabel(axisName, axisUnit);
    }

    @Override
    public void setAbscissaAxisLabel(String axisLabel)  {
        abscissaAxisLabel = axisLabel;
    }
    
    @Override
    public void setAbscissaAxisType(AxisType axisType) {
        // Both slots start as LINEAR, so setting only the abscissa type leaves the ordinate LINEAR
        // rather than null.
        if (this.axisType == null) {
            this.axisType = new AxisType[]{AxisType.LINEAR, AxisType.LINEAR};
        }
        this.axisType[0] = axisType;
    }

    @Override
    public AxisType getColorAxisType() {
        return colorAxisType;
    }
    
    @Override
    public void setColorAxisType(AxisType axisType) {
        this.colorAxisType = axisType;
    }

    @Override
    public void setAbscissaRange(Range range)  {
        abscissaRange = range;
    }

    @Override
    public void setAbscissaAxisInverted(boolean invert)  {
        abscissaAxisInverted = invert;
    }

    @Override
    public void setOrdinateAxisFormat(NumberFormat format) {
        ordinateFormat = format;
    }
    
    @Override
    public void setOrdinateAxisLabel(String axisName, String axisUnit) {
        ordinateAxisLabel = getAxisLabel(axisName, axisUnit);
    }

    @Override
    public void setOrdinateAxisLabel(String axisLabel) {
        ordinateAxisLabel = axisLabel;
    }

    @Override
    public void setOrdinateAxisType(AxisType axisType) {
        if (this.axisType == null) {
            this.axisType = new AxisType[]{AxisType.LINEAR, AxisType.LINEAR};
        }
        this.axisType[1] = axisType;
    }

    @Override
    public void setOrdinateRange(Range range) {
        ordinateRange = range;
    }
    
    @Override
    public void setOrdinateAxisInverted(boolean invert) {
        ordinateAxisInverted = invert;
    }
    
    @Override
    public boolean getShapeOutlineVisible() {
        return isShapeOutlineVisible;
    }
    
    @Override
    public void setShapeOutlineVisible(boolean isShapeOutlineVisible) {
        this.isShapeOutlineVisible = isShapeOutlineVisible;
    }
    
    @Override
    public String getColorAxisLabel() {
        return colorAxisLabel;
    }
    
    @Override
    public ColorScale getColorGradient() {
        return gradient;
    }

    @Override
    public Range getZRange(List<? extends AbstractDataset<? extends XYZDataItem>> datasetList)
    {
        // The range is computed only once. Later calls return the cached value and ignore their
        // argument, even when a different dataset list is passed.
        if (zRange == null) {

            final double [] lowAndUp = getZLowerAndUpperBound(datasetList);

            // Multiplying by 1 ∓ 3% times the sign moves each bound outward. A low of 10 becomes
            // 9.7 and a low of -10 becomes -10.3; an upper bound of 100 becomes 103 and one of -5
            // becomes -4.85. A bound of exactly 0 stays 0 because signum(0) is 0.
            zRange = new Range(lowAndUp[0] * (1 - Math.signum(lowAndUp[0])*0.03d),
                               lowAndUp[1] * (1 + Math.signum(lowAndUp[1])*0.03d));
        }

        return zRange;
    }
    
    @Override
    public void setColorAxisLabel(String label) {
        this.colorAxisLabel = label;
    }
    
    @Override
    public void setColorGradient(ColorScale gradient) {
        this.gradient = gradient;
    }

    @Override
    public void setProjection(Projection proj) {
        this.proj = proj;
    }
    
    @Override
    public Projection getProjection() {
        return proj;
    }
    
    protected double[] getZLowerAndUpperBound(List<? extends AbstractDataset<? extends XYZDataItem>> datasetList)
    {
        // These start values mean an empty list, or datasets with no items, return low =
        // Double.MAX_VALUE and up = -Double.MAX_VALUE. getZRange then turns that into a range
        // whose lower bound is above its upper bound.
        double low = Double.MAX_VALUE;
        double up = -Double.MAX_VALUE;

        for (final AbstractDataset<? extends XYZDataItem> dataset : datasetList)
        {
            for (int i = 0; i < dataset.size(); i++)
            {
                final double item = dataset.get(i).getZ();
                // A NaN z value fails both comparisons, so it never changes either bound.
                if (item < low)
                {
                    low = item;
                }
                if (item > up)
                {
                    up = item;
                }
            }
        }
        return new double [] {low, up};
    }
    
    @Override
    public void setColorAxisFont(Font font) {
        this.colorAxisFont = font;
    }

    @Override
    public Font getColorAxisFont() {
        return colorAxisFont;
    }

    @Override
    public void setAbscissaAxisFont(Font font) {
        abscissaAxisFont = font;
    }

    @Override
    public Font getAbscissaAxisFont() {
        // Unlike the extra-axis getters, this returns null when no font was set. The same holds
        // for the ordinate and title font getters.
        return abscissaAxisFont;
    }

    @Override
    public void setOrdinateAxisFont(Font font) {
        ordinateAxisFont = font;
    }

    @Override
    public Font getOrdinateAxisFont() {
        return ordinateAxisFont;
    }
    
    @Override
    public void setLegendFont(Font font) {
        this.legendFont = font;
    }
    
    @Override
    public Font getLegendFont() {
        return legendFont;
    }
    
    /**
     * Builds "name [unit]": ("Magnitude", "mag") gives "Magnitude [mag]". A null or empty unit
     * leaves the name alone, and a null name is appended as the text "null" by StringBuffer.
     */
    protected String getAxisLabel(String axisName, String axisUnit) {
        StringBuffer sb = new StringBuffer();
        sb.append(axisName);
        if (axisUnit != null  &&  axisUnit.length() > 0) {
            sb.append(" [");
            sb.append(axisUnit);
            sb.append("]");
        }
        return sb.toString();
    }    
    
    @Override
    public void setWithTitle(boolean withTitle) {
        this.withTitle = withTitle;
    }
    
    @Override
    public boolean getWithTitle() {
        return withTitle;
    }

    @Override
    public void setTitleFont(Font font) {
        titleFont = font;
    }
    
    @Override
    public Font getTitleFont() {
        // Returns null until setTitleFont is called; no default title font is supplied here.
        return titleFont;
    }
}
