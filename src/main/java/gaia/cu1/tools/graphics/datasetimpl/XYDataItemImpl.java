package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.XYDataItem;

/**
 * Represents a single 2D data item.
 */
public class XYDataItemImpl extends AbstractXYDataItem implements XYDataItem {
    private static final long serialVersionUID = 1L;

    /**
     * Construct an empty XY data item.
     */
    protected XYDataItemImpl() {
        super();
    }

    /**
     * Constructs an XY data item specifying both x and y abscissae.
     * 
     * @param x
     *            x
     * @param y
     *            y
     */
    public XYDataItemImpl(double x, double y) {
        super(x, y);
    }

    /**
     * Clones this data item so it can be cast as an XYDataItem.
     * 
     * @see java.lang.Object#clone()
     * @see #copy()
     * 
     * @return The cloned data item.
     * 
     * @throws CloneNotSupportedException
     *             never.
     */
    @Override
    public XYDataItemImpl clone() throws CloneNotSupportedException {
        // Delegates to the constructor instead of super.clone(), so the declared exception is
        // never thrown.
        return copy();
    }

    /**
     * Returns a copy of this item.
     * 
     * @see Object#clone()
     * 
     * @return A copy of this item.
     */
    public XYDataItemImpl copy() {
        // The copy carries only x and y.
        return new XYDataItemImpl(x, y);
    }

    /**
     * Tests this object for equality with an arbitrary object. This method returns {@code true}
     * only if the object is a {@code XYDataItem} instance with the same values as this instance.
     * 
     * @param obj
     *            the other object ({@code null} permitted).
     * 
     * @return A boolean.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only XYDataItemImpl instances compare equal, not other XYDataItem implementations.
        if (!(obj instanceof XYDataItemImpl)) {
            return false;
        }
        XYDataItemImpl o = (XYDataItemImpl) obj;
        // Plain != comparison: a NaN coordinate never matches, except for the same instance, and
        // 0.0 matches -0.0.
        if (this.x != o.getX()) {
            return false;
        }
        if (this.y != o.getY()) {
            return false;
        }
        return true;

    }

}
