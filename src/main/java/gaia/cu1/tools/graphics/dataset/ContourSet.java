package gaia.cu1.tools.graphics.dataset;

import java.util.List;

/**
 * The line datasets of the contours of a grid.
 */
public interface ContourSet extends List<GaiaDataset<?>> {
	public double[][] getContourGrid();

	public void setContourGrid(double[][] contourGrid);

	public int[] getGridElementLimits();

	public void limitGridElements(int[] range);

	public double[] getTransformation();

	public void setTransformation(double[] transformation);
}
