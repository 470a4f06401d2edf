package gaia.cu1.tools.graphics.dataset;

/**
 * An XY data item with errors on both coordinates.
 */
public interface XYErrorDataItem extends XYDataItem {
	public double getXError();

	public double getYError();

	public void setXError(double xError);

	public void setYError(double yError);
}
