/*
 * Plain record holding acBinning as a byte and acStart as a short; its setters store values
 * without checks.
 */
package gaia.cu1.mdb.cdb.vpu.paramdatatypes.dmimpl;

import gaia.cu1.mdb.cdb.vpu.paramdatatypes.dm.TSampleRequest;
import gaia.cu1.tools.dmimpl.GaiaRootImpl;

/**
 * Implementation of {@link TSampleRequest}.
 */
public class TSampleRequestImpl extends GaiaRootImpl implements TSampleRequest {

	private static final long serialVersionUID = 1L;

	/** the data model version of this class */
	public static final String dmVersion = "SB-19.0.2-RC-r18";

	/**
	 * A byte holds -128 to 127, so a caller must narrow any wider value before calling
	 * setAcBinning.
	 */
	private byte acBinning;
	/**
	 * A short holds -32768 to 32767.
	 */
	private short acStart;

	/**
	 * Creates an empty record.
	 */
	public TSampleRequestImpl() {
	}

	@Override
	public byte getAcBinning() {
		return acBinning;
	}

	@Override
	public void setAcBinning(byte acBinning) {
		this.acBinning = acBinning;
	}

	@Override
	public short getAcStart() {
		return acStart;
	}

	@Override
	public void setAcStart(short acStart) {
		this.acStart = acStart;
	}
}
