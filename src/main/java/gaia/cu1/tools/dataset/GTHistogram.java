/*
 * Histogram that can be filled from one GaiaTable column.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;

public interface GTHistogram extends Histogram {

	public void populate(GaiaTable gt, String valColName) throws GaiaException;
}
