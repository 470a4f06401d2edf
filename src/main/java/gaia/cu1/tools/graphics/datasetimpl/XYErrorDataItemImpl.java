package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.XYErrorDataItem;

/**
 * A simple implementation of the XY data item with errors.
 */
public class XYErrorDataItemImpl extends XYDataItemImpl implements XYErrorDataItem {

    // Serialization version ID
    private static final long serialVersionUID = 1L;

    // The x,y errors.
    protected double xError;
    protected double yError;

    /*
     * Constructor for initialization of the entire object.
     */
    public XYErrorDataItemImpl(double x, double y, double xError, double yError) {
        // x and y are held by the superclass. This class adds only the two error values, which can
        // be changed after construction through the setters.
        super(x, y);
        this.xError = xError;
        this.yError = yError;
    }

    @Override
    public double getXError() {
        return xError;
    }

    @Override
    public double getYError() {
        return yError;
    }

    @Override
    public void setXError(double xError) {
        this.xError = xError;
    }

    @Override
    public void setYError(double yError) {
        this.yError = yError;
    }
}
