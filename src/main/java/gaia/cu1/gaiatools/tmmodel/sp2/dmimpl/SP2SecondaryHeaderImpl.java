/*
 * Holds the three window geometry arrays of an SP2 secondary header. Each is kept and returned by
 * reference and is null until set.
 */
package gaia.cu1.gaiatools.tmmodel.sp2.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp2.dm.SP2SecondaryHeader;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP2SecondaryHeader}.
 */
public class SP2SecondaryHeaderImpl extends GaiaRootImpl implements SP2SecondaryHeader {

	private static final long serialVersionUID = 1L;

	/**
	 * No length check: arrays of differing sizes, or null, are all accepted. Later changes by the
	 * caller show through the getter.
	 */
	private byte[] winGeom1;

	private byte[] winGeom2;

	private byte[] winGeom3;

	public SP2SecondaryHeaderImpl() {
	}

	@Override
	public byte[] getWinGeom1() {
		return winGeom1;
	}

	@Override
	public void setWinGeom1(byte[] winGeom1) {
		this.winGeom1 = winGeom1;
	}

	@Override
	public byte[] getWinGeom2() {
		return winGeom2;
	}

	@Override
	public void setWinGeom2(byte[] winGeom2) {
		this.winGeom2 = winGeom2;
	}

	@Override
	public byte[] getWinGeom3() {
		return winGeom3;
	}

	@Override
	public void setWinGeom3(byte[] winGeom3) {
		this.winGeom3 = winGeom3;
	}
}
