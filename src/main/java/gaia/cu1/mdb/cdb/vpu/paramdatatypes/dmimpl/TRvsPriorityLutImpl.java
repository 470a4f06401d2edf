package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TRvsPriorityLut;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TRvsPriorityLut}.
 */
public class TRvsPriorityLutImpl extends GaiaRootImpl implements TRvsPriorityLut {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private short sp2Class;

	/**
	 * Creates an empty record.
	 */
	public TRvsPriorityLutImpl() {
	}

	@Override
	public short getSp2Class() {
		return sp2Class;
	}

	@Override
	public void setSp2Class(short sp2Class) {
		this.sp2Class = sp2Class;
	}
}
