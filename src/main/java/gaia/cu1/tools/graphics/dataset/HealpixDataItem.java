package gaia.cu1.tools.graphics.dataset;

/**
 * An XYZ data item that belongs to a HEALPix pixel.
 */
public interface HealpixDataItem extends XYZDataItem {
	public long getHealpixId();

	public void setHealpixId(long id);
}
