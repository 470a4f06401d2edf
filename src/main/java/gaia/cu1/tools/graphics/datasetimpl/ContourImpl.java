package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.Contour;
import gaia.cu1.tools.graphics.util.DatasetLines;

import java.awt.Color;
import java.awt.Stroke;
import java.util.Objects;

/**
 * To model a contour, which is a curve delineating equal values of a field.
 * 
 */
public class ContourImpl implements Contour {
	/** serial UID */
	private static final long serialVersionUID = 1L;

	/** Value of the contour */
	public double level;

	/** Color to paint the contour */
	public Color colour;

	/** Stroke to use to draw the contour */
	public Stroke lineStroke;

	/**
	 * Constructor
	 * 
	 * @param l
	 *          Level of the contour
	 * @param c
	 *          Color to paint the contour
	 * @param st
	 *          Stroke (drawing effect) to paint the contour
	 */
	public ContourImpl(double l, Color c, Stroke st) {
		level = l;
		colour = c;
		lineStroke = st;
	}

	/**
	 * Constructor
	 * 
	 * @param l
	 *          Level of the contour
	 */
	public ContourImpl(double l) {
		// Colour and stroke default to red and a solid line.
		level = l;
		// default value of the contour color
		colour = Color.red;
		// default value of stroke
		lineStroke = DatasetLines.solidLine();
	}

	@Override
	public ContourImpl clone() throws CloneNotSupportedException {
		// Delegates to copy(), so a clone keeps the level, colour and stroke.
		return copy();
	}

	/**
	 * Returns a new contour with the same level, color and stroke.
	 * 
	 * @return the new contour
	 */
	public ContourImpl copy() {
		return new ContourImpl(level, colour, lineStroke);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) { return true; }
		if (!(obj instanceof ContourImpl)) { return false; }
		ContourImpl o = (ContourImpl) obj;
		// Equality uses level and colour only; the stroke is not compared.
		if (level != o.getLevel()) { return false; }
		// The colour is compared by value (Color.equals).
		if (!Objects.equals(colour, o.getColour())) { return false; }
		return true;
	}

	@Override
	public int hashCode() {
		int h = (level == 0.0) ? 0 : Double.valueOf(level).hashCode();
		return 31 * h + Objects.hashCode(colour);
	}

	/**
	 * Returns a negative integer if object is less than, zero if equal to or a
	 * positive integer if greater than given contour. Contours are equal if they
	 * have same level.
	 * 
	 * @param co
	 *          Contour to be compared.
	 * 
	 * @return int
	 */
	@Override
	public int compareTo(Contour co) {
		// Ordering uses the level alone, so two contours with different colours can compare as 0.
		if (level < co.getLevel()) { return -1; }
		if (level > co.getLevel()) { return 1; }
		return 0;
	}

	/**
	 * Get the color that is used to draw the isocontour.
	 * 
	 * @return Color
	 */
	@Override
	public Color getColour() {
		return colour;
	}

	/**
	 * Get the value of the contour
	 * 
	 * @return Contour level
	 */
	@Override
	public double getLevel() {
		return level;
	}

	/**
	 * Get the stroke used to paint this contour
	 * 
	 * @return Stroke to paint the contour
	 */
	@Override
	public Stroke getLineStroke() {
		return lineStroke;
	}

	/**
	 * Set the color to use to paint the contour
	 * 
	 * @param col
	 *          Color value
	 */
	@Override
	public void setColour(Color col) {
		colour = col;
	}

	/**
	 * Set the value of the contour
	 * 
	 * @param l
	 *          Value for the contour
	 */
	@Override
	public void setLevel(double l) {
		level = l;
	}

	/**
	 * Set the stroke used to paint the contour
	 * 
	 * @param stroke
	 *          Effect to paint the contour
	 */
	@Override
	public void setLineStroke(Stroke stroke) {
		lineStroke = stroke;
	}
}
