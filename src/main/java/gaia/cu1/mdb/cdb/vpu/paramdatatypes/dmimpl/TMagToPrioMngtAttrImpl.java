package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TMagToPrioMngtAttr;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TMagToPrioMngtAttr}.
 */
public class TMagToPrioMngtAttrImpl extends GaiaRootImpl implements TMagToPrioMngtAttr {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private byte sp1Class;

	/**
	 * Creates an empty record.
	 */
	public TMagToPrioMngtAttrImpl() {
	}

	@Override
	public byte getSp1Class() {
		return sp1Class;
	}

	@Override
	public void setSp1Class(byte sp1Class) {
		this.sp1Class = sp1Class;
	}
}
