/*
 * Extends a 2-d item with a z value, so that each grid position carries a value; copy builds a new
 * item from all three coordinates.
 */
package gaia.cu1.tools.graphics.datasetimpl;

import gaia.cu1.tools.graphics.dataset.XYZDataItem;

/**
 * Represents a single 3D data item: a value z at a position (x, y).
 */
public class XYZDataItemImpl extends XYDataItemImpl implements XYZDataItem {
	private static final long serialVersionUID = 1L;

	protected double z;

	protected XYZDataItemImpl() {
		super();
	}

	public XYZDataItemImpl(double x, double y, double z) {
		super(x, y);
		this.z = z;
	}

	@Override
	public double getZ() {
		return z;
	}

	@Override
	public void setZ(double z) {
		this.z = z;
	}

	@Override
	public XYZDataItemImpl copy() {
		return new XYZDataItemImpl(x, y, z);
	}

	@Override
	public boolean equals(Object obj) {
		// The other object must also be an XYZ item. Then x and y are left to the parent's equals,
		// and z is compared with ==, under which NaN never equals itself.
		return obj instanceof XYZDataItemImpl && super.equals(obj) && ((XYZDataItemImpl) obj).getZ() == z;
	}
}
