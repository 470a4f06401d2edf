/*
 * Fills an unordered XY set by reading both named columns from each row until the table's next()
 * returns false.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;

public class GTUnorderedXYDataSet extends UnorderedXYDataSet implements GTXYDataSet {

	private static final long serialVersionUID = 1795099702452962906L;

	public void populate(GaiaTable gt, String abscissaColName, String valColName) throws GaiaException {
		while (gt.next()) {
			super.add(gt.getDouble(abscissaColName), gt.getDouble(valColName)); 
		}
	}

}
