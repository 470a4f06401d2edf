/*
 * Mutable record for a Bound, holding a low id, a high id and a scanClass name. The three are
 * stored independently by plain accessors on top of GaiaRootImpl.
 */
package gaia.cu1.gaiatools.wb.dmimpl;

import gaia.cu1.gaiatools.wb.dm.Bound;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link Bound}.
 */
public class BoundImpl extends GaiaRootImpl implements Bound {

	/**
	 * Fixed serialization id; changing it breaks reading Bound records that were serialized
	 * earlier.
	 */
	private static final long serialVersionUID = 1L;

	/** version of the data model the class belongs to */
	public static final String dmVersion = "SB-19.0-TR-r102310";

	/**
	 * Low and high default to 0. The setters store each value as given, so any ordering between
	 * them is left to callers.
	 */
	private long low;

	private long high;

	/**
	 * Null until setScanClass is called.
	 */
	private String scanClass;

	public BoundImpl() {
	}

	@Override
	public long getLow() {
		return low;
	}

	@Override
	public void setLow(long low) {
		this.low = low;
	}

	@Override
	public long getHigh() {
		return high;
	}

	@Override
	public void setHigh(long high) {
		this.high = high;
	}

	@Override
	public String getScanClass() {
		return scanClass;
	}

	@Override
	public void setScanClass(String scanClass) {
		this.scanClass = scanClass;
	}
}
