/*
 * Holds the bpWinGeom and rpWinGeom arrays of an SP1 type 6 secondary header. These are the same
 * two arrays type 1 has, without its af92Spare and af92Offset.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType6;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP1SecondaryHeaderType6}.
 */
public class SP1SecondaryHeaderType6Impl extends GaiaRootImpl implements SP1SecondaryHeaderType6 {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setBpWinGeom. The getter returns the caller's array itself.
	 */
	private byte[] bpWinGeom;

	private byte[] rpWinGeom;

	public SP1SecondaryHeaderType6Impl() {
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
