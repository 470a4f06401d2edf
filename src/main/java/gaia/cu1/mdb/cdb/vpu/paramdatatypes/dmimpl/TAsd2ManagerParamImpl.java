package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TAsd2ManagerParam;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TAsd2ManagerParam}.
 */
public class TAsd2ManagerParamImpl extends GaiaRootImpl implements TAsd2ManagerParam {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long ccdSetGap;

	/**
	 * Creates an empty record.
	 */
	public TAsd2ManagerParamImpl() {
	}

	@Override
	public long getCcdSetGap() {
		return ccdSetGap;
	}

	@Override
	public void setCcdSetGap(long ccdSetGap) {
		this.ccdSetGap = ccdSetGap;
	}
}
