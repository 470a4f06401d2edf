/*
 * Holds the three window geometry arrays of an SP1 type 23 secondary header. Each is stored and
 * returned by reference and is null until set.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType23;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP1SecondaryHeaderType23}.
 */
public class SP1SecondaryHeaderType23Impl extends GaiaRootImpl implements SP1SecondaryHeaderType23 {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike types 0 and 1, this type carries af92WinGeom in place of af92Spare and af92Offset.
	 */
	private byte[] af92WinGeom;

	private byte[] bpWinGeom;

	private byte[] rpWinGeom;

	public SP1SecondaryHeaderType23Impl() {
	}

	@Override
	public byte[] getAf92WinGeom() {
		return af92WinGeom;
	}

	@Override
	public void setAf92WinGeom(byte[] af92WinGeom) {
		this.af92WinGeom = af92WinGeom;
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
