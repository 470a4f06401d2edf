package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;
import gaia.cu1.tools.exception.GaiaException;
import gaia.cu1.tools.graphics.Plotter;
import gaia.cu1.tools.graphics.dataset.DataItem;
import gaia.cu1.tools.graphics.dataset.GaiaDataset;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.text.NumberFormat;

/**
 * Abstract dataset to be used as base class to other datasets.
 */
public abstract class AbstractDataset<E extends DataItem> extends GaiaRootImpl implements GaiaDataset<E> {
	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The dataset key.
	 */
	private String key = null;

	/**
	 * The dataset description.
	 */
	private String description = null;

	/**
	 * The default color of a dataset.
	 */
	private static final Paint DEFAULT_COLOR = Color.red;

	/**
	 * The series color.
	 */
	private Paint color = null;

	/**
	 * A boolean that indicates if current dataset is to be visible in legend
	 */
	private boolean visibleInLegend = true;

	/**
	 * The abscissa axis label
	 */
	private String abscissaAxisLabel = "";

	/**
	 * The ordinate axis label
	 */
	private String ordinateAxisLabel = "";

	/** Axes types. First the abscissa axis, then the ordinate axis type. */
	protected Plotter.AxisType[] axisType = new Plotter.AxisType[]{Plotter.AxisType.LINEAR, Plotter.AxisType.LINEAR};

