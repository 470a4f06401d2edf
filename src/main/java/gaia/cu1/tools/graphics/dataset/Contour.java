package gaia.cu1.tools.graphics.dataset;

import java.awt.Color;
import java.awt.Stroke;
import java.io.Serializable;

/**
 * A contour level with its colour and line stroke.
 */
public interface Contour extends Comparable<Contour>, Serializable, Cloneable {
	public double getLevel();

	public void setLevel(double level);

	public Color getColour();

	public void setColour(Color colour);

	public Stroke getLineStroke();

	public void setLineStroke(Stroke stroke);
}
