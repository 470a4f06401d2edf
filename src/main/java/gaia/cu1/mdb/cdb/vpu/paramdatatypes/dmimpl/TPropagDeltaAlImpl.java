package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TPropagDeltaAl;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TPropagDeltaAl}.
 */
public class TPropagDeltaAlImpl extends GaiaRootImpl implements TPropagDeltaAl {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	private long tTdiCounter;

	/**
	 * Creates an empty record.
	 */
	public TPropagDeltaAlImpl() {
	}

	@Override
	public long getTTdiCounter() {
		return tTdiCounter;
	}

	@Override
	public void setTTdiCounter(long tTdiCounter) {
		this.tTdiCounter = tTdiCounter;
	}
}
