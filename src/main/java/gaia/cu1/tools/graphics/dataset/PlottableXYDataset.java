package gaia.cu1.tools.graphics.dataset;

import java.awt.Shape;
import java.awt.Stroke;

/**
 * The presentation properties of a dataset drawn as points and lines.
 */
public interface PlottableXYDataset extends PlottableDataset {
	public Stroke getLineStroke();

	public void setLineStroke(Stroke line);

	public boolean getLineVisible();

	public void setLineVisible(boolean lineVisible);

	public Shape getShape();

	public void setShape(Shape shape);

	public boolean getShapeVisible();

	public void setShapeVisible(boolean shapeVisible);
}
