package gaia.cu1.tools.graphics.dataset;

/**
 * A regular 2-d grid of values.
 */
public interface Map extends GaiaDataset<XYZDataItem> {
	public int getNRows();

	public int getNCols();

	public void set(double[][] map);

	public void set(float[][] map);

	public void setCol(int idxCol, double[] col);

	public void setRow(int idxRow, double[] row);
}
