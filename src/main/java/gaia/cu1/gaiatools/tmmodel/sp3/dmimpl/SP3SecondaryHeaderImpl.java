/*
 * Holds the bpWinGeom and rpWinGeom arrays of an SP3 secondary header. Each is null until set,
 * shared by reference with the caller, and stored with no length check.
 */
package gaia.cu1.gaiatools.tmmodel.sp3.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp3.dm.SP3SecondaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP3SecondaryHeader}.
 */
public class SP3SecondaryHeaderImpl extends GaiaRootImpl implements SP3SecondaryHeader {

	private static final long serialVersionUID = 1L;

	/**
	 * getBpWinGeom returns this same array, so edits made through it change the header.
	 */
	private byte[] bpWinGeom;

	private byte[] rpWinGeom;

	public SP3SecondaryHeaderImpl() {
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
