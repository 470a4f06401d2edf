/*
 * Uniformly binned histogram fed from the remaining rows of one GaiaTable column; the constructor
 * passes its width and four bounds unchanged to the superclass.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.dal.table.GaiaTable;
import gaia.cu1.tools.exception.GaiaException;

public class GTUniformlyBinnedHistogram extends UniformlyBinnedHistogramImpl implements GTHistogram {

	private static final long serialVersionUID = 2396624048364185840L;

	/**
	 * Creates the histogram with the given bin width and ranges
	 */
	public GTUniformlyBinnedHistogram(double binwidth, double dflo, double dfhi, double minlo, double maxhi) throws GaiaException {
		super(binwidth, dflo, dfhi, minlo, maxhi);
	}
	
	
	public void populate(GaiaTable gt, String valColName) throws GaiaException {
		while (gt.next()) {
			super.add(gt.getDouble(valColName));
		}
	}

}
