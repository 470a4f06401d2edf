package gaia.cu1.tools.graphics.dataset;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.dm.GaiaRoot;
import gaia.cu1.tools.exception.GaiaException;

/**
 * A plottable dataset with a key, which is a data-model object.
 * 
 * @param <E> the type of the items
 */
public interface GaiaDataset<E extends DataItem> extends Dataset<E>, PlottableDataset, GaiaRoot {
	public String getKey();

	/**
	 * @param key the key; null is rejected with an IllegalArgumentException
	 */
	public void setKey(String key);

	public String getDescription();

	public void setDescription(String description);

	/**
	 * Fills the dataset from the named columns of a table.
	 */
	public void populate(GaiaTable gt, String... colNames) throws GaiaException;

	/**
	 * Removes all items.
	 */
	public void clear();
}