	/** Default Font */
	protected static final Font DEFAULT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 14);

	/**
	 * The abscissa axis label font
	 */
	private Font abscissaAxisFont = DEFAULT_FONT;

	/**
	 * The ordinate axis label font
	 */
	private Font ordinateAxisFont = DEFAULT_FONT;

	/**
	 * The format of the abscissa axis
	 */
	private NumberFormat abscissaAxisFormat = null;

	/**
	 * The format of the ordinate axis
	 */
	private NumberFormat ordinateAxisFormat = null;

	/**
	 * The dataset's title
	 */
	protected String title = null;

	/**
	 * Default title
	 */
	protected String defaultTitle = "";

	/**
	 * The title font
	 */
	private Font titleFont = DEFAULT_FONT.deriveFont(16f);

	/**
	 * Creates a dataset without a key.
	 */
	protected AbstractDataset() {
	}

	/**
	 * Creates a dataset with the given key.
	 * 
	 * @param key
	 *          the dataset key
	 */
	public AbstractDataset(String key) {
		// A key is mandatory here; only the protected no-argument constructor leaves it null.
		if (key == null) {
			throw new IllegalArgumentException("Null 'key' argument.");
		}
		this.key = key;
	}

	/**
	 * Sets the dataset's title
	 * 
	 * @param title
	 *          the title to set
	 */
	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the dataset's title
	 * 
	 * @return the dataset's title
	 */
	@Override
	public String getTitle() {
		// The user title is followed by the default title. For example "Run A" and "Flux" give
		// "Run A - Flux". An empty or null title yields defaultTitle alone, and an empty or null
		// defaultTitle yields the title alone.
		if (title == null || title.compareTo("") == 0) { return defaultTitle; }
		if (defaultTitle == null || defaultTitle.compareTo("") == 0) { return title; }
		return title + " - " + defaultTitle;
	}

	/**
	 * Sets the dataset's title font
	 * 
	 * @param font
	 *          the new title font
	 */
	@Override
	public void setTitleFont(Font font) {
		this.titleFont = font;
	}

	/**
	 * Returns the dataset's title font
	 * 
	 * @return returns the dataset's title font
	 */
	@Override
	public Font getTitleFont() {
		return titleFont;
	}

	/**
	 * Returns the color of the current dataset.
	 * 
	 * @return the color
	 */
	@Override
	public Paint getColor() {
		// A null colour falls back to DEFAULT_COLOR, so setColor(null) restores the red default.
		if (this.color == null) { return DEFAULT_COLOR; }
		return this.color;
	}

	/**
	 * Returns a boolean that indicates if current dataset is visible in legend
	 * 
	 * @return returns a boolean that indicates if current dataset is visible in
	 *         legend
	 */
	@Override
	public boolean getVisibleInLegend() {
		return visibleInLegend;
	}

	/**
	 * Returns the dataset key.
	 * 
	 * @return the dataset key
	 */
	@Override
	public String getKey() {
		return this.key;
	}

	/**
	 * Returns the dataset description.
	 * 
	 * @return the dataset description
	 */
	@Override
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets the color for a specific dataset.
	 * 
	 * @param color
	 *          the color to set
	 */
	@Override
	public void setColor(final Paint color) {
		this.color = color;
	}

	/**
	 * Sets the visibility in legend of the current dataset
	 * 
	 * @param datasetVisible
	 *          the visibility of the current dataset in legend
	 */
	@Override
	public void setVisibleInLegend(boolean datasetVisible) {
		this.visibleInLegend = datasetVisible;
	}

	/**
	 * Sets the dataset's key.
	 * 
	 * @param key
	 *          the key
	 */
	@Override
	public void setKey(String key) {
		// The same non-null rule as the keyed constructor, so getKey() stays non-null once a key
		// has been given.
		if (key == null) { throw new IllegalArgumentException("Null 'key' argument."); }
		this.key = key;
	}

	/**
	 * Sets the dataset's description
	 * 
	 * @param description
	 */
	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void populate(GaiaTable gt, String... colNames) throws GaiaException {
		throw new GaiaException("Not iplemented yet!");
	}

	@Override
	public abstract E get(int i);

	@Override
	public abstract int size();

	/**
	 * @see GaiaDataset#getAbscissaAxisLabel()
	 */
	@Override
	public String getAbscissaAxisLabel() {
		return this.abscissaAxisLabel;
	}

	/**
	 * @see GaiaDataset#getOrdinateAxisLabel()
	 */
	@Override
	public String getOrdinateAxisLabel() {
		return this.ordinateAxisLabel;
	}

	/**
	 * @see GaiaDataset#getAxisType()
	 */
	@Override
	public Plotter.AxisType[] getAxisType() {
		// The array itself is returned, not a copy, so writes by the caller change this dataset's
		// axis types. Index 0 is the abscissa and index 1 the ordinate.
		return this.axisType;
	}

	/**
	 * @see GaiaDataset#setAbscissaAxisLabel(String)
	 */
	@Override
	public void setAbscissaAxisLabel(String axisLabel) {
		this.abscissaAxisLabel = axisLabel;
	}

	/**
	 * @see GaiaDataset#setAbscissaAxisType(Plotter.AxisType)
	 */
	@Override
	public void setAbscissaAxisType(Plotter.AxisType axisType) {
		// Index 0 is the abscissa. The change is also seen through any array previously returned
		// by getAxisType().
		this.axisType[0] = axisType;
	}

	/**
	 * @see GaiaDataset#setOrdinateAxisLabel(String)
	 */
	@Override
	public void setOrdinateAxisLabel(String axisLabel) {
		this.ordinateAxisLabel = axisLabel;
	}

	/**
	 * @see GaiaDataset#setOrdinateAxisType(Plotter.AxisType)
	 */
	@Override
	public void setOrdinateAxisType(Plotter.AxisType axisType) {
		// Index 1 is the ordinate. The change is also seen through any array previously returned
		// by getAxisType().
		this.axisType[1] = axisType;
	}

	/**
	 * @see GaiaDataset#setAbscissaAxisFont(Font)
	 */
	@Override
	public void setAbscissaAxisFont(Font font) {
		this.abscissaAxisFont = font;
	}

	/**
	 * @see GaiaDataset#getAbscissaAxisFont()
	 */
	@Override
	public Font getAbscissaAxisFont() {
		return this.abscissaAxisFont;
	}

	/**
	 * @see GaiaDataset#setOrdinateAxisFont(Font)
	 */
	@Override
	public void setOrdinateAxisFont(Font font) {
		this.ordinateAxisFont = font;
	}

	/**
	 * @see GaiaDataset#getOrdinateAxisFont()
	 */
	@Override
	public Font getOrdinateAxisFont() {
		return this.ordinateAxisFont;
	}

	/**
	 * Returns the abscissa number format
	 * 
	 * @return the abscissa number format
	 */
	@Override
	public NumberFormat getAbscissaAxisFormat() {
		// Null until setAbscissaAxisFormat is called; no default format is supplied here.
		return abscissaAxisFormat;
	}

	/**
	 * Returns the ordinate number format
	 * 
	 * @return the ordinate number format
	 */
	@Override
	public NumberFormat getOrdinateAxisFormat() {
		// Null until setOrdinateAxisFormat is called; no default format is supplied here.
		return ordinateAxisFormat;
	}

	/**
	 * Sets the abscissa number format
	 * 
	 * @param format
	 *          the format to set
	 */
	@Override
	public void setAbscissaAxisFormat(NumberFormat format) {
		this.abscissaAxisFormat = format;
	}

	/**
	 * Sets the ordinate number format
	 * 
	 * @param format
	 *          the format to set
	 */
	@Override
	public void setOrdinateAxisFormat(NumberFormat format) {
		this.ordinateAxisFormat = format;
	}
}
