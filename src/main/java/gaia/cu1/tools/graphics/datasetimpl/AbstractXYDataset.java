package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.PlottableXYDataset;
import gaia.cu1.tools.graphics.dataset.XYDataItem;
import gaia.cu1.tools.graphics.util.DatasetLines;
import gaia.cu1.tools.graphics.util.DatasetShape;

import java.awt.Shape;
import java.awt.Stroke;

/**
 * Represents an XY dataset.
 */
public abstract class AbstractXYDataset<E extends XYDataItem> extends AbstractDataset<E> implements PlottableXYDataset {
	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default line stroke
	 */
	private static final transient Stroke DEFAULT_LINE_STROKE = DatasetLines.solidLine();

	/**
	 * The line stroke
	 */
	private transient Stroke lineStroke = null;

	/**
	 * The series shape visibility
	 */
	private boolean shapeVisible = true;

	/**
	 * Default shape
	 */
	private static final transient Shape DEFAULT_SHAPE = DatasetShape.circle(5.0);

	/**
	 * The series shape
	 */
	private Shape shape = null;

	/**
	 * The series line visibility. The line is non-visible by default.
	 */
	private boolean lineVisible = false;

	/**
	 * Creates a dataset without a key.
	 */
	protected AbstractXYDataset() {
	}

	/**
	 * Constructs a cluster of XYDataItems. Points are visible and lines are not
	 * visible by default.
	 * 
	 * @param key
	 *          The series key.
	 */
	public AbstractXYDataset(String key) {
		// Points start visible and lines hidden; stroke and shape stay null so the getters return
		// their defaults.
		super(key);
	}

	/**
	 * Returns the line stroke for the series.
	 * 
	 * @return the line stroke
	 */
	@Override
	public Stroke getLineStroke() {
		// A null stroke falls back to the solid default. The field is transient, so after
		// deserialization it is null and the default is used.
		if (this.lineStroke == null) { return DEFAULT_LINE_STROKE; }
		return this.lineStroke;
	}

	/**
	 * Returns the line visibility for the series.
	 * 
	 * @return the line visibility
	 */
	@Override
	public boolean getLineVisible() {
		return this.lineVisible;
	}

	/**
	 * Returns the shape used to represent the series when it is displayed on an
	 * XY plot or anything derived from an AbstractRenderer.
	 * 
	 * @return the shape displayed
	 */
	@Override
	public Shape getShape() {
		// A null shape falls back to the 5.0 circle, so setShape(null) restores the default.
		if (this.shape == null) { return DEFAULT_SHAPE; }
		return this.shape;
	}

	/**
	 * Returns the shape visibility of the series.
	 * 
	 * @return the shape visibility of the series
	 */
	@Override
	public boolean getShapeVisible() {
		return this.shapeVisible;
	}

	/**
	 * Sets the stroke used to draw series' line.
	 * 
	 * @param line
	 *          the line stroke
	 */
	@Override
	public void setLineStroke(Stroke line) {
		this.lineStroke = line;
	}

	/**
	 * Sets a boolean that indicates the visibility of some lines that might be
	 * used to link points in a series.
	 * 
	 * @param lineVisible
	 *          if true, then lines are drawn otherwise they are not
	 */
	@Override
	public void setLineVisible(boolean lineVisible) {
		// Lines are off by default; contour segments switch them on to be drawn at all.
		this.lineVisible = lineVisible;
	}

	/**
	 * Sets the shape to be used to represent all the series when they are
	 * displayed on an XY plot.
	 * 
	 * @param shape
	 *          the new shape
	 */
	@Override
	public void setShape(Shape shape) {
		this.shape = shape;
	}

	/**
	 * Sets the shape visibility of the series.
	 * 
	 * @param shapeVisible
	 *          if true, then points are drawn otherwise they are not
	 */
	@Override
	public void setShapeVisible(boolean shapeVisible) {
		this.shapeVisible = shapeVisible;
	}

	@Override
	public abstract E get(int i);

	@Override
	public abstract int size();
}
