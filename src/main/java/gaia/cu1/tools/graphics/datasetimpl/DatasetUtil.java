package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.Dataset;
import gaia.cu1.tools.graphics.dataset.XYDataItem;
import gaia.cu1.tools.graphics.projection.Projection;

import org.jfree.chart.renderer.PaintScale;
import org.jfree.util.PaintList;

/**
 * A collection of data set utility classes
 */
public class DatasetUtil {

	/**
	 * Projects a data set
	 * 
	 * @param dataset
	 * @param proj
	 */
	public static <T extends XYDataItem> void project(Dataset<T> dataset, Projection proj) {
		for (int i = 0; i < dataset.size(); i++) {
			// Items are passed to the projection in index order; any result of project is not
			// used.
			proj.project(dataset.get(i));
		}
	}

	/**
	 * Get the color list of an xyz data set using a colour gradient
	 * 
	 * @param gradient
	 *          The colour gradient
	 * @param dataset
	 *          The xyz dataset to show
	 * 
	 * @return The color list
	 */
	public static PaintList getColorList(PaintScale gradient, XYZDatasetImpl dataset) {
		PaintList list = new PaintList();
		for (int i = 0; i < dataset.size(); i++) {
			// Paint index i matches item index i, with the colour taken from that item's z through
			// the gradient.
			list.setPaint(i, gradient.getPaint(dataset.get(i).getZ()));
		}
		return list;
	}

}
