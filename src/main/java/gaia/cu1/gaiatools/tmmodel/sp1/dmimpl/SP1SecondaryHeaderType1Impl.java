/*
 * Holds an SP1 type 1 secondary header: a spare byte, the af92Offset array, and the bpWinGeom and
 * rpWinGeom arrays. Arrays start null and are kept by reference, and no setter checks their
 * lengths.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType1;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP1SecondaryHeaderType1}.
 */
public class SP1SecondaryHeaderType1Impl extends GaiaRootImpl implements SP1SecondaryHeaderType1 {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as given. Nothing here requires it to be zero.
	 */
	private byte af92Spare;

	private byte[] af92Offset;

	/**
	 * No copy is made, so a caller that changes the array after setBpWinGeom also changes what
	 * getBpWinGeom returns.
	 */
	private byte[] bpWinGeom;

	private byte[] rpWinGeom;

	public SP1SecondaryHeaderType1Impl() {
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

	@Override
	public byte[] getBpWinGeom() {
		return bpWinGeom;
	}

	@Override
	public void setBpWinGeom(byte[] bpWinGeom) {
		this.bpWinGeom = bpWinGeom;
	}

	@Override
	public byte[] getRpWinGeom() {
		return rpWinGeom;
	}

	@Override
	public void setRpWinGeom(byte[] rpWinGeom) {
		this.rpWinGeom = rpWinGeom;
	}
}
