package gaia.cu1.tools.graphics.dataset;

/**
 * A data item with an abscissa and an ordinate.
 */
public interface XYDataItem extends DataItem, Comparable<XYDataItem> {
	public double getX();

	public double getY();

	public void setX(double x);

	public void setY(double y);
}
