package gaia.cu1.tools.graphics.dataset;

/**
 * An XY data item with a value z.
 */
public interface XYZDataItem extends XYDataItem {
	public double getZ();

	public void setZ(double z);
}
