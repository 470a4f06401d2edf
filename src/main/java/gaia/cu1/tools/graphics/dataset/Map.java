package gaia.cu1.tools.graphics.dataset;

/**
 * A regular 2-d grid of values.
 */
public interface Map extends GaiaDataset<XYZDataItem> {
}
