/*
 * An XYDataSet whose add appends each x, y pair to the end of the inherited lists, keeping
 * insertion order without sorting.
 */
package gaia.cu1.tools.dataset;

import gaia.cu1.tools.exception.GaiaException;

public class UnorderedXYDataSet extends XYDataSet {

    static final long serialVersionUID = 1L;

    
    /**
     * @inheritDoc
     * @see gaia.cu1.tools.dataset.XYDataSet#add(double, double)
     */
    @Override
    public void add(double x, double y) throws GaiaException {
        this.x.add(x);
        this.y.add(y);

    }

}
