package gaia.cu1.tools.graphics.dataset;

/**
 * A sky map of values in HEALPix pixels.
 * 
 * @param <E> the type of the items
 */
public interface HealpixDataset<E extends HealpixDataItem> extends GaiaDataset<E> {

	/**
	 * The HEALPix pixel numbering schemes.
	 */
	public static enum Scheme {
		RING, NEST
	}

	/**
	 * Writes the map to a FITS binary table.
	 */
	public void toFits(String fileName) throws Exception;

	public double getMedian();

	public double getPercentile(double percentile);
}
