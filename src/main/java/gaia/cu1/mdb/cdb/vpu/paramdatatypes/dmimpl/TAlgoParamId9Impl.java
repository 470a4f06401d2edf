package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TAlgoParamId9;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TAlgoParamId9}.
 */
public class TAlgoParamId9Impl extends GaiaRootImpl implements TAlgoParamId9 {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private short[] inhibitAf29ActiveCentring;

	/**
	 * Creates an empty record.
	 */
	public TAlgoParamId9Impl() {
	}

	@Override
	public short[] getInhibitAf29ActiveCentring() {
		return inhibitAf29ActiveCentring;
	}

	@Override
	public void setInhibitAf29ActiveCentring(short[] inhibitAf29ActiveCentring) {
		this.inhibitAf29ActiveCentring = inhibitAf29ActiveCentring;
	}
}
