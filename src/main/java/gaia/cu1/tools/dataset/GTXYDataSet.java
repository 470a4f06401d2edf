/*
 * Result data set that can be populated from an abscissa and an ordinate column.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;

public interface GTXYDataSet extends ResultDataSet {
	
	public void populate(GaiaTable gt, String abscissaColName, String ordinateColName) throws GaiaException;
	
}
