/*
 * XY data set that accepts only points with strictly increasing x, appending each pair to the
 * inherited lists.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.exception.GaiaException;

public class OrderedXYDataSet extends XYDataSet {
	
	static final long serialVersionUID = 1L;
	
	@Override
	public void add(double x, double y) throws GaiaException {
		int last = this.x.size() - 1;
		// For example, with last x 2.0, adding 2.0 throws.
		if (last >= 0 && x <= this.x.get(last))
			throw new GaiaException("Abscissa values must be stritcly monotonically" +
					"increasing: " + x + " it not greater than " + this.x.get(last));
		this.x.add(x);
		this.y.add(y);
	}
	
}
