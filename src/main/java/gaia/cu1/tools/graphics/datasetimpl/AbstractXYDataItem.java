package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.XYDataItem;

/**
 * Base of the data items with an abscissa and an ordinate; items are ordered by x, then by y.
 */
public abstract class AbstractXYDataItem implements XYDataItem, Cloneable {
	private static final long serialVersionUID = 1L;

	protected double x;

	protected double y;

	protected AbstractXYDataItem() {
	}

	public AbstractXYDataItem(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public void setX(double x) {
		this.x = x;
	}

	@Override
	public void setY(double y) {
		this.y = y;
	}

	@Override
	public int compareTo(XYDataItem o) {
		int c = Double.compare(x, o.getX());
		return c != 0 ? c : Double.compare(y, o.getY());
	}

	@Override
	public int hashCode() {
		return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
	}

	@Override
	public String toString() {
		return "[" + x + ", " + y + "]";
	}
}
