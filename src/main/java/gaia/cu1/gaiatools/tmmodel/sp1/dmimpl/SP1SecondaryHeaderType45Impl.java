/*
 * Holds the single af92WinGeom array of an SP1 type 45 secondary header. It is null until set and
 * shared by reference with the caller.
 */
package gaia.cu1.gaiatools.tmmodel.sp1.dmimpl;

import gaia.cu1.gaiatools.tmmodel.sp1.dm.SP1SecondaryHeaderType45;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link SP1SecondaryHeaderType45}.
 */
public class SP1SecondaryHeaderType45Impl extends GaiaRootImpl implements SP1SecondaryHeaderType45 {

	private static final long serialVersionUID = 1L;

	private byte[] af92WinGeom;

	public SP1SecondaryHeaderType45Impl() {
	}

	@Override
	public byte[] getAf92WinGeom() {
		return af92WinGeom;
	}

	@Override
	public void setAf92WinGeom(byte[] af92WinGeom) {
		this.af92WinGeom = af92WinGeom;
	}
}
