/*
 * Fills an ordered XY set from two GaiaTable columns until next() returns false; a non-increasing
 * abscissa makes add throw GaiaException.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;

public class GTOrderedXYDataSet extends OrderedXYDataSet implements GTXYDataSet {

	private static final long serialVersionUID = 1386522898032968251L;
	
	
	public void populate(GaiaTable gt, String abscissaColName, String valColName) throws GaiaException {
		while (gt.next()) {
			super.add(gt.getDouble(abscissaColName), gt.getDouble(valColName)); 
		}
	}
	
}
