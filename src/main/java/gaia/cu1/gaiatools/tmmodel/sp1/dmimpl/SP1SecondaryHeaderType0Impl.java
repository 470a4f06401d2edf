/*
 * Holds the two fields of an SP1 type 0 secondary header. The af92Offset array is stored and
 * returned by reference and stays null until set.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType0;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP1SecondaryHeaderType0}.
 */
public class SP1SecondaryHeaderType0Impl extends GaiaRootImpl implements SP1SecondaryHeaderType0 {

	private static final long serialVersionUID = 1L;

	private byte af92Spare;

	/**
	 * No length is enforced, so an array of any size, or null, is accepted.
	 */
	private byte[] af92Offset;

	public SP1SecondaryHeaderType0Impl() {
	}

	@Override
	public byte getAf92Spare() {
		return af92Spare;
	}

	@Override
	public void setAf92Spare(byte af92Spare) {
		this.af92Spare = af92Spare;
	}

	@Override
	public byte[] getAf92Offset() {
		return af92Offset;
	}

	@Override
	public void setAf92Offset(byte[] af92Offset) {
		this.af92Offset = af92Offset;
	}
}
